/*
 * A DrawableButton whose label follows a type code: setType stores one of the four TYPE_ constants
 * and relabels the button at once.
 */
package com.tortafen.utility.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tortafen.samsung.R;
import com.tortafen.widget.DrawableButton;

/**
 * 確認地點按鈕
 * 
 */
public class NaviGotoButton extends DrawableButton {

	public static final int TYPE_GOTO_ROUTING = 0;
	public static final int TYPE_SELECTED_ROUTING_ACTION = 1;
	public static final int TYPE_SELECTED_HOME_OFFICE = 2;
	public static final int TYPE_SELECTED_TRIP = 3;

	/**
	 * Defaults to 0, TYPE_GOTO_ROUTING, but no constructor calls updateView, so the label comes
	 * from the layout until setType runs.
	 */
	int mType;

	public NaviGotoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public NaviGotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NaviGotoButton(Context context) {
		super(context);

	}

	public void setType(int type) {
		mType = type;
		updateView();
	}
	
	public int getType(){
		return mType;
	}

	void updateView() {
		// Only TYPE_GOTO_ROUTING gets the goto_target label. The three selection types share
		// select_target, and any other value leaves the current text unchanged.
		switch (mType) {
		case TYPE_GOTO_ROUTING:
			setText(R.string.goto_target);
			break;
		case TYPE_SELECTED_ROUTING_ACTION:
			setText(R.string.select_target);
			break;
		case TYPE_SELECTED_HOME_OFFICE:
			setText(R.string.select_target);
			break;
		case TYPE_SELECTED_TRIP:
			setText(R.string.select_target);
			break;
		default:
			break;
		}
	}
	
	void updateListener(){
		switch (mType) {
		case TYPE_GOTO_ROUTING:
			break;
		case TYPE_SELECTED_ROUTING_ACTION:
			break;
		case TYPE_SELECTED_HOME_OFFICE:
			break;
		case TYPE_SELECTED_TRIP:
			break;
		default:
			break;
		}
	}
}
