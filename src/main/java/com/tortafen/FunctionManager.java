/*
 * Static feature switches that all start false. Intersection hints are hard-wired off, and
 * openNmeaLog is the only code here that turns a flag on at runtime. The flags are plain mutable
 * statics.
 */
package com.tortafen;

public class FunctionManager
{
	public static boolean isUsingIntersectionHint(){
		return false;
	}
	public static boolean IS_USING_BACKGROUND_IMAGE_AT_POIINFO = false;
	public static boolean IS_USING_STRICT_MODE = false;
	public static boolean IS_USING_VIBRATOR = false;
	public static boolean IS_USING_NAVI_SERVICE = false;
	public static boolean IS_AUTO_HIDE_NAVIGATION_BAR = false;
	public static boolean IS_NMEA_LOG_OPEN = false;
	public static boolean IS_USING_LOCAL_BITMAP_COPY = false;
	public static boolean IS_USING_SORT_POI = false;


	public static class Navi {

		public static boolean IS_HIDE_TOP_GUIDE_PANEL = false;
		public static boolean IS_HIDE_SYSTEM_BAR = false;
	}

	public static void openNmeaLog(){
		IS_NMEA_LOG_OPEN = true;
	}
}
