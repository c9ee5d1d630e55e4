/*
 * Per-area debug switches plus log and toast helpers that are gated twice: output appears only
 * when DebugHelper.checkOpen() is true and the caller passes a true area flag, for example
 * logD(DebugLog.VR, tag, msg).
 */
package com.tortafen.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugLog {
	
	/**
	 * Each switch is computed once at class initialization and stays writable at run time. Turning
	 * one on has an effect only while checkOpen() is also true.
	 */
	public static boolean VR = DebugHelper.checkOpen()? false : false;
	public static boolean VR_DATA = DebugHelper.checkOpen()? false : false;
	public static boolean MARKET_BILLING_N5 = DebugHelper.checkOpen()? false : false;	
	public static boolean HISTORY = DebugHelper.checkOpen()? false : false;
	public static boolean TRIP_HISTORY = DebugHelper.checkOpen()? false : false;
	public static boolean MATSU_LICENSE = DebugHelper.checkOpen()? false : false;
	public static boolean OPENING_ACTIVITY = DebugHelper.checkOpen()? false : false;	
	public static boolean CALCULATE_DRIVE_DISTANCE = DebugHelper.checkOpen()? false : false;
	public static boolean OFFICIAL_N5 = DebugHelper.checkOpen()? false : false;
	public static boolean N3_DATA_DIRECTORY_HELPER = DebugHelper.checkOpen()? false : false;
	public static boolean NAVIKING_TRACKING = DebugHelper.checkOpen()? false : false;
	public static boolean CHT_4GPASS = DebugHelper.checkOpen()? false : false;
	public static boolean MY_LOCATION_MANAGER = DebugHelper.checkOpen()? false : false;
	public static boolean FAVORITE = DebugHelper.checkOpen()? false : false;
	public static boolean RECORD_GPS_LOG = DebugHelper.checkOpen()? false : false;
	public static boolean DOWNLOAD_SERVICE = DebugHelper.checkOpen()? false : false;
	
	
	public static void logD(boolean Debug, String TAG, String message){
		// A null tag or message returns without logging.
		if(TAG==null || message==null) return;
		
		if(DebugHelper.checkOpen() && Debug){
			Log.d(TAG, message);	
		}
	}
	
	public static void toast(Context ctx, boolean Debug, String message){
		// A null context or message returns silently. Toasts must be shown from a thread with a
		// Looper, normally the main thread.
		if(ctx==null || message==null) return;
		
		if(DebugHelper.checkOpen() && Debug){
			// The prefix marks the toast as diagnostic output.
			showToast(ctx, "[Debug] " + message);	
		}
	}
	
	private static void showToast(Context ctx, String message){
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

}
