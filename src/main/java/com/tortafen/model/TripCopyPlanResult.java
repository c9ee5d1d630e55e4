/*
 * Parses the server reply to a plan-copy request. The base constructor reads output_code and hands
 * output_data to parsingData, which fills in the copied plan's id and its last update time.
 */
package com.tortafen.model;

import com.tortafen.utility.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class TripCopyPlanResult extends WebResultAbstract{
	private final String TAG = "TripCopyPlanResult";
	private String mPlanId;
	private int mUtcTime;
	
	public TripCopyPlanResult(String jsonData) {
		super(jsonData);
	}
	
	public int getErrorCode(){
		return mErrorCode;
	}

	public String getAddedSuccessPlanId(){
		return mPlanId;
	}
	
	public int getLastUpdateUtcTime(){
		return mUtcTime;
	}
	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Only the first element of output_data is read. An empty array throws JSONException,
			// which is caught and leaves the plan id null and the time 0.
			if ( _jsonResult != null && _jsonResult.getJSONObject(0)!=null ){
				if ( !_jsonResult.getJSONObject(0).isNull("planid") ){
					mPlanId = _jsonResult.getJSONObject(0).getString("planid");
				}

				if ( !_jsonResult.getJSONObject(0).isNull("updatetime_utc") ){
					mUtcTime = _jsonResult.getJSONObject(0).getInt("updatetime_utc");
				}
			}else {
				DebugHelper.debugLog(TAG, "output_data is null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
