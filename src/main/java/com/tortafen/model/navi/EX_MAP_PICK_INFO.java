/*
 * Extends the engine's map-pick result with codes for what a click hit (POI, road or plain
 * coordinate) and a listener interface for reporting clicks.
 */
package com.tortafen.model.navi;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

public class EX_MAP_PICK_INFO extends MAP_PICK_INFO{
	public final static int MAP_CLICK_RETURN_TYPE_POI  = 0;
	public final static int MAP_CLICK_RETURN_TYPE_ROAD = 1;
	public final static int MAP_CLICK_RETURN_TYPE_COODRINATION = 2;
	
	
	/**
	 * One reset callback plus three callbacks that carry the pick result: one for the map, and one
	 * each for POI clicks and address or road clicks.
	 */
	public interface MapPickListenser{
		public void initWhileOnMapClick();
		public void updateMapByPickInfo(MAP_PICK_INFO pickInfo);
		public void updateUiWhileClickOnPoi(MAP_PICK_INFO pickInfo);
		public void updateUiWhileClickOnAddressOrRoad(MAP_PICK_INFO pickInfo);
	}
}
