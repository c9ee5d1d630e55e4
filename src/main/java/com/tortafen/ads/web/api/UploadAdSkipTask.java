/*
 * Posts a skip as action UploadAdSkip, with one input object holding the ad id given at
 * construction.
 */
package com.tortafen.ads.web.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends that the ad was skipped.
 */
public class UploadAdSkipTask extends AdsWebTask {

	final String mAdId;

	public UploadAdSkipTask(Context context, boolean showProcessing, String adId, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
		mAdId = adId;
	}

	@Override
	String getActionName() {
		return "UploadAdSkip";
	}

	@Override
	JSONArray getInputDatas() throws JSONException {
		// JSONObject.put with a null value removes the key, so a null id sends {} instead.
		return new JSONArray().put(new JSONObject().put("adId", mAdId));
	}
}
