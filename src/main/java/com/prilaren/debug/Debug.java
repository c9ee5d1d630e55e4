/*
 * Static pass-throughs to android.util.Log at debug, info, warning and error level; the overload
 * taking a boolean logs only when it is true, so a class can switch its debug output with one
 * flag.
 */
package com.prilaren.debug;

import android.util.Log;

/**
 * Log calls of the voice classes.
 */
public class Debug {

	public static void d(boolean show, String tag, String msg) {
		if (show) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
