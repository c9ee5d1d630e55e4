/*
 * Maps a successful ad-list answer with Gson into VideoAd objects; a failed answer leaves the list
 * set by init.
 */
package com.tortafen.ads.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Answer of GetVideoAd: [{adId, url, count}].
 */
public class VideoAdResult extends WebResultAbstract {

	ArrayList<VideoAd> mVideoAdList;

	public VideoAdResult(String jsonData) {
		super(jsonData);
	}

	@Override
	protected void init() {
		mVideoAdList = new ArrayList<VideoAd>();
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		if (isSuccess()) {
			// The TypeToken keeps the element type, which a plain class literal would lose to
			// erasure, so the entries come out as VideoAd.
			mVideoAdList = new Gson().fromJson(jsonResult.toString(), new TypeToken<ArrayList<VideoAd>>() {
			}.getType());
		}
	}

	public int getOutputCode() {
		return mErrorCode;
	}

	public ArrayList<VideoAd> getVideoAdList() {
		return mVideoAdList;
	}
}
