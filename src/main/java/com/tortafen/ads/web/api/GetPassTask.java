/*
 * Posts the login data from the temporary user record as action GetPass and stores the pass code
 * from the answer, which the base class reads back for input_code.
 */
package com.tortafen.ads.web.api;

import android.content.Context;
import android.util.Base64;

import com.tortafen.ads.login.TempUserData;
import com.tortafen.ads.utils.SettingsManager;
import com.tortafen.model.PassCodeResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Logs the ad member in (phone and password, or Facebook id and app id) and keeps the pass code
 * the server gives; a refused login leaves none.
 */
public class GetPassTask extends AdsWebTask {

	public GetPassTask(Context context, boolean showProcessing, WebApiInterface webApiInterface) {
		super(context, showProcessing, webApiInterface);
	}

	@Override
	String getActionName() {
		return "GetPass";
	}

	@Override
	JSONArray getInputDatas() throws JSONException {
		TempUserData user = SettingsManager.getTempUserData(mContext);
		// The password goes out as Base64 of its UTF-8 bytes with no line breaks, e.g. "abc" is
		// sent as "YWJj".
		return new JSONArray().put(new JSONObject().put("phonenumber", user.getPhonenumber())
				.put("password", Base64.encodeToString(user.getPassword().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP))
				.put("opid", user.getOpid()).put("appid", user.getAppid()).put("status", user.getStatus()));
	}

	@Override
	protected void onPostExecute(String result) {
		// With no answer at all (null), the stored pass code and its update time stay as they
		// were, while a refused login stores "".
		if (result != null) {
			PassCodeResult passCodeResult = new PassCodeResult(result);
			SettingsManager.setPassCode(mContext, passCodeResult.isSuccess() ? passCodeResult.getPassCode() : "");
			SettingsManager.setPassCodeLastUpdate(mContext, String.valueOf(System.currentTimeMillis()));
		}
		// Runs after the settings are written, so the listener already finds the new pass code
		// there.
		super.onPostExecute(result);
	}
}
