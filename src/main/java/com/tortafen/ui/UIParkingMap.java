/*
 * Shows a list of parking-lot search results as marks on the engine map, keeps one of them
 * selected and fills an info panel with its name, region, distance, icon and parking details.
 * Results arrive as intent extras written by getIntent and read in getBundle, which builds
 * mDBKindResultMixList; setPoisOnMap reads that list, so it must be built before onCreate reaches
 * setCurrentPoisOnMap. A selection, whether the default, one restored after a configuration change
 * or one from onMapClick, passes through updateMapBySeletedId, which resets state with
 * initWhileOnMapClick and then fills mUbcode, mDbResult, mDbMixResult or mWGS84Position.
 * updateSeletedPositionInfo then redraws the panel from those shared fields.
 */
package com.tortafen.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.ParkingData;
import com.tortafen.model.ParkingMapPickInfo;
import com.tortafen.model.bundle.BD_NDB_KIND_INFO;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.ui.info.UIInfoSearchKindResult;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MapPickHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.struct.MAP_PICK_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * 停車位地圖顯示頁面
 *
 */
public class UIParkingMap extends BaseMapActivity {
	/**
	 * Key shared by getIntent and getBundle for the serializable list of raw search results.
	 */
	public static final String BUNDLE_DBKIND_RESUL = "dbKindResultList";
	/**
	 * Key shared by getIntent and getBundle for the ubcode-to-ParkingData map.
	 */
	public static final String BUNDLE_PARKING_DATA = "parking_data";
	public static final String TAG = "UIParkingMap";
	/**
	 * Zoom factor given to MV3D_SetZf after the marks are placed.
	 */
	protected static final int DEF_MAP_ZF = 2000;

	/**
	 * Kind infos read from the "kindInfos" extra; in this class they are only written to the debug
	 * log by setPoisOnMap.
	 */
	BD_NDB_KIND_INFO[] m_kindInfos;

	// 接收 Intent extra所得資料
	String mKindName;
	/**
	 * Ubcode of the selected lot, set only when its result is found by ubcode in
	 * updateMapBySeletedId and cleared by initWhileOnMapClick; it keys mParkingDataMap and decides
	 * whether extra data is fetched from the web.
	 */
	String mUbcode;
	String mTitleName;
	/**
	 * -1 matches the fallback used in getBundle; both values are passed unchanged to the list
	 * screen.
	 */
	int mProjectLat = -1;
	int mProjectLon = -1;

	// 儲存擷取的停車場資料輔助類別與Hash
	ParkingData mParkingData;
	/**
	 * Parking data keyed by ubcode; the stall count for each mark and the panel's extra info come
	 * from here.
	 */
	HashMap<String, ParkingData> mParkingDataMap;
	
	// 儲存當前使用者點圖資訊(DataCenter)
	ParkingMapPickInfo mParkingMapPickInfo;
	
	/**
	 * Raw results from the extras; showParkingOnList only opens the list screen when this is
	 * non-empty.
	 */
	ArrayList<NDB_RESULT> mDbKindResultList;
	/**
	 * One mix per raw result, in the same order; mark picks and selectedPoiIndex are indexes into
	 * this list.
	 */
	ArrayList<NDB_RESULT_MIX> mDBKindResultMixList;
	
