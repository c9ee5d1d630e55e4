/*
 * Holds one camera entry for a road (its IDs, coordinates, name and a speed value) and carries it
 * between components as a Parcel. CMS.updating builds it from JSON. The speed is never read from
 * the JSON; it starts at 0 and is set later through setSpeed.
 */
package com.tortafen.model.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCCTVByRoadID extends BaseEvent implements Parcelable {

    int mRoadId = 0;
    int mCameraId = 0;
    long mLat = 0;
    long mLon = 0;
    String mCameraName = "";
    /**
     * Public, and also reachable through getSpeed and setSpeed; it is the last value written to
     * the Parcel.
     */
    public int mSpeed = 0;

    /**
     * Reads in writeToParcel's order, latitude before longitude; swapping the two would exchange
     * the coordinates.
     */
    public GetCCTVByRoadID(Parcel in) {
        mRoadId = in.readInt();
        mCameraId = in.readInt();
        mLat = in.readLong();
        mLon = in.readLong();
        mCameraName = in.readString();
        mSpeed = in.readInt();
    }

    public GetCCTVByRoadID(JSONObject jsObject) throws JSONException {
        // A null object leaves every field at its default instead of throwing; otherwise every key
        // is required.
        if(jsObject != null){
            mRoadId = jsObject.getInt("RoadID");
            mCameraId = jsObject.getInt("CameraID");
            // Coordinates are read as longs, unlike the double accessors on DT_Class.
            mLat = jsObject.getLong("Lat");
            mLon = jsObject.getLong("Lon");
            mCameraName = jsObject.getString("Camera_Name");
            mSpeed = 0;
        }
    }

    public int getRoadId() {
        return mRoadId;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public long getLat() {
        return mLat;
    }

    public long getLon() {
        return mLon;
    }

    public String getCameraName() {
        return mCameraName;
    }

    public void setCameraName(String cameraName) {
        mCameraName = cameraName;
    }

    public void setCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public void setSpeed(int speed){
        mSpeed = speed;
    }
    public int getSpeed(){
        return mSpeed;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRoadId);
        dest.writeInt(mCameraId);
        dest.writeLong(mLat);
        dest.writeLong(mLon);
        dest.writeString(mCameraName);
        dest.writeInt(mSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetCCTVByRoadID> CREATOR = new Parcelable.Creator<GetCCTVByRoadID>() {
        @Override
        public GetCCTVByRoadID createFromParcel(Parcel in) {
            return new GetCCTVByRoadID(in);
        }

        @Override
        public GetCCTVByRoadID[] newArray(int size) {
            return new GetCCTVByRoadID[size];
        }
    };
}
