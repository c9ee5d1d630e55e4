/*
 * Shows the optional detail fields of a single point of interest, each in its own table row. The
 * POIDetailResult arrives as a parcelable extra that getIntent writes and getBundle reads back
 * under the same key. In onCreate, updateDetailInfo needs both that object and the views from
 * findViews to be in place before it runs. Rows start hidden and a row is shown only when its
 * field is present, so a missing object leaves the whole table empty.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.tortafen.model.POIDetailResult;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

public class UIInfoPOIDetail extends BaseActivity {
	
	/**
	 * Null when the intent has no detail extra; updateDetailInfo then hides every row.
	 */
	POIDetailResult mPOIDetail;
	
	TextView mTime, mRestTime, mCreditCard, mUrl, mIntro, mTrafficGuide, mOther;
	TableRow mTableRowTime, mTableRowRestTime, mTableRowCredit,
	mTableRowUrl, mTableRowIntro, mTableRowTrafficGuide,mTableRowOther;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateDetailInfo();
		stopAppendCallingActivity();
	}
	@Override
	public int getLayoutId() {
		return R.layout.info_poi_detail;
	}
	@Override
	protected void onResume() {
		super.onResume();
		stopAppendCallingActivity();
	}
	@Override
	public void findViews() {
		super.findViews();
		
		mTime = (TextView) findViewById(R.id.detail_time);
		mRestTime = (TextView) findViewById(R.id.detail_rest_time);
		mCreditCard = (TextView) findViewById(R.id.detail_credit_card_info);
		mUrl = (TextView) findViewById(R.id.detail_url);
		mIntro = (TextView) findViewById(R.id.detail_intro);
		mTrafficGuide = (TextView) findViewById(R.id.detail_traffic_guide);
		mOther = (TextView) findViewById(R.id.detail_other);
		
		
		mTableRowTime = (TableRow) findViewById(R.id.detail_tablerow_time);
		mTableRowRestTime = (TableRow) findViewById(R.id.detail_tablerow_rest_time);
		mTableRowCredit = (TableRow) findViewById(R.id.detail_tablerow_credit);
		mTableRowUrl = (TableRow) findViewById(R.id.detail_tablerow_url);
		mTableRowIntro = (TableRow) findViewById(R.id.detail_tablerow_intro);
		mTableRowTrafficGuide = (TableRow) findViewById(R.id.detail_tablerow_traffic_guide);
		mTableRowOther = (TableRow) findViewById(R.id.detail_tablerow_other);
	}
	@Override
	public void getBundle(Bundle bundle) {
		
		if (bundle != null) {
			mPOIDetail = (POIDetailResult) bundle.getParcelable("mPOIDetail");
		}
		
		
	}

	/**
	 * No handlers are attached: the screen only displays text.
	 */
	@Override
	public void setListener() {

	}
	
    public static Intent getIntent( Context ctx , POIDetailResult mPOIDetail ) {
    	Intent intent = new Intent(ctx , UIInfoPOIDetail.class);
    	
    	// The key must match the one getBundle reads, or the detail arrives as null.
    	intent.putExtra("mPOIDetail", mPOIDetail);

        return intent;
    }
	
	
	 public void updateDetailInfo() {
		 // Every row is hidden first, so a repeated call, or a field that is now null, never
		 // leaves a stale row visible.
		 mTableRowTime.setVisibility(View.GONE);
		 mTableRowRestTime.setVisibility(View.GONE);
		 mTableRowCredit.setVisibility(View.GONE);
		 mTableRowUrl.setVisibility(View.GONE);
		 mTableRowIntro.setVisibility(View.GONE);
		 mTableRowTrafficGuide.setVisibility(View.GONE);
		 mTableRowOther.setVisibility(View.GONE);
		
		 if (mPOIDetail != null) {
			 
			 // Only null hides a row; an empty string still shows the row with blank text.
			 if (mPOIDetail.getTime() != null) {
				 mTime.setText(mPOIDetail.getTime());
				 mTableRowTime.setVisibility(View.VISIBLE);
			 }
			 if (mPOIDetail.getRestTime() != null ) {
				 mRestTime.setText(mPOIDetail.getRestTime());
				 mTableRowRestTime.setVisibility(View.VISIBLE);
			 }
			 if (mPOIDetail.getCredit_card_info() != null) {
				 mCreditCard.setText(mPOIDetail.getCredit_card_info());
				 mTableRowCredit.setVisibility(View.VISIBLE);
			 }
			 if (mPOIDetail.getUrl() != null) {
				 mUrl.setText(mPOIDetail.getUrl());
				 mTableRowUrl.setVisibility(View.VISIBLE);
			 }
			 if (mPOIDetail.getIntro() != null) {
				 mIntro.setText(mPOIDetail.getIntro());
				 mTableRowIntro.setVisibility(View.VISIBLE);
			 }
			 if (mPOIDetail.getTotalTrafficGuide() != null) {
				 mTrafficGuide.setText(mPOIDetail.getTotalTrafficGuide());
				 mTableRowTrafficGuide.setVisibility(View.VISIBLE);
			 }
			 // The Other row displays the equipment info field.
			 if (mPOIDetail.getEquimentInfo() != null) {
				 mOther.setText(mPOIDetail.getEquimentInfo());
				 mTableRowOther.setVisibility(View.VISIBLE);
			 }
		 }
	}
	 
	

}
