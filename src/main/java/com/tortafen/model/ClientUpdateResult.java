/*
 * Reads the update check's first object into three version lists and a coupon flag. Each list
 * entry becomes a DBVersionResult. The getters return those lists themselves, not copies.
 */
package com.tortafen.model;

import com.tortafen.utility.download.DBVersionResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the update check, from the first element:
 * {"AppUpdate":[V…], "MapUpdate":[V…], "VRUpdate":[V…], "NewCPInfo":0|1}, where each V is
 * {"Website", "Category", "Version", "Size", "Intro", "HighSpeedUrl", "LowSpeedUrl"} and lists only
 * versions newer than the client's. A missing list reads as empty.
 */
public class ClientUpdateResult extends WebResultAbstract {

	ArrayList<DBVersionResult> mAppUpdateResult;
	ArrayList<DBVersionResult> mMapUpdateResult;
	ArrayList<DBVersionResult> mVRUpdateResult;
	boolean mHasNewCoupon;

	public ClientUpdateResult(String jsonData) {
		super(jsonData);
	}

	@Override
	protected void init() {
		mAppUpdateResult = new ArrayList<DBVersionResult>();
		mMapUpdateResult = new ArrayList<DBVersionResult>();
		mVRUpdateResult = new ArrayList<DBVersionResult>();
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		JSONObject jsonResult = _jsonResult.optJSONObject(0);
		// If the first element is not an object, the lists stay empty and the coupon flag stays
		// false.
		if (jsonResult == null)
			return;
		addVersions(mAppUpdateResult, jsonResult.optJSONArray("AppUpdate"));
		addVersions(mMapUpdateResult, jsonResult.optJSONArray("MapUpdate"));
		addVersions(mVRUpdateResult, jsonResult.optJSONArray("VRUpdate"));
		// optInt gives 0 for a missing key, so only an explicit 1 sets the flag.
		mHasNewCoupon = jsonResult.optInt("NewCPInfo") == 1;
	}

	static void addVersions(ArrayList<DBVersionResult> list, JSONArray versions) {
		// A missing list leaves the loop with nothing to do. Entries that are not objects are
		// skipped. Missing fields fall back to the opt defaults: "" for text and 0 for numbers.
		for (int i = 0; versions != null && i < versions.length(); i++) {
			JSONObject v = versions.optJSONObject(i);
			if (v != null) {
				list.add(new DBVersionResult(v.optString("Website"), v.optInt("Category"), v.optString("Version"),
						v.optLong("Size"), v.optString("Intro"), v.optString("HighSpeedUrl"),
						v.optString("LowSpeedUrl")));
			}
		}
	}

	public ArrayList<DBVersionResult> getAppUpdateResult() {
		return mAppUpdateResult;
	}

	public ArrayList<DBVersionResult> getMapUpdateResult() {
		return mMapUpdateResult;
	}

	public ArrayList<DBVersionResult> getVRUpdateResult() {
		return mVRUpdateResult;
	}

	public boolean hasNewCoupon() {
		return mHasNewCoupon;
	}
}
