/*
 * Keeps a snapshot of the visible satellites for readers on other threads and pushes each new
 * system snapshot into the navigation engine. processGpsStatusChanged updates the snapshot and the
 * source flag. getSatellites copies from whichever source that flag last chose.
 */
package com.tortafen.utility.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.NmeaParser;
import com.tortafen.widget.MyGpsSatellite;

import java.util.ArrayList;
import java.util.List;

/**
 * The satellites in view. With the system GPS source they are read from the location manager on
 * each status change and passed on to the engine; with the NMEA source NmeaParser collects them.
 */
public class SatelliteHelper {

	private static final ArrayList<MyGpsSatellite> mSystemSatellites = new ArrayList<MyGpsSatellite>();
	private static boolean mIsNmea = false;

	public static void processGpsStatusChanged(LocationManager locationManager, boolean isSystem, boolean isNmea, int event) {
		// The flag is recorded before the system check, so the source switches even on calls that
		// change nothing else.
		mIsNmea = isNmea;
		if (!isSystem || locationManager == null) {
			return;
		}
		if (event == GpsStatus.GPS_EVENT_STOPPED) {
			synchronized (mSystemSatellites) {
				mSystemSatellites.clear();
			}
		} else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			// The list is filled outside the lock and then swapped in, so readers never see a
			// half-built list. A SecurityException leaves it empty, which clears the snapshot.
			ArrayList<MyGpsSatellite> satellites = new ArrayList<MyGpsSatellite>();
			try {
				GpsStatus status = locationManager.getGpsStatus(null);
				if (status != null) {
					for (GpsSatellite satellite : status.getSatellites()) {
						satellites.add(new MyGpsSatellite(satellite.getPrn(), satellite.getSnr(),
								satellite.getElevation(), satellite.getAzimuth(), satellite.usedInFix()));
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			synchronized (mSystemSatellites) {
				mSystemSatellites.clear();
				mSystemSatellites.addAll(satellites);
			}
			for (int i = 0; i < satellites.size(); i++) {
				MyGpsSatellite satellite = satellites.get(i);
				// Each call passes the total count and the satellite's index. Angles and SNR are
				// truncated, so 45.8 becomes 45.
				EngineApi.GPS_Android_setSatellite(satellites.size(), i, satellite.getPrn(),
						(int) satellite.getElevation(), (int) satellite.getAzimuth(), (int) satellite.getSnr());
			}
		}
	}

	/**
	 * A copy, so the caller may change it.
	 */
	public static List<MyGpsSatellite> getSatellites() {
		if (mIsNmea) {
			List<MyGpsSatellite> nmeaSatellites = NmeaParser.cSatellites;
			return nmeaSatellites != null ? new ArrayList<MyGpsSatellite>(nmeaSatellites) : new ArrayList<MyGpsSatellite>();
		}
		synchronized (mSystemSatellites) {
			return new ArrayList<MyGpsSatellite>(mSystemSatellites);
		}
	}
}
