/*
 * Shows a grid of roads, first from the cached road list and then from a web request that
 * refreshes both the grid and the cache. The cache lookup also receives the text of a bundled
 * asset file. Once a list is showing and the network is up, tapping a road opens UiKmptRouteList
 * for that road and its id. UiKmptRouteList later reads the same cached road list to choose its
 * direction labels.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortafen.model.webdata.response.kmpt.GetKmptRoadResult;
import com.tortafen.model.webdata.response.kmpt.KmptRoad;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.assets.LocalDataHelper;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.RouteSelectedAdapter;

import java.io.IOException;

public class UiKmptRouteSelectedActivity extends BaseActivity{

	String TAG = "UiKmptSelectedRoute";
	
	GetKmptRoadResult mKmptRoadResult;
	GridView mGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getKmptRouteListFromWeb();
		
		// Four columns in portrait, six in landscape.
		changeColumnsNumberByOrientation();
	}
	
	void changeColumnsNumberByOrientation() {
		if(isPortrait())
			mGridView.setNumColumns(4);
		else
			mGridView.setNumColumns(6);
	}

	@Override
	protected void getBundle(Bundle bundle) {
		
		
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_kmpt_select);
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mGridView =  (GridView)findViewById(R.id.gridView);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.ui_kmpt_route_selected;
	}
	
	private void getKmptRouteListFromWeb() {
	
		new AsyncTask<Object, Object, GetKmptRoadResult>() {
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				String defaultKmptRoadInfoJsonString = getDefaultKmptRoadInfoString();
				
				// onPreExecute runs on the main thread before the request, so the cached list
				// appears at once; a null or empty string leaves the grid empty until the request
				// returns.
				String cacheKmptRoadInfo =  SettingsManager.KmptCache.getKmptRoadInfo(UiKmptRouteSelectedActivity.this.getBaseContext(), defaultKmptRoadInfoJsonString);
				if(cacheKmptRoadInfo != null && !cacheKmptRoadInfo.isEmpty())
				{
					GetKmptRoadResult result  = new GetKmptRoadResult(cacheKmptRoadInfo);
					updateToGridView(result);
					
				}
				
			}
			
			@Override
			protected GetKmptRoadResult doInBackground(Object... params) {
				
				GetKmptRoadResult result = WebAgent.Kmpt.getRoad(UiKmptRouteSelectedActivity.this);
				return result;
			}
	
			@Override
			protected void onPostExecute(GetKmptRoadResult result) {
				
				super.onPostExecute(result);
	
				// Only a successful result replaces the cache and the grid; after a failure the
				// earlier grid stays.
				if(result != null && result.isSuccess()){
					String rawData = result.getRawData();
					SettingsManager.KmptCache.setKmptRoadInfo(UiKmptRouteSelectedActivity.this.getBaseContext(), rawData);
					updateToGridView(result);
				}
			}
			
			String getDefaultKmptRoadInfoString() {
				// Stays null if the asset can't be read, and that null is passed on to the cache
				// lookup.
				String result = null;
				try {
					result = LocalDataHelper.readStringFromAssert(UiKmptRouteSelectedActivity.this, "default_kmpt_road_info.json");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		
		}.execute();
	}

	void updateToGridView(GetKmptRoadResult result) {
		// Kept so the item click can tell that a list is showing.
		mKmptRoadResult = result;
		
		RouteSelectedAdapter routeSelectedAdapter = new RouteSelectedAdapter(this,  mKmptRoadResult.getKmptRoadList());
		mGridView.setAdapter(routeSelectedAdapter);
	}

	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(mGridViewItemClick);
	}
	
	AdapterView.OnItemClickListener mGridViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
			
			// Taps are ignored until a road list has been put into the grid.
			if(mKmptRoadResult != null){
				
				boolean bNetWorkIsWorking = Utility.isNetworkWorking(UiKmptRouteSelectedActivity.this);
				if(bNetWorkIsWorking == false)
				{
					Utility.showToast(UiKmptRouteSelectedActivity.this, R.string.error_download_favorite);
				}
				else
				{
					
					try {
						// The item comes from the grid's current adapter, so it matches the list
						// last shown.
						KmptRoad data = (KmptRoad)mGridView.getAdapter().getItem(itemIndex);
						int selectedRoadId = data.getRoadId();
						startKmptRouteList(data, selectedRoadId);						

					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	};
	  
	void startKmptRouteList(KmptRoad selectedKmptRoad , int selectedRoadId) {
		Intent intent = UiKmptRouteList.getIntentByRouteId(UiKmptRouteSelectedActivity.this, selectedKmptRoad , selectedRoadId);
		startActivity(intent);
	}
	
}
