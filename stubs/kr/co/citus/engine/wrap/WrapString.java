package kr.co.citus.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a string the engine writes back. Parcelable, so it crosses EngineAidl.
 */
public class WrapString implements Parcelable {
	public String value;

	public WrapString() {
	}

	public WrapString(String value) {
		this.value = value;
	}

	public void readFromParcel(Parcel in) {
		value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<WrapString> CREATOR = new Parcelable.Creator<WrapString>() {
		@Override
		public WrapString createFromParcel(Parcel in) {
			WrapString o = new WrapString();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public WrapString[] newArray(int size) {
			return new WrapString[size];
		}
	};
}
