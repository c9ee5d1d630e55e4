package com.tortafen.ui.demo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tortafen.FunctionManager;
import com.tortafen.utility.DebugHelper;

/**
 * The test page as opened in developer mode (DebugHelper.checkOpen()); it offers what the
 * non-developer test page offers.
 */
public class UIDemoActivity extends UiNonDeveloperDemoActivity {

	/**
	 * Typed into the phone search in developer mode, it opens the NMEA log.
	 */
	static final String GPS_LOG_TRIGGER_NUMBER = "0000";

	public static Intent getIntentByDeveloperMode(Activity activity) {
		return new Intent(activity, UIDemoActivity.class);
	}

	public static void checkForTriggerGpsLogByPhoneNumber(Activity activity, String phoneNumber) {
		if (DebugHelper.checkOpen() && GPS_LOG_TRIGGER_NUMBER.equals(phoneNumber)) {
			FunctionManager.openNmeaLog();
			Toast.makeText(activity, "Nmea Log Open!", Toast.LENGTH_SHORT).show();
		}
	}
}
