package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: the size of an icon bitmap. Parcelable, so it crosses EngineAidl.
 */
public class ICON_INFO implements Parcelable {
	public int width, height;

	public ICON_INFO() {
	}

	public void readFromParcel(Parcel in) {
		width = in.readInt();
		height = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(width);
		out.writeInt(height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ICON_INFO> CREATOR = new Parcelable.Creator<ICON_INFO>() {
		@Override
		public ICON_INFO createFromParcel(Parcel in) {
			ICON_INFO o = new ICON_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public ICON_INFO[] newArray(int size) {
			return new ICON_INFO[size];
		}
	};
}
