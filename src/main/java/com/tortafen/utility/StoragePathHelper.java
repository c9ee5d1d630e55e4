/*
 * Resolves storage locations and caches them in static fields, so each is read once per process:
 * the SD card path list from a string-array resource, and the app-specific external files dirs
 * from ContextCompat with the cache dir as a fallback.
 */
package com.tortafen.utility;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.tortafen.samsung.R;

import java.io.File;

public class StoragePathHelper {
	private static final String TAG = "StoragePathHelper";
	public static boolean DEBUG = false;

	static String[] mSdCardData = null;
	static File[] mCompatExtDirs = null;

	public static String[] getSDCardList(Context context) {
		if (mSdCardData == null) {
			mSdCardData = context.getResources().getStringArray(
					R.array.sdcard_path);
		}
		return mSdCardData;
	}

	public static String getCompatStorageDirPath(Context context) {
		File compatStoragePath = null;
		
		createCompatExternalDirs(context);
		
		if (mCompatExtDirs != null && mCompatExtDirs.length > 0)
			compatStoragePath = mCompatExtDirs[0];
		
		return compatStoragePath.getAbsolutePath();
	}
	
	public static File[] createCompatExternalDirs(Context context) {
		if (mCompatExtDirs == null) {
			try {
				mCompatExtDirs = ContextCompat.getExternalFilesDirs(context, "");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// fall back to the cache dir when no external files dir is available
		if (mCompatExtDirs == null || mCompatExtDirs[0] == null) {
			File cacheDir = context.getCacheDir();
			mCompatExtDirs = new File[]{cacheDir};
		}
		return mCompatExtDirs;
	}

	public static File getExternalSdcardCompatDir(Context context) {
		File result = null;
		createCompatExternalDirs(context);
		// Index 0 is the primary dir and later entries are secondary volumes; after the cache-dir
		// fallback the array has one entry, so this returns null.
		if (mCompatExtDirs != null && mCompatExtDirs.length >= 2) {			
			result =  mCompatExtDirs[1];
		}
		return result;
	}
}
