/*
 * Holds one note read from JSON; the constructor copies three keys and the getters return them
 * unchanged.
 */
package com.tortafen.model.tmc;

import org.json.JSONException;
import org.json.JSONObject;

public class Note {
	
	int mNoteID = 0;
	String mNote = "";
	String mUpdateTime = "1999-01-01 01:01:01";
	
	/**
	 * Throws JSONException when any key is absent or not convertible, so the caller never receives
	 * a half-filled Note.
	 */
	public Note(JSONObject js) throws JSONException{
		this.mNoteID = js.getInt("NoteID");
		this.mNote = js.getString("Note");
		this.mUpdateTime = js.getString("UpdateTime");
	}
	
	// accessor
	public int getNoteId(){
		return this.mNoteID;
	}
	
	public String getNote(){
		return this.mNote;
	}
	
	public String getUpdateTime(){
		return this.mUpdateTime;
	}

}
