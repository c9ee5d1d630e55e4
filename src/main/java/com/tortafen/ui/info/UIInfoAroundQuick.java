/*
 * Shows a grid of top-level nearby-place categories, loaded once from bundled local data into a
 * static KindManager that every instance and outside caller of getKindManager share. onCreate
 * loads the kind data, picks the column count from the orientation, then fills a CateogryAdapter
 * from the kind list with a trailing "more" entry added. Tapping a category opens a kind search
 * for that category name, and tapping the trailing entry opens the full nearby list. Both use the
 * projected coordinates that getIntentByLatLon puts in the intent and getBundle reads back,
 * defaulting to -1.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortafen.model.GridViewItem;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.CateogryAdapter;
import com.tortafen.utility.KindManager;
import com.tortafen.utility.assets.LocalDataHelper;

import java.io.IOException;
import java.util.ArrayList;

public class UIInfoAroundQuick extends BaseActivity {

	public static final String BUNDLE_KIND1_CODE = "kind1Code";
	public static final String BUNDLE_PROJECT_LAT = "mProjectLat";
	public static final String BUNDLE_PROJECT_LON = "mProjectLon";

	final static double DOUBLE_DEFAULT = Double.MIN_VALUE;
	/**
	 * Landscape uses 4 columns and portrait uses 3; setGridViewColumns picks one.
	 */
	public static final int COLUMNS_LAND_NUM = 4;
	public static final int COLUMNS_PORT_NUM = 3;

	public static final int GRID_ICON_MORE = R.drawable.icon_near_more;
	public static final String GRID_NAME_MORE = "更多";

	GridView mGriveView;
	/**
	 * Static, so the parsed kind data outlives this activity and is parsed at most once per
	 * process unless loading failed.
	 */
	static KindManager mKindManager;

	/**
	 * -1 marks coordinates that were not passed in the bundle; they are forwarded unchanged to the
	 * next screen.
	 */
	int mProjectLat = -1;
	int mProjectLon = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initKindManager(this);
		setGridViewColumns();
		updateGridView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_around_quick;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_around_page);
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			mProjectLat = bundle.getInt(BUNDLE_PROJECT_LAT, -1);
			mProjectLon = bundle.getInt(BUNDLE_PROJECT_LON, -1);
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		mGriveView = (GridView) findViewById(R.id.group_gridview_category);
	}

	@Override
	public void setListener() {
		mGriveView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long index) {

				// The adapter holds one item per kind plus the appended "more" item. With 8 kinds,
				// position 8 gives 8 + 1 > 8, so it is the "more" item, while positions 0 to 7 are
				// categories.
				ArrayList<KindManager.Kind1> kind1List = mKindManager.getKind1List();
				boolean isMoreItem;

				// positions past the kind list belong to the appended "more" item
				if (position + 1 > kind1List.size()) {
					isMoreItem = true;
				} else {
					isMoreItem = false;
				}

				if (isMoreItem) {

					onMoreClick();
				} else {

					onCategoryClick(position);
				}
			}
		});
	}

	void onMoreClick() {

		gaClickEvent(getString(R.string.ga_category_around), R.string.ga211_action_around_click_more);
		Intent intent = UIInfoAroundAll.getIntentByLatLon(this, mProjectLat, mProjectLon);
		startActivity(intent);
	}

	void onCategoryClick(int position) {

		try {
			// The category name comes from the adapter at the clicked position, not from the kind
			// list. If the adapter is not a CateogryAdapter, the cast fails and the click does
			// nothing beyond printing the trace.
			CateogryAdapter categoryAdapter = (CateogryAdapter) mGriveView.getAdapter();
			String kind1Name = categoryAdapter.getIconNameByIndex(position);

			gaClickEvent(getString(R.string.ga_category_around), kind1Name);

			Intent intent = UIInfoSearchKindResult.IntentAgent.getIntentByKind1NameQuickSelect(this, kind1Name, mProjectLat, mProjectLon);
			startActivity(intent);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once mKindManager is set, later calls return at once. If reading the local data throws
	 * IOException, the field stays null, so a later call tries again and updateGridView leaves the
	 * grid empty.
	 */
	public static void initKindManager(Activity activity) {

		// already initialize
		if (mKindManager != null) {
			return;
		}

		try {
			String quickKindData = LocalDataHelper.getPoiAroundData(activity);

			mKindManager = KindManager.createByFileContent(quickKindData);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses mGriveView, so findViews must have set it before this runs.
	 */
	void updateGridView() {

		if (mKindManager != null) {

			// get category icon list
			ArrayList<KindManager.Kind1> mainKindList = mKindManager.getKind1List();
			ArrayList<GridViewItem> gridList = SearchEngine.GridConvert.convertKind1OfKindManagerToGridViewItem(mainKindList);

			insertMoreGridItem(gridList);

			// fill adapter
			CateogryAdapter gridAdapter = new CateogryAdapter(this, gridList);
			mGriveView.setAdapter(gridAdapter);
		}
	}

	private void insertMoreGridItem(ArrayList<GridViewItem> gridList) {

		// Reads the last item, so gridList must hold at least one entry. The label check keeps a
		// list that already ends with "more" from getting a second one.
		GridViewItem gridViewItem = gridList.get(gridList.size() - 1);
		String lastGridName = gridViewItem.getIconName();
		if (isNotMoreGridViewItem(lastGridName)) {

			gridList.add(new GridViewItem(GRID_NAME_MORE, GRID_ICON_MORE));
		}
	}

	boolean isNotMoreGridViewItem(String name) {
		return !name.equals(GRID_NAME_MORE) ? true : false;
	}

	private void setGridViewColumns() {

		// Landscape is the default; only portrait switches to 3 columns.
		int columnNum = COLUMNS_LAND_NUM;
		if (isPortrait()) {

			columnNum = COLUMNS_PORT_NUM;
		}

		mGriveView.setNumColumns(columnNum);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Loads the shared kind data on first use, so callers outside this screen get it without
	 * opening the grid.
	 */
	public static KindManager getKindManager(Activity activity) {

		initKindManager(activity);

		return mKindManager;
	}

	public static Intent getIntentByLatLon(Activity activity, int projectLat, int projectLon) {

		Intent intent = new Intent(activity, UIInfoAroundQuick.class);
		intent.putExtra(BUNDLE_PROJECT_LAT, projectLat);
		intent.putExtra(BUNDLE_PROJECT_LON, projectLon);

		return intent;
	}
}
