/*
 * Parses the reply to a plan upload. The base constructor reads output_code and passes output_data
 * to parsingData, which stores the server-assigned plan id and the last update time.
 */
package com.tortafen.model;

import com.tortafen.utility.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class TripUploadPlanResult extends WebResultAbstract{
	private final String TAG = "TripUploadPlanResult";
	private String newPlanid;
	private int mUtcTime;
	
	public TripUploadPlanResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode(){
		return mErrorCode;
	}

	public String getNewPlanId(){
		return newPlanid;
	}
	
	public int getLastUpdateUtcTime(){
		return mUtcTime;
	}
	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		try {
			
			// Reads only the first output_data element. An empty array raises JSONException, which
			// is caught here and leaves the id null and the time 0.
			if ( _jsonResult != null && _jsonResult.getJSONObject(0)!=null ){
				if ( !_jsonResult.getJSONObject(0).isNull("planid") ){
					newPlanid = _jsonResult.getJSONObject(0).getString("planid");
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
