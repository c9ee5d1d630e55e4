/*
 * Holds a POI's four review averages as text, filled by parsingData from the first element of a
 * web answer and carried between screens as a Parcelable. isEmpty tells whether any average has a
 * value. CREATOR rebuilds objects through the Parcel constructor, which must read the fields in
 * the order writeToParcel writes them.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POI's review averages from the first element: {"avg_cost", "stop_hr", "coming_time",
 * "recommend"}. A missing or empty value hides its row.
 */
public class ReviewAvgInfoResult extends WebResultAbstract implements Parcelable {

	/**
	 * Each of these stays null unless parsingData finds its key passing checkObjNotEmpty.
	 */
	String mAvgCost;
	String mStopHr;
	String mComingTime;
	String mRecommend;

	public ReviewAvgInfoResult(String jsonData) {
		super(jsonData);
	}

	public ReviewAvgInfoResult(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Only the first element is read. An empty array, or a non-object at index 0, throws
			// JSONException; it is caught below and leaves all four fields as they were.
			JSONObject jsonResult = _jsonResult.getJSONObject(0);
			if (checkObjNotEmpty(jsonResult, "avg_cost"))
				mAvgCost = jsonResult.getString("avg_cost");
			if (checkObjNotEmpty(jsonResult, "stop_hr"))
				mStopHr = jsonResult.getString("stop_hr");
			if (checkObjNotEmpty(jsonResult, "coming_time"))
				mComingTime = jsonResult.getString("coming_time");
			if (checkObjNotEmpty(jsonResult, "recommend"))
				mRecommend = jsonResult.getString("recommend");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when no average has a value.
	 */
	public boolean isEmpty() {
		// For example, an answer with only "recommend" set gives false, so that row still shows.
		return Utility.isStringEmptyOrNull(mAvgCost) && Utility.isStringEmptyOrNull(mStopHr)
				&& Utility.isStringEmptyOrNull(mComingTime) && Utility.isStringEmptyOrNull(mRecommend);
	}

	public String getAvgCost() {
		return mAvgCost;
	}

	public String getStopHr() {
		return mStopHr;
	}

	public String getComingTime() {
		return mComingTime;
	}

	public String getRecommend() {
		return mRecommend;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public ReviewAvgInfoResult(Parcel in) {
		super(in);
		mAvgCost = in.readString();
		mStopHr = in.readString();
		mComingTime = in.readString();
		mRecommend = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Same order as the Parcel constructor reads them: cost, stay hours, coming time,
		// recommend.
		parcel.writeString(mAvgCost);
		parcel.writeString(mStopHr);
		parcel.writeString(mComingTime);
		parcel.writeString(mRecommend);
	}

	public static final Parcelable.Creator<ReviewAvgInfoResult> CREATOR = new Parcelable.Creator<ReviewAvgInfoResult>() {
		@Override
		public ReviewAvgInfoResult createFromParcel(Parcel in) {
			return new ReviewAvgInfoResult(in);
		}

		@Override
		public ReviewAvgInfoResult[] newArray(int size) {
			return new ReviewAvgInfoResult[size];
		}
	};
}
