package com.tortafen.model;

/**
 * Plain holder for a tracked target's city, town, name, category, code and coordinates, with
 * longitude and latitude stored as doubles.
 */
public class TargetTrackingInfo {
	public String mCity;
	public String mTown;
	public double mLon;
	public double mLat;
	public String mName;
	public String mCatg;
	public String mUkCode;
	
	public TargetTrackingInfo(String city, String town, double lon, double lat, String name,
			String catg, String ukCode){
		mCity = city;
		mTown = town;
		mLon = lon;
		mLat = lat;
		mName = name;
		mCatg = catg;
		mUkCode = ukCode;
	}
}
