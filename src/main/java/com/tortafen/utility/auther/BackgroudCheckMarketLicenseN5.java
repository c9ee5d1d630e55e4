package com.tortafen.utility.auther;

import android.app.Activity;

import com.tortafen.utility.DialogAgent;

/**
 * The market licence recheck of the Google Play pro N5 build (1006). No market licence service is
 * reachable from this build, so the market never confirms the licence: the app closes.
 */
public class BackgroudCheckMarketLicenseN5 {

	public static void onRecheckLicens(Activity activity) {
		LicenseHelper.setLicenseState(false);
		DialogAgent.getCloseAppDialog(activity).show();
	}
}
