package com.tortafen.model.json;

import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FavoriteHelper;

import org.json.JSONException;
import org.json.JSONStringer;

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
		String result = null;
		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code"); jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();

			// The upload carries the local edit time, which the server hands back as the last
			// upload time; equal times then mean both sides hold the same list.
			if (mService == UPLOAD_FAVORITES) {
				jsonText.object();
				jsonText.key("Favorites"); jsonText.value(mParameter[0]);
				jsonText.key("lastuploadtime"); jsonText.value(FavoriteHelper.SyncTime.getLastUpdateClientTime());
				jsonText.endObject();
			}

			jsonText.endArray();
			jsonText.endObject();

			result = jsonText.toString();
			DebugHelper.debugLog(TAG, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
