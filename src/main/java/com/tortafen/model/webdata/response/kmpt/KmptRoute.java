/*
 * Represents one route entry with an id, a direction type and a road id, built from JSON or
 * restored from an Android Parcel. The Builder maps a JSON array to a list, and isDirectionTopDown
 * reports whether the type is "S" or "N". writeToParcel and the Parcel constructor must keep the
 * same field order: int, then string, then int.
 */
package com.tortafen.model.webdata.response.kmpt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmptRoute implements Parcelable {

    int mRouteId;        // 編號
    String mType;      // 方向
    int mRoadId;         // 道路編號

    public static final Parcelable.Creator<KmptRoute> CREATOR = new Parcelable.Creator<KmptRoute>() {
        @Override
        public KmptRoute createFromParcel(Parcel in) {
            return new KmptRoute(in);
        }

        @Override
        public KmptRoute[] newArray(int size) {
            return new KmptRoute[size];
        }
    };

    public KmptRoute(JSONObject kmptJsonObject) {

        try {
            // The strict get calls run in order, so a missing key stops parsing here and leaves
            // the later fields at 0 or null. The route is still created and added to the list by
            // the Builder.
            mRouteId = kmptJsonObject.getInt("route_Id");
            mType = kmptJsonObject.getString("type");
            mRoadId = kmptJsonObject.getInt("road_Id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one without the other
     * would mix up the values.
     */
    public KmptRoute(Parcel in) {
        mRouteId = in.readInt();
        mType = in.readString();
        mRoadId = in.readInt();
    }

    public KmptRoute() {

    }

    public static class Builder {
        /**
         * Parses each element on its own; an element that is not an object is printed and skipped,
         * and the rest still go into the list.
         */
        public static ArrayList<KmptRoute> create(JSONArray jsonPlusJsonArray_Road) {

            final ArrayList<KmptRoute> kmptRoadList = new ArrayList<KmptRoute>();
            int size = jsonPlusJsonArray_Road.length();

            for (int i = 0; i < size; i++) {
                JSONObject kmptJsonObject = null;
                try {
                    kmptJsonObject = jsonPlusJsonArray_Road.getJSONObject(i);
                    final KmptRoute kmptRoad = new KmptRoute(kmptJsonObject);
                    kmptRoadList.add(kmptRoad);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return kmptRoadList;
        }
    }


    public int getRouteId() {
        return mRouteId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getRoadId() {
        return mRoadId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRouteId);
        dest.writeString(mType);
        dest.writeInt(mRoadId);
    }

    public boolean isDirectionTopDown() {

        // True only for "S" or "N". Null, empty or any other value gives false, and matching is
        // case-sensitive, so "N" gives true while "n" and "E" give false.
        return mType != null && !mType.isEmpty() && (mType.equals("S") || mType.equals("N")) ? true : false;

    }
}
