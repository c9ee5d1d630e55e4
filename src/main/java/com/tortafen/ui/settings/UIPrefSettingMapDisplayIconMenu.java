/*
 * Shows a settings page of twelve switches that decide which groups of map icons are drawn. Each
 * switch is loaded from its SettingsManager getter in updatePrefs, and when toggled it stores the
 * new state through the matching SettingsManager setter. When one of the twelve "display…"
 * preference keys changes, onSharedPreferenceChanged reads the new value. setDispalyIconBykey then
 * turns that key into category ids from MapIconFileParser and applies the value to each id through
 * SettingEngine.MapIconDisplay. The home button returns to UIPrefSettingMapDisplaySetting.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MapIconFileParser;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsSwitchWidget;

@SuppressWarnings("deprecation")
public class UIPrefSettingMapDisplayIconMenu extends BasePreferenceActivity{
	
	public final String TAG = "UIPrefSettingMapDisplayIconMenu";
	
	/**
	 * Name this page reports through getPageViewName; it is a fixed literal rather than a string
	 * resource, so it does not change with the device language.
	 */
	public final String GA_PAGEVIEW = "地圖顯示圖示";
	/**
	 * One switch per icon group, bound in findViews; each id must exist in the layout, because
	 * updatePrefs and setListener use these fields without null checks.
	 */
	SettingsSwitchWidget mSwitchGovernment;
	SettingsSwitchWidget mSwitchFinance;
	SettingsSwitchWidget mSwitchEducation;
	SettingsSwitchWidget mSwitchFood;
	SettingsSwitchWidget mSwitchTransit;
	SettingsSwitchWidget mSwitchGasStation;
	SettingsSwitchWidget mSwitchParking;
	SettingsSwitchWidget mSwitchOtherCarService;
	SettingsSwitchWidget mSwitchShopping;
	SettingsSwitchWidget mSwitchMedicalService;
	SettingsSwitchWidget mSwitchTravel;
	SettingsSwitchWidget mSwitchOthers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	/**
	 * Turns a preference key into icon category ids by dropping its first seven characters, the
	 * length of "display": "displayFood" becomes the search key "Food". Only the length is
	 * checked, not that the key really starts with "display". Each id that MapIconFileParser
	 * returns for that search key gets the same show flag, and a null result changes nothing.
	 */
	private void setDispalyIconBykey(String key, boolean bShow){
		int keyStratIndex = "display".length();
		if(key!=null&&key.length()>=keyStratIndex){
			String searchKey =key.substring(keyStratIndex, key.length());
			int[] iconCatgoryIds = MapIconFileParser.getSingleGatgoryIdListByKey(this, searchKey);
			if(iconCatgoryIds!=null){
				for(int i=0 ; i<iconCatgoryIds.length ; i++){
					// Every id in the group gets the same flag; an empty array leaves the map
					// unchanged.
					SettingEngine.MapIconDisplay.setShowPoiCategory(iconCatgoryIds[i],bShow);
				}
			}
		}else{
			// A null key or one shorter than the prefix changes no icons; the toast is shown only
			// when DebugHelper.checkOpen() returns true.
			if(DebugHelper.checkOpen()){
				Toast.makeText(this, "Please check preference key", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public String getPageViewName() {
		return GA_PAGEVIEW;
	}

	@Override
	public void findViews() {
		mSwitchGovernment = (SettingsSwitchWidget) findViewById(R.id.switch_icon_government);
		mSwitchFinance = (SettingsSwitchWidget) findViewById(R.id.switch_icon_finance);
		mSwitchEducation = (SettingsSwitchWidget) findViewById(R.id.switch_icon_education);
		mSwitchFood = (SettingsSwitchWidget) findViewById(R.id.switch_icon_food);
		mSwitchTransit = (SettingsSwitchWidget) findViewById(R.id.switch_icon_transit);
		mSwitchGasStation = (SettingsSwitchWidget) findViewById(R.id.switch_icon_gasStation);
		mSwitchParking = (SettingsSwitchWidget) findViewById(R.id.switch_icon_parking);
		mSwitchOtherCarService = (SettingsSwitchWidget) findViewById(R.id.switch_icon_other_car_service);
		mSwitchShopping = (SettingsSwitchWidget) findViewById(R.id.switch_icon_shopping);
		mSwitchMedicalService = (SettingsSwitchWidget) findViewById(R.id.switch_icon_medical_service);
		mSwitchTravel = (SettingsSwitchWidget) findViewById(R.id.switch_icon_travel);
		mSwitchOthers = (SettingsSwitchWidget) findViewById(R.id.switch_icon_others);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stop = false;
		switch (item.getItemId()) {
		// Home opens UIPrefSettingMapDisplaySetting with FLAG_ACTIVITY_CLEAR_TOP, so if that page
		// is already in the task, the pages above it (this one included) are closed instead of a
		// new copy being stacked. Other items are left to the superclass.
		case android.R.id.home:
			Intent intent = new Intent(UIPrefSettingMapDisplayIconMenu.this,
					UIPrefSettingMapDisplaySetting.class);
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
	
	/**
	 * Reads nothing from the launch extras; this page takes no per-launch options.
	 */
	@Override
	public void getBundle(Bundle bundle) {
		
	}

	/**
	 * Copies each stored group value into its switch, so the page opens showing the current state.
	 */
	@Override
	public void updatePrefs() {
		mSwitchGovernment.setChecked(SettingsManager.getIconGovernmentPref());
		mSwitchFinance.setChecked(SettingsManager.getIconFinancePref());
		mSwitchEducation.setChecked(SettingsManager.getIconEducationPref());
		mSwitchFood.setChecked(SettingsManager.getIconFoodPref());
		mSwitchTransit.setChecked(SettingsManager.getIconTransitPref());
		mSwitchGasStation.setChecked(SettingsManager.getIconGasStationPref());
		mSwitchParking.setChecked(SettingsManager.getIconParkingPref());
		mSwitchOtherCarService.setChecked(SettingsManager.getIconOtherCarServicePref());
		mSwitchShopping.setChecked(SettingsManager.getIconShoppingPref());
		mSwitchMedicalService.setChecked(SettingsManager.getIconMedicalPref());
		mSwitchTravel.setChecked(SettingsManager.getIconTravelPref());
		mSwitchOthers.setChecked(SettingsManager.getIconOtherPref());
	}

	/**
	 * Reacts only to the twelve icon-group keys and ignores all others. The value is read from
	 * SettingsManager.settingPrefs, not from the prefs argument, and defaults to true when the key
	 * is missing, so an unset group counts as shown.
	 */
	@Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key){
		if ( key.equals("displayGovernment")||
			 key.equals("displayFinance")||
			 key.equals("displayEducation")||
			 key.equals("displayFood")||
			 key.equals("displayTransit")||
			 key.equals("displayGasStation")||
			 key.equals("displayParking")||
			 key.equals("displayOtherCarService")||
			 key.equals("displayShopping")||
			 key.equals("displayMedicalService")||
			 key.equals("displayTravel")||
			 key.equals("displayOthers")
			){

			boolean bShow = SettingsManager.settingPrefs.getBoolean(key,true);
			setDispalyIconBykey(key, bShow);
			Log.d("SharedPreference", "Changed!!"+prefs.toString());
		}
	}

	/**
	 * These listeners only store state; nothing in them calls SettingEngine, so the map is changed
	 * only from onSharedPreferenceChanged.
	 */
	@Override
	public void setListener() {
		mSwitchGovernment.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconGovernmentPref(isChecked);
				
			}
		});
		
		mSwitchFinance.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconFinancePref(isChecked);
				
			}
		});
		
		mSwitchEducation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconEducationPref(isChecked);
				
			}
		});
		
		mSwitchFood.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconFoodPref(isChecked);
				
			}
		});
		
		mSwitchTransit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconTransitPref(isChecked);
				
			}
		});
		
		mSwitchGasStation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconGasStationPref(isChecked);
				
			}
		});
		
		mSwitchParking.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconParkingPref(isChecked);
				
			}
		});
		
		mSwitchOtherCarService.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconOtherCarServicePref(isChecked);
				
			}
		});
		
		mSwitchShopping.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconShoppingPref(isChecked);
				
			}
		});
		
		mSwitchMedicalService.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconMedicalPref(isChecked);
				
			}
		});
		
		mSwitchTravel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconTravelPref(isChecked);
				
			}
		});
		
		mSwitchOthers.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsManager.setIconOtherPref(isChecked);
				
			}
		});
		
	}

	/**
	 * This layout must contain all twelve switch ids looked up in findViews.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_map_dispaly_icon;
	}
}
