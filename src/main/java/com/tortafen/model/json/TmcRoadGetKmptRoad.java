/*
 * Builds the request body {"input_code": <inherited pass code>, "input_datas": []}, returning null
 * if JSONStringer throws.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class TmcRoadGetKmptRoad extends WebPostImpl{
	@Override
	public String getJSONResult() {
		String result = null;
		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code").value(mPassCode);
			jsonText.key("input_datas").array().endArray();
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
