/*
 * Builds a request body with the given pass code and one {"uk": code} object per list entry, in
 * list order; an empty list gives "input_datas":[].
 */
package com.tortafen.model.json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class UKArrayInfo extends WebPostImpl{
	
	/**
	 * The pass code given here replaces the inherited one. The list is kept by reference and read
	 * only when getJSONResult runs, so it must be non-null by then.
	 */
	public UKArrayInfo(String PASS_CODE, ArrayList<String> UK_CODE_LIST) {
		mPassCode = PASS_CODE;
		mUKArrayList = UK_CODE_LIST;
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
			for(String ukCode : mUKArrayList){
				jsonText.object();
				jsonText.key("uk");
				jsonText.value(ukCode);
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

	ArrayList<String> mUKArrayList;
}
