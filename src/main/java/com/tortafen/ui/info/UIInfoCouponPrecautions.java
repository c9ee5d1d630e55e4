/*
 * Shows the precautions text for one coupon, whose CPData arrives as the "mCPData" intent extra
 * built by getIntent. setCouponData fills the heading and the body once, from onCreate, and
 * depends on mCPData and both views having been set by then. If mCPData is null, nothing is filled
 * in.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortafen.model.CouponContentByCPIDResult;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

public class UIInfoCouponPrecautions extends BaseActivity {

	protected static String TAG = "UIInfoCouponPrecautions";

	TextView mTextViewPrecautions;
	TextView mTextViewPrecautionsSubject;
	CouponContentByCPIDResult.CPData mCPData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCouponData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_coupon_info_precautions;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_coupon_precaution);
	}

	@Override
	public void findViews() {
		super.findViews();
		mTextViewPrecautions = (TextView) findViewById(R.id.coupon_precautions);
		mTextViewPrecautionsSubject = (TextView) findViewById(R.id.coupon_precautions_subject);
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			mCPData = bundle.getParcelable("mCPData");
		}
	}

	/**
	 * The extra key must match the one read back in getBundle.
	 */
	public static Intent getIntent(Context ctx, CouponContentByCPIDResult.CPData cpData) {
		Intent intent = new Intent(ctx, UIInfoCouponPrecautions.class);
		intent.putExtra("mCPData", cpData);
		return intent;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
	}

	// for coupon
	public void setCouponData() {
		if (mCPData != null) {
			if (mTextViewPrecautionsSubject != null) {
				// The comparison is exact and case-sensitive: "True" gives the member-only heading
				// and "False" the general one. Any other value, such as "true", hides the heading.
				if (mCPData.formember.equals("True")) {
					mTextViewPrecautionsSubject
							.setText(getString(R.string.ui_coupon_detail_precautions_formember_text));
					mTextViewPrecautionsSubject.setVisibility(View.VISIBLE);
				} else if (mCPData.formember.equals("False")) {
					mTextViewPrecautionsSubject
							.setText(getString(R.string.ui_coupon_detail_precautions_text));
					mTextViewPrecautionsSubject.setVisibility(View.VISIBLE);
				} else {
					mTextViewPrecautionsSubject.setVisibility(View.GONE);
				}
			}

			if (mTextViewPrecautions != null) {
				// An empty intro leaves the text view as the layout inflated it.
				if (!mCPData.intro.isEmpty()) {
					mTextViewPrecautions.setText(mCPData.getIntro());
				}
			}
		}
	}
}
