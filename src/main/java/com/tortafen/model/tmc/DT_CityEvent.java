/*
 * Adds Parcel transport, a string key and icon selection to the road event fields held in
 * DT_Class. The Parcel constructor feeds its reads straight into the DT_Class constructor, so the
 * event type is trimmed again on the way back in. The icon and major-type checks compare that
 * trimmed type against fixed strings.
 */
package com.tortafen.model.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.samsung.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DT_CityEvent extends DT_Class implements Parcelable {
    public DT_CityEvent(String content, int cityID, long px, long py,
            String eType, int roadID, String happenTime, String updateTime, String roadName) {
        super(content, cityID, px, py, eType, roadID, happenTime, updateTime, roadName);
    }

    public DT_CityEvent(JSONObject js) throws JSONException {
        super(js);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDC_Content);
        dest.writeInt(mDC_CityID);
        dest.writeLong(mDC_px);
        dest.writeLong(mDC_py);
        dest.writeString(mDC_eType);
        dest.writeInt(mDC_RoadID);
        dest.writeString(mDC_HappenTime);
        dest.writeString(mDC_UpdateTime);
        dest.writeString(mDC_RoadName);
    }

    public DT_CityEvent(Parcel in) {
        // Java evaluates these arguments left to right, so the reads happen in the order
        // writeToParcel wrote them.
        super(in.readString(), in.readInt(), in.readLong(), in.readLong(), in.readString(),
                in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DT_CityEvent> CREATOR = new Parcelable.Creator<DT_CityEvent>() {
        @Override
        public DT_CityEvent createFromParcel(Parcel in) {
            return new DT_CityEvent(in);
        }

        @Override
        public DT_CityEvent[] newArray(int size) {
            return new DT_CityEvent[size];
        }
    };

    /**
     * For example, px 121500000, py 25000000, road 12 and content Closed give
     * "121500000,25000000,12,Closed". The same text at the same spot on the same road always
     * yields the same key.
     */
    public String getHashMapKey() {
        return mDC_px + "," + mDC_py + "," + mDC_RoadID + "," + mDC_Content;
    }
    public int getCityEventIconResId(){
        // Starts from icon e, so an unknown type gets the same icon as the fifth string. The
        // equals calls need a non-null type.
        int resId = R.drawable.icon_tmc_event_e;
        String eType = this.getType();
        if(eType.equals("災變")) {
            resId = R.drawable.icon_tmc_event_a;
        }
        else if(eType.equals("交通管制")) {
            resId = R.drawable.icon_tmc_event_b;
        }
        else if(eType.equals("交通事故")) {
            resId = R.drawable.icon_tmc_event_c;
        }
        else if(eType.equals("交通障礙")) {
            resId = R.drawable.icon_tmc_event_d;
        }
        else if(eType.equals("道路施工")) {
            resId = R.drawable.icon_tmc_event_e;
        }
        else if(eType.equals("阻塞")) {
            resId = R.drawable.icon_tmc_event_f;
        }
        else if(eType.equals("號誌故障")) {
            resId = R.drawable.icon_tmc_event_g;
        }
        return resId;
    }
    public boolean isMajorType() {
        boolean isMajor = false;
        String eType = this.getType();
        // Only the first type string, the one mapped to icon a, counts as major.
        if(eType.equals("災變")) { isMajor = true; }
        return isMajor;
    }
}
