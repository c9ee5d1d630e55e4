package com.tortafen.model.json;

/**
 * A POI by ubcode: {"input_code": pass code, "input_datas": [{"uk"}]}.
 */
public class UKInfo extends WebPostImpl {

	String mUbcode;

	public UKInfo(String PASS_CODE, String ubcode) {
		mPassCode = PASS_CODE;
		mUbcode = ubcode;
	}

	@Override
	public String getJSONResult() {
		return toJSONResult("uk", mUbcode);
	}
}
