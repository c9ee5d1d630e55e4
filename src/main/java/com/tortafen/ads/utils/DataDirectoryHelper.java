package com.tortafen.ads.utils;

import android.content.Context;

import com.tortafen.utility.StoragePathHelper;

import java.io.File;

public class DataDirectoryHelper {

	/**
	 * The folder of the downloaded ads (<adId>.mp4), made when missing; it ends with a separator.
	 */
	public static String getADPath(Context context) {
		File folder = new File(StoragePathHelper.getCompatStorageDirPath(context), "ad");
		folder.mkdirs();
		return folder.getAbsolutePath() + File.separator;
	}
}
