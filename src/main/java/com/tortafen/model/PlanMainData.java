/*
 * Holds one plan's summary, built either with fixed defaults or from a JSON object in which only
 * present, non-null keys are copied into fields. The detail text in mDetailInfo is kept as a raw
 * JSON string, and getDetailInfo turns it into a PlanDetails on each call.
 */
package com.tortafen.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanMainData {
	public String mPlanId;
	public String mPlanName;
	public String mUpdateTime;
	public int mUpdateTimeUtc;
	public int mDaysOfPlan;
	public String mImageUrl;
	public boolean mIsCoupon;
	public int mPlanType;
	public String mMemberId;
	public String mDetailInfo;
	public int mCopyCount;
	public String mLocalkingUrl;
	public String mReplacePlanid;//取代的planid
	public long mClientUpdateTime;
	
	public PlanMainData(){
		mPlanId = "";
		mPlanName = "";
		mUpdateTime = "";
		mUpdateTimeUtc = 0;
		mDaysOfPlan = 1;
		mImageUrl = "";
		mIsCoupon = false;
		mPlanType = 0;
		mMemberId = "";
		mDetailInfo = "";
		mCopyCount = 0;
		mLocalkingUrl = "";
		mReplacePlanid = "";
		mClientUpdateTime = 0;
	}
	
	/**
	 * This constructor does not run the no-arg constructor, so fields whose keys are absent keep
	 * Java defaults of null strings and 0. For example, mDaysOfPlan is 0 rather than 1 when
	 * "plandays" is missing, and mMemberId, mDetailInfo, mReplacePlanid and mClientUpdateTime are
	 * never read here.
	 */
	public PlanMainData(JSONObject jsonObj){
		try{
			if(!jsonObj.isNull("planid"))
				mPlanId = jsonObj.getString("planid");
			if(!jsonObj.isNull("name")){
				mPlanName = jsonObj.getString("name");
			}
			
			if(!jsonObj.isNull("updatetime_utc")){
				mUpdateTimeUtc = jsonObj.getInt("updatetime_utc");
			}
			if(!jsonObj.isNull("updatetime")){
				mUpdateTime = jsonObj.getString("updatetime");
			}
			if(!jsonObj.isNull("planimageurl")){
				mImageUrl = jsonObj.getString("planimageurl");
			}
			if(!jsonObj.isNull("havecp")){
				// Only 1 gives true; 0, 2 or any other number gives false.
				mIsCoupon = (jsonObj.getInt("havecp") == 1)?true:false;
			}
			if(!jsonObj.isNull("plandays")){
				mDaysOfPlan = jsonObj.getInt("plandays");
			}
			if(!jsonObj.isNull("plantype")){
				mPlanType = jsonObj.getInt("plantype");
			}
			if(!jsonObj.isNull("copies")){
				mCopyCount = jsonObj.getInt("copies");
			}
			if(!jsonObj.isNull("planshare")){
				mLocalkingUrl = jsonObj.getString("planshare");
			}
		
		}catch(JSONException e){
			// Reached when a key holds a value of the wrong type; keys after it are skipped, while
			// fields already set are kept.
			e.printStackTrace();
		}
	}

	public PlanDetails getDetailInfo(){
		PlanDetails detailInfo = null;
		// Returns null for a null or empty string, and also when the text is not valid JSON,
		// because that exception is swallowed.
		if(mDetailInfo != null && mDetailInfo.length() > 0 ){
			try{
				JSONObject jsonObj = new JSONObject(mDetailInfo);
				detailInfo = new PlanDetails(jsonObj);
			}catch(JSONException e){}
		}
		return detailInfo;
	}
	
}
