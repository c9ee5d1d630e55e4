/*
 * Posts every cached impression as action UploadAdImpression, and this task only reads the cache
 * without clearing it.
 */
package com.tortafen.ads.web.api;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.model.AdImpression;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Sends the views waiting on the device (AdsManager.getAdImpressionCache).
 */
public class UploadAdImpressionTask extends AdsWebTask {

	public UploadAdImpressionTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
	}

	@Override
	String getActionName() {
		return "UploadAdImpression";
	}

	@Override
	JSONArray getInputDatas() throws JSONException {
		ArrayList<AdImpression> adImpressionList = AdsManager.getAdImpressionCache(mContext);
		// A missing cache is sent as "[]", because Gson writes "null" for a null list and the
		// JSONArray constructor rejects that text.
		return new JSONArray(new Gson().toJson(adImpressionList != null ? adImpressionList : new ArrayList<AdImpression>()));
	}
}
