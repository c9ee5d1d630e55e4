/*
 * is_active crosses as an int, 1 for true, any nonzero reading true, between turn_type and the two
 * strings.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a sign over the road ahead. Parcelable, so it crosses EngineAidl.
 */
public class SIGNPOST_GUIDEINFO implements Parcelable {
	public int turn_type;
	public boolean is_active;
	public String info, exit_num;

	public SIGNPOST_GUIDEINFO() {
	}

	public void readFromParcel(Parcel in) {
		turn_type = in.readInt();
		is_active = in.readInt() != 0;
		info = in.readString();
		exit_num = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(turn_type);
		out.writeInt(is_active ? 1 : 0);
		out.writeString(info);
		out.writeString(exit_num);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SIGNPOST_GUIDEINFO> CREATOR = new Parcelable.Creator<SIGNPOST_GUIDEINFO>() {
		@Override
		public SIGNPOST_GUIDEINFO createFromParcel(Parcel in) {
			SIGNPOST_GUIDEINFO o = new SIGNPOST_GUIDEINFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public SIGNPOST_GUIDEINFO[] newArray(int size) {
			return new SIGNPOST_GUIDEINFO[size];
		}
	};
}
