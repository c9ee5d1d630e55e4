/*
 * An Android activity for searching points of interest or addresses. The user types with either
 * the system keyboard or a custom on-screen keyboard, and the custom keyboard runs in one of two
 * input modes: quick-pin or Zhu-In. Edits to the box reach a TextWatcher chosen by the input mode.
 * In quick-pin mode a debounced runnable queries SearchEngine and fills the suggestion grid. In
 * Zhu-In mode key presses build a pending string in the title, its candidates fill a second grid,
 * and a tapped candidate is inserted into the box. Tapping a suggestion or the search button opens
 * a list, single-result, group or lane-and-number screen, with every query scoped by the saved
 * city filter. On rotation the new instance copies state from the retained old one, and
 * mIsInSearchModeBeforeRotate makes the first text change redraw that state instead of searching
 * again.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.ImeInputHelper;
import com.tortafen.search.ListDbConverter;
import com.tortafen.search.SearchResult;
import com.tortafen.search.TitleEditTextHelper;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.UiInfoPoiSearchList;
import com.tortafen.utility.CitusCitySelectedHelper;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.NavikingTracking;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.KEditText;
import com.tortafen.widget.KeyboardPressListener;
import com.tortafen.widget.KeyboardWidget;
import com.tortafen.widget.QuickPinKeyboard;
import com.tortafen.widget.SuggestWordAdapter;
import com.tortafen.widget.SuggestWordGridView;
import com.tortafen.widget.SuggestZhuInAdapter;
import com.tortafen.widget.ZhuInGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Implements SwitchActiveGroupInterface through setActiveGroup. In this class group code 303 shows
 * the suggestion grid and 304 shows the Zhu-In grid together with the search button.
 */
