/*
 * Builds the JSON request body for one camera, wrapping the camera id with the pass code inherited
 * from WebPostImpl.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class CameraId extends WebPostImpl {
	String mCameraId = "";

	public CameraId(String Id) {
		this.mCameraId = Id;
	}

	public String getId() {
		return mCameraId;
	}

	/**
	 * For id "12" this yields {"input_code":<pass code>,"input_datas":[{"Camera_ID":"12"}]};
	 * returns null if JSONStringer throws.
	 */
	@Override
	public String getJSONResult() {
		String result = null;

		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code");
			jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();
			jsonText.object();
			jsonText.key("Camera_ID");
			jsonText.value(this.mCameraId);
			jsonText.endObject();
			jsonText.endArray();
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
