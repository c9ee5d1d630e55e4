/*
 * Lets an engine NDB_KIND_INFO record travel through an Android Parcel: the copy constructor lifts
 * fields from an existing engine record, writeToParcel flattens them, and CREATOR rebuilds an
 * instance through the Parcel constructor. The write and read sequences must match field for field
 * (three strings, then seven ints), because a Parcel carries values by position, not by name.
 */
package com.tortafen.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.citus.engine.struct.NDB_KIND_INFO;

public class BD_NDB_KIND_INFO extends NDB_KIND_INFO implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field here needs the same read at the same position in the Parcel constructor;
     * otherwise every later int lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(kind1_name);
        parcel.writeString(kind2_name);
        parcel.writeString(kind3_name);
        parcel.writeInt(kind_idx);
        parcel.writeInt(kind1_idx);
        parcel.writeInt(kind2_idx);
        parcel.writeInt(kind3_idx);
        parcel.writeInt(kind_code);
        parcel.writeInt(depth);
        parcel.writeInt(child_num);
    }

    public static final Parcelable.Creator<BD_NDB_KIND_INFO> CREATOR = new Parcelable.Creator<BD_NDB_KIND_INFO>() {

        @Override
        public BD_NDB_KIND_INFO createFromParcel(Parcel in) {
            return new BD_NDB_KIND_INFO(in);
        }

        @Override
        public BD_NDB_KIND_INFO[] newArray(int size) {
            return new BD_NDB_KIND_INFO[size];
        }

    };

    public BD_NDB_KIND_INFO(Parcel in) {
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

    /**
     * Copies each field one by one from the engine record; the strings are shared references,
     * which Java string immutability makes harmless.
     */
    public BD_NDB_KIND_INFO(NDB_KIND_INFO kindInfo) {
        kind1_name = kindInfo.kind1_name;
        kind2_name = kindInfo.kind2_name;
        kind3_name = kindInfo.kind3_name;
        kind_idx = kindInfo.kind_idx;
        kind1_idx = kindInfo.kind1_idx;
        kind2_idx = kindInfo.kind2_idx;
        kind3_idx = kindInfo.kind3_idx;
        kind_code = kindInfo.kind_code;
        depth = kindInfo.depth;
        child_num = kindInfo.child_num;
    }

}
