package com.tortafen.ads;

import android.content.Context;
import android.content.Intent;

public class Macro {

	/**
	 * True while the last good update (wall-clock ms, 0 for never) is less than interval ms old.
	 */
	public static boolean checkUpdatedTime(Long lastUpdated, long interval) {
		return lastUpdated != null && lastUpdated > 0 && System.currentTimeMillis() - lastUpdated < interval;
	}

	/**
	 * Offers the text to the apps that can send it.
	 */
	public static void share(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
