/*
 * Shows a selectable settings row whose check mark image is visible only while mIsChecked is true.
 * Taps reach toggleChecked through the class's own click handling. setOnClickListener is
 * overridden to store the listener in mOnClickListener instead of registering it with View, and
 * dispatchTouchEvent calls that stored listener when a touch ends. init installs the toggle this
 * way, so a caller's setOnClickListener replaces the toggle rather than adding to it.
 */
package com.tortafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.naviking3d.R;

public class SettingsSelectButtonWidget extends LinearLayout{

	TextView mTextViewTitle;
	TextView mTextViewSubTitle;
	ImageView mImageViewOK;

	boolean mIsChecked;

	public SettingsSelectButtonWidget(Context context) {
		super(context);
		init();
	}
	
	public SettingsSelectButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// setupAttrs writes into the title views, so init must have found them first.
		setupAttrs(context, attrs);
	}
	
	public SettingsSelectButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This form skips setupAttrs, so XML title, subtitle and divider attributes are not
		// applied through it.
		init();
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonWidget);
		
		String title = typeArray.getString(0);
		if(UtilityApi.checkStringNotEmpty(title)) setTitle(title);
		
		String subTitle = typeArray.getString(1);
		if(UtilityApi.checkStringNotEmpty(subTitle)) setSubTitle(subTitle);
		
		// Only styleable indexes 0, 1 and 5 are read; icon and background attributes are ignored
		// by this widget.
		boolean isDividerChildStyle = typeArray.getBoolean(5, false);
		if(isDividerChildStyle)
			setDividerChildStyle();
		
		typeArray.recycle();
		
	}
	
	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}
	
	public void setSubTitle(String subTitle) {
        if(UtilityApi.checkStringNotEmpty(subTitle)){
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(subTitle);
        } else{
            mTextViewSubTitle.setVisibility(View.INVISIBLE);
        }
	}
	
	public void setDividerChildStyle() {
		ImageView divImageView = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_divider);
		LayoutParams params = (LinearLayout.LayoutParams) divImageView.getLayoutParams();
		// Only the left margin changes here. The divider's drawable and alpha stay as the layout
		// defines them.
		params.setMargins((int)getResources().getDimension(com.tortafen.samsung.R.dimen.setting_common_padding_normal), 0, 0, 0);
		divImageView.setLayoutParams(params);
	}
	
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
		// INVISIBLE keeps the check mark's space, so the row does not shift when toggled.
		if(mIsChecked)
			mImageViewOK.setVisibility(View.VISIBLE);
		else
			mImageViewOK.setVisibility(View.INVISIBLE);
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}
	
	public void toggleChecked() {
		setChecked(!mIsChecked);
	}

	
	/**************** Init *******************/
	private void init(){
		initViews();
		findViews();
		setListeners();
		setClickable(true);
	}

	private void initViews(){
		View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_select_button, null);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		addView(view);
	}
	
	private void findViews(){
		mTextViewTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_title);
		mTextViewSubTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_subtitle);
		mImageViewOK = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_OK);
	}
	
	private void setListeners(){
		// This goes through the override below, so the toggle is stored in mOnClickListener and is
		// not registered with View.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleChecked();
			}
		});
	}
	
	
	View.OnClickListener mOnClickListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_UP calls the stored listener whether or not the finger is still over the row, and
		// the event is then passed on to the default dispatch as well.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(mOnClickListener != null)
				mOnClickListener.onClick(this);
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
	
}
