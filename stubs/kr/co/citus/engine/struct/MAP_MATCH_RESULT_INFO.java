package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: the car position matched to a road. Parcelable, so it crosses EngineAidl.
 */
public class MAP_MATCH_RESULT_INFO implements Parcelable {
	public int is_match, road_id;

	public MAP_MATCH_RESULT_INFO() {
	}

	public void readFromParcel(Parcel in) {
		is_match = in.readInt();
		road_id = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(is_match);
		out.writeInt(road_id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MAP_MATCH_RESULT_INFO> CREATOR = new Parcelable.Creator<MAP_MATCH_RESULT_INFO>() {
		@Override
		public MAP_MATCH_RESULT_INFO createFromParcel(Parcel in) {
			MAP_MATCH_RESULT_INFO o = new MAP_MATCH_RESULT_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public MAP_MATCH_RESULT_INFO[] newArray(int size) {
			return new MAP_MATCH_RESULT_INFO[size];
		}
	};
}
