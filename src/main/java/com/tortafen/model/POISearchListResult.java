/*
 * Parses a search response into a map from each item's "uk" value to its rank, review count and
 * coupon text. The getters turn the rank into a float and the coupon into a yes/no flag.
 */
package com.tortafen.model;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POISearchListResult extends WebResultAbstract {
	
	HashMap<String, POISearchList> mPOIHashList;
	
	public POISearchListResult(JSONObject jsonData) {
		super(jsonData);
	}
	
	public POISearchListResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// A new map is built on each parse. A repeated "uk" overwrites the earlier entry, and
			// a missing key stops the loop, leaving the items read before it in place.
			mPOIHashList = new HashMap<String, POISearchListResult.POISearchList>();
            for (int i=0;i<_jsonResult.length();i++) {
                JSONObject jsonItem = (JSONObject)_jsonResult.getJSONObject(i);
                String uk = jsonItem.getString("uk");
                String rank = jsonItem.getString("rank");
                String reviewsCount = jsonItem.getString("reviews_count");
                String coupon = jsonItem.getString("coupon");
                
                POISearchList poiSearchItem = new POISearchList(uk, rank, reviewsCount, coupon);
                mPOIHashList.put(uk, poiSearchItem);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public HashMap<String, POISearchList> getPOISearchList() {
		return mPOIHashList;
	}

	public class POISearchList {
		
		String mUK;
		String mRank;
		String mReviewsCount;
		String mCoupon;
		
		public String getUK() {
			return mUK;
		}
		
		/**
		 * @return the review ranking, or 0 if do'nt have ranking
		 */
		public float getRank() {
			// Empty, null or unparsable text gives 0. For example, "4.5" gives 4.5f, and "abc"
			// gives 0 after the stack trace is printed.
			float ranking = 0;
			if (mRank != null && mRank.length() > 0) {
				try{
					ranking = Float.valueOf(mRank);
				}catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return ranking;
		}
		
		public String getReviewsCount() {
			return mReviewsCount;
		}
		
		public boolean getCoupon() {
			boolean bHasCoupon = false;
			if (mCoupon != null && mCoupon.length() > 0) {
				try {
					// Only a whole number above zero counts: "3" gives true and "0" gives false.
					// "1.5" fails to parse and also gives false.
					int num = Integer.valueOf(mCoupon);
					if (num > 0) {
						bHasCoupon = true;
					}
				}catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return bHasCoupon;
		}
		
		public POISearchList(String uk, String rank, String reviewsCount, String coupon) {
			mUK = uk;
			mRank = rank;
			mReviewsCount = reviewsCount;
			mCoupon = coupon;
		}
	}
}
