/*
 * Base screen for a point of interest from which the user can start navigation, add a favorite,
 * set home or office, or add a trip stop. Intents built by IntentAgent carry the location either
 * as an engine search result or as a WGS84 position and name, tagged with a DataDisplayType code.
 * getBundle reads those extras back, and the is*Type checks then decide which source
 * getTargetPoint, getCoordinate, getTitleName and the others read. The goto button's type, chosen
 * from the current mode, decides whether a click plans a route through the active TargetManager,
 * stores home or office settings, or adds the point to the trip plan being edited.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.CouponInfoPoi;
import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.TargetPoint;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.model.UploadPlanData;
import com.tortafen.navi.BaseRoutingPlanTask;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.RoutingPlanCode;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.TargetManager;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.navi.UISetSimulate;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.ui.trip.UITripAttractions;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.widget.NaviGotoButton;
import com.tortafen.widget.DrawableButton;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import kr.co.citus.engine.struct.NDB_RESULT;

public abstract class BaseNaviActivity extends BaseActivity {

	/**
	 * Static factories for intents that open a subclass of this screen; each sets
	 * "DataDisplayType" so the receiving getBundle and is*Type checks know which extras hold the
	 * location.
	 */
	public static class IntentAgent {
		/**
		 * Stored in "IconDisplayType" when no forced icon is given; matches the field default of
		 * mIconForceDisplayResId.
		 */
		public static final int ICON_DISPLAY_TYPE_DEFAULT = -1;

		/**
		 * The given result is looked up again by its ubcode, and the first match replaces it, so
		 * the screen receives the engine's record for that ubcode; when the lookup returns null or
		 * an empty list, the input result is sent unchanged.
		 */
		public static Intent getIntentByResultAndType(Activity activity,
				Class<? extends Activity> targetActivityClass, NDB_RESULT ndbResult) {
			String ubcode = SearchEngine.getUbcodeByNdbResult(ndbResult);
			final ArrayList<NDB_RESULT> newNdbResults = SearchEngine.getNdbResultByUbcode(ubcode);

			// fall back to the given result when the ubcode lookup finds nothing
			NDB_RESULT result = (newNdbResults != null && newNdbResults.size() > 0) ? newNdbResults.get(0)
					: ndbResult;

			Intent intent = new Intent(activity, targetActivityClass);
			intent.putExtra("ndbResult", result);
			intent.putExtra("DataDisplayType", DATA_DISPLAY_TYPE_BY_NDBRESULT);
			IntentHelper.appendCalllingName(intent, activity);
			return intent;
		}

		public static Intent getIntentByResultThenFavName(Activity activity,
				Class<? extends Activity> targetActivityClass, NDB_RESULT ndbResult, String FavName) {
			Intent intent = getIntentByResultAndType(activity, targetActivityClass, ndbResult);
			intent.putExtra("FavItemName", FavName);
			return intent;
		}

		/**
		 * Builds the result intent and adds the "Address" and "Region" string extras.
		 */
		public static Intent getIntentByAddressAndRegion(Activity activity,
				Class<? extends Activity> targetActivityClass, NDB_RESULT ndbResult, String address,
				String region, int entryType) {
			Intent intent = getIntentByResultAndType(activity, targetActivityClass, ndbResult);
			intent.putExtra("Address", address);
			intent.putExtra("Region", region);
			return intent;
		}

		/**
		 * Starts from a WGS84 intent with the default icon, then overwrites DataDisplayType with
		 * the contact code; the position and name stay under the WGS84 keys, which is where
		 * getBundle reads them for isContactType.
		 */
		public static Intent getIntentByContact(Activity activity,
				Class<? extends Activity> targetActivityClass, KwPosition kwPosition, String targetName,
				String addr, String phone) {
			Intent intent = getIntentByWGS84(activity, targetActivityClass, kwPosition, targetName,
					ICON_DISPLAY_TYPE_DEFAULT);
			intent.putExtra("DataDisplayType", DATA_DISPLAY_TYPE_BY_CONTACT);
			intent.putExtra("Address", addr);
			intent.putExtra("PhoneNumber", phone);
			return intent;
		}

		public static Intent getIntentByWGS84(Activity activity,
				Class<? extends Activity> targetActivityClass, KwPosition kwPosition, String targetName) {
			return getIntentByWGS84(activity, targetActivityClass, kwPosition, targetName,
					ICON_DISPLAY_TYPE_DEFAULT);
		}

		/**
		 * The position and name travel under the WGS84 keys, and the icon id is read back into
		 * mIconForceDisplayResId.
		 */
		public static Intent getIntentByWGS84(Activity activity,
				Class<? extends Activity> targetActivityClass, KwPosition kwPosition, String targetName,
				int iconDisplayResId) {
			Intent intent = new Intent(activity, targetActivityClass);
			intent.putExtra("WGS84KwPostion", kwPosition);
			intent.putExtra("WGS84TargetName", targetName);
			intent.putExtra("DataDisplayType", DATA_DISPLAY_TYPE_BY_WGS84);
			intent.putExtra("IconDisplayType", iconDisplayResId);
			IntentHelper.appendCalllingName(intent, activity);
			return intent;
		}

		/**
		 * Uses the first search match for the ubcode; with no match, null is passed on as the
		 * result.
		 */
		public static Intent getIntentByUbcode(Activity activity,
				Class<? extends Activity> targetActivityClass, String ubcode) {
			final ArrayList<NDB_RESULT> ndbResults = SearchEngine.getNdbResultByUbcode(ubcode);
			NDB_RESULT ndbResult = null;
			if (ndbResults.size() > 0) {
				ndbResult = ndbResults.get(0);
			}

			return getIntentByResultAndType(activity, targetActivityClass, ndbResult);
		}

		// attach coupon poi info
		public static Intent appendCouponPoiInfo(Intent intent, CouponInfoPoi couponPoiData) {
			intent.putExtra("poiinfo_coupon_poi_info", couponPoiData);
			return intent;
		}

		/**
		 * Only the display type changes, so the receiving screen reads its location from the WGS84
		 * extras instead of the result.
		 */
		public static Intent changeDisplayTypeToWgs84IfUbcodeNotExist(Intent intent) {
			intent.putExtra("DataDisplayType", DATA_DISPLAY_TYPE_BY_WGS84);
			return intent;
		}
	}

	/**
	 * Values of the "DataDisplayType" extra; 0 is also the default of mDisplayInfoType and what
	 * Bundle.getInt returns for a missing key, so an intent without the extra is treated as a
	 * result screen.
	 */
	public static final int DATA_DISPLAY_TYPE_BY_NDBRESULT = 0;
	public static final int DATA_DISPLAY_TYPE_BY_WGS84 = 1;
	public static final int DATA_DISPLAY_TYPE_BY_CONTACT = 2;
	public static final int DATA_DISPLAY_TYPE_BY_TRIP_POI_NOT_EXITS = 3;

	/**
	 * Runs after super.onCreate: the goto button type is set, the adapter is created only if
	 * initFavoriteHelper has not already supplied one, and the favorite name is seeded from the
	 * WGS84 target name.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateGotoButtonTextAndBtnGotoListener();
		initFavoriteAdapter();
		updateAddFavName();
	}

	/**
	 * The name is pushed to the helper only when it has length.
	 */
	protected void updateAddFavName() {
		if (isLengthNotZero(mWgs84TargetName)) {
			mFavoriteHelper.updateAddFavName(mWgs84TargetName);
		}
	}

	@Override
	public void initFavoriteHelper() {
		// The helper is shared, and its adapter is taken here so initFavoriteAdapter leaves it in
		// place.
		mFavoriteHelper = FavoriteHelper.getInstance(this);
		mFavoriteAdapter = mFavoriteHelper.getFavoriteAdapter();
	}

	@Override
	public void getBundle(Bundle bundle) {
		// Every extra is read on each call; missing int extras come back as 0, so
		// mIconForceDisplayResId becomes 0 rather than -1 when "IconDisplayType" is absent.
		final boolean hasBundle = bundle != null;
		if (hasBundle) {
			mDbResult = bundle.getParcelable("ndbResult");
			mIconBitmap = bundle.getParcelable("Icon");
			mDisplayInfoType = bundle.getInt("DataDisplayType");
			mWgs84TargetName = bundle.getString("WGS84TargetName");
			mIconForceDisplayResId = bundle.getInt("IconDisplayType");
			mWGS84Position = bundle.getParcelable("WGS84KwPostion");
			// Derives the mixed result that supplies name, address, telephone and ubcode to the
			// other getters.
			mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		mBtnAddFav = (DrawableButton) findViewById(R.id.poi_bar_add_favorite);
		mButtonNaviGoto = (NaviGotoButton) findViewById(R.id.poi_bar_goto);
	}

	/**
	 * Picks button type 1 for simulate, 2 for home/office selection, 3 for trip and 0 otherwise,
	 * in that order, so simulate mode wins over the others. Types 2 and 3 get their own listeners
	 * here; a later setOnClickListener call replaces whichever listener was set before. Nothing
	 * happens when findViews has not found the button.
	 */
	void updateGotoButtonTextAndBtnGotoListener() {
		if (mButtonNaviGoto != null) {
			if (isSimulateMode()) {
				mButtonNaviGoto.setType(1);
			} else if (isInSelectedMode()) {
				mButtonNaviGoto.setType(2);
				mButtonNaviGoto.setOnClickListener(getHomeOfficeOnClickListener());
			} else if (isFromTrip()) {
				mButtonNaviGoto.setType(3);
				mButtonNaviGoto.setOnClickListener(getTripOnClickListener());
			} else {
				mButtonNaviGoto.setType(0);
			}
		}
	}

	public NDB_RESULT_MIX getNdbResultMix() {
		return mDbMixResult;
	}

	@Override
	public void setListener() {
		if (notNull(mBtnAddFav)) {
			mBtnAddFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugHelper.debugLog(TAG, "update favorite data last changed local time");
					FavoriteHelper.SyncTime.updateLastEditClientTime();
					MemberHelper.checkRegisterStatusAndShowTip(BaseNaviActivity.this, 5, false);

					// only warn about the limit when a new favorite would be added
					final boolean isNotAddedFav = !checkFavoriteExist();
					// Uses the helper's limit check, not the method of the same name in this
					// class.
					final boolean bShowDialog = isNotAddedFav && mFavoriteHelper.checkFavoriteOverLimitCount();
					if (bShowDialog) {
						getFavoriteOverLimitCountDialog();
					} else {
						addFavoriteAndCheckButtonState();
					}
				}
			});
		}

		if (notNull(mButtonNaviGoto)) {
			mButtonNaviGoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (mButtonNaviGoto.getType()) {
					case 0:
					case 1:
					case 3:
						onGotoBtnClick();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * The listener given to the dialog adds the favorite anyway, so going over the limit only
	 * produces a warning before the add.
	 */
	void getFavoriteOverLimitCountDialog() {
		DialogAgent.getFavoriteOverLimitCountDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addFavoriteAndCheckButtonState();
			}
		}).show();
	}

	/**
	 * Opens the adapter for the count and closes it again on each call; a count of exactly 500
	 * already counts as over the limit.
	 */
	protected boolean checkFavoriteOverLimitCount() {
		boolean isOverCount = false;
		if (mFavoriteAdapter != null) {
			mFavoriteAdapter.open();
			if (mFavoriteAdapter.getCount() >= 500) {
				isOverCount = true;
			}
			mFavoriteAdapter.close();
		}
		return isOverCount;
	}

	/**
	 * Does nothing when initFavoriteHelper has already taken the helper's adapter.
	 */
	protected void initFavoriteAdapter() {
		if (mFavoriteAdapter == null) {
			mFavoriteAdapter = new FavoriteDBAdapter(this);
		}
	}

	/**
	 * The location comes from the first source that applies: the mixed result, then the saved
	 * favorite address when the position is missing or at 0,0, then the WGS84 position. The result
	 * is stored as home or office, and the matching screen is opened. The fields live in the
	 * listener instance, so a later click starts from the values left by the previous one.
	 */
	public View.OnClickListener getHomeOfficeOnClickListener() {
		return new View.OnClickListener() {

			String name;
			String address;
			String region;
			int type, roadId;
			int citusX, citusY;

			{
				type = 0;
				roadId = 0;
				citusX = citusY = 0;
				name = address = region = "";
			}

			@Override
			public void onClick(View v) {

				NDB_RESULT_MIX ndbMixResult = getNdbResultMix();

				final boolean hasNdbResultMix = notNull(ndbMixResult);
				if (hasNdbResultMix) {

					setValuesByNdbMixResult(ndbMixResult);
					// For contacts, the title name (favorite name or target name) replaces the
					// result name.
					if (isContactType()) {
						name = getTitleName();
					}

				} else if (mWGS84Position == null || mWGS84Position.getLat() == 0 && mWGS84Position.getLon() == 0) {

					if ((mWGS84Position == null || mWGS84Position.getLat() == 0 || mWGS84Position.getLon() == 0)
							&& mFavoriteHelper.getAddedFavAddr() != null) {

						// An address the search cannot resolve shows a toast and returns before
						// anything is stored.
						if (true == setValuesByAddress(mFavoriteHelper.getAddedFavAddr())) {
						} else {
							Toast.makeText(BaseNaviActivity.this, R.string.toast_msg_invalid_address,
									Toast.LENGTH_SHORT).show();
							return;
						}

					}

				} else {

					setValuesByWGS84Position(mWGS84Position);

				}

				insertAndSetHomeOffice(name, address, region, citusX, citusY, roadId, type);
				backToHomeOfficeActivityWhileSelected();
			}

			// Region is admin_name when both the name and the admin name exist. An empty kindName
			// marks type 1 and replaces the region with the result's address. The address prefers
			// the subclass's full address and falls back to the result address when that is null.
			void setValuesByNdbMixResult(NDB_RESULT_MIX ndbMixResult) {
				final boolean hasNameAndAddress = notNull(ndbMixResult.name)
						&& notNull(ndbMixResult.admin_name);
				if (hasNameAndAddress) {
					region = ndbMixResult.admin_name;
				}

				if (notNull(ndbMixResult.dbResult)) {
					roadId = ndbMixResult.dbResult.roadid_and_se;
				}

				if (notNull(ndbMixResult.kindName) && ndbMixResult.kindName.length() == 0) {
					type = 1;
					region = ndbMixResult.address;
				}

				name = ndbMixResult.name;
				address = getFullAddressForDisplayHomeOfficeSetting();
				citusX = ndbMixResult.dbResult.x;
				citusY = ndbMixResult.dbResult.y;

				if (address == null) {
					address = ndbMixResult.address;
				}
			}

			// Converts the WGS84 position to engine map coordinates and uses the position's
			// lat/lon text as the address, with type 1. If a saved favorite address resolves in
			// the search, that address replaces the coordinate text.
			void setValuesByWGS84Position(KwPosition WGS84Position) {
				final Point citusPoint = CitusApi.convertWgs84LonLatToMap(WGS84Position);
				name = getTargetPoint().getTargetName();
				address = mWGS84Position.toLatELonFormat();
				region = SearchEngine.RegionFilter.getRegionNameByLonLat(WGS84Position);
				citusX = citusPoint.x;
				citusY = citusPoint.y;
				type = 1;

				if (mFavoriteHelper.getAddedFavAddr() != null
						&& mFavoriteHelper.getAddedFavAddr().length() > 0) {

					String addr = mFavoriteHelper.getAddedFavAddr();
					final NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(addr);
					final boolean hasNdbResult = ndbResult != null;
					if (hasNdbResult) {
						address = addr;
						name = getTargetPoint().getTargetName();
					}

				}
			}

			// Returns false and leaves all fields untouched when the address does not resolve;
			// otherwise the region is the engine's admin name at the result's map x,y.
			boolean setValuesByAddress(String addr) {
				boolean hasNdbResult = false;
				final NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(addr);
				hasNdbResult = ndbResult != null;
				if (hasNdbResult) {
					name = getTargetPoint().getTargetName();
					address = addr;
					region = CitusApi.ADMIN_GetName(ndbResult.x, ndbResult.y);
					citusX = ndbResult.x;
					citusY = ndbResult.y;
					type = 1;
				}
				return hasNdbResult;
			}
		};
	}

	/**
	 * Builds UploadPlanData from the same three sources as the home/office listener. A null
	 * result, meaning an unresolved favorite address, makes the click do nothing. Field values
	 * persist across clicks on the same listener.
	 */
	public View.OnClickListener getTripOnClickListener() {
		return new View.OnClickListener() {

			String name;
			String telephone;
			String address;
			String ubCode;

			{
				name = "";
				telephone = "";
				address = "";
				ubCode = "";
			}

			@Override
			public void onClick(View v) {
				DebugHelper.debugLog(TAG, "getTripOnClickListener()");
				backToTripAttractionWhileSelected(getUploadPlanData());
			}

			UploadPlanData getUploadPlanData() {

				NDB_RESULT_MIX ndbMixResult = getNdbResultMix();

				final boolean hasNdbResultMix = notNull(ndbMixResult);
				if (hasNdbResultMix) {

					setValuesByNdbMixResult(ndbMixResult);
					// For contacts, the name comes from getTitleName, while the telephone and
					// address are taken from the mixed result.
					if (isContactType()) {
						name = getTitleName();
						telephone = ndbMixResult.telephone;
						address = ndbMixResult.address;
					}

				} else if (mWGS84Position == null || mWGS84Position.getLat() == 0 && mWGS84Position.getLon() == 0) {

					if ((mWGS84Position == null || mWGS84Position.getLat() == 0 || mWGS84Position.getLon() == 0)
							&& mFavoriteHelper.getAddedFavAddr() != null) {

						if (true == setValuesByAddress(mFavoriteHelper.getAddedFavAddr())) {
						} else {
							Toast.makeText(BaseNaviActivity.this, R.string.toast_msg_invalid_address,
									Toast.LENGTH_SHORT).show();
							return null;
						}

					}

				} else {

					setValuesByWGS84Position(mWGS84Position);

				}

				// Without a position, the target point is used to fill mWGS84Position, and the
				// field keeps that value afterwards.
				if (mWGS84Position == null)
					mWGS84Position = getTargetPoint().toKwPosition();

				// Degrees are scaled by 10^6 and truncated to int; for example, 25.0339641 becomes
				// 25033964. Null telephone and ubcode are sent as "".
				return new UploadPlanData(name, (int) (mWGS84Position.getLat() * Math.pow(10f, 6f)),
						(int) (mWGS84Position.getLon() * Math.pow(10f, 6f)), telephone == null ? ""
								: telephone, address, 1, 1, "", ubCode == null ? "" : ubCode);
			}

			// The result address is kept only when the ubcode is non-null and empty; any other
			// ubcode leaves the address as "".
			void setValuesByNdbMixResult(NDB_RESULT_MIX ndbMixResult) {

				name = ndbMixResult.name;
				telephone = ndbMixResult.telephone;
				ubCode = ndbMixResult.getUbcode();
				if (ndbMixResult.getUbcode() != null && ndbMixResult.getUbcode().isEmpty()) {
					address = ndbMixResult.address;
				} else {
					address = "";
				}
			}

			// Only the name is set and the address is cleared; telephone and ubCode keep their
			// current values.
			void setValuesByWGS84Position(KwPosition wGS84Position) {
				name = getTargetPoint().getTargetName();
				address = "";
			}

			boolean setValuesByAddress(String addr) {
				boolean hasNdbResult = false;
				final NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(addr);
				hasNdbResult = ndbResult != null;
				if (hasNdbResult) {
					name = getTargetPoint().getTargetName();
					address = addr;
				}
				return hasNdbResult;
			}

			// Adds the point to the plan currently being edited or created, then opens the
			// attractions screen with CLEAR_TOP and the data extra, and finishes this screen.
			void backToTripAttractionWhileSelected(UploadPlanData data) {
				if (data != null) {

					Intent intent = new Intent(BaseNaviActivity.this, UITripAttractions.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					DebugHelper.debugLog(TAG, "data.mAddr:" + data.mAddr);
					intent.putExtra("bundle_from", 2);
					intent.putExtra("bundle_get_pos_from_tab", true);
					String planId = SettingsManager.Trip.getCurrentEditOrCreatePlanID(BaseNaviActivity.this);
					TripManager.addNewPoiToTripPlan(BaseNaviActivity.this, planId, data);
					intent.putExtra("trip_uploadPlanData", data);

					startActivity(intent);
					finish();

				}
			}
		};
	}

	void insertAndSetHomeOffice(String name, String address, String region, int citusX, int citusY,
			int roadId, int type) {

		// Entry types 1 and 2 set home; every other value sets office.
		final boolean isHome = mEntryType == 1 || mEntryType == 2;
		if (isHome) {
			SettingsManager.setHomeByTypeThenInfo(this, type, address, name, region, citusX, citusY, roadId);
		} else {
			SettingsManager.setOfficeByTypeThenInfo(this, type, address, name, region, citusX, citusY, roadId);
		}

	}

	/**
	 * Entry type selects the toast and the return screen: 2 is home back to settings, 1 is home
	 * back to the main screen, 3 is office back to the main screen, and any other value is office
	 * back to settings. CLEAR_TOP closes the activities above the target when the target is
	 * already in the task.
	 */
	void backToHomeOfficeActivityWhileSelected() {

		final int toastTextResId;
		final Class<? extends Activity> target;

		switch (mEntryType) {

		case 2:
			toastTextResId = R.string.toast_set_home_then_back_setting_menu;
			target = UIPrefSettingMain.class;
			break;

		case 1:
			toastTextResId = R.string.toast_set_home_then_back_main_menu;
			target = UIHome.class;
			break;

		case 3:
			toastTextResId = R.string.toast_set_office_then_back_main_menu;
			target = UIHome.class;
			break;

		default:
			target = UIPrefSettingMain.class;
			toastTextResId = R.string.toast_set_office_then_back_setting_menu;
			break;

		}

		Utility.showToast(this, toastTextResId);
		Intent intent = new Intent(this, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Shows a list dialog of the array's strings; the tapped index reaches the listener as which.
	 */
	void showOptionDialog(int dialogTextResId, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.please_select);
		builder.setItems(dialogTextResId, onClickListener);
		builder.show();
	}

	/**
	 * Indexes into the menu arrays; they must match the order of entries in the corresponding
	 * array resources. The IDX2 values belong to the dest-only menu.
	 */
	public final int DIALOG_IDX_NAVI_REPLACE = 0;
	public final int DIALOG_IDX_NAVI_MID = 1;
	public final int DIALOG_IDX2_EXTEND_DEST = 0;
	public final int DIALOG_IDX2_REPLACE_DEST = 1;
	public final int DIALOG_IDX2_ADD_MID = 2;

	/**
	 * Demo mode keeps a separate target manager, so simulated targets and navigation targets are
	 * set on different objects.
	 */
	public TargetManager getTargetManagerByGuideMode() {
		return NaviEngine.isDemoMode() ? NaviEngine.getSimulatetargetManager() : NaviEngine
				.getNaviTargetManger();
	}

	/**
	 * Used when the manager holds no targets: the point becomes the destination, and routing
	 * starts.
	 */
	protected void prepareNavi_SetDest() {
		getTargetManagerByGuideMode().setDestPosition(getTargetPoint());
		naviTo();
	}

	protected void showOptionDialogForDestOnly() {
		showOptionDialog(R.array.action_dialog_menu_goto_expand, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDestOnlyDialogClick(dialog, which);
			}
		});
	}

	/**
	 * With a destination already set, the point can extend the route, replace the destination, or
	 * become the first middle point; any other index only closes the dialog.
	 */
	void onDestOnlyDialogClick(DialogInterface dialog, int which) {
		TargetManager targetManager = getTargetManagerByGuideMode();
		TargetPoint targetPoint = getTargetPoint();
		switch (which) {
		case DIALOG_IDX2_EXTEND_DEST:
			targetManager.extendDestination(targetPoint);
			naviTo();
			break;
		case DIALOG_IDX2_REPLACE_DEST:
			targetManager.setDestPosition(targetPoint);
			naviTo();
			break;
		case DIALOG_IDX2_ADD_MID:
			targetManager.setMid1Position(targetPoint);
			naviTo();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

	protected void showOptionDialogForFull() {
		final int dialogTextResId = R.array.action_dialog_menu_goto_replace_mid_and_replace_target;
		showOptionDialog(dialogTextResId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onFullDialogClick(dialog, which);
			}
		});
	}

	/**
	 * With a full target list, the point can only replace the destination or become the first
	 * middle point.
	 */
	void onFullDialogClick(DialogInterface dialog, int which) {
		TargetManager targetManager = getTargetManagerByGuideMode();
		TargetPoint targetPoint = getTargetPoint();
		switch (which) {
		case DIALOG_IDX_NAVI_REPLACE:
			targetManager.setDestPosition(targetPoint);
			naviTo();
			break;
		case DIALOG_IDX_NAVI_MID:
			targetManager.setMid1Position(targetPoint);
			naviTo();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * In simulate mode the point goes to the simulate setup screen instead of being routed.
	 */
	protected void prepareNavi_SelectSimulate() {
		TargetPoint targetPoint = getTargetPoint();
		Intent intent = UISetSimulate.getIntentByTargetPoint(this, targetPoint);
		startActivity(intent);
	}

	protected void naviTo() {
		gaClickEvent(GA_EVENT_CATEGORY, R.string.ga32_action_poi_page_click_go);
		// Demo mode is captured at click time, so the task's simulate decision uses the mode from
		// when the user tapped.
		final boolean IS_NAVI_IN_DEMO_MODE = NaviEngine.isDemoMode();
		// Planning runs on a new cached thread pool, and the target manager is resolved again on
		// that thread.
		new BaseRoutingPlanTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				final TargetManager targetManager = getTargetManagerByGuideMode();
				NaviEngine.naviToByGuideMode(BaseNaviActivity.this, targetManager,
						checkGotoNaviMapDirectlyIfInNavi(), this);
				return null;
			}

			@Override
			protected boolean willBeGotoSimulateModeIfSuccess() {
				return IS_NAVI_IN_DEMO_MODE;
			}

			@Override
			public void onRoutePlanResultFail(RoutingPlanCode routingPlanCode) {
				// A subclass returning true from isOverrideRoutePlanResultFail suppresses the base
				// failure handling.
				final boolean isOverrodeFailCase = isOverrideRoutePlanResultFail(routingPlanCode);
				if (!isOverrodeFailCase) {
					super.onRoutePlanResultFail(routingPlanCode);
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Default hook: the base failure handling always runs.
	 */
	public boolean isOverrideRoutePlanResultFail(RoutingPlanCode routingPlanCode) {
		return false;
	}

	/**
	 * Result screens build the position from the result, and WGS84 screens (including any with
	 * coupon info) use mWGS84Position; contact and trip-poi screens get null.
	 */
	protected KwPosition getCoordinate() {
		KwPosition kwPosition = null;
		if (isDBResultType()) {
			kwPosition = KwPosition.createByNDBResult(mDbResult);
		} else if (isWGS84Type()) {
			kwPosition = mWGS84Position;
		}
		return kwPosition;
	}

	/**
	 * Only result screens return the mixed result's telephone; all other screens return "".
	 */
	protected String getTelphoneNumber() {
		String phoneNumber = "";
		if (isDBResultType()) {
			if (mDbMixResult != null) {
				phoneNumber = mDbMixResult.telephone;
			}
		}
		return phoneNumber;
	}

	/**
	 * The button state is refreshed from a new existence check after the add.
	 */
	protected void addFavoriteAndCheckButtonState() {
		addFavorite();
		checkAddFavoriteButtonState(mBtnAddFav);
	}

	protected void checkAddFavoriteButtonState(Button btnAddFav) {
		mFavoriteHelper.setFavoriteButtonState(btnAddFav, checkFavoriteExist());
	}

	/**
	 * A favorite counts as existing when the helper matches the title name, the city or address,
	 * and the coordinate together.
	 */
	protected boolean checkFavoriteExist() {
		return mFavoriteHelper.checkFavoriteExist(getTitleName(), getCityAdminOrAddress(),
				getCoordinate());
	}

	protected void updateIcon() {
	}

	/**
	 * A non-empty saved favorite name wins; when it is "", the result name or WGS84 target name is
	 * used; when it is null, null is returned. Example: "Home" returns "Home", and "" on a result
	 * screen returns the result's name.
	 */
	protected String getTitleName() {
		String name = "";
		final String addedFavName = mFavoriteHelper.getAddedFavName();
		final boolean isFavNameEmpty = addedFavName != null && addedFavName.length() == 0;
		if (isFavNameEmpty) {
			if (isDBResultType()) {
				if (mDbMixResult != null) {
					name = mDbMixResult.name;
				}
			} else if (isWGS84Type() || isTripPoiType()) {

				name = mWgs84TargetName;
			}
		} else {
			name = addedFavName;
		}
		return name;
	}

	/**
	 * Result screens return the result's address, WGS84 screens return the region name found from
	 * the lon/lat, and the rest return "".
	 */
	protected String getCityAdminOrAddress() {
		String result = "";
		if (isDBResultType()) {
			result = mDbMixResult.address;
		} else if (isWGS84Type()) {
			result = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
		}
		return result;
	}

	protected boolean isDBResultType() {
		return mDisplayInfoType == DATA_DISPLAY_TYPE_BY_NDBRESULT && mDbMixResult != null;
	}

	/**
	 * && binds tighter than ||, so any screen holding coupon info counts as WGS84, whatever its
	 * display type.
	 */
	protected boolean isWGS84Type() {
		return mDisplayInfoType == DATA_DISPLAY_TYPE_BY_WGS84 && mWGS84Position != null
				|| mCouponPoiInfo != null;
	}

	protected boolean isContactType() {
		return mDisplayInfoType == DATA_DISPLAY_TYPE_BY_CONTACT && mWGS84Position != null;
	}

	protected boolean isTripPoiType() {
		return mDisplayInfoType == DATA_DISPLAY_TYPE_BY_TRIP_POI_NOT_EXITS && mPoiDetail != null;
	}

	/**
	 * Later sources override earlier ones: coupon ubcode over the result's, and trip-poi ubcode
	 * over both.
	 */
	protected String getUbCode() {
		String ubcode = "";
		final boolean hasDbResult = isDBResultType() && notNull(mDbMixResult);
		if (hasDbResult) {
			ubcode = mDbMixResult.mPOIBodyInfo.ubcode;
		}

		if (notNull(mCouponPoiInfo)) {
			ubcode = mCouponPoiInfo.getUbcode();
		}

		if (notNull(mPoiDetail)) {
			ubcode = mPoiDetail.mUbCode;
		}

		return ubcode;
	}

	/**
	 * Opens the quick around-info screen at the map-projected coordinates from getProjectLatLon.
	 */
	void queryAroundInfo() {

		final int[] projectLatLon = getProjectLatLon();
		if (projectLatLon != null) {
			final int projectLat = projectLatLon[0];
			final int projectLot = projectLatLon[1];
			final Intent intent = UIInfoAroundQuick.getIntentByLatLon(this, projectLat, projectLot);
			startActivity(intent);
		}

	}

	/**
	 * Result screens use the result's map x,y directly; WGS84 or contact screens, or any position
	 * with both coordinates nonzero, are converted from WGS84 to map coordinates. The array stays
	 * {0,0} otherwise.
	 */
	public int[] getProjectLatLon() {
		int[] projectLatLon = new int[2];
		if (isDBResultType()) {
			projectLatLon[0] = mDbResult.x;
			projectLatLon[1] = mDbResult.y;
		} else if (isWGS84Type() || isContactType() || mWGS84Position.getLat() != 0
				&& mWGS84Position.getLon() != 0) {
			Point _projectLatLon = CitusApi.convertWgs84LonLatToMap(mWGS84Position);
			projectLatLon[0] = _projectLatLon.x;
			projectLatLon[1] = _projectLatLon.y;

		}

		return projectLatLon;

	}

	// subclasses may supply a full address; null falls back to the poi address
	public String getFullAddressForDisplayHomeOfficeSetting() {
		return null;
	}

	/**
	 * Simulate mode goes to simulate setup; otherwise the manager's status chooses: EMPTY sets the
	 * destination directly, DEST_ONLY offers three choices, and FULL offers two.
	 */
	protected void onGotoBtnClick() {
		final boolean isSimulationType = isSimulateMode();
		if (isSimulationType) {
			prepareNavi_SelectSimulate();
		} else {
			final TargetManager targetManager = getTargetManagerByGuideMode();
			final TargetManager.TargetStatus targetStatus = targetManager.getStatus();
			switch (targetStatus) {
			case EMPTY:
				prepareNavi_SetDest();
				break;
			case DEST_ONLY:
				showOptionDialogForDestOnly();
				break;
			case FULL:
				showOptionDialogForFull();
				break;
			}
		}
	}

	/**
	 * Result screens build the target from the result; WGS84, contact and trip-poi screens use the
	 * position and target name; otherwise null.
	 */
	protected TargetPoint getTargetPoint() {
		TargetPoint targetPoint = null;
		if (isDBResultType()) {
			targetPoint = new TargetPoint(mDbResult);
		} else if (isWGS84Type() || isContactType() || isTripPoiType()) {
			targetPoint = new TargetPoint(mWGS84Position, mWgs84TargetName);
		}
		return targetPoint;
	}

	/**
	 * Empty hook; addFavoriteAndCheckButtonState calls it before refreshing the button.
	 */
	protected void addFavorite() {
	}

	public Bitmap mIconBitmap;
	/**
	 * Derived from mDbResult in getBundle; null leaves isDBResultType false.
	 */
	protected NDB_RESULT_MIX mDbMixResult;
	protected NDB_RESULT mDbResult;
	protected NaviGotoButton mButtonNaviGoto;
	protected DrawableButton mBtnAddFav;
	protected FavoriteDBAdapter mFavoriteAdapter;
	protected FavoriteHelper mFavoriteHelper;
	protected TripPoiDetail mPoiDetail;
	protected String mWgs84TargetName;
	protected CouponInfoPoi mCouponPoiInfo;
	protected String mRoadRegion;
	protected String mRoadAddress;
	/**
	 * Starts at -1, but getBundle overwrites it with 0 when the intent lacks "IconDisplayType".
	 */
	protected int mIconForceDisplayResId = -1;

	protected KwPosition mWGS84Position = null;
	/**
	 * Holds a DATA_DISPLAY_TYPE_* code; 0, the result type, is also the value when the extra is
	 * missing.
	 */
	protected int mDisplayInfoType = 0;
}
