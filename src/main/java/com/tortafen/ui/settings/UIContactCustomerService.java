/*
 * Offers three ways to reach customer service through public View handlers: two phone numbers
 * taken from string resources, and an email. The email's subject names the app, and its body lists
 * app versions, the map data path, screen size and device details. The version helpers mirror
 * those in UIAboutNaviKingVersionInfo, except that the platform name here carries no NFC suffix.
 */
package com.tortafen.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.AuthManager;

public class UIContactCustomerService extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(0);
		stopAppendCallingActivity();
	}

	@Override
	protected void getBundle(Bundle bundle) {

	}

	@Override
	public int getLayoutId() {

		return R.layout.info_contact_customer_service;
	}

	@Override
	public String getPageViewName() {
		
		return getString(R.string.ga_page_view_pref_contact_customer_service);
	}

	@Override
	public void setListener() {

	}
	
	public void onClickPayCall(View view){
		
		Utility.dailPhoneNumber(this, getString(R.string.ui_customer_service_phone_number));
	}
	
	public void onClickfreeCall(View view){
		
		Utility.dailPhoneNumber(this, getString(R.string.ui_free_customer_service_phone_number));
	}
	
	public void onClickContactByEmail(View view){
		
		Utility.sendMail(this, 
				new String[]{getString(R.string.ui_tv_tortafen_e_mail)},
				getAppNameAndReportSubject(),
				getAppAndDeviceInfo());
	}
	
	private String getAppNameAndReportSubject(){
		
		// Assumes the application label is a string resource, since labelRes is 0 when the label
		// is a literal.
		int nameResId = getApplicationInfo().labelRes;
		StringBuilder sb = new StringBuilder();
		// With an app label "Demo", the subject reads "<Demo Android> 問題與建議".
		sb.append("<")
		.append(getString(nameResId))
		.append(" Android> 問題與建議");
		
		return sb.toString();
	}
	
	private String getAppAndDeviceInfo(){
		
		StringBuilder sb = new StringBuilder();
		sb
		.append("程式版本: " + getCurrentAPKVersion())
		.append(" (" + getMarketVersion() + ")").append("\n")
		.append("地圖資料庫: " + getCurrentMapVersion()).append("\n")
		.append("導航引擎版本: " + getEngineVersion()).append("\n")
		.append("存放位置: " + getCurrentSdCardPath()).append("\n")
		.append("解析度: " + Utility.getScreenSize2(this).y 
				+ " * " + Utility.getScreenSize2(this).x).append("\n")
		.append("PackageName: " + getPackageName()).append("\n")
		.append("Device Model: " + Build.MODEL).append("\n")
		.append("Android Version: " + Build.VERSION.RELEASE).append("\n")
		.append("\n");
		
		return sb.toString();
	}
	
	private String getMarketVersion() {

		String swVer = AuthManager.getPlatformName(this);
		return swVer;
	}

	private String getEngineVersion() {

		String swVer = SettingEngine.getEngineVersion();
		return swVer;
	}

	private String getCurrentAPKVersion() {
		
		return UtilityApi.AppInfo.getAppVersionName(this);
	}
	
	private String getCurrentMapVersion() {

		// Null from the helper becomes the localized failure text, so the body never shows the
		// word null for the map version.
		String ver = ClientUpdateHelper.getMapVersion(this);
		if (ver == null) {
			ver = getString(R.string.ui_tv_load_version_fail);
		}

		return ver;
	}

	private String getCurrentSdCardPath() {

		String mapPtah = DataDirectoryHelper.getEngineDBPath(this);

		return mapPtah;
	}
}
