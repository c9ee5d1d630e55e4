/*
 * Builds a request body with the inherited pass code under "input_code" and a single "input_datas"
 * object holding the node ID; it returns null when JSON building throws.
 */
package com.tortafen.model.webdata.request;

import com.tortafen.model.json.WebPostImpl;
import com.tortafen.utility.JsonStringerEx;

import org.json.JSONException;

public class KmptCctvByNode extends WebPostImpl {
	
	String mNodeId;
	
	public KmptCctvByNode(int nodeId){
		// Converted to text once here, so put receives the String "42" for node 42.
		mNodeId = String.valueOf(nodeId);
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
					jsonText.put("NodeID", mNodeId);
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
