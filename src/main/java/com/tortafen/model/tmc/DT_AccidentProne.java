package com.tortafen.model.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A road part where accidents happen often. It has the JSON keys and the Parcel layout of a city
 * event, so it reuses that class; its own CREATOR rebuilds it under its own type.
 */
public class DT_AccidentProne extends DT_CityEvent {

    public DT_AccidentProne(JSONObject js) throws JSONException {
        super(js);
    }

    public DT_AccidentProne(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DT_AccidentProne> CREATOR = new Parcelable.Creator<DT_AccidentProne>() {
        @Override
        public DT_AccidentProne createFromParcel(Parcel in) {
            return new DT_AccidentProne(in);
        }

        @Override
        public DT_AccidentProne[] newArray(int size) {
            return new DT_AccidentProne[size];
        }
    };
}
