/*
 * Shows a list of search results, either flat or grouped under names, and turns a tap into the
 * next search screen or detail screen. getBundle fills the fields from the launch extras, and a
 * non-null mGroupByData switches every step to grouped mode. getListItemsByDataType builds the
 * rows, and onClickByDataType routes a tap through onGroupByClick or onPoiClick. The two static
 * getIntent overloads write the extras that getBundle reads back. When the list comes back empty,
 * uploadSearchStringWhileEmpty reports the search string to the tracking server.
 */
package com.tortafen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.model.ListItem;
import com.tortafen.samsung.R;
import com.tortafen.search.ListDbConverter;
import com.tortafen.search.SearchResult;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.info.UIInfoSearchByGroupId;
import com.tortafen.ui.info.UiInfoPoiSearch;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.NavikingTracking;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.adapter.POIListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UiInfoPoiSearchList extends BaseListActivity{

    /**
     * Group name to results, in display order; when this is non-null the screen is in grouped mode
     * and mNdbResultLists is not read.
     */
    LinkedHashMap<String, ArrayList<NDB_RESULT>> mGroupByData;
    /**
     * Flat results, used only when mGroupByData is null.
     */
    ArrayList<NDB_RESULT> mNdbResultLists;
    
    TextView mTextViewNoResult;
    boolean isSearchPoi;
    String mHightLightText, mTitleName, mCityTown;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTitle and the upload check below read mTitleName, which only getBundle assigns.
		super.onCreate(savedInstanceState);
		initSearchEngine();
		setTitle(mTitleName );
		uploadSearchStringWhileEmpty();
	}

	@Override
	public void updateMainList() {

	}

	@Override
	public void setListener() {
		// list adapter
    		ArrayList<ListItem> listItemList = getListItemsByDataType(); 
        POIListAdapter listAdapter = POIListAdapter.getListAdapterByNotUseConverView
        		(this,listItemList, mHightLightText);
        mListView.setAdapter(listAdapter);
        // empty view
        mListView.setEmptyView(mTextViewNoResult);
        // click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onClickByDataType(position);
				
			}
		});
	}
    
	/**
	 * Reports the search only when there are no rows, the title is non-empty, and the system
	 * keyboard or an input method other than the quick-pin one is in use.
	 */
	void uploadSearchStringWhileEmpty() {
		ArrayList<ListItem> listItemList = getListItemsByDataType(); 
	    boolean isResultEmpty = (listItemList == null || listItemList.size() == 0) ? 
	    		true: false;
	    boolean searchNotEmpty = (mTitleName != null && mTitleName.length() > 0) ? 
	    		true: false;
	    boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(this);
	    boolean notQuickPinCurrentInputMethod = !SettingsManager.SearchIMEInput.getIsQuickPinOrZhuInInputMethod(this);

	    if (isResultEmpty && searchNotEmpty 
	    		&& (isSystemKeyboard || notQuickPinCurrentInputMethod)) {
	        // Plain string concatenation, so city "A" and title "B" give "AB", and a null city
	        // gives "null" followed by the title.
	        String arg = mCityTown + mTitleName;
	        if (isSearchPoi) {
	            NavikingTracking.ServerAgent.uploadInvaildPoi(this, arg);
	        } else {
	            NavikingTracking.ServerAgent.uploadInvaildAddr(this, arg, false);
	        }
	    }
	}
	
	/**
	 * Reports a fuzzy match as city plus both result names, with the last argument set to true.
	 */
	void uploadSearchStringWhileFuzzyResult(NDB_RESULT ndbResult){
		String arg = mCityTown + ndbResult.name1 + ndbResult.name2;
		NavikingTracking.ServerAgent.uploadInvaildAddr(this, arg, true);
	}
    
    
    void onClickByDataType(int position){
    	if(isGroupByData()){
			 onGroupByClick(position);
		}else{
			// poi, address
			NDB_RESULT ndbResult = mNdbResultLists.get(position);
			onPoiClick(ndbResult);
		}
    }
    
    ArrayList<ListItem> getListItemsByDataType(){
    	ArrayList<ListItem> listItemList;
    	if(isGroupByData()){
    		// Grouped rows use the folder icon for groups.
    		listItemList = ListDbConverter.NdbResultsToListItems.
    				convert(mGroupByData, mHightLightText, isSearchPoi, 
    						R.drawable.poi_cat_folder);
    	}else{
    		int count = mNdbResultLists.size();
    		// Converts the whole flat list, from index 0 through count.
    		listItemList = ListDbConverter.NdbResultsToListItems.
    				convertToListItemArray(mNdbResultLists, 0, count, isSearchPoi, mHightLightText);
    	}
    	return listItemList;
    }
       
    void onGroupByClick(int position){
    		try {
	    		// The position is turned into a key by its index in the map's insertion order. If
	    		// it falls outside that range, the exception is caught below and the tap does
	    		// nothing.
	    		String key = SearchResult.LinkedHashMapHelper.getGroupNameByIndex(mGroupByData.keySet(), position);
	    		ArrayList<NDB_RESULT> ndbResults = mGroupByData.get(key);
	    		// A group of one skips the sub-list and opens its result directly, using the group
	    		// key as its name.
	    		boolean isSingleItem = (ndbResults.size() == 1) ? true: false;
	    		if(isSingleItem){
	    		    NDB_RESULT ndbResult = ndbResults.get(0);
	    		    onPoiClick(ndbResult, key);
	    		}else{
	        	    // A larger group opens another instance of this screen in flat mode, holding
	        	    // only that group's results.
	        	    Intent intent = getIntent(this, key, mHightLightText, 
	        	    		ndbResults, isSearchPoi, mCityTown);
	        		startActivity(intent);
	    		}
    		
    		} catch (ArrayIndexOutOfBoundsException e) {
    			e.printStackTrace();
    		}

    }

    
	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) { 
		    mCityTown = bundle.getString("search_city_town");
			mTitleName = bundle.getString("titleName");
		    mHightLightText = bundle.getString("hightlight_text");
		    isSearchPoi = bundle.getBoolean("search_is_poi");
		    // Null when the screen was started by the grouped getIntent, because that overload
		    // never writes this extra.
		    mNdbResultLists = bundle.getParcelableArrayList("ndbResultArray");
		    mGroupByData = getLinkedHashMapFromBundle(bundle);
		}
	}

    
    LinkedHashMap<String, ArrayList<NDB_RESULT>> 
    		getLinkedHashMapFromBundle(Bundle bundle){
		LinkedHashMap<String, ArrayList<NDB_RESULT>> groupByData = null;
		// The map extra is null for a flat launch, which leaves mGroupByData null and selects flat
		// mode.
		Map<String, ArrayList<NDB_RESULT>> groupByMapData = (Map<String, ArrayList<NDB_RESULT>>) bundle.getSerializable("ndbResultLinkedMapArray");
		if(groupByMapData != null){
			groupByData = new LinkedHashMap<String, ArrayList<NDB_RESULT>>();
			String[] keys = bundle.getStringArray("linkedKeySortArray");
			// The key array from linkedKeySortArray sets the group order for the rebuilt map.
			groupByData = SearchResult.convertBdResultMapToNdbResultLinkedListMap(keys, groupByMapData);
		}
		return groupByData;
    }
    
	@Override
	public int getLayoutId() {
		return R.layout.info_poi_search_list;
	}

	@Override
	public void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.listView);
		mTextViewNoResult = (TextView) findViewById(R.id.textView_hint);
	}	
	
	
	boolean isGroupByData(){
		return (mGroupByData != null);
	}

	void onPoiClick(NDB_RESULT ndbResult){
		onPoiClick(ndbResult, mTitleName);
	}
	
	/**
	 * Checks run in a fixed order. A result with group_count > 0 always opens the group screen,
	 * even in POI mode. Example: group_count 3 and group_idx 10 open UIInfoSearchByGroupId with
	 * those values and keyName.
	 */
	void onPoiClick(NDB_RESULT ndbResult, String keyName){
		boolean isPoiBrand = (ndbResult.group_count > 0);
		if(isPoiBrand){
     	   	int groupIdx = ndbResult.group_idx;
     	   	int groupCount = ndbResult.group_count;
     	   	String groupName = ndbResult.name1;
     	   	Intent intent = UIInfoSearchByGroupId.getIntentAndType
     	   			 (this, groupName, groupIdx, groupCount, keyName);
    			startActivity(intent);
		}else if(isSearchPoi){
			// No icon is passed with the POI detail.
			Bitmap iconBitmap = null; 
			Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType
					(this, UIInfoPOIInfo.class, ndbResult);
			IntentHelper.appendIconBitmap(intent, iconBitmap);
			startActivity(intent);

		} else if(ndbResult.fuzzy_mode == 1 || 
				UiInfoPoiSearch.isAddressSearch(keyName)){
			// fuzzy_mode 1 marks a fuzzy search result
			if(ndbResult.fuzzy_mode == 1){
				DebugHelper.debugLog(DEBUG, "fuzzy result", "fuzzy search result");
				uploadSearchStringWhileFuzzyResult(ndbResult);
			}
			// Fuzzy results are reported before the single-address screen opens.
			UiInfoPoiSearch.startActivityForSingleAddress(this, ndbResult);
		} else{
			// Any other address result lets the user choose the search kind.
			selectAddressSearchDialog(ndbResult);
		}
	}

	void selectAddressSearchDialog(final NDB_RESULT ndb_results){
		int itemsResID = R.array.address_lane_number_item;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder = builder.setTitle(String.format("查詢  %s", ndb_results.name1));
		builder.setItems(itemsResID, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the single-address search and item 1 opens the house-number search.
				// Other indices do nothing.
				switch (which) {
				case 0:
					UiInfoPoiSearch.startActivityForSingleAddress(UiInfoPoiSearchList.this, ndb_results);
					break;
				case 1:
					UiInfoPoiSearch.startActivityforAddressNumber(UiInfoPoiSearchList.this, ndb_results);
					break;
				}
			}
		});
		builder.show();
	}
	
    public static Intent getIntent(Activity activity, 
    			String titleName,String hightLightText, 
    			ArrayList<NDB_RESULT> results, 
    			boolean isSearchPoi, String cityTown){
        // Reorders results with resortDataResults before they are stored as ndbResultArray.
        results = SearchResult.SearchListConverter.resortDataResults(results);
	    Intent intent = new Intent(activity, UiInfoPoiSearchList.class);
	    intent.putExtra("ndbResultArray", results);
	    intent.putExtra("search_is_poi", isSearchPoi);
	    intent.putExtra("titleName", titleName);
	    intent.putExtra("hightlight_text", hightLightText);
	    intent.putExtra("search_city_town", cityTown);
	    return intent;
    }
    
	public static Intent getIntent(Activity activity, 
			String titleName,String hightLightText, 
			String[] keys, LinkedHashMap<String,ArrayList<NDB_RESULT>> results,
			boolean isSearchPoi, String cityTown){
		// Writes the map together with its key array so that getLinkedHashMapFromBundle can
		// rebuild the group order. It leaves out ndbResultArray.
		Intent intent = new Intent(activity, UiInfoPoiSearchList.class);
		intent.putExtra("ndbResultLinkedMapArray", results);
		intent.putExtra("linkedKeySortArray", keys);
		intent.putExtra("search_is_poi", isSearchPoi);
		intent.putExtra("titleName", titleName);
		intent.putExtra("hightlight_text", hightLightText);
		intent.putExtra("search_city_town", cityTown);
		return intent;
	}
        

}
