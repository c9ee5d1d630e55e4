/*
 * Settings screen where the user chooses between the system location source and an NMEA source for
 * GPS. On creation it reads the saved source's ordinal and checks the matching radio button.
 * Checking either button saves the new source, switches the shared MyLocationManager instance to
 * it and unchecks the other button, so the saved value and the live manager stay in step.
 */
package com.tortafen.ui.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.MyLocationManager.GpsSource;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsRadioButtonWidget;
import com.tortafen.widget.SettingsRadioGroupWidget;

public class UIPrefSettingGps extends BasePreferenceActivity
{
	SettingsRadioGroupWidget mRadioGroup;
	SettingsRadioButtonWidget mRadioGpsSystem;
	SettingsRadioButtonWidget mRadioGpsAdvanceNmea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		displaySettingSelection();
	}
	
	private void displaySettingSelection()
	{
        // The stored value is compared with GpsSource ordinals; a value matching neither leaves
        // both buttons unchecked.
        int index = SettingsManager.Gps.getGpsSource(this);
        if (index == GpsSource.SYSTEM.ordinal())
        {
            mRadioGpsSystem.setChecked(true);
        }
        else if (index == GpsSource.NMEA.ordinal())
        {
            mRadioGpsAdvanceNmea.setChecked(true);
        }
	}

	@Override
	public String getPageViewName()
	{
		return getString(R.string.ga_event_gps_setting);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.setting_navi_gps;
	}

	@Override
	public void findViews()
	{
		mRadioGroup = (SettingsRadioGroupWidget)findViewById(R.id.radio_group_widget_gps_setting);
		mRadioGpsSystem = (SettingsRadioButtonWidget)findViewById(R.id.radio_btn_gps_system);
		mRadioGpsAdvanceNmea = (SettingsRadioButtonWidget)findViewById(R.id.radio_btn_gps_advance_nmea);
	}

	@Override
	public void setListener()
	{
		mRadioGpsSystem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the change to checked acts, so the uncheck done inside each setter does not
				// switch to the other source.
				if (isChecked) setToSystemLocation();
			}
		});
		
		mRadioGpsAdvanceNmea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked) setToAdvanceNmeaLocation();
			}
		});
	}
	
	void setToSystemLocation()
	{
		MyLocationManager localMgr = MyLocationManager.getLocationManager();
		// Saves the choice, then switches the live manager; unchecking the NMEA button keeps a
		// single source selected.
		SettingsManager.Gps.setGpsSource(this, GpsSource.SYSTEM);
		localMgr.setGpsSourceToSystem(this);
		mRadioGpsAdvanceNmea.setChecked(false);
	}
	
	void setToAdvanceNmeaLocation()
	{
		MyLocationManager localMgr = MyLocationManager.getLocationManager();
		SettingsManager.Gps.setGpsSource(this, GpsSource.NMEA);
		localMgr.setGpsSourceToNmea(this);
		mRadioGpsSystem.setChecked(false);
	}

	@Override
	public void getBundle(Bundle bundle)
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void updatePrefs()
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean eventCompleted = true;
		
		switch (item.getItemId())
		{
		// Up finishes this screen; other items go to the base handler, and its result is returned.
		case android.R.id.home:
			finish();
			break;
		default:
			eventCompleted = super.onOptionsItemSelected(item);
			break;
		}
		
		return eventCompleted;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
