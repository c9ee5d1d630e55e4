/*
 * Models one POI inside a trip plan, read from and written to JSON under the same keys, so
 * toJSONString output can be fed back to the JSON constructor. The integer coordinates go to
 * KwPosition.createBy10_6 to give a WGS84 position. That position also drives the region-name
 * fallback when no address is stored.
 */
package com.tortafen.model;

import com.tortafen.navi.SearchEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TripPoiDetail {

	public String mPoiId;
	public String mPoiname;
	public String mMcn;
	public int mOrdter;
	public String mAddress;
	public String mCN;
	public String mTel;
	public int mRevies; // int
	public int mDayInPlan; // int
	public float mRank; // float
	public int mLon;
	public int mLat;
	public int mLocalKingRegister;
	public String mUbCode;
	public String mMemoDescribe;
	public String mIntro;
	public String mPoiImageUrl;
	public int mCpType; //int
	
	public TripPoiDetail(){
		init();
	}
	
	/**
	 * Does not call init, so any key that is missing or JSON null leaves its field at the Java
	 * default (null or 0), not at the init values such as order 1. A JSONException, for instance
	 * from a non-numeric order, stops reading at that key; fields read before it are kept.
	 */
	public TripPoiDetail(JSONObject jsonObj){
		try {
			if ( !jsonObj.isNull("poiid") ){
				mPoiId = jsonObj.getString("poiid");
			}
			if ( !jsonObj.isNull("poiname") ){
				mPoiname = jsonObj.getString("poiname");
			}
			if ( !jsonObj.isNull("mcn") ){
				mMcn = jsonObj.getString("mcn");
			}
			if ( !jsonObj.isNull("order") ){
				mOrdter = jsonObj.getInt("order");
			}
			if ( !jsonObj.isNull("address") ){
				mAddress = jsonObj.getString("address");
			}
			if ( !jsonObj.isNull("cn") ){
				mCN = jsonObj.getString("cn");
			}
			if ( !jsonObj.isNull("tel") ){
				mTel = jsonObj.getString("tel");
			}
			if ( !jsonObj.isNull("reviews_count") ){
				mRevies = jsonObj.getInt("reviews_count");
			}
			if ( !jsonObj.isNull("day") ){
				mDayInPlan = jsonObj.getInt("day");
			}
			// rating is read as a double and narrowed to float.
			if ( !jsonObj.isNull("rating") ){
				mRank = (float) jsonObj.getDouble("rating");
			}
			if ( !jsonObj.isNull("lon") ){
				mLon = jsonObj.getInt("lon");
			}
			if ( !jsonObj.isNull("lat") ){
				mLat = jsonObj.getInt("lat");
			}
			if ( !jsonObj.isNull("LocalKingRegister") ){
				mLocalKingRegister = jsonObj.getInt("LocalKingRegister");
			}
			if ( !jsonObj.isNull("uk") ){
				mUbCode = jsonObj.getString("uk");
			}
			if ( !jsonObj.isNull("memo") ){
				mMemoDescribe = jsonObj.getString("memo");
			}
			if ( !jsonObj.isNull("intro") ){
				mIntro = jsonObj.getString("intro");
			}
			if ( !jsonObj.isNull("poiimage") ){
				mPoiImageUrl = jsonObj.getString("poiimage");
			}
			if ( !jsonObj.isNull("cptype") ){
				mCpType = jsonObj.getInt("cptype");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Defaults for a new blank POI: order and day start at 1 and text fields start empty. mIntro
	 * is not set here and stays null.
	 */
	void init(){
		mPoiId = "";
		mPoiname = "";
		mMcn = "";
		mOrdter = 1;
		mAddress = "";
		mCN = "";
		mTel = "";
		mRevies = 0;
		mDayInPlan = 1;
		mRank = 0;
		mLon = 0;
		mLat = 0;
		mLocalKingRegister = 0;
		mUbCode = "";
		mMemoDescribe = "";
		mPoiImageUrl = "";
		mCpType = 0;
	}

	/**
	 * Passes latitude first, then longitude.
	 */
	public KwPosition getWgs84(){
		KwPosition kwPosition 
		= KwPosition.createBy10_6( mLat, mLon );
		return kwPosition;
	}
	
	/**
	 * Writes every field, mIntro included, under the keys the JSON constructor reads.
	 */
	public String toJSONString(){
		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();
			jsonText.key("poiid").value(mPoiId);
			jsonText.key("poiname").value(mPoiname);
			jsonText.key("mcn").value(mMcn);
			jsonText.key("order").value(mOrdter);
			jsonText.key("address").value(mAddress);
			jsonText.key("cn").value(mCN);
			jsonText.key("tel").value(mTel);
			jsonText.key("reviews_count").value(mRevies);
			jsonText.key("day").value(mDayInPlan);
			jsonText.key("rating").value(mRank);
			jsonText.key("lon").value(mLon);
			jsonText.key("lat").value(mLat);
			jsonText.key("LocalKingRegister").value(mLocalKingRegister);
			jsonText.key("uk").value(mUbCode);
			jsonText.key("memo").value(mMemoDescribe);
			jsonText.key("intro").value(mIntro);
			jsonText.key("poiimage").value(mPoiImageUrl);
			jsonText.key("cptype").value(mCpType);
			
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonText.toString();
	}
	
	/**
	 * Prefers the stored address. When it is null or empty, the region name is looked up from the
	 * WGS84 position.
	 */
	public String getAddressOrRegion(){
		if ( mAddress != null && !mAddress.isEmpty() ){
			return mAddress;
		}else {
			return SearchEngine.RegionFilter.getRegionNameByLonLat(getWgs84());
		}
	}


}
