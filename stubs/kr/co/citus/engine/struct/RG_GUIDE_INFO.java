/*
 * Parcel fields go by position: the twenty ints from targDist to se, then cpDirName, rname and
 * cname, read in the written order, so a field added to one method needs the same place in the
 * other.
 */
package kr.co.citus.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the native navigation engine's struct: guidance for one part of the route; parts are numbered from the destination (0) back to the start. Parcelable, so it crosses EngineAidl.
 */
public class RG_GUIDE_INFO implements Parcelable {
	public int targDist, targIdx, snd_dist, snd_dir_code, snd_info_code, iRoadType, img_idx, disItem, targX, targY, nodeX, nodeY, kwt_RoadId, kwt_rclass, kwt_kind, kwt_RoadSpeed, kwt_RoadNo, map_idx, link_idx, se;
	public String cpDirName, rname, cname;

	public RG_GUIDE_INFO() {
	}

	public void readFromParcel(Parcel in) {
		targDist = in.readInt();
		targIdx = in.readInt();
		snd_dist = in.readInt();
		snd_dir_code = in.readInt();
		snd_info_code = in.readInt();
		iRoadType = in.readInt();
		img_idx = in.readInt();
		disItem = in.readInt();
		targX = in.readInt();
		targY = in.readInt();
		nodeX = in.readInt();
		nodeY = in.readInt();
		kwt_RoadId = in.readInt();
		kwt_rclass = in.readInt();
		kwt_kind = in.readInt();
		kwt_RoadSpeed = in.readInt();
		kwt_RoadNo = in.readInt();
		map_idx = in.readInt();
		link_idx = in.readInt();
		se = in.readInt();
		cpDirName = in.readString();
		rname = in.readString();
		cname = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(targDist);
		out.writeInt(targIdx);
		out.writeInt(snd_dist);
		out.writeInt(snd_dir_code);
		out.writeInt(snd_info_code);
		out.writeInt(iRoadType);
		out.writeInt(img_idx);
		out.writeInt(disItem);
		out.writeInt(targX);
		out.writeInt(targY);
		out.writeInt(nodeX);
		out.writeInt(nodeY);
		out.writeInt(kwt_RoadId);
		out.writeInt(kwt_rclass);
		out.writeInt(kwt_kind);
		out.writeInt(kwt_RoadSpeed);
		out.writeInt(kwt_RoadNo);
		out.writeInt(map_idx);
		out.writeInt(link_idx);
		out.writeInt(se);
		out.writeString(cpDirName);
		out.writeString(rname);
		out.writeString(cname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RG_GUIDE_INFO> CREATOR = new Parcelable.Creator<RG_GUIDE_INFO>() {
		@Override
		public RG_GUIDE_INFO createFromParcel(Parcel in) {
			RG_GUIDE_INFO o = new RG_GUIDE_INFO();
			o.readFromParcel(in);
			return o;
		}

		@Override
		public RG_GUIDE_INFO[] newArray(int size) {
			return new RG_GUIDE_INFO[size];
		}
	};
}
