/*
 * Parcel fields go by position: the fifteen ints from type to name2_len, then name1 and name2,
 * read in the order they are written.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: one search result. Parcelable, so it crosses EngineAidl.
 */
public class NDB_RESULT implements Parcelable {
	public int type, poi_idx, kind_code, x, y, distance, angle, brd_code, roadid_and_se, group_count, group_idx, fuzzy_mode, admin2_idx, name1_len, name2_len;
	public String name1, name2;

	public NDB_RESULT() {
	}

	public void readFromParcel(Parcel in) {
		type = in.readInt();
		poi_idx = in.readInt();
		kind_code = in.readInt();
		x = in.readInt();
		y = in.readInt();
		distance = in.readInt();
		angle = in.readInt();
		brd_code = in.readInt();
		roadid_and_se = in.readInt();
		group_count = in.readInt();
		group_idx = in.readInt();
		fuzzy_mode = in.readInt();
		admin2_idx = in.readInt();
		name1_len = in.readInt();
		name2_len = in.readInt();
		name1 = in.readString();
		name2 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeInt(poi_idx);
		out.writeInt(kind_code);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(distance);
		out.writeInt(angle);
		out.writeInt(brd_code);
		out.writeInt(roadid_and_se);
		out.writeInt(group_count);
		out.writeInt(group_idx);
		out.writeInt(fuzzy_mode);
		out.writeInt(admin2_idx);
		out.writeInt(name1_len);
		out.writeInt(name2_len);
		out.writeString(name1);
		out.writeString(name2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NDB_RESULT> CREATOR = new Parcelable.Creator<NDB_RESULT>() {
		@Override
		public NDB_RESULT createFromParcel(Parcel in) {
			NDB_RESULT o = new NDB_RESULT();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public NDB_RESULT[] newArray(int size) {
			return new NDB_RESULT[size];
		}
	};
}
