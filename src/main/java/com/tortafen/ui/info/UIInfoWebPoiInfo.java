package com.tortafen.ui.info;

import android.os.Bundle;

import com.tortafen.samsung.R;

/**
 * POI info page that re-queries its result by ubcode, then builds the same page as its parent.
 */
public class UIInfoWebPoiInfo extends UIInfoPOIInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first, so the updates below read the re-queried result.
		requeryNDBResultByUbcode();

		setActionMenuMode(8);
		updateUI();
		updateMainList(); // for setting Telephone list data
		updateBackgroundImageWithMask(); // for setting background picture
		checkPOIExtraWebData();

		updateIcon();

		// favorite icon
		updateFavInfo();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_poi_info;
	}
}
