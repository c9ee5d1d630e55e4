/*
 * Home screen of the navigation app: it opens map, search, coupon, trip, settings, voice and CCTV
 * screens, and starts navigation to the saved home or office. onCreate loads an optional
 * wallpaper, replays a home or office click requested by login, and shows or hides feature buttons
 * per device. Each onResume re-runs license checks, runs a client update query once per
 * ClientUpdateHelper "checked" flag, handles caller data and refreshes the badges.
 * mHomeOrOfficeInfo is shared: the home/office click path and the Matsu auto-navigation path set
 * it, and getTargetPoint falls back to it when no caller destination is present.
 */
package com.tortafen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.CheckVerison;
import com.tortafen.CloseActivity;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.ClientUpdateResult;
import com.tortafen.model.TargetPoint;
import com.tortafen.n5.BluetoothHeadsetHelper;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseCallerHandleActivity;
import com.tortafen.ui.info.UIInfoCouponList;
import com.tortafen.ui.info.UIInfoHomeOrCompany;
import com.tortafen.ui.info.UIInfoMain;
import com.tortafen.ui.info.UIInfoVerUpdate;
import com.tortafen.ui.info.UiKmptRouteSelectedActivity;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.BackgroudCheckMarketLicenseN5;
import com.tortafen.utility.auther.GoogleStdQpPermission;
import com.tortafen.utility.auther.LicenseHelper;
import com.tortafen.utility.auther.MatsuPermission;
import com.tortafen.utility.auther.OfficialN5;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.navi.GeoSchemeDecoder;
import com.tortafen.web.WebAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 首頁的各個功能頁面入口
 */
public class UIHome extends BaseCallerHandleActivity {
	private static final String TAG = UIHome.class.getSimpleName();
	/**
	 * Filled by getBundle from the "loginFromWhere" extra. It is 0 when there is no bundle and -1
	 * when the key is missing, so only 11 (home) or 12 (office) make checkBehaviorAfterLogin
	 * replay a click.
	 */
	private int mActionAfterLogin;
	/**
	 * Last home or office record loaded. Once it is non-null, getTargetPoint uses it as the
	 * lowest-priority destination.
	 */
	private HomeOrOffice mHomeOrOfficeInfo;
	
	ImageButton mBtnGoHome;
	ImageButton mBtnGoWork;
	ImageButton mBtnSearch;
	ImageButton mBtnMap;
	ImageView mBtnSetting;
	ImageView mBagetIcon;
	ImageView mBtnCoupon;
	ImageView mBtnTrip;
	ImageView mCouponIcon;
	TextView mTextDebug;
	Button mBtnTestReport;
	ImageButton mBtnVrControl;
	View mBtnKmptCctv;
	ViewGroup mBtnKmptOuterGroup;
	
	/**
	 * Set by the first back press and cleared on every onResume, so leaving and returning restarts
	 * the two-press exit.
	 */
	boolean bHasPressBackKey = false;
	
