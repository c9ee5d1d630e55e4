/*
 * Parcel fields go by position: x, y, road_id, then name and address, in the written order.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: the search position. Parcelable, so it crosses EngineAidl.
 */
public class POI_INFO implements Parcelable {
	public int x, y, road_id;
	public String name, address;

	public POI_INFO() {
	}

	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
		road_id = in.readInt();
		name = in.readString();
		address = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(road_id);
		out.writeString(name);
		out.writeString(address);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<POI_INFO> CREATOR = new Parcelable.Creator<POI_INFO>() {
		@Override
		public POI_INFO createFromParcel(Parcel in) {
			POI_INFO o = new POI_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public POI_INFO[] newArray(int size) {
			return new POI_INFO[size];
		}
	};
}
