/*
 * Holds a navigation target as integer map coordinates from the CitusApi projection, together with
 * a name and a road id. It can be built from a search result, a WGS84 latitude/longitude, a
 * KwPosition or a Parcel. Every constructor except the Parcel one converts its input into map
 * coordinates, and toKwPosition converts them back for display. Instances pass between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.tortafen.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;

import kr.co.citus.engine.struct.IPOINT;
import kr.co.citus.engine.struct.NDB_RESULT;

public class TargetPoint implements Parcelable {
    int mCitusX;
    int mCitusY;
    String mTargetName;
	int mRoadId;
    
    static public final Parcelable.Creator<TargetPoint> CREATOR = new Parcelable.Creator<TargetPoint>() {
        @Override
		public TargetPoint createFromParcel(Parcel in) {
            return new TargetPoint(in);
        }

        @Override
		public TargetPoint[] newArray(int size) {
            return new TargetPoint[size];
        }
    };

    public TargetPoint(int citusX, int citusY, int roadId, String targetName) {
        this.mCitusX = citusX;
        this.mCitusY = citusY;
        this.mRoadId = roadId;
        this.mTargetName = targetName;
    }

    public TargetPoint(int citusX, int citusY) {
        this.mCitusX = citusX;
        this.mCitusY = citusY;
        this.mRoadId = 0;
        this.mTargetName = "";
    }

    /**
     * On a null result the constructor returns at once, leaving both coordinates 0, so isAvaliable
     * reports false, and leaving the name null. Otherwise the name comes from the mixed search
     * record. The position is then moved onto the road link the engine finds for the road id, when
     * it finds one.
     */
    public TargetPoint(NDB_RESULT ndbResult) {
       if (ndbResult == null || ndbResult ==null){
    	   return;
       }
       NDB_RESULT_MIX mixNDB = SearchEngine.getMixByNDBResult(ndbResult);
       this.mTargetName = mixNDB.name;
       this.mCitusX     = ndbResult.x;
       this.mCitusY     = ndbResult.y;
       this.mRoadId     = ndbResult.roadid_and_se;
       
       IPOINT npt =  EngineApi.NET_FindLinkPosWithRoadId(mCitusX, mCitusY, mRoadId);
       if (npt != null){
    	   this.mCitusX = npt.x;
           this.mCitusY = npt.y;           
       }
    }

    /**
     * The converter takes longitude first, so the arguments are swapped here. The road id stays 0.
     */
    public TargetPoint(float wgs84Lat, float wgs84Lon, String targetName) {
        Point citusPoint = CitusApi.convertWgs84LonLatToMap(wgs84Lon, wgs84Lat);
        this.mCitusX = citusPoint.x;
        this.mCitusY = citusPoint.y;
        this.mTargetName = targetName;
    }

    public TargetPoint(KwPosition kwPostion, String targetName) {
        Point citusPoint = CitusApi.convertWgs84LonLatToMap(kwPostion.mLon, kwPostion.mLat);
        this.mCitusX = citusPoint.x;
        this.mCitusY = citusPoint.y;
        this.mTargetName = targetName;
    }
    
    public TargetPoint(KwPosition kwPostion, String targetName, int roadID) {
        Point citusPoint = CitusApi.convertWgs84LonLatToMap(kwPostion.mLon, kwPostion.mLat);
        this.mCitusX = citusPoint.x;
        this.mCitusY = citusPoint.y;
        this.mTargetName = targetName;
        this.mRoadId = roadID;
    }

    /**
     * Reads name, x, y and road id in exactly the order writeToParcel writes them; changing the
     * order on either side puts values into the wrong fields.
     */
    public TargetPoint(Parcel in) {
        this.mTargetName = in.readString();
        this.mCitusX = in.readInt();
        this.mCitusY = in.readInt();
        this.mRoadId = in.readInt();
    }

    /**
     * A point counts as set only when both coordinates are non-zero, so a point with either
     * coordinate exactly 0 is treated as unset.
     */
    public boolean isAvaliable() {
        return (mCitusX != 0) && (mCitusY != 0);
    }
    
    public void setTargetName(String name){
    	this.mTargetName = name;
    }
    
    @Override
    public String toString(){
    	String latLon = this.toKwPosition().toLatELonFormat();
    	return "TargetPoint@name:"+ mTargetName +",latLon:"+ latLon;
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mTargetName);
        parcel.writeInt(this.mCitusX);
        parcel.writeInt(this.mCitusY);
        parcel.writeInt(this.mRoadId);
    }

    public KwPosition toKwPosition() {
        return CitusApi.PROJ_MaptoWGS84(mCitusX, mCitusY);
    }

    public int getCitusX() {
		return mCitusX;
}

	public int getCitusY() {
		return mCitusY;
    }
	
	public String getTargetName() {
		return mTargetName;
    }

	public int getRoadId() {
		return mRoadId;
    }

}
