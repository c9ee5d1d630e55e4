/*
 * Serializes a request whose "input_datas" array holds one object with the road ID, next to the
 * inherited pass code under "input_code"; a build failure returns null.
 */
package com.tortafen.model.webdata.request;

import com.tortafen.model.json.WebPostImpl;
import com.tortafen.utility.JsonStringerEx;

import org.json.JSONException;

public class KmptRoadId extends WebPostImpl {
	
	String mRoadId;
	
	public KmptRoadId(int roadId){
		mRoadId = String.valueOf(roadId);
	}
	
	@Override
	public String getJSONResult(){
		String result = null;
		try {
			JsonStringerEx jsonText = new JsonStringerEx();
			jsonText.object();
			
			jsonText.key("input_code").value(mPassCode);
			jsonText.key("input_datas"); jsonText.array();
			{
				jsonText.object();
				{
					jsonText.put("RoadID", mRoadId);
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
	
	/**
	 * Gives back the text form stored by the constructor, so road 15 comes back as "15".
	 */
	public String getRoadId(){
		return mRoadId;
	}

}
