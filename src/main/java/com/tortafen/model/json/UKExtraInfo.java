package com.tortafen.model.json;

/**
 * A POI by ubcode with a page: {"input_code": pass code, "input_datas": [{"uk", "page", "count"}]}.
 * Pages count from 1.
 */
public class UKExtraInfo extends WebPostImpl {

	String mUbcode;
	int mPage;
	int mCount;

	public UKExtraInfo(String PASS_CODE, String ubcode, int page, int count) {
		mPassCode = PASS_CODE;
		mUbcode = ubcode;
		mPage = page;
		mCount = count;
	}

	public String getUbcode() {
		return mUbcode;
	}

	@Override
	public String getJSONResult() {
		return toJSONResult("uk", mUbcode, "page", mPage, "count", mCount);
	}
}
