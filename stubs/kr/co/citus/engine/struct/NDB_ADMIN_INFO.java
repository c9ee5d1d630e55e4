/*
 * Parcel fields go by position, so readFromParcel must keep writeToParcel's order: both names,
 * then admin_idx.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a city (admin1) or town (admin2). Parcelable, so it crosses EngineAidl.
 */
public class NDB_ADMIN_INFO implements Parcelable {
	public int admin_idx;
	public String admin1_name, admin2_name;

	public NDB_ADMIN_INFO() {
	}

	public void readFromParcel(Parcel in) {
		admin1_name = in.readString();
		admin2_name = in.readString();
		admin_idx = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(admin1_name);
		out.writeString(admin2_name);
		out.writeInt(admin_idx);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NDB_ADMIN_INFO> CREATOR = new Parcelable.Creator<NDB_ADMIN_INFO>() {
		@Override
		public NDB_ADMIN_INFO createFromParcel(Parcel in) {
			NDB_ADMIN_INFO o = new NDB_ADMIN_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public NDB_ADMIN_INFO[] newArray(int size) {
			return new NDB_ADMIN_INFO[size];
		}
	};
}
