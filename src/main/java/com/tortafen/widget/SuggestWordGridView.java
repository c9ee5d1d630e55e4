package com.tortafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of suggested words on the search screen (its cells come from SuggestWordAdapter).
 */
public class SuggestWordGridView extends GridView {

	public SuggestWordGridView(Context context) {
		super(context);
	}

	public SuggestWordGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuggestWordGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
