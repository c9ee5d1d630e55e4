/*
 * Activity for arranging a trip plan's attractions by day, with each day shown as a tab.
 * getPlanData fills mPlanList, one inner list per day, from one of three sources chosen by
 * mFromWhere: an empty plan, the database by the plan id in mParams[0], or the raw plan JSON held
 * in SettingsManager. initTabHost then builds one TabContent per day, in the same order as the tab
 * tags "0", "1" and so on. The confirm menu item renumbers every POI, saves them to the database,
 * and either uploads them or queues the plan id when offline, then leaves for the trip main screen
 * or the preview. SettingsManager.Trip carries the current plan id and the selected day index
 * between this screen and the screens it opens.
 */
package com.tortafen.ui.trip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.PlanDetails;
import com.tortafen.model.PlanMainData;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.model.UploadPlanData;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.info.UIInfoMain;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.TripUpdateInterface;
import com.tortafen.utility.Utility;
import com.tortafen.utility.widget.MyTeachingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UITripAttractions extends BaseActivity implements TabHost.TabContentFactory {

	private static final String TAG = UITripAttractions.class.getSimpleName();

	public static final String BUNDLE_FROM_WHERE = "bundle_from";

	public final static int FROM_NEW_PLAN = 0;
	public final static int FROM_EDIT_PLAN = 1;
	public final static int FROM_ADD_NEW_ATTRACTION = 2;
	/**
	 * Per-day cap checked by the add-attraction button before it opens the attraction picker.
	 */
	public static final int SINGL_DAY_MAX_POI = 20;
	String mPlanId;
	TabHost mTabHost;
	/**
	 * Index d holds the POIs of day d+1.
	 */
	ArrayList<ArrayList<UploadPlanData>> mPlanList;
	/**
	 * Kept in step with the tabs: entry i supplies the view for the tab tagged String.valueOf(i).
	 */
	ArrayList<TabContent> mTabContentList;
	/**
	 * Replaced by the "trip_plan_params" extra; in edit mode element 0 is the plan id.
	 */
	String mParams[] = { "", "", "" };
	UploadPlanData mNewAddedData;
	int mFromWhere;
	int mCurrentTabPosition;

	ProgressDialog mProgessDialog;
	TextView mAddOnePoiAtLeast;
	Button mButtonAddnewAttraction;

	public static final String BUNDLE_GET_POS_FROM_TAB = "bundle_get_pos_from_tab";
	boolean bNeedResetTab = false;

	TripUpdateInterface mUploadAgentCallBack;

	/**
	 * Handed to every TabContent; its one method re-checks whether the confirm menu item should be
	 * enabled.
	 */
	public interface RefreshMeunCallBack {
		public void onClickDeleteConfirm();
	}

	RefreshMeunCallBack mRefreshMeunCallBack;

	MyTeachingDialog mDemoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		initrefreshMeunCallBack();
		getPlanData();
		initTabHost();
		showTeachTipWhenFirstTime();
		initUploadTripCallBack();
	}

	@Override
	public int getLayoutId() {
		return R.layout.trip_attractions;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_trip_create2_2);
	}

	void initrefreshMeunCallBack() {
		mRefreshMeunCallBack = new RefreshMeunCallBack() {

			@Override
			public void onClickDeleteConfirm() {
				setActionBarClickable();
			}
		};
	}

	/**
	 * The teaching dialog appears only while the stored flag is false; the flag is then set to
	 * true, so it shows once per install.
	 */
	void showTeachTipWhenFirstTime() {
		boolean bNeedShow = SettingsManager
				.getNaviTripAttractionsShowTeachingPage(this);

		if (!bNeedShow) {
			showTeachingDialog();
			SettingsManager.setNaviTripAttractionsShowTeachingPage(this, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDemoDialog != null) {
			if (mDemoDialog.isShowing()) {
				mDemoDialog.init();
			}
		}
		// Removes the old tabs before initTabHost adds them again; without this the day tabs
		// would appear twice.
		mTabHost.clearAllTabs();
		initTabHost();
	}

	/**
	 * Leaves mPlanList unchanged when mFromWhere matches none of the three modes, or in edit mode
	 * when mParams[0] is empty.
	 */
	void getPlanData() {
		if (mFromWhere == FROM_NEW_PLAN) {
			mPlanList = new ArrayList<ArrayList<UploadPlanData>>();
		} else if (mFromWhere == FROM_EDIT_PLAN) {
			if ((mParams != null) && (mParams.length > 0)) {
				if (!mParams[0].equals("")) {
					mPlanId = mParams[0];
					ArrayList<ArrayList<TripPoiDetail>> mGetAllOfDailyPois = TripManager
							.getAllOfDailyPois(this, mPlanId);
					mPlanList = new ArrayList<ArrayList<UploadPlanData>>();
					mPlanList = TripManager.TransferDataType
							.tripPoiDetailToUploadPlanData(mGetAllOfDailyPois);
				}
			}
		} else if (mFromWhere == FROM_ADD_NEW_ATTRACTION) {
			PlanDetails details = null;
			String rawPlanDetail = SettingsManager.Trip
					.getCurrentEditOriginalRawPlanDetail(UITripAttractions.this);
			// A missing or malformed stored plan gives an empty plan; the JSONException is
			// swallowed and details stays null.
			if (rawPlanDetail != null && rawPlanDetail.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(rawPlanDetail);
					details = new PlanDetails(jsonObj);
				} catch (JSONException e) {
				}
			}
			if (details == null) {
				mPlanList = new ArrayList<ArrayList<UploadPlanData>>();
				return;
			}
			ArrayList<ArrayList<TripPoiDetail>> mGetAllOfDailyPois = details
					.getAllOfDailyPoisData();
			mPlanList = new ArrayList<ArrayList<UploadPlanData>>();
			mPlanList = TripManager.TransferDataType
					.tripPoiDetailToUploadPlanData(mGetAllOfDailyPois);
		}
	}

	/**
	 * Builds a single empty day tab so that a plan with no days still offers a tab to add
	 * attractions to.
	 */
	private void addFirstDayIfPlanDataEmpty() {
		ArrayList<UploadPlanData> dataList = new ArrayList<UploadPlanData>();
		addNewViewHolder(dataList);

		TabHost.TabSpec spec = null;
		if (DeviceHelper.N5.isNaviKingN5(this)) {
			spec = mTabHost.newTabSpec(String.valueOf(0))
					.setIndicator(String.format("第%s天", 1)).setContent(this);
			mTabHost.addTab(spec);
		}
		else {
			spec = mTabHost.newTabSpec(String.valueOf(0))
					.setIndicator(String.format("第%s天", 1)).setContent(this);
			mTabHost.addTab(spec);
		}

		TextView mTextView = (TextView) mTabHost.getTabWidget().getChildAt(0)
				.findViewById(android.R.id.title);
		// getDimension returns pixels; dividing by density converts to dp for COMPLEX_UNIT_DIP.
		// For example, 42px at density 3 gives 14dp.
		float size = getResources().getDimension(R.dimen.tag_font_text_size)
				/ getResources().getDisplayMetrics().density;
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		mTextView.setTextColor(getResources().getColor(R.color.text_main));
	}

	private View getTabView(String title) {
		View tab = LayoutInflater.from(this).inflate(
				R.layout.trip_attraction_tab_custom, null);
		TextView text = (TextView) tab.findViewById(R.id.custom_tab);
		text.setText(title);

		return tab;
	}

	/**
	 * Rebuilds mTabContentList from scratch, so a call after clearAllTabs leaves no stale entries.
	 */
	private void initTabHost() {
		mTabContentList = new ArrayList<TabContent>();

		// setup() must run before any addTab.
		mTabHost.setup();
		
		TabHost.TabSpec spec = null;
		for (int i = 0; i < mPlanList.size(); i++) {
			ArrayList<UploadPlanData> dataList = mPlanList.get(i);
			// The TabContent is added before its tab so that createTabContent finds the entry when
			// the TabHost asks for it.
			addNewViewHolder(dataList);

			if (DeviceHelper.N5.isNaviKingN5(this)) {
				spec = mTabHost.newTabSpec(String.valueOf(i))
						.setIndicator(String.format("第%s天", i + 1)).setContent(this);
				mTabHost.addTab(spec);
				mTabHost.setCurrentTab(i);
			}
			else {
				spec = mTabHost.newTabSpec(String.valueOf(i))
						.setIndicator(String.format("第%s天", i + 1)).setContent(this);
				mTabHost.addTab(spec);
				mTabHost.setCurrentTab(i);
			}
			TextView mTextView = (TextView) mTabHost.getTabWidget()
					.getChildAt(i).findViewById(android.R.id.title);
			float size = getResources().getDimension(
					R.dimen.tag_font_text_size)
					/ getResources().getDisplayMetrics().density;
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			mTextView.setTextColor(getResources().getColor(R.color.text_main));
		}

		if (mPlanList.size() == 0) {
			addFirstDayIfPlanDataEmpty();
		}

		// Day 0 is selected by default; when the caller asked for it, the day saved by the
		// add-attraction button is selected instead.
		int index = 0;
		if (bNeedResetTab) {
			index = SettingsManager.Trip.getCurrentEditPageIndex(UITripAttractions.this);
		}
		mTabHost.setCurrentTab(index);

	}

	private void addNewViewHolder(ArrayList<UploadPlanData> dataList) {
		mTabContentList.add(new TabContent(this, dataList, mRefreshMeunCallBack));
	}

	@Override
	public void onResume() {
		super.onResume();
		showTip();
	}

	/**
	 * Counts POIs over all days, so the hint hides once any day has at least one. The call also
	 * renumbers the POIs as a side effect.
	 */
	public void showTip() {
		ArrayList<UploadPlanData> uploadPlan = getCurrentPlanPoisData();
		if (uploadPlan != null && uploadPlan.size() > 0) {
			mAddOnePoiAtLeast.setVisibility(View.GONE);
		} else {
			mAddOnePoiAtLeast.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Going back discards a plan that was only being created.
			clearTempPlan();
			finish();
			break;

		// confirm menu item
		case 67108864:
			// The plan counts as empty when no day holds a POI, even if it has several day tabs.
			if (isArrayListEmpty(mPlanList)) {
				AlertDialog alert = getNoAttractionDialog();
				alert.show();
			} else {
				updatePlanDeteailAndUpload();
			}
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Only ids with the temporary prefix are removed from the trip database, but cleanTempPlanData
	 * runs for every id.
	 */
	void clearTempPlan() {
		String planId = SettingsManager.Trip.getCurrentEditOrCreatePlanID(this);
		if (planId.startsWith("temp_crate_plan_id")) {

			ArrayList<String> ids = new ArrayList<String>();
			ids.add(planId);
			TripManager.TripDataBase.deleteTripDataByIds(UITripAttractions.this, ids);
		}
		TripManager.cleanTempPlanData(this, planId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Keeps the first Menu it receives.
		if (mMenu == null) {
			mMenu = menu;
		}
		OptionMenuHelper
				.setMenuOptionsByMenuEvent(menu, 67108864);

		setActionBarClickable();
		return true;
	}

	/**
	 * Enablement follows the plan stored in SettingsManager, not mPlanList. Every item is enabled
	 * only if that stored plan parses and has at least one POI, and item 0 also gets the matching
	 * icon.
	 */
	public void setActionBarClickable() {

		if (mMenu != null) {
			boolean bEnable;
			PlanDetails details = null;
			String rawPlanDetail = SettingsManager.Trip
					.getCurrentEditOriginalRawPlanDetail(UITripAttractions.this);
			if (rawPlanDetail != null && rawPlanDetail.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(rawPlanDetail);
					details = new PlanDetails(jsonObj);
				} catch (JSONException e) {
				}
			}

			if (details != null && details.mPoisData != null
					&& details.mPoisData.size() > 0) {
				bEnable = true;
			} else {
				bEnable = false;
			}

			for (int i = 0; i < mMenu.size(); i++) {
				mMenu.getItem(i).setEnabled(bEnable);
			}
			if (mMenu.size() > 0) {
				if (bEnable) {
					mMenu.getItem(0).setIcon(R.drawable.head_icon_ok);
				} else {
					mMenu.getItem(0).setIcon(R.drawable.head_icon_ok_disable);
				}
			}
		}

	}

	/**
	 * Sums the sizes of all days; an outer list with no days gives 0 and counts as empty.
	 */
	boolean isArrayListEmpty(ArrayList<ArrayList<UploadPlanData>> list) {
		int size = 0;
		for (ArrayList<UploadPlanData> child : list) {
			size += child.size();
		}

		return (size == 0);
	}

	/**
	 * Saves the POIs locally before any network step, so they are kept whether or not the upload
	 * succeeds. The trip status comes from the stored plan details, or TRIP_STATUS_OPEN when there
	 * are none. Online, the screen is left from the upload callback; offline, it is left right
	 * away.
	 */
	protected void updatePlanDeteailAndUpload() {
		ArrayList<UploadPlanData> uploadPlan = getCurrentPlanPoisData();

		String planId = SettingsManager.Trip.getCurrentEditOrCreatePlanID(this);
		PlanMainData mainData = TripManager.TripDataBase.getPlanDetailByPlanId(this,
				planId);

		TripManager.updatePlanPoisToDB(this, planId, uploadPlan);
		int tripStatus = TripManager.TRIP_STATUS_OPEN;
		PlanDetails details = mainData.getDetailInfo();

		if (details != null) {
			tripStatus = details.mStatus;
		}

		if (Utility.isNetworkWorking(this)) {
			ArrayList<String> uploadMainPara = getUploadPlanParameter(planId,
					mainData.mPlanName, "", tripStatus, mainData.mDaysOfPlan);
			TripManager.ServerAgent.uploadPlan(this, mUploadAgentCallBack, uploadMainPara,
					uploadPlan);
		} else {
			setUploadPlanId(planId);
			backToPrevious();
		}
	}

	/**
	 * Builds a positional list: id, name, memo, status and days, in that order.
	 */
	private ArrayList<String> getUploadPlanParameter(String planId,
			String planName, String planMemo, int tripStatus, int days) {
		ArrayList<String> uploadMainPara = new ArrayList<String>();
		uploadMainPara.add(planId);
		uploadMainPara.add(planName);
		uploadMainPara.add(planMemo);
		uploadMainPara.add(String.valueOf(tripStatus));
		uploadMainPara.add(String.valueOf(days));
		return uploadMainPara;
	}

	/**
	 * A plan id with the temporary prefix returns to trip main page 1; any other id opens its
	 * preview with status 2. This activity finishes in both cases.
	 */
	private void backToPrevious() {
		String planId = SettingsManager.Trip.getCurrentEditOrCreatePlanID(this);
		boolean isNewCreate = planId
				.startsWith("temp_crate_plan_id");
		if (isNewCreate) {
			backToTripMain(isNewCreate);
		} else {
			backToPreview(planId);
		}
		finish();

	}

	/**
	 * Appends the id and a trailing comma to the stored comma-separated list, so "p1," plus "p2"
	 * becomes "p1,p2,". No duplicate check is made.
	 */
	private void setUploadPlanId(String planId) {
		String reUploadString = SettingsManager.Trip
				.getMemberNeedUploadIds(getApplicationContext());
		reUploadString = reUploadString + planId + ",";
		SettingsManager.Trip.setMemberNeedUploadIds(getApplicationContext(), reUploadString);
	}

	/**
	 * Flattens the days into one list and writes 1-based positions into each POI in mPlanList. For
	 * example, two POIs on day 0 and one on day 1 get (order, day) values (1,1), (2,1) and (1,2).
	 */
	private ArrayList<UploadPlanData> getCurrentPlanPoisData() {
		ArrayList<UploadPlanData> uploadPlan = new ArrayList<UploadPlanData>();
		if (mPlanList != null) {
			for (int day = 0; day < mPlanList.size(); day++) {
				ArrayList<UploadPlanData> eachDay = mPlanList.get(day);
				if (eachDay != null) {
					for (int order = 0; order < eachDay.size(); order++) {
						UploadPlanData poi = eachDay.get(order);
						poi.mOrderInSequence = order + 1;
						poi.mDaysOfPlan = day + 1;

						mPlanList.get(day).get(order).mOrderInSequence = poi.mOrderInSequence;
						mPlanList.get(day).get(order).mDaysOfPlan = poi.mDaysOfPlan;
						uploadPlan.add(poi);
					}
				}
			}
		}

		return uploadPlan;
	}

	private void backToTripMain(boolean isNewCreate) {
		Intent intent = new Intent(UITripAttractions.this, UiTripMain.class);
		// CLEAR_TOP returns to an existing UiTripMain instance rather than stacking a new one on
		// top of this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("trip_main_page_index", 1);
		startActivity(intent);
	}

	private void backToPreview(String planId) {
		Intent intent = new Intent(this, UITripPreview.class);
		intent.putExtra("trip_plan_id", planId);
		intent.putExtra("trip_preview_status", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void setActionBar() {
		// Uses the same menu event id that onCreateOptionsMenu and onOptionsItemSelected handle;
		// invalidateOptionsMenu makes the menu be built again.
		setActionMenuMode(67108864);
		invalidateOptionsMenu();
	}

	@Override
	public void findViews() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mAddOnePoiAtLeast = (TextView) findViewById(R.id.add_one_at_least);
		mButtonAddnewAttraction = (Button) findViewById(R.id.button_new_attraction);
	}
	
	@Override
	public void setListener() {
		mButtonAddnewAttraction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getCurrentTab returns -1 when there are no tabs; that is clamped to day 0.
				mCurrentTabPosition = mTabHost.getCurrentTab();
				mCurrentTabPosition = (mCurrentTabPosition < 0) ? 0
						: mCurrentTabPosition;
				
				if (mPlanList != null && mPlanList.size() > 0) {
					if (mPlanList.get(mCurrentTabPosition) != null) {
						// Stops at the day cap: a day that already holds 20 POIs shows a toast and
						// opens nothing.
						if (mPlanList.get(mCurrentTabPosition).size() >= SINGL_DAY_MAX_POI) {
							Toast.makeText(UITripAttractions.this,
									R.string.trip_over_max_number_scene, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				// Stores the day index so that this screen, reopened with BUNDLE_GET_POS_FROM_TAB,
				// can select the same tab.
				SettingsManager.Trip.setCurrentEditPageIndex(UITripAttractions.this, mCurrentTabPosition);
				Intent intent = UIInfoMain.getIntent(UITripAttractions.this);
				UITripAttractions.this.mEntryType = 5;
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("trip_uploadPlanData")) {
				mNewAddedData = (UploadPlanData) bundle
						.getParcelable("trip_uploadPlanData");
			}

			if (bundle.containsKey("trip_plan_params")) {
				mParams = bundle.getStringArray("trip_plan_params");
			}
			// Falls back to FROM_NEW_PLAN when the extra is missing.
			mFromWhere = bundle.getInt(BUNDLE_FROM_WHERE, FROM_NEW_PLAN);
			bNeedResetTab = bundle.getBoolean(BUNDLE_GET_POS_FROM_TAB, false);
		}
	}

	@Override
	public View createTabContent(String tag) {
		return mTabContentList.get(Integer.valueOf(tag)).mView;
	}

	void showTeachingDialog() {
		mDemoDialog = new MyTeachingDialog(this);
		mDemoDialog.show();
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose to give up or continue.
	 */
	AlertDialog getNoAttractionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.trip_need_at_least_one_attraction);
		builder.setNegativeButton(R.string.trip_giveup,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Giving up on a plan with the temporary prefix deletes it and returns to
						// trip main page 1. Any other non-empty id opens its preview with status
						// 2, and no id at all goes to trip main. The activity finishes in every
						// case.
						String tempPlnaId = SettingsManager.Trip
								.getCurrentEditOrCreatePlanID(UITripAttractions.this);
						if (tempPlnaId != null && !tempPlnaId.isEmpty()
								&& tempPlnaId.startsWith("temp_crate_plan_id")) {
							ArrayList<String> deletIds = new ArrayList<String>();
							deletIds.add(tempPlnaId);
							TripManager.TripDataBase.deleteTripDataByIds(
									UITripAttractions.this, deletIds);
							TripManager.cleanTempPlanData(
									UITripAttractions.this, tempPlnaId);

							Intent i = UiTripMain
									.getIntentWithPageIndex(UITripAttractions.this, 1);
							startActivity(i);
						} else if (tempPlnaId != null && !tempPlnaId.isEmpty()) {
							Intent intent = UITripPreview.getIntentWithPlanId(
									UITripAttractions.this, tempPlnaId, 2);
							startActivity(intent);
						} else {
							// go to trip main
							Intent intent = UiTripMain
									.getIntentWithPageIndex(UITripAttractions.this, 1);
							startActivity(intent);
						}
						UITripAttractions.this.finish();
					}
				});

		builder.setPositiveButton(R.string.contiue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return builder.create();
	}

	void initUploadTripCallBack() {
		mUploadAgentCallBack = new TripUpdateInterface() {

			@Override
			public void OnStart() {
				// The progress dialog is created once and reused by later uploads.
				if (mProgessDialog == null) {
					mProgessDialog = Utility
							.buildProgressDialogAndSetCancelIfDismiss(
									UITripAttractions.this,
									R.string.trip_upload_plan,
									R.string.ui_dialog_body_msg_wait, null);
				}

				if (!mProgessDialog.isShowing()) {
					mProgessDialog.show();
					mProgessDialog.setCancelable(false);
					mProgessDialog.setIndeterminate(false);
				}
			}

			@Override
			public void OnComplete() {
				// Relies on OnStart having already created mProgessDialog.
				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				backToPrevious();
			}

			@Override
			public void OnError() {
				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				// Failure leaves the screen the same way as success, since the POIs were already
				// saved to the database before the upload.
				backToPrevious();
			}
		};
	}

	/**
	 * Opens the screen with plan parameters; in edit mode the first element is the plan id.
	 */
	public static Intent getIntent(Context context, int fromWhere,
			String[] params) {
		Intent intent = new Intent(context, UITripAttractions.class);
		intent.putExtra("trip_plan_params", params);
		intent.putExtra(BUNDLE_FROM_WHERE, fromWhere);
		return intent;
	}

	/**
	 * Opens the screen with one UploadPlanData, which getBundle reads into mNewAddedData.
	 */
	public static Intent getIntent(Context context, int fromWhere,
			UploadPlanData data) {
		Intent intent = new Intent(context, UITripAttractions.class);
		intent.putExtra(BUNDLE_FROM_WHERE, fromWhere);
		intent.putExtra("trip_uploadPlanData", data);
		return intent;
	}

}
