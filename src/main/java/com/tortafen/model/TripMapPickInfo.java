/*
 * Extends the engine's map pick record with the selected POI index and the plan day. An instance
 * either starts empty or copies an existing pick.
 */
package com.tortafen.model;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

public class TripMapPickInfo extends MAP_PICK_INFO{
	public int selectedPoiIndex;
	public int selectedDay;
	
	public TripMapPickInfo(){
		super.init();
		selectedPoiIndex = 0;
		selectedDay = 0;
	}
	
	public TripMapPickInfo(MAP_PICK_INFO mpaPickInfo){
		this.info_type = mpaPickInfo.info_type;
		this.map_x = mpaPickInfo.map_x;
		this.map_y = mpaPickInfo.map_y;
		this.map_idx = mpaPickInfo.map_idx;
		this.link_idx = mpaPickInfo.link_idx;
		this.lat = mpaPickInfo.lat;
		this.lon = mpaPickInfo.lon;

	    this.info_type = mpaPickInfo.info_type;		
		this.poi_idx = mpaPickInfo.poi_idx;
		this.name = mpaPickInfo.name;
		
		// A copied pick starts with no POI selected (-1), unlike the empty constructor, which uses
		// 0.
		selectedPoiIndex = -1;
		selectedDay = 0;
	}
}
