/*
 * Parcel fields go by position, so reading keeps the write order: three names, then seven ints;
 * reading overwrites the constructor's -1 indices.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: one node of the three-level category tree; an unset level index is -1. Parcelable, so it crosses EngineAidl.
 */
public class NDB_KIND_INFO implements Parcelable {
	public int kind_idx, kind1_idx, kind2_idx, kind3_idx, kind_code, depth, child_num;
	public String kind1_name, kind2_name, kind3_name;

	public NDB_KIND_INFO() {
		kind_idx = kind1_idx = kind2_idx = kind3_idx = -1;
	}

	public void readFromParcel(Parcel in) {
		kind1_name = in.readString();
		kind2_name = in.readString();
		kind3_name = in.readString();
		kind_idx = in.readInt();
		kind1_idx = in.readInt();
		kind2_idx = in.readInt();
		kind3_idx = in.readInt();
		kind_code = in.readInt();
		depth = in.readInt();
		child_num = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(kind1_name);
		out.writeString(kind2_name);
		out.writeString(kind3_name);
		out.writeInt(kind_idx);
		out.writeInt(kind1_idx);
		out.writeInt(kind2_idx);
		out.writeInt(kind3_idx);
		out.writeInt(kind_code);
		out.writeInt(depth);
		out.writeInt(child_num);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NDB_KIND_INFO> CREATOR = new Parcelable.Creator<NDB_KIND_INFO>() {
		@Override
		public NDB_KIND_INFO createFromParcel(Parcel in) {
			NDB_KIND_INFO o = new NDB_KIND_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public NDB_KIND_INFO[] newArray(int size) {
			return new NDB_KIND_INFO[size];
		}
	};
}
