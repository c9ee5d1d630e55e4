package com.tortafen.widget;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shrinks a TextView's text size, down to a minimum, until its text fits its width on one line,
 * whenever the text or the size of the view changes. Only the size changes: the text stays as set.
 */
public class AutofitHelper {

	static final float DEFAULT_MIN_TEXT_SIZE_SP = 8;
	static final float DEFAULT_PRECISION_PX = 0.5f;

	/**
	 * One helper per view, so calling create again for the same view adds no second listener. The
	 * view's listeners keep its helper; the map holds neither.
	 */
	static final Map<TextView, WeakReference<AutofitHelper>> sHelpers = new WeakHashMap<TextView, WeakReference<AutofitHelper>>();

	final TextView mTextView;
	final float mMaxTextSize;
	final float mMinTextSize;

	public static AutofitHelper create(TextView textView) {
		WeakReference<AutofitHelper> reference = sHelpers.get(textView);
		AutofitHelper helper = reference != null ? reference.get() : null;
		if (helper == null) {
			helper = new AutofitHelper(textView);
			sHelpers.put(textView, new WeakReference<AutofitHelper>(helper));
		}
		helper.refit();
		return helper;
	}

	AutofitHelper(TextView textView) {
		mTextView = textView;
		mMaxTextSize = textView.getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
				textView.getResources().getDisplayMetrics());
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refit();
			}
		});
		textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft) {
					refit();
				}
			}
		});
	}

	/**
	 * The largest size between the minimum and the original size at which the text fits, found
	 * by halving the interval down to the precision.
	 */
	void refit() {
		int width = mTextView.getWidth() - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
		CharSequence text = mTextView.getText();
		if (width <= 0 || text == null) {
			return;
		}
		TextPaint paint = new TextPaint(mTextView.getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		if (paint.measureText(text, 0, text.length()) > width) {
			float low = mMinTextSize, high = mMaxTextSize;
			while (high - low > DEFAULT_PRECISION_PX) {
				float middle = (low + high) / 2;
				paint.setTextSize(middle);
				if (paint.measureText(text, 0, text.length()) > width) {
					high = middle;
				} else {
					low = middle;
				}
			}
			size = low;
		}
		if (size != mTextView.getTextSize()) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
