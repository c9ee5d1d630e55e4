package com.tortafen.model.json;

import com.tortafen.utility.JsonStringerEx;

import org.json.JSONException;

/**
 * Base of the request bodies: each builds {"input_code": pass code, "input_datas": [...]}.
 */
public abstract class WebPostImpl {

	protected String mPassCode = "";

	/**
	 * The whole request body, or null when it could not be built.
	 */
	public abstract String getJSONResult();

	public void setPassCode(String passCode) {
		mPassCode = passCode;
	}

	public String getPassCode() {
		return mPassCode;
	}

	/**
	 * The body with one input object made of key, value pairs, e.g. ("uk", code) gives
	 * {"input_code": pass code, "input_datas": [{"uk": code}]}; with no pairs input_datas is empty.
	 * Null when it cannot be built.
	 */
	protected String toJSONResult(Object... keyValues) {
		String result = null;
		try {
			JsonStringerEx jsonText = new JsonStringerEx();
			jsonText.object();
			jsonText.put("input_code", mPassCode);
			jsonText.key("input_datas").array();
			if (keyValues.length > 0) {
				jsonText.object();
				for (int i = 0; i + 1 < keyValues.length; i += 2) {
					jsonText.put((String) keyValues[i], keyValues[i + 1]);
				}
				jsonText.endObject();
			}
			jsonText.endArray();
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
