/*
 * Copies each object of a plan-list response into mPlansData, in array order, for getPlanList.
 */
package com.tortafen.model;

import com.tortafen.utility.DebugHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlanListResult extends WebResultAbstract{
	private ArrayList<JSONObject> mPlansData;
	private final String TAG = "GetPlanListResult";
	
	public GetPlanListResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public ArrayList<JSONObject> getPlanList() {
		return mPlansData;
	}	

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {	
			// A null or empty array only logs, leaving mPlansData null or at its earlier value. A
			// non-object element ends parsing with a partial list.
			if(_jsonResult != null && _jsonResult.length() > 0){
				mPlansData = new ArrayList<JSONObject>();
		        for (int i = 0; i < _jsonResult.length(); i++) {
		            mPlansData.add(_jsonResult.getJSONObject(i));
		        }
		        
			}
			else{
				DebugHelper.debugLog(TAG, "output_data is null");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
