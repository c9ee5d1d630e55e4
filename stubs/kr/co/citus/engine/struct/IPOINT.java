package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a map point in engine coordinates (metres). Parcelable, so it crosses EngineAidl.
 */
public class IPOINT implements Parcelable {
	public int x, y;

	public IPOINT() {
	}

	public IPOINT(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(x);
		out.writeInt(y);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<IPOINT> CREATOR = new Parcelable.Creator<IPOINT>() {
		@Override
		public IPOINT createFromParcel(Parcel in) {
			IPOINT o = new IPOINT();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public IPOINT[] newArray(int size) {
			return new IPOINT[size];
		}
	};
}
