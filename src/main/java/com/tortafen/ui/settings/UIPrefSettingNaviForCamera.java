/*
 * Shows an explanation image and text for camera alerts plus four switches, one per camera type,
 * and keeps the switches in step with SettingsManager. updatePrefs copies the four stored flags
 * into static fields. onResume copies those fields into the switches. Each switch's listener
 * writes its new state straight back to SettingsManager. When any shared preference changes, all
 * four flags are re-read and sent to SettingEngine.setSoundOfCamera, and the Up button returns to
 * UIPrefSettingNaviHint.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsSwitchWidget;

public class UIPrefSettingNaviForCamera extends BasePreferenceActivity
{
	public static final boolean HIDE_SPEED_LIMIT_RULE = false;
	/**
	 * Page-view name returned by getPageViewName; it stays null until updateIconAndText sets it
	 * during onCreate.
	 */
	private String mGAPageName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers dereference view fields that findViews fills, so those fields must already
		// be set by the time super.onCreate returns, or these calls throw NullPointerException.
		updateIconAndText();
		setSwitchButtonTitle();
	}

	@Override
	public void findViews()
	{
		mImage = (ImageView) findViewById(R.id.navi_hint_icon);
		mDescribe = (TextView) findViewById(R.id.navi_hint_desc);
		mSwitchForCameraAlert_Fixed = (SettingsSwitchWidget) findViewById(R.id.switch_camera_fixed);
		mSwitchForCameraAlert_Mobile = (SettingsSwitchWidget) findViewById(R.id.switch_camera_mobile);
		mSwitchForCameraAlert_Distance = (SettingsSwitchWidget) findViewById(R.id.switch_camera_distance);
		mSwitchForCameraAlert_RedLight = (SettingsSwitchWidget) findViewById(R.id.switch_camera_redlight);
	}

	@Override
	public String getPageViewName()
	{
		return mGAPageName;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch(item.getItemId())
		{
		case android.R.id.home:
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
			// UIPrefSettingNaviHint in the task, so Up returns to that screen instead of stacking
			// another copy on top.
			Intent intent = new Intent(this, UIPrefSettingNaviHint.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_navi_hint_camera;
	}

	private SettingsSwitchWidget mSwitchForCameraAlert_Fixed;
	/**
	 * These status flags are static, so the values last loaded by updatePrefs are shared by every
	 * instance of this screen and outlive it; each is false until updatePrefs first runs.
	 */
	private static boolean mSwitchCameraBtnStatus_Fixed = false;

	private SettingsSwitchWidget mSwitchForCameraAlert_Mobile;
	private static boolean mSwitchCameraBtnStatus_Mobile = false;

	private SettingsSwitchWidget mSwitchForCameraAlert_Distance;
	private static boolean mSwitchCameraBtnStatus_Distance = false;

	private SettingsSwitchWidget mSwitchForCameraAlert_RedLight;
	private static boolean mSwitchCameraBtnStatus_RedLight = false;

	private ImageView mImage;
	private TextView mDescribe;

	private void updateIconAndText()
	{
		mGAPageName = "測速照相提示";

		mImage.setImageResource(R.drawable.demo_camera);
		mDescribe.setText(getString(R.string.tv_camera_explain));
	}
	
	private void setSwitchButtonTitle()
	{
		mSwitchForCameraAlert_Fixed.setTitle("固定式測速照相");
		mSwitchForCameraAlert_Mobile.setTitle("移動式測速照相");
		mSwitchForCameraAlert_Distance.setTitle("行車距離照相");
		mSwitchForCameraAlert_RedLight.setTitle("闖紅燈測速照相");

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Pushes the cached static flags into the switches rather than reading storage afresh, so
		// the switches show whatever updatePrefs last loaded.
		fixSwitchButtonStatus();
	}

	private void fixSwitchButtonStatus()
	{
		mSwitchForCameraAlert_Fixed.setChecked(mSwitchCameraBtnStatus_Fixed);
		mSwitchForCameraAlert_Mobile.setChecked(mSwitchCameraBtnStatus_Mobile);
		mSwitchForCameraAlert_Distance.setChecked(mSwitchCameraBtnStatus_Distance);
		mSwitchForCameraAlert_RedLight.setChecked(mSwitchCameraBtnStatus_RedLight);
	}

	@Override
	public void updatePrefs()
	{
		// Refreshes the static cache from SettingsManager only; the switches themselves change
		// when fixSwitchButtonStatus next copies these values in.
		mSwitchCameraBtnStatus_Fixed = SettingsManager.getCameraAlertForFixedPref();
		mSwitchCameraBtnStatus_Mobile = SettingsManager.getCameraAlertForMobilePref();
		mSwitchCameraBtnStatus_Distance = SettingsManager.getCameraAlertForDistancePref();
		mSwitchCameraBtnStatus_RedLight = SettingsManager.getCameraAlertForRedLightPref();
	}

	@Override
	public void setListener()
	{
		// Each listener stores its switch's new state on every toggle, on or off; the static cache
		// is not updated here, so it lags behind storage until updatePrefs runs again.
		mSwitchForCameraAlert_Fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SettingsManager.setCameraAlertForFixedPref(isChecked);
			}
		});

		mSwitchForCameraAlert_Mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SettingsManager.setCameraAlertForMobilePref(isChecked);
			}
		});

		mSwitchForCameraAlert_Distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SettingsManager.setCameraAlertForDistancePref(isChecked);
			}
		});
		
		mSwitchForCameraAlert_RedLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SettingsManager.setCameraAlertForRedLightPref(isChecked);
			}
		});
	}

	// camera type index: 0 fixed, 1 mobile, 2 distance, 3 red light
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// The key is ignored, so any preference change, even an unrelated one, re-reads all four
		// flags and resends each to SettingEngine; toggling only the red-light switch also resends
		// fixed, mobile and distance.
		boolean onOrOff = SettingsManager.getCameraAlertForFixedPref();
		SettingEngine.setSoundOfCamera(0, onOrOff);

		onOrOff = SettingsManager.getCameraAlertForMobilePref();
		SettingEngine.setSoundOfCamera(1, onOrOff);

		onOrOff = SettingsManager.getCameraAlertForDistancePref();
		SettingEngine.setSoundOfCamera(2, onOrOff);

		onOrOff = SettingsManager.getCameraAlertForRedLightPref();
		SettingEngine.setSoundOfCamera(3, onOrOff);
	}

	@Override
	public void getBundle(Bundle extras){}
}
