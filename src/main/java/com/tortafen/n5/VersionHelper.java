package com.tortafen.n5;

import android.content.Context;

import com.tortafen.utility.DeviceHelper;

/**
 * The licence kind of this build, by version code: official (serial), Hami store (pro) and Hami
 * one-year, for the 3D and the N5 lines.
 */
public class VersionHelper {

	public static boolean is3DOfficial(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.OFFICIAL);
	}

	public static boolean is3DHamiPro(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.HAMI_PRO);
	}

	public static boolean is3DHamiOneYear(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.HAMI_ONE_YEAR);
	}

	public static boolean isN3Official(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.N5_OFFICIAL);
	}

	public static boolean isN3HamiPro(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.N5_HAMIAPPS_PRO);
	}

	public static boolean isN3HamiOneYear(Context context) {
		return DeviceHelper.checkAppVersionMatch(context, DeviceHelper.N5_HAMIAPPS_STD);
	}
}
