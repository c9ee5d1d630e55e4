/*
 * Holds a section id, road number, road id and road name for another road, built either from JSON
 * text or from a parsed object, with setters to change each field afterward. Both constructors go
 * through parsingJson, which reads the keys with strict get calls in a fixed order. A missing or
 * mistyped key therefore stops parsing at that point, leaving that field and every later one
 * unset.
 */
package com.tortafen.model.webdata.response.kmpt;

import org.json.JSONException;
import org.json.JSONObject;

public class KmptOtherRoadInfo {

    String mSectionId;
    String mRoadNum;
    int mRoadId;
    String mRoadName;

    /**
     * A null string skips parsing, and text that is not a JSON object is printed and leaves all
     * fields unset.
     */
    public KmptOtherRoadInfo(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                parsingJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public String getRoadNum() {
        return mRoadNum;
    }

    public void setRoadNum(String mRoadNum) {
        this.mRoadNum = mRoadNum;
    }

    public void setRoadId(int mRoadId) {
        this.mRoadId = mRoadId;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public void setRoadName(String mRoadName) {
        this.mRoadName = mRoadName;
    }

    /**
     * A null object leaves every field at its default, because parsingJson checks for null before
     * reading.
     */
    public KmptOtherRoadInfo(JSONObject jsonObject) {
        parsingJson(jsonObject);
    }

    private void parsingJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                mSectionId = jsonObject.getString("SectionID");
                mRoadNum = jsonObject.getString("RoadNum");
	            // getInt also accepts a numeric string here, since org.json converts it, so "12"
	            // and 12 both give 12.
	            mRoadId = jsonObject.getInt("Roadid");
	            mRoadName = jsonObject.getString("RoadName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	public int getRoadId() {
		return mRoadId;
	}
}
