/*
 * Builds a settings row with an icon, titles and a seek bar that sets the volume of the stream
 * returned by EngineSoundHelper.SoundApi.getCurrentVoiceChannel. init inflates the row, looks up
 * its views, gets the AudioManager and registers this widget as the seek bar's listener, so every
 * setter depends on init having run first. When progress changes by touch, setProgress or
 * setProgressWithKeyCode, onProgressChanged maps it into the range mMinValue to mMaxValue and
 * writes the result as the stream volume.
 */
package com.tortafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.naviking3d.R;
import com.tortafen.service.EngineSoundHelper;
import com.tortafen.utility.DebugHelper;

public class SettingsSeekBarWidget extends LinearLayout implements SeekBar.OnSeekBarChangeListener{

	RelativeLayout mRelativeLayout;
	ImageView mImageViewIcon;	
	TextView mTextViewTitle;
	TextView mTextViewSubTitle;
	
	SeekBar mSeekBar;
	private AudioManager audioMgr;

	private int mCurrentValue;
	private int mMaxValue = 15;
	private int mMinValue = 0;
	private int mInterval = 1;

	public SettingsSeekBarWidget(Context context) {
		super(context);
		init();
	}
	
	public SettingsSeekBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// setupAttrs writes into views found by init, so it must come after it.
		setupAttrs(context, attrs);
	}
	
	public SettingsSeekBarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This form skips setupAttrs, so XML title, icon, background and divider attributes are
		// not applied through it.
		init();
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonWidget);
		
		// Styleable indexes used here are 0 title, 1 subtitle, 2 left icon, 4 background and 5
		// child divider style.
		String title = typeArray.getString(0);
		if(UtilityApi.checkStringNotEmpty(title)) setTitle(title);
		
		String subTitle = typeArray.getString(1);
		if(UtilityApi.checkStringNotEmpty(subTitle)) setSubTitle(subTitle);
		
		int leftIconResId = typeArray.getResourceId(2, 0);
		if(leftIconResId != 0) setLeftIcon(leftIconResId);
		
		int backgroundId = typeArray.getResourceId(4, 0);
		if(backgroundId != 0) setBackgroundResource(backgroundId);
		
		boolean isDividerChildStyle = typeArray.getBoolean(5, false);
		if(isDividerChildStyle)
			setDividerChildStyle();
		
		typeArray.recycle();
		
	}
	
	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}
	
	public void setTitleSize(float size) {
		mTextViewTitle.setTextSize(size);
	}
	
	public void setSubTitle(String subTitle) {
        if(UtilityApi.checkStringNotEmpty(subTitle)){
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(subTitle);
        } else{
            // INVISIBLE rather than GONE keeps the subtitle's space in the row, so the layout does
            // not shift.
            mTextViewSubTitle.setVisibility(View.INVISIBLE);
        }
	}
	
	public void setSubTitleSize(float size) {
		mTextViewSubTitle.setTextSize(size);
	}
	
	public void setLeftIcon(int resId){
		mImageViewIcon.setImageResource(resId);
	}
	
	@Override
	public void setBackgroundResource(int drawableId) {
		// Backgrounds go to the inner row, so both the XML attribute and callers paint the
		// inflated layout instead of this outer LinearLayout.
		mRelativeLayout.setBackgroundResource(drawableId);
	}
	
	public void setDividerChildStyle() {
		// Child style indents the divider by the normal setting padding and dims it to 0.4 alpha;
		// parent style uses no indent and full alpha.
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_child, 
				(int)getResources().getDimension(com.tortafen.samsung.R.dimen.setting_common_padding_normal), 0.4f);
		
	}
	
	public void setDividerParentStyle() {
		setDivierStyle(com.tortafen.samsung.R.drawable.divide_line_parent, 0, 1.0f);
	}
	
	private void setDivierStyle(int drawerResId, int leftMarginValue, float alphaValue) {
		ImageView diverImageView = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_divider);
		// The cast requires the divider to sit in a LinearLayout in the inflated layout, and
		// reassigning the params is what makes the new margin take effect.
		LayoutParams params = (LinearLayout.LayoutParams) diverImageView.getLayoutParams();
		params.setMargins(leftMarginValue, 0, 0, 0);
		diverImageView.setBackgroundResource(drawerResId);
		diverImageView.setLayoutParams(params);
		diverImageView.setAlpha(alphaValue);
	}

	/**
	 * mMaxValue is updated here too, so onProgressChanged clamps to the new maximum.
	 */
	public void setProgressMax(int max){
		// With the default minimum of 0, setProgressMax(7) gives a bar of 0 to 7 and an mMaxValue
		// of 7.
		mMaxValue = max + mMinValue;
		mSeekBar.setMax(max);
	}

	public void setProgressWithKeyCode(Context ctx, int keyCode){
		AudioManager sndManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Starts from the stream's live volume rather than the bar, so the step begins at the real
		// level even if it changed elsewhere.
		int nCurrentVol = sndManager.getStreamVolume(EngineSoundHelper.SoundApi.getCurrentVoiceChannel());
		int maxVal = sndManager.getStreamMaxVolume(EngineSoundHelper.SoundApi.getCurrentVoiceChannel());

		// For example, at 15 of 15 volume up gives 16, which is clamped back to 15, and at 0
		// volume down gives -1, which is clamped to 0. Any other key code leaves the level
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			nCurrentVol--;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			nCurrentVol++;
		}

		//增加防呆
		if (nCurrentVol > maxVal) nCurrentVol = maxVal;
		if (nCurrentVol < 0) nCurrentVol = 0;

		// If this differs from the bar's current progress, onProgressChanged runs and writes the
		// value to the stream.
		mSeekBar.setProgress(nCurrentVol);
	}

	public void setProgress(int value){
		mSeekBar.setProgress(value);
	}

	public void setWidgetLayoutParams(LayoutParams params){
		mRelativeLayout.setLayoutParams(params);
	}

	/************Listeners***********/

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress starts at 0, so the minimum is added back to get the real value.
		int newValue = progress + mMinValue;

		// With an interval above 1 the value snaps to the nearest multiple; interval 5 turns 7
		// into 5 and 8 into 10. A zero interval makes the remainder throw ArithmeticException.
		try {
			if (newValue > mMaxValue)
				newValue = mMaxValue;
			else if (newValue < mMinValue)
				newValue = mMinValue;
			else if (mInterval != 1 && newValue % mInterval != 0)
				newValue = Math.round(((float)newValue) / mInterval) * mInterval;
		}catch (Exception e) {
			// On any exception the bar is put back to the last accepted value and the volume is
			// not changed.
			seekBar.setProgress(mCurrentValue - mMinValue);
			e.printStackTrace();
			return;
		}

		// The bar keeps the raw progress, while mCurrentValue and the stream volume take the
		// adjusted value.
		mSeekBar.setProgress(progress);
		mCurrentValue = newValue;
		if (DebugHelper.checkOpen()){

		}
		// The adjusted value goes to the current voice channel's stream with flag value 8, passed
		// as given.
		audioMgr.setStreamVolume(EngineSoundHelper.SoundApi.getCurrentVoiceChannel(), newValue, 8);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**************** Init *******************/
	private void init(){
		initViews();
		findViews();
		audioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// The bar spans max minus min, 15 steps by default, which matches the offset added back in
		// onProgressChanged.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	@SuppressLint("InflateParams")
	private void initViews(){

		// Inflating with a null root drops the layout file's own root params, so MATCH_PARENT
		// width and WRAP_CONTENT height are set explicitly.
		View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_setting_seekbar_widget, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		addView(view);
	}
	
	/**
	 * These IDs exist only in the inflated layout, so findViews must run after initViews.
	 */
	private void findViews(){
		mRelativeLayout = (RelativeLayout) findViewById(com.tortafen.samsung.R.id.relativeLayout);
		mImageViewIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_icon);	
		mTextViewTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_title);
		mTextViewSubTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_subtitle);
		mSeekBar = (SeekBar) findViewById(com.tortafen.samsung.R.id.seekBar);
	}
}
