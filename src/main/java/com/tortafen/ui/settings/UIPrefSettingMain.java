/*
 * Main navigation settings screen that routes each row to a sub-screen or writes a preference
 * immediately. Three rows open further setting activities, two switches save the GPS-log and
 * background-GPS flags, and the home and company rows open either an entry screen or an info
 * screen. mHomeInfo and mOfficeInfo are loaded in onCreate and again in onResume, and the click
 * handlers read them later. The reset button asks for confirmation, restores the defaults, and
 * then refreshes the summaries and both switches so the screen matches the stored values.
 */
package com.tortafen.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.ui.info.UIInfoHomeOrCompany;
import com.tortafen.ui.info.UIInfoHomeOrCompanyInfo;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.navi.RecordGpsLogManager;
import com.tortafen.widget.SettingsButtonWidget;
import com.tortafen.widget.SettingsSwitchWidget;

public class UIPrefSettingMain extends BasePreferenceActivity{
	/* --------- Common Variables --------- */
	public String GA_EVENT_CATEGORY_NAME ;
	/**
	 * Intent extra key; the routing-mode and GPS screens receive true under it when they are
	 * opened from this screen.
	 */
	public final String BUNDLE_PARENT_IS_SETTING = "isParentFromSetting";
	
	/* --------- Preference --------- */
	/**開車提示設定**/
	SettingsButtonWidget mButtonOpenUIPrefSettingNaviHint;
	
	/**路線與地圖顯示設定**/
	SettingsButtonWidget mButtonOpenUIPrefSettingMapDisplaySetting;
	
	/**預設路線與導航模式**/
	SettingsButtonWidget mButtonOpenUIPrefSettingDefaultRoutingMode;
	
	/**使用者GPS定位方式選擇**/
	SettingsButtonWidget mButtonGpsLocationMethod;
	
	SettingsButtonWidget mButtonSettingHome;
	SettingsButtonWidget mButtonSettingCompany;
	SettingsSwitchWidget mSwitchBackgroundCloseGps;
	
	/**回復預設值**/
	Button mButtonRecoveryValue;
	
	/**是否將Gps Log記錄下來**/
	SettingsSwitchWidget mSwitchRecordGpsLog;
	
	ListView mListView;
	/**
	 * Cached home and office records from SettingsManager, refreshed by updateHomeAndCompanyAddr;
	 * setHomeOrOfficeLister uses them to choose the target screen and its extras.
	 */
	HomeOrOffice mHomeInfo;
	HomeOrOffice mOfficeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loads the home and office records before any click can read them.
		updateHomeAndCompanyAddr();
		remindRegisterMember();
		
