/*
 * Grid that turns taps on the "<" and ">" cells of SuggestZhuInAdapter into page changes, and
 * passes every other tap to the normal item click handling.
 */
package com.tortafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

public class ZhuInGridView extends GridView
{
	public ZhuInGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ZhuInGridView(Context context) 
	{
		super(context);
	}
	
	/**
	 * Pages the adapter when the pre or next button is selected; other items are clicked as usual.
	 */
	@Override
	public boolean performItemClick (View view, int position, long id)
	{
		boolean result = false;
		// The tag and text set by isPrebtn and isNextbtn must both match. Returning true without
		// calling super keeps the item click listener from seeing arrow taps.
		if (view.getTag() == "pre" && ((TextView)view).getText() == "<") {
			((SuggestZhuInAdapter) this.getAdapter()).btnPre();
			result = true;
		} else if (view.getTag() == "next" && ((TextView)view).getText() == ">") {
			((SuggestZhuInAdapter) this.getAdapter()).btnNext();
			result = true;
		} else {
			result = super.performItemClick(view, position, id);
		}
		return result;
	}
}
