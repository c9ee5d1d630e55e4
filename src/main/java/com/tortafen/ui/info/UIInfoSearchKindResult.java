/*
 * Shows a list of places for one or more kind codes, with a row of kind buttons above it that
 * narrow the list to a sub-kind. The launching intent, built by IntentAgent, carries either
 * kind-info records with a kind name or only a kind1 name for quick select. getBundle stores these
 * values, and onCreate builds the buttons from KindManager or KindSearch and loads the full list
 * when records were given. Each load runs KindSearch off the UI thread, shows a progress state
 * through setActiveGroup and fills a POIListAdapter. It then starts a web request by ubcode that
 * replaces the adapter's items with copies carrying extra data. mDbKindResultList and
 * mDBKindResultMixList hold the current query's rows and are shared by the click handler, the web
 * merges and the parking map.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tortafen.model.ListItem;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.ParkingByUKsResult;
import com.tortafen.model.ParkingData;
import com.tortafen.model.bundle.BD_NDB_KIND_INFO;
import com.tortafen.model.json.ParkingUKArrayInfo;
import com.tortafen.model.json.UKArrayInfo;
import com.tortafen.navi.KindSearch;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.search.ListDbConverter;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.UIParkingMap;
import com.tortafen.ui.UiInfoPoiSearchList;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.KindManager;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.POIListAdapter;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoSearchKindResult extends BaseActivity implements SwitchActiveGroupInterface {

	public static final String TAG = "KindResult";
	/**
	 * Bundle keys below are shared by getBundle and IntentAgent, so a key renamed in one place
	 * must change in both; the latitude and longitude keys are written as string literals in both
	 * places instead.
	 */
	public static final String BUNDLE_IS_QUICK_SELECT = "bQuickSelect";
	public static final String BUNDLE_KIND_NAME = "kind_name";
	public static final String BUNDLE_PARCELABLE_ARRAY_KIND_INFO = "kindInfos";
	
	public static final String BUNDLE_SET_TITLE_NAME = "set_title_name";
	public static final String BUNDLE_SHOW_MAP_VIEW = "bShowMapView";

	/**
	 * Kind code given to the All button's code array; that button's listener ignores the array and
	 * reloads every code from m_kindInfos instead.
	 */
	public final int KIND3_CODE_FOR_ALL = 0;

	public String GA_EVENT_CATEGORY_NAME = "點擊POI清單";
	ListView mListView;
	/**
	 * Projection coordinates passed to every KindSearch query and to the parking map; -1 when the
	 * intent carried none.
	 */
	int mProjectLat = -1;
	int mProjectLon = -1;
	LinearLayout mHintLayout;
	LinearLayout mKindButtonLayout;
	EditText mEditText;
	/**
	 * Kind-info records from the intent; null in quick-select mode, where updateKindInfoList does
	 * nothing and the list is filled only by button clicks.
	 */
	BD_NDB_KIND_INFO[] m_kindInfos;
	POIListAdapter mAdapter;
	/**
	 * Mixed forms of the current query's rows, in the same order as mDbKindResultList; the web
	 * merges walk this list to rebuild adapter items, matching each row to web data by its ubcode.
	 */
	ArrayList<NDB_RESULT_MIX> mDBKindResultMixList;
	/**
	 * Rows of the current query; the list click handler indexes it by row position, and the web
	 * syncs and the parking map do nothing while it is null or empty.
	 */
	ArrayList<NDB_RESULT> mDbKindResultList;
	String mKindName;
	boolean bQuickSelect = false;
	boolean bShowMapView = false;
	String mTitleName;

	/**
	 * Parking data keyed by ubcode from the last successful parking request; passed to the parking
	 * map screen and null until such a request succeeds.
	 */
	HashMap<String, ParkingData> mParkingDataMap;

	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields read below are set by getBundle and findViews, which must have run by this point.
		// Buttons are built before the first load so that, in quick-select mode, clicking the
		// first button starts the query, while updateKindInfoList adds nothing because there are
		// no kind-info records.
		super.onCreate(savedInstanceState);
		updateTitleName();
		updateSearchText();
		showKindButton();
		updateKindInfoList();
	}

	@Override
	protected boolean getIsSetProgressFeature() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_search_kind_result;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_search_kind_result);
	}

	@Override
	public void getBundle(Bundle bundle) {
		// Missing keys fall back to quick select off, map view off, null names and -1 coordinates.
		if (bundle != null) {
			bQuickSelect = bundle.getBoolean(BUNDLE_IS_QUICK_SELECT, false);
			bShowMapView = bundle.getBoolean(BUNDLE_SHOW_MAP_VIEW, false);
			mKindName = bundle.getString(BUNDLE_KIND_NAME, null);
			mTitleName = bundle.getString(BUNDLE_SET_TITLE_NAME, null);
			mProjectLat = bundle.getInt("mProjectLat", -1);
			mProjectLon = bundle.getInt("mProjectLon", -1);

			// The array comes back typed as Parcelable[], so each element is cast one by one into
			// a new array of the record type; an element of another type fails here with
			// ClassCastException.
			Parcelable[] parcelables = bundle.getParcelableArray(BUNDLE_PARCELABLE_ARRAY_KIND_INFO);
			if (parcelables != null) {
				m_kindInfos = new BD_NDB_KIND_INFO[parcelables.length];				
				for (int i = 0; i < parcelables.length; i++) {
					m_kindInfos[i] = (BD_NDB_KIND_INFO) parcelables[i];
				}
			}

			showBundleInfoInDebugMode();
		}
	}

	void showBundleInfoInDebugMode() {
		// Logs the quick-select flag with either the kind1 name or the first record's kind code.
		if (bQuickSelect) {
			debugLog(TAG, "QuickSelect:" + bQuickSelect + ",Kind1Name:" + mKindName);
		} else {
			debugLog(TAG, "QuickSelect:" + bQuickSelect + ",KindName:"
					+ mKindName + ",KindInfo:" + m_kindInfos[0].kind_code);
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.listView);
		mEditText = (EditText) findViewById(R.id.editText);
		// The text box is filled by updateSearchText but stays hidden.
		mEditText.setVisibility(View.GONE);
		mKindButtonLayout = (LinearLayout) findViewById(R.id.kind3_layout);
		mHintLayout = (LinearLayout) findViewById(R.id.no_data_hint_text);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(onListItemClickListner);
	}

	AdapterView.OnItemClickListener onListItemClickListner = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> adapter, View view, int idx, long itemId) {

			// Row position maps straight into mDbKindResultList, so the adapter rows must stay in
			// the same order as that list.
			NDB_RESULT ndbResult = mDbKindResultList.get(idx);

			if (CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UiInfoPoiSearch.class)
					|| CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UiInfoPoiSearchList.class)) {
			}

			// The icon already drawn for this row is taken from the list view and sent to the
			// detail screen along with the intent.
			Bitmap iconBitmap = KwBaseAdapter.IconAgent.getIconBitmapFromAdapter(UIInfoSearchKindResult.this, mListView, idx);
			
			Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(UIInfoSearchKindResult.this, UIInfoPOIInfo.class, ndbResult);
			IntentHelper.appendIconBitmap(intent, iconBitmap);	
			startActivity(intent);
		}
	};

	void updateKindInfoList() {
		if (m_kindInfos != null) {
			// Collects every record's kind code and queries them together; records with codes 12
			// and 34 give {12, 34}.
			int[] _kindCodes = new int[m_kindInfos.length];
			for (int i = 0; i < m_kindInfos.length; i++) {
				_kindCodes[i] = m_kindInfos[i].kind_code;
			}
			updateListView(this, mKindName, _kindCodes);
		}
	}

	void updateSearchText() {
		if (mKindName != null)
			mEditText.setText(mKindName);
	}

	void updateTitleName() {
		if (mKindName != null)
			setTitle(mKindName);
	}

	void updateTitleName(String subKindName) {
		setTitle(mKindName + "-" + subKindName);
	}

	/**
	 * True only for exactly one record; null or several records give false, and then no buttons
	 * are built.
	 */
	boolean isOnlyOneKindToDisplay() {
		return (m_kindInfos != null) && (m_kindInfos.length == 1); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Matches the item id that setOptionsMenu hands to OptionMenuHelper when the parking entry
		// is added.
		case 16:
			showParkingOnMap();
			break;
		default:
			break;
		}
		return true;
	}

	private void setOptionsMenu(Menu menu) {
		// Same quick-select, map-view and parking-name test as the background query; mKindName
		// must be non-null when both flags are set. In every other case the action menu mode is
		// set to 2 instead.
		if (bQuickSelect && bShowMapView && mKindName.equals(getResources().getString(R.string.ui_navi_menu_parking))) {
			if (DebugHelper.IS_OPEN_PARKING_INFO) {
				OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 16);
			} else{
				setActionMenuMode(2);
			}
		} else {
			setActionMenuMode(2);
		}
	}

	private void showParkingOnMap() {
		// Opens the map only when the current query has rows; the map gets mParkingDataMap as it
		// stands, which is still null if no parking request has succeeded.
		if (mDbKindResultList != null && mDbKindResultList.size() > 0) {
			Intent intent = UIParkingMap.getIntent(this, m_kindInfos, mKindName, mProjectLat, mProjectLon, mParkingDataMap, mDbKindResultList);
			startActivity(intent);
		}
	}

	private void showKindButton() {
		// Quick-select mode builds one button per kind2 with no All button, so a single child
		// means one kind; the other mode adds an All button first, so two children mean one kind.
		if (bQuickSelect) {
			showKindButtonByQuickSelect();
			autoListFirstButtonIfIsFromQuickSelect();
			hideKindButtonIfOnlyOneKind();
		} else {
			showKindButtonByKindInfo();
			hideKindButtonIfOnlyOneKindWithAllButton();
		}
	}

	private void autoListFirstButtonIfIsFromQuickSelect() {
		if (mKindButtonLayout != null) {
			// performClick runs the button's listener, which selects it and starts the query for
			// its kind3 codes; with no buttons getChildAt returns null and nothing loads.
			Button firstBtn = (Button) mKindButtonLayout.getChildAt(0);
			if (firstBtn != null) firstBtn.performClick();
		}
	}

	private void hideKindButtonIfOnlyOneKind() {
		hideKindButtonByHideCount(1);
	}

	private void hideKindButtonIfOnlyOneKindWithAllButton() {
		hideKindButtonByHideCount(2);
	}

	private void hideKindButtonByHideCount(int hide_count) {
		// Hides the whole row only when the child count equals hide_count exactly; an empty row
		// stays visible.
		if (mKindButtonLayout != null) {
			int childCount = mKindButtonLayout.getChildCount();
			if (childCount == hide_count)
				mKindButtonLayout.setVisibility(View.GONE);
		}
	}

	void showKindButtonByQuickSelect() {
		// Looks up the kind1 by name in the quick KindManager and adds one button per kind2, in
		// the LinkedHashMap's insertion order, each carrying all of that kind2's kind3 codes.
		KindManager kindManager = UIInfoAroundQuick.getKindManager(this);
		KindManager.Kind1 kind1OfKindMgr = kindManager.findKind1ByKind1Name(mKindName);
		LinkedHashMap<String, KindManager.Kind2> kind2s = kind1OfKindMgr.kind2s;
			for (Map.Entry<String, KindManager.Kind2> entry : kind2s.entrySet()) {
				KindManager.Kind2 _kind2 = entry.getValue();
				String _kind2Name = entry.getKey();
				int[] _kind3CodeArray = _kind2.getKind3s();
				try {
					// The kind2 icon index is stored as text; a value that does not parse as an
					// integer skips that kind2's button and only logs the stack trace.
					int _kind2IconIdx = Integer.valueOf(_kind2.kindIconIndex);
					BitmapDrawable bitmapDrawable = KindButtonCreator.getIconByQuick(_kind2IconIdx);
					genderButtonAndAppendToLayout(_kind2Name, _kind2IconIdx, _kind3CodeArray, bitmapDrawable);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
	}

	void showKindButtonByKindInfo() {
		boolean bOnlyOneKind = isOnlyOneKindToDisplay();
		if (bOnlyOneKind) {
			BD_NDB_KIND_INFO kindInfo = m_kindInfos[0];
			// Both indexes at -1 selects the kind2 list for the code, a set kind2 index with kind3
			// at -1 selects the kind3 list, and any other record adds no buttons.
			boolean bShowKind2 = kindInfo.kind2_idx == -1 && kindInfo.kind3_idx == -1;
			boolean bShowKind3 = kindInfo.kind2_idx != -1 && kindInfo.kind3_idx == -1;

			int kindCode = kindInfo.kind_code;
			if (bShowKind2) {
				ArrayList<NDB_KIND_INFO> kindList = KindSearch.getKind2List(kindCode);
				// The All button is added before the kind buttons so that it is the first child.
				addAllButtonInLayout(mKindButtonLayout);
				createKind2Button(kindList);
			} else if (bShowKind3) {
				ArrayList<NDB_KIND_INFO> kindList = KindSearch.getKind3List(kindCode);
				addAllButtonInLayout(mKindButtonLayout);
				createKind3Button(kindList);
			}
		}
	}

	void addAllButtonInLayout(LinearLayout kindButtonLayout) {
		// The All button clears the other selections, reloads every code from m_kindInfos, then
		// restores the plain kind name as the title.
		Button btn = KindButtonCreator.createButtonAll(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanSelectedKindButtonLayout();
				v.setSelected(true);
				updateListViewForAll();
				updateTitleName();
			}
		});
		kindButtonLayout.addView(btn);
	}

	void createKind2Button(ArrayList<NDB_KIND_INFO> mKindList) {
		for (final NDB_KIND_INFO kindInfo : mKindList) {
			
			KindButtonCreator.getIconByKindCode(this, kindInfo.kind_code);
			// Each kind2 button carries only its own kind code, which also picks its icon.
			genderButtonAndAppendToLayout(kindInfo.kind2_name, kindInfo.kind_code);
		}
	}

	void createKind3Button(ArrayList<NDB_KIND_INFO> mKindList) {
		for (final NDB_KIND_INFO kindInfo : mKindList) {
			
			genderButtonAndAppendToLayout(kindInfo.kind3_name, kindInfo.kind_code);
		}
	}

	/**
	 * Wraps a single kind code into a one-element array and uses the same code for the icon.
	 */
	void genderButtonAndAppendToLayout(String str, int kindCode) {
		int kindIconCode = kindCode;
		int[] kindCodes = new int[] { kindCode };
		BitmapDrawable bitmapDrawable = KindButtonCreator.getIconByKindCode(this, kindCode);

		genderButtonAndAppendToLayout(str, kindIconCode, kindCodes, bitmapDrawable);
	}

	/**
	 * Each button's listener captures its own kindCodes array, so a click reloads just those
	 * codes; the title is left unchanged, unlike with the All button.
	 */
	void genderButtonAndAppendToLayout(String name, int kindIconCode, final int[] kindCodes, BitmapDrawable bitmapDrawable) {

		Log.i(TAG, "Add button:" + name + "," + kindIconCode);

		Button btn = KindButtonCreator.createButton(this, name, kindIconCode, kindCodes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanSelectedKindButtonLayout();
				v.setSelected(true);
				updateListView(UIInfoSearchKindResult.this, mKindName, kindCodes);
			}
		}, bitmapDrawable);
		mKindButtonLayout.addView(btn);
	}

	/**
	 * Clears the selected state on every button so that only the clicked one ends up marked.
	 */
	void cleanSelectedKindButtonLayout() {
		if (mKindButtonLayout != null && mKindButtonLayout.getChildCount() > 0) {
			for (int i = 0; i < mKindButtonLayout.getChildCount(); i++) {
				mKindButtonLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Appends a comma after each code and cuts the last one; {12, 34} gives "12,34", and a null or
	 * empty array gives null.
	 */
	public static String makeKindArrayToString(final int[] kindCodes) {
		String s = null;
		if (kindCodes != null && kindCodes.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < kindCodes.length; i++) {
				sb.append(kindCodes[i] + ",");
			}
			String result = sb.toString();
			s = result.substring(0, result.length() - 1);
		}
		return s;
	}

	private void updateListViewForAll() {
		updateKindInfoList();
	}

	private void updateListView2(final int[] kindCodes) {
		mDbKindResultList = KindSearch.getKindListByKindCode(kindCodes, mProjectLat, mProjectLon);
		boolean bEmpty = (mDbKindResultList == null || mDbKindResultList.size() == 0);

		if (bEmpty) {
			setActiveGroup(3);
		} else {
			setActiveGroup(0);

			mDBKindResultMixList = new ArrayList<NDB_RESULT_MIX>();
			ArrayList<String> ubCodeList = new ArrayList<String>();

			for (NDB_RESULT ndbResult : mDbKindResultList) {
				NDB_RESULT_MIX ndbMixResult = SearchEngine.getMixByNDBResult(ndbResult);
				mDBKindResultMixList.add(ndbMixResult);
				ubCodeList.add(ndbMixResult.mPOIBodyInfo.ubcode);
			}

			ArrayList<ListItem> listItems = ListDbConverter.NdbResultsToListItems.convert(mDbKindResultList);
			setListItemExtraDataDefault(listItems);
			refreshList(listItems);
			syncExtraDataFromWeb(ubCodeList);
		}
	}

	private void updateListView(final Activity activity, final String kindName, final int[] kindCodes) {
		// The start time tagged on the list view marks this as the newest query; a later call
		// overwrites the tag, and this task's results are then dropped on return.
		final Long currentTime = System.currentTimeMillis();
		mListView.setTag(currentTime);

		// The task keeps its own result lists so the background thread never writes the activity's
		// fields; only onPostExecute copies them in, on the UI thread. A new cached thread pool
		// per call lets the query start at once instead of queueing behind other AsyncTasks on the
		// default serial executor.
		new AsyncTask<Object, Object, ArrayList<ListItem>>() {
			ArrayList<NDB_RESULT> taskResultList;
			ArrayList<NDB_RESULT_MIX> taskMixList;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// State 100 shows only the progress bar while the query runs.
				setActiveGroup(100);
			}

			@Override
			protected ArrayList<ListItem> doInBackground(final Object... params) {

				ArrayList<ListItem> listItems = null;
				// Parking in quick-select map mode passes an extra argument of 30 to the query;
				// every other case uses the three-argument form. This test reads mKindName from
				// the activity, not the captured kindName.
				if (bQuickSelect && bShowMapView && mKindName.equals(activity.getResources().getString(R.string.ui_navi_menu_parking))) {
					taskResultList = KindSearch.getKindListByKindCode(kindCodes, mProjectLat, mProjectLon, 30);
				} else {
					taskResultList = KindSearch.getKindListByKindCode(kindCodes, mProjectLat, mProjectLon);
				}

				// A null or empty query leaves taskMixList and listItems null, and onPostExecute
				// treats that as no data.
				boolean bNotEmpty = (taskResultList != null && taskResultList.size() != 0);
				if (bNotEmpty) {
					taskMixList = new ArrayList<NDB_RESULT_MIX>();
					ArrayList<String> ubCodeList = new ArrayList<String>();

					for (NDB_RESULT ndbResult : taskResultList) {
						// Each row is paired with its mixed form in the same order, so the mix
						// list lines up with the row list and the list items.
						NDB_RESULT_MIX ndbMixResult = SearchEngine.getMixByNDBResult(ndbResult);
						taskMixList.add(ndbMixResult);
						ubCodeList.add(ndbMixResult.mPOIBodyInfo.ubcode);
					}

					listItems = ListDbConverter.NdbResultsToListItems.convert(taskResultList);
				}

				return listItems;
			}

			protected void onPostExecute(final ArrayList<ListItem> result) {
				super.onPostExecute(result);

				// A stale task stops here without touching fields or views, so the progress bar
				// stays until the newest task returns.
				if (checkHasNoOtherQueryExecute()) {
					mDbKindResultList = taskResultList;
					// taskMixList is null when the query found nothing, and then
					// mDBKindResultMixList keeps its earlier value.
					if (taskMixList != null) {
						mDBKindResultMixList = taskMixList;
					}
					// A null result means no rows, shown by state 3, the no-data hint.
					boolean bEmpty = (result == null);
					if (bEmpty) {
						setActiveGroup(3);
					} else {
						setActiveGroup(0);
						// Rows first show their default extra data; the web sync below later swaps
						// in items that carry fetched data.
						setListItemExtraDataDefault(result);
						refreshList(result);

						ArrayList<String> ubCodeList = new ArrayList<String>();
						// Rebuilds the ubcodes from the mix list that this task built and stored
						// after passing the tag check above.
						for (NDB_RESULT_MIX ndbResultM : mDBKindResultMixList) {
							ubCodeList.add(ndbResultM.mPOIBodyInfo.ubcode);
						}

						// Parking data is fetched instead of general POI data only for the parking
						// kind name in map-view mode with the parking flag on; unlike
						// setOptionsMenu, this test does not require quick select.
						if (kindName != null && bShowMapView && kindName.equals(activity.getResources().getString(R.string.ui_navi_menu_parking))) {
							if (DebugHelper.IS_OPEN_PARKING_INFO) {
								syncExtraParkingDataFromWeb(ubCodeList);
							} else{
								syncExtraDataFromWeb(ubCodeList);
							}
						} else {
							syncExtraDataFromWeb(ubCodeList);
						}
					}
				}
			}

			// Only the most recently started query may update the list
			boolean checkHasNoOtherQueryExecute() {
				// The tag is null before any query is tagged and otherwise holds the start time of
				// the latest updateListView call.
				Long queryTime = (Long) mListView.getTag();
				return (queryTime != null) && (currentTime.longValue() == queryTime.longValue());
			}

		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	private void setListItemExtraDataDefault(ArrayList<ListItem> listItems) {
		// Calls showExtraData on each item before the web data arrives.
		for (ListItem listItem : listItems) {
			listItem.showExtraData();
		}
	}

	/**
	 * Load data to ListView
	 * 
	 * @param datas
	 */
	public void refreshList(ArrayList<ListItem> datas) {
		// Each load replaces the adapter with a new one, so the web merges update whichever
		// adapter is current when they return.
		mAdapter = new POIListAdapter(this, datas);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Fetches extra POI data from the web for the given ubcodes and updates the list.
	 * 
	 * @param mUbCodeList
	 */
	public void syncExtraDataFromWeb(final ArrayList<String> mUbCodeList) {
		// Skips the request when there is no network or no current rows; the list then keeps its
		// default items.
		boolean isNetworkWorking = Utility.isNetworkWorking(this);
		if (isNetworkWorking && mDbKindResultList != null && mDbKindResultList.size() > 0) {
			new AsyncTask<Object, Object, POISearchListResult>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The window's indeterminate progress indicator is on for the request and is
					// turned off in onPostExecute.
					setProgressBarIndeterminate(true);
					setProgressBarIndeterminateVisibility(true);
				}

				@Override
				protected POISearchListResult doInBackground(final Object... params) {
					UKArrayInfo ukArrayInfo = new UKArrayInfo("", mUbCodeList);

					POISearchListResult result = WebAgent.getPOISearchList(UIInfoSearchKindResult.this, ukArrayInfo);
					return result;
				}

				@Override
				protected void onPostExecute(final POISearchListResult result) {
					super.onPostExecute(result);
					setProgressBarIndeterminate(false);
					setProgressBarIndeterminateVisibility(false);
					onResultHandle(result);
				}

				synchronized void onResultHandle(final POISearchListResult result) {
					DebugHelper.debugLog(TAG, "GetPostResult:" + result.getResultCode());

						// Result code 1 rebuilds every item from the current mix list merged with
						// the web map; other codes, including -2, leave the list as it was.
						if (result.getResultCode() == 1) {
							HashMap<String, POISearchListResult.POISearchList> resultList = result.getPOISearchList();
							// The merge reads mDBKindResultMixList when the request returns, so it
							// uses the rows of whatever query is current at that time.
							ArrayList<ListItem> poiItems = converToListItemByUbcode(mDBKindResultMixList, resultList);
					
							// Items are swapped into the existing adapter and redrawn instead of
							// the adapter being replaced.
							if (mAdapter != null) {
								mAdapter.setListItems(poiItems);
								mAdapter.notifyDataSetChanged();
							}
					
						} else if (result.getResultCode() == -2) {
			
						}
				}
			}.execute();
		}
	}

	public void syncExtraParkingDataFromWeb(final ArrayList<String> mUbCodeList) {
		boolean isNetworkWorking = Utility.isNetworkWorking(this);
		if (isNetworkWorking && mDbKindResultList != null && mDbKindResultList.size() > 0) {
			new AsyncTask<Object, Object, ParkingByUKsResult>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					setProgressBarIndeterminate(true);
					setProgressBarIndeterminateVisibility(true);
				}

				@Override
				protected ParkingByUKsResult doInBackground(final Object... params) {
					ParkingUKArrayInfo ukArrayInfo = new ParkingUKArrayInfo("", mUbCodeList);
					ParkingByUKsResult result = WebAgent.getParkingByUKs(UIInfoSearchKindResult.this, ukArrayInfo);
					return result;
				}

				@Override
				protected void onPostExecute(final ParkingByUKsResult result) {
					super.onPostExecute(result);
					setProgressBarIndeterminate(false);
					setProgressBarIndeterminateVisibility(false);
					onResultHandle(result);
				}

				synchronized void onResultHandle(final ParkingByUKsResult result) {
					if (result.getResultCode() == 1) {
						// On code 1 the parking map is kept in mParkingDataMap for the map screen
						// and merged into the items, each tagged with extra data type 8.
						mParkingDataMap = result.getParkingDataMap();
						ArrayList<ListItem> poiItems = converToListItemByParkingData(mDBKindResultMixList, mParkingDataMap);

						if (mAdapter != null) {
							mAdapter.setListItems(poiItems);
							mAdapter.notifyDataSetChanged();
						}

					} else if (result.getResultCode() == -2) {
					}
				}
			}.execute();
		}
	}

	/**
	 * Builds one item per mixed row that has both a database row and a body, and leaves out rows
	 * missing either, so the result can be shorter than the input. Parking data is looked up by
	 * ubcode and is null for ubcodes the map lacks. The static synchronized lock serialises both
	 * converters, and a ConcurrentModificationException during the walk returns the items built so
	 * far.
	 */
	public static synchronized ArrayList<ListItem> converToListItemByParkingData(ArrayList<NDB_RESULT_MIX> ndbResultList, HashMap<String, ParkingData> searchResultList) {
		ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
		try {
			for (NDB_RESULT_MIX ndbMixResult : ndbResultList) {
				if (ndbMixResult.dbResult != null && ndbMixResult.mPOIBodyInfo != null) {
					String ubCode = ndbMixResult.mPOIBodyInfo.ubcode;

					ParkingData parkingDataItem = searchResultList.get(ubCode);

					ListItem listItem = ListDbConverter.toListItem(ndbMixResult);
					listItem.setExtraData(parkingDataItem);
					listItem.setExtraDataType(8);
					listItemList.add(listItem);
				}
			}
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}

		return listItemList;
	}

	/**
	 * Same walk as converToListItemByParkingData, but attaches the POI search entry for each
	 * ubcode and leaves the extra data type as toListItem set it.
	 */
	public static synchronized ArrayList<ListItem> converToListItemByUbcode(ArrayList<NDB_RESULT_MIX> ndbResultList, HashMap<String, POISearchListResult.POISearchList> searchResultList) {
		ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
		try {
			for (NDB_RESULT_MIX ndbMixResult : ndbResultList) {
				if (ndbMixResult.dbResult != null && ndbMixResult.mPOIBodyInfo != null) {
					String ubCode = ndbMixResult.mPOIBodyInfo.ubcode;

					POISearchListResult.POISearchList poiSearchItem = searchResultList.get(ubCode);

					ListItem listItem = ListDbConverter.toListItem(ndbMixResult);
					listItem.setExtraData(poiSearchItem);
					listItemList.add(listItem);
				}
			}
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}

		return listItemList;
	}

	@Override
	public void setActiveGroup(final int GROUP_STATE) {
		// Each state shows one of the three views and hides the others: 0 the list, 100 the
		// progress bar, 3 the no-data hint; any other value hides all three.
		int searchResultVisible = View.GONE;
		int noDataHintVisible = View.GONE;
		int showProgressVisible = View.GONE;

		switch (GROUP_STATE) {
		case 0:
			searchResultVisible = View.VISIBLE;
			break;
		case 100:
			showProgressVisible = View.VISIBLE;
			break;
		case 3:
			noDataHintVisible = View.VISIBLE;
			break;
		default:
			break;
		}

		mHintLayout.setVisibility(noDataHintVisible);
		mListView.setVisibility(searchResultVisible);
		mProgressBar.setVisibility(showProgressVisible);
	}

	static class KindButtonCreator {

		static Button createButtonAll(final Activity activity, final View.OnClickListener onClickListener) {
			// Built like any kind button, with kind code 0 and a fixed icon; its code array is not
			// used by its listener.
			int[] kindCodes = new int[] { 0 };
			int kindIconCode = 0;
			String kindName = activity.getString(R.string.button_all);
			BitmapDrawable icon = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.poi_cat_all);
			return createButton(activity, kindName, kindIconCode, kindCodes, onClickListener, icon);
		}

		static BitmapDrawable getIconByQuick(final int kindCode) {
			boolean bNeedPadZero;
			String formattedKindCode = "";

			try {
				formattedKindCode = String.valueOf(kindCode);
				int len = formattedKindCode.length();
				// Codes with an odd digit count get a leading zero before the "N" prefix, so 5
				// becomes "N05" and 123 becomes "N0123", while 12 stays "N12".
				bNeedPadZero = (len > 0) && (len == 1 || len == 3 || len == 5 || len == 7 || len == 9);
				if (bNeedPadZero) {
					formattedKindCode = "0" + formattedKindCode;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			BitmapDrawable drawable = null;
			try {
				// An OutOfMemoryError while building the icon is caught and null is returned;
				// getIconByKindCode does the same.
				Bitmap iconBmp = IconSearch.getIconByString("N" + formattedKindCode);
				drawable = new BitmapDrawable(iconBmp);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return drawable;
		}

		static BitmapDrawable getIconByKindCode(final Activity activity, int kindIconCode) {
			BitmapDrawable drawable = null;
			try {
				Bitmap iconBmp = IconSearch.getIconByKindCode(kindIconCode);
				drawable = new BitmapDrawable(iconBmp);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return drawable;
		}

		static Button createButton(Activity activity, String name, int kindCode, int[] kindCodes, View.OnClickListener onClickListener, BitmapDrawable icon) {
			LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are raw pixel values, while the icon size is converted from dp;
			// an image_item_bound of 40 at density 2.0 gives an 80 px square.
			LP.setMargins(10, 10, 10, 10);
			Button btn = new Button(new ContextThemeWrapper(activity, R.style.button_no_background));

			int mBounds = activity.getResources().getInteger(R.integer.image_item_bound);
			Resources resource = activity.getResources();
			float mBounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBounds, resource.getDisplayMetrics());

			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
			// be set first or the icon would have zero size.
			icon.setBounds(0, 0, (int) mBounds_px, (int) mBounds_px);
			btn.setLayoutParams(LP);
			btn.setText(name);
			// A fixed five-em width and two lines give every button the same size whatever the
			// length of its name.
			btn.setMaxEms(5);
			btn.setMinEms(5);
			btn.setLines(2);
			btn.setMinLines(2);
			btn.setTextColor(activity.getResources().getColor(R.color.text_main));
			btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			int mPadding = activity.getResources().getInteger(R.integer.searchkind_catogory_item_padding);
			btn.setPadding(0, mPadding, 0, 0);
			btn.setBackgroundResource(R.drawable.hilited_item_selector);
			btn.setCompoundDrawables(null, icon, null, null);
			btn.setOnClickListener(onClickListener);
			return btn;
		}
	}

	public static class IntentAgent {
		public static Intent getIntentByKindInfo(Context context, BD_NDB_KIND_INFO[] dbKindInfos, final String kindName, final int projectLat,
				final int projectLon) {
			// Both kind-info builders put the same extras: quick select off, the record array, the
			// name, and the coordinates under the literal keys that getBundle reads.
			Intent intent = new Intent(context, UIInfoSearchKindResult.class);
			intent.putExtra(BUNDLE_IS_QUICK_SELECT, false);
			intent.putExtra(BUNDLE_PARCELABLE_ARRAY_KIND_INFO, dbKindInfos);
			intent.putExtra(BUNDLE_KIND_NAME, kindName);
			intent.putExtra("mProjectLat", projectLat);
			intent.putExtra("mProjectLon", projectLon);
			return intent;
		}

		public static Intent getIntentByKindInfoAndType(Context context, BD_NDB_KIND_INFO[] dbKindInfos, final String kindName, final int projectLat,
				final int projectLon) {
			Intent intent = new Intent(context, UIInfoSearchKindResult.class);
			intent.putExtra(BUNDLE_IS_QUICK_SELECT, false);
			intent.putExtra(BUNDLE_PARCELABLE_ARRAY_KIND_INFO, dbKindInfos);
			intent.putExtra(BUNDLE_KIND_NAME, kindName);
			intent.putExtra("mProjectLat", projectLat);
			intent.putExtra("mProjectLon", projectLon);
			return intent;
		}

		/**
		 * Quick-select intents carry no record array, so m_kindInfos stays null and the list loads
		 * only from the first button; this overload leaves map view off through getBundle's
		 * default.
		 */
		public static Intent getIntentByKind1NameQuickSelect(Context context, final String kind1Name, final int projectLat, final int projectLon) {
			Intent intent = new Intent(context, UIInfoSearchKindResult.class);
			intent.putExtra(BUNDLE_IS_QUICK_SELECT, true);
			intent.putExtra(BUNDLE_KIND_NAME, kind1Name);
			intent.putExtra("mProjectLat", projectLat);
			intent.putExtra("mProjectLon", projectLon);
			return intent;
		}

		public static Intent getIntentByKind1NameQuickSelect(Context context, final String kind1Name, final int projectLat, final int projectLon,
				final boolean bShowMapView) {
			// Adds the map-view flag that, together with quick select and the parking name,
			// enables the parking menu and the parking data request.
			Intent intent = new Intent(context, UIInfoSearchKindResult.class);
			intent.putExtra(BUNDLE_IS_QUICK_SELECT, true);
			intent.putExtra(BUNDLE_KIND_NAME, kind1Name);
			intent.putExtra("mProjectLat", projectLat);
			intent.putExtra("mProjectLon", projectLon);
			intent.putExtra(BUNDLE_SHOW_MAP_VIEW, bShowMapView);
			return intent;
		}

		public static Intent getIntentByKindInfo(Context context, BD_NDB_KIND_INFO kindInfo, final String kindName, final int projectLat, final int projectLon) {
			// Wraps one record in a one-element array, so the screen builds that record's sub-kind
			// buttons.
			BD_NDB_KIND_INFO[] kindInfos = new BD_NDB_KIND_INFO[] { kindInfo };
			return getIntentByKindInfo(context, kindInfos, kindName, projectLat, projectLon);
		}

		public static Intent getIntentByKindInfoAndType(Context context, NDB_KIND_INFO kinfo, final String kindName, final int projectLat, final int projectLon) {
			// Converts an engine kind record into its bundle form before wrapping it.
			BD_NDB_KIND_INFO[] kindInfos = new BD_NDB_KIND_INFO[] { new BD_NDB_KIND_INFO(kinfo) };
			return getIntentByKindInfoAndType(context, kindInfos, kindName, projectLat, projectLon);
		}

	}

}
