package com.tortafen.model;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

/**
 * <li>繼承自 map_pick_info，主要想要加上停車場連結的資訊 ( 有對應到某個 POI search，或是有對應到某個停車場資訊 )</li>
 * 
 */
public class ParkingMapPickInfo extends MAP_PICK_INFO {

	/**
	 * 處理一下原本的 super 初始化
	 */
	public ParkingMapPickInfo() {
		super.init();
		// The no-arg constructor starts at index 0, while the copying constructor uses -1.
		selectedPoiIndex = 0;
	}
	
	/**
	 * 將 MAP_PICK_INFO 內容轉換成 ParkingMapPickInfo 資料型態
	 */
	public ParkingMapPickInfo(MAP_PICK_INFO mpaPickInfo) {
		// Only the listed fields are copied, and init() is not called here. parkingInfo and
		// fareInfo stay null.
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
		
		this.selectedPoiIndex = -1;
	}
	
	/**
	 * 基本資訊
	 */
	public String parkingInfo;
	public String fareInfo;
	
	/**
	 * 這個點是來自 POI Search 的第幾個 poi
	 */
	public int selectedPoiIndex;
}
