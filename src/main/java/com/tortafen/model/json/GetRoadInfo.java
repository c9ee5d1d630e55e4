/*
 * Serializes a road-information request: integer road ids joined into one comma-separated string,
 * plus three update timestamps. getJSONResult writes the full envelope, with the inherited
 * mPassCode under input_code and one GetRoadInfo record inside input_datas. getJSONObject builds
 * the same inner record as a JSONObject tree without that envelope. Both read only fields, so a
 * change to a field between calls shows up in the next result.
 */
package com.tortafen.model.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetRoadInfo extends WebPostImpl {
	
	
	public int[] m_iRoadIdArray;
	/**
	 * Sent for any timestamp the caller passes as null; the two fields below use the same
	 * fallback.
	 */
	public String m_strNote_UDT = "2014-01-01 01:01:01";
	public String m_strAcc_UDT = "2014-01-01 01:01:01";
	public String m_strEvent_UDT = "2014-01-01 01:01:01";
	
	/**
	 * Stores the caller's array reference, not a copy, so later edits to that array change what is
	 * serialized next.
	 */
	public GetRoadInfo(int[] roadArray,String NOTE_UDT,String ACC_UDT,String Event_UDT){
		m_iRoadIdArray = roadArray;
		if(NOTE_UDT!=null)m_strNote_UDT = NOTE_UDT;
		if(ACC_UDT!=null)m_strAcc_UDT = ACC_UDT;
		if(Event_UDT!=null)m_strEvent_UDT = Event_UDT;
	}
	
	
	
	public JSONObject getJSONObject() throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		String strRoadIdArray = ""; 
		// A null or empty array leaves the string as "", so RoadID is sent as an empty string
		// rather than left out.
		if(m_iRoadIdArray!=null && m_iRoadIdArray.length>0){
			for(int number: m_iRoadIdArray){
				strRoadIdArray+=number + ",";
			}
			// Drops the comma added after the last id: for {3, 7} the loop gives "3,7," and this
			// yields "3,7".
			strRoadIdArray = strRoadIdArray.substring(0,strRoadIdArray.length() - 1);
		}
		jsonObj.put("RoadID", strRoadIdArray);
		jsonObj.put("Note_UDT", m_strNote_UDT);
		jsonObj.put("Acc_UDT", m_strAcc_UDT);
		jsonObj.put("Event_UDT", m_strEvent_UDT);
		
		
		JSONArray array = new JSONArray();
		// Wraps the record in a one-element array under GetRoadInfo, the same nesting
		// getJSONResult writes inside input_datas.
		array.put(jsonObj);
		
		JSONObject topObj = new JSONObject();
		topObj.put("GetRoadInfo", array);
		return topObj;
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
				jsonText.object();
					jsonText.key("GetRoadInfo");
					jsonText.array();
						jsonText.object();
							jsonText.key("RoadID");
							// Uses the helper below instead of the loop in getJSONObject; both
							// give the same string for the same array.
							jsonText.value(getRoadIdToString());
							
							jsonText.key("Note_UDT");
							jsonText.value(m_strNote_UDT);
							
							jsonText.key("Event_UDT");
							jsonText.value(m_strEvent_UDT);
							
							jsonText.key("Acc_UDT");
							jsonText.value(m_strAcc_UDT);					
						jsonText.endObject();
					jsonText.endArray();
				jsonText.endObject();
			jsonText.endArray();
			jsonText.endObject();
			
			result = jsonText.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Same join as getJSONObject, but no trailing comma is ever added; an empty array gives "".
	 * A null m_iRoadIdArray also gives "".
	 */
	private String getRoadIdToString(){
		String strIds = "";
		if(m_iRoadIdArray == null) return strIds;
		for (int i = 0; i < m_iRoadIdArray.length; i++) {
			if(i != m_iRoadIdArray.length-1){
				strIds += ( m_iRoadIdArray[i] + ",");
			}else{
				strIds += m_iRoadIdArray[i];
			}
		}
		return strIds;
	}
}
