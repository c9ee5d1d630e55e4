/*
 * Collects the JSON objects of a plan-detail response into mPlansDetail. Both lists are replaced
 * by new empty lists at the start of each parse, so a null or empty response leaves empty lists
 * rather than null.
 */
package com.tortafen.model;

import com.tortafen.utility.DebugHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlanDetailResult extends WebResultAbstract{
	private ArrayList<JSONObject> mPlansDetail;
	private ArrayList<JSONObject> mPoiOfDaysInPlan;
	private final String TAG = "TripCommonGetPlanListResult";
	private JSONArray mTags;
	public String mName;
	public String mUserId;
	public String mUserName;
	public int mCopies;
	public int mViews;
	public String mMemoDescribe;
	public String mPlanid;
	public int mHost;
	public int mUpdateTime;
	public boolean mHasCp;
	public String mUserImage;
	public int mDfaysOfplan;
	public int mStatus;
	
	public GetPlanDetailResult(String jsonData) {
		super(jsonData);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public ArrayList<JSONObject> getPlansDetail() {
		return mPlansDetail;
	}
	
	public ArrayList<JSONObject> getDetailPoiOfDaysInPlan(){
		return mPoiOfDaysInPlan;
	}	

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {	
			mPoiOfDaysInPlan = new ArrayList<JSONObject>();	
			mPlansDetail = new ArrayList<JSONObject>();
			//if json not '[]'
			if(_jsonResult != null && _jsonResult.getJSONObject(0) != null){
				if(_jsonResult.getJSONObject(0).equals("[]")){
					DebugHelper.debugLog(TAG, "output_data is null");
					return;				
				}
			}
			else{
				DebugHelper.debugLog(TAG, "output_data is null");
				return;
			}
					
	        for (int i = 0; i < _jsonResult.length(); i++) {
	        	// Each non-null element is added in array order. A non-object element throws and
	        	// ends the loop, keeping the objects added so far.
	        	if(_jsonResult.getJSONObject(i) != null){
	        		mPlansDetail.add(_jsonResult.getJSONObject(i));        				                
	        	}
	        }     
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
