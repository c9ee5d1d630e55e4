/*
 * Extends the engine's ROUTE_ITEM with guidance extras: a CCTV URL, road kinds, a raw index range,
 * optional event data, and a TMC speed averaged over the road segments fed to it. The average
 * builds up over repeated setTmcSpeedAndRoadLengthWeigth calls and is read back with
 * getTmcSpeedWeight, where -1 means no data yet. Many setters and getters write straight through
 * to inherited fields such as image_id, dist_from_start and next_road_name.
 */
package com.tortafen.model;

import com.tortafen.model.tmc.DT_AccidentProne;
import com.tortafen.model.tmc.DT_CityCMS;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.samsung.R;

import java.util.ArrayList;

import kr.co.citus.engine.struct.RG_GUIDE_INFO;
import kr.co.citus.engine.struct.ROUTE_ITEM;

public class RouteItem extends ROUTE_ITEM implements Cloneable{

	String mCameraUrl = "";

	int mKwtRoadKind = -1;
	
	double mTmcRoadWeigth = -1 ;//-1:尚無值
	double mTotalRoadLength = -1;
	
	double mTmcNextRoadResultWeigth = -1;
	int mTmcNextRoadKindId = -1;
	
	private int mRawListIdxOfStart = 0;
	private int mRawListIdxOfEnd = 0;
	
	/**
	 * Narrows the return type to RouteItem so callers need no cast.
	 */
	@Override
	public RouteItem clone() throws CloneNotSupportedException {
		return (RouteItem)super.clone();
	}
	
	public void setCCTVUrl(String url){
		mCameraUrl = url;
	}
	
	public String getCCTVUrl(){
		return mCameraUrl ;
	}
	
	public void setTurnResId(int turnResId){
		image_id = turnResId;
	}
	
	
	/**
	 * Kinds 2 and 3 both map to the same rest-area arrow; any other kind leaves image_id
	 * unchanged.
	 */
	public void setTurnResIdByKind(int kind){
		switch(kind){
		case 0:
			image_id = R.drawable.arrow_hi_junction;
			break;
		case 1:
			image_id = R.drawable.arrow_hi_junction_system;
			break;
		case 2:
			image_id = R.drawable.arrow_hi_rest;
			break;
		case 3:
			image_id = R.drawable.arrow_hi_rest;
			break;
		}
	}
	
	public void setDistance(int nearCrossDist){
		dist_from_start = nearCrossDist;
	}
	
	public void setPartIdx(int partIdx){
		this.part_idx = partIdx;
	}
	
	/**
	 * 輸入道路名稱
	 */
	public void setRoadNameByGuideInfo(int sndInfoCode,RG_GUIDE_INFO  routeGuideInfo){
		
		// An empty name is filled in this order: "目的地" (destination) for code 8, "經由地" (waypoint)
		// for code 7, otherwise "一般道路" (ordinary road). The passed RG_GUIDE_INFO is changed as
		// well as this item.
		if(sndInfoCode == 8 && (routeGuideInfo.rname == null||routeGuideInfo.rname.length() == 0)){
			routeGuideInfo.rname = "目的地";
		}
		if(sndInfoCode == 7 && (routeGuideInfo.rname == null||routeGuideInfo.rname.length() == 0)){
			routeGuideInfo.rname = "經由地";
		}
		
		if(routeGuideInfo.rname == null||routeGuideInfo.rname.length() == 0){
			routeGuideInfo.rname = "一般道路";
		}
		
		next_road_name = routeGuideInfo.rname; 
	}
	
	public void setRoadId(int roadId){
		this.road_id = roadId; 
	}

	public int getRoadId(){
		return road_id; 
	}

	public int getTurnResId(){
		return image_id;
	}
	/**得出與轉彎口距離
	 */
	public int getDistance(){
		return dist_from_start;
	}
	
	/**
	 * 返回道路名稱
	 */
	public CharSequence getRoadName() {
		return next_road_name;
	}
	
	public void setRoadName(String roadName) {
		this.next_road_name = roadName;
	}
	
	public void setX(int _x){
		this.xpos = _x;
	}
	
	public void setY(int _y) {
		this.ypos = _y;
	}
	
	public int getX(){
		return this.xpos ;
	}
	public int getY() {
		return this.ypos ;
	}
	
	/**
	 * @return Target Route Index at Main Index 
	 */
	public int getPartIdx(){
        return part_idx;
    }
	
