/*
 * Serialises the saved home and office destinations to JSON for upload, and restores them from a
 * downloaded JSON array. getCurrentUploadString reads both from SettingsManager and writes
 * {"Address":{"Home":{...},"Company":{...}}}, building each entry with putDestinationValuse.
 * recoveryDestinationValuse reads the same "Address" shape from the first array element and passes
 * each entry to saveResultToClient, which stores it through SettingsManager. On upload the region
 * "city,town" becomes separate city and town keys and both are removed from addr; on restore the
 * three are joined again.
 */
package com.tortafen.model.json;

import android.content.Context;
import android.graphics.Point;

import com.tortafen.model.KwPosition;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.utility.SettingsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SyncHomeAndOffice {
	/**
	 * saveResultToClient stores only HOME and OFFICE; entries with any other code are parsed and
	 * then dropped.
	 */
	public static final int DESTINATION_UNDEFINE = -1;
	public static final int DESTINATION_OFFICE = 0;
	public static final int DESTINATION_HOME = 1;
	public static final int DESTINATION_SCHOOL = 2;
	String mDeviceId = "";
	HomeOrOffice mInfo;
	int mDestination;

	
	/**
	 * Appends one destination object, so jsonText must be where a value is expected, right after a
	 * key. If either map coordinate is zero, Lat and Lon are written as 0. For type 1 entries,
	 * info.region in the caller's object is overwritten from the WGS84 position before city and
	 * town are read from it, so that order matters. A JSONException is only printed.
	 */
	public static void putDestinationValuse(
			JSONStringer jsonText, 
			HomeOrOffice info, 
			int DESTINATION_TYPE){
		KwPosition wgs84 = CitusApi.PROJ_MaptoWGS84(info.citusX, info.citusY);
		if(info.citusX == 0 || info.citusY == 0){
			wgs84.setLat(0);
			wgs84.setLon(0);
		}
		
		try {
			jsonText.object();
			jsonText.key("type");
			jsonText.value(info.addressOrGpsType);
			jsonText.key("name");
			jsonText.value(info.name);
			jsonText.key("citusX");
			jsonText.value(info.citusX);
			jsonText.key("citusY");
			jsonText.value(info.citusY);
			jsonText.key("roadId");
			jsonText.value(info.roadId);
			jsonText.key("Lat");
			jsonText.value(wgs84.getLat());
			jsonText.key("Lon");
			jsonText.value(wgs84.getLon());
			
			if(info.addressOrGpsType == 1){
				info.region = SearchEngine.RegionFilter.getRegionNameByLonLat(wgs84);
			}
			
			jsonText.key("city");
			jsonText.value(getCity(info));
			jsonText.key("town");
			jsonText.value(getTown(info));
			jsonText.key("addr");
			jsonText.value(getAddrWithoutCityTown(info));
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// region is expected as "city,town"
	private static String getCity(HomeOrOffice info){
		String city = "" ;
		if(info != null && info.region != null){
			String[] strArray = info.region.split(",");
			// Only an exact two-part split yields a city: "X,Y" gives "X", while "X,Y,Z" gives "".
			// "X," also gives "" because split drops the trailing empty part.
			if(strArray.length == 2){
				city = strArray[0];
			}
		}
		return city;
	}
	
	/**
	 * Mirror of getCity for the second part: "X,Y" gives "Y", and any other shape gives "".
	 */
	private static String getTown(HomeOrOffice info){
		String town = "";
		if(info != null && info.region != null){
			String[] strArray = info.region.split(",");
			if(strArray.length == 2){
				town = strArray[1];
			}
		}
		return town;
	}
	
	/**
	 * Removes every occurrence of city, then town, then every comma. With region "X,Y", addr "XY
	 * Road 5, 3F" becomes " Road 5 3F". An empty city or town leaves the text unchanged at that
	 * step.
	 */
	private static String getAddrWithoutCityTown(HomeOrOffice info){
		String result = "";
		
		if(info != null && info.addr != null){
			String city = getCity(info);
			String town = getTown(info);
			
			result = info.addr.replace(city, "");
			result = result.replace(town, "");
			result = result.replace(",", "");
		}
		
		return result;
	}
	
	/**
	 * A null array returns at once. An empty array or a non-object first element makes
	 * getJSONObject throw, which is caught, so nothing is saved. Missing or JSON-null Home or
	 * Company keys are skipped.
	 */
	public static void recoveryDestinationValuse(Context ctx, JSONArray jsonArray){
		try {
			if(jsonArray == null || jsonArray.getJSONObject(0) == null){ return ;}
			JSONObject jSONObjresult = jsonArray.getJSONObject(0);
			if( ! jSONObjresult.isNull("Address")){
				JSONObject jSONObjAddress = jSONObjresult.getJSONObject("Address");
				if( ! jSONObjAddress.isNull("Home")){
					JSONObject jSONObjHome = jSONObjAddress.getJSONObject("Home");
					saveResultToClient(ctx, jSONObjHome, DESTINATION_HOME);
				}
				if( ! jSONObjAddress.isNull("Company")){
					JSONObject jSONObjCompany = jSONObjAddress.getJSONObject("Company");
					saveResultToClient(ctx, jSONObjCompany, DESTINATION_OFFICE);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Every key is optional. A value that cannot be read as the needed type throws before anything
	 * is stored, which drops the whole entry. addr is rebuilt as city + town + addr, undoing the
	 * split made on upload, and it is left unset when "addr" is absent.
	 */
	public static void saveResultToClient(Context ctx, JSONObject jSONObjresult, int destinationType){
		HomeOrOffice info = new HomeOrOffice();
		KwPosition wgs84 = new KwPosition(0, 0);
		String city = "", town = "";
		try {
			if( ! jSONObjresult.isNull("type")){
				info.addressOrGpsType = jSONObjresult.getInt("type") ;
			}
			if( ! jSONObjresult.isNull("name")){
				info.name = jSONObjresult.getString("name") ;
			}
			if( ! jSONObjresult.isNull("citusX")){
				info.citusX = jSONObjresult.getInt("citusX") ;
			}
			if( ! jSONObjresult.isNull("citusY")){
				info.citusY = jSONObjresult.getInt("citusY") ;
			}
			if( ! jSONObjresult.isNull("roadId")){
				info.roadId = jSONObjresult.getInt("roadId") ;
			}
			if( ! jSONObjresult.isNull("Lat")){
				wgs84.setLat(jSONObjresult.getDouble("Lat"));
			}
			if( ! jSONObjresult.isNull("Lon")){
				wgs84.setLon(jSONObjresult.getDouble("Lon"));
			}
			if( ! jSONObjresult.isNull("city")){
				city = jSONObjresult.getString("city") ; 
			}
			if( ! jSONObjresult.isNull("town")){
				town = jSONObjresult.getString("town") ; 
			}
			if( ! jSONObjresult.isNull("addr")){
				info.addr = city+town+jSONObjresult.getString("addr") ;
			}
			
			// missing map coordinates: derive them from the WGS84 position
			if(	(info.citusX == 0 || info.citusY == 0) && (wgs84.getLat() != 0 && wgs84.getLon() != 0)){
				final Point convertResult = CitusApi.convertWgs84LonLatToMap(wgs84.getLon(), wgs84.getLat());

				info.citusX = convertResult.x;
				info.citusY = convertResult.y;
				// Type 1 is the code that putDestinationValuse uses to derive the region again
				// from the coordinates.
				info.addressOrGpsType = 1;
			}
			
			// Runs for every entry, even when Lat and Lon were absent and the position is still
			// (0,0). The uploaded city and town only feed addr.
			info.region = SearchEngine.RegionFilter.getRegionNameByLonLat(wgs84); // need lontitude and latitude
			
			switch (destinationType) {
			case DESTINATION_HOME:
				SettingsManager.setHomeByTypeThenInfo(ctx,
						info.addressOrGpsType,
						info.addr,
						info.name,
						info.region,
						info.citusX,
						info.citusY,
						info.roadId);
				break;

			case DESTINATION_OFFICE:
				SettingsManager.setOfficeByTypeThenInfo(ctx,
						info.addressOrGpsType,
						info.addr,
						info.name,
						info.region,
						info.citusX,
						info.citusY,
						info.roadId);				
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void savelastUploadString(Context ctx, String uploadstring){
		SettingsManager.setUploadHomeAndOfficeData(ctx, uploadstring);
	}
	
	public static String getlastUploadString(Context ctx){
		return SettingsManager.getUploadHomeAndOfficeData(ctx);
	}
	
	public static String getCurrentUploadString(Context ctx) {
		HomeOrOffice uploadHome = SettingsManager.getHomeInfo(ctx);
		HomeOrOffice uploadOffice = SettingsManager.getOfficeInfo(ctx);
		HomeOrOffice[] destinationArray = new HomeOrOffice[]{uploadHome, uploadOffice};
		
		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();
			jsonText.key("Address");
			jsonText.object();
			jsonText.key("Home");
			SyncHomeAndOffice.putDestinationValuse(jsonText, destinationArray[0], DESTINATION_HOME);
			jsonText.key("Company");
			SyncHomeAndOffice.putDestinationValuse(jsonText, destinationArray[1], DESTINATION_OFFICE);
			jsonText.endObject();
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonText.toString();
	}
}
