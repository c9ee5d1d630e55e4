package com.tortafen.ads.model;

import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;

/**
 * Answer of the impression, click and skip uploads: only its code.
 */
public class UploadAdImpressionResult extends WebResultAbstract {

	public UploadAdImpressionResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
	}

	public int getOutputCode() {
		return mErrorCode;
	}
}
