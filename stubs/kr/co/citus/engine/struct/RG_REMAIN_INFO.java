package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: what is left of the route: metres, minutes and the arrival time as HHMMSS. Parcelable, so it crosses EngineAidl.
 */
public class RG_REMAIN_INFO implements Parcelable {
	public int dist, time, etaTime;

	public RG_REMAIN_INFO() {
	}

	public void readFromParcel(Parcel in) {
		dist = in.readInt();
		time = in.readInt();
		etaTime = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(dist);
		out.writeInt(time);
		out.writeInt(etaTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RG_REMAIN_INFO> CREATOR = new Parcelable.Creator<RG_REMAIN_INFO>() {
		@Override
		public RG_REMAIN_INFO createFromParcel(Parcel in) {
			RG_REMAIN_INFO o = new RG_REMAIN_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public RG_REMAIN_INFO[] newArray(int size) {
			return new RG_REMAIN_INFO[size];
		}
	};
}