	// Current selected poi
	int mSelected;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes back the selection retained over a configuration change, so the same lot is
		// highlighted again instead of the first one.
		mParkingMapPickInfo = getMapPickInfoIfExist(savedInstanceState);
		setCurrentPoisOnMap();
		updateTitleName();
	}

	@Override
	public int getLayoutId() {
		return R.layout.parking_map;
	}

	void updateTitleName() {
		if(mKindName != null){
			setTitle(mKindName);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The same id 512 is matched in onOptionsItemSelected to switch to the list view.
		OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 512);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 512:
			showParkingOnList();
			break;
		default:
			break;
		}
		return true;
	}

	private void showParkingOnList() {
		if ((mDbKindResultList != null) && (mDbKindResultList.size() > 0)) {
			// Opens the list screen for the same kind name and projected position, clears
			// activities above it if it is already in the task, and finishes this map.
			Intent intent = UIInfoSearchKindResult.IntentAgent.getIntentByKind1NameQuickSelect(this, mKindName, mProjectLat, mProjectLon);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds the intent this activity reads back in getBundle; the extra keys here must match the
	 * keys read there.
	 */
	public static Intent getIntent(Context context, BD_NDB_KIND_INFO[] dbKindInfos, String kindName, int projectLat, int projectLon,
			HashMap<String, ParkingData> parkingDataMap, ArrayList<NDB_RESULT> dbKindResultList) {
		Intent intent = new Intent(context, UIParkingMap.class);
		intent.putExtra("kindInfos", dbKindInfos);
		intent.putExtra("kind_name", kindName);
		intent.putExtra("mProjectLat", projectLat);
		intent.putExtra("mProjectLon", projectLon);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_PARKING_DATA, parkingDataMap);
		bundle.putSerializable(BUNDLE_DBKIND_RESUL, dbKindResultList);
		intent.putExtras(bundle);
		return intent;
	}

	void setCurrentPoisOnMap() {
		setPoisOnMap();
		if(notNull(mParkingMapPickInfo))
			updateMapBySeletedId(mParkingMapPickInfo);
		// Applied after setPoisOnMap, and so after zoomAllParkingLotMark, so this fixed zoom
		// factor is the last one set.
		citus_api.MV3D_SetZf(DEF_MAP_ZF);
	}
	
	void updateSeletedPositionInfo() {
		updateInfo();
		updateIcon();
		showExtraDataLayoutIfHasUbcode();
		// Null when there is no ubcode or the map has no entry for it, which lets
		// fetchExtraDatafWithoutData fetch the data from the web.
		mParkingData = (mParkingDataMap != null && mUbcode != null) ? mParkingDataMap.get(mUbcode) : null;
		updateParkingExtraInfo(mParkingData);
		fetchExtraDatafWithoutData();
		checkAddFavoriteButtonState(mBtnAddFav);
	}

	void setPoisOnMap() {
		// Old marks are cleared first so that repeated calls do not stack duplicate marks.
		CitusApi.Map.clearParkingLotMark();
		int DEFAULT_HIGHLIGHT_INDEX = 0;
		int setHighLightIndex = DEFAULT_HIGHLIGHT_INDEX;
		
		// Highlights the retained or clicked index if there is one, otherwise the first result
		// (index 0).
		if(mParkingMapPickInfo != null)
			setHighLightIndex = mParkingMapPickInfo.selectedPoiIndex;
		
		if (m_kindInfos != null) {
			int[] kindCodes = new int[m_kindInfos.length];
			for (int i = 0; i < m_kindInfos.length; i++) {
				kindCodes[i] = m_kindInfos[i].kind_code;
				DebugHelper.debugLog(TAG, i + "." + kindCodes[i]);
			}
		} else {
			DebugHelper.debugLog(TAG, "m_kindInfos == null");
		}

		// Marks are added from the last result to the first; onMapClick's index conversion depends
		// on this order. Stall stays -1 when no parking data exists for the ubcode.
		for (int i = mDBKindResultMixList.size() - 1; i >= 0; i--) {
			NDB_RESULT_MIX ndbResultMix = mDBKindResultMixList.get(i);

			int stall = -1;
			if (mParkingDataMap != null && (mParkingDataMap.get(ndbResultMix.getUbcode()) != null)) {
				ParkingData parkingData = mParkingDataMap.get(ndbResultMix.getUbcode());
				stall = parkingData.getE_StallInt();
			}

			if (i == setHighLightIndex) {
				CitusApi.Map.addParkingLotMark(stall, ndbResultMix.dbResult.x, ndbResultMix.dbResult.y, true);
				// On first show, builds pick info from the highlighted result with index 0,
				// matching the default highlight index.
				if(mParkingMapPickInfo == null) {
					mParkingMapPickInfo = new ParkingMapPickInfo();
					mParkingMapPickInfo.map_x = ndbResultMix.dbResult.x;
					mParkingMapPickInfo.map_y = ndbResultMix.dbResult.y;
					mParkingMapPickInfo.name = ndbResultMix.name;
					mParkingMapPickInfo.selectedPoiIndex = 0;
					mWgs84TargetName = ndbResultMix.name;
				}

				updateMapBySeletedId(mParkingMapPickInfo);
				updateSeletedPositionInfo();
			} else {
				CitusApi.Map.addParkingLotMark(stall, ndbResultMix.dbResult.x, ndbResultMix.dbResult.y, false);
			}
		}

		CitusApi.Map.zoomAllParkingLotMark();
	}


	// 記錄當前被選中之對象
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Whatever is returned here comes back through getLastCustomNonConfigurationInstance in
		// getMapPickInfoIfExist.
		return mParkingMapPickInfo;
	}

	private ParkingMapPickInfo getMapPickInfoIfExist(Bundle savedInstanceState) {
		ParkingMapPickInfo info = null;
		// Only a recreated activity (non-null saved state) reuses the retained object; a wrong
		// type is caught and gives null, so the default selection is used.
		if (savedInstanceState != null && (getLastCustomNonConfigurationInstance() != null)) {
			try {
				info = (ParkingMapPickInfo) getLastCustomNonConfigurationInstance();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	@Override
	public String getPageViewName() {
		return "";
	}

	@Override
	public void findViews() {
		super.findViews();
		ViewGroup mapViewGroup = (ViewGroup) findViewById(R.id.layout_ui_map);
		// The helper wraps the views inside layout_ui_map; updateInfo, updateIcon and the
		// extra-data methods write to its fields.
		mMapPickerHelper = MapPickHelper.createByParkingViewGroup(getApplicationContext(), mapViewGroup);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.removeAllTabs();
		}
	}

	// ---------------------------------------------------
	// UI update
	// ---------------------------------------------------
	private void showClickInfo() {
		// Shows the parking panel together with the favorite and navigate buttons after a map
		// click.
		mMapPickerHelper.setParkingViewShow();

		// 顯示加入我的最愛之Button
		mBtnAddFav.setVisibility(View.VISIBLE);
		mButtonNaviGoto.setVisibility(View.VISIBLE);
	}

	private void updateInfo() {
		// POI 名稱
		String title_name = getTitleName();
		String citytown = getCityAdminOrAddress();
		String distance = getDistance();

		// 設定名稱、縣市、地址等
		mMapPickerHelper.mTextName.setText(title_name);
		mMapPickerHelper.mTextCityTown.setText(citytown);
		mMapPickerHelper.mTextDistance.setText(distance);

	}

	private void showExtraDataLayoutIfHasUbcode() {
		if (mUbcode != null) {
			mMapPickerHelper.mExtraParkingData.setVisibility(View.VISIBLE);
		}
	}

	private void updateParkingExtraInfo(ParkingData parkingData) {
		if (parkingData != null) {
			// Called with mParkingData itself, so the field and the parameter are the same object
			// here.
			mMapPickerHelper.updateParkingExtraInfo(mParkingData.getParkingInfo(this), mParkingData.getFareInfo(this));
		}
	}


	// ---------------------------------------------------
	// Internet
	// ---------------------------------------------------
	public void fetchExtraDatafWithoutData() {
		// Fetches only when a ubcode is known and no cached parking data was found for it.
		if ((mUbcode != null) && (mParkingData == null)) {
			mMapPickerHelper.syncExtraParkingDataFromWeb(this, mUbcode);
		}

	}

	// ---------------------------------------------------------------
	// Override
	// ---------------------------------------------------------------
	@Override
	protected String getTitleName() {
		String addedName = mFavoriteHelper.getAddedFavName();
		String title_name = "";
		
		// A name already saved as a favorite takes priority; otherwise the database name or the
		// WGS84 target name is used, depending on the display type.
		if (addedName != null && addedName.length() > 0) {
			title_name = addedName;
		} else {
			if (isDBResultType()) {
				title_name = mDbMixResult.name;
			} else {
				title_name = mWgs84TargetName;
			}
		}
		return title_name;
	}

	@Override
	public void onMapClick(int x, int y) {
		// The engine's pick value is turned into an index into mDBKindResultMixList. Marks are
		// added last to first in setPoisOnMap, so the value counts from the end. With 5 results, a
		// pick of 2 gives 5 - 2 = 3, then 2, and the first mark added (0) gives 4. A value below 0
		// is kept and means no parking mark was hit.
		mSelected = CitusApi.Map.getParkingLotResultOnPick(x, y);
		if (mSelected >= 0) {
			mSelected = mDBKindResultMixList.size() - mSelected;
			if (mSelected > 0) {
				mSelected = mSelected - 1;
			}
		}
		
		// The full engine pick is wrapped, and the converted list index is stored in it for
		// updateMapBySeletedId.
		mMapPickInfo = CitusApi.getPickOnMap(x, y);
		mParkingMapPickInfo = new ParkingMapPickInfo(mMapPickInfo);
		
		DebugHelper.debugLog(TAG, "mSelected:" + mSelected);
		mParkingMapPickInfo.selectedPoiIndex = mSelected;
		
		updateMapBySeletedId(mParkingMapPickInfo);
		showClickInfo();

	}

	public void updateMapBySeletedId(ParkingMapPickInfo parkingMapPickInfo) {
		initWhileOnMapClick();
		// 沒有點擊到停車格時 載入mParkingMapPickInfo用來初始化UI
		if (parkingMapPickInfo.selectedPoiIndex < 0) {
			// Passes the field rather than the parameter; from onMapClick both are the same
			// object.
			updateMapByPickInfo(mParkingMapPickInfo);
		} else if (parkingMapPickInfo.selectedPoiIndex > -1) {
			// If the lot's ubcode is found in the database, the first result for that ubcode
			// drives the panel (type 0); otherwise the picked map point and name are used (type
			// 1).
			NDB_RESULT_MIX ndbResultMix = mDBKindResultMixList.get(parkingMapPickInfo.selectedPoiIndex);
			if (Utility.hasNdbResultExistByFindUbcode(ndbResultMix.getUbcode())) {
				mUbcode = ndbResultMix.getUbcode();
				ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(ndbResultMix.getUbcode());
				mWGS84Position = null;
				mDisplayInfoType = 0;
				mDbResult = mArray.get(0);
				mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
				mMapPickerHelper.updateUiAndFetchWebDataWhileClickOnParking(this, parkingMapPickInfo, mDbMixResult);
			} else {
				mDbMixResult = null;
				mDbResult = null;
				// A zero coordinate counts as absent; initWhileOnMapClick does not clear
				// mWGS84Position, so the earlier position is then kept.
				if ((parkingMapPickInfo.map_x != 0) && (parkingMapPickInfo.map_y != 0)) {
					mWGS84Position = CitusApi.PROJ_MaptoWGS84(parkingMapPickInfo.map_x, parkingMapPickInfo.map_y);
				}
				mWgs84TargetName = parkingMapPickInfo.name;
				mDisplayInfoType = 1;
			}
		}
		updateFavoriteInfoWhenClickMap(parkingMapPickInfo);
	}

	@Override
	public void updateMapByPickInfo(MAP_PICK_INFO mapPickInfo) {
		initWhileOnMapClick();
		if (mapPickInfo != null) {
			// Only info_type 0 (a POI index) is handled; other types leave the state cleared by
			// initWhileOnMapClick.
			switch (mapPickInfo.info_type) {
			case 0:
				mWGS84Position = null;
				mDisplayInfoType = 0;
				mDbResult = SearchEngine.getNdbResultByPoiIdx(mapPickInfo.poi_idx);
				mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
				mMapPickerHelper.updateUiAndFetchWebDataWhileClickOnParking(this, mapPickInfo, mDbMixResult);
				break;
			default:
				break;
			}
			updateFavoriteInfoWhenClickMap(mapPickInfo);
		}
	}

	@Override
	public void initWhileOnMapClick() {
		// Resets the selection state before each new pick. onMapClick has already copied its index
		// into the pick info, so resetting mSelected to -1 here does not lose it.
		mUbcode = null;
		mIconBitmap = null;
		mIconForceDisplayResId = -1;
		mDbResult = null;
		mDbMixResult = null;
		mSelected = -1;
	}

	/**
	 * 會根據顯示類型判斷回傳其位置所在之縣市鄉鎮<br>
	 * 並插入逗號適當分隔<br>
	 * 
	 * @return String
	 */
	@Override
	protected String getCityAdminOrAddress() {
		String result = "";
		
		// Checks run in order and each match overwrites the result, so a database result wins over
		// the contact and WGS84 types.
		if(isContactType())
			result = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		
		if (isWGS84Type())
			result = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		
		if (isDBResultType()) {
			result = getAddressOrRegion(mDbMixResult);
		}
		return result;
	}
	
	String getAddressOrRegion(NDB_RESULT_MIX ndbResultMix){
		boolean hasAddress = ndbResultMix.address != null && ndbResultMix.address.length() > 0;
		// A non-empty address is returned as it is; otherwise a region name is built from
		// mDbMixResult.
		return (hasAddress) ? ndbResultMix.address : getMapCityRegionName(mDbMixResult);
	}
	
	String getMapCityRegionName(NDB_RESULT_MIX ndbResultMix) {
		String address = mDbMixResult.address;
		// For an address without a comma, admin_name is used instead when the address length does
		// not match a city/town name, and then a comma is inserted between city and town.
		if (address == null || address.contains(",") == false) {
			
			boolean isNotCityTownLength = !SearchEngine.RegionFilter.isMatchCityTownNameLength(address);
			if (isNotCityTownLength) {
				try {
					address = mDbMixResult.admin_name;
				}catch(NullPointerException e) {
					e.printStackTrace();
				}
			}
			address = SearchEngine.RegionFilter.insertCommaSignIfOnlyContainCityTown(address);
		}
		return address;
	}
	
	/**
	 * 查詢結果類型時使用NDB_Result距離<br>
	 * 否則使用KwPosition計算與目前位置距離<br>
	 * 
	 * @return String
	 */
	String getDistance() {
		String distance_value = "";
		if (isDBResultType()) {
			// Database results carry their own engine distance, which is formatted directly.
			distance_value = FormalString.convertEngineDistanceToKwDistance(mDbMixResult.dbResult.distance);
		} else {
			if (mWGS84Position != null) {
				// For other types the distance is measured from the last known location to the
				// target, and left empty when there is no target position.
				KwPosition curLatLon = MyLocationManager.getLastKnowKwPositionLocation(this);
				KwPosition targetLatLon = mWGS84Position;
				int distance_m = CitusApi.calcDistanceByWGS84(curLatLon, targetLatLon);
				distance_value = FormalString.convertEngineDistanceToKwDistance(distance_m);
			}
		}
		return distance_value;
	}

	@Override
	public void updateIcon() {
		Bitmap bmp = null;

		// 如果有值,直接改變icon_resource
		if (mIconBitmap != null) {
			mMapPickerHelper.mImageIcon.setImageBitmap(mIconBitmap);
		} else if (mIconForceDisplayResId != -1) {
			mMapPickerHelper.mImageIcon.setImageResource(mIconForceDisplayResId);
		} else {
			if (mDbMixResult != null && mDbMixResult.mKindInfo != null) {
				// The icon is looked up by kind code and brand code; if none is found, the
				// fallback depends on whether pick info exists.
				bmp = IconSearch.getIcon(mDbMixResult.mKindInfo.kind_code, mDbMixResult.dbResult.brd_code);
			}
			if (bmp != null) {
				mMapPickerHelper.mImageIcon.setImageBitmap(bmp);
			} else {
				if(notNull(mParkingMapPickInfo)) {
					mMapPickerHelper.mImageIcon.setImageResource(R.drawable.icon_search_axis);
				} else {
					mMapPickerHelper.mImageIcon.setImageResource(R.drawable.poi_cat_car);
				}
			}
		}
	}

	@Override
	public void getBundle(Bundle bundle) {
		boolean isBundleExist = (bundle != null) ? true : false;
		if (isBundleExist) {
			mKindName = bundle.getString("kind_name", null);
			mTitleName = bundle.getString("set_title_name", null);
			mProjectLat = bundle.getInt("mProjectLat", -1);
			mProjectLon = bundle.getInt("mProjectLon", -1);
			// Cast one element at a time, because the returned Parcelable[] cannot be cast as a
			// whole to BD_NDB_KIND_INFO[].
			Parcelable[] prs = bundle.getParcelableArray("kindInfos");
			if (prs != null) {
				m_kindInfos = new BD_NDB_KIND_INFO[prs.length];
				for (int k = 0; k < prs.length; k++) {
					m_kindInfos[k] = (BD_NDB_KIND_INFO) prs[k];
				}
			}
			
			if (bundle.getSerializable(BUNDLE_DBKIND_RESUL) != null) {
				mDbKindResultList = (ArrayList<NDB_RESULT>) bundle.getSerializable(BUNDLE_DBKIND_RESUL);
				// The mix list is built only for a non-empty list, one mix per result in the same
				// order.
				if ((mDbKindResultList != null) && (mDbKindResultList.size() != 0)) {
					mDBKindResultMixList = new ArrayList<NDB_RESULT_MIX>();
					for (NDB_RESULT ndbResult : mDbKindResultList) {
						NDB_RESULT_MIX ndbMixResult = SearchEngine.getMixByNDBResult(ndbResult);
						mDBKindResultMixList.add(ndbMixResult);
					}
				}
			}

			if (bundle.getSerializable(BUNDLE_PARKING_DATA) != null) {
				mParkingDataMap = (HashMap<String, ParkingData>) bundle.getSerializable(BUNDLE_PARKING_DATA);
			}
		}

	}

	@Override
	protected void onMapResume() {
		// Rendering is allowed while resumed and put on hold in onMapPause.
		EngineApi.MV3D_WaitRendering(false);
	}

	@Override
	protected void onMapPause() {
		EngineApi.MV3D_WaitRendering(true);
	}
	
	@Override
	public void moveToMapCenter() {
		// Centers the map on the first result when there is at least one.
		if((mDBKindResultMixList != null) && (mDBKindResultMixList.size() > 0)) {
			NDB_RESULT_MIX dbMixResult = mDBKindResultMixList.get(0);
			//移到地圖中心
			NaviEngine.Map.moveToMapCenter(dbMixResult.dbResult.x, dbMixResult.dbResult.y, dbMixResult.name, -1);
		}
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
		// Runs after super.onResume so that automatic moving to the center is paused each time the
		// screen resumes.
		CitusApi.Map.pauseMoveCenter();
	}

}
