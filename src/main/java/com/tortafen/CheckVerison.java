/*
 * Compares the version name stored in the common settings with the running app's. saveVersionName
 * stores the running one, after which isVersionUpdate stays false until the version name changes.
 * With no name stored, any non-empty version name counts as an update.
 */
package com.tortafen;

import android.app.Activity;
import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.utility.SettingsManager;

/**
 * Tells whether the app was updated since the version whose "what's new" pages were last shown.
 */
public class CheckVerison {

	static final String PREF_VERSION_NAME = "check_version_name";

	public static boolean isVersionUpdate(Activity activity) {
		String saved = activity.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS,
				Context.MODE_PRIVATE).getString(PREF_VERSION_NAME, "");
		return !saved.equals(UtilityApi.AppInfo.getAppVersionName(activity));
	}

	public static void saveVersionName(Activity activity) {
		// commit writes synchronously, so a check made right after already sees the new name.
		activity.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
				.edit().putString(PREF_VERSION_NAME, UtilityApi.AppInfo.getAppVersionName(activity)).commit();
	}
}
