/*
 * Holds one parking lot's text fields and coordinates and can travel through an Android Parcel. It
 * builds localized display strings for the fee and for stall counts from string resources.
 * Realtime lots show free and total stalls; other lots show the total unless it is "-1".
 */
package com.tortafen.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;

public class ParkingData implements Parcelable {
	
	public final static String TAG = "ParkingData";
	
    String mName;
    String mAddress;
    String mTel;
    String mUkCode;
    String mFlagRealtime;
    String mE_Stall;
    String mT_Stall;
    String mOp_Time;
    String mFee;
    String mNote;
    double mLat;
    double mLon;
    
    public String getName() {
    	return mName;
    }
    
    public String getAddress() {
    	return mAddress;
    }
    
    public String getUkCode() {
    	return mUkCode;
    }
    
    public String getFlagRealtime() {
    	return mFlagRealtime;
    }
    
    /**
     * True only for the exact text "1". Null or any other value, such as "true", gives false.
     */
    public boolean checkRealtime() {
    	return mFlagRealtime != null && mFlagRealtime.equals("1");
    }
    
    public String getE_Stall() {
    	return mE_Stall;
    }
    
    public int getE_StallInt() {
    	// Throws NumberFormatException when mE_Stall is null or is not an integer, so callers
    	// should check the text first.
    	return Integer.parseInt(mE_Stall);
    }
    
    public String getT_Stall() {
    	return mT_Stall;
    }
    
    public String getOp_Time() {
    	return mOp_Time;
    }
    
    public String getFareInfo(Context ctx) {
    	String fareInfo = "";
    	// Returns an empty string unless UtilityApi.checkStringNotEmpty accepts the fee. Otherwise
    	// the fee is inserted into the parking_fare_info resource.
    	if (UtilityApi.checkStringNotEmpty(mFee)) {
    		fareInfo = String.format(ctx.getString(R.string.parking_fare_info), mFee);
    	}
    	return fareInfo;
    }
    
    public String getNote() {
    	return mNote;
    }
    
    public double getLat() {
    	return mLat;
    }
    
    public double getLon() {
    	return mLon;
    }

    public ParkingData(String name, String address, String tel, String ukCode, String flagRealtime, String e_Stall, String t_Stall, String op_time, String fee, String note, double lat, double lon) {
        mName = name;
        mAddress = address;
        mTel = tel;
        mUkCode = ukCode;
        mFlagRealtime = flagRealtime;
        mE_Stall = e_Stall;
        mT_Stall = t_Stall;
        mOp_Time = op_time;
        mFee = fee;
        mNote = note;
        mLat = lat;
        mLon = lon;
    }
    
    /**
     * Leaves every string null and both coordinates at 0.
     */
    public ParkingData() {
    	
    }
    
    /**
     * Reads ten strings and then two doubles, matching writeToParcel field by field. Changing the
     * order in one method without the other corrupts the object.
     */
    public ParkingData(Parcel parcel) {
    	mName = parcel.readString();
        mAddress = parcel.readString();
        mTel = parcel.readString();
        mUkCode = parcel.readString();
        mFlagRealtime = parcel.readString();
        mE_Stall = parcel.readString();
        mT_Stall = parcel.readString();
        mOp_Time = parcel.readString();
        mFee = parcel.readString();
        mNote = parcel.readString();
        mLat = parcel.readDouble();
        mLon = parcel.readDouble();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(mName);
		parcel.writeString(mAddress);
		parcel.writeString(mTel);
		parcel.writeString(mUkCode);
		parcel.writeString(mFlagRealtime);
		parcel.writeString(mE_Stall);
		parcel.writeString(mT_Stall);
		parcel.writeString(mOp_Time);
		parcel.writeString(mFee);
		parcel.writeString(mNote);
		parcel.writeDouble(mLat);
		parcel.writeDouble(mLon);
	}
	
	public static final Parcelable.Creator<ParkingData> CREATOR = new Parcelable.Creator<ParkingData>() {
		public ParkingData createFromParcel(Parcel in) {
			return new ParkingData(in);
	    }
	
	    public ParkingData[] newArray(int size) {
	    	return new ParkingData[size];
	    }
	};
    
    // -----------------------------------
    // Utility functions
    // -----------------------------------
    public String getParkingInfo(Context ctx) {
    	String stall = "";
    	// Example: flag "1" with free "12" and total "50" fills parking_available_1 with 12 and
    	// 50. Flag "0" with total "-1" returns "". mT_Stall must be non-null on the non-realtime
    	// path.
    	if (checkRealtime()) {
    		stall = String.format(ctx.getString(R.string.parking_available_1), getE_Stall(), getT_Stall());
    	} else {
    		if (!getT_Stall().equals("-1")) {
    			stall = String.format(ctx.getString(R.string.parking_total), getT_Stall());
    		}
    	}

    	return stall;
    }
}
