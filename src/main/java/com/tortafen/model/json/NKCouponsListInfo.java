package com.tortafen.model.json;

/**
 * The member's promo entries: {"input_code": pass code, "input_datas": []}.
 */
public class NKCouponsListInfo extends WebPostImpl {

	@Override
	public String getJSONResult() {
		return toJSONResult();
	}
}
