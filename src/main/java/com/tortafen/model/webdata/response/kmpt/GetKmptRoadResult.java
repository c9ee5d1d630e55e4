/*
 * Parses the first object of a web result array into two lists: its "Road" entries go through
 * KmptRoad.Builder and its "Route" entries through KmptRoute.Builder. A static helper then looks
 * up a route's direction by road id. Both arrays are read with strict getJSONArray inside one try,
 * so a missing "Road" also skips the Route parse and leaves both lists null.
 */
package com.tortafen.model.webdata.response.kmpt;

import com.tortafen.model.WebResultAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKmptRoadResult extends WebResultAbstract {

    ArrayList<KmptRoad> mKmptRoadList;
    ArrayList<KmptRoute> mKmptRouteList;

    public GetKmptRoadResult(String jsonData) {
        super(jsonData);
    }

    public GetKmptRoadResult(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
            JSONObject jsonResult = _jsonResult.getJSONObject(0);

            JSONArray jsonPlusJsonArray_Road = jsonResult.getJSONArray("Road");
            mKmptRoadList = KmptRoad.Builder.create(jsonPlusJsonArray_Road);

            JSONArray jsonPlusJsonArray_Route = jsonResult.getJSONArray("Route");
            mKmptRouteList = KmptRoute.Builder.create(jsonPlusJsonArray_Route);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<KmptRoad> getKmptRoadList() {
        return mKmptRoadList;
    }

    public ArrayList<KmptRoute> getKmptRouteList() {
        return mKmptRouteList;
    }


    /**
     * Scans routes in list order and returns isDirectionTopDown of the first one whose road id
     * matches; a null list or no match gives false. For example, routes for road 5 with types "N"
     * then "E", looked up with roadId 5, give true from the first entry only.
     */
    public static boolean findTopDownOrLeftRightByRoadId(ArrayList<KmptRoute> kmptRouteLists, int roadId) {
        boolean result = false;

        if (kmptRouteLists != null) {
            for (KmptRoute kmptRoute : kmptRouteLists) {
                if (roadId == kmptRoute.getRoadId()) {
                    result = kmptRoute.isDirectionTopDown();
                    break;
                }
            }
        }
        return result;
    }


}
