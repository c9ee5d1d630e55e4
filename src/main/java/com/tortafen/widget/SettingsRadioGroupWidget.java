/*
 * Extends RadioGroup so that a list of SettingsRadioButtonWidget rows can be kept in step by
 * position. addRadioButton attaches a row as a child and also records it, and
 * setOtherRadioButtonUncheck walks that record to clear every row but one. The layout inflated in
 * initViews is a child too but never enters the list, so list positions are not child indexes.
 */
package com.tortafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.tortafen.naviking3d.R;

import java.util.ArrayList;

public class SettingsRadioGroupWidget extends RadioGroup {

	private ArrayList<SettingsRadioButtonWidget> mRadioButtonList;

	public SettingsRadioGroupWidget(Context context) {
		super(context);
		init();
	}
	
	public SettingsRadioGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setupAttrs(context, attrs);
	}
	
	private void setupAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonWidget);
		
		// Index 4 of the SettingsButtonWidget styleable holds the background; 0 means the
		// attribute is absent, so the default background is kept.
		int backgroundId = typeArray.getResourceId(4, 0);
		if(backgroundId != 0) setBackgroundResource(backgroundId);
		
		typeArray.recycle();
		
	}
	
	@Override
	public void setBackgroundResource(int drawableId) {
		super.setBackgroundResource(drawableId);
	}
	
	public void addRadioButton(SettingsRadioButtonWidget radioWidget){
		addView(radioWidget);
		addRadioButtonToList(radioWidget);
	}
	
	/**
	 * Records a row without adding it as a child, for rows that already sit in the view tree.
	 */
	public void addRadioButtonToList(SettingsRadioButtonWidget radioWidget) {
		mRadioButtonList.add(radioWidget);
	}

    private SettingsRadioButtonWidget getRadioButton(int position){
        return mRadioButtonList.get(position);
    }

    private int size(){
        return mRadioButtonList.size();
    }

    /**
     * Positions count list entries only. For example, with three rows and checkedPosition 1, rows
     * 0 and 2 are unchecked, and a position outside the list, such as -1, unchecks them all.
     */
    public void setOtherRadioButtonUncheck(int checkedPosition){
        for(int i=0; i<size(); i++){
            if(i!=checkedPosition)
                getRadioButton(i).setChecked(false);
        }
    }

	/**************** Init *******************/
	private void init(){
		initViews();
		mRadioButtonList = new ArrayList<SettingsRadioButtonWidget>();
	}
	
	@SuppressLint("InflateParams")
	private void initViews(){

		// Inflated with a null root, so the view is added with the group's default layout params
		// rather than any from the layout file.
		View view = LayoutInflater.from(getContext()).inflate(com.tortafen.samsung.R.layout.inflate_setting_radio_group_widget, null);
		addView(view);
	}

}
