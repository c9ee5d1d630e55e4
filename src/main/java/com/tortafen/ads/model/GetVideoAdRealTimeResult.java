/*
 * Parses the real-time ad answer. The message of its first object is kept whether the answer
 * succeeded or not, and only a successful answer is also mapped by Gson into a VideoAdRealTime.
 */
package com.tortafen.ads.model;

import com.google.gson.Gson;
import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of GetVideoAdRealTime: [{adId, multiRate, imgUrl, type, target}], or [{msg}] when no ad
 * plays now.
 */
public class GetVideoAdRealTimeResult extends WebResultAbstract {

	VideoAdRealTime mVideoAdRealTime;
	String mOutputMsg;

	public GetVideoAdRealTimeResult(String jsonData) {
		super(jsonData);
	}

	@Override
	protected void init() {
		mOutputMsg = "";
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		// optJSONObject gives null for an empty array or a first entry that is no object, leaving
		// the message and the ad as they were.
		JSONObject data = jsonResult.optJSONObject(0);
		if (data != null) {
			mOutputMsg = data.optString("msg", mOutputMsg);
			if (isSuccess()) {
				// Gson fills the fields by name from the same object, so keys missing from it stay
				// null or 0.
				mVideoAdRealTime = new Gson().fromJson(data.toString(), VideoAdRealTime.class);
			}
		}
	}

	public int getOutputCode() {
		return mErrorCode;
	}

	public String getOutputMsg() {
		return mOutputMsg;
	}

	/**
	 * Null unless a successful answer had a first object.
	 */
	public VideoAdRealTime getVideoAdRealTime() {
		return mVideoAdRealTime;
	}
}
