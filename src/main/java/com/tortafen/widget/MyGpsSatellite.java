package com.tortafen.widget;

/**
 * One satellite of the GPS status screen, from the system's satellite list or from NMEA GSV
 * sentences.
 */
public class MyGpsSatellite {

	private final int mPrn;
	private final float mSnr;
	private final float mElevation;
	private final float mAzimuth;
	private final boolean mUsedInFix;

	public MyGpsSatellite(int prn, float snr, float elevation, float azimuth, boolean usedInFix) {
		mPrn = prn;
		mSnr = snr;
		mElevation = elevation;
		mAzimuth = azimuth;
		mUsedInFix = usedInFix;
	}

	public int getPrn() {
		return mPrn;
	}

	public float getSnr() {
		return mSnr;
	}

	public float getElevation() {
		return mElevation;
	}

	public float getAzimuth() {
		return mAzimuth;
	}

	public boolean usedInFix() {
		return mUsedInFix;
	}
}
