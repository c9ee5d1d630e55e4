/*
 * Base of every ad server call. A subclass supplies only the action name and the input array.
 * doInBackground wraps these, with the stored pass code, into one JSON body and posts it off the
 * main thread. onPostExecute then hands the answer text to the listener on the main thread. The
 * progress dialog opened in onPreExecute is closed before the listener runs, so a listener that
 * starts another task finds no dialog left over.
 */
package com.tortafen.ads.web.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.ads.R;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.ads.utils.SettingsManager;
import com.tortafen.web.WebItem;
import com.tortafen.web.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the ad server (SettingsManager.getURL, pointed by the app's server setting like
 * every server address): {"input_code":<pass code>,"input_datas":[...]} posted to <url><action>,
 * the answer handed to the listener. With showProcessing an Activity shows a progress dialog
 * meanwhile.
 */
abstract class AdsWebTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "AdsWebTask";

	final Context mContext;
	final boolean mShowProcessing;
	final WebApiInterface mWebApiInterface;
	/**
	 * Set only when onPreExecute showed a dialog and null otherwise, which is why onPostExecute
	 * checks it before dismissing.
	 */
	Dialog mProgressDialog;

	AdsWebTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		mContext = context;
		mShowProcessing = showProcessing;
		mWebApiInterface = webApiInterface;
	}

	abstract String getActionName();

	abstract JSONArray getInputDatas() throws JSONException;

	@Override
	protected void onPreExecute() {
		// A dialog needs an Activity window, so with an application or service context nothing is
		// shown even when showProcessing is true.
		if (mShowProcessing && mContext instanceof Activity) {
			mProgressDialog = new Dialog(mContext, R.style.TransparentDialog);
			mProgressDialog.setContentView(R.layout.dialog_progress);
			// Not cancelable, so back cannot close it before the answer arrives.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String postData = new JSONObject().put("input_code", SettingsManager.getPassCode(mContext)).put("input_datas", getInputDatas()).toString();
			return WebService.getResponseByType(new WebItem(SettingsManager.getURL(mContext), getActionName(), postData));
		} catch (Exception e) {
			DebugHelper.debugLog(TAG, getActionName() + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mWebApiInterface != null) {
			mWebApiInterface.onResultDone(result);
		}
	}
}
