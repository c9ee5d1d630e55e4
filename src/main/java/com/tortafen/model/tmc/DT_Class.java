/*
 * Holds the common fields of a road event (text, city, coordinates, type, road ID, times and road
 * name), filled either from values or from a JSON object. The type is trimmed on both paths, so
 * later string comparisons ignore surrounding spaces.
 */
package com.tortafen.model.tmc;

import org.json.JSONException;
import org.json.JSONObject;

public class DT_Class extends BaseEvent {

    String mDC_Content = "";

    int mDC_CityID = 0;

    long mDC_px = 0;

    long mDC_py = 0;

    String mDC_eType = "";

    int mDC_RoadID = 0;

    String mDC_HappenTime = "1999-01-01 01:01:01";

    String mDC_UpdateTime = "1999-01-01 01:01:01";

    String mDC_RoadName= "";

    public DT_Class(String content, int cityID, long px, long py, String eType,
            int roadID, String happenTime, String updateTime, String roadName) {
        mDC_Content = content;
        mDC_CityID = cityID;
        mDC_px = px;
        mDC_py = py;
        mDC_eType = eType != null ? eType.trim() : eType;
        mDC_RoadID = roadID;
        mDC_HappenTime = happenTime;
        mDC_UpdateTime = updateTime;
        mDC_RoadName = roadName;
    }

    public DT_Class(JSONObject js) throws JSONException {
        mDC_Content = js.getString("DC_Content");
        mDC_CityID = js.getInt("DC_CityID");
        mDC_px = js.getLong("DC_px");
        mDC_py = js.getLong("DC_py");
        mDC_eType = js.getString("DC_eType");
        mDC_eType = mDC_eType != null ? mDC_eType.trim() : mDC_eType;
        // isNull is true for a missing key or a JSON null, so RoadID is read instead; if both keys
        // are absent, getInt throws.
        if(js.isNull("DC_RoadID")){
            mDC_RoadID = js.getInt("RoadID");
        }else{
            mDC_RoadID = js.getInt("DC_RoadID");
        }
        // The road name is the only optional key; without it the field stays an empty string.
        if(!js.isNull("DC_RoadName")){
            mDC_RoadName = js.getString("DC_RoadName");
        }
        mDC_HappenTime = js.getString("DC_HappenTime");
        mDC_UpdateTime = js.getString("DC_UpdateTime");
    }

    public String getContent() {
        return mDC_Content;
    }

    public int getCityID() {
        return mDC_CityID;
    }

    public String getRoadName() {
        return mDC_RoadName;
    }

    public long getX() {
        return mDC_px;
    }

    public long getY() {
        return mDC_py;
    }

    /**
     * This is the only setter, so x is the one coordinate that can change after construction.
     */
    public void setDC_px(long mDC_px) {
        this.mDC_px = mDC_px;
    }

    public String getType() {
        return mDC_eType;
    }

    public int getRoadID() {
        return mDC_RoadID;
    }

    public String getDC_HappenTime() {
        return mDC_HappenTime;
    }

    public String getDC_UpdateTime() {
        return mDC_UpdateTime;
    }
    
    /**
     * Coordinates are stored as integers scaled by one million, so px 121500000 gives 121.5.
     */
    public double getLon(){
        return mDC_px / 1e6;
    }
    
    public double getLat(){
        return mDC_py / 1e6;
    }
}
