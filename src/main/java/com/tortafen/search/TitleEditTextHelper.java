package com.tortafen.search;

import android.app.Activity;

import com.tortafen.samsung.R;

/**
 * The search screens' title doubles as the Zhu-In composing buffer: it shows the default title
 * ("search POI" or "search address") while nothing is being composed, otherwise the symbols typed
 * so far.
 */
public class TitleEditTextHelper {

	/**
	 * The kind of default title last set; setTitle falls back to it for an empty text.
	 */
	static boolean sDefaultIsPoi = true;

	static String getDefaultTitle(Activity activity, boolean isPoi) {
		return activity.getString(isPoi ? R.string.search_title_poi : R.string.search_title_address);
	}

	public static void setTitleToDefault(Activity activity, boolean isPoi) {
		sDefaultIsPoi = isPoi;
		activity.setTitle(getDefaultTitle(activity, isPoi));
	}

	/**
	 * An empty or null text restores the default title.
	 */
	public static void setTitle(Activity activity, String text) {
		if (text == null || text.length() == 0) {
			setTitleToDefault(activity, sDefaultIsPoi);
		} else {
			activity.setTitle(text);
		}
	}

	/**
	 * The composing text: "" while a default title shows.
	 */
	public static String getTitle(Activity activity) {
		CharSequence title = activity.getTitle();
		String text = title != null ? title.toString() : "";
		if (text.equals(getDefaultTitle(activity, true)) || text.equals(getDefaultTitle(activity, false))) {
			text = "";
		}
		return text;
	}

	public static boolean isDefaultTitle(Activity activity, boolean isPoi) {
		CharSequence title = activity.getTitle();
		return title != null && title.toString().equals(getDefaultTitle(activity, isPoi));
	}

	/**
	 * Adds typed symbols to the composing text. The Zhu-In keys reach this only from the app's own
	 * keyboard, so the system keyboard flag changes nothing.
	 */
	public static void append(Activity activity, CharSequence text, boolean isPoi, boolean isSystemKeyboard) {
		setTitle(activity, getTitle(activity) + text);
	}

	/**
	 * Drops the last composing symbol; the default title returns when none is left.
	 */
	public static void back(Activity activity) {
		String text = getTitle(activity);
		if (text.length() > 0) {
			setTitle(activity, text.substring(0, text.length() - 1));
		}
	}

	public static void clear(Activity activity) {
		setTitle(activity, "");
	}
}
