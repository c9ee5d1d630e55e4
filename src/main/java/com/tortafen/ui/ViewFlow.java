/*
 * Holds one adapter page at a time as its only child. A fling detected in either touch path moves
 * mPosition by one, and showPage rebuilds that page, wires its button to the outside bottom button
 * and checks the matching radio indicator. setAdapter should come first, because showPage does
 * nothing until an adapter is set.
 */
package com.tortafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortafen.samsung.R;

/**
 * Shows the pages of an adapter one at a time; a horizontal fling turns to the next or previous
 * page. The indicator group checks the shown page, and each page's own button ("mbtn") acts as the
 * bottom button.
 */
public class ViewFlow extends FrameLayout {

	Adapter mAdapter;
	int mPosition;
	int mCount;
	RadioGroup mRadioGroup;
	Button mBottom;
	final GestureDetector mGestureDetector;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector follow the gesture to its end, so
				// onFling can fire.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A leftward fling (negative velocity) shows the next page and a rightward one
					// the previous; showPage ignores steps past either end.
					showPage(velocityX < 0 ? mPosition + 1 : mPosition - 1);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows page position of the first count pages of the adapter.
	 */
	public void setAdapter(Adapter adapter, int position, int count) {
		mAdapter = adapter;
		// The count is capped by the adapter; for example, a count of 5 with 3 adapter items
		// allows pages 0 to 2.
		mCount = Math.min(count, adapter.getCount());
		// Resetting to -1 makes showPage rebuild even if the same position is shown again with a
		// new adapter.
		mPosition = -1;
		showPage(position);
	}

	public void setRadioButton(RadioGroup radioGroup) {
		mRadioGroup = radioGroup;
		checkIndicator();
	}

	public void setBottom(Button bottom) {
		mBottom = bottom;
	}

	void showPage(int position) {
		// Out-of-range positions, a missing adapter and the page already shown all leave the view
		// unchanged.
		if (mAdapter == null || position < 0 || position >= mCount || position == mPosition) {
			return;
		}
		mPosition = position;
		removeAllViews();
		// No view is recycled, so each turn builds the page anew through the adapter.
		View page = mAdapter.getView(position, null, this);
		View pageButton = page.findViewById(R.id.mbtn);
		if (pageButton != null) {
			// The page's button passes its click on to the bottom button, so both run the same
			// handler; it does nothing before setBottom is called.
			pageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBottom != null) {
						mBottom.performClick();
					}
				}
			});
		}
		addView(page);
		checkIndicator();
	}

	void checkIndicator() {
		// Pages beyond the number of indicators leave the check where it was; the cast needs every
		// child of the group to be a RadioButton.
		if (mRadioGroup != null && mPosition >= 0 && mPosition < mRadioGroup.getChildCount()) {
			((RadioButton) mRadioGroup.getChildAt(mPosition)).setChecked(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The detector watches touches aimed at children, but returning false leaves those touches
		// with the children, so flings over buttons still turn pages.
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector does not take the event, the FrameLayout's default handling gets it.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
