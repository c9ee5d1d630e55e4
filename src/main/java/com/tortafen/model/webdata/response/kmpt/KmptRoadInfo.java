/*
 * Holds one direction of a road: its route id as text and the nodes that
 * KmptNodeByRouteIdResult.Builder parses from its "NodeList" array.
 */
package com.tortafen.model.webdata.response.kmpt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KmptRoadInfo {
    String mRouteId;
    ArrayList<KmptNodeByRouteIdResult> mKmptRouteList;

    public KmptRoadInfo(JSONObject jsonObject) {
        // An absent route_id becomes "0", because optInt defaults to 0.
        mRouteId = String.valueOf(jsonObject.optInt("route_id"));
        final JSONArray jsonArrayNodeList = jsonObject.optJSONArray("NodeList");
        // An absent or non-array NodeList gives an empty list, so getRouteList does not return
        // null for a constructed object.
        mKmptRouteList = jsonArrayNodeList != null
                ? KmptNodeByRouteIdResult.Builder.create(jsonArrayNodeList)
                : new ArrayList<KmptNodeByRouteIdResult>();
    }

    public ArrayList<KmptNodeByRouteIdResult> getRouteList() {
        return mKmptRouteList;
    }

    public String getRouteId() {
        return mRouteId;
    }
}
