/*
 * Wraps the engine's guidance item with traffic extras. createBy copies the engine fields into a
 * new instance, and callers then attach CCTV entries, a path speed, a city event, a CMS message
 * and an accident-prone record. clearAllAppendInfo returns the extras to their starting empty
 * state, so one item can be reused. The kwt_kind thresholds give the highway and exit-way tests.
 */
package com.tortafen.model.navi;

import com.tortafen.model.tmc.DT_AccidentProne;
import com.tortafen.model.tmc.DT_CityCMS;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.model.tmc.ViewRoadSpeed;

import java.util.ArrayList;

import kr.co.citus.engine.struct.RG_GUIDE_INFO;

public class EX_RG_GUIDE_INFO extends RG_GUIDE_INFO {
	/**
	 * -1 means no speed. A real speed of -1 would also read as absent.
	 */
	private int mPathSpeed = DEFAULT_EMPTY;
	private DT_CityEvent mCityEvent;
	private DT_CityCMS mCityCms;
	private DT_AccidentProne mAccidentProne;
	public ArrayList<GetCCTVByRoadID> mCCTVLists;
	public ViewRoadSpeed mTmcRoadSpeed;
	public int mPartNum;
	public boolean mInRouteList;
	
	public static final int DEFAULT_EMPTY = -1;
	
	public boolean hasCCTVData(){
		return mCCTVLists != null && mCCTVLists.size() > 0;
	}
	
	public ArrayList<GetCCTVByRoadID> getCCTVDatas(){
		return mCCTVLists;
	}
	
	/**
	 * The list is created even when cctvData is null, so an empty list can exist while hasCCTVData
	 * is false.
	 */
	public void appendCCTVData(GetCCTVByRoadID cctvData){
		
		if(mCCTVLists == null){
			mCCTVLists = new ArrayList<GetCCTVByRoadID>();
		}
		
		if(cctvData != null){
			mCCTVLists.add(cctvData);
		}
	}
	
	public boolean hasTMCRoadSpeed(){
		return (mPathSpeed != DEFAULT_EMPTY );
	}
	
	public int getTMCRoadSpeed(){
		return mPathSpeed;
	}
	
	/**
	 * Only the speed number is kept. mTmcRoadSpeed is not set here, and a null argument leaves the
	 * old speed in place.
	 */
	public void setViewRoadSpeed(ViewRoadSpeed viewRoadSpeed){
		if(viewRoadSpeed != null){
			mPathSpeed = viewRoadSpeed.getSpeed();
		}
	}
	
	/**
	 * Each single-item setter here replaces the previous value rather than adding to it.
	 */
	public void appendAccidentProne(DT_AccidentProne accidentProne){
		mAccidentProne = accidentProne;
	}
	
	public DT_AccidentProne getAccidentProne(){
		return mAccidentProne;
	}
	
	public void appendCityCms(DT_CityCMS cityCms){
		mCityCms = cityCms;
	}
	
	public DT_CityCMS getCityCms(){
		return mCityCms;
	}
	
	public void appendCityEvent(DT_CityEvent cityEvent){
		mCityEvent = cityEvent;
	}
	
	public DT_CityEvent getCityEvent(){
		return mCityEvent;
	}
	
	/**
	 * kwt_kind 0 or 1 counts as highway. Kind 2 is excluded here but accepted by getHighwayNo and
	 * hasExitWay, and it is the only value for which isOnExitWay is true.
	 */
	public boolean isOnHighway(){
		// FIXME: don't know if this is correct!
		return (2>kwt_kind);
	}

	public int getHighwayNo(){
		// FIXME: don't know if this is correct!
		return kwt_kind<=2 ? kwt_RoadNo : 0;
	}
	
	public boolean hasExitWay(){
		// FIXME: don't know if this is correct!
		return (2>=kwt_kind); 
	}
	
	public boolean isOnExitWay(){
		return (2==kwt_kind);
	}
	
	/**
	 * Shows only the first camera's ID, with the list size in brackets, e.g. ",CameraId:7(3)".
	 * Empty extras add nothing.
	 */
	public String toString(){
		String cityCms = "", cityAccident = "", cityEvent="", cameraInfo="";
		
		if(mCityCms != null){
			cityCms = ",Cms:" + mCityCms.getContent();
		}
		
		if(mAccidentProne != null){
			cityAccident = ",Acc:" + mAccidentProne.getContent();
		}
		
		if(mCityEvent != null){
			cityEvent = ",Event:" + mCityEvent.getContent(); 
		}
		
		boolean hasCameraId = hasCCTVData();
		
		if(hasCameraId){
			cameraInfo = ",CameraId:" + getCCTVDatas().get(0).getCameraId() + "(" + getCCTVDatas().size()+ ")"; 
		}
		
		return 	"RawList:" + rname + 
						"," + cpDirName + 
						",Dist:" + targDist + 
						",Id:" + kwt_RoadId + 
						",TarIdx:" + targIdx + 
						",TmcSpeed:" + getTMCRoadSpeed() + 
						cameraInfo + 
						cityEvent + 
						cityAccident + 
						cityCms;
		
	}
	
	/**
	 * The new instance starts with no extras and mInRouteList false. Object fields such as the
	 * road names are shared with info, not copied.
	 */
	public static EX_RG_GUIDE_INFO createBy(RG_GUIDE_INFO info){
		EX_RG_GUIDE_INFO guidInfo = new EX_RG_GUIDE_INFO(); 
		guidInfo.targDist 		 =  info.targDist;
		guidInfo.targIdx		 =  info.targIdx;
		guidInfo.snd_dist		 =  info.snd_dist;
		guidInfo.snd_dir_code	 =  info.snd_dir_code;
		guidInfo.snd_info_code	 =  info.snd_info_code;
		guidInfo.iRoadType		 =  info.iRoadType;
		guidInfo.cpDirName		 =  info.cpDirName;
		guidInfo.rname			 =  info.rname;
		guidInfo.cname			 =  info.cname;
		guidInfo.img_idx		 =  info.img_idx;
		guidInfo.disItem		 =  info.disItem;
		guidInfo.targX 			 =  info.targX;
		guidInfo.targY  		 =  info.targY ;
		guidInfo.nodeX  		 =  info.nodeX ;
		guidInfo.nodeY  		 =  info.nodeY ;
		guidInfo.kwt_RoadId      =  info.kwt_RoadId;
		guidInfo.kwt_rclass      =  info.kwt_rclass;
		guidInfo.kwt_kind        =  info.kwt_kind;
		guidInfo.kwt_RoadSpeed   =  info.kwt_RoadSpeed;
		guidInfo.kwt_RoadNo      =  info.kwt_RoadNo;
		guidInfo.map_idx		 =  info.map_idx;
		guidInfo.link_idx		 =  info.link_idx;
		guidInfo.se				 =  info.se;
		guidInfo.mInRouteList	 =  false; 
		
		return guidInfo;
	}
	
	/**
	 * mPartNum and mInRouteList are left untouched. An empty CCTV list is kept rather than set to
	 * null, which hasCCTVData treats the same way.
	 */
	public void clearAllAppendInfo(){
		mCityCms = null;
		mAccidentProne = null;
		mCityEvent = null;
		mTmcRoadSpeed = null;
		mPathSpeed = DEFAULT_EMPTY;
		
		boolean hasCameraId = hasCCTVData();
		
		if(hasCameraId){
			mCCTVLists.clear();
			mCCTVLists = null;
		}
	}
}
