/*
 * Maps the current input method code to the switch button's label and background: 303 gets the
 * quick pin string and first toggle, anything else the zhu-in string and second toggle.
 */
package com.tortafen.utility.ime;

import com.tortafen.samsung.R;

public class SearchImeHelper {

	public static int getInputSwitchButtonTextResId(int currentInputMethod) {
		int resId;

		switch (currentInputMethod) {
		// quick pin input mode
		case 303:
			resId = R.string.search_quick_pin;
			break;

		default:
			resId = R.string.search_zhu_in;
			break;

		}

		return resId;
	}

	/**
	 * Uses the same 303 test as the label lookup so background and text stay paired.
	 */
	public static int getInputSwitchButtonBackgroundResId(int currentInputMethod) {
		int resBackgroundId;

		switch (currentInputMethod) {
		// quick pin input mode
		case 303:
			resBackgroundId = R.drawable.btn_toggle_1;
			break;

		default:
			resBackgroundId = R.drawable.btn_toggle_2;
			break;
		}

		return resBackgroundId;
	}

}
