package com.tortafen.ads.web.api;

import android.content.Context;

import org.json.JSONArray;

/**
 * Asks for the schedule of the days from today on (VideoScheduleResult).
 */
public class GetVideoScheduleTask extends AdsWebTask {

	public GetVideoScheduleTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
	}

	@Override
	String getActionName() {
		return "GetVideoSchedule";
	}

	@Override
	JSONArray getInputDatas() {
		return new JSONArray();
	}
}
