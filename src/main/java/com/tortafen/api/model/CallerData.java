package com.tortafen.api.model;

/**
 * A navigation request handed in by another app through the caller scheme: the target's WGS84
 * position and its name.
 */
public class CallerData {

	double mLat;
	double mLon;
	String mName;

	public CallerData(double lat, double lon, String name) {
		mLat = lat;
		mLon = lon;
		mName = name;
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}

	public String getName() {
		return mName;
	}
}
