package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortafen.utility.DeviceHelper;

/**
 * The build embedded in another app (version code 1014): that caller app starts it with the
 * extra EXTRA_SOFT_MOBILE, binds its engine, and is returned to from the map.
 */
public class SoftMobileHelper {

	public static final String EXTRA_SOFT_MOBILE = "SoftMobile";
	/**
	 * Application meta-data naming the caller app's version.
	 */
	static final String META_DATA_SOFT_MOBILE_VERSION = "SoftMobileVersion";
	/**
	 * The result code of a passed availability check of the caller app.
	 */
	public static final int CHECK_RESULT_SUCCESS = 1;

	public static boolean isSoftMobileVersion(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.N5_SOFT_MOBILE_APP);
	}

	public static boolean isSoftMobileIntent(Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_SOFT_MOBILE, false);
	}

	/**
	 * This build started by the caller app.
	 */
	public static boolean isSoftMobileBundle(Activity activity) {
		return isSoftMobileVersion(activity) && isSoftMobileIntent(activity.getIntent());
	}

	public static boolean isCheckResultCodeSuccess(int resultCode) {
		return resultCode == CHECK_RESULT_SUCCESS;
	}

	/**
	 * "" when the application has no such meta-data.
	 */
	public static String getSoftMobileVersionFromMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String version = info.metaData == null ? null : info.metaData.getString(META_DATA_SOFT_MOBILE_VERSION);
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void executeActionIfisSoftMobileAppVersion(Activity activity, Runnable action) {
		if (isSoftMobileVersion(activity)) {
			action.run();
		}
	}

	/**
	 * Moves this task behind, so the caller app is shown again.
	 */
	public static void backToCallerApp(Activity activity) {
		activity.moveTaskToBack(true);
	}
}
