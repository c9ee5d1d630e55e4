/*
 * Builds a settings row as a LinearLayout that inflates a row layout into itself and caches its
 * subviews. It then exposes setters for title, subtitle, summary, icons, background and divider
 * style. XML attributes are applied after the views exist. Clicks bypass the normal View click
 * path: the listener is stored here and called from dispatchTouchEvent on each touch release.
 */
package com.tortafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.naviking3d.R;

public class SettingsButtonWidget extends LinearLayout {

	LinearLayout mLinearLayoutParent;
	RelativeLayout mRelativeLayout;
	ImageView mImageViewIcon;
	TextView mTextViewTitle;
	TextView mTextViewSubTitle;
	TextView mTextViewSummary;
	ImageView mImageViewRightIcon;

	View.OnClickListener mOnClickListener;

	public SettingsButtonWidget(Context context) {
		super(context);

		init();
	}

	public SettingsButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must come before setupAttrs, because every setter it calls uses views cached by
		// findViews.
		init();

		setupAttrs(context, attrs);
	}

	public SettingsButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();

		setupAttrs(context, attrs);
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
		// Attributes are read by position, 0 to 5: title, subtitle, left icon, right icon,
		// background and divider flag. A missing text attribute is null and a missing resource id
		// is 0, and both are skipped so the inflated defaults remain.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonWidget);
		String title = a.getString(0);
		if (UtilityApi.checkStringNotEmpty(title)) {
			setTitle(title);
		}

		String subTitle = a.getString(1);
		if (UtilityApi.checkStringNotEmpty(subTitle)) {
			setSubTitle(subTitle);
		}

		int leftIconResId = a.getResourceId(2, 0);
		if (leftIconResId != 0) {
			setLeftIcon(leftIconResId);
		}

		int rightIconResId = a.getResourceId(3, 0);
		if (rightIconResId != 0) {
			setRightIcon(rightIconResId);
		}

		int backgroundId = a.getResourceId(4, 0);
		if (backgroundId != 0) {
			setBackgroundResource(backgroundId);
		}

		boolean isDividerChildStyle = a.getBoolean(5, false);
		if (isDividerChildStyle) {
			setDividerChildStyle();
		}

		// The TypedArray is recycled only after all six reads.
		a.recycle();
	}

	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}

	public void setTitleSize(float size) {
		mTextViewTitle.setTextSize(size);
	}

	public void setSubTitle(String subTitle) {
		if (UtilityApi.checkStringNotEmpty(subTitle)) {
			mTextViewSubTitle.setVisibility(VISIBLE);
			mTextViewSubTitle.setText(subTitle);
		}
		else {
			// INVISIBLE keeps the subtitle's space in the layout, which GONE would not.
			mTextViewSubTitle.setVisibility(INVISIBLE);
		}
	}

	public void setSubTitleSize(float size) {
		mTextViewSubTitle.setTextSize(size);
	}

	public void setSummary(String summary) {
		mTextViewSummary.setVisibility(VISIBLE);
		mTextViewSummary.setText(summary);
	}

	public void setLeftIcon(int resId) {
		mImageViewIcon.setImageResource(resId);
	}

	public void setRightIcon(int resId) {
		mImageViewRightIcon.setImageResource(resId);
	}

	public void hideRightIcon() {
		mImageViewRightIcon.setVisibility(View.GONE);
	}
	
	public void setRightFixedSizeIcon(int resId) {
		// The current size is read before the drawable changes so the new icon keeps the old size
		// as its minimum. If the row has not been laid out yet, both values are 0 and no minimum
		// results.
		int w = mImageViewRightIcon.getWidth(), h = mImageViewRightIcon.getHeight();
		setRightIcon(resId);
		mImageViewRightIcon.setMinimumHeight(h);
		mImageViewRightIcon.setMinimumWidth(w);
	}

	@Override
	public void setBackgroundResource(int drawableId) {
		mRelativeLayout.setBackgroundResource(drawableId);
	}

	public void setDividerChildStyle() {
		// A child divider is indented by the normal setting padding and drawn at 40% opacity. A
		// parent divider has no indent and full opacity.
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_child, (int) getResources().getDimension(com.tortafen.samsung.R.dimen.setting_common_padding_normal), 0.4f);
	}

	public void setDividerParentStyle() {
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_parent, 0, 1f);
	}

	private void setDivierStyle(int drawerResId, int leftMarginValue, float alphaValue) {
		// The inflated layout must contain imageView_divider with LinearLayout layout params, or
		// the casts fail.
		ImageView diverImageView = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_divider);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) diverImageView.getLayoutParams();
		params.setMargins(leftMarginValue, 0, 0, 0);

		diverImageView.setBackgroundResource(drawerResId);
		diverImageView.setLayoutParams(params);
		diverImageView.setAlpha(alphaValue);
	}

	public void setWidgetLayoutParams(LinearLayout.LayoutParams params) {
		mRelativeLayout.setLayoutParams(params);
	}

	private void init() {
		initViews();
		findViews();

		setClickable(true);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// In the layout editor nothing is inflated, so every cached view field stays null.
		if (!isInEditMode()) {
			View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_click_button_with_right_arrow, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);

			addView(view);
		}
	}

	private void findViews() {
		mLinearLayoutParent = (LinearLayout) findViewById(com.tortafen.samsung.R.id.linearLayout_parent);
		mRelativeLayout = (RelativeLayout) findViewById(com.tortafen.samsung.R.id.relativeLayout);
		mImageViewIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_icon);
		mTextViewTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_title);
		mTextViewSubTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_subtitle);
		mTextViewSummary = (TextView) findViewById(com.tortafen.samsung.R.id.textView_summary);
		mImageViewRightIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_right_icon);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Pressed state is set on touch down and is not cleared by this method.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mOnClickListener != null) {
				// The listener fires on every ACTION_UP, even when the finger has slid off the
				// row. The event is still passed to super afterwards.
				mOnClickListener.onClick(this);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener is only stored, not registered with View, so it is reached solely through
		// dispatchTouchEvent.
		mOnClickListener = listener;
	}
}
