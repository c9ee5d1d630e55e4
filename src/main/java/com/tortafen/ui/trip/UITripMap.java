/*
 * Shows the POIs of one day of a trip plan as numbered marks on the map, with one action bar tab
 * per day. It also fills the pick panel with the selected POI's name, region, distance, icon and
 * rating. Startup runs in order: restore the pick info retained across configuration changes,
 * settle the day and POI index, load every day's POIs for the plan id read in getBundle, then
 * build the tabs, whose selection leads to resetMapPoisWhilePageChange. That method redraws the
 * marks through setPoisOnMap, which passes the highlighted POI to updateMapBySeletedId; map clicks
 * reach the same method through onMapClick. updateMapBySeletedId decides whether the selection is
 * a database result found by ubcode or a plain position, and the name, address, distance and icon
 * getters read the shared fields it sets.
 */
package com.tortafen.ui.trip;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POIInfoResult;
import com.tortafen.model.TripMapPickInfo;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MapPickHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.Utility;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UITripMap extends BaseMapActivity {

	/**
	 * Outer list is indexed by zero-based day, inner list holds that day's POIs in plan order; an
	 * inner list may be null, which isNoPoiInDailyTrip and setPoisOnMap treat like an empty day.
	 */
	ArrayList<ArrayList<TripPoiDetail>> mAllOfDailyPlan;
	/**
	 * Zero-based day on screen, set from the bundle, the retained pick info or the selected tab.
	 */
	int mDailyIndex;
	/**
	 * Zero-based POI index within the day's list; initWhileOnMapClick resets it to -1.
	 */
	int mSelected;
	/**
	 * Current selection with its day, POI index, coordinates and name; retained across
	 * configuration changes and replaced on every day change and map click.
	 */
	TripMapPickInfo mTripMapPickInfo;
	String mPlanId;
	/**
	 * Set only when the selected POI exists in the search database; it shows the extra data layout
	 * and enables the web fetch.
	 */
	String mUbcode;
	/**
	 * While this is null and a ubcode is set, fetchExtraDatafWithoutData asks the helper to sync
	 * extra data from the web.
	 */
	POIInfoResult mPoiInfoResult;

	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Non-null only when the activity is recreated and the previous instance retained its pick
		// info.
		mTripMapPickInfo = getMapPickInfoIfExist(savedInstanceState);

		// The day index must be settled before the plan is loaded and the tabs select that day.
		initCurrentSeletedStatus();
		initTripData();
		createTab();

	}

	@Override
	public int getLayoutId() {
		return R.layout.trip_map;
	}

	/**
	 * Restored info wins over the bundle's day index; a negative day such as -1 falls back to day
	 * 0 and POI 0, while a non-negative day keeps its POI index unchanged.
	 */
	void initCurrentSeletedStatus() {
		if (notNull(mTripMapPickInfo)) {
			mSelected = mTripMapPickInfo.selectedPoiIndex;
			mDailyIndex = mTripMapPickInfo.selectedDay;
		}

		final int DEFAULT_SELECTED = 0;
		final int DEFAULT_DAY = 0;

		if (mDailyIndex < 0) {
			mSelected = DEFAULT_SELECTED;
			mDailyIndex = DEFAULT_DAY;
		}
	}

	void setCurrentPoisOnMap() {
		setPoisOnMap();

		if (notNull(mTripMapPickInfo)) {
			updateMapBySeletedId(mTripMapPickInfo);
		}
	}

	void initTripData() {
		getPlanData();
	}

	/**
	 * Reads the fields updateMapBySeletedId has just set, so it must run after it.
	 */
	void updateSeletedPositionInfo() {
		updateInfo();
		updateIcon();
		showExtraDataLayoutIfHasUbcode();
		updatePoiExtraInfo(mPoiInfoResult);

		fetchExtraDatafWithoutData();

		checkAddFavoriteButtonState(mBtnAddFav);
	}

	/**
	 * Redraws the current day's marks numbered from one (list index 2 gets mark 3), highlights the
	 * POI at the retained selectedPoiIndex or at 0 without pick info, then zooms to fit the marks.
	 */
	void setPoisOnMap() {
		CitusApi.Map.clearSearchMark();

		int DEFAULT_HIGHLIGHT_INDEX = 0;
		int setHighLightIndex = DEFAULT_HIGHLIGHT_INDEX;
		if (mTripMapPickInfo != null) {
			setHighLightIndex = mTripMapPickInfo.selectedPoiIndex;
		}

		if (mAllOfDailyPlan.get(mDailyIndex) != null && mAllOfDailyPlan.get(mDailyIndex).size() > 0) {
			for (int i = mAllOfDailyPlan.get(mDailyIndex).size() - 1; i >= 0; i--) {
				TripPoiDetail tripDetail = mAllOfDailyPlan.get(mDailyIndex).get(i);

				Point citusPoint = CitusApi.convertWgs84LonLatToMap(tripDetail.mLon, tripDetail.mLat);

				// The position is built from degrees scaled by 10^6; without pick info a new one
				// is made for POI 0 so updateMapBySeletedId has coordinates and a name to work
				// with.
				if (i == setHighLightIndex) {

					CitusApi.Map.addSearchMark(i + 1, citusPoint.x, citusPoint.y, true);

					mWGS84Position = KwPosition.createBy10_6(tripDetail.mLat, tripDetail.mLon);
					mWgs84TargetName = tripDetail.mPoiname;

					if (mTripMapPickInfo == null) {
						mTripMapPickInfo = new TripMapPickInfo();

						mWGS84Position = KwPosition.createBy10_6(tripDetail.mLat, tripDetail.mLon);
						mTripMapPickInfo.map_x = citusPoint.x;
						mTripMapPickInfo.map_y = citusPoint.y;
						mTripMapPickInfo.lat = mWGS84Position.getLat();
						mTripMapPickInfo.lon = mWGS84Position.getLon();
						mTripMapPickInfo.name = tripDetail.mPoiname;
						mTripMapPickInfo.selectedPoiIndex = 0;

						mWgs84TargetName = tripDetail.mPoiname;
					}

					updateMapBySeletedId(mTripMapPickInfo);

					updateSeletedPositionInfo();

				}
				else {
					CitusApi.Map.addSearchMark(i + 1, citusPoint.x, citusPoint.y, false);
				}

			}
		}

		// Also runs for an empty day, after every earlier mark was cleared above.
		CitusApi.Map.zoomAllSearchMark();
	}

	void getPlanData() {
		mAllOfDailyPlan = TripManager.getAllOfDailyPois(this, mPlanId);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Handed back through getLastCustomNonConfigurationInstance in getMapPickInfoIfExist when
		// the activity is recreated.
		return mTripMapPickInfo;
	}

	private TripMapPickInfo getMapPickInfoIfExist(Bundle savedInstanceState) {
		TripMapPickInfo info = null;

		// A saved state alone does not mean an object was retained; a retained object of another
		// type is logged and the result stays null.
		if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
			try {
				info = (TripMapPickInfo) getLastCustomNonConfigurationInstance();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_trip_map);
	}

	@Override
	public void findViews() {
		super.findViews();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		ViewGroup mapLayout = (ViewGroup) findViewById(R.id.layout_ui_map);
		// Every show, hide and panel update below goes through this helper wrapped around the map
		// layout.
		mMapPickerHelper = MapPickHelper.createByViewGroup(getApplicationContext(), mapLayout);
	}

	ActionBar.TabListener tabListener = new ActionBar.TabListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Keeps the pager page and the map's marks on the same day as the chosen tab.
			mViewPager.setCurrentItem(tab.getPosition());
			resetMapPoisWhilePageChange(tab.getPosition());
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	};

	void createTab() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			addTabPage(actionBar);
		}
	}

	@SuppressWarnings("deprecation")
	private void addTabPage(ActionBar actionBar) {
		// Adding the first tab in tab mode selects it and fires onTabSelected, which sets
		// mDailyIndex to 0; the saved value is put back so a restored or bundled day, such as 2,
		// still ends up selected.
		int tempIndex = mDailyIndex;

		for (int i = 0; i < mAllOfDailyPlan.size(); i++) {
			String date = "第" + (i + 1) +"天";
			actionBar.addTab(actionBar.newTab()
					.setText(date)
					.setTabListener(tabListener));
		}

		mDailyIndex = tempIndex;
		mViewPager.setCurrentItem(mDailyIndex);
		actionBar.setSelectedNavigationItem(mDailyIndex);
		// Redraws explicitly because reselecting an already selected tab goes to onTabReselected,
		// which does nothing.
		resetMapPoisWhilePageChange(mDailyIndex);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Tabs are rebuilt from scratch; addTabPage keeps mDailyIndex, so the same day stays
			// selected.
			actionBar.removeAllTabs();

			createTab();
		}
	}

	TabHost mTabHost;

	private void initTabHost() {
		mTabHost.setup();

		for (int i = 0; i < mAllOfDailyPlan.size(); i++) {
			TabHost.TabSpec spec = mTabHost
					.newTabSpec(String.valueOf(i))
					.setIndicator(String.format("第%s天", i + 1))
					.setContent(R.id.layout_ui_map);
			mTabHost.addTab(spec);
			mTabHost.setCurrentTab(i);
		}

		mTabHost.setCurrentTab(mDailyIndex);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				resetMapPoisWhilePageChange(mTabHost.getCurrentTab());
			}
		});
	}

	/**
	 * True for a null or empty day; the parameter shadows the field, so any day can be tested.
	 */
	private boolean isNoPoiInDailyTrip(int mDailyIndex) {
		return mAllOfDailyPlan.get(mDailyIndex) == null || mAllOfDailyPlan.get(mDailyIndex).size() == 0;
	}
	
	/**
	 * Each day change replaces the pick info with a new one carrying only the new day, so the
	 * highlighted POI comes from that object's default index rather than the previous day's
	 * choice.
	 */
	private void resetMapPoisWhilePageChange(int currentDayIndex) {
		mMapPickerHelper.setViewShow();
		mTripMapPickInfo = new TripMapPickInfo();

		mDailyIndex = currentDayIndex;
		mTripMapPickInfo.selectedDay = mDailyIndex;
		setPoisOnMap();
		updateSeletedPositionInfo();
		
		// A day without POIs shows no pick info
		if (isNoPoiInDailyTrip(currentDayIndex)) {
			hideClickInfo();
		} else {
			showClickInfo();
		}
	}
	
	private void hideClickInfo() {
		mMapPickerHelper.setViewInvisible();
		mBtnAddFav.setVisibility(View.GONE);
		mButtonNaviGoto.setVisibility(View.GONE);
	}
	
	private void showClickInfo() {
		mMapPickerHelper.setViewShow();
		mBtnAddFav.setVisibility(View.VISIBLE);
		mButtonNaviGoto.setVisibility(View.VISIBLE);
	}

	/**
	 * The getters below read whichever of the database result or WGS84 position
	 * updateMapBySeletedId left set.
	 */
	private void updateInfo() {
		String name = getTitleName();
		String cityTownName = getCityAdminOrAddress();
		String distance = getDistance();

		mMapPickerHelper.mTextName.setText(name);
		mMapPickerHelper.mTextCityTown.setText(cityTownName);
		mMapPickerHelper.mTextDistance.setText(distance);
	}

	private void showExtraDataLayoutIfHasUbcode() {
		if (mUbcode != null) {
			mMapPickerHelper.mExtraPoiData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rating and review count appear only once a POI info result exists.
	 */
	private void updatePoiExtraInfo(POIInfoResult poiInfoResult) {
		if (poiInfoResult != null) {
			mMapPickerHelper.updatePoiExtraInfo(mPoiInfoResult.getRating(), String.valueOf(mPoiInfoResult.getReviewsCount()));
		}
	}

	public void fetchExtraDatafWithoutData() {
		if (mUbcode != null && mPoiInfoResult == null) {
			mMapPickerHelper.syncExtraDataFromWeb(this, mUbcode);
		}
	}

	@Override
	protected String getTitleName() {
		// Priority is a non-empty favorite name, then the database result's name, then the plain
		// target name.
		String addedFavName = mFavoriteHelper.getAddedFavName();

		if (addedFavName != null && addedFavName.length() > 0) {
			return addedFavName;
		}
		else if (isDBResultType()) {
			return mDbMixResult.name;
		}
		return mWgs84TargetName;
	}

	@Override
	public void onMapClick(int x, int y) {
		// Positive results are the one-based mark numbers from setPoisOnMap, turned back into list
		// indexes (mark 3 gives index 2); zero or negative results are kept, and a negative index
		// takes the plain pick path in updateMapBySeletedId.
		mSelected = CitusApi.Map.getSearchResultOnPick(x, y);
		if (mSelected > 0) mSelected--;

        mMapPickInfo = CitusApi.getPickOnMap(x, y);
        mTripMapPickInfo = new TripMapPickInfo(mMapPickInfo);
        mTripMapPickInfo.selectedPoiIndex = mSelected;
		mTripMapPickInfo.selectedDay = mDailyIndex;

		updateMapBySeletedId(mTripMapPickInfo);

		showClickInfo();
	}

	/**
	 * Clears old selection state, then resolves the pick: a negative POI index uses the generic
	 * pick info, an index inside the current day loads that POI, and any larger index changes
	 * nothing but the favorite info.
	 */
	public void updateMapBySeletedId(TripMapPickInfo tripMapPickInfo) {
		initWhileOnMapClick();
		
		if (tripMapPickInfo.selectedPoiIndex < 0) {
			updateMapByPickInfo(mTripMapPickInfo);
		}
		else if ((mAllOfDailyPlan.get(mDailyIndex) != null) &&
				(mAllOfDailyPlan.get(mDailyIndex).size() - 1) >= tripMapPickInfo.selectedPoiIndex) {
			TripPoiDetail tripDetail = mAllOfDailyPlan.get(mDailyIndex).get(tripMapPickInfo.selectedPoiIndex);

			// A ubcode known to the search database makes the POI a database result (display type
			// 0) from the first matching record; otherwise it is a plain position (display type 1)
			// named after the plan entry.
			if (Utility.hasNdbResultExistByFindUbcode(tripDetail.mUbCode)) {
				mUbcode = tripDetail.mUbCode;

				ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(tripDetail.mUbCode);

				mWGS84Position = null;
				mDisplayInfoType = 0;
				mDbResult = mArray.get(0);
				mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
				mMapPickerHelper.updateUiAndFetchWebDataWhileClickOnPoi(this, tripMapPickInfo, mDbMixResult);
			}
			else {
				mDbMixResult = null;
				mDbResult = null;

				// A zero map coordinate counts as unset, so the position already in mWGS84Position
				// is kept.
				if (tripMapPickInfo.map_x != 0 && tripMapPickInfo.map_y != 0) {
					mWGS84Position = CitusApi.PROJ_MaptoWGS84(tripMapPickInfo.map_x, tripMapPickInfo.map_y);
				}

				mWgs84TargetName = tripDetail.mPoiname;

				mDisplayInfoType = 1;
				mMapPickerHelper.updateUiWhileClickOnAddressOrRoad(tripMapPickInfo);
			}
		}

		updateFavoriteInfoWhenClickMap(tripMapPickInfo);
	}

	/**
	 * Ensures no icon or database result from the previous POI carries over; -1 means both no
	 * forced icon and no selected POI.
	 */
	@Override
	public void initWhileOnMapClick() {
		mUbcode = null;
		mIconBitmap = null;
		mIconForceDisplayResId = -1;
		mDbResult = null;
		mDbMixResult = null;

		mSelected = -1;
	
	}

	@Override
	protected String getCityAdminOrAddress() {
		// Checks run in order and the last match wins, so a database result overrides the other
		// types; no match gives an empty string.
		String result = "";
		
		if (isContactType()) {
			result = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		}
		
		if (isWGS84Type()) {
			result = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		}
		
		if (isDBResultType()) {
			result = getAddressOrRegion(mDbMixResult);
		}
		
		return result;
	}

	String getAddressOrRegion(NDB_RESULT_MIX ndbResultMix) {
		// A non-empty address is used as is; otherwise a region name is built.
		if (ndbResultMix.address != null && ndbResultMix.address.length() > 0) {
			return ndbResultMix.address;
		}
		else {
			return getMapCityRegionName(mDbMixResult);
		}
	}
	
	String getMapCityRegionName(NDB_RESULT_MIX ndbResultMix) {
		String result = mDbMixResult.address;
		
		// An address without a comma is replaced by the admin name when its length does not fit a
		// city-town name, then gets a comma inserted if it holds only city and town; an address
		// with a comma is returned unchanged.
		if (result == null || !result.contains(",")) {
			boolean isNotCityTownLength = !SearchEngine.RegionFilter.isMatchCityTownNameLength(result);
			
			if (isNotCityTownLength) {
				try {
					result = mDbMixResult.admin_name;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			result = SearchEngine.RegionFilter.insertCommaSignIfOnlyContainCityTown(result);
		}
		return result;
	}
	
	String getDistance() {
		String distance = "";
		
		// Database results carry their own engine distance; plain positions are measured from the
		// last known device location; with neither the text stays empty.
		if (isDBResultType()) {
			distance = FormalString.convertEngineDistanceToKwDistance(mDbMixResult.dbResult.distance);
		}
		else if (mWGS84Position != null) {
			KwPosition curLatLon = MyLocationManager.getLastKnowKwPositionLocation(this);
			KwPosition targetLatLon = mWGS84Position;
			
			int distance_m = CitusApi.calcDistanceByWGS84(curLatLon, targetLatLon);
			
			distance = FormalString.convertEngineDistanceToKwDistance(distance_m);
		}
		
		return distance;
	}

	@Override
	public void updateIcon() {
		// Priority is a set bitmap, then a forced resource id other than -1, then the icon for the
		// result's kind and brand code, then the axis icon when pick info exists, else the car
		// icon.
		Bitmap bmp = null;

		if (mIconBitmap != null) {
			mMapPickerHelper.mImageIcon.setImageBitmap(mIconBitmap);
		}
		else if (mIconForceDisplayResId != -1) {
			mMapPickerHelper.mImageIcon.setImageResource(mIconForceDisplayResId);
		}
		else {
			if (mDbMixResult != null && mDbMixResult.mKindInfo != null) {
				bmp = IconSearch.getIcon(mDbMixResult.mKindInfo.kind_code, mDbMixResult.dbResult.brd_code);
			}

			if (bmp != null) {
				mMapPickerHelper.mImageIcon.setImageBitmap(bmp);
			}
			else if (notNull(mTripMapPickInfo)) {
				mMapPickerHelper.mImageIcon.setImageResource(R.drawable.icon_search_axis);
			}
			else {
				mMapPickerHelper.mImageIcon.setImageResource(R.drawable.poi_cat_car);
			}
		}
	}


	@Override
	public void getBundle(Bundle bundle) {
		// Without a bundle the plan id stays null and the day stays 0; missing keys give an empty
		// id and day 0.
		boolean hasBundle = bundle != null;

		if (hasBundle) {
			mPlanId = bundle.getString("trip_plan_id", "");
			mDailyIndex = bundle.getInt("trip_daily_page_index", 0);
		}

	}

	@Override
	protected void onMapResume() {
		// The engine's wait-rendering flag is cleared while the map is shown and set again in
		// onMapPause.
		EngineApi.MV3D_WaitRendering(false);
	}

	@Override
	protected void onMapPause() {
		EngineApi.MV3D_WaitRendering(true);
	}

	/**
	 * 將地圖移動至地圖中心點
	 */
	@Override
	public void moveToMapCenter() {
		if (isNoPoiInDailyTrip(mDailyIndex)) {
			return;
		}
		// The map centers on the day's first POI, labelled with its name.
		TripPoiDetail tripDetail = mAllOfDailyPlan.get(mDailyIndex).get(0);
		// mLat and mLon hold degrees scaled by 10^6, so 25033000 becomes 25.033. A day without
		// POIs leaves the map where it is.
		KwPosition point = new KwPosition(tripDetail.mLat / 1E06, tripDetail.mLon / 1E06);

        NaviEngine.Map.moveToMapCenterByWGS84(point, tripDetail.mPoiname, -1);
	}

	@Override
	protected void onMapTouchDown() {

	}

	@Override
	public String getPoiId() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CitusApi.Map.pauseMoveCenter();
	}

	public Fragment getFragment(int i) {
		return null;
	}

	public class TripMapDisplayPageAdapter extends FragmentStatePagerAdapter
	{
		public TripMapDisplayPageAdapter(FragmentManager fm)
		{
			super(fm);
		}
		@Override
		public Fragment getItem(int i)
		{
			return getFragment(i);
		}
		@Override
		public int getCount()
		{
			// One page per planned day, the same count as the tabs built in addTabPage.
			return mAllOfDailyPlan.size();
		}
		@Override
		public CharSequence getPageTitle(int position)
		{
			return "OBJECT " + (position + 1);
		}
	}
}
