package com.tortafen.ads.utils;

import android.content.Context;

public class MemberHelper {

	/**
	 * Forgets the ad member and its pass code; the app's own login stays.
	 */
	public static void setLogOut(Context context) {
		SettingsManager.setTempUserData(context, "", "", "", "", SettingsManager.LOGOUT);
		SettingsManager.setPassCode(context, "");
	}
}
