package com.tortafen.ads.web.api;

import android.content.Context;

import org.json.JSONArray;

/**
 * Asks for one ad of the current hour to stream now (GetVideoAdRealTimeResult).
 */
public class GetVideoAdRealTimeTask extends AdsWebTask {

	public GetVideoAdRealTimeTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
	}

	@Override
	String getActionName() {
		return "GetVideoAdRealTime";
	}

	@Override
	JSONArray getInputDatas() {
		return new JSONArray();
	}
}
