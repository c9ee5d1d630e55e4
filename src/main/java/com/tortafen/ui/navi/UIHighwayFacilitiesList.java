/*
 * Lists the route steps for the highway facilities screen. It copies, under the storage list's
 * lock, every step whose part index is at or below the part being driven. It then shows them
 * through a RouteListAdapter in highway mode. The list is built once in onCreate and has no click
 * handling.
 */
package com.tortafen.ui.navi;

import android.os.Bundle;
import android.widget.ListView;

import com.tortafen.model.RouteItem;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.jni.EngineApi;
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


	/**
	 * The route's steps from the part being driven to the destination, shown in highway colours.
	 */
	void getRoutingPath() {
		mRouteItems = new ArrayList<RouteItem>();
		int currentPart = EngineApi.RG_GetCurrentPart();
		ArrayList<RouteItem> storageRouteList = PathManager.getStorageRouteList();
		synchronized (storageRouteList) {
			for (RouteItem item : storageRouteList) {
				// Keeps items at or below the current part. Example: current part 5 with part_idx
				// 9, 7, 5, 3 keeps 5 and 3.
				if (item.part_idx <= currentPart) {
					mRouteItems.add(item);
				}
			}
		}
		mListAdapter = new RouteListAdapter(this, mRouteItems, R.layout.routing_path_cell);
		// Highway mode changes how the shared adapter draws each row compared with the plain route
		// list.
		mListAdapter.setIsHighwayMode(IS_HIGHWAY_MODE_TRUE);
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
		return "導航路徑清單頁";
	}

}
