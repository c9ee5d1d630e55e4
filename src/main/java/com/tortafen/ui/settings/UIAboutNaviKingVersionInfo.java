/*
 * Fills a read-only version screen once, in onCreate. The app version, map version, map data path,
 * engine version and platform name go into text views. Two optional sections, the VR engine
 * version and a special build version, are shown or hidden by checks. The update button leads to
 * the database download screen only when the network works; otherwise a toast is shown. Only the
 * map version has fallback text when its helper returns null.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.auther.SoftMobileHelper;

public class UIAboutNaviKingVersionInfo extends BaseActivity {
	
	Button btnUpdateVersion;
	TextView tvMapVersion;
	TextView tvMapDataPath;
	TextView tvEngineVersion;
	TextView tvVrEngineVersion;
	TextView tvProcessVersion;
	TextView tvMarketVersion;
	LinearLayout mVrLinearlayout;

	LinearLayout mSpecialSoftMobileVersionLayout;
	TextView mTvSpecialVersionSoftMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionMenuMode(0);
		
		// Runs after super.onCreate and dereferences the view fields without null checks, so
		// findViews must have assigned them by then; the values are read once here and not
		// refreshed by this class while the page stays open.
		updateUi();
		updateSpecialVersion();
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.info_about_naviking_version_info;
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_pref_about_version);
	}
	
	@Override
	protected void getBundle(Bundle bundle) {
		
	}

	@Override
	public void findViews() {
		mVrLinearlayout = (LinearLayout) findViewById(R.id.vr_linear_layout);
		tvProcessVersion = (TextView) findViewById(R.id.tv_apk_version);
		tvMapVersion = (TextView) findViewById(R.id.tv_map_version);
		tvMapDataPath = (TextView) findViewById(R.id.tv_map_data_path);
		tvEngineVersion = (TextView) findViewById(R.id.engine_version);
		tvMarketVersion = (TextView) findViewById(R.id.market_version);
		tvVrEngineVersion = (TextView) findViewById(R.id.vr_engine_version);
		btnUpdateVersion = (Button) findViewById(R.id.btn_update);

		// special build
		mSpecialSoftMobileVersionLayout = (LinearLayout) findViewById(R.id.group_special_version);
		mTvSpecialVersionSoftMobile = (TextView) findViewById(R.id.soft_mobile_version);
	}

	@Override
	public void setListener() {

		// Unlike the other views, the button is null-checked, so a layout without btn_update
		// simply has no update action.
		if (btnUpdateVersion != null) {
			btnUpdateVersion.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDBDownloadActivity();
				}
			});
		}
	}
	
	private void startDBDownloadActivity(){

		// Checks connectivity before leaving the page, so without a network the user stays here
		// and sees ui_download_connect_fail.
		boolean isConnected = Utility.isNetworkWorking(this);
		if(isConnected){
			Intent intent = UIDBDownloadActivity.getIntentWithFlag(this, 4, 2);
			startActivity(intent);
		} else{
			UtilityApi.showToast(this, R.string.ui_download_connect_fail);
		}
	}
	
	private void updateUi() {

		tvProcessVersion.setText(getCurrentAPKVersion());
		tvMapVersion.setText(getCurrentMapVersion());
		tvMapDataPath.setText(getCurrentSdCardPath());
		tvEngineVersion.setText(getEngineVersion());
		tvMarketVersion.setText(getMarketVersion());
		updateVrEngineVersion();
		
	}
	
	private void updateSpecialVersion(){

		// Both branches set visibility, so the section never depends on the layout's default
		// state.
		if(SoftMobileHelper.isSoftMobileVersion(this)){
			String softMobileVersion = SoftMobileHelper.getSoftMobileVersionFromMetaData(this);
			mSpecialSoftMobileVersionLayout.setVisibility(View.VISIBLE);
			mTvSpecialVersionSoftMobile.setText(softMobileVersion);
		}else{
			mSpecialSoftMobileVersionLayout.setVisibility(View.GONE);
		}
	}

	private void updateVrEngineVersion() {

		boolean isN5Verison = DeviceHelper.N5.isNaviKingN5(this);
		boolean isPurchased = VRHelper.checkVRPurchased(this);
		boolean isVrFileExist = VRHelper.checkVREngineDataExist(this);
		// All three checks must pass; for example, a purchased VR option on an N5 device whose
		// engine data is missing keeps the section hidden.
		if (isPurchased && isN5Verison && isVrFileExist) {

			mVrLinearlayout.setVisibility(View.VISIBLE);

			tvVrEngineVersion.setText(getVrEngineVersion());
		} else {

			mVrLinearlayout.setVisibility(View.GONE);//拿掉VR引擎板型
		}
	}
	
	private String getVrEngineVersion(){
		int lanCount = 1;
		String vrEngineVer = VRUtils.GetAllVrEngineDataVersion(this, lanCount);
		return vrEngineVer;
	}
	
	private String getMarketVersion() {

		String swVer = AuthManager.getPlatformName(this);


		// Adds a suffix only when the tag id is not the empty string: platform name "P" with tag
		// "T" gives "P(NFC:T)", and an empty tag leaves "P". UIContactCustomerService reports the
		// platform name without this suffix.
		if (!"".equals(SettingsManager.GoogleStdMatsuAuth.getNfcTagId(this)))
			swVer += String.format("(NFC:%s)", SettingsManager.GoogleStdMatsuAuth.getNfcTagId(this));
		
		return swVer;
	}

	private String getEngineVersion() {

		String swVer = SettingEngine.getEngineVersion();
		return swVer;
	}

	private String getCurrentAPKVersion() {
		
		return UtilityApi.AppInfo.getAppVersionName(this);
	}

	private String getCurrentSdCardPath() {

		String mapPtah = DataDirectoryHelper.getEngineDBPath(this);

		return mapPtah;
	}

	private String getCurrentMapVersion() {

		String ver = ClientUpdateHelper.getMapVersion(this);
		// Replaces null with the localized load-failure text, so setText never receives null from
		// here; the path and engine getters pass their helper results through unchanged.
		if (ver == null) {
			ver = getString(R.string.ui_tv_load_version_fail);
		}

		return ver;
	}

}
