/*
 * Shows one place on a map screen with its name, address or region, distance, direction arrow and
 * icon, and lets a tap on the map replace it with whatever the engine picks at that point.
 * onCreate takes one of two paths: a pick kept across a configuration change is shown again, or
 * else the place described by inherited fields and by the values getBundle reads fills the info
 * panel, icon, optional rating data and map centre. Each getter checks whether the place is a DB
 * result, a WGS84 position or a contact, and picks its data source from that.
 */
package com.tortafen.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POIInfoResult;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.MapPickHelper;
import com.tortafen.utility.MyLocationManager;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

public class UIMap extends BaseMapActivity {


	String mUbcode;
	POIInfoResult mPoiInfoResult;
	public String GA_EVENT_CATEOGRY = "\u5730\u5716\u9801\u9762\u9ede\u64ca";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the pick returned by onRetainCustomNonConfigurationInstance, so that after a
		// rotation the last tapped point is shown rather than the launch place.
		mMapPickInfo = getMapPickInfoIfExist(savedInstanceState);
		if (notNull(mMapPickInfo)) {
			updateMapByPickInfo(mMapPickInfo);
		} else {
			updateInfo();
			updateIcon();
			showExtraDataLayoutIfHasUbcode();
			updatePoiExtraInfo(mPoiInfoResult);
			// Goes to the web only when a ubcode exists and no POIInfoResult came with the bundle,
			// so rating data that was already passed in is not fetched again.
			fetchExtraDatafWithoutData();
			moveToMapCenter();
			checkAddFavoriteButtonState(mBtnAddFav);
			ignoreGoCurrentIfFirstLocation();
		}
	}

	private void ignoreGoCurrentIfFirstLocation() {
		MyLocationManager.getLocationManager().ignoreGoCurrentIfFirstLocation();
	}

	@Override
	public int getLayoutId() {
		return R.layout.map;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands the current pick to the recreated activity, where getMapPickInfoIfExist reads it
		// back.
		return mMapPickInfo;
	}

	private MAP_PICK_INFO getMapPickInfoIfExist(Bundle savedInstanceState) {
		MAP_PICK_INFO myMapPickInfo = null;
		// A fresh launch has neither a saved state nor a retained object, so the pick is read only
		// when both exist. A retained object of the wrong type is logged and treated as no pick.
		if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
			try {
				myMapPickInfo = (MAP_PICK_INFO) getLastCustomNonConfigurationInstance();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return myMapPickInfo;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_map);
	}

	@Override
	public void findViews() {
		super.findViews();
		ViewGroup mapLayout = (ViewGroup) findViewById(R.id.layout_ui_map);
		mMapPickerHelper = MapPickHelper.createByViewGroup(getApplicationContext(), mapLayout);
	}

	private void updateInfo() {
		String name = getTitleName();
		String cityTownName = getCityAdminOrAddress();
		String distance = getDistance();
		mMapPickerHelper.mDirectionIcon.setImageResource(getDirectionIcon());
		mMapPickerHelper.mTextName.setText(name);
		mMapPickerHelper.mTextCityTown.setText(cityTownName);
		mMapPickerHelper.mTextDistance.setText(distance);
	}

	private void showExtraDataLayoutIfHasUbcode() {
		if (mUbcode != null) {
			mMapPickerHelper.mExtraPoiData.setVisibility(View.VISIBLE);
		}
	}

	private void updatePoiExtraInfo(POIInfoResult poiInfoResult) {
		if (poiInfoResult != null) {
			mMapPickerHelper.updatePoiExtraInfo
					(mPoiInfoResult.getRating(), String.valueOf(mPoiInfoResult.getReviewsCount()));
		}
	}

	public void fetchExtraDatafWithoutData() {
		if (mUbcode != null && mPoiInfoResult == null) {
			mMapPickerHelper.syncExtraDataFromWeb(this, mUbcode);
		}
	}

	@Override
	protected String getTitleName() {
		// A name given when the place was added as a favorite wins. If that name is null or empty,
		// a DB result uses its own name and any other place uses the WGS84 target name.
		String myTitle = mFavoriteHelper.getAddedFavName();
		if (myTitle == null || myTitle.length() <= 0) {
			if (isDBResultType()) {
				myTitle = mDbMixResult.name;
			} else {
				myTitle = mWgs84TargetName;
			}
		}
		return myTitle;
	}

	/**
	 * Picks whatever lies at the clicked screen point and shows it on the map.
	 */
	@Override
	public void onMapClick(int view_x, int view_y) {
		mMapPickInfo = CitusApi.getPickOnMap(view_x, view_y);
		updateMapByPickInfo(mMapPickInfo);
	}

	@Override
	public void initWhileOnMapClick() {
		// Drops the previous place's ubcode, icon and DB results so they are not applied to the
		// newly picked point. The value -1 means no forced icon, which matches the check in
		// updateIcon.
		mUbcode = null;
		mIconBitmap = null;
		mIconForceDisplayResId = -1;
		mDbResult = null;
		mDbMixResult = null;
	}

	@Override
	protected void onMapTouchDown() {
	}

	@Override
	protected String getCityAdminOrAddress() {
		// The checks run in order and a later match overwrites an earlier one. A contact prefers
		// the road address from the bundle and otherwise takes the region name for its
		// coordinates. A place of no known kind gets an empty string.
		String strAddr = "";

		if (isContactType()) {
			if (mRoadAddress != null && mRoadAddress.length() > 0) {
				strAddr = mRoadAddress;
			} else
				strAddr = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		}
		if (isWGS84Type()) {
			strAddr = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		}
		if (isDBResultType())
			strAddr = getAddressOrRegion(mDbMixResult);

		return strAddr;
	}

	String getAddressOrRegion(NDB_RESULT_MIX mixResult) {
		return mixResult.address != null && mixResult.address.length() > 0 ?
				mixResult.address : getMapCityRegionName(mDbMixResult);
	}

	String getMapCityRegionName(NDB_RESULT_MIX dbResultMix) {
		// An address that is null or has no comma is reworked. If its length does not fit a
		// city/town name, admin_name is used instead, and a comma is then inserted when the name
		// holds only a city and a town. An address that contains a comma is returned unchanged.
		String refineName = mDbMixResult.address;

		if (refineName == null ||
				!refineName.contains(",")) {
			if (!SearchEngine.RegionFilter.isMatchCityTownNameLength(refineName))
				try { refineName = mDbMixResult.admin_name; }
				catch (NullPointerException e) { e.printStackTrace(); }
			refineName = SearchEngine.RegionFilter.insertCommaSignIfOnlyContainCityTown(refineName);
		}

		return refineName;
	}

	String getDistance() {
		String distance = "";
		// A DB result already carries an engine distance. Other places measure from the last known
		// location to the WGS84 target. With neither, the distance shown is empty.
		if (isDBResultType()) {
			distance = FormalString.convertEngineDistanceToKwDistance(mDbMixResult.dbResult.distance);
		} else if (mWGS84Position != null) {
			KwPosition curLatLon = MyLocationManager.getLastKnowKwPositionLocation(this);
			KwPosition targetLatLon = mWGS84Position;
			int engineDistance = CitusApi.calcDistanceByWGS84(curLatLon, targetLatLon);
			distance = FormalString.convertEngineDistanceToKwDistance(engineDistance);
		}

		return distance;
	}

	int getDirectionIcon() {
		// The angle stays 0 when there is neither a DB result nor a WGS84 position, so the arrow
		// for angle 0 is shown.
		int angle = 0;
		if (isDBResultType()) {
			angle = mDbMixResult.dbResult.angle;
		} else if (mWGS84Position != null) {
			KwPosition targetLatLon = mWGS84Position;
			angle = SearchEngine.getAngleByKwPosition(targetLatLon);
		}
		return KwBaseAdapter.getPoiDirectResId(this, angle);
	}

	@Override
	public void updateIcon() {
		// Icons are tried in this order: an explicit bitmap, then a forced resource id, then a
		// category icon looked up by kind and brand code, then the axis icon for a map pick, and
		// last the car category icon.
		Bitmap bmp = null;
		if (mIconBitmap != null) {
			mMapPickerHelper.mImageIcon.setImageBitmap(mIconBitmap);
		} else if (mIconForceDisplayResId != -1) {
			mMapPickerHelper.mImageIcon.setImageResource(mIconForceDisplayResId);
		} else {
			if (mDbMixResult != null && mDbMixResult.mKindInfo != null) {
				bmp = IconSearch.getIcon(mDbMixResult.mKindInfo.kind_code, mDbMixResult.dbResult.brd_code);
			}
			if (bmp != null) {
				mMapPickerHelper.mImageIcon.setImageBitmap(bmp);
			} else if (notNull(mMapPickInfo)) {
				mMapPickerHelper.mImageIcon.setImageResource(R.drawable.icon_search_axis);
			} else {
				mMapPickerHelper.mImageIcon.setImageResource(R.drawable.poi_cat_car);
			}
		}
	}

	@Override
	public void getBundle(Bundle bundle) {
		super.getBundle(bundle);

		// These bundle keys must match the ones the launching screen writes; a missing key leaves
		// the field null.
		mRoadAddress = bundle.getString("Address");
		mFavoriteHelper.setPhoneNumber(bundle.getString("PhoneNumber"));
		mPoiInfoResult = bundle.getParcelable("mPoiInfoResult");
		mUbcode = bundle.getString("mUbcode");
	}

	@Override
	public void moveToMapCenter() {
		// A DB result takes precedence over a WGS84 position. With neither, the map is not moved.
		boolean isDBResultExist = mDbMixResult != null,
				isWGS84Exist = mWGS84Position != null;

		if (isDBResultExist)
			NaviEngine.Map.moveToMapCenter(mDbMixResult);
		else if (isWGS84Exist) {
			NaviEngine.Map.moveToMapCenterByWGS84(mWGS84Position, mWgs84TargetName, -1);
		}
	}

	@Override
	public String getShareTitle() {
		// This screen offers no share title, share content or POI id, so callers receive null.
		return null;
	}

	@Override
	public String getShareContent() {
		return null;
	}

	@Override
	public String getPoiId() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the added favorite name, which getTitleName prefers over all other names, when
		// the screen is destroyed.
		mFavoriteHelper.updateAddFavName("");
	}
}
