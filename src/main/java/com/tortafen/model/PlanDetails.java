/*
 * Models a trip plan: its header fields, its tag objects and its POI objects, read from JSON and
 * written back to JSON. POIs are stored as raw JSON objects and become TripPoiDetail objects,
 * grouped by day, only when getAllOfDailyPoisData is called. The no-argument constructor fills
 * defaults through initValue. The JSON constructor leaves absent keys at Java defaults, so strings
 * are null and numbers are 0.
 */
package com.tortafen.model;

import com.tortafen.utility.TripManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PlanDetails {

	public int mHost;
	public String mName;
	public String mPlanid;
	public String mUserName;
	public String mUserId;
	public int mDfaysOfplan;
	public String mUpdateTime;
	public int mUpdateTimeUtc;
	public String mMemoDescribe;
	public int mViews;
	public int mCopies;
	public boolean mHasCp;
	public int mStatus;
	public String mLocalkingUrl;
	public String mUserImage;
	
	public ArrayList<JSONObject> mTagsData;
	public ArrayList<JSONObject> mPoisData;
	
	public ArrayList<ArrayList<TripPoiDetail>> mAllDailyPlan;
	
	public PlanDetails() {
		initValue();
	}
	
	public PlanDetails(JSONObject jsonObj) {
		// Calls Object's constructor, not initValue, so absent keys leave strings null, numbers 0
		// and both lists null.
		super();
		
		try {
				if(!jsonObj.isNull("host")) mHost = jsonObj.getInt("host");
				if(!jsonObj.isNull("name")) mName = jsonObj.getString("name");
				if(!jsonObj.isNull("planid")) mPlanid = jsonObj.getString("planid");
				if(!jsonObj.isNull("username")) mUserName = jsonObj.getString("username");
				if(!jsonObj.isNull("userid")) mUserId = jsonObj.getString("userid");
				if(!jsonObj.isNull("days")) mDfaysOfplan = jsonObj.getInt("days");
				if(!jsonObj.isNull("updatetime")) mUpdateTime = jsonObj.getString("updatetime");
				if(!jsonObj.isNull("updatetime_utc")) mUpdateTimeUtc = jsonObj.getInt("updatetime_utc");
				if(!jsonObj.isNull("desc")) mMemoDescribe = jsonObj.getString("desc");
				if(!jsonObj.isNull("views")) mViews = jsonObj.getInt("views");
				if(!jsonObj.isNull("copdies")) mCopies = jsonObj.getInt("copdies");
				// Any value other than 1, such as 2, gives false.
				if(!jsonObj.isNull("havecp")) mHasCp = jsonObj.getInt("havecp") == 1?true:false;
				if(!jsonObj.isNull("status")) mStatus = jsonObj.getInt("status");
				if(!jsonObj.isNull("userimage")) mUserImage = jsonObj.getString("userimage");
				if(!jsonObj.isNull("planshare")) mLocalkingUrl = jsonObj.getString("planshare");
				
				if(!jsonObj.isNull("pois")){
					// getString returns a JSON array's text, so "pois" works whether the value is
					// an array or a string holding one. toJSONString writes it as such a string.
					JSONArray poiRawData = new JSONArray(jsonObj.getString("pois"));
					mPoisData = new ArrayList<JSONObject>();
					for(int i = 0 ; i< poiRawData.length() ; i++){
						JSONObject json = poiRawData.getJSONObject(i);
						mPoisData.add(json);
					}
					
				}
				
				if(!jsonObj.isNull("tags")){
					JSONArray tagRawData = new JSONArray(jsonObj.getString("tags"));
					mTagsData = new ArrayList<JSONObject>();
					for(int i = 0 ; i<tagRawData.length() ; i++){
						mTagsData.add(tagRawData.getJSONObject(i));
					}
				}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when there are no POIs; otherwise returns one list per day.
	 */
	public ArrayList<ArrayList<TripPoiDetail>> getAllOfDailyPoisData(){
		
		if(mPoisData == null || mPoisData.size() == 0)
			return null;
		
		mAllDailyPlan = new ArrayList<ArrayList<TripPoiDetail>>();
		
		// A day count of 0 is treated as one day, and that value is written back to the field.
		if (mDfaysOfplan == 0)
			mDfaysOfplan = 1;
		
		// Each day re-parses every POI, so the work grows with days times POIs. Example: two days
		// with POIs on days 1, 2 and 1 gives [[first, third], [second]]. A POI whose day falls
		// outside 1..days appears in no list.
		for(int dayIndex = 1 ; dayIndex <= mDfaysOfplan ; dayIndex++){
			
			ArrayList<TripPoiDetail> dailyPlan = new ArrayList<TripPoiDetail>();
			
			for(JSONObject jsonObj : mPoisData){
				
				TripPoiDetail poiDetail = new TripPoiDetail(jsonObj);
			
				if(poiDetail.mDayInPlan == dayIndex)
					dailyPlan.add(poiDetail);

			}
			
			mAllDailyPlan.add(dailyPlan);
			
		}
		
		return mAllDailyPlan;
		
	}
	
	/**
	 * Shallow copy: the list is new but the JSONObjects are shared with the caller. A null
	 * argument throws NullPointerException.
	 */
	public void setPoisData(ArrayList<JSONObject> pois) {
		
		this.mPoisData = new ArrayList<JSONObject>();
		
		for(JSONObject poi : pois) {
			this.mPoisData.add(poi);
		}
		
	}
	
	void initValue(){
		mHost = 1;
		mName = "";
		mPlanid = "";
		mUserName = "";
		mUserId = "";
		mDfaysOfplan = 1;
		mUpdateTime = "";
		mUpdateTimeUtc = 0;
		mMemoDescribe = "";
		mViews = 0;
		mCopies = 0;
		mHasCp = false;
		// New plans start with TripManager's open status. The JSON constructor leaves status at 0
		// when the key is absent.
		mStatus = TripManager.TRIP_STATUS_OPEN;
		mLocalkingUrl = "";
		mUserImage = "";
		
		mTagsData = new ArrayList<JSONObject>();
		mPoisData = new ArrayList<JSONObject>();
		
	}
	
	/**
	 * Tags and POIs are written as JSON array text inside string values, which the JSON
	 * constructor parses again. A JSONException is only logged.
	 */
	public String toJSONString(){
		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();
			jsonText.key("host").value(mHost);
			jsonText.key("name").value(mName);
			jsonText.key("planid").value(mPlanid);
			jsonText.key("username").value(mUserName);
			jsonText.key("userid").value(mUserId);
			jsonText.key("days").value(mDfaysOfplan);
			jsonText.key("updatetime").value(mUpdateTime);
			jsonText.key("updatetime_utc").value(mUpdateTimeUtc);
			jsonText.key("desc").value(mMemoDescribe);
			jsonText.key("views").value(mViews);
			jsonText.key("copdies").value(mCopies);
			jsonText.key("havecp").value(mHasCp ? 1 : 0);
			jsonText.key("status").value(mStatus);
			jsonText.key("planshare").value(mLocalkingUrl);
			jsonText.key("tags").value(getJsonArryString(mTagsData));
			jsonText.key("pois").value(getJsonArryString(mPoisData));
			jsonText.key("tags").value(getJsonArryString(mTagsData));
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonText.toString();
	}
	
	/**
	 * A null list gives an empty array. Each object is put as-is, and the array is returned as text.
	 */
	String getJsonArryString(ArrayList<JSONObject> mPoisData){
		JSONArray jSonArray = new JSONArray();
		
		if(mPoisData != null){
			for(JSONObject obj : mPoisData){
				jSonArray.put(obj);
			}
		}
		return jSonArray.toString();
	}

}
