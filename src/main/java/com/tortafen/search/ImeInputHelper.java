package com.tortafen.search;

/**
 * The search screen's input method: 303 quick-pin (initials), 304 Zhu-In; and the last quick-pin
 * search, run again when the city filter changes.
 */
public class ImeInputHelper {

	public static final int INPUT_METHOD_QUICK_PIN = 303;
	public static final int INPUT_METHOD_ZHU_IN = 304;

	public int mCurrentInputMethod = INPUT_METHOD_QUICK_PIN;
	public String mLastSearchText;
	long mLastInputTime;

	public boolean isZhuInInputMethod() {
		return mCurrentInputMethod == INPUT_METHOD_ZHU_IN;
	}

	public void setToCurrentInputMethod(boolean isQuickPin) {
		mCurrentInputMethod = isQuickPin ? INPUT_METHOD_QUICK_PIN : INPUT_METHOD_ZHU_IN;
	}

	public void setLastInputTime() {
		mLastInputTime = System.currentTimeMillis();
	}
}
