/*
 * Parses the first element of a JSON array into one point-of-interest record and keeps every value
 * as a string except the local-king register flag. Each key is read only when the base-class check
 * accepts it, and otherwise the field stays null or 0. getRating and getReviewsCount turn their
 * stored text into numbers and fall back to 0. The record moves between Android components as a
 * Parcelable whose read and write order must match.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIInfoResult extends WebResultAbstract implements Parcelable {

	String mPoiId;
	String mName ;
	String mMCN;
	String mCn ;
	String mRating;
	String mReviewsCount ;
	String mTel ;
	String mAddress;
	String mLat;
	String mLon;
	String mCpContent;
	String mDescription;
	String mPoiNo;
	String mBrdNo;
	String mUk;
	/**
	 * An int, so it stays 0 when the key is absent, unlike the string fields, which stay null.
	 */
	int mLocalKingRegister;
	
	
    public POIInfoResult(String jsonData) {
 	   super(jsonData);
    }
     
    public POIInfoResult(JSONObject jsonData) {
 	   super(jsonData);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
        	// Only the first element is used. An empty array throws here, the exception is caught
        	// below, and every field stays unset.
        	JSONObject jsonResult = _jsonResult.getJSONObject(0); 
        	// Keys are read in this order, and a getString or getInt that throws ends parsing.
        	// Fields after the failing key stay unset, while earlier ones keep their values.
        	if (checkObjNotEmpty(jsonResult, "poiid"))
        		mPoiId = jsonResult.getString("poiid");
        	
        	if (checkObjNotEmpty(jsonResult, "name"))
        		mName = jsonResult.getString("name");
        	
        	if (checkObjNotEmpty(jsonResult, "mcn"))
        		mMCN = jsonResult.getString("mcn");
        	
        	if (checkObjNotEmpty(jsonResult, "cn"))
        		mCn = jsonResult.getString("cn");
        	
        	if (checkObjNotEmpty(jsonResult, "rating"))
        		mRating = jsonResult.getString("rating");
        	
        	if (checkObjNotEmpty(jsonResult, "reviews_count"))
        		mReviewsCount = jsonResult.getString("reviews_count");
        	
        	if (checkObjNotEmpty(jsonResult, "tel"))
        		mTel = jsonResult.getString("tel");
        	
        	if (checkObjNotEmpty(jsonResult, "address"))
        		mAddress = jsonResult.getString("address");
        	
        	if (checkObjNotEmpty(jsonResult, "lat"))
        		mLat = jsonResult.getString("lat");
        	
        	if (checkObjNotEmpty(jsonResult, "lon"))
        		mLon = jsonResult.getString("lon");
        	
        	if (checkObjNotEmpty(jsonResult, "cp_content"))
        		mCpContent = jsonResult.getString("cp_content");
        	
        	if (checkObjNotEmpty(jsonResult, "Description"))
        		mDescription = jsonResult.getString("Description");
        	
        	if (checkObjNotEmpty(jsonResult, "poi_no"))
        		mPoiNo = jsonResult.getString("poi_no");
        	
        	if (checkObjNotEmpty(jsonResult, "brd_no"))
        		mBrdNo = jsonResult.getString("brd_no");
        	
        	if (checkObjNotEmpty(jsonResult, "uk"))
        		mUk = jsonResult.getString("uk");
        	
        	if (checkObjNotEmpty(jsonResult, "LocalKingRegister"))
        		mLocalKingRegister = jsonResult.getInt("LocalKingRegister");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public String getPoiId() {
        return mPoiId;
    }
    
    public String getName() {
        return mName ;
    }
    
    public String getMCN() {
        return mMCN;
    }
    
    public String getCn() {
        return  mCn ;
    }
    
    /**
     * Parses the stored rating text on each call instead of caching it. See convertRatingToFloat
     * for the fallbacks.
     */
    public float getRating() {
    	return convertRatingToFloat(mRating);
    }
    
    /**
     * Null or "" gives 0 without parsing, "4.5" gives 4.5f, and text such as "abc" is caught and
     * also gives 0.
     */
    public static float convertRatingToFloat(String ratingString)
    {
        float ratingValue = 0;
        
        if(ratingString != null && ratingString.length() > 0)
        {
        	try{
        		ratingValue = Float.valueOf(ratingString);
            }catch(NumberFormatException e)
            {
            	e.printStackTrace();
            }
        }
        return ratingValue;
    }

    /**
     * A null or non-integer value, such as "12.0", makes Integer.valueOf throw
     * NumberFormatException, and the result is 0. A value such as "12" gives 12.
     */
    public int getReviewsCount() {
    	int reviewCount = 0;
        try {
        	reviewCount = Integer.valueOf(mReviewsCount);
        } catch(NumberFormatException e){
        	e.printStackTrace();
        }
        return 	reviewCount;
    }
    
    public String getTel() {
        return mTel ;
    }
    
    public String getAddress() {
        return mAddress ;
    }
    
    public String getLat() {
        return mLat ;
    }
    
    public String getLon() {
        return mLon ;
    }
    
    public String getCpContent() {
        return mCpContent ;
    }
    
    public String getDescription() {
        return mDescription ;
    }
    
    public String getPoiNo() {
        return mPoiNo ;
    }
    
    public String getBrdNo() {
        return mBrdNo ;
    }
    
    public String getUk() {
        return mUk ;
    }
    
    @Override
    public String toString() {
    	return "Lon:"+mLon+",Lat:"+mLat+",Address:"+mAddress;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The base-class Parcel constructor runs first. The fifteen strings are then read in
	 * declaration order, followed by the int, exactly as writeToParcel writes them.
	 */
	public POIInfoResult(Parcel in) {
		super(in);
		mPoiId = in.readString();
		mName = in.readString();
		mMCN = in.readString();
		mCn = in.readString();
		mRating = in.readString();
		mReviewsCount = in.readString();
		mTel = in.readString();
		mAddress = in.readString();
		mLat = in.readString();
		mLon = in.readString();
		mCpContent = in.readString();
		mDescription = in.readString();
		mPoiNo = in.readString();
		mBrdNo = in.readString();
		mUk = in.readString();
		mLocalKingRegister = in.readInt();
	}

	/**
	 * The write order must mirror the Parcel constructor: the fifteen strings from mPoiId through
	 * mUk, and then mLocalKingRegister.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mPoiId);
		parcel.writeString(mName);
		parcel.writeString(mMCN);
		parcel.writeString(mCn);
		parcel.writeString(mRating);
		parcel.writeString(mReviewsCount);
		parcel.writeString(mTel);
		parcel.writeString(mAddress);
		parcel.writeString(mLat);
		parcel.writeString(mLon);
		parcel.writeString(mCpContent);
		parcel.writeString(mDescription);
		parcel.writeString(mPoiNo);
		parcel.writeString(mBrdNo);
		parcel.writeString(mUk);
		parcel.writeInt(mLocalKingRegister);
	}
	

	public static final Parcelable.Creator<POIInfoResult> CREATOR = new Parcelable.Creator<POIInfoResult>() {
        @Override
		public POIInfoResult createFromParcel(Parcel in) {
            return new POIInfoResult(in);
        }

        @Override
		public POIInfoResult[] newArray(int size) {
            return new POIInfoResult[size];
        }
    };

}
