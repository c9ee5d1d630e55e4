/*
 * Searches points of interest by phone number as the user types into a numeric edit box and lists
 * the matches. Each text change either returns the screen to the hint view when the box is empty
 * or runs a phone search. The search results are kept in mDbResultsList, and tapping a row opens
 * the POI detail screen for the result at the same index. setActiveGroup is the one switch that
 * decides which of the list, hint and no-data views is visible.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tortafen.model.ListItem;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.ListDbConverter;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.demo.UIDemoActivity;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.adapter.POIListAdapter;
import com.tortafen.widget.KEditText;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoPhone extends BaseListActivity implements SwitchActiveGroupInterface {

	public static final int PHONE_NUMBER_MAX_LEN = 10; // 電話號碼判定長度
	ArrayList<NDB_RESULT> mDbResultsList;

	LinearLayout mHintGroup;
	FrameLayout mNoDataGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		initSearchEngine();

		setEditBoxListener();

		setEditBoxToBeNumerType();

		showInputMethodOnCreate(mEditText);
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_phone_number;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_phone_search);
	}

	void setEditBoxListener(){
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				KEditText.setCanclableOnAfterTextChanged(UIInfoPhone.this, mEditText);

				String searchText = editable.toString();
				// An empty box, for example after deleting the last digit, shows the hint group
				// instead of searching with an empty string.
				boolean bEmptry = searchText.length() <= 0 ? true : false;

				if(true == bEmptry){
					setActiveGroup(2);
				}else{
					updateMainList(searchText);
				}

				// A special phone number can switch on GPS logging
				UIDemoActivity.checkForTriggerGpsLogByPhoneNumber(UIInfoPhone.this, searchText);
			}
		});
	}

	void setEditBoxToBeNumerType(){
		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign, so the
		// box only ever holds numeric text.
		mEditText.setKeyListener(new DigitsKeyListener(false, true));
	}

	@Override
	public void findViews() {
		super.findViews();

		mHintGroup = (LinearLayout)findViewById(R.id.group_hint_text);
		mNoDataGroup = (FrameLayout)findViewById(R.id.group_no_data);
	}

	@Override
	public void onPause() {
		super.onPause();

		hideInputMethodOnPause(mEditText);
	}

	@Override
	public void getBundle(Bundle bundle) {
		/* No need to get Bundle */
	}

	@Override
	public void setListener() {
		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the touch unconsumed, so the edit box still handles it
				// normally. When the clear control was hit, the box has just been emptied, so the
				// hint group is shown.
				boolean isClear = KEditText
						.clearTextIfOnTouchClearFunction(mEditText, event);
				if (isClear) {
					setActiveGroup(2);
				}
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Results are null until the first search. Positions match list rows because the
				// adapter is built from this same list in updateMainList.
				boolean isOperate = mDbResultsList != null;
				if (isOperate) {
					Bitmap icon = KwBaseAdapter.IconAgent.getIconBitmapFromAdapter(UIInfoPhone.this, mListView, position);
					NDB_RESULT ndbResult = mDbResultsList.get(position);
					Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(UIInfoPhone.this, UIInfoPOIInfo.class, ndbResult);

					// The row's icon bitmap travels with the intent so the detail screen can show
					// the same icon.
					IntentHelper.appendIconBitmap(intent, icon);

					startActivity(intent);
				}
			}
		});

		setScrollToHideKeyboard(mListView);
	}

	@Override
	public void updateMainList() {
	}

	public void updateMainList(String searchText) {
		/* Handle input phone number */
		mDbResultsList = SearchEngine.getPhoneResult(searchText);

		// Each search replaces mDbResultsList. With at least one result, the list is rebuilt with
		// the typed text highlighted; otherwise the no-data group is shown, and the previous
		// adapter stays set but hidden.
		if (mDbResultsList.size() > 0) {
			ArrayList<ListItem> listItems = ListDbConverter.NdbResultsToListItems.convertByDisplayType(mDbResultsList,
					1);
			String hightLightText = mEditText.getText().toString();
			POIListAdapter kwAdapter = new POIListAdapter(this, listItems, hightLightText);
			mListView.setAdapter(kwAdapter);
			setActiveGroup(0);
		} else {
			setActiveGroup(3);
		}
	}

	@Override
	public void setActiveGroup(int GROUP_STATE) {
		// Every view starts GONE and at most one is switched on: 0 shows the list, 2 the hint and
		// 3 the no-data group, while any other value hides all three.
		int listViewVisible = View.GONE;
		int hintVisible = View.GONE;
		int hintNoDataVisible = View.GONE;

		switch (GROUP_STATE){
			case 0:{
				listViewVisible = View.VISIBLE;
				break;
			}
			case 3:{
				hintNoDataVisible = View.VISIBLE;
				break;
			}
			case 2:{
				hintVisible = View.VISIBLE;
				break;
			}
		}

		mListView.setVisibility(listViewVisible);
		mHintGroup.setVisibility(hintVisible);
		mNoDataGroup.setVisibility(hintNoDataVisible);
	}
}
