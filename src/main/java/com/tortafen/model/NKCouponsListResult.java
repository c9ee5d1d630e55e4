/*
 * Turns a JSON array of coupon-list entries into one NKCouponsListData object, which
 * getNKCouponData returns afterwards. Each element must carry all six keys: couponid, endtime,
 * releasetime, activetime, btn_msg and btn_type.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NKCouponsListResult extends WebResultAbstract {

	NKCouponsListData mNKCouponsListData;

    public NKCouponsListResult(JSONObject jsonData) {
 	   super(jsonData);
    }
    
    public NKCouponsListResult(String jsonData) {
    	super(jsonData);
    }
    
	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Each element replaces mNKCouponsListData, so only the last complete entry is kept,
			// and an empty array leaves it null. A missing or mistyped key throws, which ends the
			// loop and keeps whatever entry was stored before.
			for(int i=0;i<_jsonResult.length();i++){
		    	JSONObject jsonObject = _jsonResult.getJSONObject(i);
		    	
		    	int couponId = jsonObject.getInt("couponid");

		    	double endTime = jsonObject.getDouble("endtime");
		    	double releaseTime = jsonObject.getDouble("releasetime");
		    	double activeTime = jsonObject.getDouble("activetime");
		    	String btnMsg = jsonObject.getString("btn_msg");
		    	int btnType = jsonObject.getInt("btn_type");
		    	mNKCouponsListData = new NKCouponsListData(couponId, endTime, releaseTime, activeTime, btnMsg, btnType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NKCouponsListData getNKCouponData() {
		return mNKCouponsListData;
	}

}
