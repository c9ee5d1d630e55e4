package com.tortafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose label shrinks to fit its width (the keyboard's switch buttons).
 */
public class AutofitButton extends Button {

	public AutofitButton(Context context) {
		super(context);
		AutofitHelper.create(this);
	}

	public AutofitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		AutofitHelper.create(this);
	}

	public AutofitButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AutofitHelper.create(this);
	}
}
