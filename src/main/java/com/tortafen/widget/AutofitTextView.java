package com.tortafen.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that, with sizeToFit, shrinks its text to fit its width; without it, a plain
 * TextView.
 */
public class AutofitTextView extends TextView {

	public AutofitTextView(Context context, boolean sizeToFit) {
		super(context);
		if (sizeToFit) {
			AutofitHelper.create(this);
		}
	}
}
