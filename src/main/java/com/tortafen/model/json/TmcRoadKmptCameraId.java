/*
 * Builds a request body with the pass code and a one-element input_datas array that holds the
 * camera ID as a decimal string; camera 42 gives [{"Camera_ID":"42"}]. Returns null if
 * JSONStringer throws.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class TmcRoadKmptCameraId extends WebPostImpl {		
	
	public TmcRoadKmptCameraId(int cameraId){
		mCameraId = cameraId;
	}
	
	@Override
	public String getJSONResult() {
		String result = null;
		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code").value(mPassCode);
			jsonText.key("input_datas").array();
			jsonText.object();
			jsonText.key("Camera_ID").value(getCameraStringId());
			jsonText.endObject();
			jsonText.endArray();
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private String getCameraStringId(){
		String cameraId = "-1";
		try {
			cameraId = String.valueOf(mCameraId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return cameraId;
	}
	
	
	
	/**
	 * Set only by the constructor, and read when the body is built.
	 */
	int mCameraId;
	
}
