package com.tortafen.utility;

import android.content.Context;
import android.util.Log;

/**
 * Page views and click events of the screens. There is no analytics host here: each hit is
 * written to the device log.
 */
public class BaseGoogleAnalytics {

	static final String TAG = "BaseGoogleAnalytics";

	/**
	 * A null page name records nothing.
	 */
	public static void startEasyTrackerThenSendPageView(Context context, String pageName) {
		if (pageName != null) {
			Log.i(TAG, "page view: " + pageName);
		}
	}

	public static void sendEvent(Context context, String category, String action, String label, long value) {
		Log.i(TAG, "event: " + category + ", " + action + ", " + label + ", " + value);
	}

	/**
	 * Records where the finished registration was started from.
	 */
	public static void sendGARegisterStatus(Context context, int comeFromWhere) {
		sendEvent(context, "register", "done", String.valueOf(comeFromWhere), comeFromWhere);
	}
}
