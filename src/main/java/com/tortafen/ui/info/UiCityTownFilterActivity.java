/*
 * Lets the user pick one town of a city given in the launching intent, or the whole city, and
 * returns the choice to the caller. getBundle reads the city name and index, and getGridViewData
 * loads the town names for that index. A click at position 0 means the whole city; any other
 * position picks that town. Both paths end in finishByResult, which sets RESULT_OK with the
 * display name, the admin index and the original city name, then closes the screen.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.utility.CitusCitySelectedHelper;

import kr.co.citus.engine.struct.NDB_ADMIN_INFO;

public class UiCityTownFilterActivity extends BaseGridTextActivity {

	String mCityName;
	int mCityIdx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateGridView();
	}

	@Override
	public String[] getGridViewData() {
		// Reloads the helper's city list before the town names are looked up by mCityIdx.
		CitusCitySelectedHelper.readCityList();

		String[] textData = CitusCitySelectedHelper
				.getTownListNameListByCityId(mCityIdx);
		return textData;
	}

	@Override
	public void onGridViewItemClick(View view, int position, long id) {

		// Position 0 is the whole-city entry. For example, position 3 goes to
		// selectRegionOfCity(3), which passes 3 unchanged to the helper.
		boolean bSelectAllRegion = position == 0 ? true : false;

		if (bSelectAllRegion)
			selectAllRegionByCity();
		else
			selectRegionOfCity(position);
	}

	public void selectAllRegionByCity() {

		NDB_ADMIN_INFO selectedCityInfo = CitusCitySelectedHelper
				.getCityAdminInfo(mCityIdx);
		// The result name puts the city on the first line and a fixed whole-area label on the
		// second.
		String cityName = selectedCityInfo.admin1_name
				+ "\n" + "全區";
		int cityIdx = selectedCityInfo.admin_idx;
		finishByResult(cityName, cityIdx);
	}

	public void selectRegionOfCity(int position) {

		NDB_ADMIN_INFO selectedRegion = CitusCitySelectedHelper
				.getTownAdminInfo(mCityIdx, position);

		String cityName = selectedRegion.admin1_name +
		"\n"+				
				selectedRegion.admin2_name;
		int cityIdx = selectedRegion.admin_idx;

		finishByResult(cityName, cityIdx);
	}

	/**
	 * Indexes the full city list by group position and returns the bare city name, with no second
	 * line.
	 */
	public void selectAllRegionByCity(int groupPosition) {
		NDB_ADMIN_INFO selectedCityInfo = (NDB_ADMIN_INFO) CitusCitySelectedHelper
				.getAllCityInfoList().get(groupPosition);
		String cityName = selectedCityInfo.admin1_name;
		int cityIdx = selectedCityInfo.admin_idx;
		finishByResult(cityName, cityIdx);
	}

	public void finishByResult(String cityName, int cityIdx) {
		Intent intent = new Intent();
		intent.putExtra("ResultName", cityName);
		intent.putExtra("ResultCityIdx", cityIdx);
		intent.putExtra("CityName", mCityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			mCityName = bundle.getString("CityName");
			// A missing index reads as 0.
			mCityIdx = bundle.getInt("CityIndexForSelectedTown");
		}
	}
}
