package com.tortafen.ui;

import android.content.res.Resources;
import android.location.Location;

import com.tortafen.utility.FormalString;

/**
 * The texts of the GPS status screen, made from the latest speed and locations.
 */
public class GPSStatusHelper {

	static final String NO_VALUE = "--";
	static final String[] DIRECTIONS = { "北", "東北", "東", "東南", "南", "西南", "西", "西北" };

	private static int mSpeed = 0;
	private static Location mCurrentLocation;
	private static Location mLastLocation;
	private static boolean mHasSignal = false;

	/**
	 * @param speed km/h from the engine
	 * @param currentLocation the latest fix, null without one
	 * @param lastLocation the last known location, used for the coordinates without a fix
	 */
	public static void updateInfo(int speed, Location currentLocation, Location lastLocation, boolean hasSignal) {
		mSpeed = speed;
		mCurrentLocation = currentLocation;
		mLastLocation = lastLocation;
		mHasSignal = hasSignal;
	}

	public static String getSpeedStr() {
		return mSpeed + " km/h";
	}

	public static String getAccuracyStr() {
		if (mHasSignal && mCurrentLocation != null && mCurrentLocation.hasAccuracy()) {
			return Math.round(mCurrentLocation.getAccuracy()) + " m";
		}
		return NO_VALUE;
	}

	public static String getCoordinatesText() {
		Location location = mCurrentLocation != null ? mCurrentLocation : mLastLocation;
		if (location == null) {
			return NO_VALUE;
		}
		return FormalString.gspToString((float) location.getLongitude(), (float) location.getLatitude());
	}

	/**
	 * The heading as a compass direction and degrees, for example "東北 45°".
	 */
	public static String getDegreeText(Resources resources) {
		if (!mHasSignal || mCurrentLocation == null || !mCurrentLocation.hasBearing()) {
			return NO_VALUE;
		}
		int degree = Math.round(mCurrentLocation.getBearing()) % 360;
		return DIRECTIONS[((degree + 22) / 45) % 8] + " " + degree + "°";
	}
}
