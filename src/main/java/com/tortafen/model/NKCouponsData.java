/*
 * Holds coupon data (code, end time, button text and button type) and moves it between components
 * as a Parcelable. CREATOR rebuilds an instance through the Parcel constructor, which must read
 * the fields in the order writeToParcel writes them.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NKCouponsData implements Parcelable{

	String mCode;
	double mEndTime; 
	String mBtnMsg;
	int mBtnType;
	
	public String getCode(){
		return mCode;
	}
	
	public double getEndTime(){
		return mEndTime;
	}

	public String getBtnMsg(){
		return mBtnMsg;
	}
	
	public int getBtnType(){
		return mBtnType;
	}
	
	public NKCouponsData(String code,double endTime,String btnMsg,int btnType) {
		this.mCode = code;
		this.mEndTime = endTime;
		this.mBtnMsg = btnMsg;
		this.mBtnType = btnType;
	}

	/**
	 * The no-arg constructor leaves the strings null and the numbers 0.
	 */
	public NKCouponsData() {
		super();
	}
	
	public static final String TAG = "NKCouponData";

	@Override
	public int describeContents() {
		return 0;
	}

	
	public static final Parcelable.Creator<NKCouponsData> CREATOR = new Parcelable.Creator<NKCouponsData>() {
		public NKCouponsData createFromParcel(Parcel in) {
            return new NKCouponsData(in);
        }

        public NKCouponsData[] newArray(int size) {
            return new NKCouponsData[size];
        }
    };

    /**
     * Reads string, double, string, int; adding a field means adding it at the same position here
     * and in writeToParcel, or later fields shift.
     */
    public NKCouponsData( Parcel parcel) {
    	this.mCode = parcel.readString();
    	this.mEndTime = parcel.readDouble();
    	this.mBtnMsg = parcel.readString();
    	this.mBtnType = parcel.readInt();
		
	}
    
    /**
     * 
     * 注意寫入/讀取的順序都要一樣不然可能會出問題
     */
    
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeString accepts null, so a null code or button text comes back as null.
		parcel.writeString(this.mCode);
		parcel.writeDouble(this.mEndTime);
		parcel.writeString(mBtnMsg);
		parcel.writeInt(mBtnType);
	}
	
}
