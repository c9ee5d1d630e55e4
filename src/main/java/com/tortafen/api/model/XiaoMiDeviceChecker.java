package com.tortafen.api.model;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device is made by Xiaomi, whose launcher needs a new task to restart the app.
 */
public class XiaoMiDeviceChecker {

	public static boolean IsXiaoMiDevice(Context context) {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
