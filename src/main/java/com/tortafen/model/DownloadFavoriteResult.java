/*
 * Reads a favorites download response: from the first array element it takes the nested
 * DownloadFavorites.Favorites array and the lastuploadtime value, and exposes both through
 * getters.
 */
package com.tortafen.model;

import android.util.Log;

import com.tortafen.utility.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFavoriteResult extends WebResultAbstract{

	long mLastUploadTime;
	JSONArray mDoownloadFavorites;
	private final String TAG = "DownloadFavoriteResult";
	
	public DownloadFavoriteResult(String jsonData) {
		super(jsonData);
		
	}

	public JSONArray getFavoriteArray(){
		return mDoownloadFavorites;
	}

	public long getLastUploadTime(){
		return mLastUploadTime;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		// An empty array only logs, and only when debug output is open; the favorites stay null
		// and the time stays 0.
		if(_jsonResult.length() == 0){
			if(DebugHelper.checkOpen()){
				Log.i(TAG, "_jsonResult == null");
			}
		}
		else{	
			try {
					JSONObject jsonOutputResult = _jsonResult.getJSONObject(0);
					
					if(!jsonOutputResult.isNull("DownloadFavorites")){
						
						JSONObject downloadFavoriteJSONObj = jsonOutputResult.getJSONObject("DownloadFavorites");
						if(!downloadFavoriteJSONObj.isNull("Favorites")){
							// Favorites is read as text and parsed again, so a missing
							// DownloadFavorites or Favorites entry leaves the array null.
							mDoownloadFavorites = new JSONArray(downloadFavoriteJSONObj.getString("Favorites"));
						}
					}
					
					JSONObject jsonResult = _jsonResult.getJSONObject(0);
					// Read separately from the favorites block, so the time is still set when
					// favorites are absent.
					if(!jsonResult.isNull("lastuploadtime")){
						mLastUploadTime = jsonResult.getLong("lastuploadtime");
					
					}
					
					

			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
		
	}

}
