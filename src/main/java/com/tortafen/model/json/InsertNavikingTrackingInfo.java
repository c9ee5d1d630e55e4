/*
 * Builds a tracking-log request: one object with an operation name, its argument and a log time,
 * inside the input_code/input_datas envelope that uses the inherited mPassCode.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class InsertNavikingTrackingInfo extends WebPostImpl {
	public static final String TAG = "InsertNavikingTrackingInfo";	
	String mOption;
	String mArg;
	String mLogTime;
	long mUtcTime;
		
	public InsertNavikingTrackingInfo(String op, String arg){
		mOption = op;
		mArg = arg;			
		// Taken once at construction, in whole seconds since the epoch: 12,345,678 ms becomes
		// 12345. Repeated getJSONResult calls reuse this same time.
		mUtcTime = System.currentTimeMillis() / 1000;
	}
	
	@Override
	public String getJSONResult() {
		String result = null;
		try{
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code"); jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();
			
			addUploadData(jsonText);			
			
			jsonText.endArray();
			jsonText.endObject();
			
			result = jsonText.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}

	public void addUploadData(JSONStringer jsonText){
		try{
			jsonText.object();
			jsonText.key("op").value(mOption);
			jsonText.key("arg").value(mArg);
			jsonText.key("logtime").value(mUtcTime);
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
