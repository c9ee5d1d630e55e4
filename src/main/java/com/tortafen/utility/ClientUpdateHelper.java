package com.tortafen.utility;

import android.content.Context;

import com.tortafen.jni.DBLib;

/**
 * What the update check found, kept in memory for the running app: new app, map and voice
 * versions (the database flag stands for either data version), and new coupons.
 */
public class ClientUpdateHelper {

	static boolean sHasBeenCheck;
	static boolean sHasNewAppVersion;
	static boolean sHasNewDatabaseVersion;
	static boolean sHasNewMapDatabaseVersion;
	static boolean sHasNewVRDatabaseVersion;

	public static void setChecked() {
		sHasBeenCheck = true;
	}

	public static boolean hasBeenCheck() {
		return sHasBeenCheck;
	}

	public static void setNewAppVersion() {
		sHasNewAppVersion = true;
	}

	public static boolean hasNewAppVersion() {
		return sHasNewAppVersion;
	}

	public static void setNewDatabaseVersion() {
		sHasNewDatabaseVersion = true;
	}

	public static boolean hasNewDatabaseVersion() {
		return sHasNewDatabaseVersion;
	}

	public static void setNewMapDatabaseVersion() {
		sHasNewMapDatabaseVersion = true;
	}

	public static boolean hasNewMapDatabaseVersion() {
		return sHasNewMapDatabaseVersion;
	}

	public static void setNewVRDatabaseVersion() {
		sHasNewVRDatabaseVersion = true;
	}

	public static boolean hasNewVRDatabaseVersion() {
		return sHasNewVRDatabaseVersion;
	}

	public static void cleanNewMapDatabaseVersion() {
		sHasNewMapDatabaseVersion = false;
		sHasNewDatabaseVersion = sHasNewVRDatabaseVersion;
	}

	public static void cleanNewVRDatabaseVersion() {
		sHasNewVRDatabaseVersion = false;
		sHasNewDatabaseVersion = sHasNewMapDatabaseVersion;
	}

	/**
	 * Forgets the last check, so the next home screen checks again.
	 */
	public static void clearVersionFlag() {
		sHasBeenCheck = false;
		sHasNewAppVersion = false;
		sHasNewDatabaseVersion = false;
		sHasNewMapDatabaseVersion = false;
		sHasNewVRDatabaseVersion = false;
	}

	/**
	 * The installed map's version, "yyyymmdd", or null when no map is installed.
	 */
	public static String getMapVersion(Context context) {
		String version = DBLib.GetMapVersion(DataDirectoryHelper.getMapVerPath(context));
		return (version == null || version.length() == 0) ? null : version;
	}

	public static class Coupon {
		static boolean sHasNewCouponData;

		public static void setNewCouponData(boolean hasNew) {
			sHasNewCouponData = hasNew;
		}

		public static boolean hasNewCouponData() {
			return sHasNewCouponData;
		}
	}
}
