/*
 * Moves four int bounds through a Parcel; reads must follow the write order xmin, ymin, xmax,
 * ymax.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a rectangle in engine coordinates. Parcelable, so it crosses EngineAidl.
 */
public class BOUND_BOX implements Parcelable {
	public int xmin, ymin, xmax, ymax;

	public BOUND_BOX() {
	}

	public void readFromParcel(Parcel in) {
		xmin = in.readInt();
		ymin = in.readInt();
		xmax = in.readInt();
		ymax = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(xmin);
		out.writeInt(ymin);
		out.writeInt(xmax);
		out.writeInt(ymax);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BOUND_BOX> CREATOR = new Parcelable.Creator<BOUND_BOX>() {
		@Override
		public BOUND_BOX createFromParcel(Parcel in) {
			BOUND_BOX o = new BOUND_BOX();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public BOUND_BOX[] newArray(int size) {
			return new BOUND_BOX[size];
		}
	};
}
