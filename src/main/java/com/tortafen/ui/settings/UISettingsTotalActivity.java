/*
 * Settings hub screen that sends each menu button to a target screen or action, and logs an
 * analytics click under one shared category for most of them. onCreate reads that category and
 * then hides update buttons that do not apply to this build. These hide steps use the button
 * fields, so findViews must have filled them during super.onCreate. Each onResume refreshes the
 * update badges and picks whether the login or the member button is shown, then uploads member
 * settings. Back navigation returns to either the navigation menu or the home screen and clears
 * the screens stacked above it.
 */
package com.tortafen.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.facebook.Session;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VersionHelper;
import com.tortafen.samsung.R;
import com.tortafen.service.DownloadServiceMessenger;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.ui.UIApkDownloadActivity;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UiInfoPoiSearch;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.ui.navi.UINaviMenu;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.SettingsButtonWidget;

public class UISettingsTotalActivity extends BasePreferenceActivity {

	SettingsButtonWidget mButtonUIPerfSettingMain;
	SettingsButtonWidget mButtonLogout;
	SettingsButtonWidget mButtonUIPrefSettingKeyboard;
	SettingsButtonWidget mButtonUIPrefSettingForN5Vr;
	SettingsButtonWidget mButtonUIAboutNaviKingVersionInfo;
	SettingsButtonWidget mButtonDownloadScreen;
	SettingsButtonWidget mButtonUIApkDownloadActivity;
	SettingsButtonWidget mButtonLauchNavikingFacebook;
	SettingsButtonWidget mButtonUIContactCustomerService;
	SettingsButtonWidget mButtonUIAboutNaviKing;
	SettingsButtonWidget mButtonUITaipeiNotice;
    SettingsButtonWidget mButtonUILoginMain;

