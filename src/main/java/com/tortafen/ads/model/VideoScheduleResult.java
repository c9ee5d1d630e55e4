/*
 * Maps a successful schedule answer with Gson into one VideoSchedule per day, each with its hour
 * list; a failed answer leaves the list set by init.
 */
package com.tortafen.ads.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Answer of GetVideoSchedule: [{year, month, day, hourList:[{hour, queue, free}]}].
 */
public class VideoScheduleResult extends WebResultAbstract {

	ArrayList<VideoSchedule> mVideoScheduleList;

	public VideoScheduleResult(String jsonData) {
		super(jsonData);
	}

	@Override
	protected void init() {
		mVideoScheduleList = new ArrayList<VideoSchedule>();
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		if (isSuccess()) {
			// Keys absent from the JSON leave the matching fields null, so hourList is null for a
			// day sent without one.
			mVideoScheduleList = new Gson().fromJson(jsonResult.toString(), new TypeToken<ArrayList<VideoSchedule>>() {
			}.getType());
		}
	}

	public int getOutputCode() {
		return mErrorCode;
	}

	public ArrayList<VideoSchedule> getVideoScheduleList() {
		return mVideoScheduleList;
	}
}
