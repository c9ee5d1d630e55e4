/*
 * Gates debug logging and toasts behind static developer flags. debugLog and debugToast drop null
 * arguments and otherwise act only while checkOpen is true; checkDeveloperNetwork needs both
 * flags.
 */
package com.tortafen.ads.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugHelper {

    static String TAG = "DebugHelper";

    //是否打开印log模式
    private static boolean bDeveloperMode = false;

    //是否打開印log網路介面模式
    private static boolean bDeveloperNetwork = false;

    public static boolean checkOpen() {
        return bDeveloperMode;
    }

    public static boolean checkDeveloperNetwork() {
        return checkOpen() && bDeveloperNetwork;
    }

    /**
     * Adds a per-call switch in front of the global one: output needs both isDebug and the
     * developer flag.
     */
    public static void debugLog(boolean isDebug, String TAG, String message) {
        if (isDebug) {
            DebugHelper.debugLog(TAG, message);
        }
    }

    public static void debugLog(String TAG, String message) {
        if (TAG == null || message == null) {
            return;
        }
        if (checkOpen()) {
            Log.d(TAG, message);
        }
    }

    public static void debugToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        if (checkOpen()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
