/*
 * Holds one plan's identifier and its ordered entries, built either empty with defaults or from a
 * JSON object.
 */
package com.tortafen.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPoiOfDaysInPlan {
	public String planId;
	public String titile;

	public int addedCount;
	public String date;	
	public String momoDescribe;
	public ArrayList<OrderInSequence> dailyPlan;
	
	public DetailPoiOfDaysInPlan(){
		planId = "";
		titile = "";
		addedCount = -1;
		date = "";
		momoDescribe = "";
		dailyPlan = new ArrayList<OrderInSequence>();
	}
	
	/**
	 * Only planId and dailyPlan are set here, and other fields keep Java defaults (null, 0) rather
	 * than the "" and -1 of the no-arg constructor. dailyPlan stays null without "plan_details".
	 */
	public DetailPoiOfDaysInPlan (JSONObject jsonObj){
		
		try {
			if(!jsonObj.isNull("planid")) planId = jsonObj.getString("planid");
			if(!jsonObj.isNull("plan_details")) {
				dailyPlan = new ArrayList<OrderInSequence>();
				// The value is read as text and parsed again into an array, and each element
				// becomes an OrderInSequence.
				JSONArray jsonArray = new JSONArray(jsonObj.getString("plan_details"));
				for(int i = 0; i < jsonArray.length(); i++){
					OrderInSequence dailyData = new OrderInSequence(jsonArray.getJSONObject(i)) ;
					dailyPlan.add(dailyData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
