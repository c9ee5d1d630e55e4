/*
 * Splits a web result into the two directions of one road. parsingData takes the "roadinfo" array
 * of the first result object and builds the positive-direction KmptRoadInfo from element 0 and the
 * reverse one from element 1. The string constructor also keeps the raw text for getRawWebData,
 * while the JSONObject constructor leaves it null. The route-list getters return null for any
 * direction that was not parsed.
 */
package com.tortafen.model.webdata.response.kmpt;

import com.tortafen.model.WebResultAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmptRoadByRoudIdMainResult extends WebResultAbstract {

    KmptRoadInfo mKmptPositiveRoadInfo;
    KmptRoadInfo mKmptReverseRoadInfo;
    String mRawWebData;

    public KmptRoadByRoudIdMainResult(String kmptJsonObject) {
        super(kmptJsonObject);
        mRawWebData = kmptJsonObject;
    }

    public KmptRoadByRoudIdMainResult(JSONObject kmptJsonObject) {
        super(kmptJsonObject);
    }

    /**
     * Returns 0.0f when the text is not a number; for example "12.5" gives 12.5f, while "abc" is
     * printed and gives 0.0f.
     */
    float convertFloat(String text) {
        float result = 0.0f;
        try {
            result = Float.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
            final JSONArray jsonObjRoadInfo = _jsonResult.getJSONObject(0).getJSONArray("roadinfo");

            final JSONObject roadIdInfoPositiveObject = jsonObjRoadInfo.getJSONObject(0);
            mKmptPositiveRoadInfo = new KmptRoadInfo(roadIdInfoPositiveObject);

            // When roadinfo holds only one element, getJSONObject(1) throws, so the positive side
            // stays set and the reverse side stays null.
            final JSONObject roadIdInfoReverseObject = jsonObjRoadInfo.getJSONObject(1);
            mKmptReverseRoadInfo = new KmptRoadInfo(roadIdInfoReverseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<KmptNodeByRouteIdResult> getPositiveRouteList() {
        return mKmptPositiveRoadInfo == null ? null : mKmptPositiveRoadInfo.getRouteList();
    }

    public ArrayList<KmptNodeByRouteIdResult> getReverseRouteList() {
        return mKmptReverseRoadInfo == null ? null : mKmptReverseRoadInfo.getRouteList();
    }


    public KmptRoadInfo getPositiveRoute() {
        return mKmptPositiveRoadInfo;
    }

    public KmptRoadInfo getReverseRoute() {
        return mKmptReverseRoadInfo;
    }

    public String getRawWebData() {
        return mRawWebData;
    }
}
