/*
 * Reads the "GetIntro" string from the first object of the reply array and returns it through
 * getInfoUrl.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroResult extends WebResultAbstract {

	String mGetInfoUrl;
	
	
	public IntroResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		JSONObject jsonResult;
		try {
			// An empty array or a missing key throws JSONException, which is caught, so
			// mGetInfoUrl stays null.
			jsonResult = _jsonResult.getJSONObject(0);
			mGetInfoUrl = jsonResult.getString("GetIntro");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getInfoUrl(){
		return mGetInfoUrl;
	}
}