	public void setTmcSpeedAndRoadLengthWeigth(int roadSpeed,double roadLength){
		// A speed or length of -1 skips the sample; the first valid sample turns both -1 sentinels
		// into 0 before adding.
		if(roadSpeed == -1 || roadLength == -1)return;
		if(mTmcRoadWeigth == -1)mTmcRoadWeigth = 0;
		if(mTotalRoadLength == -1)mTotalRoadLength = 0;
		// Example: speed 60 over length 100, then speed 30 over length 300, gives a weight of 6000
		// + 9000 = 15000 over a total length of 400.
		double weight = roadSpeed * roadLength;
		mTmcRoadWeigth += weight;
		mTotalRoadLength += roadLength;
	}
	
	public int getTmcSpeedWeight(){
		// Continuing the example, 15000 / 400 = 37.5 is truncated to 37. If only zero lengths were
		// added, 0/0 is NaN and the cast gives 0.
		return (mTmcRoadWeigth == -1||mTotalRoadLength == -1)?-1:(int)(mTmcRoadWeigth / mTotalRoadLength);
	}
	
	/**
	 * Replaces the stored values rather than accumulating them as the current-road weight does.
	 */
	public void setNextTmcSpeedWeight(double nextResultWeight,int roadKindId){
		mTmcNextRoadResultWeigth = nextResultWeight;
		mTmcNextRoadKindId = roadKindId; 
	}
	
	public int getTmcNextRoadKindId(){
		return mTmcNextRoadKindId;
	}
	
	public double getNextTmcSpeedWeight(){
		return mTmcNextRoadResultWeigth;
	}
	
	/**
	 * Builds an item carrying only a road id and a CCTV URL; all other fields keep their defaults.
	 */
	public static RouteItem createCCTVRouteItemByRoadIdAndCCTVUrl(int roadId,String cctvUrl){
		RouteItem item = new RouteItem();
		item.setCCTVUrl(cctvUrl);
		item.setRoadId(roadId);
		return item;
	}
	
	public void setKwtRoadKind(int kwtRoadId){
		mKwtRoadKind = kwtRoadId;
		
	}
	
	public int getKwtRoadKind(){
		return mKwtRoadKind;
	}
	
	/**
	 * Stores the indexes as given, with no check that start is not after end.
	 */
	public void setRawRange(int start,int end){
		mRawListIdxOfStart = start;
		mRawListIdxOfEnd = end;
	}
	
	public int getRawIdxOfStart(){
		return mRawListIdxOfStart;
	}
	
	public int getRawIdxOfEnd(){
		return mRawListIdxOfEnd;
	}
	
	
	@Override
	public String toString() {
		
		return "RouteItem:" + getRoadName() + ",RawIdx:[" + mRawListIdxOfStart + "-" + mRawListIdxOfEnd + "],Id:"
		+getRoadId() + ",TarIdx:" + getPartIdx() + ",Dist:" + getDistance() + ",Speed:" + getTmcSpeedWeight(); 
	}

    /**
     * 以下屬性用來代表事件資訊，沒有值代表不是事件
     */
    private DT_AccidentProne mAccidentProne;
	private DT_CityCMS mCityCms;
	private DT_CityEvent mCityEvent;
    private ArrayList<GetCCTVByRoadID> mCCTVLists;

	public DT_AccidentProne getAccidentProne() {
		return mAccidentProne;
	}

	public void setAccidentProne(DT_AccidentProne mAccidentProne) {
		this.mAccidentProne = mAccidentProne;
	}

	public DT_CityCMS getCityCms() {
		return mCityCms;
	}

	public void setCityCms(DT_CityCMS mCityCms) {
		this.mCityCms = mCityCms;
	}

    public DT_CityEvent getCityEvent() {
        return mCityEvent;
    }

    public void setCityEvent(DT_CityEvent mCityEvent) {
        this.mCityEvent = mCityEvent;
    }

	public ArrayList<GetCCTVByRoadID> getCCTVLists() {
		return mCCTVLists;
	}

	public void setCCTVLists(ArrayList<GetCCTVByRoadID> mCCTVLists) {
		this.mCCTVLists = mCCTVLists;
	}

    /**
     * Only null is checked, so an empty CCTV list still marks the item as an event.
     */
    public boolean isEvent(){
        return mAccidentProne != null ||  mCityCms!= null || mCityEvent != null || mCCTVLists != null;
    }

    public static RouteItem createByCityEvent(DT_CityEvent cityEvent){
        RouteItem rt = new RouteItem();
        rt.setCityEvent(cityEvent);
        return rt;
    }
}