		// Listeners read GA_EVENT_CATEGORY_NAME when a click happens, not when they are created,
		// so setting it here after setup still reaches them.
		setGACategoryName();
		initRecordGpsLogVisiable();
	}
	
	private void setGACategoryName() {
		GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_about_navi_setting);
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_navi_setting);
	}

	private void remindRegisterMember() {
		MemberHelper.checkRegisterStatusAndShowTip(this, 9, false);
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.activity_info_setting_main;
		
	}

	@Override
	public void findViews() {
		mButtonOpenUIPrefSettingNaviHint = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingNaviHint);
		mButtonOpenUIPrefSettingMapDisplaySetting = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingMapDisplaySetting);
		mButtonOpenUIPrefSettingDefaultRoutingMode = (SettingsButtonWidget) findViewById(R.id.btn_openUIPrefSettingDefaultRoutingMode);
		mButtonGpsLocationMethod = (SettingsButtonWidget) findViewById(R.id.btn_userSelectedGpsLocationMethod);
		mSwitchRecordGpsLog = (SettingsSwitchWidget) findViewById(R.id.btn_recored_gps_log);
		mSwitchBackgroundCloseGps = (SettingsSwitchWidget) findViewById(R.id.btn_userBackgourdCloseGps);
		mButtonSettingHome = (SettingsButtonWidget) findViewById(R.id.btn_setting_home);
		mButtonSettingCompany = (SettingsButtonWidget) findViewById(R.id.btn_setting_company);
		mButtonRecoveryValue = (Button) findViewById(R.id.button_recovery_value);
	}
	
	/** 初始化記錄GPS key是否顯示 **/
	void initRecordGpsLogVisiable() {
		// Always shown; the switch has no other visibility path in this class.
		mSwitchRecordGpsLog.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		
		mButtonOpenUIPrefSettingNaviHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga80_action_about_navi_setting_click_prompt_msg);
				startTargetActivity(UIPrefSettingMain.this, UIPrefSettingNaviHint.class);
				
			}
			
		});

		mButtonOpenUIPrefSettingMapDisplaySetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga81_action_about_navi_setting_click_show_map);
				startTargetActivity(UIPrefSettingMain.this, UIPrefSettingMapDisplaySetting.class);
				
			}
			
		});
		
		mButtonOpenUIPrefSettingDefaultRoutingMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga83_action_about_navi_setting_click_default_navi_mode);
				
				// CLEAR_TOP reuses an existing instance of the target in the task, and the extra
				// marks this screen as the parent.
				Intent intent = new Intent(UIPrefSettingMain.this , UIPrefSettingDefaultRoutingMode.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(BUNDLE_PARENT_IS_SETTING, true);
				startActivity(intent);
				
			}
		});
		
		mButtonGpsLocationMethod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga83_1_action_about_navi_setting_click_gps_location);
				
				Intent intent = new Intent(UIPrefSettingMain.this , UIPrefSettingGps.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(BUNDLE_PARENT_IS_SETTING, true);
				startActivity(intent);
			}
			
		});
		
		mSwitchRecordGpsLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean selection) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga87_action_about_navi_setting_click_record_gps_log);
				/**儲存否開啟Gps Log記錄**/
				RecordGpsLogManager.setRecoredGpsLogVaule(UIPrefSettingMain.this, selection);
				if(selection)
					RecordGpsLogManager.startRecored(UIPrefSettingMain.this);
				else
					RecordGpsLogManager.endRecored(UIPrefSettingMain.this);
				
			} 
		});
		
		mSwitchBackgroundCloseGps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean selection) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga87_action_about_navi_setting_click_get_gps_signal_if_free_navi);
				// Only saved; nothing else happens on this screen.
				SettingsManager.setBackgroudReceiveGpsSignal(UIPrefSettingMain.this, selection);
			}
		});
		
		mButtonSettingHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga85_action_about_navi_setting_click_home);
				// 2 selects the home record in setHomeOrOfficeLister, while 4, like any value
				// other than 2, selects the office record.
				setHomeOrOfficeLister(2);
			}
		});
		
		mButtonSettingCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga86_action_about_navi_setting_click_company);
				setHomeOrOfficeLister(4);
			}
		});
		
		mButtonRecoveryValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UIPrefSettingMain.this);
				builder.setCancelable(true);
				builder.setMessage(R.string.dlg_recovery_value_msg);
				builder.setTitle(R.string.dlg_recovery_check_reset_value);
				builder.setPositiveButton(R.string.dlg_recovery_btn_recovery, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// GA
										gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga87_action_about_navi_setting_click_reset_init_settings);
										
										// After the defaults are restored, the cached records,
										// summaries and both switches are reloaded, because they
										// would otherwise still show the old values.
										SettingEngine.resetSettingDefaultValue(UIPrefSettingMain.this);
										updateHomeAndCompanyAddr();
										updateBtnSwitchBackgroundCloseGps();
										updateBtnSwitchRecordGpsLog();
									}
								});
				// Cancel and back-out do nothing beyond closing the dialog.
				builder.setNegativeButton(R.string.dlg_recovery_btn_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});
				builder.show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The action-bar home item closes this screen; every other item goes to the
			// superclass.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}
	
	/**
	 * Each summary prefers the name, falls back to the address, and shows the "not set up" text
	 * when both are empty. For example, name "" and address "X road" gives "X road"; name "" and
	 * address "" gives the not-set-up text.
	 */
	public void updateHomeAndCompanyAddr(){
		mHomeInfo = SettingsManager.getHomeInfo(this);
		mOfficeInfo = SettingsManager.getOfficeInfo(this);
		
		String home = (mHomeInfo.name.length() == 0)? mHomeInfo.addr : mHomeInfo.name;
		String office = (mOfficeInfo.name.length() == 0)? mOfficeInfo.addr : mOfficeInfo.name ;
		String un_setting = getString(R.string.tv_un_setup);
		mButtonSettingHome.setSummary(home.length() > 0 ? home : un_setting);
		mButtonSettingCompany.setSummary(office.length() > 0 ? office : un_setting);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the records on return, since the home and company screens started from here may
		// have changed them, then uploads the current settings through MemberHelper.
		updateHomeAndCompanyAddr();
		MemberHelper.uploadSettingsValues(this);
	}
	
	/**
	 * Picks the home record for type 2 and the office record for any other type. An empty record
	 * opens UIInfoHomeOrCompany to enter a new one; otherwise UIInfoHomeOrCompanyInfo opens with
	 * that record's address and region. The type is also stored in mEntryType and passed along in
	 * both cases.
	 */
	private void setHomeOrOfficeLister(int type){
		boolean empty = false;
		
		mEntryType = type;
		
		String homeOrOfficeAddr = "";
		String homeOrOfficeRegion = "";

		// 已設定查看資訊
		if (type == 2)
		{
			homeOrOfficeAddr = mHomeInfo.addr;
			homeOrOfficeRegion = mHomeInfo.region;

			if ((mHomeInfo.isEmpty()))
				empty = true;                    
		}
		else
		{                    
			homeOrOfficeAddr = mOfficeInfo.addr;
			homeOrOfficeRegion = mOfficeInfo.region;

			if ((mOfficeInfo.isEmpty()))
				empty = true;                    
		}


		if (empty)
		{
			Intent it = UIInfoHomeOrCompany.getIntent(this, UIInfoHomeOrCompany.class, type);
			startActivity(it);                
		}
		else{
			
			Intent it = UIInfoHomeOrCompanyInfo.getIntent(
					this,
					UIInfoHomeOrCompanyInfo.class, 
					homeOrOfficeAddr,
					homeOrOfficeRegion,
					type);
			
			startActivity(it);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}
	
	/**
	 * Syncs both switches with their stored values; updateBtnSwitchBackgroundCloseGps and
	 * updateBtnSwitchRecordGpsLog below each do one half of this.
	 */
	@Override
	public void updatePrefs() {
		mSwitchBackgroundCloseGps.setChecked(SettingsManager.getBackgroudReceiveGpsSignal(this));
		mSwitchRecordGpsLog.setChecked(RecordGpsLogManager.getRecoredGpsLogVaule(this));
	}

	public void updateBtnSwitchBackgroundCloseGps(){
		mSwitchBackgroundCloseGps.setChecked(SettingsManager.getBackgroudReceiveGpsSignal(this));
	}
	
	public void updateBtnSwitchRecordGpsLog() {
		mSwitchRecordGpsLog.setChecked(RecordGpsLogManager.getRecoredGpsLogVaule(this));
	}
}
