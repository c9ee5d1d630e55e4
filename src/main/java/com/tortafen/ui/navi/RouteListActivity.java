/*
 * Lists the remaining turn-by-turn steps of the active route, with traffic rows inserted between
 * them, and opens a map view for a tapped step. onCreate first builds the list with
 * getRoutingPathList and then binds it with updateList. An optional road id from the extras
 * selects the row to scroll to. The shared storage list is read under its own lock.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.model.RouteItem;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.adapter.RouteListAdapter;

import java.util.ArrayList;

import kr.co.citus.engine.struct.RG_GUIDE_INFO;

public class RouteListActivity extends BaseActivity {
	public static final int REQUEST_CODE = 999;
	
	RouteListAdapter mListAdapter;
	ListView mListView = null;
	
	ArrayList<RouteItem> mAllRouteItems = null;
	/**
	 * Road id from the extras; when non-zero, the first kept item with this road id becomes the
	 * scroll target, and it is reset to 0 once matched.
	 */
	private int mRoadId = 0;
	/**
	 * Row to scroll to; 0 also means none, so a match on the first row causes no scroll.
	 */
	private int mPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getRoutingPathList();
		updateList();
	}	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_route_list;
	}

	@Override
	public void findViews() {
		mListView = (ListView) findViewById(R.id.listViewTbt);
	}
	
	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null)
			mRoadId = bundle.getInt("select_road_id", 0);
	}
	
	@Override
	public void setListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				RouteItem item = mAllRouteItems.get(position);
				
				// The detour option is shown for the last row or for a row on the same road as the
				// current part; the non-short-circuit | evaluates both checks.
				Boolean blastItem = (position == mAllRouteItems.size() - 1);
				Boolean bSameRoadId = NaviEngine.isDetourRoadIdSameWithCurrentPartRoadId(item.getRoadId());
				Boolean bShowDetour = blastItem | bSameRoadId;
				// Reads the distance from the tapped row's own view, so the map screen shows the
				// same formatted text.
				TextView textDistanceView = (TextView) view.findViewById(R.id.tbtTextDistance);
				String dist = textDistanceView.getText().toString();

				Intent intent = UIRouteListMapActivity.getIntent(RouteListActivity.this, item, mCallingActivity, bShowDetour, dist);
				startActivityForResultWithDefaultParams(intent, REQUEST_CODE);
			}
		});

	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_routing_list);
	}
	
	void updateList() {
		
		mListAdapter = new RouteListAdapter(this, mAllRouteItems, R.layout.routing_path_cell);

		mListAdapter.showTmcEventMode();
		
		mListView.setAdapter(mListAdapter);
		mListView.requestLayout();
		mListAdapter.notifyDataSetInvalidated();
		
		// The selection is applied once and then cleared, so a later updateList call does not jump
		// back.
		if (mPosition != 0) {
			mListView.setSelection(mPosition);
			mPosition = 0;
		}
	}
	
	void getRoutingPathList() {

		ArrayList<RouteItem> tempRouteItems = new ArrayList<RouteItem>();
		ArrayList<RouteItem> storage_RouteList = PathManager.getStorageRouteList();

		// Holds the storage list's lock for the whole search and copy, so the list cannot change
		// between the index found and the items read.
		synchronized (storage_RouteList) {
			int ipart = EngineApi.RG_GetCurrentPart();
			int find_in_stroage = -1;
			RG_GUIDE_INFO guide_info = new RG_GUIDE_INFO();
			// With no current part (negative) or no guide info, nothing is copied and the list
			// ends up empty.
			if (ipart >= 0
					&& EngineApi.RG_GetGuideInfo(ipart, guide_info, false, true)) {
				// 做一簡單的binary search
				int s = 0;
				int e = (int) storage_RouteList.size() - 1;
				// The search expects part_idx to fall as the index rises: a larger value moves the
				// search right. Example: part_idx [9,7,5,3,1] with targIdx 5 matches at m=2.
				while (s <= e) {
					int m = (s + e) / 2;
					RouteItem r_iterator = storage_RouteList.get(m);
					if (r_iterator.part_idx == guide_info.targIdx) {
						find_in_stroage = m; 
						// 找到最小的part_idx
						for (int min = m - 1; min >= 0; min--) {
							RouteItem r_iterator_min = storage_RouteList.get(min);
							if (r_iterator_min.part_idx <= ipart) {
								find_in_stroage = min;
							} else {
								break;
							}

						}
						break;
					}

					if (r_iterator.part_idx > guide_info.targIdx)
						s = m + 1;
					else
						e = m - 1;
				}
				// 排除小於ipart(now idx)
				if (find_in_stroage >= 0) {
                    int ii;
					for (ii = find_in_stroage; ii < storage_RouteList.size(); ++ii) {
                        RouteItem r_iterator = storage_RouteList.get(ii);

                        // Update position by mRoadId
                        if (mRoadId != 0 && r_iterator.getRoadId() == mRoadId) {
                            // The match's index among the kept items; turned into its row below,
                            // once the traffic rows are inserted.
                            mPosition = tempRouteItems.size();
                            mRoadId = 0; // Reset and avoid to match for twice.
                        }

						tempRouteItems.add(r_iterator);
					}
                }
			} // 由current idx開始找
		}

		if (mAllRouteItems == null) {
			mAllRouteItems = new ArrayList<RouteItem>();
		}

		appendTmcDataIfExist(mAllRouteItems, tempRouteItems);
		if (mPosition != 0) {
			// Turns the index among the kept items into the row index after traffic rows are
			// added. Example: match at kept index 2 with one traffic row inserted before it gives
			// row 3.
			mPosition = mAllRouteItems.indexOf(tempRouteItems.get(mPosition));
		}
	}
	
	/**
	 * Clears allRouteItems and rebuilds it. Before each item it inserts whatever traffic rows
	 * PathManager has for that item, so every step follows its own traffic rows. A null target
	 * list is left untouched.
	 */
	public static void appendTmcDataIfExist(ArrayList<RouteItem> allRouteItems, ArrayList<RouteItem> storageItems) {

		if (allRouteItems != null) {
			allRouteItems.clear();
			for (int i = 0; i < storageItems.size(); i++) {
				RouteItem routeItem = storageItems.get(i);
				if (i == 0) { // 第0個點不用比對
					PathManager.appendTmcDataIfExist(allRouteItems, routeItem);
				}
					
				allRouteItems.add(routeItem);
				// 塞入加一的RouteItem
				if (i + 1 < storageItems.size()) {
					RouteItem nextRouteItem = storageItems.get(i + 1);
					PathManager.appendTmcDataIfExist(allRouteItems, nextRouteItem);
				}
			}
		}
	}
	
	public static Intent getIntent(Activity activity) {
		Intent intent = new Intent(activity, RouteListActivity.class);
		return intent;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // Only an OK result from the map screen opens MapViewActivity; a cancelled map screen just
        // returns to this list.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, MapViewActivity.class);
            
        	startActivity(intent);
        }
    }
}
