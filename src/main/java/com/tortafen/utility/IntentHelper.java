package com.tortafen.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tortafen.model.bundle.CommonBundle;

/**
 * Common extras of the intents between the app's screens.
 */
public class IntentHelper {

	/**
	 * The started screen reads the starting screen's class from this extra.
	 */
	public static Intent appendCalllingName(Intent intent, Activity activity) {
		intent.putExtra(CommonBundle.BUNDLE_CALLING_NAME, activity.getClass().getName());
		return intent;
	}

	public static Intent appendIconBitmap(Intent intent, Bitmap icon) {
		intent.putExtra(CommonBundle.BUNDLE_ICON, icon);
		return intent;
	}
}
