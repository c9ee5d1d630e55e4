/*
 * Links a road ID to a note ID over an STIME to ETIME window read from JSON; with no getters, only
 * code in this package reads the fields.
 */
package com.tortafen.model.tmc;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteRoad {

	int mRoadID = 0;
	int mNoteID = 0;
	String mSTIME = "1999-01-01 01:01:01";
	String mETIME = "1999-01-01 01:01:01";
	
	public NoteRoad(JSONObject js) throws JSONException{
		this.mRoadID = js.getInt("RoadID");
		this.mSTIME = js.getString("STIME");
		this.mETIME = js.getString("ETIME");
		this.mNoteID = js.getInt("NoteID");
	}
}
