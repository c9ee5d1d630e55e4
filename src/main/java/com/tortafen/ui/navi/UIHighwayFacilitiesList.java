package com.tortafen.ui.navi;

import android.os.Bundle;
import android.widget.ListView;

import com.tortafen.model.RouteItem;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.adapter.RouteListAdapter;

import java.util.ArrayList;

public class UIHighwayFacilitiesList extends BaseActivity {

	final boolean IS_HIGHWAY_MODE_TRUE = true;

	ListView mListView;
	ArrayList<RouteItem> mRouteItems;
	RouteListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Path data is gathered before updateList sets the adapter.
		getRoutingPath();
		updateList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.highway_facilities_list;
	}
	
	@Override
	public void findViews() {
		mListView = (ListView) findViewById(R.id.listViewTbt);
	}


	void getRoutingPath() {

	}

	private void updateList() {
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void getBundle(Bundle bundle) {
		
	}
	
	@Override
	public void setListener() {
		
	}
	
	@Override 
	public String getPageViewName() {
		// The page-view name is a fixed literal, not a string resource, so it stays the same in
		// every locale.
		return "導航路徑清單頁";
	}

}
