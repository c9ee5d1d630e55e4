/*
 * Builds the JSON request body for a coupon list, sending an update time and, when both
 * coordinates are nonzero, an integer latitude and longitude.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class CouponInfoList extends WebPostImpl {

	String mUpdateTime = "";
	int mLat;
	int mLon;

    /**
     * Leaving both coordinates at 0 is what makes getJSONResult omit lat and lon.
     */
    public CouponInfoList(String updatetime){
    	this.mUpdateTime = updatetime;
		this.mLat = 0;
		this.mLon = 0;
    }

	public CouponInfoList(String updatetime, int lat, int lon){
		this.mUpdateTime = updatetime;
		this.mLat = lat;
		this.mLon = lon;
	}
    
    public String getUpdateTime(){
    	return mUpdateTime;
    }

    @Override
    public String getJSONResult() {
    	
        String istr = null;
        
		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code");
			jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();
			jsonText.object();
			jsonText.key("updatetime");
			jsonText.value(mUpdateTime);

			// Both must be nonzero: lat 25 with lon 0 sends neither, so a coordinate of exactly 0
			// is treated as absent.
			if (this.mLat != 0 && this.mLon != 0) {
				jsonText.key("lat").value(this.mLat);
				jsonText.key("lon").value(this.mLon);
			}

			jsonText.endObject();
			jsonText.endArray();
			jsonText.endObject();
			istr = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

        return istr;
    }
}
