package com.tortafen.utility.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.model.HightLight;
import com.tortafen.model.ListItem;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.ParkingData;
import com.tortafen.samsung.R;
import com.tortafen.utility.KwBaseAdapter;

import java.util.ArrayList;

/**
 * Rows of places (listitem_poi), one ListItem each: icon, name with the searched text
 * highlighted, group count, second line, telephone, distance, direction, list number and the web
 * extras (rating, review count, coupon; or the parking state for extra data type 8).
 */
public class POIListAdapter extends KwBaseAdapter {

	/**
	 * Extra data type of a row whose extra data is a ParkingData.
	 */
	public static final int EXTRA_DATA_TYPE_PARKING = 8;

	boolean bNotUseConvertView = false;

	public POIListAdapter(Context context, ArrayList<ListItem> listItems) {
		super(context, listItems, R.layout.listitem_poi);
	}

	public POIListAdapter(Context context, ArrayList<ListItem> listItems, String hightLightText) {
		super(context, listItems, R.layout.listitem_poi, hightLightText);
	}

	/**
	 * An adapter that builds every row anew (the rows of one list differ: places and folders).
	 */
	public static POIListAdapter getListAdapterByNotUseConverView(Context context, ArrayList<ListItem> listItems,
			String hightLightText) {
		POIListAdapter adapter = new POIListAdapter(context, listItems, hightLightText);
		adapter.bNotUseConvertView = true;
		return adapter;
	}

	/**
	 * Replaces the rows; the caller notifies the list.
	 */
	public void setListItems(ArrayList<ListItem> listItems) {
		mArrayList = listItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setPoiLayout(mCtx, position, bNotUseConvertView ? null : convertView, (ListItem) mArrayList.get(position),
				mMatch, null);
	}

	/**
	 * Fills a place row; a null convertView inflates a new one. The name is highlighted by the
	 * item's own ranges, else its leading characters, else where it holds either text given.
	 */
	public static RelativeLayout setPoiLayout(Context context, int position, View convertView, ListItem listItem,
			String hightLightText1, String hightLightText2) {
		RelativeLayout layout = convertView != null ? (RelativeLayout) convertView
				: (RelativeLayout) inflateLayout(context, R.layout.listitem_poi);

		ImageView iconImage = (ImageView) layout.findViewById(R.id.item_poi_icon);
		if (listItem.getIconResourceId() > 0) {
			iconImage.setImageResource(listItem.getIconResourceId());
		} else {
			IconAgent.setIcon(listItem, iconImage);
		}

		TextView nameText = (TextView) layout.findViewById(R.id.item_poi_name);
		nameText.setText(getHightLightText(context, listItem, hightLightText1, hightLightText2));

		TextView groupText = (TextView) layout.findViewById(R.id.item_group);
		groupText.setVisibility(listItem.isGroupItemForSearch() ? View.VISIBLE : View.GONE);
		groupText.setText(listItem.getTextRightBottom());

		TextView addressText = (TextView) layout.findViewById(R.id.item_poi_address);
		addressText.setVisibility(listItem.isHideSecondLine() ? View.GONE : View.VISIBLE);
		addressText.setText(listItem.getTextLeftBottom());

		TextView telText = (TextView) layout.findViewById(R.id.item_poi_telphone);
		boolean showTel = listItem.getDisplayType() == ListItem.DISPLAY_TYPE_TELPHONE && listItem.getTelphone() != null;
		telText.setVisibility(showTel ? View.VISIBLE : View.GONE);
		if (showTel) {
			telText.setText(highlight(context, listItem.getTelphone(), new HightLight(listItem.getTelphone(), hightLightText1)));
		}

		((TextView) layout.findViewById(R.id.item_poi_distance)).setText(listItem.getTextRightTop());

		ImageView directImage = (ImageView) layout.findViewById(R.id.item_poi_image_direction);
		if (!listItem.isHideDirect() && listItem.getDirectAngle() >= 0) {
			directImage.setImageResource(getPoiDirectResId(context, listItem.getDirectAngle()));
			directImage.setVisibility(View.VISIBLE);
		} else {
			directImage.setVisibility(View.INVISIBLE);
		}

		TextView numberText = (TextView) layout.findViewById(R.id.item_poi_number);
		numberText.setVisibility(listItem.isShowListNumber() ? View.VISIBLE : View.GONE);
		numberText.setText(String.valueOf(position + 1));

		setExtraData(context, layout, listItem);
		return layout;
	}

	static CharSequence getHightLightText(Context context, ListItem listItem, String text1, String text2) {
		String name = listItem.getTextLeftTop() != null ? listItem.getTextLeftTop() : "";
		ArrayList<HightLight> hightLights = listItem.getHightLight();
		if (hightLights == null) {
			hightLights = new ArrayList<HightLight>();
			if (listItem.getHightLightPosition() > 0) {
				HightLight leading = new HightLight();
				leading.mEndIdx = listItem.getHightLightPosition();
				hightLights.add(leading);
			} else {
				hightLights.add(new HightLight(name, text1));
				hightLights.add(new HightLight(name, text2));
			}
		}
		return highlight(context, name, hightLights.toArray(new HightLight[hightLights.size()]));
	}

	/**
	 * The text with each range that lies inside it coloured.
	 */
	static CharSequence highlight(Context context, String text, HightLight... hightLights) {
		SpannableString spannable = new SpannableString(text);
		int color = context.getResources().getColor(R.color.text_highlight);
		for (HightLight hightLight : hightLights) {
			if (hightLight.mStartIdx >= 0 && hightLight.mStartIdx < hightLight.mEndIdx && hightLight.mEndIdx <= text.length()) {
				spannable.setSpan(new ForegroundColorSpan(color), hightLight.mStartIdx, hightLight.mEndIdx,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * The extra line: the web's rating, review count and coupon mark (zero until they arrive), or
	 * a parking lot's free and total stalls.
	 */
	static void setExtraData(Context context, View layout, ListItem listItem) {
		View extraLayout = layout.findViewById(R.id.listitem_poi_extra_ic);
		RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.item_poi_ratingBar);
		TextView countText = (TextView) layout.findViewById(R.id.item_poi_rate_count);
		View couponMark = layout.findViewById(R.id.item_poi_rate_coupon);

		extraLayout.setVisibility(listItem.isShowExtraData() ? View.VISIBLE : View.GONE);
		Object extraData = listItem.getExtraData();
		if (listItem.getExtraDataType() == EXTRA_DATA_TYPE_PARKING) {
			ratingBar.setVisibility(View.GONE);
			couponMark.setVisibility(View.GONE);
			countText.setText(extraData != null ? ((ParkingData) extraData).getParkingInfo(context) : "");
		} else {
			POISearchListResult.POISearchList poiExtra = (POISearchListResult.POISearchList) extraData;
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(poiExtra != null ? poiExtra.getRank() : 0);
			countText.setText((poiExtra != null ? poiExtra.getReviewsCount() : "0") + "\u4EBA\u8A55\u5206");
			couponMark.setVisibility(poiExtra != null && poiExtra.getCoupon() ? View.VISIBLE : View.GONE);
		}
	}
}
