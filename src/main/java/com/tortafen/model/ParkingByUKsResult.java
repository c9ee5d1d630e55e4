/*
 * Parses a list of parking lots into ParkingData objects keyed by their "ukcode". Callers can read
 * either the map itself or a list of its values.
 */
package com.tortafen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingByUKsResult extends WebResultAbstract {
	
	HashMap<String, ParkingData> mParkingDataList;
	
	public ParkingByUKsResult(JSONObject jsonData) {
		super(jsonData);
	}
	
	public ParkingByUKsResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Replaced on each parse. Entries that share a ukcode keep only the last one, and any
			// missing field stops the loop, keeping the lots read before it.
			mParkingDataList = new HashMap<String, ParkingData>();
            for (int i=0;i<_jsonResult.length();i++) {
	        	JSONObject jsonItem = _jsonResult.getJSONObject(i);
                String name = jsonItem.getString("name");
                String address = jsonItem.getString("address");
                String tel = jsonItem.getString("tel");
                String ukCode = jsonItem.getString("ukcode");
                String flagRealtime = jsonItem.getString("flag_realtime");
                String e_Stall = jsonItem.getString("e_stall");
                String t_Stall = jsonItem.getString("t_stall");
                String op_time = jsonItem.getString("op_time");
                String fee = jsonItem.getString("fee");
                String note = jsonItem.getString("note");
                // getDouble also accepts numeric strings and converts them; non-numeric text
                // throws.
                double lat = jsonItem.getDouble("lat");
                double lon = jsonItem.getDouble("lon");
                
                ParkingData parkingData = new ParkingData(name, address, tel, ukCode, flagRealtime, e_Stall, t_Stall, op_time, fee, note, lat, lon);
                
                mParkingDataList.put(ukCode, parkingData);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<ParkingData> getParkingDataList() {
		// Returns a new list on every call and never null; it is empty when nothing was parsed.
		// The order follows HashMap iteration, so it need not match the order of the response.
		ArrayList<ParkingData> parkingDataList = new ArrayList<ParkingData>();
		
		if (mParkingDataList != null && mParkingDataList.size() > 0) {
			for (Map.Entry<String, ParkingData> entry : mParkingDataList.entrySet()) {
				parkingDataList.add(entry.getValue());
		    }
		}
		
		return parkingDataList;
	}
	
	public HashMap<String, ParkingData> getParkingDataMap() {
		return mParkingDataList;
	}
}
