/*
 * Turns batches of raw NMEA sentences into an android Location and a shared satellite list.
 * parsingNMEAData walks the batch and dispatches each supported $GP sentence by type: GGA gives
 * altitude, GSA gives the satellite IDs used in the fix, RMC gives time, position, speed and
 * bearing, and GSV rebuilds cSatellites. Static fields carry the used-in-fix IDs, the first-fix
 * flag and the satellite list from one call to the next. The optional status and location
 * listeners are notified as sentences arrive, and hasFixed reports whether the last batch held a
 * valid RMC fix.
 */
package com.tortafen.utility;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.text.format.Time;

import com.tortafen.FunctionManager;
import com.tortafen.widget.MyGpsSatellite;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class NmeaParser {
	
	/**
	 * Bit set of sentence types seen: 0x01 GGA, 0x02 RMC, 0x04 GSA, 0x08 VTG, and 0x10, 0x20,
	 * 0x40, 0x80 for GSV messages 1 to 4.
	 */
	private static byte mNMEAFlag;
	/**
	 * Mask expected once every GSV message of a cycle has arrived, chosen from the GSV message
	 * total: 1 gives 0x1F, 4 gives 0xFF.
	 */
	private static byte mNMEAFlagRef;
	/**
	 * Must be assigned before any $GPGSV sentence is parsed, because GSV handling clears it and
	 * adds to it without a null check.
	 */
	public static List<MyGpsSatellite> cSatellites; 	// 衛星搜尋資訊
	private static GpsStatus.Listener mGPSStatusListener;
	private static LocationListener mLocationListener;
	private static boolean mCheckNMEAWork = false;
	private static int m_nBufStart = 0;
    private static boolean mIsGPSEnabled = false; 	// 记录GPS是否可用
	private static boolean mFirstFixed = false; 	// 記錄是否是首次定位
    /**
     * Satellite IDs from GSA fields 3 to 14, kept across calls so that later GSV sentences can
     * mark which satellites are in the fix.
     */
    private static String[] mUseInFixed = new String[12]; // 用于定位的衛星
    static boolean bFixed = false;
	
	/**
	 * Returns a new Location filled from every sentence in nmeaData. It is handed to the location
	 * listener only when an RMC sentence with status A was seen; otherwise it is returned with
	 * just the fields that were found.
	 */
	public static Location parsingNMEAData(long timestamp, String[] nmeaData, String providerName) {

		Location mLastLoc = new Location(providerName);
		
		try {
			// Reset per call, so hasFixed reflects only this batch.
			mNMEAFlag = 0;
			bFixed = false;
			String NMEAString;
			byte[] buffer = new byte[1024];
			int i;
			
			for (i=0; i<nmeaData.length;i++) {
				NMEAString = nmeaData[i];

				if (FunctionManager.IS_NMEA_LOG_OPEN)
					NmeaDebugWriter.writeLog(NMEAString);
				
				if (Helper.isNmeaString(NMEAString)) {
					mCheckNMEAWork = true;

					try {
						// Only the text before '*' is parsed, and the checksum is not checked. A
						// sentence with no '*' is copied into the local buffer and skipped.
						int index = NMEAString.indexOf('*');
						if (index >= 0) {
							m_nBufStart = 0;
							NMEAString = NMEAString.substring(0, index);
						} else {
							m_nBufStart = NMEAString.length();
							NMEAString.getBytes(0, m_nBufStart, buffer, 0);
							continue;
						}

						// Each GGA sentence fires GPS_EVENT_STARTED again. Altitude is field 9,
						// and a missing or non-numeric field becomes 0.
						if (NMEAString.startsWith("$GPGGA")) {
							mNMEAFlag |= 0x01;
							mIsGPSEnabled = true;
							if(null != mGPSStatusListener) {
								mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
							}
							String[] GPGGA = NMEAString.split(",");
							mLastLoc.setAltitude(parsingDouble(GPGGA.length > 9 ? GPGGA[9] : "") );
						} else if (NMEAString.startsWith("$GPGSA")) {
							mNMEAFlag |= 0x04;
							String[] GPGSA = NMEAString.split(",");
							// More than 14 fields are needed so that fields 3 to 14 (up to 12
							// satellite IDs) all exist. Shorter GSA sentences leave the previous
							// IDs in place.
							if(GPGSA.length > 14) {
								for(int j=0; j<12; j++) {
									mUseInFixed[j] = GPGSA[j+3];
								}
							}
						} else if (NMEAString.startsWith("$GPRMC")) {
							mNMEAFlag |= 0x02;
							String[] GPRMC = NMEAString.split(",");
							// Field 2 is the status, and only one containing "A" counts as a fix.
							// Nine fields are read, so at least ten are required.
							if (GPRMC.length >= 10 && GPRMC[2].contains("A")) {	// GPS定位
								bFixed = true;
								// mFirstFixed is static and never reset here, so FIRST_FIX fires
								// at most once per process.
								if(mFirstFixed == false) {
									mFirstFixed = true;
									if(null != mGPSStatusListener) {
										mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
									}
								}
								try {
									if (GPRMC[1].length()>0 && GPRMC[9].length()>0) {
										// A non-zero caller timestamp takes priority over the
										// sentence's UTC time and date.
										if (timestamp != 0)
											mLastLoc.setTime(timestamp);
										else {
											String UTCTime;
											if(GPRMC[1].indexOf(".")>0)
												UTCTime = GPRMC[1].substring(0, GPRMC[1].indexOf("."));
											else
												UTCTime = GPRMC[1];
											String date = GPRMC[9];

											// Field 1 is hhmmss with optional decimals, and field
											// 9 is ddmmyy. The month is reduced by 1 because Time
											// months start at 0, and 2000 is added to the
											// two-digit year. "123045.00" gives 12:30:45.
											Time time = new Time("UTC");
											// seconds above 59 are clamped to 59
											time.set(Integer.parseInt(UTCTime
													.substring(4, 6)) > 59 ? 59
													: Integer.parseInt(UTCTime
															.substring(4, 6)),
														Integer.parseInt(UTCTime
																.substring(2, 4)),
														Integer.parseInt(UTCTime
																.substring(0, 2)),
														Integer.parseInt(date
																.substring(0, 2)),
														Integer.parseInt(date
																.substring(2, 4)) - 1,
														Integer.parseInt(date
																.substring(4, 6)) + 2000);
											mLastLoc.setTime(time.toMillis(true));
										}
									}
									if (GPRMC[3].length() > 0) {
										mLastLoc.setLatitude(Helper.DMSStr2Coordinates(
												GPRMC[3], GPRMC[4]));
									}
									if (GPRMC[5].length() > 0) {
										mLastLoc.setLongitude(Helper.DMSStr2Coordinates(
												GPRMC[5], GPRMC[6]));
									}
									if (GPRMC[7].length() > 0) {
										// RMC speed is in knots, and 0.5144 converts it to m/s: 10
										// knots gives 5.144 m/s.
										mLastLoc.setSpeed(parsingFloat(GPRMC[7]) * 0.5144f);
									}
									if (GPRMC[8].length() > 0) {
										mLastLoc.setBearing(parsingFloat(GPRMC[8]));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						} else if (NMEAString.startsWith("$GPVTG")) {
							mNMEAFlag |= 0x08;
						} else if (NMEAString.startsWith("$GPGSV")) {
							String[] GPGSV = NMEAString.split(",");
							// Field 2 is this message's number and field 1 is the total. Message 1
							// starts a new cycle.
							switch(GPGSV[2].charAt(0)) {
							case '1':
								// Clearing the flag here also drops bits set earlier in the same
								// batch, such as GGA or RMC.
								mNMEAFlag = 0;
								switch(GPGSV[1].charAt(0)) {
								case '1':
									mNMEAFlagRef = 0x1F;
									break;
								case '2':
									mNMEAFlagRef = 0x3F;
									break;
								case '3':
									mNMEAFlagRef = 0x7F;
									break;
								case '4':
									mNMEAFlagRef = (byte)0xFF;
									break;
								}
								cSatellites.clear();
								mNMEAFlag |= 0x10;
								break;
							case '2':
								mNMEAFlag |= 0x20;
								break;
							case '3':
								mNMEAFlag |= 0x40;
								break;
							case '4':
								mNMEAFlag |= 0x80;
								break;
							}
							// Each GSV message carries up to four satellites of four fields each
							// (PRN, elevation, azimuth, SNR) starting at field 4. A satellite
							// counts as used in the fix when its PRN numerically matches any GSA
							// ID.
							if(GPGSV.length > 4) {
								boolean isUsedInFix = false;
								for(int kk=0; kk<12; kk++) {
									if(mUseInFixed[kk] != null &&
											Helper.isMatch(GPGSV[4], mUseInFixed[kk])) {
										isUsedInFix = true;
										break;
									}
								}
								if(GPGSV.length > 6) {
									// SNR is field 7 and may be absent, in which case it becomes
									// 0.
									MyGpsSatellite myGpsSatellite = createMyGpsSatellite(
											GPGSV.length > 7 ? GPGSV[7] : "", GPGSV[5], GPGSV[6], GPGSV[4], isUsedInFix);
									cSatellites.add(myGpsSatellite);
								}
								if(GPGSV.length > 10) {
									isUsedInFix = false;
									for(int kk=0; kk<12; kk++) {
										if(mUseInFixed[kk] != null &&
												Helper.isMatch(GPGSV[8], mUseInFixed[kk])) {
											isUsedInFix = true;
											break;
										}
									}
									int pnr = 0;
									float snr = 0;
									float elv = 0;
									float azi = 0;
									// The second satellite's SNR in field 11 is optional. The same
									// layout repeats at fields 12 to 15 and 16 to 19.
									if(GPGSV.length > 11)
										snr = parsingFloat(GPGSV[11]);
									elv = parsingFloat(GPGSV[9]);
									azi = parsingFloat(GPGSV[10]);
									pnr = parsingInt(GPGSV[8]);
									MyGpsSatellite myGpsSatellite = new MyGpsSatellite(pnr, snr, elv, azi, isUsedInFix);
									cSatellites.add(myGpsSatellite);
								}
								if(GPGSV.length > 14) {
									isUsedInFix = false;
									for(int kk=0; kk<12; kk++) {
										if(mUseInFixed[kk] != null &&
												Helper.isMatch(GPGSV[12], mUseInFixed[kk])) {
											isUsedInFix = true;
											break;
										}
									}
									int pnr = 0;
									float snr = 0;
									float elv = 0;
									float azi = 0;
									if(GPGSV.length > 15)
										snr = parsingFloat(GPGSV[15]);
									elv = parsingFloat(GPGSV[13]);
									azi = parsingFloat(GPGSV[14]);
									pnr = parsingInt(GPGSV[12]);
									MyGpsSatellite myGpsSatellite = new MyGpsSatellite(pnr, snr, elv, azi, isUsedInFix);
									cSatellites.add(myGpsSatellite);
								}
								if(GPGSV.length > 18) {
									isUsedInFix = false;
									for(int kk=0; kk<12; kk++) {
										if(mUseInFixed[kk] != null &&
												Helper.isMatch(GPGSV[16], mUseInFixed[kk])) {
											isUsedInFix = true;
											break;
										}
									}
									int pnr = 0;
									float snr = 0;
									float elv = 0;
									float azi = 0;
									if(GPGSV.length > 19)
										snr = parsingFloat(GPGSV[19]);
									elv = parsingFloat(GPGSV[17]);
									azi = parsingFloat(GPGSV[18]);
									pnr = parsingInt(GPGSV[16]);
									MyGpsSatellite myGpsSatellite = new MyGpsSatellite(pnr, snr, elv, azi, isUsedInFix);
									cSatellites.add(myGpsSatellite);
								}
							}
							
							// When the message number equals the total (for example 3 of 3), the
							// list is complete and SATELLITE_STATUS is fired.
							if(parsingInt(GPGSV[2]) == parsingInt(GPGSV[1])) {
								if(null != mGPSStatusListener) {
									mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
								}
							}
						}
						
					} catch (java.lang.ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (java.lang.NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The listener receives the same Location object that is returned.
			if (bFixed && mLocationListener != null)
				mLocationListener.onLocationChanged(mLastLoc);
        } catch (Exception e) {
			e.printStackTrace();
		}
		return mLastLoc;
	}
	
	/**
	 * 改變成int
	 * 
	 * @param str
	 * @return
	 */
	private static int parsingInt(String str) {
		// Returns 0 for null, empty or non-numeric input. parsingDouble and parsingFloat behave
		// the same way.
		int result = 0;
		try {
			result = Integer.valueOf(str);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 改變成double
	 * 
	 * @param str
	 * @return
	 */
	private static double parsingDouble(String str) {
		double result = 0.0d;
		try {
			result = Double.valueOf(str);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 創造MyGpsSatellite物件 
	 * 
	 * @param strAzi Azimuth value
	 * @param strElv  Elevation value
	 * @param strSnr  SNR value
	 * @param strGpsSv  GPS satellite number
	 * @param isUsedInFix GPS satellite is used in positioning
	 * @return MyGpsSatellite object
	 */
	private static MyGpsSatellite createMyGpsSatellite(
			String strSnr, String strElv, String strAzi, 
			String strGpsSv, boolean isUsedInFix) {
		float snr = parsingFloat(strSnr);	
		float elv = parsingFloat(strElv);
		float azi = parsingFloat(strAzi);		
		int gpsSv = parsingInt(strGpsSv);
		
		MyGpsSatellite myGps = new MyGpsSatellite(gpsSv, snr, elv, azi, isUsedInFix);
		
		return myGps;
	}
	
	private static float parsingFloat(String str) {
		float result = 0.0f;
		try {
			result = Float.valueOf(str);
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean hasFixed() {
		return bFixed;
	}


	static class NmeaDebugWriter {
		static FileWriter mDebugFileWriter;
		
		/**
		 * Opens the log writer lazily, and only once. Failures are ignored, which leaves the field
		 * null.
		 */
		public static void createWriter() {
			if(null == mDebugFileWriter) {
				try {
					mDebugFileWriter = new FileWriter(
							NmeaDebugWriter.createLogFile());
				} catch (Exception e) {}
			}
		}
		
		/**
		 * Builds a log file named with the current time. It returns the File even if creating it
		 * failed, and returns null if an exception occurs before the name is built.
		 */
		public static File createLogFile() {
			File filePath = null;
			try {
				long time = Utility.getCurrentTimeMillis();

				String path = "/mnt/sdcard/naviking_nmea_log/";
				File file = new File(path);
				file.mkdir();
				filePath = new File(path + "NMEA_LOG_" + time + ".nmea");

				if (!filePath.exists())
					filePath.createNewFile();
			} catch (Exception e) {}
			
			return filePath;
		}
		
		/**
		 * Each sentence is written as-is, with no separator added, and write errors are ignored.
		 */
		public static void writeLog(String str) {
			if (str != null) {
				if (null == mDebugFileWriter)
					createWriter();
				try {
					mDebugFileWriter.write(str);
				} catch (Exception e) {}
			}
		}
		
		public static void closeWirter() {
			if (mDebugFileWriter != null) {
				try {
					mDebugFileWriter.close();
				} catch (Exception e) {}
			}
		}
	}

	static class Helper {
		/**
		 * Accepts only these five GP-talker sentence types: "$GNRMC" returns false.
		 */
		public static boolean isNmeaString(String nmea) {
			String[] nmeaFormats = new String[] {"$GPGGA", "$GPGSA",
					"$GPRMC", "$GPVTG", "$GPGSV" };

			if (nmea != null && nmea.length() > 0) {
				for (String format : nmeaFormats)
					if (nmea.startsWith(format))
						return true;
			}

			return false;
		}

		/**
		 * Compares two IDs as integers, so "07" matches "7". Empty, null or non-numeric input
		 * gives false.
		 */
		private static boolean isMatch(String a, String b) {
			try {
				return ( a != null && a.length() > 0 &&
						b != null && b.length() > 0 &&
						Integer.parseInt(a) == Integer.parseInt(b) );
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		/**
		 * converts coordinates from a DMS format to a Degree format.
		 * 
		 * @param DMSString
		 *            Coordinates in a DMS format.
		 * @param Ref
		 *            Longitude and latitude reference indicators (E, W, N, S).
		 * @return The conversion result.
		 */
		public static double DMSStr2Coordinates(String DMSString, String Ref) {
			int Degree, Min;
			double Dummy, Sec, ret;

			// Input is ddmm.mmmm: 2503.5000 gives Degree 25, Min 3, Sec 0.5, and a result of 25 +
			// 3/60 + 0.5/60, about 25.0583.
			Dummy = Double.parseDouble(DMSString);
			Degree = (int) (Dummy / 100);
			Min = (int) (((Dummy) - Degree * 100));
			Sec = Dummy - Degree * 100 - Min;
			ret = Degree + Min / 60.0 + Sec / 60.0;
			// W and S references make the result negative.
			if (Ref.indexOf("W") > -1 || Ref.indexOf("S") > -1)
				ret = 0.0 - ret;
			return ret;
		}
	}
}
