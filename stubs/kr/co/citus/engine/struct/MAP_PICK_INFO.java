/*
 * Holds a pick result, zeroed with an empty name by init, and copies it through a Parcel in one
 * field order that reads and writes share.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: what lies under a tapped screen point: info_type 0 place, 1 road, 2 plain coordinate. Parcelable, so it crosses EngineAidl.
 */
public class MAP_PICK_INFO implements Parcelable {
	public int info_type, map_x, map_y, map_idx, link_idx, poi_idx;
	public double lat, lon;
	public String name;

	public MAP_PICK_INFO() {
		init();
	}

	public void init() {
		info_type = 0;
		map_x = 0;
		map_y = 0;
		map_idx = 0;
		link_idx = 0;
		poi_idx = 0;
		lat = 0;
		lon = 0;
		name = "";
	}

	public void readFromParcel(Parcel in) {
		info_type = in.readInt();
		map_x = in.readInt();
		map_y = in.readInt();
		map_idx = in.readInt();
		link_idx = in.readInt();
		poi_idx = in.readInt();
		lat = in.readDouble();
		lon = in.readDouble();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(info_type);
		out.writeInt(map_x);
		out.writeInt(map_y);
		out.writeInt(map_idx);
		out.writeInt(link_idx);
		out.writeInt(poi_idx);
		out.writeDouble(lat);
		out.writeDouble(lon);
		out.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MAP_PICK_INFO> CREATOR = new Parcelable.Creator<MAP_PICK_INFO>() {
		@Override
		public MAP_PICK_INFO createFromParcel(Parcel in) {
			MAP_PICK_INFO o = new MAP_PICK_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public MAP_PICK_INFO[] newArray(int size) {
			return new MAP_PICK_INFO[size];
		}
	};
}
