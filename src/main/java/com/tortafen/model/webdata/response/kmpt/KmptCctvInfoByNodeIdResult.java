/*
 * Turns each object in a web result array into a camera entry holding an id, a name and a latitude
 * and longitude, and collects them in the list that getCctvList returns. Elements are parsed one
 * at a time, so an element that is not a JSON object is printed and skipped while the rest are
 * kept. The entry type is a non-static inner class, so every entry holds a reference to the result
 * that built it.
 */
package com.tortafen.model.webdata.response.kmpt;

import com.tortafen.model.WebResultAbstract;
import com.tortafen.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmptCctvInfoByNodeIdResult extends WebResultAbstract {

    ArrayList<KmptCctvInfoResult> mCctvInfoReslutList;

    public KmptCctvInfoByNodeIdResult(String kmptJsonObject) {
        super(kmptJsonObject);
    }

    public KmptCctvInfoByNodeIdResult(JSONObject kmptJsonObject) {
        super(kmptJsonObject);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {

        // A new list is made on each call, so parsing again replaces the earlier entries instead
        // of appending to them.
        mCctvInfoReslutList = new ArrayList<KmptCctvInfoResult>();

        int size = _jsonResult.length();
        for (int i = 0; i < size; i++) {
            try {
                mCctvInfoReslutList.add(new KmptCctvInfoResult(_jsonResult.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public ArrayList<KmptCctvInfoResult> getCctvList() {
        return mCctvInfoReslutList;
    }

    public class KmptCctvInfoResult {
        int mCameraId;
        String mCameraName;
        float mLat;
        float mLon;

        public KmptCctvInfoResult(JSONObject jsonObject) {
            // optInt gives 0 when Camera_ID is absent or not numeric.
            mCameraId = jsonObject.optInt("Camera_ID");
            mCameraName = jsonObject.optString("Camera_Name");
            // Coordinates are read as text and converted by Utility.convertFloat; an absent key
            // passes the empty string to that call.
            mLat = Utility.convertFloat(jsonObject.optString("Lat"));
            mLon = Utility.convertFloat(jsonObject.optString("Lon"));
        }

        public int getCameraId() {
            return mCameraId;
        }

        public String getCameraName() {
            return mCameraName;
        }

        public float getLat() {
            return mLat;
        }

        public float getLon() {
            return mLon;
        }
    }
}
