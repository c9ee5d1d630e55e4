package com.tortafen.api.ad;

import android.app.Application;
import android.util.Log;

/**
 * Push registration. There is no push host here, so registering only notes that push is off.
 */
public class GcmManager {

	static final String TAG = "GcmManager";

	public static void register(Application application) {
		Log.i(TAG, "no push host: " + application.getPackageName() + " is not registered for push");
	}
}
