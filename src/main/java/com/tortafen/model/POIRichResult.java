/*
 * Gathers up to six sections of a place's details from one combined JSON response: info, detail,
 * photos, reviews, review averages and CP info. It also keeps the raw text so two results can be
 * compared by text. parsingData scans each array element for the named keys and passes each
 * matching object to the result class for that section.
 */
package com.tortafen.model;

import com.tortafen.model.webdata.PoiCpInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIRichResult extends WebResultAbstract {
	
	POIInfoResult mPOIInfo;
	POIDetailResult mPOIDetail;
	POIPhotoResult mPOIPhoto;
	ReviewInfoResult mPOIReviews;
	ReviewAvgInfoResult mPOIAvgReviews;
	PoiCpInfoResult mPoiCpInfo;
	String mRawJsonData;
	
	public POIRichResult(String jsonData) {
		super(jsonData);
		// Set after super returns. This is the only constructor, so every instance holds the text
		// it was built from.
		mRawJsonData = jsonData;
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		if (_jsonResult == null)
			return;
		
		try {
            
			for (int idx=0;idx<_jsonResult.length();idx++) {
				// Each element must be a JSON object. Any other type throws ClassCastException,
				// which the catch below does not handle.
				JSONObject jobj = (JSONObject)_jsonResult.get(idx);
			
				// Because of the null checks, the first element carrying a key wins and a later
				// element with the same key is skipped. Elements that carry none of the keys add
				// nothing.
				if (mPOIInfo == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetPOIInfo");
					if (jsonItem != null) {
						mPOIInfo = new POIInfoResult(jsonItem);
					}
				}
				
				if (mPOIDetail == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetPOIDetail");
					if (jsonItem != null) {
						mPOIDetail = new POIDetailResult(jsonItem);
					}
				}
				
				if (mPOIPhoto == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetPhotos");
					if (jsonItem != null) {
						mPOIPhoto = new POIPhotoResult(jsonItem);
					}
				}
				
				if (mPOIReviews == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetReviews");
					if (jsonItem != null) {
						mPOIReviews = new ReviewInfoResult(jsonItem);
					}
				}
				
				if (mPOIAvgReviews == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetReviewAvgInfo");
					if (jsonItem != null) {
						mPOIAvgReviews = new ReviewAvgInfoResult(jsonItem);
					}
				}
				
				if (mPoiCpInfo == null) {
					JSONObject jsonItem = jobj.optJSONObject("GetPOICPInfo");
					if (jsonItem != null) {
						mPoiCpInfo = new PoiCpInfoResult(jsonItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public POIInfoResult getPOIInfo() {
		return mPOIInfo;
	}
	
	public POIDetailResult getPOIDetail() {
		return mPOIDetail;
	}
	
	public POIPhotoResult getPOIPhoto() {
		return mPOIPhoto;
	}
	
	public ReviewInfoResult getPOIReviews() {
		return mPOIReviews;
	}
	
	public ReviewAvgInfoResult getPOIAvgReviews() {
		return mPOIAvgReviews;
	}
	
	public PoiCpInfoResult getPoiCpInfo() {
		return mPoiCpInfo;
	}
	
	public String getRawData() {
		return mRawJsonData;
	}
	
	/**
	 * Returns false only when both results and both raw strings are non-null and the texts are
	 * equal. For example, a null argument or a null raw string counts as different.
	 */
	public static boolean isNotSameData(POIRichResult poiRichResult, POIRichResult poiRichResult2) {
		boolean isNotSame = true;
		
		if (poiRichResult == null || poiRichResult2 == null)
			return isNotSame;
		
		String rawData1 = poiRichResult.getRawData();
		String rawData2 = poiRichResult2.getRawData();
		
		if (rawData1 == null || rawData2 == null)
			return isNotSame;
		
		if (!rawData1.equals(rawData2))
			isNotSame = true;
		else
			isNotSame = false;
		
		return isNotSame;
	}
}
