/*
 * Parses the reply to a plan-delete request. parsingData keeps the del_error array from the first
 * output_data element, and getFailIds extracts from it the ids of plans that failed to delete.
 */
package com.tortafen.model;

import com.tortafen.utility.DebugHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TripDeleetePlanResult extends WebResultAbstract{
	private final String TAG = "TripDeleetePlanResult";
	private JSONArray mDeleteFailData;
	private ArrayList<String> mFailIds;
	
	public TripDeleetePlanResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode(){
		return mErrorCode;
	}
	
	public JSONArray getDeletePlanFailData(){
		return mDeleteFailData;
	}
	
	/**
	 * Rebuilds the list on every call and skips entries without error_planid. Example: del_error
	 * [{"error_planid":"a"},{}] gives ["a"]. When there is no del_error, the list is empty.
	 */
	public ArrayList<String> getFailIds(){
		String id ="";
		mFailIds = new ArrayList<String>();
		if ( mDeleteFailData != null ){
			for ( int i = 0 ; i < mDeleteFailData.length(); ++i ){
				try {
					if ( !mDeleteFailData.getJSONObject(i).isNull("error_planid") ){
						id = mDeleteFailData.getJSONObject(i).getString("error_planid");
						mFailIds.add(id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mFailIds;
	}
	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			if ( _jsonResult != null && _jsonResult.getJSONObject(0)!=null ){
				// When del_error is absent, mDeleteFailData stays null.
				if ( !_jsonResult.getJSONObject(0).isNull("del_error") ){
					mDeleteFailData = _jsonResult.getJSONObject(0).getJSONArray("del_error");
					DebugHelper.debugLog(TAG, "mDeleteFailData result:\n"+ mDeleteFailData.toString());
				}
			}else {
				DebugHelper.debugLog(TAG, "output_data is null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
