/*
 * Acts as the hub for navigation hint settings: ten buttons each show an open or closed summary
 * derived from SettingsManager, and each opens a detail screen. updatePrefs rebuilds every summary
 * and runs on each onResume, so a value changed on a detail screen appears when the user comes
 * back. Camera alerts and speed limits open their own screens, UIPrefSettingNaviForCamera and
 * UIPrefSettingNaviForSpeedLimit. The other eight buttons open UIPrefSettingNaviCommonPage and
 * differ only by the string key passed to startTargetActivity, and Up returns to
 * UIPrefSettingMain.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsButtonWidget;

public class UIPrefSettingNaviHint extends BasePreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageViewName()
	{
		// The page-view name comes from a string resource here, unlike the two detail screens,
		// which set it in code.
		return getString(R.string.ga_page_view_pref_navi_hint_setting);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reading here, and not only at creation, refreshes the summaries after returning from
		// a detail screen that changed a setting.
		updatePrefs();
	}

	SettingsButtonWidget mButtonTmc;
	SettingsButtonWidget mButtonCCTV;
	SettingsButtonWidget mButtonComplex;
	SettingsButtonWidget mButtonZoomIn;
	SettingsButtonWidget mButtonCameraAlert;
	SettingsButtonWidget mButtonSpeedLimit;
	SettingsButtonWidget mButtonRoadDerection;
	SettingsButtonWidget mButtonMultRoad;
	SettingsButtonWidget mButtonNationalBuild;
	SettingsButtonWidget mButtonDestination;

	@Override
	public void findViews()
	{
		mButtonTmc = (SettingsButtonWidget) findViewById(R.id.btn_tmc);
		mButtonCCTV = (SettingsButtonWidget) findViewById(R.id.btn_cctv);
		mButtonComplex = (SettingsButtonWidget) findViewById(R.id.btn_complex);
		mButtonZoomIn = (SettingsButtonWidget) findViewById(R.id.btn_zoomin);
		mButtonCameraAlert = (SettingsButtonWidget) findViewById(R.id.btn_camera_alert);
		mButtonSpeedLimit = (SettingsButtonWidget) findViewById(R.id.btn_speed_limit);
		mButtonRoadDerection = (SettingsButtonWidget) findViewById(R.id.btn_road_derection);
		mButtonMultRoad = (SettingsButtonWidget) findViewById(R.id.btn_mult_road);
		mButtonNationalBuild = (SettingsButtonWidget) findViewById(R.id.btn_national_build);
		mButtonDestination = (SettingsButtonWidget) findViewById(R.id.btn_destination);
	}

	/**
	 * Summary labels shared by updatePrefs and getSumaryByOpen; every summary on this screen is
	 * one of these two.
	 */
	private final String OPEN = "開啟";
	private final String CLOSE = "關閉";

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
				// UIPrefSettingMain in the task, so Up lands on that screen rather than on a new
				// copy on top.
				Intent intent = new Intent(this, UIPrefSettingMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void getBundle(Bundle extras)
	{
	}

	@Override
	public void updatePrefs()
	{
		// Some lines use the ternary directly and others call getSumaryByOpen; both give the same
		// OPEN or CLOSE label.
		boolean bOpen = SettingsManager.getTmcInfoViewPref();
		mButtonTmc.setSummary(bOpen ? OPEN : CLOSE);

		bOpen = SettingsManager.getCctvViewPref();
		mButtonCCTV.setSummary(getSumaryByOpen(bOpen));

		bOpen = SettingsManager.getComplexSimViewPref();
		mButtonComplex.setSummary(getSumaryByOpen(bOpen));

		bOpen = SettingsManager.getComplexRoadViewPref();
		// The zoom-in button's summary follows getComplexRoadViewPref, while the complex button
		// above follows getComplexSimViewPref.
		mButtonZoomIn.setSummary(getSumaryByOpen(bOpen));

		// Camera alerts count as open if any one of the four camera types is on. For example, only
		// red-light on still shows OPEN, and only all four off shows CLOSE.
		bOpen =
				SettingsManager.getCameraAlertForFixedPref() || SettingsManager.getCameraAlertForMobilePref()
						|| SettingsManager.getCameraAlertForDistancePref() || SettingsManager.getCameraAlertForRedLightPref();
		mButtonCameraAlert.setSummary(getSumaryByOpen(bOpen));

		// This is an int, not a flag: 0 shows CLOSE and any other value shows OPEN. 0 is the same
		// number the speed-limit screen uses for its Close option.
		int status = SettingsManager.getLimitRingPref();
		mButtonSpeedLimit.setSummary(status == 0 ? CLOSE : OPEN);

		bOpen = SettingsManager.getRoadDirectionPref();
		mButtonRoadDerection.setSummary(bOpen ? OPEN : CLOSE);

		bOpen = SettingsManager.getMultiRoadDirectionPref();
		mButtonMultRoad.setSummary(bOpen ? OPEN : CLOSE);

		bOpen = SettingsManager.getNationalBuildingPref();
		mButtonNationalBuild.setSummary(bOpen ? OPEN : CLOSE);
		
		bOpen = SettingsManager.getDestinationLinePref();
		mButtonDestination.setSummary(bOpen ? OPEN: CLOSE);

	}

	// 若為開啟回傳 "開啟" ,否則回傳 "關閉"
	public String getSumaryByOpen(boolean bOpen)
	{
		return bOpen ? OPEN : CLOSE;
	}

	@Override
	public void setListener()
	{
		// Each key string is passed unchanged to startTargetActivity, and the eight
		// UIPrefSettingNaviCommonPage buttons differ only by it, so editing a key changes what
		// that page receives.
		mButtonTmc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "TMCInfo");
			}
		});

		mButtonCCTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "CCTV");
			}
		});

		mButtonComplex.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "ComplexRoadSim");
			}
		});

		mButtonZoomIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "ComplexRoadZoomIn");
			}
		});

		mButtonCameraAlert.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Camera alerts open a dedicated screen with four separate switches, which is why
				// the summary in updatePrefs combines four prefs.
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviForCamera.class, "CameraSpeedLimit");
			}
		});

		mButtonSpeedLimit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviForSpeedLimit.class, "RoadSpeedInfo");
			}
		});

		mButtonRoadDerection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "RoadDirection");
			}
		});

		mButtonMultRoad.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "MutilRoadDirection");
			}
		});

		mButtonNationalBuild.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "NationalFreeway");
			}
		});
		
		mButtonDestination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startTargetActivity(UIPrefSettingNaviHint.this, UIPrefSettingNaviCommonPage.class, "DestinationDirection");
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_navi_hint;
	}
}
