package com.tortafen.model.json;

import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FavoriteHelper;

/**
 * The favourites services of a member; mService selects the input_datas content.
 */
public class FavoriteBackupInfo extends WebPostImpl {
	public static final String TAG = "FavoriteBackupInfo";
	public static final int UPLOAD_FAVORITES = 0;
	public static final int DOWNLOAD_FAVORITES = 1;
	public static final int CHECK_LAST_FAVORITES = 2;

	int mService;
	String[] mParameter;

	/**
	 * For UPLOAD_FAVORITES, PARAMETERS[0] is the favourites array text; the others take none.
	 */
	public FavoriteBackupInfo(String PASS_CODE, int SERVICE_ID, String[] PARAMETERS) {
		mPassCode = PASS_CODE;
		mService = SERVICE_ID;
		mParameter = PARAMETERS;
	}

	@Override
	public String getJSONResult() {
		// The upload carries the local edit time, which the server hands back as the last
		// upload time; equal times then mean both sides hold the same list.
		String result = mService == UPLOAD_FAVORITES
				? toJSONResult("Favorites", mParameter[0], "lastuploadtime", FavoriteHelper.SyncTime.getLastUpdateClientTime())
				: toJSONResult();
		DebugHelper.debugLog(TAG, result);
		return result;
	}
}
