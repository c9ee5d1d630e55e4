/*
 * Models one node along a route: its name, speed, distance in meters, position, camera count,
 * section id, speed time and an optional link to another road. The constructor reads every field
 * with opt calls, so absent keys give 0 or empty strings instead of failing. The Builder turns
 * either a route object or a bare node array into a list of nodes. clearExtraData later resets the
 * id, speed, camera count and link, but keeps the name, meter, position, section and timestamp.
 */
package com.tortafen.model.webdata.response.kmpt;

import com.tortafen.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmptNodeByRouteIdResult {

    int mNodeId;
    String mNodeName;
    int mNodeSpeed;
    int mMeter;
    float mLat;
    float mLon;

    int mCameraCount;
    String mSectionId;
    String mSpeedTimestamp;

    /**
     * Null unless the node JSON carries an OtherRoadInfo object or setKmptOtherRoadInfo assigns
     * one.
     */
    KmptOtherRoadInfo mKmptOtherRoadInfo;

    public KmptNodeByRouteIdResult(JSONObject kmptJsonObject) {
        try {
            mNodeId = kmptJsonObject.optInt("node_Id");
            mNodeName = kmptJsonObject.optString("node_Name");
            mNodeSpeed = kmptJsonObject.optInt("NodeSpeed");
            mMeter = kmptJsonObject.optInt("meter");
            // With the "0.0" default, an absent Lat or Lon reaches convertFloat as "0.0" rather
            // than as an empty string.
            mLat = Utility.convertFloat(kmptJsonObject.optString("Lat", "0.0"));
            mLon = Utility.convertFloat(kmptJsonObject.optString("Lon", "0.0"));

            mCameraCount = kmptJsonObject.optInt("Camera_Count");
            mSectionId = kmptJsonObject.optString("SectionID");
            mSpeedTimestamp = kmptJsonObject.optString("SpeedTime");

            // optJSONObject returns null when the key is absent or is not an object, and in that
            // case the link stays null.
            JSONObject otherRoadInfoObject = kmptJsonObject.optJSONObject("OtherRoadInfo");
            if (otherRoadInfoObject != null) {
                mKmptOtherRoadInfo = new KmptOtherRoadInfo(otherRoadInfoObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class Builder {
        /**
         * Builds nodes from the "NodeList" array inside a route object; an element that is not an
         * object is printed and skipped, and the others are still added.
         */
        public static ArrayList<KmptNodeByRouteIdResult> create(JSONObject _jsonObjectResult) {

            int routeId = _jsonObjectResult.optInt("route_id");

            JSONArray jsonArrayNodeList = _jsonObjectResult.optJSONArray("NodeList") ;
            final ArrayList<KmptNodeByRouteIdResult> result = new ArrayList<KmptNodeByRouteIdResult>();
            int count = jsonArrayNodeList.length();

            for ( int i = 0; i < count; i++) {
                try {
                    KmptNodeByRouteIdResult kmptNodeByRouteIdResult = new KmptNodeByRouteIdResult(jsonArrayNodeList.getJSONObject(i));
                    result.add(kmptNodeByRouteIdResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Uses the same per-element parse as the other create, but takes a node array that has
         * already been extracted, which is how KmptRoadInfo calls it.
         */
        public static ArrayList<KmptNodeByRouteIdResult> create(JSONArray _jsonArrayResult) {
            final ArrayList<KmptNodeByRouteIdResult> result = new ArrayList<KmptNodeByRouteIdResult>();
            int count = _jsonArrayResult.length();

            for ( int i = 0; i < count; i++) {
                try {
                    KmptNodeByRouteIdResult kmptNodeByRouteIdResult = new KmptNodeByRouteIdResult(_jsonArrayResult.getJSONObject(i));
                    result.add(kmptNodeByRouteIdResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Sets id to 0, speed to -1 and camera count to 0, and drops the other-road link. The -1 speed
     * differs from the 0 that optInt gives for an absent NodeSpeed, so a cleared node can be told
     * apart from one with no reported speed.
     */
    public void clearExtraData() {
        mNodeId = 0;
        mNodeSpeed = -1;
        mCameraCount = 0;

        mKmptOtherRoadInfo = null;
    }

    public int getNodeId() {
        return mNodeId;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public int getNodeSpeed() {
        return mNodeSpeed;
    }

    public int getMeter() {
        return mMeter;
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    public String getSectionID() {
        return mSectionId;
    }

    public String getSpeedTimestamp() {
        return mSpeedTimestamp;
    }

    public float getLon() {
        return mLon;
    }

    public float getLat() {
        return mLat;
    }

    public KmptOtherRoadInfo getKmptOtherRoadInfo() {
        return mKmptOtherRoadInfo;
    }

    public void setKmptOtherRoadInfo(KmptOtherRoadInfo mKmptOtherRoadInfo) {
        this.mKmptOtherRoadInfo = mKmptOtherRoadInfo;
    }
}
