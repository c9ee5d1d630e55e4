/*
 * Wraps a server reply through WebResultAbstract and exposes its inherited error code; parsingData
 * reads no fields.
 */
package com.tortafen.model;

import org.json.JSONArray;

public class InsertNaviKingTrackingResult extends WebResultAbstract{
	
	private final String TAG = "InsertNaviKingTrackingResult";

	
	public InsertNaviKingTrackingResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}
	
	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		
	}

}
