/*
 * Parcel fields go by position: ubcode, address, tel, read in the order they are written.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: the details of a place. Parcelable, so it crosses EngineAidl.
 */
public class NDB_POI_BODY_INFO implements Parcelable {
	public String ubcode, address, tel;

	public NDB_POI_BODY_INFO() {
	}

	public void readFromParcel(Parcel in) {
		ubcode = in.readString();
		address = in.readString();
		tel = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(ubcode);
		out.writeString(address);
		out.writeString(tel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NDB_POI_BODY_INFO> CREATOR = new Parcelable.Creator<NDB_POI_BODY_INFO>() {
		@Override
		public NDB_POI_BODY_INFO createFromParcel(Parcel in) {
			NDB_POI_BODY_INFO o = new NDB_POI_BODY_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public NDB_POI_BODY_INFO[] newArray(int size) {
			return new NDB_POI_BODY_INFO[size];
		}
	};
}
