/*
 * Builds a settings row with left and right icons, title, subtitle, summary and a Switch, and
 * forwards most state calls to that Switch. init inflates the row, finds its views and makes a
 * click on the parent layout toggle the switch. A listener set with setOnCheckedChangeListener
 * therefore hears row taps, switch taps and setChecked calls that change the state.
 * setBackgroundResource and setWidgetLayoutParams apply to the inner row, not to this outer
 * LinearLayout.
 */
package com.tortafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.naviking3d.R;

public class SettingsSwitchWidget extends LinearLayout{
	
	LinearLayout mLinearLayoutParent;
	RelativeLayout mRelativeLayout;
	ImageView mImageViewIcon;
	TextView mTextViewTitle;
	TextView mTextViewSubTitle;
    TextView mTextViewSummary;

    ImageView mImageViewRightIcon;
	Switch mSwitch;

	public SettingsSwitchWidget(Context context) {
		super(context);
		init();
	}
	
	public SettingsSwitchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// setupAttrs writes into views found by init, so it must come after it.
		setupAttrs(context, attrs);
	}
	
	public SettingsSwitchWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This form skips setupAttrs, so XML attributes are not applied through it.
		init();
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonWidget);
		
		// Styleable indexes 0 to 5 are read in turn: title, subtitle, left icon, right icon,
		// background and child divider style; a resource id of 0 means the attribute is absent.
		String title = typeArray.getString(0);
		if(UtilityApi.checkStringNotEmpty(title)) setTitle(title);
		
		String subTitle = typeArray.getString(1);
		if(UtilityApi.checkStringNotEmpty(subTitle)) setSubTitle(subTitle);
		
		int leftIconResId = typeArray.getResourceId(2, 0);
		if(leftIconResId != 0) setLeftIcon(leftIconResId);
		
		int rightIconResId = typeArray.getResourceId(3, 0);
		if(rightIconResId != 0) setRightIcon(rightIconResId);
		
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
            // INVISIBLE rather than GONE keeps the subtitle's space in the row.
            mTextViewSubTitle.setVisibility(View.INVISIBLE);
        }
	}
	
	public void setSubTitleSize(float size) {
		mTextViewSubTitle.setTextSize(size);
	}

    public void setSummary(String titleStr){
        // Unlike setSubTitle, the summary is made visible without any emptiness check.
        mTextViewSummary.setVisibility(View.VISIBLE);
        mTextViewSummary.setText(titleStr);
    }

	public void setLeftIcon(int resId){
		mImageViewIcon.setImageResource(resId);
	}
	
	public void setRightIcon(int resId){
		mImageViewRightIcon.setImageResource(resId);
	}

    public void setRightFixedSizeIcon(int resId){
        // Width and height are read before the swap and kept as minimums, so a smaller drawable
        // cannot shrink the icon. Before the first layout both read 0 and set no minimum.
        int w = mImageViewRightIcon.getWidth();
        int h = mImageViewRightIcon.getHeight();

        setRightIcon(resId);

        mImageViewRightIcon.setMinimumHeight(h);
        mImageViewRightIcon.setMinimumWidth(w);
    }
	
	@Override
	public boolean isEnabled() {
		// Reports the switch's enabled state, not this layout's.
		return mSwitch.isEnabled();
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mSwitch.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public void setChecked(Boolean checked) {
		mSwitch.setChecked(checked);
	}
	
	@Override
	public void setBackgroundResource(int drawableId) {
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
        // The cast requires the divider to sit in a LinearLayout, and reassigning the params makes
        // the new margin take effect.
        LayoutParams params = (LinearLayout.LayoutParams) diverImageView.getLayoutParams();
        params.setMargins(leftMarginValue, 0, 0, 0);
        diverImageView.setBackgroundResource(drawerResId);
        diverImageView.setLayoutParams(params);
        diverImageView.setAlpha(alphaValue);
    }

    public void setWidgetLayoutParams(LayoutParams params){
        mRelativeLayout.setLayoutParams(params);
    }

	/**************** Init *******************/
	private void init(){
		initViews();
		findViews();
		setListeners();
		setClickable(true);
	}

	private void initViews(){
		View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_setting_switch_widget, null);
		// Inflating with a null root drops the layout file's root params, so full width and
		// wrapped height are set here.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		addView(view);
	}
	
	private void findViews(){
		mLinearLayoutParent = (LinearLayout) findViewById(com.tortafen.samsung.R.id.linearLayout_parent);
		mRelativeLayout = (RelativeLayout) findViewById(com.tortafen.samsung.R.id.relativeLayout);
		mImageViewIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_icon);	
		mTextViewTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_title);
		mTextViewSubTitle = (TextView) findViewById(com.tortafen.samsung.R.id.textView_subtitle);
        mTextViewSummary = (TextView) findViewById(com.tortafen.samsung.R.id.textView_summary);
		mImageViewRightIcon = (ImageView) findViewById(com.tortafen.samsung.R.id.imageView_right_icon);
		mSwitch = (Switch) findViewById(com.tortafen.samsung.R.id.switch_enabled);
	}
	
	private void setListeners(){
		// Clicks anywhere on the parent layout toggle the switch, which then notifies the listener
		// set on it.
		mLinearLayoutParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mSwitch.toggle();
			}
		});
	}

}
