/*
 * Shows a help screen for POI or address search, chosen by the search_is_poi extra. The start
 * button stores the first-time flag for that type and opens the search screen of the same type.
 * Only the demo image that matches the type stays visible.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;

public class UIInfoSearchDemo extends BaseActivity{

	Button mBtnStart;
	ImageView mImageAddressDemo;
	ImageView mImagePoiDemo;
	boolean isSearchPoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideActionBar(this);
		hideImageBySearchType();
	}

	private void hideImageBySearchType() {

		// isSearchPoi must already hold the bundle value. When it is false, the POI image is
		// hidden and the address image is shown.
		if(isSearchPoi)
			mImageAddressDemo.setVisibility(View.GONE);
		else
			mImagePoiDemo.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_search_help_01;
	}

	@Override
	public void findViews() {
		super.findViews();

		mBtnStart = (Button) findViewById(R.id.btn_start);
		mImagePoiDemo = (ImageView)findViewById(R.id.imgDemo01);
		mImageAddressDemo = (ImageView)findViewById(R.id.imgDemo02);
	}

	public void setHasBeenUseImeHelper() {
		// Stores false as the first-time flag for the current search type before the search screen
		// opens.
		boolean hasBeenUse = false;

		SettingsManager.setIsFirstTimeUseTotalSearch(this, isSearchPoi, hasBeenUse);
	}

	View.OnClickListener onSelectBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			setHasBeenUseImeHelper();
			Intent intent = UiInfoPoiSearch.getIntent(UIInfoSearchDemo.this, isSearchPoi);
			startActivity(intent);
		}
	};

	@Override
	public void getBundle(Bundle bundle) {
		isSearchPoi = bundle.getBoolean("search_is_poi");
	}

	@Override
	public void setListener() {
		mBtnStart.setOnClickListener(onSelectBtnClick);
	}
}
