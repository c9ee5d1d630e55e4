/*
 * Shows one reusable page for a single navigation hint, chosen by the "layout_id" extra. getBundle
 * passes that text to setHintInfoAndKey, which picks the title, icon, description, page-view name
 * and the preference key NAVI_HINT_KEY; this must happen before onCreate calls updateIconAndText.
 * updatePrefs loads the switch from that key, and the switch writes its state back to the same
 * key. When a hint key changes, onSharedPreferenceChanged forwards the new value to the matching
 * SettingEngine call.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsSwitchWidget;

public class UIPrefSettingNaviCommonPage extends BasePreferenceActivity {

	protected SettingsSwitchWidget mSwitchWidget;
	protected ImageView mImage;
	protected TextView mDescribe;
	protected TextView mWarningInfo;
	protected String mGAPageName;
	/**
	 * mIconId and mDescribeId stay 0 until setHintInfoAndKey matches a hint; 0 is not a valid
	 * resource id, so updateIconAndText needs a match first.
	 */
	protected int mIconId = 0;
	protected int mDescribeId = 0;
	/**
	 * Preference key of the current hint, shared by updatePrefs and the switch listener; it stays
	 * null until a hint matches.
	 */
	protected String NAVI_HINT_KEY;
	
	public static final boolean HIDE_SPEED_LIMIT_RULE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Relies on getBundle having run inside super.onCreate, since it reads the ids that
		// setHintInfoAndKey fills in.
		updateIconAndText();
	}

	@Override
	public void findViews() {
		mSwitchWidget = (SettingsSwitchWidget) findViewById(R.id.switch_navi_hint);
		mImage = (ImageView) findViewById(R.id.navi_hint_icon);
		mDescribe = (TextView) findViewById(R.id.navi_hint_desc);
		mWarningInfo = (TextView) findViewById(R.id.navi_hint_warning_info);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_navi_hint_common_page;
	}

	@Override
	public String getPageViewName() {
		return mGAPageName;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stop = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home returns to UIPrefSettingNaviHint with FLAG_ACTIVITY_CLEAR_TOP, closing pages
			// above it if it is already in the task; other items go to the superclass.
			Intent intent = new Intent(UIPrefSettingNaviCommonPage.this,
					UIPrefSettingNaviHint.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			stop = true;
			break;
		default:
			stop = super.onOptionsItemSelected(item);
			break;
		}
		return stop;
	}

	private void updateIconAndText() {
		mImage.setImageResource(mIconId);
		mDescribe.setText(getString(mDescribeId));
	}

	/**
	 * Decide what hint to show, and what title to show.
	 * 
	 * @param hintType
	 *            The hint to display.
	 */
	private void setHintInfoAndKey(String hintType) {
		// The warning is hidden first so that only the CCTV branch shows it. Matching is exact and
		// case-sensitive, and an unknown hintType leaves the ids, key, page name and title
		// unchanged. Only the TMC and CCTV branches retitle the switch.
		mWarningInfo.setVisibility(View.GONE);
		if (hintType.equals("TMCInfo")) {
			mSwitchWidget
					.setTitle(getString(R.string.remind_view_and_voice));
			mGAPageName = "路況即時通";
			mIconId = R.drawable.demo_tmc;
			mDescribeId = R.string.tv_tmc_info_explain;
			NAVI_HINT_KEY = "showTMCView";
			setTitle(getString(R.string.ui_name_tmc_info));
		} else if (hintType.equals("CCTV")) {
			mSwitchWidget
							.setTitle(getString(R.string.remind_view_and_voice));
			mGAPageName = "即時影像";
			mIconId = R.drawable.demo_cctv;
			mDescribeId = R.string.tv_cctv_info_explain;
			mWarningInfo.setVisibility(View.VISIBLE);
			NAVI_HINT_KEY = "showCCTVView";
			setTitle(getString(R.string.ui_name_cctv));
		} else if (hintType.equals("ComplexRoadSim")) {
			mGAPageName = "複雜路口擬真頁";
			mIconId = R.drawable.demo_jv;
			mDescribeId = R.string.tv_sim_explain;
			NAVI_HINT_KEY = "showComplexSimView";
			setTitle(getString(R.string.ui_name_road_simulator));
		} else if (hintType.equals("ComplexRoadZoomIn")) {
			mGAPageName = "路口放大指示";
			mIconId = R.drawable.demo_cross;
			mDescribeId = R.string.tv_zoon_in_explain;
			NAVI_HINT_KEY = "showComplexRoadView";
			setTitle(getString(R.string.ui_name_road_zoom_in));
		} else if (hintType.equals("RoadDirection")) {
			mGAPageName = "路口看板";
			mIconId = R.drawable.demo_exit;
			mDescribeId = R.string.tv_road_derection_explain;
			NAVI_HINT_KEY = "showRoadDirectionView";
			setTitle(getString(R.string.ui_name_destination_board));
		} else if (hintType.equals("MutilRoadDirection")) {
			mGAPageName = "多車道指引";
			mIconId = R.drawable.demo_lanes;
			mDescribeId = R.string.tv_multi_road_explain;
			NAVI_HINT_KEY = "showMultiRoadDirectionView";
			setTitle(getString(R.string.ui_name_mutil_road_direction));
		} else if (hintType.equals("NationalFreeway")) {
			mGAPageName = "國道沿途設施";
			mIconId = R.drawable.demo_highway;
			mDescribeId = R.string.national_building_hint;
			NAVI_HINT_KEY = "showNationalBuildingView";
			setTitle(getString(R.string.ui_name_national_building));
		} else if (hintType.equals("DestinationDirection")) {
			mGAPageName = "目的地方向指引線";
			mIconId = R.drawable.demo_line;
			mDescribeId = R.string.tv_destination_explain;
			NAVI_HINT_KEY = "destinationLineView";
			setTitle(getString(R.string.ui_name_destinatil_guide_line));
		}
	}

	@Override
	public void getBundle(Bundle bundle) {
		// bundle.get returns any type, and toString lets a non-String extra still match if its
		// text is one of the hint names; a missing bundle or extra leaves everything unset.
		if (bundle != null) {
			Object layoutIdValue = bundle.get("layout_id");
			if (layoutIdValue != null) {
				setHintInfoAndKey(layoutIdValue.toString());
			}
		}
	}

	@Override
	public void updatePrefs() {
		// A hint with no stored value shows as on, because of the true default.
		mSwitchWidget.setChecked(SettingsManager.settingPrefs
				.getBoolean(NAVI_HINT_KEY,true));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Forwards each key's new value, read through its SettingsManager getter, to the engine.
		// The first three keys share setShowExtInfo, with a first argument of 0, 1 and 2 and a
		// second argument of 0; the remaining keys each have their own engine call.
		if(key.equals("showComplexSimView")){
			boolean bShow = SettingsManager.getComplexSimViewPref();
			SettingEngine.setShowExtInfo(0, 0, bShow);
		}else if(key.equals("showComplexRoadView")){
			boolean bShow = SettingsManager.getComplexRoadViewPref();
			SettingEngine.setShowExtInfo(1, 0, bShow);
		}else if(key.equals("showTMCView")){
			boolean bShow = SettingsManager.getTmcInfoViewPref();
			SettingEngine.setShowExtInfo(2, 0, bShow);
		}else if(key.equals("showRoadDirectionView")){
			boolean bShow = SettingsManager.getRoadDirectionPref();
			SettingEngine.setUsingRoadSign(bShow);
		}else if(key.equals("showMultiRoadDirectionView")){
			boolean bShow = SettingsManager.getMultiRoadDirectionPref();
			SettingEngine.setShowLaneInfo(bShow);
		}else if(key.equals("showNationalBuildingView")){
			boolean bShow = SettingsManager.getNationalBuildingPref();
			SettingEngine.HighWayMode.setHighwayMode(bShow);
		}else if(key.equals("destinationLineView")){
			boolean bShow = SettingsManager.getDestinationLinePref();
			SettingEngine.GuideLine.setDrawGuideLine(bShow);
		}
		
	}

	@Override
	public void setListener() {
		// Stores the state under whichever key setHintInfoAndKey chose, so this one listener
		// serves every hint type.
		mSwitchWidget.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setCommonPagePref(NAVI_HINT_KEY, isChecked);
			}
		});
	}

}
