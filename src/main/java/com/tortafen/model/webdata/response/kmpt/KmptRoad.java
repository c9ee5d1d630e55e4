/*
 * Holds one highway's name, number and id for the camera lists. Builder.create makes the roads
 * from a JSON array, and the class is carried between screens as a Parcelable. CREATOR reads the
 * fields back in the order writeToParcel writes them and passes them to the constructor in that
 * same order.
 */
package com.tortafen.model.webdata.response.kmpt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One highway of the camera lists. JSON keys road_Id, road_Name, road_Num. Parcel order is name,
 * road number, road id.
 */
public class KmptRoad implements Parcelable {

    String mName;
    String mRoadNum;
    int mRoadId;

    public static final Parcelable.Creator<KmptRoad> CREATOR = new Parcelable.Creator<KmptRoad>() {
        @Override
        public KmptRoad createFromParcel(Parcel in) {
            // Reads name, then road number, then id, matching writeToParcel. Java evaluates the
            // arguments left to right.
            return new KmptRoad(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public KmptRoad[] newArray(int size) {
            return new KmptRoad[size];
        }
    };

    public KmptRoad(String name, String roadNum, int roadId) {
        mName = name;
        mRoadNum = roadNum;
        mRoadId = roadId;
    }

    public static class Builder {
        /**
         * An element that is not an object is logged and skipped.
         */
        public static ArrayList<KmptRoad> create(JSONArray jsonArray) {
            final ArrayList<KmptRoad> kmptRoadList = new ArrayList<KmptRoad>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject road = jsonArray.getJSONObject(i);
                    // Missing keys give "" for the name and number and 0 for the id, so a partial
                    // object still adds a road.
                    kmptRoadList.add(new KmptRoad(road.optString("road_Name"), road.optString("road_Num"), road.optInt("road_Id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty array gives an empty list, never null.
            return kmptRoadList;
        }
    }

    public String getName() {
        return mName;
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
        dest.writeString(mName);
        dest.writeString(mRoadNum);
        dest.writeInt(mRoadId);
    }
}
