package com.tortafen.utility.auther;

import android.content.Context;

import com.tortafen.utility.DeviceHelper;

/**
 * Tells the product line of this build from its version code (DeviceHelper.getAppVerion).
 */
public class VersionIdentifier {

	/**
	 * The 3D builds have codes below 1000; N5 builds from 1000 up.
	 */
	public static boolean isNaviKing3D(Context context) {
		return DeviceHelper.getAppVerion(context) < DeviceHelper.N5_OFFICIAL;
	}
}
