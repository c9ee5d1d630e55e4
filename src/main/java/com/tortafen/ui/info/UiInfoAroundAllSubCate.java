/*
 * Shows a grid of second-level kind names under a first-level kind code, and starts a kind search
 * around the given projected coordinates when one is tapped. getBundle reads the code (default 0)
 * and the coordinates (default -1). getGridViewData loads the kind-2 list and keeps it in
 * mKind2List. A click uses the same position to pick the entry, logs an analytics event and opens
 * UIInfoSearchKindResult.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.model.bundle.BD_NDB_KIND_INFO;
import com.tortafen.navi.KindSearch;
import com.tortafen.samsung.R;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_KIND_INFO;

public class UiInfoAroundAllSubCate extends BaseGridTextActivity {

	int mKind1Code;
	int mProjectLat = -1;
	int mProjectLon = -1;

	ArrayList<NDB_KIND_INFO> mKind2List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateGridView();
	}

	@Override
	int getGridViewNumColums() {
		// Two columns in portrait, three in landscape.
		return isPortrait() ? 2 : 3;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_around_all);
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			mProjectLat = bundle.getInt("mProjectLat", -1);
			mProjectLon = bundle.getInt("mProjectLon", -1);
			mKind1Code = bundle.getInt("kind1Code", 0);
		}
	}

	public static Intent getIntentByLatLon(Activity acitivty, int projectLat,
			int projectLon, int kind1Code) {

		Intent intent = new Intent(acitivty, UiInfoAroundAllSubCate.class);
		intent.putExtra("kind1Code", kind1Code);
		intent.putExtra("mProjectLat", projectLat);
		intent.putExtra("mProjectLon", projectLon);

		return intent;
	}

	@Override
	public void onGridViewItemClick(View view, int position, long id) {
		// The click position indexes mKind2List directly, so this depends on getGridViewData
		// having filled that list in the same order as the grid text.
		NDB_KIND_INFO kind2Info = mKind2List.get(position);
		String kind2Name = kind2Info.kind2_name;
		BD_NDB_KIND_INFO kind2DbInfo = new BD_NDB_KIND_INFO(kind2Info);

		// GA
		String GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_around);
		gaClickEvent(GA_EVENT_CATEGORY_NAME,
				R.string.ga211_action_around_click_more, kind2Name);

		Intent intent = UIInfoSearchKindResult.IntentAgent.getIntentByKindInfo(
				this, kind2DbInfo, kind2Name, mProjectLat, mProjectLon);
		startActivity(intent);
	}

	@Override
	public String[] getGridViewData() {
		// The list is kept in a field so that later clicks resolve to the same entries whose names
		// were displayed.
		mKind2List = KindSearch.getKind2List(mKind1Code);

		String[] textData = new String[mKind2List.size()];

		for (int i = 0; i < mKind2List.size(); i++) {
			NDB_KIND_INFO kind1Info = mKind2List.get(i);
			String kindName = kind1Info.kind2_name;
			textData[i] = kindName;
		}

		return textData;
	}
}
