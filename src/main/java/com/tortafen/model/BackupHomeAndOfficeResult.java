package com.tortafen.model;

import org.json.JSONArray;

/**
 * Answer of the home and office upload and download: [{"Address":{"Home":…,"Company":…}}].
 */
public class BackupHomeAndOfficeResult extends WebResultAbstract {

	JSONArray mOutputData;

	public BackupHomeAndOfficeResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public JSONArray getJSONArrayResult() {
		return mOutputData;
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		mOutputData = jsonResult;
	}
}
