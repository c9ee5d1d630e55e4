/*
 * Holds one CMS entry from the service reply (location, text, update time, city, coordinates and
 * road ID) and carries it between components as a Parcel. It is built either from a JSON object,
 * as CMS.updating does, or from a Parcel written by writeToParcel.
 */
package com.tortafen.model.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DT_CityCMS extends BaseEvent implements Parcelable {

    String mDC_CMSID = "";

    String mLocation = "";

    String mContent = "";

    String mDC_UpdateTime = "1999-01-01 01:01:01";

    int m_CityID = 0;

    long mDC_px = 0;

    long mDC_py = 0;

    int mDC_RoadID = 0;

    /**
     * Reads in the exact order writeToParcel writes: four strings, an int, two longs, an int.
     * Changing one side without the other shifts every later field.
     */
    public DT_CityCMS(Parcel in) {
        mDC_CMSID = in.readString();
        mLocation = in.readString();
        mContent = in.readString();
        mDC_UpdateTime = in.readString();
        m_CityID = in.readInt();
        mDC_px = in.readLong();
        mDC_py = in.readLong();
        mDC_RoadID = in.readInt();
    }

    public DT_CityCMS(String cmsID, String location, String content,
                      String dC_UpdateTime, int cityID, long px, long py, int roadID) {
        mDC_CMSID = cmsID;
        mLocation = location;
        mContent = content;
        mDC_UpdateTime = dC_UpdateTime;
        m_CityID = cityID;
        mDC_px = px;
        mDC_py = py;
        mDC_RoadID = roadID;
    }

    /**
     * Every key is required. getString, getInt and getLong throw JSONException when a key is
     * missing, which stops the whole DT_CityCMS section in CMS.updating.
     */
    public DT_CityCMS(JSONObject jsObject) throws JSONException {
        mDC_CMSID = jsObject.getString("DC_CMSID");
        mLocation = jsObject.getString("DC_Location");
        mContent = jsObject.getString("DC_Content");
        mDC_UpdateTime = jsObject.getString("DC_UpdateTime");
        m_CityID = jsObject.getInt("DC_CityID");
        mDC_px = jsObject.getLong("DC_px");
        mDC_py = jsObject.getLong("DC_py");
        mDC_RoadID = jsObject.getInt("DC_RoadID");
    }

    /**
     * CMS uses this as its map key, so of two entries on one road only the last is kept.
     */
    public int getRoadId() {
        return mDC_RoadID;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getContent() {
        return mContent;
    }

    public long getX() {
        return mDC_px;
    }

    public long getY() {
        return mDC_py;
    }

    public int getCityId() {
        return m_CityID;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the Parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDC_CMSID);
        dest.writeString(mLocation);
        dest.writeString(mContent);
        dest.writeString(mDC_UpdateTime);
        dest.writeInt(m_CityID);
        dest.writeLong(mDC_px);
        dest.writeLong(mDC_py);
        dest.writeInt(mDC_RoadID);
    }

    public static final Creator<DT_CityCMS> CREATOR 
    = new Creator<DT_CityCMS>() {
        @Override
        public DT_CityCMS createFromParcel(Parcel in) {
            return new DT_CityCMS(in);
        }

        @Override
        public DT_CityCMS[] newArray(int size) {
            return new DT_CityCMS[size];
        }
    };
}
