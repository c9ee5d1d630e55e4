/*
 * Builds a settings row with a radio button, as a LinearLayout that inflates a radio-row layout
 * into itself and caches its subviews. It offers the same title, subtitle, icon, background and
 * divider setters as the plain settings button. It reads the same XML attributes, by position,
 * after the views exist. Tapping the inner parent layout toggles the radio button, and callers
 * observe changes through the forwarded checked-change listener.
 */
package com.tortafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.naviking3d.R;

public class SettingsRadioButtonWidget extends LinearLayout {

	LinearLayout mLinearLayoutParent;
	RelativeLayout mRelativeLayout;
	ImageView mImageViewIcon;
	TextView mTextViewTitle;
	TextView mTextViewSubTitle;
	TextView mTextViewSummary;
	ImageView mImageViewRightIcon;
	RadioButton mRadioBtn;

	public SettingsRadioButtonWidget(Context context) {
		super(context);
		init();
	}

	public SettingsRadioButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must come before setupAttrs, because the setters use the views cached by findViews.
		init();

		setupAttrs(context, attrs);
	}

	public SettingsRadioButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

		setupAttrs(context, attrs);
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
		// The SettingsButtonWidget styleable is reused, so indices 0 to 5 mean title, subtitle,
		// left icon, right icon, background and divider flag. Null strings and 0 ids are skipped.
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
	
	public void setRightFixedSizeIcon(int resId) {
		// The size is read before the drawable changes. Before the first layout both are 0, so no
		// minimum size is set.
		int w = mImageViewRightIcon.getWidth(), h = mImageViewRightIcon.getHeight();
		setRightIcon(resId);
		mImageViewRightIcon.setMinimumHeight(h);
		mImageViewRightIcon.setMinimumWidth(w);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mRadioBtn.setOnCheckedChangeListener(listener);
	}
	
	public void setChecked(Boolean bool) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException.
		mRadioBtn.setChecked(bool);
	}
	
	@Override
	public void setBackgroundResource(int drawableId) {
		// The background goes to the inner RelativeLayout rather than this LinearLayout.
		mRelativeLayout.setBackgroundResource(drawableId);
	}

	public void setDividerChildStyle() {
		// A child divider is indented by the normal setting padding at 40% opacity. A parent
		// divider has no indent and full opacity.
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_child, (int) getResources().getDimension(com.tortafen.samsung.R.dimen.setting_common_padding_normal), 0.4f);
	}

	public void setDividerParentStyle() {
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_parent, 0, 1f);
	}

	private void setDivierStyle(int drawerResId, int leftMarginValue, float alphaValue) {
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

	public void resetWidgetPadding() {
		// The values are raw pixels, so the visible padding varies with screen density.
		mRelativeLayout.setPadding(20, 20, 20, 20);
	}
	
	private void init() {
		initViews();
		findViews();

        setListeners();
		setClickable(true);
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		// Unlike SettingsButtonWidget, this inflates even in the layout editor.
		View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_setting_radio_button_widget, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		addView(view);
	}

	private void findViews() {
		mLinearLayoutParent = (LinearLayout) findViewById(com.tortafen.samsung.R.id.linearLayout_parent);
		mRelativeLayout = (RelativeLayout) findViewById(com.tortafen.samsung.R.id.relativeLayout);
		mImageViewIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_icon);
		mTextViewTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_title);
		mTextViewSubTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_subtitle);
		mTextViewSummary = (TextView) findViewById(com.tortafen.samsung.R.id.textView_summary);
		mImageViewRightIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_right_icon);
		mRadioBtn = (RadioButton) findViewById(com.tortafen.samsung.R.id.radio_display_color_btn);
	}
	
	private void setListeners() {
		// The listener sits on the inner parent layout, not on this widget. Because
		// RadioButton.toggle does nothing once the button is checked, tapping the row can check it
		// but never uncheck it.
		mLinearLayoutParent.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRadioBtn.toggle();
			}
		});
	}
}
