package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the pass-code services: [{"pass","msg"}]. A refused Facebook login still carries the
 * pass that its registration goes on with.
 */
public class PassCodeResult extends WebResultAbstract {

	String mPassCode;
	String mMsg;

	public PassCodeResult(String jsonData) {
		super(jsonData);
	}

	/**
	 * A result made on the device, e.g. from the cached pass.
	 */
	public PassCodeResult(int code, String passCode) {
		super("{\"" + JSON_KEY_OUTPUT_CODE + "\":" + code + "}");
		mPassCode = passCode;
	}

	@Override
	protected void init() {
		mPassCode = "";
		mMsg = "";
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getPassCode() {
		return mPassCode;
	}

	public String getMsg() {
		return mMsg;
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		JSONObject data = jsonResult.optJSONObject(0);
		if (data != null) {
			mPassCode = data.optString("pass", mPassCode);
			mMsg = data.optString("msg", mMsg);
		}
	}
}
