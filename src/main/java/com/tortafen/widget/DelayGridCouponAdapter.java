/*
 * Binds a list of CouponData into coupon_info_item views: getCount reads the list size, and
 * getView fills the row at a position, hiding each empty text and choosing the tag icon and time
 * text by coupon type. The list is held by reference and swapped by setData or updateData.
 * Pictures load asynchronously through WebImageLoader over a default picture.
 */
package com.tortafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.CouponListResult.CouponData;
import com.tortafen.samsung.R;
import com.tortafen.utility.WebImageLoader;

import java.util.ArrayList;

public class DelayGridCouponAdapter extends BaseAdapter {



	private static final String TAG = "DelayGridCouponAdapter";

	protected LayoutInflater mInflater;

    /**
     * May be null, which gives a count of zero; swapping it redraws nothing until the caller calls
     * notifyDataSetChanged.
     */
    ArrayList<CouponData>		mCouponDataList;

	int defaultImageResId = -1;
    Context mContext;

   
    
    public DelayGridCouponAdapter(Context ctx, ArrayList<CouponData> _couponDataList, int _defaultImageResId) {
    	mContext = ctx;
    	if (mContext != null)
    		mInflater = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	defaultImageResId = _defaultImageResId;
    	
    	setData(_couponDataList);
    }

    
    public void setData(ArrayList<CouponData> _couponDataList) {
    	mCouponDataList = _couponDataList;
    }
    
    public int getCount() {
    	int count = 0;
    	
    	if (mCouponDataList != null )
    		count = mCouponDataList.size();
        return count;
    }

    /**
     * Both this and getItemId return the position itself, so item ids stay stable only while the
     * list order is unchanged.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        ImageView imageViewTag;
        ImageView imageViewImage;
        TextView textViewName;
        View viewLine;
        TextView textViewMarketingTitle;
        TextView textViewTitle;
        TextView textViewTime;
        TextView textViewMoney;

        // A recycled view is reused as is; its children are looked up again and every field below
        // is reset, so nothing from the previous row stays visible.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.coupon_info_item, null);
        }
        imageViewTag = (ImageView)view.findViewById(R.id.coupon_tag);
        imageViewImage = (ImageView)view.findViewById(R.id.coupon_image);
        textViewName = (TextView)view.findViewById(R.id.coupon_name);
        viewLine = (View)view.findViewById(R.id.coupon_line);
        textViewMarketingTitle = (TextView)view.findViewById(R.id.coupon_marketing_title);
        textViewTitle = (TextView)view.findViewById(R.id.coupon_title);
        textViewTime = (TextView)view.findViewById(R.id.coupon_time);
        textViewMoney = (TextView)view.findViewById(R.id.coupon_money);

        // Set first so a recycled row never keeps the previous coupon's picture, either while the
        // web load runs or when this coupon has no picture URL.
        imageViewImage.setImageResource(R.drawable.coupon_pic_default);

		if (UtilityApi.checkStringNotEmpty(mCouponDataList.get(position).picurl)) {
			String imgeURL = mCouponDataList.get(position).getPicurl();
			// A new loader task starts on each bind with the target view and URL; the
			// fit-to-screen option is set before execute() starts it.
			WebImageLoader webImageLoaderTask = new WebImageLoader(mContext, imageViewImage, imgeURL);
			webImageLoaderTask.setFitToScreenWhileDisplay();
			webImageLoaderTask.execute();
		}

		// Each optional text is set to GONE when empty, so the layout collapses its space instead
		// of leaving a blank line.
		if (UtilityApi.checkStringNotEmpty(mCouponDataList.get(position).marketingTitle)) {
			textViewMarketingTitle.setText(mCouponDataList.get(position).getMarketingTitle());
			textViewMarketingTitle.setVisibility(View.VISIBLE);
		} else {
			textViewMarketingTitle.setVisibility(View.GONE);
		}

		if (UtilityApi.checkStringNotEmpty(mCouponDataList.get(position).title)) {
			textViewTitle.setText(mCouponDataList.get(position).getTitle());
			textViewTitle.setVisibility(View.VISIBLE);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		if (UtilityApi.checkStringNotEmpty(mCouponDataList.get(position).getPriceMsg())) {
			textViewMoney.setText(mCouponDataList.get(position).getPriceMsg());
			textViewMoney.setVisibility(View.VISIBLE);
		} else {
			textViewMoney.setVisibility(View.GONE);
		}

		// The divider line follows the name: both are shown or both are hidden.
		if (UtilityApi.checkStringNotEmpty(mCouponDataList.get(position).name)) {
			textViewName.setText(mCouponDataList.get(position).name);
			textViewName.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
		} else {
			textViewName.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}

		// Type 1 shows the coupon_lk tag with the receive and left-count text. Types 4 and 5 show
		// the tag with the limit-days text. Types 2 and 3, and any other value, hide the tag and
		// show limit days. The time text is set in every branch.
		int couponType = mCouponDataList.get(position).cptype;
		if (couponType == 2) {
			imageViewTag.setVisibility(View.GONE);

			textViewTime.setText(mCouponDataList.get(position).getLimitDaysText(mContext));
		} else if (couponType == 1) {
			imageViewTag.setImageResource(R.drawable.coupon_lk);
			imageViewTag.setVisibility(View.VISIBLE);
			textViewTime.setText(mCouponDataList.get(position).getReceivenumAndLeftnumText(mContext));
		} else if (couponType == 3) {
			imageViewTag.setVisibility(View.GONE);

			textViewTime.setText(mCouponDataList.get(position).getLimitDaysText(mContext));

		} else if (couponType == 4 || couponType == 5)
		{
            imageViewTag.setImageResource(R.drawable.coupon_lk);
            imageViewTag.setVisibility(View.VISIBLE);
            textViewTime.setText(mCouponDataList.get(position).getLimitDaysText(mContext));
        }
		else {
            // Unknown type
			imageViewTag.setVisibility(View.GONE);
            textViewTime.setText(mCouponDataList.get(position).getLimitDaysText(mContext));
        }

        return view;


    }

    
    /**
     * Identical to setData: only the reference changes.
     */
    public void updateData(ArrayList<CouponData> _couponDataList) {
    	mCouponDataList = _couponDataList;
    }


}
