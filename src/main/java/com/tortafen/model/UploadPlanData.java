/*
 * Carries one planned stop's name, contact, position, day and order between screens as a
 * Parcelable, with public fields set by the constructor. CREATOR rebuilds each item through the
 * Parcel constructor, so that constructor and writeToParcel must keep the same field order.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attraction of a trip plan as it is uploaded: position in WGS84 degrees times 1e6, the day
 * (from 1) and the order within the day (from 1).
 */
public class UploadPlanData implements Parcelable {
	public String mName;
	/**
	 * Degrees times 1e6, e.g. 25.033° becomes 25033000. Even ±180° (180000000) fits in an int.
	 */
	public int mLat;
	public int mLon;
	public String mTelephone;
	public String mAddr;
	public int mDaysOfPlan;
	public int mOrderInSequence;
	public String mMemoDescribe;
	public String mUKCode;

	public UploadPlanData(String name, int lat, int lon, String telephone, String addr, int daysOfPlan,
			int orderInSequence, String memoDescribe, String ukCode) {
		mName = name;
		mLat = lat;
		mLon = lon;
		mTelephone = telephone;
		mAddr = addr;
		mDaysOfPlan = daysOfPlan;
		mOrderInSequence = orderInSequence;
		mMemoDescribe = memoDescribe;
		mUKCode = ukCode;
	}

	UploadPlanData(Parcel in) {
		// Java evaluates the arguments left to right, so the reads follow writeToParcel's order.
		// Reordering either side shifts every later value.
		this(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt(),
				in.readInt(), in.readString(), in.readString());
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mName);
		parcel.writeInt(mLat);
		parcel.writeInt(mLon);
		parcel.writeString(mTelephone);
		parcel.writeString(mAddr);
		parcel.writeInt(mDaysOfPlan);
		parcel.writeInt(mOrderInSequence);
		parcel.writeString(mMemoDescribe);
		parcel.writeString(mUKCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UploadPlanData> CREATOR = new Parcelable.Creator<UploadPlanData>() {
		@Override
		public UploadPlanData createFromParcel(Parcel in) {
			return new UploadPlanData(in);
		}

		@Override
		public UploadPlanData[] newArray(int size) {
			return new UploadPlanData[size];
		}
	};
}
