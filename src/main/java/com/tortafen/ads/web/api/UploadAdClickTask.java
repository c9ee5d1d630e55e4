/*
 * Posts one banner click as action UploadAdClick, and the input array holds only the AdImpression
 * given at construction.
 */
package com.tortafen.ads.web.api;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.ads.model.AdImpression;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one click on an ad's banner.
 */
public class UploadAdClickTask extends AdsWebTask {

	final AdImpression mAdImpression;

	public UploadAdClickTask(Context context, boolean showProcessing, AdImpression adImpression, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
		mAdImpression = adImpression;
	}

	@Override
	String getActionName() {
		return "UploadAdClick";
	}

	@Override
	JSONArray getInputDatas() throws JSONException {
		// Gson writes the impression's fields as JSON text, which is parsed back into a
		// JSONObject, so the keys sent are the field names Gson gives the AdImpression class.
		return new JSONArray().put(new JSONObject(new Gson().toJson(mAdImpression)));
	}
}
