/*
 * Hub page for map display settings: two switches store whether city models and landmarks are
 * shown, and three buttons open the icon, color and car-mark sub-pages. When those preference keys
 * change, the stored values are pushed to the 3D model settings in SettingEngine. On one device
 * model, the city-model switch and the car-mark button are hidden.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsButtonWidget;
import com.tortafen.widget.SettingsSwitchWidget;

public class UIPrefSettingMapDisplaySetting extends BasePreferenceActivity {

	SettingsButtonWidget mButtonOpenUIPrefSettingMapDisplayIconMenu;
	SettingsButtonWidget mButtonOpenUIPrefSettingMapDisplayColor;
	SettingsSwitchWidget mSwitchCityModel;
	SettingsSwitchWidget mSwitchLandMark;
	SettingsButtonWidget mButtonOpenUIPrefSettingSetCarMark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// super.onCreate must have bound the views by now, because hide3DMapSettingItem uses
		// mSwitchCityModel and mButtonOpenUIPrefSettingSetCarMark directly.
		super.onCreate(savedInstanceState);

		hide3DMapSettingItem();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_settings_map_display;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_pref_map_display);
	}

	@Override
	public void findViews() {
		mButtonOpenUIPrefSettingMapDisplayIconMenu = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingMapDisplayIconMenu);
		mButtonOpenUIPrefSettingMapDisplayColor = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingMapDisplayColor);
		mSwitchCityModel = (SettingsSwitchWidget) findViewById(R.id.switch_city_model);
		mSwitchLandMark = (SettingsSwitchWidget) findViewById(R.id.switch_land_mark);
		mButtonOpenUIPrefSettingSetCarMark = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingSetCarMark);
	}
	

	/**
	 * Home opens UIPrefSettingMain with FLAG_ACTIVITY_CLEAR_TOP, returning to the settings root
	 * rather than stacking a new copy; other items are left to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stop = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(UIPrefSettingMapDisplaySetting.this,
					UIPrefSettingMain.class);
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

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void updatePrefs() {
		mSwitchCityModel.setChecked(SettingsManager.getCityModelDisplayPref());
		mSwitchLandMark.setChecked(SettingsManager.getLandMarkDisplayPref());
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so the hidden rows leave no gap; the landmark switch and
	 * the other two buttons stay visible on that device.
	 */
	private void hide3DMapSettingItem(){
		if(DeviceHelper.N5.isNaviKingN5(this)){
			mSwitchCityModel.setVisibility(View.GONE);
			mButtonOpenUIPrefSettingSetCarMark.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps each stored key to one SettingEngine.ThreeDimensionalModel call, and other keys are
	 * ignored; note that the key is "showCitymodel" with a lower-case m. The value is re-read
	 * through the SettingsManager getter rather than taken from the prefs argument.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("showCitymodel")){
			boolean bShow = SettingsManager.getCityModelDisplayPref();
			SettingEngine.ThreeDimensionalModel.setShowBuilding(bShow);
		}else if(key.equals("showLandMark")){
			boolean bShow = SettingsManager.getLandMarkDisplayPref();
			SettingEngine.ThreeDimensionalModel.setShowLandmark(bShow);
		}
	}

	@Override
	public void setListener() {
		// Each button only opens its sub-page through startTargetActivity; the switches below only
		// store their state and leave the engine update to onSharedPreferenceChanged.
		mButtonOpenUIPrefSettingMapDisplayIconMenu
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startTargetActivity(UIPrefSettingMapDisplaySetting.this,
								UIPrefSettingMapDisplayIconMenu.class);
					}
				});

		mButtonOpenUIPrefSettingMapDisplayColor
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startTargetActivity(UIPrefSettingMapDisplaySetting.this,
								UIPrefSettingMapDisplayColor.class);
					}
				});

		mButtonOpenUIPrefSettingSetCarMark
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startTargetActivity(UIPrefSettingMapDisplaySetting.this,
						UIPrefSettingMapDisplayCarMark.class);
			}
		});

		mSwitchCityModel.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setCityModelDisplayPref(isChecked);
			}
		});
		
		mSwitchLandMark.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setLandMarkDisplayPref(isChecked);
			}
		});
	}
}
