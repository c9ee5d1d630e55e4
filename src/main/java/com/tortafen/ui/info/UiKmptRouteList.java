/*
 * Shows the junction nodes of one road in a list that can be laid out vertically or horizontally.
 * The nodes are fetched by road id in a background task and cached per road id. The road, road id
 * and optional section id come from the launch bundle, from the retained previous instance after
 * rotation, or from picking another road in the adapter callback. Each of these paths runs
 * updateRouteData, which fills the adapter from the retained list, the cache or an empty list
 * before it starts the web request. A successful request builds the node manager, which the
 * refresh result and the current-position button use to find the closest junction.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.model.webdata.request.KmptRoadId;
import com.tortafen.model.webdata.response.kmpt.GetKmptRoadResult;
import com.tortafen.model.webdata.response.kmpt.KmptOtherRoadInfo;
import com.tortafen.model.webdata.response.kmpt.KmptRoad;
import com.tortafen.model.webdata.response.kmpt.KmptRoadByRoudIdMainResult;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.widget.MultiDirectionListView;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.kmpt.KmptMergeNode;
import com.tortafen.utility.kmpt.KmptNodeManager;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.KmptRouteNodeAdapter;

import java.util.ArrayList;

public class UiKmptRouteList extends BaseActivity {

	String TAG = UiKmptRouteList.class.getSimpleName();
	
	/**
	 * Only the road and road-id keys are written by getIntentByRouteId; the section id is read
	 * when present and otherwise stays null.
	 */
	public static final String BUNDLE_KMPT_ROUTE_SECTION_ROAD_ID = "kmptRouteListId";
	public static final String BUNDLE_KMPT_SELECTED_ROAD = "kmptSelectedRoad";
	public static final String BUNDLE_KMPT_ROUTE_SECTION_ID = "kmptSelectedSectionId";
	
	public static final int REQUEST_CODE_FOR_SELECTED = 99;
	/**
	 * Holds the two list views registered in findViews; the adapter, selection and getAdapter
	 * calls below all go through it.
	 */
	MultiDirectionListView mMultiDirectionListView;
	KmptRouteNodeAdapter mKmptRouteNodeListAdapter;
	Button mBtnMoveToCurrent;
	Button mBtnRefresh;
	TextView mTextRouteDirectionPositive;
	TextView mTextRouteDirectionRevese;

	ProgressBar mProgressBar;
	

	
	/**
	 * Request parameter and cache key for the node list; getBundle leaves it at 0 when the key is
	 * absent, and doInBackground returns no result when it is -1.
	 */
	int mKmptRoadId;
	KmptRoad mKmptSelectedRoad;
	String mKmptSectionId;
	
	/**
	 * Null until a web request succeeds or a rotation hands over the previous instance's manager;
	 * while it is null the closest index is 0 and a rotation does not skip the request.
	 */
	KmptNodeManager mKmptNodeManager;
	
	@Override
	public void findViews() {
		super.findViews();

		mMultiDirectionListView = new MultiDirectionListView();
		mMultiDirectionListView.putView(findViewById(R.id.listView));
		mMultiDirectionListView.putView(findViewById(R.id.horizontal_listView));
		
		mTextRouteDirectionPositive = (TextView) findViewById(R.id.text_route_direction_positive);
		mTextRouteDirectionRevese = (TextView) findViewById(R.id.text_route_direction_reverse);
	
		mBtnMoveToCurrent = (Button) findViewById(R.id.btnCurrent);
		mBtnRefresh = (Button) findViewById(R.id.btnRefresh);

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

    @Override
    protected boolean getIsSetProgressFeature() {
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state with a retained instance is taken as a rotation. That path reads the retained
		// instance and skips the web request once a node manager was restored.
		boolean isRotate = savedInstanceState != null && getLastCustomNonConfigurationInstance() != null;
		// Starts in the mode whose menu item onOptionsItemSelected handles first, the one that
		// switches the list to positive display.
		setActionMenuMode(536870912);
		updateRouteData(savedInstanceState, isRotate);
	}
	
	@Override
	public void onResume(){
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	   

	@Override
    	public void setListener() {
		
		mBtnMoveToCurrent.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Scrolls to the junction nearest the last known location, or to index 0 when
				// there is no location or no node manager yet.
				int foundIndex = findClosestJunctionIndex();
				setClosestJunctionToBeSelection(foundIndex);
				moveListViewToIndex(foundIndex);
			}
		});
		
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {

				// The helper returns true after showing the offline toast, so the refresh only
				// runs with a network; passing false always sends a full request.
				if(!showToastIfNetworkNotWorking()){
					getKmptNodeWebInfo(false);
				}
				
			}

		});
		
	}


	@Override
	protected void getBundle(Bundle bundle) {
		
		if(bundle != null)
		{
			mKmptRoadId = bundle.getInt(BUNDLE_KMPT_ROUTE_SECTION_ROAD_ID);
			mKmptSelectedRoad = bundle.getParcelable(BUNDLE_KMPT_SELECTED_ROAD);
			mKmptSectionId = bundle.getString(BUNDLE_KMPT_ROUTE_SECTION_ID, null);
			
		}
		
	}


	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_kmpt_list);
	}


	@Override
	public int getLayoutId() {
		return R.layout.ui_kmpt_route_list;
	}

	private void updateRouteDirection() {
		
		boolean bRouteDirectionTopDown = getIsRouteDirectionTopDown();		
		updateRouteDirectionText(bRouteDirectionTopDown);
	}


	/** 
	 * if the road direction is <b>top down</b> or <b>left-right</b> 
	 * */
	private boolean getIsRouteDirectionTopDown() {
		// Reads the road list cached by the road-selection screen and looks up the direction of
		// the current road id in it.
		String GetKmptRoadInfo =  SettingsManager.KmptCache.getKmptRoadInfo(UiKmptRouteList.this);
		GetKmptRoadResult kmptRoadResult  = new GetKmptRoadResult(GetKmptRoadInfo);
		if(kmptRoadResult == null)
			return false;
		
		return GetKmptRoadResult.findTopDownOrLeftRightByRoadId(kmptRoadResult.getKmptRouteList(), mKmptRoadId);

	}


	void updateRouteDirectionText(boolean isRouteTopDown) {
		if(isRouteTopDown){
			mTextRouteDirectionPositive.setText(R.string.acton_bar_item_kmpt_positive_way);
			mTextRouteDirectionRevese.setText(R.string.acton_bar_item_kmpt_reverse_way);
		}
		else{
			
			mTextRouteDirectionPositive.setText(R.string.acton_bar_item_kmpt_positive_way2);
			mTextRouteDirectionRevese.setText(R.string.acton_bar_item_kmpt_reverse_way2);
		}
		
	}


	private void setDefaultEmptyRouteList(boolean bRotate) {
		
		// On rotation the adapter is already filled from the previous instance, so the cache is
		// not read again. Otherwise the list shows this road's cached nodes, or an empty list,
		// until the request returns; the first call also creates the adapter.
		if(!bRotate)
		{
			String routeListCacheData = getKmptRouteCacheListData();
			ArrayList<KmptMergeNode>kmptMergeNodeList;
			if(routeListCacheData != null){
				KmptNodeManager kmptCacheNodeManager = KmptNodeManager.createCacheRouteList(routeListCacheData);
				kmptMergeNodeList = kmptCacheNodeManager.getMergeNodeList();
			}else{
				kmptMergeNodeList =  KmptNodeManager.createEmptyMergeNodeList();
			}
			
			notifyChangeKmptRouteNodeAdapter(kmptMergeNodeList);
		}
	
	}

	
	String getKmptRouteCacheListData() {
		
		return SettingsManager.KmptCache.getKmptCacheRouteList(this, mKmptRoadId);
	}
	
	private KmptRouteNodeAdapter.IListViewDirection getListAdapterDirection() {
		
		return new KmptRouteNodeAdapter.IListViewDirection() {
			@Override
			public boolean isPortraitDirection() {
				return isPortrait();
			}
		};
	}


	void updateRouteData() {
		// Used after switching roads: no saved state and no rotation, so the cache is shown and a
		// request is always sent.
		updateRouteData(null, false);
	}

	void updateRouteData(Bundle saveInstanceBundle,  boolean isRotate) {
		
		// Both this step and the next pass a list to notifyChangeKmptRouteNodeAdapter, so the
		// adapter exists before the request completes and before the menu or buttons cast
		// getAdapter() to it.
		updateAdapterIfRotate(saveInstanceBundle, isRotate);
		
		setDefaultEmptyRouteList(isRotate);
		
		// Skipped only when a rotation delivered a node manager; if the previous instance's
		// request had not finished, the manager is still null and the request runs again.
		getKmptNodeWebInfo(isRotate && mKmptNodeManager != null);

		updateSelectedRoadName();

		updateRouteDirection();
	}


	public void updateAdapterIfRotate(Bundle saveInstanceBundle, boolean isRotate) {
		if(isRotate)
		{
			// The retained object is the previous activity itself; its adapter's node list and
			// road fields are copied so this instance shows the same data without a request.
			UiKmptRouteList beforeRotateActivity = (UiKmptRouteList)getLastCustomNonConfigurationInstance();
			ArrayList<KmptMergeNode> kmptMergeNodeList = beforeRotateActivity.mKmptRouteNodeListAdapter.getMergeNodeList();
			mKmptSelectedRoad = beforeRotateActivity.mKmptSelectedRoad;
			mKmptRoadId = beforeRotateActivity.mKmptRoadId;
			mKmptSectionId = beforeRotateActivity.mKmptSectionId;
			mKmptNodeManager = beforeRotateActivity.mKmptNodeManager;
			
			notifyChangeKmptRouteNodeAdapter(kmptMergeNodeList);
		}
	}
	
	/** Save this activity before rotate */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return this; 
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Each tap moves one step through positive, reverse and two-way display. The next mode id
		// also depends on the road's direction, so the reverse and two-way steps have two ids
		// each. Example: from 536870912 on a top-down road, a tap shows positive and sets
		// 536870913, the next shows reverse and sets 536870914, and the next shows two-way and
		// sets 536870912 again.
		KmptRouteNodeAdapter kmptRouteNodeListAdapter =  (KmptRouteNodeAdapter)mMultiDirectionListView.getAdapter();
		
		switch(item.getItemId()){
		case 536870912:
			kmptRouteNodeListAdapter.setRouteDisplayMode(KmptRouteNodeAdapter.RouteDisplayMode.POSITIVE);
			if(getIsRouteDirectionTopDown()){
				setActionMenuMode(536870913);
			}else{
				setActionMenuMode(536870915);
			}
			break;	
		case 536870913 :
		case 536870915 :
			kmptRouteNodeListAdapter.setRouteDisplayMode(KmptRouteNodeAdapter.RouteDisplayMode.REVERSE);
			if(getIsRouteDirectionTopDown()){
				setActionMenuMode(536870914);
			}else{
				setActionMenuMode(536870916);
			}
			break;
		case 536870914:
		case 536870916 :
			kmptRouteNodeListAdapter.setRouteDisplayMode(KmptRouteNodeAdapter.RouteDisplayMode.TWO_WAY);
			setActionMenuMode(536870912);
			break;
		default:
			break;
		}
		
		// Redraws the list in the new display mode and invalidates the menu so it is rebuilt for
		// the mode just set.
		kmptRouteNodeListAdapter.notifyDataSetChanged();
		this.invalidateOptionsMenu();
		return true;
	}
	
	private void updateSelectedRoadName() {
		if(mKmptSelectedRoad != null){
			setTitle(mKmptSelectedRoad.getName());
		}
	}

	
	/**
	 * 
	 * @return the closest index, if location is null , will return 0 
	 */
	private int findClosestJunctionIndex() {
		
		// The result is also 0 while no node manager exists, so index 0 doubles as the fallback.
		int index = 0;
		if(mKmptNodeManager != null)
		{
			Location location = MyLocationManager.getLastKnowLocation(UiKmptRouteList.this);
			if(location != null)
			{
				double curLat = location.getLatitude();
				double curLon = location.getLongitude();
				index = mKmptNodeManager.findClosestIndex(curLat, curLon);
			}
		}
		
		return index;
	}
	
	private void setClosestJunctionToBeSelection(int index) {
		
		if(mMultiDirectionListView != null)
		{
			((KmptRouteNodeAdapter)mMultiDirectionListView.getAdapter()).setCloesetIndex(index);
			((KmptRouteNodeAdapter)mMultiDirectionListView.getAdapter()).notifyDataSetChanged(); // let view update
		}
	}
	
	private void moveListViewToIndex(int foundIndex) {

  		mMultiDirectionListView.setSelection(foundIndex);
	}


	private void getKmptNodeWebInfo(boolean isRotate) {
		
		// The flag means a usable node manager was retained; in every other case the nodes are
		// fetched.
		if(!isRotate)
		{
			new AsyncTask<Object, Object, KmptRoadByRoudIdMainResult>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

                    setProgressBarIndeterminate(true);
					setProgressBarIndeterminateVisibility(true);
				}
				@Override
				protected KmptRoadByRoudIdMainResult doInBackground(Object... params) {
					
					// An id of -1 yields null, which onPostExecute reports as a failed request.
					if(mKmptRoadId == -1) return null;
					KmptRoadId kmptRouteIdRequest = new KmptRoadId(mKmptRoadId);
					KmptRoadByRoudIdMainResult kmptRoadByRouteIdResult = WebAgent.Kmpt.getKmptNodeByRoadId(getApplicationContext(), kmptRouteIdRequest);  
					
					// A response without either the positive or the reverse list counts as a
					// failure, so a node manager is never built from one direction alone.
					if(kmptRoadByRouteIdResult != null
							&& (kmptRoadByRouteIdResult.getPositiveRouteList() == null
							|| kmptRoadByRouteIdResult.getReverseRouteList() == null))
					{
						kmptRoadByRouteIdResult = null;
					}
					return kmptRoadByRouteIdResult;
				}
					
				@Override
				protected void onPostExecute(KmptRoadByRoudIdMainResult kmptRoadByRouteIdResult) {
					super.onPostExecute(kmptRoadByRouteIdResult);
					setProgressBarIndeterminate(false);
					setProgressBarIndeterminateVisibility(false);
					
					if(kmptRoadByRouteIdResult == null){
						showToastConnectTimeOut();
					}else{
						// The new manager replaces any earlier one, and the raw response is cached
						// under the road id for setDefaultEmptyRouteList to show next time.
						mKmptNodeManager = new KmptNodeManager(kmptRoadByRouteIdResult);
						updateRouteIdCacheList(kmptRoadByRouteIdResult.getRawWebData());
						notifyChangeKmptRouteNodeAdapter(mKmptNodeManager.getMergeNodeList());
						
						// The highlight always follows the user's location, while the scroll
						// target below may follow the section id instead.
						int foundIndex = findClosestJunctionIndex();
						setClosestJunctionToBeSelection(foundIndex);
						moveToPositionIndexOrSectionIdIndex(foundIndex);
					}
                    
				}
				
				/** if the section coordinate has value : using section id to find closet index, or find closet index by current user's location   */
				void moveToPositionIndexOrSectionIdIndex(int foundIndex) {
					if(mKmptSectionId == null)
					{
						moveListViewToIndex(foundIndex);
					}
					else
					{
						int findClosestIndexBySectionId = mKmptNodeManager.findClosestIndexBySectionId(mKmptSectionId);
						moveListViewToIndex(findClosestIndexBySectionId);
					}
				}
				
			}.execute();
		}
	}


	/** update route Id to cache list  */
	private void updateRouteIdCacheList(String rawData) {
		SettingsManager.KmptCache.setKmptCacheRouteList(UiKmptRouteList.this, mKmptRoadId, rawData);
	}


	void notifyChangeKmptRouteNodeAdapter(ArrayList<KmptMergeNode> kmptMergeNodeList) {
		if(mKmptRouteNodeListAdapter == null){
			mKmptRouteNodeListAdapter = new KmptRouteNodeAdapter(UiKmptRouteList.this, mKmptSelectedRoad, kmptMergeNodeList ,getListAdapterDirection(), mOnKmptSwitchRouteClick);
			mMultiDirectionListView.setAdapter(mKmptRouteNodeListAdapter);

		}else{
			
			mKmptRouteNodeListAdapter.updateKmptSelectedRoad(mKmptSelectedRoad);
			mKmptRouteNodeListAdapter.setMergeNodeList(kmptMergeNodeList);
			mKmptRouteNodeListAdapter.notifyDataSetChanged();
		}
	}
	
	
	KmptRouteNodeAdapter.KmptSwitchRouteClick mOnKmptSwitchRouteClick = new KmptRouteNodeAdapter.KmptSwitchRouteClick() {
		
		@Override
		public void onSwitchToOtherRoute(KmptOtherRoadInfo otherRoadInfo) {
			if (showToastIfNetworkNotWorking() == false) {
				try {
					
					String name = otherRoadInfo.getRoadName();
					String roadNum = otherRoadInfo.getRoadNum();
					// Takes over the chosen road's name, number, id and section; the section id
					// then decides the scroll position when the new request returns.
					mKmptRoadId = otherRoadInfo.getRoadId();
					mKmptSelectedRoad = new KmptRoad(name, roadNum, mKmptRoadId);
					mKmptSectionId = otherRoadInfo.getSectionId();

					// reset the select index
					mKmptRouteNodeListAdapter.clearCloesetIndex();

					// move the listview to index 0
					mMultiDirectionListView.setSelection(0);

					// drop the node manager of the previous road
					mKmptNodeManager = null;
					
					// Shows the new road's cached nodes and requests fresh ones; the adapter
					// receives the new road through updateKmptSelectedRoad.
					updateRouteData();
					
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onCameraClick(int nodeId) {
			// Opens the camera viewer for the node only when the network check shows no offline
			// toast.
			if(!showToastIfNetworkNotWorking()){
				Intent intent = UiKmptCameraViewer.getIntent(UiKmptRouteList.this, nodeId);
				startActivity(intent);	
			}
		}
	};
	
	/** Creates the intent that opens the route list of the given road */
	public static Intent getIntentByRouteId(Context context, KmptRoad selectedKmptRoad,  int selectedRoadId)
	{
		// No section id is added, so the list scrolls to the closest junction by location.
		Intent intent = new Intent(context, UiKmptRouteList.class);
		intent.putExtra(BUNDLE_KMPT_SELECTED_ROAD, selectedKmptRoad);
		intent.putExtra(BUNDLE_KMPT_ROUTE_SECTION_ROAD_ID, selectedRoadId);
		
		return intent;
	}
	
	public void showToastConnectTimeOut() {
		Utility.showToast(UiKmptRouteList.this, R.string.web_request_fail);
	}
	
	/**
	 * Returns true when the network is down and the offline toast was shown; callers act only on
	 * false.
	 */
	public boolean showToastIfNetworkNotWorking() {
		
		boolean bShownToast = false;
		boolean bNetWorkIsWorking = Utility.isNetworkWorking(UiKmptRouteList.this);
		if(bNetWorkIsWorking == false)
		{
			Utility.showToast(UiKmptRouteList.this, R.string.error_download_favorite);
			bShownToast = true;
		}
		
		return bShownToast;
	}
	
	enum RouteDirection
	{
		TOP_DOWN, LEFT_RIGHT
	}
}
