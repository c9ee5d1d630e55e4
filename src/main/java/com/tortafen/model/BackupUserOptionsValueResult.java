/*
 * Keeps the first object of the answer and hands out each of its four parts as an array, never
 * null.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the after-login download, one array per part:
 * [{"Settings":[record],"HomeAndOffice":[{"Address":…}],"Favorite":[{"lastuploadtime","count"}],
 * "MemberTripList":[plan rows]}]. A missing part reads as an empty array.
 */
public class BackupUserOptionsValueResult extends WebResultAbstract {

	public static final String JSON_KEY_SETTINGS = "Settings";
	public static final String JSON_KEY_HOME_AND_OFFICE = "HomeAndOffice";
	public static final String JSON_KEY_FAVORITE = "Favorite";
	public static final String JSON_KEY_MEMBER_TRIP_LIST = "MemberTripList";

	JSONObject mOutputData;

	public BackupUserOptionsValueResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public JSONArray getSettingsResult() {
		return getPart(JSON_KEY_SETTINGS);
	}

	public JSONArray getHomeAndOfficeResult() {
		return getPart(JSON_KEY_HOME_AND_OFFICE);
	}

	public JSONArray getFavoriteResult() {
		return getPart(JSON_KEY_FAVORITE);
	}

	public JSONArray getMemberTripListResult() {
		return getPart(JSON_KEY_MEMBER_TRIP_LIST);
	}

	JSONArray getPart(String key) {
		// For example, an answer with no "Favorite" key makes getFavoriteResult return a new empty
		// array. A fresh array is built on each call.
		JSONArray part = mOutputData != null ? mOutputData.optJSONArray(key) : null;
		return part != null ? part : new JSONArray();
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		// Only the first element is kept. If it is not an object, mOutputData is null and every
		// part reads as empty.
		mOutputData = jsonResult.optJSONObject(0);
	}
}
