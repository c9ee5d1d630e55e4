/*
 * Pairs a road ID with a speed, built from two ints or from the JSON keys "RoadID" and "Speed";
 * updateSpeed changes the speed later, and the road ID has no setter.
 */
package com.tortafen.model.tmc;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRoadSpeed {
	
	int mRoadId = 0;
	int mSpeed = 0;
	
	public ViewRoadSpeed(int ROAD_ID, int SPEED) {
		this.mRoadId = ROAD_ID;  
		this.mSpeed = SPEED;
	}
	
	public ViewRoadSpeed(JSONObject jsObject) throws JSONException{
		this.mRoadId = jsObject.getInt("RoadID");
		this.mSpeed = jsObject.getInt("Speed");
	}

	// accessor
	public int getRoadId(){
		return this.mRoadId;
	}
	
	public int getSpeed(){
		return this.mSpeed;
	}
	
	public void updateSpeed(int speed){
		this.mSpeed = speed;
	}
}
