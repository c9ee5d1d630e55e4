package kr.co.citus.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: an int the engine writes back. Parcelable, so it crosses EngineAidl.
 */
public class WrapInt implements Parcelable {
	public int value;

	public WrapInt() {
	}

	public void readFromParcel(Parcel in) {
		value = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<WrapInt> CREATOR = new Parcelable.Creator<WrapInt>() {
		@Override
		public WrapInt createFromParcel(Parcel in) {
			WrapInt o = new WrapInt();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public WrapInt[] newArray(int size) {
			return new WrapInt[size];
		}
	};
}
