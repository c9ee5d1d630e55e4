/*
 * Reads the "result" string from the first response element and exposes it through
 * getVerifyNumber; either constructor hands its input to the base class.
 */
package com.tortafen.model.webdata.response;

import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceActiveStateWebResult extends WebResultAbstract {
	
	String mResult;

	public CheckDeviceActiveStateWebResult(String jsonData) {
		super(jsonData);
	}

	public CheckDeviceActiveStateWebResult(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// An empty array or a missing "result" key throws JSONException, which is printed and
			// leaves mResult null.
			JSONObject jsonObject = _jsonResult.getJSONObject(0);
			mResult = jsonObject.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVerifyNumber(){
		return mResult;
	}
}
