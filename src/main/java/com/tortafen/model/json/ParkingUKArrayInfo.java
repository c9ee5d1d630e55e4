/*
 * Sends a list of UK codes to the server as one comma-separated string in a single ukcode object,
 * wrapped in the input_code/input_datas envelope.
 */
package com.tortafen.model.json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ParkingUKArrayInfo extends WebPostImpl {
	
	ArrayList<String> mUKArrayList;
	public ParkingUKArrayInfo(String passCode,ArrayList<String> listUKCode){
		mPassCode = passCode;
		mUKArrayList = listUKCode;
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
			
			String ukCodeTemp = "";
			for(String uk: mUKArrayList){
				ukCodeTemp+= uk + ",";
			}
			// drop the trailing comma
			ukCodeTemp = new StringBuffer(ukCodeTemp).reverse().toString();
			ukCodeTemp = ukCodeTemp.replaceFirst(",", "");
			ukCodeTemp = new StringBuffer(ukCodeTemp).reverse().toString();
			
			jsonText.object();
			jsonText.key("ukcode");
			jsonText.value(ukCodeTemp);
			jsonText.endObject();
			
			jsonText.endArray();
			jsonText.endObject();
			
			result = jsonText.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	

}
