/*
 * Requests action GetVideoAd with an empty input array, so only the stored pass code in the base
 * body identifies the caller, and the raw answer text goes to the listener.
 */
package com.tortafen.ads.web.api;

import android.content.Context;

import org.json.JSONArray;

/**
 * Asks for the ads scheduled from today on (VideoAdResult).
 */
public class GetVideoAdTask extends AdsWebTask {

	public GetVideoAdTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
	}

	@Override
	String getActionName() {
		return "GetVideoAd";
	}

	@Override
	JSONArray getInputDatas() {
		return new JSONArray();
	}
}
