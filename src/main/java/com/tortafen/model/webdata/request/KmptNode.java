/*
 * Produces a request body in which one "input_datas" object carries the route ID beside the
 * inherited pass code under "input_code"; a JSONException yields null.
 */
package com.tortafen.model.webdata.request;

import com.tortafen.model.json.WebPostImpl;
import com.tortafen.utility.JsonStringerEx;

import org.json.JSONException;

public class KmptNode extends WebPostImpl {
	
	String mRouteId;
	
	public KmptNode(int routeId){
		mRouteId = String.valueOf(routeId);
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
					jsonText.put("RouteID", mRouteId);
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
	 * Returns the String made in the constructor, for example "7" for route 7, not the original
	 * int.
	 */
	public String getRouteId(){
		return mRouteId;
	}

}
