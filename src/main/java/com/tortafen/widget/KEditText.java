/*
 * Static helpers for a clear button on an EditText. setCanclableOnAfterTextChanged shows a clear
 * icon in the right compound slot while there is text. clearTextIfOnTouchClearFunction takes touch
 * events and empties the text when the touch lands near that icon.
 */
package com.tortafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tortafen.samsung.R;

public class KEditText extends EditText {

	public KEditText(Context context) {
		super(context);
	}

	public KEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KEditText(Context context, AttributeSet attrs, int value) {
		super(context, attrs, value);
	}

	public static boolean clearTextIfOnTouchClearFunction(EditText editText, MotionEvent event) {
		//resize 以能判斷點在文字右邊能robust
		Drawable[] clearDrawables = editText.getCompoundDrawables();
		boolean hasAlreadyAdded = isContainRightCompoundDrawables(editText);
		if (hasAlreadyAdded) {
			// Index 2 is the right drawable, whose bounds were set by
			// setCompoundDrawablesWithIntrinsicBounds. Example: width 600 and bounds right 40 give
			// touchRange 540, so a touch at any x above 540 clears the text.
			Rect rect = clearDrawables[2].copyBounds();
			int buttonWidht = rect.right;
			int editWidth = editText.getWidth();
			int touchRange = editWidth - (int)(buttonWidht * 1.5f);
			if (event.getX() > touchRange) {
				editText.getEditableText().clear();
				return true;
			}
		}
		return false;
	}

	public static void setCanclableOnAfterTextChanged(Activity act, EditText editText) {
		if (editText != null) {
			String data = editText.getText().toString();
			boolean bAddCanclableIcon = data.length() > 0? true : false;
			if (bAddCanclableIcon) {
				Drawable drawable = act.getResources().getDrawable(R.drawable.text_field_clear_btn);
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				// Removes all four compound drawables, not just the clear icon.
				editText.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	public static boolean isContainRightCompoundDrawables(EditText editText) {
		return (editText.getCompoundDrawables()[2] != null);
	}

	//We should use this to avoid most crash.
	public static String trimString(String _searchText) {
		// Null is returned as null instead of throwing.
		if (_searchText != null) {
			_searchText = _searchText.trim();
		}
		return _searchText;
	}
}
