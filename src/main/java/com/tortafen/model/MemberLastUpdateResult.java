/*
 * Reads a server's last upload time and favorite count from the first object of a reply array.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberLastUpdateResult extends WebResultAbstract {

	private long mLastUploadTime;
	private int mCount;

	public MemberLastUpdateResult(String jsonData) {
		super(jsonData);
	}
	
	public MemberLastUpdateResult(JSONArray jsonArray){
		// Passes a fixed reply text with output_code 1 and one entry with an empty code to the
		// base class, then parses the given array directly.
		super("{\"output_code\":1,\"output_data\":[{\"code\":\"\"}]}");
		parsingData(jsonArray);
	}
	
	
	public int getServerFavCount(){
		return mCount;
	}
	
	public long getLastUploadTime() {
		return mLastUploadTime;
	}

	public int getErrorCode(){
		return mErrorCode;
	}

	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		JSONObject jsonResult;
		
		try {
			jsonResult = _jsonResult.getJSONObject(0);
									
			// A missing or null key leaves its field at 0; an empty array throws JSONException,
			// which is caught.
			if(!jsonResult.isNull("lastuploadtime")){
				mLastUploadTime = jsonResult.getLong("lastuploadtime");				
			}
			
			if(!jsonResult.isNull("count")){
				mCount = jsonResult.getInt("count");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}	
}