	/**
	 * Shows a dialog when GoogleStdQpPermission reports the registration as expired or
	 * unavailable.
	 */
	GoogleStdQpPermission.QpRegisterCheckerImpl googleStdQpCheckCallBack = new GoogleStdQpPermission.QpRegisterCheckerImpl() {
		@Override
		public void onExpired() {
			DialogAgent.getGoolgeStdQpExpired(UIHome.this).show();
		}
	
		@Override
		public void onUnavaliable() {
			DialogAgent.getGoolgeStdQpNotAvaliable(UIHome.this).show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		replcaeWallpaperIfExist();
		clearIntentBundle();
		syncAgainMemberIfPreviousFail();
		// Depends on mActionAfterLogin having been set through getBundle before this point.
		checkBehaviorAfterLogin();
		showDebugInfoIfDebugOn(this);
		executeAppInitialProcess();
		initVrProcess();
		checkNfcVersionLicense();
		initBluetoothAdapterForSpeaking();
		customDifferentVersionButton();
		showDebugInfoIfDebugOn(this);
	}
	private void syncAgainMemberIfPreviousFail() {
		// Re-sync is attempted only after the navigation engine exists.
		if(EngineApi.hasEngineCreated())
			MemberHelper.syncAgainIfPreviousFail(this);
	}
	private void customDifferentVersionButton() {
		// NaviKing N5 devices hide the whole CCTV button group; every other device shows it.
		if (DeviceHelper.N5.isNaviKingN5(this)){
			mBtnKmptOuterGroup.setVisibility(View.GONE);
		} else {
			mBtnKmptOuterGroup.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.home;
	}
	private void initVrProcess() {
		// A debug flag can force the voice button on. Any existing recognizer is destroyed before
		// the button is shown.
		if(DeviceHelper.isShowVrFunction(this) || DebugHelper.IS_PASS_N5_VOICE_PURCHASED) {
			BaseVoiceControlActivity.destoryCnpRecog();
			mBtnVrControl.setVisibility(View.VISIBLE);
		} else {
			mBtnVrControl.setVisibility(View.GONE);
		}
	}

	private void initBluetoothAdapterForSpeaking() {
		if (DeviceHelper.isShowVrFunction(this))			
			BluetoothHeadsetHelper.setBluetoothHeadsetListener(this);
	}

	private void executeAppInitialProcess() {
		GoogleStdQpPermission.checkRegisterPermissionTaskIfQpSuccess(this, googleStdQpCheckCallBack);
	}

	private String getGaCategoryName() {
		return getString(R.string.ga_category_ui_home);
	}
	
	public void replcaeWallpaperIfExist() {
		// Missing file means the layout's default background stays. An OutOfMemoryError from
		// decoding a large image is caught so the screen still opens.
		File file = new File(DataDirectoryHelper.getHomeWallpaperBackgroundPath(this));
		if(file.exists()){
			try{
				setBackgroundImage(file);
			} catch(OutOfMemoryError e){
				e.printStackTrace();
			}
		}
	}
	void setBackgroundImage(File file){
		final ImageView bgImageView = (ImageView) findViewById(R.id.background_image);
		if(bgImageView != null){
			// decodeFile loads the image at full size. It returns null for an unreadable file,
			// which leaves the ImageView empty.
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			bgImageView.setImageBitmap(bmp);
			bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	/** 探索 server */
	private void checkClientUpdate(){
		// When the version check against 1014 matches, neither the update query nor the badge
		// refresh runs from here.
		if(DeviceHelper.checkAppVersionMatch(this, 1014))
			return;
		
		// After one query in this process, only the stored flags are shown again. Offline with no
		// earlier check, nothing happens.
		if (ClientUpdateHelper.hasBeenCheck())
			checkBadge();
		else if (Utility.isNetworkWorking(this)){
			new AsyncTask<Object, Object, ClientUpdateResult>() {
				@Override
				protected ClientUpdateResult doInBackground(Object... params) {
					return WebAgent.checkClientUpdate(UIHome.this, 4, false);
				}
				@Override
				protected void onPostExecute(ClientUpdateResult result) {
					// The flag is set before the reply is examined, so a null or failed reply is
					// not retried while the flag holds.
					ClientUpdateHelper.setChecked();
					if(result != null && result.isSuccess()){
						boolean hasNewAppVersion = false;
						boolean hasNewMapVersion = false;
						boolean hasNewVRVersion = false;
						boolean hasVrLicense = false;
						ArrayList<DBVersionResult> mAppUpdateResult =  result.getAppUpdateResult();
						ArrayList<DBVersionResult> mMapDbVersionResult =  result.getMapUpdateResult();
						ArrayList<DBVersionResult> mVRUpdateResult =  result.getVRUpdateResult();
						
						// Any non-empty list counts as a new version; a null list and an empty
						// list both mean none.
						if(mAppUpdateResult!=null){
							if(mAppUpdateResult.size() > 0)
								hasNewAppVersion = true;
						}
						
						if(mMapDbVersionResult!=null){
							if(mMapDbVersionResult.size() > 0)
								hasNewMapVersion =true;
						}
						
						if(mVRUpdateResult!=null){
							if(mVRUpdateResult.size() > 0){
								hasNewVRVersion = true;
							}
						}
						// A VR database update is flagged only when VR is purchased. For example,
						// one VR entry without a purchase sets no VR flag.
						hasVrLicense = VRHelper.checkVRPurchased(UIHome.this);
						if(hasNewMapVersion){
							ClientUpdateHelper.setNewMapDatabaseVersion();
						}
						if(hasNewVRVersion && hasVrLicense){
							ClientUpdateHelper.setNewVRDatabaseVersion();
						}
						// This reads the stored flags, not just this reply, so a map or VR flag
						// set earlier also raises the combined database flag.
						if(ClientUpdateHelper.hasNewMapDatabaseVersion() || ClientUpdateHelper.hasNewVRDatabaseVersion()){
							ClientUpdateHelper.setNewDatabaseVersion();
						}
						if(hasNewAppVersion){
							ClientUpdateHelper.setNewAppVersion();
						}
						if(result.hasNewCoupon()){
							ClientUpdateHelper.Coupon.setNewCouponData(true);
						}
						checkBadge();
					}
				}
			}.execute();
		}
	}

	void checkBadge(){
		// Both icons are hidden first and then shown from the stored flags, so calling this
		// repeatedly gives the same result.
		mBagetIcon.setVisibility(View.GONE);
		mCouponIcon.setVisibility(View.GONE);
		if(ClientUpdateHelper.hasNewDatabaseVersion() || ClientUpdateHelper.hasNewAppVersion())
			mBagetIcon.setVisibility(View.VISIBLE);
		if(ClientUpdateHelper.Coupon.hasNewCouponData())
			mCouponIcon.setVisibility(View.VISIBLE);
	}
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_ui_home_page);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to this screen, so license checks, caller handling and badges
		// reflect the latest state.
		OfficialN5.checkOfficialCopyRight(this);
		checkGoogleProLicense();
		checkClientUpdate();
		bHasPressBackKey = false;
		runCallerApiIfExist();
		runCallerAddressIfExist();
		MemberHelper.uploadSettingsValues(this);
		executeNfcVersion();
		checkBadge();
	}
	
	@Override
	public void findViews() {
		super.findViews();
		mBtnGoHome = (ImageButton) findViewById(R.id.btn_gohome);
		mBtnGoWork = (ImageButton) findViewById(R.id.btn_gowork);
		mBtnSearch = (ImageButton) findViewById(R.id.btn_search);
		mBtnMap = (ImageButton) findViewById(R.id.btn_map);
		mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
		mBagetIcon = (ImageView) findViewById(R.id.baget_icon);
		mBtnCoupon = (ImageView) findViewById(R.id.btn_coupon);
		mBtnTrip = (ImageView) findViewById(R.id.btn_trip);
		mCouponIcon = (ImageView) findViewById(R.id.coupon_icon);
		mTextDebug = (TextView) findViewById(R.id.debugText);
		mBtnTestReport = (Button) findViewById(R.id.btn_test_report);
		mBtnVrControl = (ImageButton) findViewById(R.id.btn_vr_control);
		mBtnKmptCctv = (View) findViewById(R.id.btn_kmpt);
		mBtnKmptOuterGroup = (ViewGroup) findViewById(R.id.btn_kmpt_outer);
	}

	@Override
	public void setListener() {
		mBtnGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga00_action_ui_home_click_home);
				// Entry type 1 selects home. checkHomeOrCompanyExist treats every other value,
				// here 3, as office.
				checkHomeOrCompanyExist(1);
			}
		});

		mBtnGoWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga01_action_ui_home_click_office);
				checkHomeOrCompanyExist(3);
			}
		});

		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga02_action_ui_home_click_search);
				startActivity(UIInfoMain.getIntent(UIHome.this));
			}
		});

		mBtnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga03_action_ui_home_click_map);
				startActivityByClass(MapViewActivity.class);
				// The map view mode is reloaded right after the map activity is requested.
				SettingEngine.reloadMapViewMode();
			}
		});
		
		mBtnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga06_action_ui_home_click_setting);
				startActivityByClass(UISettingsTotalActivity.class);
			}
		});
		
		mBtnCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga04_action_ui_home_click_coupon);
				startActivityByClass(UIInfoCouponList.class);
				// Only the view is hidden. The stored coupon flag stays, and checkBadge shows the
				// icon from that flag.
				mCouponIcon.setVisibility(View.GONE);
			}
		});
		
		mBtnTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga05_action_ui_home_click_trip);
				startActivityByClass(UiTripMain.class);
			}
		});
		mBtnTestReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.test_report_link);
				Utility.openWeb(UIHome.this, url);
			}
		});
		mBtnVrControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga07_action_ui_home_click_voice);
				startVoice();
			}
		});
		mBtnKmptCctv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaClickEvent(getGaCategoryName(), R.string.ga08_action_ui_home_click_cctv);
				startActivityByClass(UiKmptRouteSelectedActivity.class);
			}
		});
	}
	
	void startVoice(){
		// N5 devices open voice control directly. Other devices need a working network and a
		// current 3D VR map, otherwise they get a toast or a download dialog instead.
		if (DeviceHelper.N5.isNaviKingN5(this)){
			Intent intent = VRHelper.getVrEntrance(this, 1);
			startActivity(intent);
			return;
		}
		
		if(!Utility.isNetworkWorking(this)){
			UtilityApi.showToast(this, R.string.ui_download_connect_fail);
			return;
		}
		
		if(!VRHelper.check3DVRMapVersion(this)){
			VRHelper.show3DVRDBDownLoadDialog(this);
			return;
		}
		
		Intent intent = VRHelper.getVrEntrance(this, 1);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Only the back key is intercepted. pressBack always returns true, so back never reaches
		// the default finish behaviour.
		boolean isPressBack = (keyCode == KeyEvent.KEYCODE_BACK);
		
		return isPressBack? pressBack():super.onKeyDown(keyCode, event);
	}
	boolean pressBack() {
		// The first press only arms the flag and warns. The second press before the next onResume
		// starts CloseActivity to shut the app down.
		if (bHasPressBackKey) {
			stopServiceAndCloseApp();
		} else {
			bHasPressBackKey = true;
			Toast.makeText(this, getString(R.string.press_again_back_key_to_leave_app), Toast.LENGTH_LONG).show();
		}

		return true;
	}
	
	private void stopServiceAndCloseApp() {
		startActivity(CloseActivity.getCloseIntentShutDown(this));
	}

	public void checkHomeOrCompanyExist(int entryType) {
		// When a register tip is due (check 10), the tip uses type 11 for home or 12 for office.
		// These are the same codes checkBehaviorAfterLogin reads, so the click can be replayed
		// after login.
		if (MemberHelper.isShowRegistherTip(this, 10)) {
			int checkType = 11;
			if (entryType == 3) {
				checkType = 12;
			}
			MemberHelper.checkRegisterStatusAndShowTip(this, checkType, false);
		} else {
			int entryTypeToHomeType = 1;
			boolean isHomeType = (entryType == entryTypeToHomeType); // home
			mHomeOrOfficeInfo = getHomeOrOfficeByType(isHomeType);
			// With no saved address, the setup screen opens with the same entry type. Otherwise
			// navigation starts at once through onGotoBtnClick.
			boolean bHomeAddressNotExist = mHomeOrOfficeInfo.isEmpty();
			if (bHomeAddressNotExist) {
				Intent intent = UIInfoHomeOrCompany.getIntent(this,	UIInfoHomeOrCompany.class, entryType);
				setNotPutEntryTypeToIntent();
				startActivity(intent);
			}
			else {
				onGotoBtnClick();
			}
		}
	}

	HomeOrOffice getHomeOrOfficeByType(boolean isHomeType) {
		HomeOrOffice homeOrOfficeInfo;
		if (isHomeType)
			homeOrOfficeInfo = SettingsManager.getHomeInfo(this);
		else
			homeOrOfficeInfo = SettingsManager.getOfficeInfo(this);
		return homeOrOfficeInfo;
	}
	
	@Override
	protected TargetPoint getTargetPoint() {

		TargetPoint targetPoint = null;
		// Priority is a system geo-scheme address (only when there is no mNaviKing3d), then
		// mNaviKing3d caller data, then home/office. The result is null when none applies; for
		// example, a home click with no caller data yields the home target.
		boolean isHomeOffice = (mHomeOrOfficeInfo != null);
		boolean isSystemNavigationAddress = !GeoSchemeDecoder.isEmpty() && (mNaviKing3d == null);
		boolean isNaviKing3dCaller = (mNaviKing3d != null);
		
		if (isSystemNavigationAddress) {
			targetPoint = getTargetBySystemNavigation();
		} else if (isNaviKing3dCaller) {
			targetPoint = getTargetByCallerData(mNaviKing3d);
		}  else if (isHomeOffice) {
			targetPoint = getTargetByHomeOffice();
		} 
		return targetPoint;
	}

	private TargetPoint getTargetByHomeOffice() {
		// Builds the target from the stored coordinates, road id and name of the last loaded
		// record.
		return new TargetPoint(mHomeOrOfficeInfo.citusX, mHomeOrOfficeInfo.citusY, mHomeOrOfficeInfo.roadId,
				mHomeOrOfficeInfo.name);
	}
	
	private void checkBehaviorAfterLogin() {
		if (mActionAfterLogin == 11)
			checkHomeOrCompanyExist(1);

		if (mActionAfterLogin == 12)
			checkHomeOrCompanyExist(3);
	}
	
	private void checkNfcVersionLicense() {
		// The Matsu license check runs here only for app version 50 with a stored Matsu success
		// flag.
		boolean isAppVersion50 = (DeviceHelper.getAppVerion(this) == 50);
		boolean hasMatusLicense = SettingsManager.GoogleStdMatsuAuth.getGoogleStdMatsuSuccess(this);
		if(isAppVersion50 && hasMatusLicense)
			MatsuPermission.executeCheckMatsuVersionLicense(this);
	}
	private void executeNfcVersion() {
		boolean isAppVersion50 = (DeviceHelper.getAppVerion(this) == 50);
		// Only registered installs go further. Version 50 re-checks the Matsu license, but the
		// auto-navigation step runs for any registered version.
		boolean hasLicense = LicenseHelper.isRegisterSuccess(this);
		if(hasLicense){
			if(isAppVersion50)
				MatsuPermission.executeCheckMatsuVersionLicense(this);
			
			executeNaviToHomeIfMatsuVersion();
		}
	}

	private void executeNaviToHomeIfMatsuVersion() {
		boolean needGoHome = MatsuPermission.getNaviToHomeStatus();
		// The home record replaces mHomeOrOfficeInfo even when no navigation follows, so
		// getTargetPoint later falls back to home.
		mHomeOrOfficeInfo = SettingsManager.getHomeInfo(this);
		boolean hasSettingHome = !(mHomeOrOfficeInfo.isEmpty());
		DebugLog.toast(this, DebugLog.MATSU_LICENSE, "needGoHome:"+needGoHome+",hasSettingHome:"+hasSettingHome);
		if(needGoHome && hasSettingHome)
			startGotoBtnClickDelay1sec();
		
		// The go-home status is cleared on every pass, so one set flag triggers navigation at most
		// once.
		MatsuPermission.setNaviToHomeStatus(false);
	}

	void startGotoBtnClickDelay1sec(){
		// Navigation waits until the engine reports ready. On timeout nothing happens and no
		// navigation starts.
		EngineApi.checkEngineReady(this, new EngineApi.EngineReadyCallback() {
			@Override
			public void onEngineReady() {
				onGotoBtnClick();
			}
			@Override
			public void onCheckTimeOut() {}
		});
	}
	
	@Override
	protected void addFavorite() {

	}

	@Override
	protected void updateIcon() {

	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null)
			mActionAfterLogin = bundle.getInt("loginFromWhere", -1);
	}
	
	private void showDebugInfoIfDebugOn(Context ctx) {
		boolean isDebugOn = DebugHelper.checkOpen();
 
		if (isDebugOn) {
			// The debug text view stays at its layout visibility unless debug mode is on.
			String debugFlagStatus = DebugHelper.getDebugFlagStatus(ctx);
			mTextDebug.setVisibility(View.VISIBLE);
			mTextDebug.setText(debugFlagStatus);
		}
	}
	
	/**
	 * Returns the class to launch at startup: UIHome, or the version-update screen after an update
	 * that has pictures to show. ctx must be an Activity or the casts throw ClassCastException.
	 */
	public static Class<? extends Activity> getIntentClassAfterCheckVersionUpdateStatus(Context ctx) {
		Class<? extends Activity> target = UIHome.class;
		if (CheckVerison.isVersionUpdate((Activity) ctx)) {
			// The version name is saved as soon as an update is detected, whether or not pictures
			// exist.
			CheckVerison.saveVersionName((Activity) ctx);
			if ( UIInfoVerUpdate.getPictureCount(ctx) > 0 ) {
				target = UIInfoVerUpdate.class;
			}
		}
		
		return target;
	}
	
	
	void checkGoogleProLicense(){
		// The license recheck runs only for app version 1006, with a working network and the
		// once-per-start flag set. Clearing that flag afterwards stops later onResume calls from
		// repeating it.
		boolean isAppVersion1006= (DeviceHelper.getAppVerion(this) == 1006 );
		boolean isNetworking = UtilityApi.isNetworkWorking(this);
		boolean isNeedCheck = SettingsManager.GoogleProCheck.isNeedCheckGoogleProLicenseOnceWhileStartApp(this);
		if(isAppVersion1006 && isNetworking && isNeedCheck){
			BackgroudCheckMarketLicenseN5.onRecheckLicens(this);
			SettingsManager.GoogleProCheck.setCheckGoogleProLicenseOnceWhileStartApp(this, false);
		}
	}
}
