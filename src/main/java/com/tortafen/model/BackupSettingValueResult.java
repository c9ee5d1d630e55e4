package com.tortafen.model;

import org.json.JSONArray;

/**
 * Answer of the settings upload and download: output_data is the stored settings record.
 */
public class BackupSettingValueResult extends WebResultAbstract {

	JSONArray mOutputData;

	public BackupSettingValueResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public JSONArray getOutputDataResult() {
		return mOutputData;
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		mOutputData = jsonResult;
	}
}
