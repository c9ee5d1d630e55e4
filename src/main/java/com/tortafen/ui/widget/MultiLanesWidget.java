/*
 * Shows lane-guidance icons in a row: the inflated layout holds ten lane image slots, a left and
 * right border and nine dividers. setDisplayLands first hides everything, then shows one icon per
 * lane code (up to ten), the dividers between shown lanes and both borders. The nested
 * LaneDirectIcon maps each lane code to a drawable and adds up the intrinsic widths of a lane row,
 * so callers can size the widget before showing it.
 */
package com.tortafen.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortafen.samsung.R;
import com.tortafen.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiLanesWidget extends FrameLayout {
	public static final String TAG = "MultiLanesWidget";

	ImageView mImageLane1, mImageLane2, mImageLane3, mImageLane4,
			mImageLane5, mImageLane6, mImageLane7, mImageLane8, mImageLane9,
			mImageLane10, mImageBoderLeft, mImageBoderRight, mImageDivider1,
			mImageDivider2, mImageDivider3, mImageDivider4, mImageDivider5,
			mImageDivider6, mImageDivider7, mImageDivider8, mImageDivider9;

	LinearLayout mLandsGroupLayout;
	ArrayList<ImageView> mImageLanes;
	ArrayList<ImageView> mImageDividers;

	ViewGroup mView;
    Context mContext;

    /**
     * The only constructor, taking an AttributeSet, so the widget is built from XML layouts.
     */
    public MultiLanesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
		init();
	}

	void init() {
		// Passing this as the root attaches the inflated views inside this FrameLayout, so
		// findViews can search this view.
		mView = (ViewGroup) View.inflate(getContext(),
				R.layout.multi_road_widegt, this);
        findViews(this);
        
		if (isInEditMode()) {
		}
	}

	private void findViews(View rootView) {
		mLandsGroupLayout = (LinearLayout) rootView
				.findViewById(R.id.lands_group);
		mImageLane1 = (ImageView) rootView.findViewById(R.id.road_one);
		mImageLane2 = (ImageView) rootView.findViewById(R.id.road_two);
		mImageLane3 = (ImageView) rootView.findViewById(R.id.road_three);
		mImageLane4 = (ImageView) rootView.findViewById(R.id.road_four);
		mImageLane5 = (ImageView) rootView.findViewById(R.id.road_five);
		mImageLane6 = (ImageView) rootView.findViewById(R.id.road_six);
		mImageLane7 = (ImageView) rootView.findViewById(R.id.road_seven);
		mImageLane8 = (ImageView) rootView.findViewById(R.id.road_eight);
		mImageLane9 = (ImageView) rootView.findViewById(R.id.road_nine);
		mImageLane10 = (ImageView) rootView.findViewById(R.id.road_ten);

		mImageBoderLeft = (ImageView) rootView.findViewById(R.id.left_boder);
		mImageBoderRight = (ImageView) rootView.findViewById(R.id.right_boder);
		mImageDivider1 = (ImageView) rootView
				.findViewById(R.id.boder_divider_one);
		mImageDivider2 = (ImageView) rootView
				.findViewById(R.id.boder_divider_two);
		mImageDivider3 = (ImageView) rootView
				.findViewById(R.id.boder_divider_three);
		mImageDivider4 = (ImageView) rootView
				.findViewById(R.id.boder_divider_four);
		mImageDivider5 = (ImageView) rootView
				.findViewById(R.id.boder_divider_five);
		mImageDivider6 = (ImageView) rootView
				.findViewById(R.id.boder_divider_six);
		mImageDivider7 = (ImageView) rootView
				.findViewById(R.id.boder_divider_seven);
		mImageDivider8 = (ImageView) rootView
				.findViewById(R.id.boder_divider_eight);
		mImageDivider9 = (ImageView) rootView
				.findViewById(R.id.boder_divider_nine);

		// List order is the on-screen order: entry i displays lands[i].
		mImageLanes = new ArrayList<ImageView>();
		mImageLanes.add(mImageLane1);
		mImageLanes.add(mImageLane2);
		mImageLanes.add(mImageLane3);
		mImageLanes.add(mImageLane4);
		mImageLanes.add(mImageLane5);
		mImageLanes.add(mImageLane6);
		mImageLanes.add(mImageLane7);
		mImageLanes.add(mImageLane8);
		mImageLanes.add(mImageLane9);
		mImageLanes.add(mImageLane10);

		// Divider entry i is shown only when lanes i and i+1 are both shown.
		mImageDividers = new ArrayList<ImageView>();
		mImageDividers.add(mImageDivider1);
		mImageDividers.add(mImageDivider2);
		mImageDividers.add(mImageDivider3);
		mImageDividers.add(mImageDivider4);
		mImageDividers.add(mImageDivider5);
		mImageDividers.add(mImageDivider6);
		mImageDividers.add(mImageDivider7);
		mImageDividers.add(mImageDivider8);
		mImageDividers.add(mImageDivider9);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void hideAllLandView() {
		// Hiding every part first makes sure slots left from an earlier, longer lane list don't
		// stay visible.
		mLandsGroupLayout.setVisibility(GONE);
		mImageLane1.setVisibility(GONE);
		mImageLane2.setVisibility(GONE);
		mImageLane3.setVisibility(GONE);
		mImageLane4.setVisibility(GONE);
		mImageLane5.setVisibility(GONE);
		mImageLane6.setVisibility(GONE);
		mImageLane7.setVisibility(GONE);
		mImageLane8.setVisibility(GONE);
		mImageLane9.setVisibility(GONE);
		mImageLane10.setVisibility(GONE);
		mImageBoderLeft.setVisibility(GONE);
		mImageBoderRight.setVisibility(GONE);
		mImageDivider1.setVisibility(GONE);
		mImageDivider2.setVisibility(GONE);
		mImageDivider3.setVisibility(GONE);
		mImageDivider4.setVisibility(GONE);
		mImageDivider5.setVisibility(GONE);
		mImageDivider6.setVisibility(GONE);
		mImageDivider7.setVisibility(GONE);
		mImageDivider8.setVisibility(GONE);
		mImageDivider9.setVisibility(GONE);
	}

	public void setDisplayLands(int[] lands) {
		hideAllLandView();
        DebugLog.logD(false, TAG, "lands[]:" + Arrays.toString(lands));
        
        // lands is read directly, so it must not be null; an empty array leaves the whole widget
        // hidden.
        if(lands.length > 0) {
        	mImageBoderLeft.setVisibility(VISIBLE);
        	mImageBoderRight.setVisibility(VISIBLE);
        
	        int i = 0;
	        // Codes past the tenth are ignored because the loop also stops at the ten lane slots.
	        for (i = 0; ( i < lands.length) && (i < mImageLanes.size()); i++) {
	        	mImageLane1.setVisibility(VISIBLE);
				int getIconId = LaneDirectIcon.getResourceId((lands[i]));
	        	mImageLanes.get(i).setImageResource(getIconId);
				mImageLanes.get(i).setVisibility(VISIBLE);
	        }
	        
	        // One divider fewer than shown lanes: 3 codes show dividers 0 and 1, and 12 codes show
	        // all 9.
	        for(i = 0; ((i < lands.length - 1) && (i < mImageLanes.size() - 1)); i++) {
	        	mImageDividers.get(i).setVisibility(VISIBLE);
	        }
	        mLandsGroupLayout.setVisibility(VISIBLE);
        }
	}
	
	/**
	 * static class: 目的是為了讓 Resource Id 在此狀況下,只要主動來 Call 就能得到 ID
	 */
	public static class LaneDirectIcon {
		
		/**
		 * Codes 17 to 38 map in pairs, the odd code to an "off" drawable and the next even code to
		 * its "on" drawable; every other code gets the default icon.
		 */
		public static int getResourceId(final int Index) {
			// 預設圖示, 未對應的 index 皆回傳此值.
			int resId = R.drawable.lane_sign_01_off;
			switch (Index) {
			case 17:
				resId = R.drawable.laneturn_1_off;
				break;
			case 18:
				resId = R.drawable.laneturn_1_on;
				break;
			case 19:
				resId = R.drawable.laneturn_3_off;
				break;
			case 20:
				resId = R.drawable.laneturn_3_on;
				break;
			case 21:
				resId = R.drawable.laneturn_5_off;
				break;
			case 22:
				resId = R.drawable.laneturn_5_on;
				break;
			case 23:
				resId = R.drawable.laneturn_9_off;
				break;
			case 24:
				resId = R.drawable.laneturn_9_on;
				break;
			case 25:
				resId = R.drawable.laneturn_10_off;
				break;
			case 26:
				resId = R.drawable.laneturn_10_on;
				break;
			case 27:
				resId = R.drawable.laneturn_2_off;
				break;
			case 28:
				resId = R.drawable.laneturn_2_on;
				break;
			case 29:
				resId = R.drawable.laneturn_4_off;
				break;
			case 30:
				resId = R.drawable.laneturn_4_on;
				break;
			case 31:
				resId = R.drawable.laneturn_7_off;
				break;
			case 32:
				resId = R.drawable.laneturn_7_on;
				break;
			case 33:
				resId = R.drawable.laneturn_6_off;
				break;
			case 34:
				resId = R.drawable.laneturn_6_on;
				break;
			case 35:
				resId = R.drawable.laneturn_0_off;
				break;
			case 36:
				resId = R.drawable.laneturn_0_on;
				break;
			case 37:
				resId = R.drawable.laneturn_8_off;
				break;
			case 38:
				resId = R.drawable.laneturn_8_on;
				break;
			default:
				break;
			}
			return resId;
		}

		// 計算所有車道圖示、左右邊框與分隔線的總寬度
		public static int getAllImageWidth(Context ctx, int[] lands) {
			Drawable leftImage = ctx.getResources().getDrawable(R.drawable.laneturn_border_left);
			Drawable rightImage = ctx.getResources().getDrawable(R.drawable.laneturn_border_right);
			Drawable commonImage = ctx.getResources().getDrawable(R.drawable.laneturn_1_off);
			Drawable divider = ctx.getResources().getDrawable(R.drawable.laneturn_border_center);
			commonImage.getIntrinsicWidth();

			// Border and divider widths are intrinsic drawable sizes in pixels, added in once per
			// row.
			int wLeft = leftImage.getIntrinsicWidth();
			int wRight = rightImage.getIntrinsicWidth();
			int wDivider = divider.getIntrinsicWidth();

			int imageAllWidth = 0;
			// Only the first ten codes count, matching the ten slots setDisplayLands can show.
			for (int i = 0; (i < lands.length) && (i < 10); i++) {
				imageAllWidth += getIconWidthById(ctx, lands[i]);
			}
			if (lands.length > 0) {
				// For 3 lanes this adds both borders and 2 dividers; for an empty array nothing is
				// added and the result is 0.
				imageAllWidth += wLeft + wRight + ((Math.min(lands.length, 10) - 1) * wDivider);
			}
			return imageAllWidth;
		}

		public static int getIconWidthById(Context ctx, int index) {
			// Uses the same mapping as getResourceId, so an unmapped code is measured by the
			// default icon's width.
			int resId = getResourceId(index);
			Drawable iconImage = ctx.getResources().getDrawable(resId);
			return iconImage.getIntrinsicWidth();
		}
	}
}
