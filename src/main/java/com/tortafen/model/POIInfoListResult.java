/*
 * Turns JSON text listing points of interest into CouponInfoPoi objects through the static
 * PoiListResult. It writes them into one list shared by the whole class, and getPoiDatas returns
 * that same list from any instance. The instance hook parsingData does nothing, so constructing an
 * instance fills nothing here.
 */
package com.tortafen.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIInfoListResult extends WebResultAbstract{

	private static final String TAG = "PoiInfoListResult";	
	/**
	 * Static and shared by every caller. Each PoiListResult call clears and refills this same list
	 * object, so a list returned earlier changes its contents as well.
	 */
	private static ArrayList<CouponInfoPoi> mPoiDatas = new ArrayList<CouponInfoPoi>();
	public static final String JSON_KEY_POIID = "poiid";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_LOCATION = "location";
	public static final String JSON_KEY_SUBBRANCH = "subbranch";
	public static final String JSON_KEY_TEL = "tel";
	public static final String JSON_KEY_CPTYPE = "cptype";
	public static final String JSON_KEY_OPENTIME = "opentime";
	public static final String JSON_KEY_POINO = "poi_no";
	public static final String JSON_KEY_MAINCATENAME = "maincatename";
	public static final String JSON_KEY_SUBCATENAME = "subcatename";
	public static final String JSON_KEY_ADDRESS = "address";
	public static final String JSON_KEY_LEVEL = "level";
	public static final String JSON_KEY_COMMENTCOUNT = "commentcount";
	public static final String JSON_KEY_PHOTO = "photo";
	public static final String JSON_KEY_PHOTO_UPDATETIME = "updatetime";
	public static final String JSON_KEY_PHOTO_PICSTR = "picstr";
	public static final String JSON_KEY_PHOTO_USERNAME = "username";
	public static final String JSON_KEY_PHOTO_PICURL_L = "picurl_l";
	public static final String JSON_KEY_PHOTO_PICURL = "picurl";
	public static final String JSON_KEY_PICCOUNTS = "piccounts";
	public static final String JSON_KEY_UK = "uk";
	public static final String JSON_KEY_AROUNDPIC = "aroundpic";
	public static final String JSON_KEY_OPENTYPE = "opentype";
	public static final String JSON_KEY_BRD_NO = "brd_no";

	public POIInfoListResult(JSONObject jsonData) {
		super(jsonData);
	}

	public ArrayList<CouponInfoPoi> getPoiDatas() {return mPoiDatas;}
	
	/**
	 * pois must be the text of a JSON array of objects. If parsing fails partway, the list keeps
	 * the entries added before the failure, and an unparsable string leaves it empty.
	 */
	public static ArrayList<CouponInfoPoi> PoiListResult(String pois) {
		if (mPoiDatas != null)
			mPoiDatas.clear();
		
		JSONArray jsonArrayResult;
		try {
			jsonArrayResult = new JSONArray(pois);
			for (int i = 0; i < jsonArrayResult.length(); i++) {
				CouponInfoPoi poiData = new CouponInfoPoi();
				JSONObject jsonObject = jsonArrayResult.getJSONObject(i);
				
				// Each field is assigned only when the base-class check on its key passes.
				// Otherwise the CouponInfoPoi field keeps whatever value it has after
				// construction.
				if (checkObjNotEmpty(jsonObject, JSON_KEY_POIID))
					poiData.poiid = jsonObject.getString(JSON_KEY_POIID);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_NAME))
					poiData.name = jsonObject.getString(JSON_KEY_NAME);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_LOCATION)) {
					poiData.location = jsonObject.getString(JSON_KEY_LOCATION); 
					// A location such as "25.03,121.56" splits into lat 25.03 and lon 121.56. Any
					// other number of parts, such as "25.03" alone, leaves lat and lon unset. Both
					// values are parsed before either is assigned, so a bad number in either part
					// leaves both unset.
					String[] latlon = poiData.location.split(",");
					if (latlon.length == 2) {
						try {
							Double lat = Double.valueOf(latlon[0]);
							Double lon = Double.valueOf(latlon[1]);
							poiData.lat = lat;
							poiData.lon = lon;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (checkObjNotEmpty(jsonObject, JSON_KEY_SUBBRANCH))
					poiData.subbranch = jsonObject.getString(JSON_KEY_SUBBRANCH);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_POINO))
					poiData.poi_no = jsonObject.getString(JSON_KEY_POINO);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_MAINCATENAME))
					poiData.maincatename =jsonObject.getString(JSON_KEY_MAINCATENAME);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_SUBCATENAME))
					poiData.subcatename =jsonObject.getString(JSON_KEY_SUBCATENAME);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_ADDRESS))
					poiData.address = jsonObject.getString(JSON_KEY_ADDRESS);
				
				// The level arrives as text and is parsed as a float, so "4.5" becomes 4.5. Any
				// failure, such as "abc", stores 0 instead of aborting this entry.
				if (checkObjNotEmpty(jsonObject, JSON_KEY_LEVEL))
					try{
						poiData.level = Float.parseFloat(jsonObject.getString(JSON_KEY_LEVEL)); 
					} catch (Exception e){
						poiData.level = 0f;
						e.printStackTrace();
					}
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_COMMENTCOUNT))
					poiData.commentcount = jsonObject.getString(JSON_KEY_COMMENTCOUNT);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_UK))
					poiData.uk = jsonObject.getString(JSON_KEY_UK);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_TEL))
					poiData.tel = jsonObject.getString(JSON_KEY_TEL);
				
				if (checkObjNotEmpty(jsonObject, JSON_KEY_BRD_NO))
					poiData.brd_no = jsonObject.getString(JSON_KEY_BRD_NO);
				
				// The entry is added even when none of its keys were present, so the list length
				// always equals the number of array elements parsed.
				mPoiDatas.add(poiData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mPoiDatas;
	}
	
	/**
	 * Intentionally empty for this type: parsing happens only through the static PoiListResult.
	 */
	@Override
	public void parsingData(JSONArray jsonResult) {
		
	}

}