    /**
     * Analytics category that every click handler passes to gaClickEvent; it is set in onCreate,
     * so handlers only read it after that.
     */
    private String GA_EVENT_CATEGORY_NAME;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Read before any click can happen, so no handler logs under a null category.
        GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_setting);

        // Called after super.onCreate, because setVisibility needs the button fields that
        // findViews assigns, or it throws.
        hideApkDownload();
        // Runs after hideApkDownload and only ever hides, so the APK button stays hidden if either
        // check hides it.
        hideUpdateFunctionIfSoftMobileApp();
	}

	@Override
	public void updatePrefs() {
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_setting);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_settings_total;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so the home case reports the item as handled; every other item returns the
		// base class result.
		boolean onOptionsItemChecker = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home arrow goes through backToPrevious, not the default up handling.
			backToPrevious();
			break;

		default:
			onOptionsItemChecker = super.onOptionsItemSelected(item);
		}

		return onOptionsItemChecker;
	}
	
	/** 
	 * back to previous opened as home will destroy previous activity<br/>
	 * */
	void backToPrevious() {
		
		// mCallingActivity is inherited; only a launch from UINaviMenu returns there, and any
		// other caller, including none, falls back to UIHome.
		boolean isFromNaviMenu = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UINaviMenu.class);
		
		Class clsGoBack = UIHome.class;
		
		if (isFromNaviMenu) {
			clsGoBack = UINaviMenu.class;
		}
		
		Intent backToMain = new Intent(this, clsGoBack);

		// clear the activities above the target
		backToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backToMain);

		// Finishing explicitly closes this screen even when the target was not already in the
		// stack and CLEAR_TOP had nothing to clear.
		finish();
	}

	@Override
	public void findViews() {

		// Each cast assumes the layout declares these ids as SettingsButtonWidget; a missing id
		// leaves the field null and a wrong type throws ClassCastException here.
		mButtonUIPerfSettingMain = (SettingsButtonWidget) findViewById(R.id.btn_setting_main);
		mButtonLogout = (SettingsButtonWidget)findViewById(R.id.btn_logout);
		
		mButtonUIPrefSettingKeyboard = (SettingsButtonWidget) findViewById(R.id.btn_setting_for_keyboard);
		mButtonUIPrefSettingForN5Vr = (SettingsButtonWidget)findViewById(R.id.btn_setting_for_n5_vr);
		mButtonUIAboutNaviKingVersionInfo = (SettingsButtonWidget) findViewById(R.id.btn_about_naviking_version_info);

		mButtonDownloadScreen = (SettingsButtonWidget) findViewById(R.id.btn_download_screen);

		mButtonUIApkDownloadActivity = (SettingsButtonWidget) findViewById(R.id.btn_apk_download);

		mButtonLauchNavikingFacebook = (SettingsButtonWidget) findViewById(R.id.btn_naviking_fb_fans);
		
		mButtonUIContactCustomerService = (SettingsButtonWidget) findViewById(R.id.btn_contact_us);
		
		mButtonUIAboutNaviKing = (SettingsButtonWidget) findViewById(R.id.btn_about_naviking);
		
		mButtonUITaipeiNotice = (SettingsButtonWidget) findViewById(R.id.btn_taipei_notice);

        mButtonUILoginMain = (SettingsButtonWidget) findViewById(R.id.btn_login_main);
	}

	@Override
	public void setListener() {

		mButtonUIPerfSettingMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga71_action_setting_click_navi_setting);
				Intent intentUIPrefSettingMain = new Intent(
						UISettingsTotalActivity.this, UIPrefSettingMain.class);
				startActivity(intentUIPrefSettingMain);

			}
		});
		
		mButtonUIPrefSettingKeyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard settings open only when the installed map database passes
				// UiInfoPoiSearch's check; otherwise the user gets a toast asking for a map update
				// and no analytics event is logged.
				boolean isFetchDbVrsionSupport = UiInfoPoiSearch.checkDbVersionForSupportZhunInInput(UISettingsTotalActivity.this);
				
				if (isFetchDbVrsionSupport) {
				
	                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga79_action_setting_click_keyboard_setting);
					Intent intentUIPrefSettingKeyboard = new Intent(UISettingsTotalActivity.this, UIPrefSettingKeyboard.class);
					startActivity(intentUIPrefSettingKeyboard);
				
				} else {
					Utility.showToast(UISettingsTotalActivity.this, R.string.search_poi_need_to_update_map_version2);
				}
				
			}
		});
		
		mButtonUIPrefSettingForN5Vr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike most buttons here, this one logs no analytics event before opening
				// UIPrefSettingVoiceSetting.
				Intent intentUIPrefSettingOthers = new Intent(UISettingsTotalActivity.this, UIPrefSettingVoiceSetting.class);
				
				startActivity(intentUIPrefSettingOthers);

			}
		});

		
		mButtonUIAboutNaviKingVersionInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga72_action_setting_click_version_info);

				Intent intentUIAboutNaviKingVersionInfo = new Intent(UISettingsTotalActivity.this, UIAboutNaviKingVersionInfo.class);
				
				startActivity(intentUIAboutNaviKingVersionInfo);
			}
		});

		mButtonDownloadScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga73_action_setting_click_db_update);
				SettingsManager.DBUpdate.hasNewMapData(UISettingsTotalActivity.this);
				SettingsManager.DBUpdate.hasNewVRData(UISettingsTotalActivity.this);

				// A finished download that is not yet activated takes priority: the user is
				// offered a restart through onRestart instead of a new download.
				boolean hasDownloadAndPendingActivation = DownloadServiceMessenger
						.getInstance().isAlreadyFinishDownload();

				if (hasDownloadAndPendingActivation) {
					
					DialogAgent.getRestartDialog(UISettingsTotalActivity.this, null, onRestart).show();
					
				} else {
					// The network is checked only when a download may start; the restart dialog
					// above does not need a connection.
					boolean isNetworkWorking = Utility
							.isNetworkWorking(UISettingsTotalActivity.this);

					if (isNetworkWorking) {
						Intent intentUIDBDownloadActivity = UIDBDownloadActivity
								.getIntentWithFlag(
										UISettingsTotalActivity.this,
										4,
										2);
						startActivity(intentUIDBDownloadActivity);
					} else {
						UtilityApi.showToast(UISettingsTotalActivity.this,
								R.string.ui_download_connect_fail);
					}
				}
			}
		});

		
		mButtonUIApkDownloadActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga74_action_setting_click_main_update);
				// Without a working network a toast is shown and no download screen is opened.
				boolean isNetworkWorking = Utility.isNetworkWorking(UISettingsTotalActivity.this);

				if (isNetworkWorking) {
					Intent intentUIApkDownloadActivity = (UIApkDownloadActivity
							.getIntentWithFlag(
									UISettingsTotalActivity.this,
									1,
									2));
					
					startActivity(intentUIApkDownloadActivity);
				} else {
					UtilityApi.showToast(UISettingsTotalActivity.this,
							R.string.ui_download_connect_fail);
				}
				
			}
		});
		
		
		mButtonUIContactCustomerService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga76_action_setting_click_customer_service);
				Intent intentUIContactCustomerService = new Intent(UISettingsTotalActivity.this, UIContactCustomerService.class);
				startActivity(intentUIContactCustomerService);
			}
		});
		
		mButtonLauchNavikingFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                stopAppendCallingActivity();
                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga75_action_setting_click_fans_group);

				
				Utility.lauchFacebookApp(UISettingsTotalActivity.this);
				
			}
		});
		
		mButtonUIAboutNaviKing.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga77_action_setting_check_about_naviking);

				Intent intentUIAboutNaviKing = new Intent(UISettingsTotalActivity.this, UIAboutNaviKing.class);
				startActivity(intentUIAboutNaviKing);
			}
		});

        mButtonUILoginMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga70_action_setting_click_enter);

                Intent intentUILoginMain = new Intent(UISettingsTotalActivity.this, UILoginMain.class);
                startActivity(intentUILoginMain);
            }
        });

		mButtonLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button opens the member info screen; no logout is performed in this class.
				Intent intentLogout = new Intent(UISettingsTotalActivity.this, UIMemberInfo.class);
				startActivity(intentLogout);
			}
			
		});
		
		mButtonUITaipeiNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga78_action_setting_check_taipei_city_government_notice);


				// The notice URL comes from a string resource, so it can change without code
				// edits.
				String url = getResources().getString(R.string.taipei_notice_link);
				Utility.openWeb(UISettingsTotalActivity.this, url);
			}
		});
	}
	
	/**
	 * Hides the APK update button unless one of the six VersionHelper checks matches this build;
	 * for example, when all six return false the button becomes GONE.
	 */
	public void hideApkDownload(){
		if (!VersionHelper.isN3Official(this) && 
				!VersionHelper.is3DOfficial(this) && 
				!VersionHelper.isN3HamiPro(this) && 
				!VersionHelper.isN3HamiOneYear(this)&& 
				!VersionHelper.is3DHamiPro(this) && 
				!VersionHelper.is3DHamiOneYear(this)) {
			mButtonUIApkDownloadActivity.setVisibility(View.GONE);
		};
	}

	public void hideUpdateFunctionIfSoftMobileApp() {
		// When checkAppVersionMatch accepts this build, both the database and APK update entries
		// are hidden, whatever hideApkDownload decided.
		if (DeviceHelper.checkAppVersionMatch(this, 1014)) {
			mButtonDownloadScreen.setVisibility(View.GONE);
			mButtonUIApkDownloadActivity.setVisibility(View.GONE);

		}
	}

	/**
	 * Used only by the restart dialog: it asks the download service to restart the app, then
	 * closes this screen.
	 */
	DialogInterface.OnClickListener onRestart = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DownloadServiceMessenger.getInstance().sendRestartAppToServer();
			finish();
		}
	};
	
	/**
	 * Each update button shows the badge when ClientUpdateHelper reports a newer version,
	 * otherwise the plain arrow; running it on every resume keeps the badge in line with the
	 * latest state.
	 */
	private void updateNewStatusIcon() {
		//DB與Apk是否有更新顯示
		if (mButtonDownloadScreen != null && ClientUpdateHelper.hasNewDatabaseVersion()) {
			mButtonDownloadScreen.setRightFixedSizeIcon(R.drawable.badge_n_1);
		} else {
			mButtonDownloadScreen.setRightIcon(R.drawable.icon_arrow);
		}
		if (mButtonUIApkDownloadActivity != null && ClientUpdateHelper.hasNewAppVersion()) {
			mButtonUIApkDownloadActivity.setRightFixedSizeIcon(R.drawable.badge_n_1);
		} else {
			mButtonUIApkDownloadActivity.setRightIcon(R.drawable.icon_arrow);
		}
	}

	/**
	 * Hides both buttons first and then shows exactly one; for example an empty cached name gives
	 * hasData false, so only the login button is visible, while a non-empty name becomes the
	 * member button's title.
	 */
	private void refreashMemberStatus() {
		String userName = MemberHelper.getCacheUserName(this); 
		boolean hasData = Utility.checkStringNotEmpty(userName);
		
		mButtonLogout.setVisibility(View.GONE);
		mButtonUILoginMain.setVisibility(View.GONE);
		
		if(hasData){
			mButtonLogout.setTitle(userName);
			
			mButtonLogout.setVisibility(View.VISIBLE);
		} else {
			mButtonUILoginMain.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badges and member state are refreshed on each return to the screen, so changes made
		// in child screens show up without recreating this activity.
		updateNewStatusIcon();
		refreashMemberStatus();
		
		//submit member related settings
		MemberHelper.uploadSettingsValues(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the active Facebook SDK session so that a session flow
        // started from this screen can complete.
        Session.getActiveSession().onActivityResult(UISettingsTotalActivity.this, requestCode, resultCode, data);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or another configuration change can bring the system bar back, so it is hidden
        // again here.
        BaseActivity.hideSystemBar(this);
    }

    @Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
	}
	
}
