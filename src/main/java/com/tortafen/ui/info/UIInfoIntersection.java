/*
 * Provides a screen for finding where two roads cross: the user types two road names separated by
 * one space, using either the system keyboard or the custom KeyboardWidget, as chosen in settings.
 * Each text change is validated, and valid input goes to SearchEngine.Intersection. The results
 * are grouped by the first three characters of their address into mCityName (the group order) and
 * mResultHashList (the rows of each group). The expandable list adapter and the child-click
 * listener both read those two fields live, so every new search replaces the data they show.
 * setActiveGroup switches between the result list, the input hint and the no-data hint.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.FunctionManager;
import com.tortafen.model.HightLight;
import com.tortafen.model.ListItem;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.HighLightFinder;
import com.tortafen.search.ListDbConverter;
import com.tortafen.search.TitleEditTextHelper;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.utility.CitusCitySelectedHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.KwBaseExpandableListAdapter;
import com.tortafen.utility.adapter.POIListAdapter;
import com.tortafen.widget.KEditText;
import com.tortafen.widget.KeyboardPressListener;
import com.tortafen.widget.KeyboardWidget;
import com.tortafen.widget.QuickPinKeyboard;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoIntersection extends BaseListActivity implements
		SwitchActiveGroupInterface {

	/**
	 * Group keys in first-seen order; a group position indexes this list, and the key then looks
	 * up that group's rows in mResultHashList.
	 */
	ExpandableListView mExpandListView;
	ArrayList<String> mCityName;
	HashMap<String, ArrayList<NDB_RESULT_MIX>> mResultHashList;

	/**
	 * Return codes of validateText; any value other than VALIDATE_SUCCESS counts as failure.
	 */
	public static final int VALIDATE_SUCCESS = 0;
	public static final int VALIDATE_FAIL = 1;

	LinearLayout mLayoutHint;
	LinearLayout mLayoutHintNoData;
	LinearLayout mKeyboardWidgetLayoutParent;
	RelativeLayout mKeyboardWidgetInvisableLayout;
	KeyboardWidget mKeyboardView;
	TextView mTextViewTitle;
	TextView mTextViewContent;
	/**
	 * Static, so the keyboard mode set in initSystemOrCustomKeyboard is shared by every instance
	 * of this screen.
	 */
	static boolean isSystemKeyboard = false;

	/**
	 * Matched in onActivityResult to recognise the result coming back from UICityFilterActivity.
	 */
	final static int REQCODE_GETCITYFILTER = 999;
	/**
	 * Set from the "CityName" extra of the filter result and used only to build the upload string
	 * in updateFullCityTownName.
	 */
	String cityName;
	Button mBtnCityandTownFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSearchEngine();
		// Group 2 shows the input hint before anything has been searched.
		setActiveGroup(2);
		initSystemOrCustomKeyboard();
		initBundleCityName();
	}

	/**
	 * Reads the IME setting, then sets the hint texts and keyboard state for that mode; mEditText,
	 * mTextViewTitle, mTextViewContent and mKeyboardWidgetLayoutParent must already be found, or
	 * this throws.
	 */
	void initSystemOrCustomKeyboard() {

		isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(this);

		mEditText.requestFocus();
		if (isSystemKeyboard) {

			mTextViewTitle
					.setText(R.string.ui_name_info_intersetion_please_input_two_road_name_example);
			mTextViewContent.setText(R.string.ui_name_info_intersetion_demo);

			Utility.showSystemSoftKeyboard(this, mEditText);

			// The custom keyboard container stays hidden in system-keyboard mode, so the back-key
			// and touch handlers that toggle it have nothing to show.
			mKeyboardWidgetLayoutParent.setVisibility(View.GONE);

			showInputMethodOnCreate(mEditText);
		} else {

			mTextViewTitle
					.setText(R.string.ui_name_info_intersetion_please_input_two_road_name_example_localking);
			mTextViewContent
					.setText(R.string.ui_name_info_intersetion_demo_localking);

			// In custom-keyboard mode the system IME is kept down even though the field has focus;
			// onEditTextTouch shows the widget instead.
			Utility.hiddenSystemKeyboardWhileOnRequestFocus(this);

		}
	}

	void initBundleCityName() {

		mBtnCityandTownFilter.setText(getFilterCityName());

	}

	private String getFilterCityName() {

		return SettingsManager.CityFilter.getCityName(this);

	}

	/**
	 * A back press while the custom keyboard is visible only hides it and is consumed (returns
	 * true); every other key, including back with the keyboard hidden, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		boolean isPressBack = (keyCode == KeyEvent.KEYCODE_BACK);

		if (isPressBack
				&& mKeyboardWidgetLayoutParent.getVisibility() == View.VISIBLE) {

			mKeyboardWidgetLayoutParent.setVisibility(View.GONE);

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_intersection;
	}

	@Override
	protected void onPause() {
		super.onPause();

		hideInputMethodOnPause(mEditText);
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_intersection);
	}

	@Override
	public void findViews() {
		super.findViews();

		this.mLayoutHint = (LinearLayout) findViewById(R.id.group_hint);
		this.mLayoutHintNoData = (LinearLayout) findViewById(R.id.group_hint_nodate);
		this.mExpandListView = (ExpandableListView) findViewById(R.id.exp_listview);
		this.mKeyboardWidgetLayoutParent = (LinearLayout) findViewById(R.id.keyboardWidgetLayoutParent);
		this.mKeyboardWidgetInvisableLayout = (RelativeLayout) findViewById(R.id.keyboardWidgetInvisableLayout);
		this.mKeyboardView = (KeyboardWidget) findViewById(R.id.crossRoadKeyboardWidget);

		this.mBtnCityandTownFilter = (Button) findViewById(R.id.btn_city_switch);

		// The filter button is hidden, though its text and click listener are still set up.
		mBtnCityandTownFilter.setVisibility(View.GONE);

		// These ids come from a different R class than the rest of the layout.
		mTextViewTitle = (TextView) findViewById(com.tortafen.ads.R.id.textview_title);
		mTextViewContent = (TextView) findViewById(com.tortafen.ads.R.id.textview_content);
	}

	public void startActivityForGetCityFilterResult() {

		Intent intent = new Intent(this, UICityFilterActivity.class);

		this.startActivityForResultWithDefaultParams(intent,
				REQCODE_GETCITYFILTER);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only REQCODE_GETCITYFILTER with RESULT_OK is handled; data must then be non-null, since
		// its extras are read without a check. The steps run in order: release the helper, show
		// the name on the button, save the filter, then rebuild the upload string.
		switch (requestCode) {

		case REQCODE_GETCITYFILTER:

			if (resultCode == RESULT_OK) {

				CitusCitySelectedHelper.release();

				Bundle mBundle = data.getExtras();

				String selectedCityName = mBundle.getString("ResultName");
				int selectedCityIdx = mBundle.getInt("ResultCityIdx");
				// The "" default keeps cityName non-null for the equals call in
				// updateFullCityTownName.
				cityName = mBundle.getString("CityName", "");

				updateBtnCityTownName(selectedCityName);
				setSelectCityFilterResult(selectedCityName, selectedCityIdx);
				updateFullCityTownName();

			}

			break;

		default:
			break;
		}

	}

	private void setSelectCityFilterResult(String slecetedFilterCityName,
			int selectedFilteCityIndex) {

		SettingsManager.CityFilter.setCityFilter(this, slecetedFilterCityName,
				selectedFilteCityIndex);

	}

	private void updateBtnCityTownName(String selectedCityName) {
		mBtnCityandTownFilter.setText(selectedCityName);
	}

	/**
	 * town is always "", so the result is cityName itself, unless cityName is empty, which gives
	 * "". For example, cityName "ABC" stores "ABC", and cityName "" stores "".
	 */
	private void updateFullCityTownName() {

		String town = "";

		String generatedUploadString = cityName + town;

		if (town.equals(getString(R.string.all_city_town))
				|| cityName.equals(town)) {
			generatedUploadString = "";
		}

		SettingsManager.CityFilter.setUploadInvaildString(this,
				generatedUploadString);
	}

	@Override
	public void setListener() {

		this.mBtnCityandTownFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForGetCityFilterResult();

			}

		});

		// Any touch on the transparent overlay hides the custom keyboard; returning false lets the
		// touch pass on to the views beneath.
		mKeyboardWidgetInvisableLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mKeyboardWidgetLayoutParent.setVisibility(View.GONE);

				return false;
			}
		});

		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isSystemKeyboard) {

					Utility.showSystemSoftKeyboard(
							UIInfoIntersection.this, mEditText);

				} else {

					// In custom-keyboard mode, clearing focus stops the system IME from claiming
					// the field.
					mEditText.clearFocus();

				}
			}
		});

		mEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean result = false;

				// Enter hides the system keyboard and is consumed for both its down and up events,
				// so it never inserts a line break.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					Utility.hideSystemKeyboard(UIInfoIntersection.this,
							mEditText.getWindowToken());

					result = true;
				}

				return result;
			}
		});

		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return onEditTextTouch(event);

			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Updates the clear control of the field on every change, including when the text
				// becomes empty.
				KEditText.setCanclableOnAfterTextChanged(UIInfoIntersection.this,
						mEditText);

				int len = s.toString().length();

				// An empty field triggers no search; the clear-button path in onEditTextTouch
				// resets the hint itself.
				if (len >= 1) {
					String inputText = mEditText.getText().toString();
					boolean bVaildataSuccess = true;

					if (validateText(inputText) != VALIDATE_SUCCESS)
						bVaildataSuccess = false;

					if (bVaildataSuccess)
						searchAndCheckResultIsExist();
					else {

						// Invalid input hides the previous results and shows the input hint again.
						displayValidateError();
						setActiveGroup(2);
					}

				}
			}
		});

		// Puts the widget into its crossroad quick-input mode before listeners are attached; the
		// space key is what separates the two road names.
		mKeyboardView
				.switchToInputMethod(KeyboardWidget.QuickInputMethod.QUICK_PING_IN_WITH_CROSSROAD);

		mKeyboardView.setKeyboardPressedListener(new KeyboardPressListener() {

			@Override
			public void OnSetDefaultActivityTitle() {

				TitleEditTextHelper.setTitleToDefault(
						UIInfoIntersection.this, true);

			}

			@Override
			public void OnPressSpace() {

				QuickPinKeyboard.appendCharOEditText(mEditText, " ");

			}

			@Override
			public void OnPressInputSwitchMethod() {

			}

			@Override
			public void OnInputDone(CharSequence string) {

				QuickPinKeyboard.appendCharOEditText(mEditText, string);

			}

			@Override
			public void OnDeleteLastChar() {

				QuickPinKeyboard.pressBackspaceOnEditText(mEditText);

			}
		});

		// Converts the group position to a city key and then the child position to a row. The icon
		// comes from the row converted with type 2, as in getChildView. Returning false leaves the
		// click unconsumed.
		mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {

				String strkey = mCityName.get(groupPosition);
				ArrayList<NDB_RESULT_MIX> childListData = mResultHashList
						.get(strkey);

				NDB_RESULT_MIX ndbResultMix = childListData.get(childPosition);
				ListItem listItem = ListDbConverter.toListItem(ndbResultMix,
						2);

				Bitmap iconBitmap = KwBaseAdapter.IconAgent.getIconBitmapByListItem(
						UIInfoIntersection.this, listItem);

				lauchAddressActivity(ndbResultMix, iconBitmap);
				return false;
			}
		});

		// Scrolling the result list hides whichever keyboard the current mode uses.
		if (isSystemKeyboard)
			setScrollToHideKeyboard(mExpandListView);
		else
			setScrollToHideCustomKeyboard(mExpandListView,
					mKeyboardWidgetLayoutParent);
	}

	/**
	 * When the clear icon is touched, the text is emptied and the hint is restored. In custom mode
	 * every touch also forces the system IME down and shows the widget.
	 */
	boolean onEditTextTouch(MotionEvent event) {

		boolean isPressedClearBtn = KEditText.clearTextIfOnTouchClearFunction(
				mEditText, event);

		if (isPressedClearBtn) {
			setActiveGroup(2);

			mEditText.getEditableText().clear();
		}

		if (!isSystemKeyboard) {

			Utility.hideSystemKeyboard(this, mEditText.getWindowToken());

			mKeyboardWidgetLayoutParent.setVisibility(View.VISIBLE);

		}

		// 傳回false 代表事件沒有被消耗掉,要繼續往下傳遞
		return false;
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	/**
	 * Exactly one view is made visible: 0 shows the result list, 2 the input hint and 3 the
	 * no-data hint. Any other value, such as 1, hides all three.
	 */
	@Override
	public void setActiveGroup(int group) {

		int groupMain = View.GONE;
		int groupHint = View.GONE;
		int groupHintNoData = View.GONE;

		switch (group) {
		case 0: // result list
			groupMain = View.VISIBLE;
			break;
		case 2: // input hint
			groupHint = View.VISIBLE;
			break;
		case 3: // no data hint
			groupHintNoData = View.VISIBLE;
			break;
		}

		mExpandListView.setVisibility(groupMain);
		mLayoutHint.setVisibility(groupHint);
		mLayoutHintNoData.setVisibility(groupHintNoData);
	}

	private void lauchAddressActivity(NDB_RESULT_MIX dbResultMix, Bitmap icBitmap) {

		Class<UIInfoAddressInfo> c = UIInfoAddressInfo.class;

		// The address is passed as the region after a comma is inserted when it holds only a city
		// and a town.
		String region = SearchEngine.RegionFilter
				.insertCommaSignIfOnlyContainCityTown(dbResultMix.address);

		Intent intent = BaseNaviActivity.IntentAgent.getIntentByAddressAndRegion(
				UIInfoIntersection.this, c, dbResultMix.dbResult,
				dbResultMix.name, region, 0);

		IntentHelper.appendIconBitmap(intent, icBitmap);
		startActivity(intent);
	}

	/**
	 * The error is shown only when the intersection hint feature is on; a NullPointerException
	 * from setError is caught and printed rather than thrown.
	 */
	private void displayValidateError() {
		
		if (FunctionManager.isUsingIntersectionHint())  {
			
			try {
				
				mEditText
						.setError(getString(R.string.ui_input_any_two_cross_road_name));
				
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Splits on single spaces and needs exactly two non-empty parts. "A B" gives ["A","B"], a
	 * success. "A  B" gives ["A","","B"], three parts, a failure. "A " gives ["A"], because split
	 * drops trailing empties, a failure. " B" gives ["","B"], with an empty first part, a failure.
	 */
	public int validateText(String inputText) {

		int vaildateResult = VALIDATE_FAIL;

		if (inputText == null || inputText.length() == 0)
			return vaildateResult;

		String[] result = inputText.split(" ");

		boolean bCountNotCorrect = (result.length != 2);
		boolean bKeyInValueNotCorrect = !bCountNotCorrect
				&& (result[0].length() == 0 || result[1].length() == 0);
		boolean bValidateFail = bCountNotCorrect || bKeyInValueNotCorrect;

		if (!bValidateFail)
			vaildateResult = VALIDATE_SUCCESS;

		return vaildateResult;

	}

	/**
	 * Runs only after validateText succeeds, so getInputAddress is expected to return two road
	 * names here.
	 */
	public void searchAndCheckResultIsExist() {

		boolean isExistData = true;

		String[] queryArgus = getInputAddress();

		String queryAddress1 = queryArgus[0];
		String queryAddress2 = queryArgus[1];

		ArrayList<NDB_RESULT> dbResultList = SearchEngine.Intersection
				.getIntersectionResult(queryAddress1, queryAddress2);

		genderCityExpandData(dbResultList);

		// genderCityExpandData always assigns a new map, so this reduces to whether any result was
		// found; with none, group 3 is shown.
		isExistData = (mResultHashList != null) && (mResultHashList.size() > 0);

		if (isExistData)
			updateMainList();
		else
			setActiveGroup(3);
	}

	/**
	 * Both fields are replaced, not cleared, so an adapter already set on the list sees the new
	 * data on its next read. Each address must have at least three characters, or substring
	 * throws.
	 */
	void genderCityExpandData(ArrayList<NDB_RESULT> resultList) {

		mResultHashList = new HashMap<String, ArrayList<NDB_RESULT_MIX>>();
		mCityName = new ArrayList<String>();

		for (NDB_RESULT dbResult : resultList) {

			NDB_RESULT_MIX dbResultMix = SearchEngine
					.getMixByNDBResult(dbResult);
			// This local cityName shadows the field of the same name; the field is not touched
			// here.
			String cityName = dbResultMix.address.substring(0, 3);
			boolean isContainCity = mCityName.contains(cityName);

			if (isContainCity) {

				mResultHashList.get(cityName).add(dbResultMix);

			} else {

				ArrayList<NDB_RESULT_MIX> _dbMixResultArray = new ArrayList<NDB_RESULT_MIX>();

				_dbMixResultArray.add(dbResultMix);

				mResultHashList.put(cityName, _dbMixResultArray);
				mCityName.add(cityName);
			}
		}
	}

	/**
	 * Builds a fresh adapter each time, splitting the current text again for the highlight road
	 * names, and then expands every group.
	 */
	@Override
	public void updateMainList() {

		setActiveGroup(0);

		String[] queryArgus = getInputAddress();

		String queryRoadName1 = queryArgus[0];
		String queryRoadName2 = queryArgus[1];

		ExpandableAdapter expandAdapter = new ExpandableAdapter(this,
				queryRoadName1, queryRoadName2);

		mExpandListView.setAdapter(expandAdapter);

		autoExpandAllGroup(expandAdapter);
	}

	/**
	 * Expands each group so all results show without taps.
	 */
	void autoExpandAllGroup(ExpandableAdapter expandAdapter) {

		for (int i = 0; i < expandAdapter.getGroupCount(); i++)
			mExpandListView.expandGroup(i);

	}

	/**
	 * Splits on a single space, the same rule validateText checks.
	 */
	public String[] getInputAddress() {

		String[] queryResult = mEditText.getText().toString().split(" ");
		return queryResult;
	}

	/**
	 * Groups and rows are read through the outer class's fields at call time. The two road names
	 * are fixed at construction and used only for highlighting.
	 */
	class ExpandableAdapter extends KwBaseExpandableListAdapter {

		String mRoadName1;
		String mRoadName2;

		public ExpandableAdapter(Context context, String roadName1,
				String roadName2) {
			super(context);
			mRoadName1 = roadName1;
			mRoadName2 = roadName2;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			String groupTitle = mCityName.get(groupPosition);

			if (convertView == null)
				convertView = KwBaseAdapter.inflateLayout(
						UIInfoIntersection.this,
						R.layout.expendlist_group_item);

			TextView titleText = (TextView) convertView
					.findViewById(R.id.exp_list_group_title);
			titleText.setText(groupTitle);

			// The count label beside the title is the number of rows in that city group.
			int groupResultCount = getChildrenCount(groupPosition);

			TextView countText = (TextView) convertView
					.findViewById(R.id.exp_list_group_count);
			countText.setText(String.valueOf(groupResultCount));

			setExpandBarIcon(isExpanded, convertView, countText);

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mCityName.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mCityName.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ArrayList<NDB_RESULT_MIX> chilListData = getChildResult(groupPosition);

			NDB_RESULT_MIX ndbResultMix = chilListData.get(childPosition);
			// Converted with type 2 here, while getChild below uses the one-argument conversion.
			ListItem listItem = ListDbConverter.toListItem(ndbResultMix,
					2);
			ArrayList<HightLight> hightLightList = HighLightFinder
					.findIntersectionHightLight(ndbResultMix, mRoadName1,
							mRoadName2);

			listItem.setHightlight(hightLightList);

			RelativeLayout rLayout = POIListAdapter.setPoiLayout(mContext, childPosition,
					convertView, listItem, mRoadName1, mRoadName2);

			return rLayout;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ArrayList<NDB_RESULT_MIX> chilListData = getChildResult(groupPosition);
			NDB_RESULT_MIX ndbResultMix = chilListData.get(childPosition);
			ListItem listItem = ListDbConverter.toListItem(ndbResultMix);
			return listItem;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ArrayList<NDB_RESULT_MIX> chilListData = getChildResult(groupPosition);
			return chilListData.size();
		}

		/**
		 * Looks up rows through the city key at groupPosition; both lists must come from the same
		 * genderCityExpandData call, or the key may be missing.
		 */
		ArrayList<NDB_RESULT_MIX> getChildResult(int groupPosition) {

			String strkey = mCityName.get(groupPosition);

			ArrayList<NDB_RESULT_MIX> childListData = mResultHashList
					.get(strkey);
			return childListData;
		}
	}
}
