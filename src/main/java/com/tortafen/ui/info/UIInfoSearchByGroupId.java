/*
 * Lists the POIs of one search group and opens a POI detail screen when a row is tapped. The group
 * index, count, title and optional keyword arrive as intent extras, built by the static factory
 * methods and read in getBundle. onCreate then loads the group through SearchEngine, converts it
 * to list rows, marks the keyword for highlighting and sets the title. mGroupArray holds the raw
 * results so that a tapped position can be mapped back to its NDB_RESULT.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tortafen.model.HightLight;
import com.tortafen.model.ListItem;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.ListDbConverter;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.utility.adapter.POIListAdapter;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * <br>
 * Get 'GroupCount' , 'GroupIdx' and their belonging POI.
 * <p>
 * Required parameter 'GroupCount', 'GroupIdx' are read from the bundle, not passed to a constructor.
 * <p>
 * !@! Note, to use this Activity, you need to put the groupCount, groupIdx by yourself.
 *  		ex: Intent intent = new Intent(activity, UIInfoSearchByGroupId.class);
 *  		    Intent.putExtra("mGroupCount",groupCount);
 *  		    Intent.putExtra("mGroupIdx",groupIdx);
 */
public class UIInfoSearchByGroupId extends BaseListActivity {
	/**
	 * These extra keys are shared by getBundle and the intent factories. Changing a key on one
	 * side only would leave the matching field at its default.
	 */
	static final String BUNDLE_GROUP_COUNT = "mGroupCount";
	static final String BUNDLE_GROUP_IDX = "mGroupIdx";
	static final String BUNDLE_GROUP_NAME = "mGroupName";
	static final String BUNDLE_GROUP_KEYWORD_NAME = "mSearchKeywordName";

	int mGroupCount;
	int mGroupIdx;
	String mGroupName;
	String mSearchkeyWordName;

	ArrayList<NDB_RESULT> mGroupArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the list load and the title use fields read from the bundle, so those fields must
		// be set by this point.
		updateMainList();
		setTitle(mGroupName);
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_search_by_groupid;
	}

	@Override
	public void updateMainList() {

		// -- Get data
		mGroupArray = SearchEngine.getTotalGroupItemByGroupID(mGroupIdx, mGroupCount);

		// -- Convert data
		ArrayList<ListItem> poiItems = ListDbConverter.NdbResultsToListItems.convert(mGroupArray);
		// Highlighting is added after conversion because it works on the converted rows' display
		// text.
		appendHightLightDataToListItem(poiItems);
		
		refreshList(poiItems);
	}

	void appendHightLightDataToListItem(ArrayList<ListItem> poiItems){
		// Without a keyword the rows stay unhighlighted. An empty keyword, as passed by the
		// four-argument getIntentAndType, is not null and still gets a highlight entry.
		if(mSearchkeyWordName == null)
			return;
		
		for(ListItem listItem : poiItems){
			String displayName = listItem.getTextLeftTop();
			
			ArrayList<HightLight> hightLights = new ArrayList<HightLight>();
			// Each row gets a fresh one-element list that pairs its top-left name with the
			// keyword.
			hightLights.add(new HightLight(displayName, mSearchkeyWordName));
			
			listItem.setHightlight(hightLights);
		}
	}

	public void refreshList(ArrayList<ListItem> listItems) {
		POIListAdapter adapter = new POIListAdapter(this, listItems);
		this.mListView.setAdapter(adapter);
	}

	@Override
	public void getBundle(Bundle b) {
		// With a null bundle, the group lookup runs with index and count 0, and the name and
		// keyword stay null.
		if (b != null) {
			mGroupIdx = b.getInt(BUNDLE_GROUP_IDX);
			mGroupCount = b.getInt(BUNDLE_GROUP_COUNT);
			mGroupName = b.getString(BUNDLE_GROUP_NAME);
			mSearchkeyWordName = b.getString(BUNDLE_GROUP_KEYWORD_NAME);
		}
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// The bounds check keeps a tap from indexing past the results held in mGroupArray.
				if (pos < mGroupArray.size()) {
					NDB_RESULT ndbResult = mGroupArray.get(pos);
					Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(UIInfoSearchByGroupId.this, UIInfoPOIInfo.class, ndbResult);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Both five-argument factories put the same four extras. The keyword may be null, which skips
	 * highlighting.
	 */
	public static Intent getIntent(Activity activity, String groupName, int groupIdx, int groupCount, String searchkeyWordName){
		Intent intent = new Intent(activity, UIInfoSearchByGroupId.class);
		intent.putExtra(BUNDLE_GROUP_NAME, groupName);
		intent.putExtra(BUNDLE_GROUP_IDX, groupIdx);
		intent.putExtra(BUNDLE_GROUP_COUNT, groupCount);
		intent.putExtra(BUNDLE_GROUP_KEYWORD_NAME, searchkeyWordName);
		return intent;
	}
	
	public static Intent getIntentAndType(Activity activity, String groupName, int groupIdx, int groupCount, String searchkeyWordName){
		Intent intent = new Intent(activity, UIInfoSearchByGroupId.class);
		intent.putExtra(BUNDLE_GROUP_NAME, groupName);
		intent.putExtra(BUNDLE_GROUP_IDX, groupIdx);
		intent.putExtra(BUNDLE_GROUP_COUNT, groupCount);
		intent.putExtra(BUNDLE_GROUP_KEYWORD_NAME, searchkeyWordName);
		return intent;
	}

	/**
	 * Passes an empty keyword rather than null.
	 */
	public static Intent getIntentAndType(Activity activity, String groupName, int groupIdx, int groupCount){
		return getIntentAndType(activity, groupName, groupIdx, groupCount, "");
	}
}
