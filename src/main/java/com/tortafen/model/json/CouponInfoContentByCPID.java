/*
 * Builds the JSON request body for one coupon's content, sending its cpid with a latitude, a
 * longitude and the inherited pass code.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class CouponInfoContentByCPID extends WebPostImpl {
    String mCpId = "";
    String mLat = "";
    String mlon = "";

    public CouponInfoContentByCPID(String CpId, String Lat, String lon) {
        this.mCpId = CpId;
        this.mLat = Lat;
        this.mlon = lon;
    }

    public String getCpId() {
        return mCpId;
    }

    /**
     * Latitude and longitude stay strings and are sent as JSON strings exactly as passed; for
     * example, lat "25.03" becomes "lat":"25.03". On JSONException the method returns null.
     */
    @Override
    public String getJSONResult() {
        String result = null;

        try {
            JSONStringer jsonText = new JSONStringer();
            jsonText.object();
            jsonText.key("input_code");
            jsonText.value(mPassCode);
            jsonText.key("input_datas");
            jsonText.array();
            jsonText.object();
            jsonText.key("cpid");
            jsonText.value(this.mCpId);
            jsonText.key("lat");
            jsonText.value(this.mLat);
            jsonText.key("lon");
            jsonText.value(this.mlon);
            jsonText.endObject();
            jsonText.endArray();
            jsonText.endObject();
            result = jsonText.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
