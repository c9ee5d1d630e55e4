package com.tortafen.utility.assets;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data files shipped in the app's assets.
 */
public class LocalDataHelper {

	/**
	 * The around-search categories, one kind2 per line:
	 * "kind1Index kind1Name kind2Index kind2Name kind3Codes" (read by KindManager).
	 */
	public static final String POI_AROUND_DATA_FILE = "poi_around_quick.txt";

	public static String getPoiAroundData(Activity activity) throws IOException {
		return readStringFromAssert(activity, POI_AROUND_DATA_FILE);
	}

	/**
	 * The whole asset file as UTF-8 text.
	 */
	public static String readStringFromAssert(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * How many entries the asset folder holds; 0 when it cannot be listed.
	 */
	public static int getFileFolderSize(Context context, String assetFolder) {
		try {
			String[] names = context.getAssets().list(assetFolder);
			return names != null ? names.length : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
