package com.tortafen.model.json;

/**
 * One promo entry's code: {"input_code": pass code, "input_datas": [{"couponid"}]}.
 */
public class NKCouponsInfo extends WebPostImpl {

	String mCouponId;

	public NKCouponsInfo(String PASS_CODE, String couponId) {
		mPassCode = PASS_CODE;
		mCouponId = couponId;
	}

	@Override
	public String getJSONResult() {
		return toJSONResult("couponid", mCouponId);
	}
}
