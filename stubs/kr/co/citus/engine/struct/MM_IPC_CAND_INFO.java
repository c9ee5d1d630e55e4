package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: a road near the car that the matched position may be switched to. Parcelable, so it crosses EngineAidl.
 */
public class MM_IPC_CAND_INFO implements Parcelable {
	public int road_id, is_curr;
	public String roadname;

	public MM_IPC_CAND_INFO() {
		init();
	}

	public void init() {
		road_id = 0;
		is_curr = 0;
		roadname = "";
	}

	public void readFromParcel(Parcel in) {
		road_id = in.readInt();
		is_curr = in.readInt();
		roadname = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(road_id);
		out.writeInt(is_curr);
		out.writeString(roadname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MM_IPC_CAND_INFO> CREATOR = new Parcelable.Creator<MM_IPC_CAND_INFO>() {
		@Override
		public MM_IPC_CAND_INFO createFromParcel(Parcel in) {
			MM_IPC_CAND_INFO o = new MM_IPC_CAND_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public MM_IPC_CAND_INFO[] newArray(int size) {
			return new MM_IPC_CAND_INFO[size];
		}
	};
}
