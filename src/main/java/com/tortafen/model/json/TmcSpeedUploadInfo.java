/*
 * Builds a request body with the pass code and one input_datas object. The two constructor strings
 * go in unchanged under "str_Array" and "did". Returns null if JSONStringer throws.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class TmcSpeedUploadInfo extends WebPostImpl{

	/**
	 * strArray is sent as a single JSON string value, not as a JSON array.
	 */
	public TmcSpeedUploadInfo(String strArray, String did){
		mStrArray = strArray;
		mDid = did;
	}
	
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
			jsonText.key("str_Array");
			jsonText.value(mStrArray);
			jsonText.key("did");
			jsonText.value(mDid);
			jsonText.endObject(); 
			jsonText.endArray(); 
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	String mStrArray;
	String mDid;
}
