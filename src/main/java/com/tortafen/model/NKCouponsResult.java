/*
 * Parses a JSON array of coupon records with code, endtime, btn_msg and btn_type into an
 * NKCouponsData, which getNKCouponsData exposes.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NKCouponsResult extends WebResultAbstract {

	NKCouponsData mNKCouponsData;

    public NKCouponsResult(JSONObject jsonData) {
 	   super(jsonData);
    }
    
    public NKCouponsResult(String jsonData) {
    	super(jsonData);
    }
    
	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Every element overwrites mNKCouponsData, so a three-element array leaves only the
			// third. An empty array leaves the field null. A JSONException partway through keeps
			// the last entry that was fully read.
			for(int i=0;i<_jsonResult.length();i++){
		    	JSONObject jsonObject = _jsonResult.getJSONObject(i);
		    	
		    	String code = jsonObject.getString("code");
		    	double endtime = jsonObject.getDouble("endtime");
		    	String btnMsg = jsonObject.getString("btn_msg");
		    	int btnType = jsonObject.getInt("btn_type");
		    	mNKCouponsData = new NKCouponsData(code, endtime, btnMsg, btnType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NKCouponsData getNKCouponsData() {
		return mNKCouponsData;
	}

}
