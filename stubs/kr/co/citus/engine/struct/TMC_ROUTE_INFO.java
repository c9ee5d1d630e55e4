package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: where a road lies on the route. Parcelable, so it crosses EngineAidl.
 */
public class TMC_ROUTE_INFO implements Parcelable {
	public int part_idx, dist;

	public TMC_ROUTE_INFO() {
	}

	public void readFromParcel(Parcel in) {
		part_idx = in.readInt();
		dist = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(part_idx);
		out.writeInt(dist);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TMC_ROUTE_INFO> CREATOR = new Parcelable.Creator<TMC_ROUTE_INFO>() {
		@Override
		public TMC_ROUTE_INFO createFromParcel(Parcel in) {
			TMC_ROUTE_INFO o = new TMC_ROUTE_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public TMC_ROUTE_INFO[] newArray(int size) {
			return new TMC_ROUTE_INFO[size];
		}
	};
}