public class UiInfoPoiSearch extends BaseActivity implements
        SwitchActiveGroupInterface {

    ViewFlipper mViewFlipperSuggest;
    KeyboardWidget mKeyboardView;

    ZhuInGridView mZhuInGridView;
    /**
     * The Zhu-In query that is posted but has not run yet. It is kept so the next key press can
     * cancel it with removeCallbacks before posting a newer one.
     */
    Runnable mZhunInSearchRunnable;

    /**
     * The latest Zhu-In or candidate strings. The Zhu-In grid shows them from the adapter's start
     * position onward, and the list is carried into the next instance on rotation.
     */
    ArrayList<String> mZhuInSearchResultList;
    /**
     * The pending Zhu-In title text copied from the previous instance on rotation.
     * setTitleToDefaultOrUpdateTitleIfRotate puts it back into the title.
     */
    String mZhuInTitleInputForRotate;

    SuggestWordGridView mSuggestWordGridView;
    Button mCitySwitch, mBtnZhuInSearch;
    EditText mEditText;
    TextView mTextViewForHint;

    /**
     * Decides whether queries wait 1000 ms. The choice rests on how long the last quick-pin query
     * took.
     */
    DelaySearchHelper mDelaySearchHelper;
    ImeInputHelper mImeInputHelper;
    /**
     * The keyboard input method that was active before rotation. setKeyboardInputMethodIfRotate
     * applies it again.
     */
    KeyboardWidget.QuickInputMethod mKeyboardInputMethodTypeForRoate;

    /**
     * The result of the latest quick-pin query, and suggestion grid positions index into its
     * groups. It is null until a query has run or a previous instance has supplied one.
     */
    SearchResult mQucikPinSearchResult;
    String mCityName;

    /**
     * The lowest map version, compared as an integer, at which switching the input method is
     * allowed. Below it the user only gets a toast.
     */
    static final int SUPPORT_ZHUIN_MAP_VERSION = 20150701;

    /**
     * The quick-pin query that is posted but has not run yet. Each keystroke replaces it after
     * cancelling the old one.
     */
    Runnable mQuickSearchRunnable;

    /**
     * True only when state was restored from a previous instance. It makes getCurrentInputMethod
     * and setupCustomKeyboardPoiOrAddress keep the restored settings. The first afterTextChanged
     * clears it and redraws the restored results instead of querying.
     */
    boolean mIsInSearchModeBeforeRotate = false;

    /**
     * The item indexes of the dialog built from R.array.address_lane_number_item. They are matched
     * against the clicked index `which`.
     */
    static public final int ADDRESS_ROAD = 0;
    static public final int ADDRESS_LANE_NUMBER = 1;

    /**
     * True for POI search, false for address search. It comes from the "search_is_poi" extra or
     * from the previous instance, and it selects engine calls, titles, hints and where a result
     * leads.
     */
    boolean isSearchPoi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before checkLastHasSearchMoreIfRotate, which copies the previous instance's
        // input method into it.
        mImeInputHelper = new ImeInputHelper();

        initSearchEngine();

        // Runs first because most later steps read mIsInSearchModeBeforeRotate and the restored
        // isSearchPoi. It also touches mBtnZhuInSearch, so the views must already be bound by
        // findViews.
        checkLastHasSearchMoreIfRotate();
        setTitleToDefaultOrUpdateTitleIfRotate();
        // Fixes the input method before the watcher, keyboard listener and active group below are
        // chosen from it.
        getCurrentInputMethod();
        updateInputSwitchButton();
        initSystemOrCustomKeyboard();
        // Attaches the TextWatcher that matches the chosen input method.
        resetEditTextListener();
        setKeyboardInputMethodIfRotate();
        setGridViewColumns();
        initSuggestAdapterMaxCount();
        // Shows the grid and search button that match the input method, and sets the keyboard
        // layout and hint.
        setActiveGroup(mImeInputHelper.mCurrentInputMethod);
        setEditBoxInputFilter();
        initBundleCityName();

        // Created last, with delay off. Until the first timed quick-pin query, searches run
        // without the 1000 ms wait.
        mDelaySearchHelper = new DelaySearchHelper();
    }

    /**
     * Shows the city name saved with the city filter on the city switch button.
     */
    void initBundleCityName() {
        mCityName = getFilterCityName();

        mCitySwitch.setText(mCityName);
    }

    private void setEditBoxInputFilter() {

        // Shows typed spaces as underscores
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returns "_" when the inserted text is exactly one space, otherwise null, which
                // keeps the input as typed. getEditTextString maps '_' back to ' ', so typing "a
                // b" shows "a_b" but searches "a b".
                return ((String) source).equals(" ")
                        ? "_" : null;
            }
        };

        // The filter is attached only if the box already holds text when this runs.
        if (!mEditText.getText().toString().equals("")) {
            mEditText.setFilters(new InputFilter[]{filter});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the keyboard setting one second after resume and opens the system soft keyboard
        // only if that setting is on.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(UiInfoPoiSearch.this);
                if (isSystemKeyboard) {
                    Utility.showSystemSoftKeyboard(UiInfoPoiSearch.this,mEditText);
                }
            }
        },1000);
    }

    @Override
    public String getPageViewName() {
        // The page name sent for tracking depends on whether this is a POI or an address search.
        return isSearchPoi ? getString(R.string.ga_page_view_search_poi)
                : getString(R.string.ga_page_view_search_address);
    }

    private void setKeyboardInputMethodIfRotate() {
        // After rotation, puts the custom keyboard back into the method it showed before.
        if (mIsInSearchModeBeforeRotate) {
            mKeyboardView.switchToInputMethod(mKeyboardInputMethodTypeForRoate);
        }
    }

    private void getCurrentInputMethod() {
        // On a fresh start the input method comes from settings. After rotation the value copied
        // from the previous instance is kept.
        if (!mIsInSearchModeBeforeRotate) {
            boolean isQuickPinInputMethodFromSetting = SettingsManager.SearchIMEInput.getIsQuickPinOrZhuInInputMethod(this);
            mImeInputHelper.setToCurrentInputMethod(isQuickPinInputMethodFromSetting);
        }
    }

    void initSuggestAdapterMaxCount() {

        // The number of suggestion cells and Zhu-In cells depends on orientation, and the adapters
        // cap what they show at these counts.
        int maxCount = getSuggetMaxItemCountByOriation();
        getSuggetAdapter().setDisplayCount(maxCount);

        int maxZhuiInCount = getZhuInMaxItemCountByOriation();
        getZhuInAdapter().setMaxCount(maxZhuiInCount);

    }

    void setGridViewColumns() {
        // The column counts match the orientation so the grids line up with the counts set in
        // initSuggestAdapterMaxCount.
        if (isPortrait()) {
            mSuggestWordGridView
                    .setNumColumns(SuggestWordAdapter.SuggetWordCounter.PORT_RAW_COUNT);
            mZhuInGridView
                    .setNumColumns(SuggestZhuInAdapter.SuggetZhuInCounter.PORT_RAW_COUNT);
        } else {
            mSuggestWordGridView
                    .setNumColumns(SuggestWordAdapter.SuggetWordCounter.LAND_RAW_COUNT);
            mZhuInGridView
                    .setNumColumns(SuggestZhuInAdapter.SuggetZhuInCounter.LAND_RAW_COUNT);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.info_poi_search;
    }

    private String getFilterCityName() {
        return SettingsManager.CityFilter.getCityName(this);
    }

    /**
     * The casts must match the widget types declared in the info_poi_search layout.
     */
    @Override
    public void findViews() {
        super.findViews();

        mCitySwitch = (Button)findViewById(R.id.btn_city_switch);
        mBtnZhuInSearch = (Button)findViewById(R.id.btn_search);

        mEditText = (EditText)findViewById(R.id.editText);
        mTextViewForHint = (TextView)findViewById(R.id.text_suggest_hint);
        mViewFlipperSuggest = (ViewFlipper)findViewById(R.id.viewFlipperSuggest);

        mKeyboardView = (KeyboardWidget)findViewById(R.id.quickKeyboardWidget);
        mSuggestWordGridView = (SuggestWordGridView)findViewById(R.id.suggestWordGridView);
        mZhuInGridView = (ZhuInGridView)findViewById(R.id.zhuInGridView);

    }

    void setTitleToDefaultOrUpdateTitleIfRotate() {
        // Sets the default title first. After rotation it then overwrites it with the saved Zhu-In
        // text so input in progress survives.
        TitleEditTextHelper.setTitleToDefault(this, isSearchPoi);

        if (mIsInSearchModeBeforeRotate) {
            TitleEditTextHelper.setTitle(this, mZhuInTitleInputForRotate);
        }
    }

    public void updateInputSwitchButton() {

    }

    @Override
    public void setListener() {

        setEditTextListener();

        // Opens the city filter screen. Its result comes back through onActivityResult with
        // request code 999.
        mCitySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForGetCityFilterResult();
            }
        });

        // The adapters are created here. getSuggetAdapter and getZhuInAdapter cast them back, so
        // they work only after setListener has run.
        mSuggestWordGridView.setAdapter(new SuggestWordAdapter(this, mSuggestWordGridView));
        mSuggestWordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onQuickPinGridViewItemClick(position);
            }
        });

        mZhuInGridView.setAdapter(new SuggestZhuInAdapter(this, mZhuInGridView));
        mZhuInGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap whose position plus the adapter's start offset falls outside
                // mZhuInSearchResultList is logged and ignored.
                try {
                    onZhuInGridViewItemClick(view, position);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        mBtnZhuInSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZhuInSearchButtonClick();
            }
        });

    }

    void setEditTextListener() {

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.clearFocus();
            }
        });

        // Enter hides the system keyboard and is consumed so the box gets no newline. Key down and
        // key up both count, since the action is not checked.
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Utility.hideSystemKeyboard(UiInfoPoiSearch.this, mEditText.getWindowToken());
                    handle = true;
                }

                return handle;
            }
        });

        // Returning false from onEditTextTouch lets the EditText still handle the touch, for
        // example to place the cursor.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(event);
            }
        });

    }

    boolean onEditTextTouch(MotionEvent event) {
        // Reports whether the touch hit the box's clear control. The text-clearing steps below run
        // only in that case.
        boolean isPressedClearBtn = KEditText.clearTextIfOnTouchClearFunction(mEditText, event);
        boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(this);

        // Clearing resets the title, text, address keyboard layout and suggestions together, so no
        // stale suggestion stays clickable.
        if (isPressedClearBtn) {
            TitleEditTextHelper.setTitleToDefault(this, isSearchPoi);
            clearEditorText();
            switchToDefaultIfAddressAndNotSystemKeyboardOnClearText(isSystemKeyboard);

            getSuggetAdapter().clear();
        }

        // On every touch, shows exactly one keyboard, the system one or the custom one, according
        // to the current setting.
        if (isSystemKeyboard) {
            mKeyboardView.setVisibility(View.INVISIBLE);
        } else {
            Utility.hideSystemKeyboard(this, mEditText.getWindowToken());
            mKeyboardView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    void switchToDefaultIfAddressAndNotSystemKeyboardOnClearText(boolean isSystemKeyboard) {
        // Only address searches typed on the custom keyboard go back to the address quick layout.
        if (!isSearchPoi && !isSystemKeyboard) {
            mKeyboardView.switchToAddressQuickMethod();
        }
    }

    void clearEditorText() {
        mEditText.getEditableText().clear();
    }

    /**
     * Handles the search button. Empty text shows an error on the box. Otherwise the engine is
     * queried directly and the result decides which screen opens.
     */
    void onZhuInSearchButtonClick() {

        String searchText = getEditTextString();

        if (searchText.isEmpty()) {
            mEditText.setError(getString(R.string.no_search_list_result));
        } else {
            ArrayList<NDB_RESULT> resultList = getSearchResultDirectly(searchText);

            // True when the text has no digit, so it names a road rather than a lane or number.
            boolean notSearchAddrNumber = isAddressSearch(searchText) ? false
                    : true;
            // Routing: an address with no digit and exactly one result asks road versus
            // lane/number. A POI with exactly one result whose group_count > 0 opens its group
            // screen. Anything else, including a null list, goes to the result list. For example,
            // "Main Rd" with one hit opens the dialog, while "Main Rd 5" contains a digit and goes
            // to the list.
            boolean notGroup = (resultList != null && resultList.size() == 1) ? true
                    : false;
            boolean isPoiBrand = (resultList != null && !resultList.isEmpty() && resultList.get(0).group_count > 0) ? true
                    : false;

            if (!isSearchPoi && notSearchAddrNumber && notGroup) {
                selectAddressSearchDialog(resultList, searchText);
            } else if (isSearchPoi && notGroup && isPoiBrand) {
                int groupIdx = resultList.get(0).group_idx;
                int groupCount = resultList.get(0).group_count;
                String groupName = resultList.get(0).name1;
                Intent intent = UIInfoSearchByGroupId.getIntentAndType(this,
                        groupName, groupIdx, groupCount, searchText);
                startActivity(intent);
            } else {
                startActivitySearchList(searchText, getEditTextString(),
                        resultList);
            }

        }
    }

    /**
     * POI text uses the POI search. Address text uses the fuzzy search when
     * DebugHelper.IS_USE_FUZZY_SEARCH is set and the plain address search otherwise. Each call is
     * scoped by the saved city index.
     */
    ArrayList<NDB_RESULT> getSearchResultDirectly(String searchText) {

        int cityIndex = SettingsManager.CityFilter.getCityIndex(this);

        return isSearchPoi ? SearchEngine.getPoiSearchResult(searchText,
                cityIndex) : (DebugHelper.IS_USE_FUZZY_SEARCH) ? SearchEngine
                .getAddressSearchFuzzyResult(searchText, cityIndex)
                : SearchEngine.getAddressSearchResult(searchText, cityIndex);
    }

    /**
     * Does nothing before the first quick-pin query has produced a result. The position selects a
     * group name and its result list from mQucikPinSearchResult.
     */
    void onQuickPinGridViewItemClick(int position) {
        if (mQucikPinSearchResult != null) {

            String name1 = mQucikPinSearchResult.getGroupNameByIndex(position);
            ArrayList<NDB_RESULT> results = mQucikPinSearchResult
                    .getGroupListByIndex(position);

            boolean isMoreFunction = getSuggetAdapter().isMoreFunctionKey(
                    position);
            // A group holds several results. Groups go to the list screen and single results go
            // straight to their detail screen.
            boolean isGroup = results.size() > 1;

            // A single, non-"more" result that came from fuzzy matching (fuzzy_mode == 1) is
            // reported to the tracking server before it opens.
            if (!isMoreFunction && !isGroup
                    && results.get(0).fuzzy_mode == 1) {
                DebugHelper.debugLog(DEBUG, "fuzzy result",
                        "fuzzy search result");
                uploadSearchStringWhileFuzzyResult(results.get(0));
            }

            // A single address result whose name has no digit first asks whether to open the road
            // itself or search its lanes and numbers.
            if (!isSearchPoi && !isAddressSearch(name1) && !isGroup
                    && !isMoreFunction) {
                selectAddressSearchDialog(results, name1);
            } else {
                if (isMoreFunction) {
                    startActivityMoreReslut(position);
                } else {
                    if (isGroup) {
                        startActivitySearchList(name1, getEditTextString(), results);
                    } else {
                        startActivtySingleItem(results, name1);
                    }
                }
            }
        }
    }

    void uploadSearchStringWhileFuzzyResult(NDB_RESULT ndbResult) {
        // Reports nothing when the result or either name is null. Otherwise the uploaded string is
        // the city/town text followed by name1 and name2.
        if(ndbResult == null || ndbResult.name1 == null || ndbResult.name2== null)
            return;

        String strUploadString = getFullSelectedCityTown() + ndbResult.name1
                + ndbResult.name2;
        NavikingTracking.ServerAgent.uploadInvaildAddr(this, strUploadString,
                true);
    }

    /**
     * Expects a non-empty list, since the title uses the first result's name1. Choosing index 0
     * opens the road and index 1 opens the lane/number search. Any other index does nothing.
     */
    void selectAddressSearchDialog(ArrayList<NDB_RESULT> ndb_results,
                                   final String name1) {
        int itemsResID = R.array.address_lane_number_item;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder = builder.setTitle(String.format("查詢  %s",
                ndb_results.get(0).name1));
        builder.setItems(itemsResID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case ADDRESS_ROAD:
                        startActivtySingleItem(ndb_results, name1);
                        break;
                    case ADDRESS_LANE_NUMBER:
                        startActivityforAddressNumber(ndb_results);
                        break;
                    default:
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Tests each character on its own against [0-9]* and returns true at the first ASCII digit.
     * For example, "Lane 12" returns true at '1'. An empty string returns false because the loop
     * never runs, and a null name throws.
     */
    public static boolean isAddressSearch(String name1) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = null;
        boolean result = false;

        for (int i = 0; i < name1.length(); i++) {
            isNum = pattern.matcher(name1.subSequence(i, i + 1));
            if (isNum.matches()) {
                result = true;

                break;
            }
        }

        return result;
    }

    void startActivityMoreReslut(int position) {
        String title = getString(R.string.more);

        // Takes the groups not already shown up to this position. The keys are passed in the
        // LinkedHashMap's insertion order, so the list screen keeps the engine's order.
        LinkedHashMap<String, ArrayList<NDB_RESULT>> resultForNext = mQucikPinSearchResult
                .getGroupByResultByRemoveDisplayedItem(position);
        String[] keyArrays = ListDbConverter.convertSetToArray(resultForNext
                .keySet());

        // The current box text goes to the list screen for highlighting.
        String hightLightText = getEditTextString();

        Intent intent = UiInfoPoiSearchList.getIntent(this, title,
                hightLightText, keyArrays, resultForNext, isSearchPoi,
                getFullSelectedCityTown());

        startActivity(intent);
    }

    /**
     * Opens the first result. Any exception, an empty list included, is printed and no screen
     * opens.
     */
    void startActivtySingleItem(ArrayList<NDB_RESULT> results,
                                final String name1) {
        try {
            NDB_RESULT ndbResult = results.get(0);

            if (isSearchPoi) {
                startActivityForSinglePoi(this, ndbResult, name1);
            } else {
                startActivityForSingleAddress(this, ndbResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onZhuInGridViewItemClick(View view, int position) throws ArrayIndexOutOfBoundsException {

        // The adapter's start position offsets the tapped cell. With a start of 12, tapping cell 3
        // inserts item 15.
        int mStartPosition = ((SuggestZhuInAdapter)mZhuInGridView.getAdapter()).getStartPosititon();
        String str = mZhuInSearchResultList.get(position + mStartPosition).toString();

        int selectedStart = mEditText.getSelectionStart();
        // Inserting at the cursor fires the Zhu-In watcher, which then looks up candidates for the
        // new text.
        mEditText.getEditableText().insert(selectedStart, str);

        boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(UiInfoPoiSearch.this);
        // With the custom keyboard the pending Zhu-In string in the title is now committed, so the
        // title is cleared.
        if (!isSystemKeyboard) {
            TitleEditTextHelper.clear(this);
        }
    }

    /**
     * Toggles between the two custom input methods. Zhu-In becomes group 303 and the quick-pin
     * type is saved; otherwise the result is group 304 and the Zhu-In type is saved.
     */
    void onInputMethodSwitch() {
        // The text is cleared before the watchers are swapped, so this clear reaches the outgoing
        // method's watcher.
        mEditText.getText().clear();

        boolean isQuickPin = false;

        if (mImeInputHelper.isZhuInInputMethod()) {
            mImeInputHelper.mCurrentInputMethod = 303;
            isQuickPin = true;
        } else {
            mImeInputHelper.mCurrentInputMethod = 304;
            isQuickPin = false;
        }

        if (isQuickPin) {
            SettingEngine.KeyboardImeTypeSetting
                    .setKeyboardImeType(this,
                            SettingEngine.KeyboardImeTypeSetting.KEYBOARD_QUICK_PIN);
        } else {
            SettingEngine.KeyboardImeTypeSetting
                    .setKeyboardImeType(this,
                            SettingEngine.KeyboardImeTypeSetting.KEYBOARD_ZHU_IN);
        }

        // Then rewires the watcher, keyboard listener, title and active group for the new method,
        // in that order.
        updateInputSwitchButton();
        resetEditTextListener();

        initCustomKeyboard();
        TitleEditTextHelper.setTitleToDefault(this, isSearchPoi);

        setActiveGroup(mImeInputHelper.mCurrentInputMethod);

    }

    /**
     * Parses the installed map version as an integer. A version below SUPPORT_ZHUIN_MAP_VERSION,
     * or one that is missing or not numeric and so throws, gives false.
     */
    public static boolean checkDbVersionForSupportZhunInInput(Context context) {
        boolean bResult = false;
        try {
            String mapVersion = ClientUpdateHelper.getMapVersion(context);
            bResult = Integer.valueOf(mapVersion) >= SUPPORT_ZHUIN_MAP_VERSION ? true
                    : false;
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }

        return bResult;
    }

    /**
     * Returns the box text as the search engine should see it, with displayed underscores turned
     * back into spaces.
     */
    String getEditTextString() {
        String result = mEditText.getEditableText().toString();
        return replaceTextForSearch(result);
    }

    String replaceTextForSearch(String source) {
        String result = source;

        try {
            // A null source throws NullPointerException, which is caught, and the original value
            // is returned as is.
            result = source.replace('_', ' ');

        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    void resetEditTextListener() {
        // Removes the other method's watcher before adding this method's watcher, so the two
        // watchers never run together.
        if (mImeInputHelper.isZhuInInputMethod()) {
            mEditText.removeTextChangedListener(mEditTextQuickPinWatcherListner);
            mEditText.addTextChangedListener(mEditTextZhuInWatcherListner);
        } else {
            mEditText.removeTextChangedListener(mEditTextZhuInWatcherListner);
            mEditText.addTextChangedListener(mEditTextQuickPinWatcherListner);
        }
    }

    TextWatcher mEditTextZhuInWatcherListner = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(final Editable searchEditable) {

            // Runs on every edit, before any search.
            KEditText.setCanclableOnAfterTextChanged(UiInfoPoiSearch.this, mEditText);

            // Unlike the quick-pin watcher, this passes the raw text, underscores included, to the
            // candidate query.
            String searchText = searchEditable.toString();

            // The first edit after rotation only redraws the restored candidate list. Clearing the
            // flag makes later edits search again.
            if (mIsInSearchModeBeforeRotate) {
                mIsInSearchModeBeforeRotate = false;
				SuggestZhuInAdapter zhuInAdapter = (SuggestZhuInAdapter)mZhuInGridView.getAdapter();
				zhuInAdapter.notifyDataSetChanged(mZhuInSearchResultList, true);
            } else {
                searchTextForZhuInChange(searchText);
            }

        }

    };

    void searchTextForZhuInChange(String searchText) {
        // The search button is enabled only while the box holds text.
        updateZhunInSearchButtonStatus(!getEditTextString().isEmpty());

        // Runs synchronously on each edit, without the debounce used for key presses.
        queryZhunInCandidateSearchResult(searchText);

        SuggestZhuInAdapter zhuInAdapter = ((SuggestZhuInAdapter)mZhuInGridView.getAdapter());
        zhuInAdapter.notifyDataSetChanged(mZhuInSearchResultList, true);
    }

    TextWatcher mEditTextQuickPinWatcherListner = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(final Editable searchEditable) {

            KEditText.setCanclableOnAfterTextChanged(UiInfoPoiSearch.this, mEditText);

            String searchText = searchEditable.toString();
            // Converts underscores back to spaces before searching.
            searchText = replaceTextForSearch(searchText);

            // The first edit after rotation only redraws the restored suggestions and clears the
            // flag.
            if (mIsInSearchModeBeforeRotate) {
                mIsInSearchModeBeforeRotate = false;
                updateQuickPinSuggestAdapterAndErrorText();

            } else {
                searchTextOnDelayed(searchText);
            }
        }

        // Debounces quick-pin queries. The pending query is cancelled and a new one posted with 0
        // ms or 1000 ms delay. With the delay on, typing three characters within a second runs
        // only the last query.
        void searchTextOnDelayed(final String searchText) {
            mImeInputHelper.setLastInputTime();

            long delayMillis = 0;
            if (mDelaySearchHelper.bUsingDelaySearch) {
                delayMillis = 1000;
            }

            mEditText.removeCallbacks(mQuickSearchRunnable);
            mQuickSearchRunnable = getSearchRunnable(searchText);
            // Even with 0 ms delay the query is posted, so it runs after the current text change
            // has finished.
            mEditText.postDelayed(mQuickSearchRunnable, delayMillis);
        }

    };

    void startActivitySearchList(String title, String hightLightText, ArrayList<NDB_RESULT> datas) {
        // The current box text is passed on for highlighting, along with the city/town text.
        Intent intent = UiInfoPoiSearchList.getIntent(this, title, hightLightText, datas, isSearchPoi, getFullSelectedCityTown());
        startActivity(intent);
    }

    void startActivityforAddressNumber(ArrayList<NDB_RESULT> results) {
        // Expects a non-empty list and opens the lane/number search for the first result's name
        // and admin2_idx.
        Intent intent = UiInfoAddressLaneAndNumberSearch.getIntent(this, results.get(0).name1, results.get(0).admin2_idx);
        startActivity(intent);
    }

    /**
     * The context must be an Activity, because it is cast to one to build and start the intent.
     */
    public static void startActivityforAddressNumber(Context ctx, NDB_RESULT ndb_result) {
        Intent intent = UiInfoAddressLaneAndNumberSearch.getIntent((Activity) ctx, ndb_result.name1, ndb_result.admin2_idx);
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * A result with group_count > 0 opens the group screen, with name1 as the searched text. Any
     * other result opens the POI info screen.
     */
    static void startActivityForSinglePoi(BaseActivity activity,
                                          NDB_RESULT ndbResult, String name1) {
        boolean isPoiBrand = (ndbResult.group_count > 0) ? true : false;

        if (isPoiBrand) {
            int groupIdx = ndbResult.group_idx;
            int groupCount = ndbResult.group_count;

            String groupName = ndbResult.name1;

            Intent intent = UIInfoSearchByGroupId.getIntentAndType(activity,
                    groupName, groupIdx, groupCount, name1);
            activity.startActivity(intent);

        } else {

            Intent intent = BaseNaviActivity.IntentAgent.getIntentByAddressAndRegion(
                            activity, UIInfoPOIInfo.class, ndbResult, "", "", 0);

            activity.startActivity(intent);
        }

    }

    /**
     * Opens the address info screen with the search-address icon attached to the intent.
     */
    public static void startActivityForSingleAddress(BaseActivity activity,
                                                     NDB_RESULT ndbResult) {
        Intent intent = BaseNaviActivity.IntentAgent
                .getIntentByResultAndType(activity, UIInfoAddressInfo.class, ndbResult);

        Bitmap iconBitmap = getSearchAddressIcon(activity);
        IntentHelper.appendIconBitmap(intent, iconBitmap);

        activity.startActivity(intent);
    }

    static Bitmap getSearchAddressIcon(Activity activity) {

        Bitmap iconBitmap = null;

        // A decode that runs out of memory is logged, and null is returned and attached as the
        // icon.
        try {
            iconBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.icon_search_address);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return iconBitmap;
    }

    public SuggestWordAdapter getSuggetAdapter() {
        return (SuggestWordAdapter) mSuggestWordGridView.getAdapter();
    }

    public SuggestZhuInAdapter getZhuInAdapter() {
        return (SuggestZhuInAdapter) mZhuInGridView.getAdapter();
    }

    /**
     * Hands the whole activity to the next instance after a configuration change.
     * checkLastHasSearchMoreIfRotate then reads its fields.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this;
    }

    private void checkLastHasSearchMoreIfRotate() {
        if (getLastCustomNonConfigurationInstance() != null) {
            try {
                // The flag is set last, so it becomes true only if every copy before it succeeded.
                // A ClassCastException leaves a fresh start.
                UiInfoPoiSearch uiInfoPoiSearch = (UiInfoPoiSearch) getLastCustomNonConfigurationInstance();

                mQucikPinSearchResult = uiInfoPoiSearch.mQucikPinSearchResult;
                mZhuInSearchResultList = uiInfoPoiSearch.mZhuInSearchResultList;
                mZhuInTitleInputForRotate = TitleEditTextHelper.getTitle(uiInfoPoiSearch);
                isSearchPoi = uiInfoPoiSearch.isSearchPoi;

                // Copies the search button's enabled state so the restored text keeps a matching
                // button.
                updateZhunInSearchButtonStatus(uiInfoPoiSearch.mBtnZhuInSearch.isEnabled());
                mImeInputHelper.mCurrentInputMethod = uiInfoPoiSearch.mImeInputHelper.mCurrentInputMethod;
                mKeyboardInputMethodTypeForRoate = uiInfoPoiSearch.mKeyboardView.getCurrentInputMethod();
                mIsInSearchModeBeforeRotate = true;

            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enabled buttons get white text and disabled ones get keyboard_disable_color, so the state is
     * visible.
     */
    void updateZhunInSearchButtonStatus(boolean bEnable) {
        mBtnZhuInSearch.setEnabled(bEnable);

        int color = getResources().getColor(R.color.keyboard_disable_color);
        if (bEnable) {
            color = Color.WHITE;
        }

        mBtnZhuInSearch.setTextColor(color);
    }


    public Runnable getSearchRunnable(final String searchText) {
        // Captures the text at post time, so a later keystroke cannot change what this runnable
        // searches.
        final String tmpSearchText = searchText;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                queryPoiSearchResults(tmpSearchText);
                updateQuickPinSuggestAdapterAndErrorText();
            }
        };

        return runnable;
    }

    /**
     * Chooses between the error text and the grid first, then refreshes the adapter with the
     * current text for highlighting.
     */
    void updateQuickPinSuggestAdapterAndErrorText() {
        showErrorTextIfSearchResultEmpty(mQucikPinSearchResult);
        getSuggetAdapter().notifyDataSetChanged(mQucikPinSearchResult, getEditTextString());
    }

    void showErrorTextIfSearchResultEmpty(SearchResult searchResult) {
        String searchText = getEditTextString();

        // An error shows only when the text is non-empty, a result exists, and its POI list is
        // null or empty. A null result or empty text shows the candidate grid instead.
        boolean showError = (!searchText.isEmpty() && searchResult != null
                && (searchResult.getPoiResultList() == null || searchResult
                .getPoiResultList().isEmpty()));

        if (showError) {
            String errorText = getString(R.string.edittet_search_no_data);

            setViewFlipperShowingChild(mTextViewForHint);
            mTextViewForHint.setText(errorText);
        } else {

            showCandicateView();
        }

    }

    void showCandicateView() {
        // Shows whichever grid belongs to the current input method.
        if (mImeInputHelper.isZhuInInputMethod()) {
            setViewFlipperShowingChild(mZhuInGridView);
        } else {
            setViewFlipperShowingChild(mSuggestWordGridView);
        }
    }

    void showErrorTextIfSearchResultEmpty() {

        // When both the box and the pending Zhu-In title are empty, the view is left as it is.
        boolean bDisableButton = getEditTextString().isEmpty()
                && TitleEditTextHelper.getTitle(this).isEmpty();

        if (!bDisableButton) {
            // A null list counts as not yet searched and shows the grid. Only an empty list shows
            // the no-data text.
            boolean showError = (mZhuInSearchResultList != null && mZhuInSearchResultList
                    .isEmpty());

            if (showError) {
                String errorText = getString(R.string.edittet_zhuin_search_no_data);

                setViewFlipperShowingChild(mTextViewForHint);
                mTextViewForHint.setText(errorText);
            } else {

                showCandicateView();
            }
        }

    }

    /** Query POI / Address Search. */
    void queryPoiSearchResults(String searchText) {

        // Null text keeps the previous result. mLastSearchText is stored so a city filter change
        // can rerun this query.
        if (searchText != null) {
            mImeInputHelper.mLastSearchText = searchText;
            int cityFilterIndex = getCityFilterIndex();

            long beginTime = Utility.getCurrentTimeMillis();

            ArrayList<NDB_RESULT> rawSearchResults = SearchEngine.getRawDataForSearchKeyword(searchText, cityFilterIndex, isSearchPoi);

            // Times the engine call. If it took 500 ms or more, DelaySearchHelper turns on the
            // 1000 ms debounce for later queries.
            mDelaySearchHelper.checkNeedDelaySearch(beginTime, mDelaySearchHelper.bUsingDelaySearch);

            mQucikPinSearchResult = new SearchResult(searchText, rawSearchResults, cityFilterIndex, isSearchPoi);
        }
    }

    /**
     * Keeps results whose name1_len plus name2_len equals the search text length. For "abcd" (4),
     * a 3+1 result stays and a 2+1 result is dropped.
     */
    ArrayList<NDB_RESULT> getfilterFuzzyResult(
            ArrayList<NDB_RESULT> rawSearchResults, String searchText) {
        int searchTextLength = searchText.length();
        ArrayList<NDB_RESULT> filterSearchResults = new ArrayList<NDB_RESULT>();

        for (int i = 0; i < rawSearchResults.size(); i++) {
            int name1_len = rawSearchResults.get(i).name1_len;
            if (searchTextLength == (name1_len + rawSearchResults.get(i).name2_len)) {
                filterSearchResults.add(rawSearchResults.get(i));
            }
        }

        return filterSearchResults;
    }

    void queryZhuInSearchResult(String searchText) {
        if (searchText != null) {
            // Looks up Zhu-In results for the pending Zhu-In string. Null input keeps the previous
            // list.
            mZhuInSearchResultList = SearchEngine.Ime.getZhuInResults(searchText);
        }
    }

    void queryZhunInCandidateSearchResult(String searchText) {
        if (searchText != null) {
            int cityFilterIndex = getCityFilterIndex();
            // Candidates for text already in the box come from the POI or address candidate
            // lookup, scoped by the city filter.
            if (isSearchPoi) {
                mZhuInSearchResultList = SearchEngine.Ime.getCandidateResults(searchText, cityFilterIndex);
            } else {
                mZhuInSearchResultList = SearchEngine.Ime.getZhunInCadidateOfAddressResult(searchText, cityFilterIndex);
            }
        }
    }

    public int getCityFilterIndex() {
        return  SettingsManager.CityFilter.getCityIndex(this);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // A missing "search_is_poi" extra reads as false, which means address search.
        isSearchPoi = bundle.getBoolean("search_is_poi");
    }

    void initSystemOrCustomKeyboard() {
        boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(this);
        // Focus is requested first so the keyboard chosen below attaches to the box.
        mEditText.requestFocus();

        // The system keyboard always uses group 304, the Zhu-In grid with the search button, and
        // the custom keyboard is hidden.
        if (isSystemKeyboard) {
            mImeInputHelper.mCurrentInputMethod = 304;
            setActiveGroup(304);
            Utility.showSystemSoftKeyboard(this, mEditText);
            mKeyboardView.setVisibility(View.INVISIBLE);

        } else {
            // With the custom keyboard, the system one is kept hidden, this method's key listener
            // is wired, and the POI or address layout is chosen.
            Utility.hiddenSystemKeyboardWhileOnRequestFocus(this);
            initCustomKeyboard();
            setupCustomKeyboardPoiOrAddress();
        }

    }

    private void setupCustomKeyboardPoiOrAddress() {

        // Skipped after rotation so the restored keyboard layout is not replaced by the default.
        if (!mIsInSearchModeBeforeRotate) {
            if (isSearchPoi) {
                mKeyboardView.switchToDefaultInputMethod();
            } else {
                mKeyboardView.switchToAddressQuickMethod();
            }

        }

    }

    void initCustomKeyboard() {
        // Picks the key listener for the current input method. The two listeners treat letter keys
        // differently.
        if (mImeInputHelper.isZhuInInputMethod()) {
            mKeyboardView.setKeyboardPressedListener(mZhuInListenerForKeyboard);
        } else {
            mKeyboardView.setKeyboardPressedListener(mQuickPinListenerForKeyboard);
        }
    }

    KeyboardPressListener mQuickPinListenerForKeyboard = new KeyboardPressListener() {

        // Quick-pin keys go straight into the box, and the watcher then runs the debounced search.
        @Override
        public void OnInputDone(CharSequence str) {
            QuickPinKeyboard.appendCharOEditText(mEditText, str);
        }

        @Override
        public void OnDeleteLastChar() {
            QuickPinKeyboard.pressBackspaceOnEditText(mEditText);
        }

        @Override
        public void OnPressSpace() {
            QuickPinKeyboard.appendCharOEditText(mEditText, " ");
        }

        @Override
        public void OnSetDefaultActivityTitle() {
            TitleEditTextHelper.setTitleToDefault(UiInfoPoiSearch.this, true);
        }

        @Override
        public void OnPressInputSwitchMethod() {
            // Switching input method needs a map version that supports Zhu-In. Otherwise a toast
            // asks the user to update.
            if (checkDbVersionForSupportZhunInInput(UiInfoPoiSearch.this)) {
                onInputMethodSwitch();
            } else {
                showHintForNeedToUpdateMapVer();
            }

        }

    };

    /**
     * The searchApi values that queryZhuInSearch picks and getZhunInSearchRunnable checks.
     */
    int ZHUIN_SEARCH = 0;
    int CANDIDATE_FOR_SEARCH = 1;

    KeyboardPressListener mZhuInListenerForKeyboard = new KeyboardPressListener() {

        @Override
        public void OnInputDone(CharSequence str) {

            // Number, symbol and English layouts type straight into the box. Other keys build the
            // pending Zhu-In string in the title.
            boolean isNumberKeyboard = mKeyboardView
                    .isCurrentKeyboardLayoutEqualNumber();
            boolean isSymbolOrEnglish = mKeyboardView
                    .isCurrentKeyboardLayoutEqualSymbolOrEnglish();

            if (isNumberKeyboard || isSymbolOrEnglish) {
                QuickPinKeyboard.appendCharOEditText(mEditText, str);

            } else {
                boolean isSystemKeyboard = SettingsManager.SearchIMEInput.getIsSystemIME(UiInfoPoiSearch.this);
                TitleEditTextHelper.append(UiInfoPoiSearch.this, str, isSearchPoi, isSystemKeyboard);

                String strZhuIn = TitleEditTextHelper.getTitle(UiInfoPoiSearch.this);

                queryZhuInSearch(strZhuIn);
            }

        }

        // The title is set before the delayed query and again when it runs, so the pending string
        // shows even when the query waits.
        void queryZhuInSearch(String strZhuIn) {
            int searchApi;
            String searchText = strZhuIn;

            TitleEditTextHelper.setTitle(UiInfoPoiSearch.this, strZhuIn);

            // Empty Zhu-In input: look up candidates for the text already typed
            if (strZhuIn.length() == 0 && getEditTextString() != null) {
                searchText = getEditTextString();
                searchApi = CANDIDATE_FOR_SEARCH;
                searchZhuInTextByDelayed(strZhuIn, searchText, searchApi);
            } else {
                searchApi = ZHUIN_SEARCH;
                searchZhuInTextByDelayed(strZhuIn, searchText, searchApi);
            }

        }

        // Uses the same 1000 ms debounce rule as quick-pin, but posts on the keyboard view with
        // its own pending runnable.
        void searchZhuInTextByDelayed(String inputZhuIn, String searchText,
                                      int searchApi) {
            int delayMillis = 0;
            if (mDelaySearchHelper.bUsingDelaySearch) {
                delayMillis = 1000;
            }

            mImeInputHelper.setLastInputTime();

            mKeyboardView.removeCallbacks(mZhunInSearchRunnable);
            mZhunInSearchRunnable = getZhunInSearchRunnable(inputZhuIn,
                    searchText, searchApi);
            mKeyboardView.postDelayed(mZhunInSearchRunnable, delayMillis);

        }

        @Override
        public void OnDeleteLastChar() {
            // Backspace edits the box when there is no pending Zhu-In string. Otherwise it removes
            // the last pending character and queries again.
            String strZhuIn = TitleEditTextHelper.getTitle(UiInfoPoiSearch.this);
            boolean isDefaultTitle = TitleEditTextHelper.isDefaultTitle(UiInfoPoiSearch.this, isSearchPoi);

            if (isDefaultTitle || strZhuIn.isEmpty()) {
                QuickPinKeyboard.pressBackspaceOnEditText(mEditText);
            } else {
                TitleEditTextHelper.back(UiInfoPoiSearch.this);
                strZhuIn = TitleEditTextHelper.getTitle(UiInfoPoiSearch.this);

                // When this empties the pending string, queryZhuInSearch switches to a candidate
                // lookup for the box text.
                queryZhuInSearch(strZhuIn);

            }

        }

        @Override
        public void OnPressSpace() {
            QuickPinKeyboard.appendCharOEditText(mEditText, " ");
        }

        @Override
        public void OnSetDefaultActivityTitle() {
            TitleEditTextHelper.setTitleToDefault(UiInfoPoiSearch.this, true);
        }

        @Override
        public void OnPressInputSwitchMethod() {
            if (checkDbVersionForSupportZhunInInput(UiInfoPoiSearch.this)) {
                onInputMethodSwitch();
            } else {
                showHintForNeedToUpdateMapVer();
            }

        }

    };

    private void showHintForNeedToUpdateMapVer() {
        Utility.showToast(this, R.string.search_poi_need_to_update_map_version);
    }

    public Runnable getZhunInSearchRunnable(String inputZhuIn,
                                            final String searchText, final int searchApi) {
        // Captures the arguments so later key presses cannot change this run.
        final String tmpSearchText = searchText;
        final String tmpInputZhuIn = inputZhuIn;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Any searchApi other than the two constants skips the query and only refreshes
                // the view.
                if (searchApi == ZHUIN_SEARCH) {
                    queryZhuInSearchResult(tmpSearchText);
                } else if (searchApi == CANDIDATE_FOR_SEARCH) {
                    queryZhunInCandidateSearchResult(tmpSearchText);
                }

                TitleEditTextHelper.setTitle(UiInfoPoiSearch.this, tmpInputZhuIn);

                // Shows the Zhu-In grid first. The check that follows may swap in the no-data text
                // before the adapter is refreshed.
                setViewFlipperShowingChild(mZhuInGridView);
                showErrorTextIfSearchResultEmpty();

                ((SuggestZhuInAdapter) mZhuInGridView.getAdapter())
                        .notifyDataSetChanged(mZhuInSearchResultList, true);
            }
        };

        return runnable;
    }

    public void startActivityForGetCityFilterResult() {
        Intent intent = new Intent(UiInfoPoiSearch.this,
                UICityFilterActivity.class);
        // Request code 999 is matched in onActivityResult.
        startActivityForResultWithDefaultParams(intent,
                999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 999:
                // Results other than RESULT_OK leave the filter unchanged. On success the extras
                // must be present, since they are read without a null check.
                if (resultCode == Activity.RESULT_OK) {

                    CitusCitySelectedHelper.release();

                    Bundle bundle = data.getExtras();
                    String selectedCityName = bundle
                            .getString("ResultName");
                    int selectedCityIdx = bundle
                            .getInt("ResultCityIdx");
                    // Stored before updateFullCityTownName, which builds the upload text from it.
                    // A missing "CityName" extra becomes "".
                    mCityName = bundle.getString(
                            "CityName", "");
                    setSelectCityFilterResult(selectedCityName, selectedCityIdx);

                    // Saves the filter, renames the button, then reruns the current search so the
                    // results match the new city.
                    updateByChangeCityFilter(selectedCityName, selectedCityIdx);
                    updateFullCityTownName();

                }
                break;

            default:
                break;
        }
    }

    private void setSelectCityFilterResult(String slecetedFilterCityName,
                                           int selectedFilteCityIndex) {
        SettingsManager.CityFilter.setCityFilter(this, slecetedFilterCityName, selectedFilteCityIndex);
    }

    void updateByChangeCityFilter(String slecetedFilterCityName,
                                  int selectedFilteCityIndex) {
        changeCityFilterMenuName(slecetedFilterCityName);

        // Quick-pin reruns the last searched text. Zhu-In looks up candidates for the current box
        // text.
        if(!mImeInputHelper.isZhuInInputMethod()) {
            queryPoiSearchResults(mImeInputHelper.mLastSearchText);
            updateQuickPinSuggestAdapterAndErrorText();
        } else {
            searchTextForZhuInChange(getEditTextString());
        }
    }

    public void changeCityFilterMenuName(String cityFilterName) {

        mCitySwitch.setText(cityFilterName);
    }

    /**
     * Builds the city/town text and saves it. getFullSelectedCityTown returns it, and it is used
     * for uploads and list screens.
     */
    private void updateFullCityTownName() {

        String cityTown = "";

        String uploadName = mCityName + cityTown;
        if (cityTown.equals(getString(R.string.all_city_town))
                || mCityName.equals(cityTown)) {
            uploadName = cityTown;
        }

        SettingsManager.CityFilter.setUploadInvaildString(this, uploadName);
    }

    public String getFullSelectedCityTown() {
        return SettingsManager.CityFilter.getUploadInvaildString(this);
    }

    /**
     * Landscape is the default count, replaced by the portrait count when isPortrait() is true.
     */
    public int getSuggetMaxItemCountByOriation() {
        int count = SuggestWordAdapter.SuggetWordCounter.LAND_TOTAL_COUNT;
        if (isPortrait()) {
            count = SuggestWordAdapter.SuggetWordCounter.PORT_TOTAL_COUNT;
        }

        return count;
    }

    public int getZhuInMaxItemCountByOriation() {

        int count = SuggestZhuInAdapter.SuggetZhuInCounter.LAND_TOTAL_COUNT;
        if (isPortrait()) {
            count = SuggestZhuInAdapter.SuggetZhuInCounter.PORT_TOTAL_COUNT;
        }

        return count;
    }

    public static Intent getIntetnForSearchPoi(Activity activity) {
        boolean isSearchPoi = true;

        return getIntent(activity, isSearchPoi);
    }

    public static Intent getIntetnForSearchAddress(Activity activity) {
        boolean isSearchPoi = false;

        return getIntent(activity, isSearchPoi);
    }

    /**
     * The first search of each kind opens the demo screen with FLAG_ACTIVITY_NO_HISTORY so it
     * stays off the back stack. Later searches open this activity. Both carry the "search_is_poi"
     * extra.
     */
    public static Intent getIntent(Activity activity, boolean isSearchPoi) {

        boolean isFirstTimeUse = SettingsManager.getIsFirstTimeUseTotalSearch(activity, isSearchPoi);
        Intent intent = null;

        if (isFirstTimeUse) {
            intent = new Intent(activity, UIInfoSearchDemo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            intent.putExtra("search_is_poi", isSearchPoi);
        } else {
            intent = new Intent(activity, UiInfoPoiSearch.class);
            intent.putExtra("search_is_poi", isSearchPoi);
        }

        return intent;
    }

    /**
     * Switches the query debounce on or off from the time taken by the last quick-pin query.
     */
    static class DelaySearchHelper {
        boolean bUsingDelaySearch = true;
        boolean hasCheck = false;

        public static int CHECK_DELAY_VALUE = 500;

        public DelaySearchHelper() {
            // The constructor overrides the field initializer, so each helper starts with the
            // delay off.
            bUsingDelaySearch = false;
            hasCheck = false;
        }

        void checkNeedDelaySearch(long beginTime, boolean needDelaySearch) {
            hasCheck = true;

            long diffTime = Utility.getCurrentTimeMillis() - beginTime;
            DebugHelper.debugLog(TAG, "checkNeedDelaySearch:" + diffTime);
            // Recomputed after every quick-pin query. A 620 ms query turns the delay on, and a
            // following 300 ms query turns it off again.
            bUsingDelaySearch = (diffTime >= CHECK_DELAY_VALUE);

        }
    }

    @Override
    public void setActiveGroup(int groupState) {
        // Also resets the keyboard layout (except after rotation) and the hint. Codes other than
        // 303 and 304 change only these two.
        setupCustomKeyboardPoiOrAddress();
        setupEditHintText();

        switch (groupState) {

            case 304:
                setViewFlipperShowingChild(mZhuInGridView);
                mBtnZhuInSearch.setVisibility(View.VISIBLE);
                break;

            case 303:
                setViewFlipperShowingChild(mSuggestWordGridView);
                mBtnZhuInSearch.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void setViewFlipperShowingChild(View view) {
        // The view must be a direct child of the flipper, because the flipper selects it by child
        // index.
        mViewFlipperSuggest.setDisplayedChild(mViewFlipperSuggest
                .indexOfChild(view));
    }

    private void setupEditHintText() {
        String text = getEditTextHint();
        mEditText.setHint(text);
    }

    public String getEditTextHint() {
        int result = 0;

        // Chooses one of four hints from POI or address combined with Zhu-In or quick-pin.
        if (isSearchPoi) {
            result = (mImeInputHelper.isZhuInInputMethod()) ? R.string.search_edittext_hint_for_zhunin_poi
                    : R.string.search_edittext_hint_for_quickpin_poi;
        } else {
            result = (mImeInputHelper.isZhuInInputMethod()) ? R.string.search_edittext_hint_for_zhunin_address
                    : R.string.search_edittext_hint_for_quickpin_address;
        }

        return getString(result);
    }

}
