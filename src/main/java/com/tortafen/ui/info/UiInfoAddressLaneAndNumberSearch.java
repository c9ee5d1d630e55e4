/*
 * Collects the lane and number part of an address whose base name comes from the launching intent,
 * searches it within a city/town id, and opens either a single result or a result list. The base
 * name is shown in a TextView, and the suffix is typed into an EditText through an on-screen
 * KeyboardWidget; getSearchString joins the two. The search button is enabled only while the
 * suffix is non-empty. A click runs fuzzy or exact search, depending on
 * DebugHelper.IS_USE_FUZZY_SEARCH. Exactly one hit opens the single-address view, while zero or
 * several hits open UiInfoPoiSearchList.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.TitleEditTextHelper;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UiInfoPoiSearchList;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.KEditText;
import com.tortafen.widget.KeyboardPressListener;
import com.tortafen.widget.KeyboardWidget;
import com.tortafen.widget.QuickPinKeyboard;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UiInfoAddressLaneAndNumberSearch extends BaseActivity {

	TextView mTextView;
	EditText mEditText;
	Button mBtnSearch;
	KeyboardWidget mKeyboardView;
	LinearLayout mPortLinearlayout;
	LinearLayout mLandLinearLayout;

	String mKeyName;
	int mCityandTownId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.search_title_address));

		mTextView.setText(mKeyName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the spacer for the current orientation reserves space, left invisible; the spacer
		// for the other orientation is collapsed.
		if (Utility.getScreenOreintation(this) == Configuration.ORIENTATION_PORTRAIT) {
			mPortLinearlayout.setVisibility(View.INVISIBLE);
			mLandLinearLayout.setVisibility(View.GONE);
		} else {
			mPortLinearlayout.setVisibility(View.GONE);
			mLandLinearLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void findViews() {
		super.findViews();

		mTextView = (TextView) findViewById(R.id.tv_keyname);
		mEditText = (EditText) findViewById(R.id.et_lane_number);
		mBtnSearch = (Button) findViewById(R.id.btn_lane_number_search);
		mKeyboardView = (KeyboardWidget) findViewById(R.id.lane_number_KeyboardWidget);
		mPortLinearlayout = (LinearLayout) findViewById(R.id.port_linearlayout_space);
		mLandLinearLayout = (LinearLayout) findViewById(R.id.land_linearlayout_space);
	}

	@Override
	public void setListener() {
		setEditTextListener();

		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchText = getSearchString();
				ArrayList<NDB_RESULT> resultList = getSearchResultDirectly(searchText);

				// An empty result also goes to the list screen with the empty list. For example,
				// one hit opens the single item and two hits open the list.
				boolean isGroup = resultList.size() > 1 ? true : false;

				if (resultList.size() == 0 || isGroup)
					startActivitySearchList(searchText, getSearchString(),
							resultList);

				else
					startActivtySingleItem(resultList, searchText);
			}
		});

		// Default keyboard
		mKeyboardView
				.switchToInputMethod(KeyboardWidget.QuickInputMethod.ADDRESS_NUMBER_ONLY);

		// Keyboard
		mKeyboardView.setKeyboardPressedListener(new KeyboardPressListener() {

			// Keys from the custom keyboard edit mEditText through QuickPinKeyboard helpers:
			// backspace, a space, or a finished input string appended.
			@Override
			public void OnDeleteLastChar() {
				QuickPinKeyboard.pressBackspaceOnEditText(mEditText);
			}

			@Override
			public void OnPressSpace() {
				QuickPinKeyboard.appendCharOEditText(mEditText, " ");
			}

			@Override
			public void OnInputDone(CharSequence str) {
				QuickPinKeyboard.appendCharOEditText(mEditText, str);
			}

			// Requests to switch input method are ignored, so the keyboard stays in number mode.
			@Override
			public void OnPressInputSwitchMethod() {
			}

			@Override
			public void OnSetDefaultActivityTitle() {
				TitleEditTextHelper.setTitleToDefault(
						UiInfoAddressLaneAndNumberSearch.this, true);
			}
		});
	}
	
	
	void setEditTextListener()
	{
		mEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Tapping the field drops its focus rather than keeping it.
				mEditText.clearFocus();
				
			}
		});

		mEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				boolean result = false;

				// Enter hides the system keyboard and consumes the event. Other keys are returned
				// as not handled.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Utility.hideSystemKeyboard(UiInfoAddressLaneAndNumberSearch.this,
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable searchEditable) {
				// After every edit, the field's clear affordance and the search button state are
				// refreshed.
				KEditText.setCanclableOnAfterTextChanged(
						UiInfoAddressLaneAndNumberSearch.this, mEditText);

				updateZhunInSearchButtonStatus(searchEditable.toString());
			}
		});
        
	}
	

	void updateZhunInSearchButtonStatus(String SEARCH_TEXT) {
		// Enablement is read from the current EditText content. The disabled color comes from a
		// resource, and the enabled color is white.
		boolean isEnabled = !getEditTextString().isEmpty();

		mBtnSearch.setEnabled(isEnabled);

		int colorIdx = getResources().getColor(R.color.keyboard_disable_color);

		if (isEnabled)
			colorIdx = Color.WHITE;

		mBtnSearch.setTextColor(colorIdx);
	}

	/**
	 * A touch on the clear function empties the field. Every touch hides the system keyboard, so
	 * input comes only from the KeyboardWidget. Returning false lets the EditText still handle the
	 * touch itself.
	 */
	boolean onEditTextTouch(MotionEvent event) {
		boolean isPressedClearBtn = KEditText
				.clearTextIfOnTouchClearFunction(mEditText, event);

		if (isPressedClearBtn)
			clearEditorText();

		Utility.hideSystemKeyboard(this,
				mEditText.getWindowToken());

		return false;
	}

	void clearEditorText() {
		mEditText.getEditableText().clear();
	}

	@Override
	public int getLayoutId() {
		return R.layout.lane_number_search;
	}

	String getEditTextString() {
		return mEditText.getEditableText().toString();
	}

	String getSearchString() {
		String result = mTextView.getText().toString()
				+ mEditText.getEditableText().toString();
		return result;
	}

	void startActivtySingleItem(ArrayList<NDB_RESULT> results, String keyName) {
		try {
			// Takes the first result. Any exception is printed and swallowed, so the user stays on
			// this screen.
			NDB_RESULT ndbResult = results.get(0);
			UiInfoPoiSearch.startActivityForSingleAddress(this, ndbResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void startActivitySearchList(String keyName, String hightLightText,
			ArrayList<NDB_RESULT> datas) {
		Intent intent = UiInfoPoiSearchList.getIntent(this, keyName,
				hightLightText, datas, false, getFullSelectedCityTown());
		startActivity(intent);
	}

	ArrayList<NDB_RESULT> getSearchResultDirectly(String searchText) {
		return DebugHelper.IS_USE_FUZZY_SEARCH ? SearchEngine
				.getAddressSearchFuzzyResult(searchText, mCityandTownId)
				: SearchEngine.getAddressSearchResult(searchText,
						mCityandTownId);
	}

	public String getFullSelectedCityTown() {
		return SettingsManager.CityFilter.getUploadInvaildString(this);
	}

	/**
	 * The extra keys must match the ones getBundle reads.
	 */
	public static Intent getIntent(Activity activity, String mAddressName,
			int mCityandTownId) {
		Intent intent = new Intent(activity,
				UiInfoAddressLaneAndNumberSearch.class);
		intent.putExtra("search_keyname", mAddressName);
		intent.putExtra("search_keyname_city_town_id", mCityandTownId);
		return intent;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) {
			this.mKeyName = bundle.getString("search_keyname");
			// A missing id reads as 0.
			this.mCityandTownId = bundle
					.getInt("search_keyname_city_town_id");
		}
	}
}
