/*
 * Holds one coupon-list entry: an int id, three times stored as doubles, the button text and the
 * button type. It is built either from explicit values or from an Android Parcel, and
 * writeToParcel flattens it back. Reading and writing must use the same field order: int, three
 * doubles, string, int. Callers decide what to show from checkCouponId, which looks only at the
 * button type.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NKCouponsListData implements Parcelable {
	public static final String TAG = "NKCouponsListData";
	int mCouponId;
	double mEndTime;
	double mReleaseTime;
	double mActiveTime;
	String mBtnMsg;
	int mBtnType;

	public int getCouponId() {
		return mCouponId;
	}
	
	public String getCouponIdStr() {
		return String.valueOf(mCouponId);
	}
	
	public double getEndTime() {
		return mEndTime;
	}

	public double getReleaseTime() {
		return mReleaseTime;
	}

	public double getActiveTime() {
		return mActiveTime;
	}

	public String getBtnMsg() {
		return mBtnMsg;
	}

	public int getBtnType() {
		return mBtnType;
	}

	public NKCouponsListData(int couponId, double endTime, double releaseTime, double activeTime, String btn_msg, int btn_type) {
		mCouponId = couponId;
		mEndTime = endTime;
		mReleaseTime = releaseTime;
		mActiveTime = activeTime;
		mBtnMsg = btn_msg;
		mBtnType = btn_type;
	}
	
	/**
	 * Leaves every field at its Java default: 0, 0.0 and a null button text.
	 */
	public NKCouponsListData() {
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
	 * other shifts every later value, for example putting a time where the button text is
	 * expected.
	 */
	public NKCouponsListData(Parcel parcel) {
		mCouponId = parcel.readInt();
		mEndTime = parcel.readDouble();
		mReleaseTime = parcel.readDouble();
		mActiveTime = parcel.readDouble();
		mBtnMsg = parcel.readString();
		mBtnType = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mCouponId);
		parcel.writeDouble(mEndTime);
		parcel.writeDouble(mReleaseTime);
		parcel.writeDouble(mActiveTime);
		parcel.writeString(mBtnMsg);
		parcel.writeInt(mBtnType);
	}
	
	/**
	 * Parcelable requires a static CREATOR. Android uses it to rebuild instances through the
	 * Parcel constructor and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<NKCouponsListData> CREATOR = new Parcelable.Creator<NKCouponsListData>() {
        @Override
		public NKCouponsListData createFromParcel(Parcel in) {
            return new NKCouponsListData(in);
        }

        @Override
		public NKCouponsListData[] newArray(int size) {
            return new NKCouponsListData[size];
        }
    };
    
    /**
     * Reads only mBtnType and never the coupon id. A button type of 1 gives true, and any other
     * value, such as 0 or 2, gives false.
     */
    public boolean checkCouponId() {
    	boolean isOK = mBtnType == 1 ? true : false;
    	return isOK;
    }
}
