/*
 * Builds the JSON request body for a device check: the inherited mPassCode goes under
 * "input_code", and a one-element "input_datas" array carries the serial and did values.
 */
package com.tortafen.model.webdata.request;

import com.tortafen.model.json.WebPostImpl;
import com.tortafen.utility.JsonStringerEx;

import org.json.JSONException;

public class CheckDeviceActiveState extends WebPostImpl {

	String mSnNumber;
	String mDid;
	
	public CheckDeviceActiveState(String snNumber, String did){
		mSnNumber = snNumber;
		mDid = did;
	}
	
	@Override
	public String getJSONResult() {
		// Stays null if building throws JSONException, so callers get null rather than a partial
		// body.
		String result = null;
		try {
			JsonStringerEx jsonText = new JsonStringerEx();
			jsonText.object();
			jsonText.key("input_code");
			jsonText.value(mPassCode);
			
			jsonText.key("input_datas");
			jsonText.array();{
				jsonText.object();{
					jsonText.put("str_SN", mSnNumber);
					jsonText.put("did", mDid);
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
