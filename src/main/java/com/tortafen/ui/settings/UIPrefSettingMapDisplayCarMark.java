/*
 * Shows one button for each of the five vehicle types. Each button opens the mark-style screen
 * with type index 0 to 4. Whenever that screen returns, the engine mark is reset to the user's
 * chosen vehicle type and its saved style, which undoes any unapplied preview. The button height
 * is one sixth of the screen height, and it is recomputed when the configuration changes.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.SettingsButtonWidget;

public class UIPrefSettingMapDisplayCarMark extends BasePreferenceActivity {

	/**
	 * Returned by getPageViewName as this page's view name.
	 */
	public final String GA_PAGEVIEW = "車輛圖示設定頁";

	SettingsButtonWidget mMarkCar, mMarkBigBike, mMarkScooter, mMarkTruck,
			mMarkBigTruck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setWidgetLayoutHeight();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_map_display_car_mark;
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void findViews() {
		mMarkCar = (SettingsButtonWidget) findViewById(R.id.btn_car_mark_car);
		mMarkBigBike = (SettingsButtonWidget) findViewById(R.id.btn_car_mark_big_bike);
		mMarkScooter = (SettingsButtonWidget) findViewById(R.id.btn_car_mark_scooter);
		mMarkTruck = (SettingsButtonWidget) findViewById(R.id.btn_car_mark_truck);
		mMarkBigTruck = (SettingsButtonWidget) findViewById(R.id.btn_car_mark_big_truck);
	}

	private int getScreenHeight() {
		return Utility.getScreenSize2(this).y;
	}

	private void setWidgetLayoutHeight() {
		// On a 1920 px tall screen each button is 320 px high.
		int widgetHeight = getScreenHeight() / 6;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, widgetHeight);
		// All five buttons share this same params object.
		mMarkCar.setWidgetLayoutParams(params);
		mMarkBigBike.setWidgetLayoutParams(params);
		mMarkScooter.setWidgetLayoutParams(params);
		mMarkTruck.setWidgetLayoutParams(params);
		mMarkBigTruck.setWidgetLayoutParams(params);
	}

	@Override
	public String getPageViewName() {
		return GA_PAGEVIEW;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isDone = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, UIPrefSettingMapDisplaySetting.class);
			// With CLEAR_TOP, an existing instance of the display settings screen in the task is
			// brought back and the activities above it are closed, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isDone = true;
			
			break;
			
		default:
			isDone = super.onOptionsItemSelected(item);
		}

		return isDone;
	}

	@Override
	public void updatePrefs() {

	}

	@Override
	public void setListener() {
		mMarkCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = UIPrefSettingMapChangeCarMark
						.getIntentByCarType(UIPrefSettingMapDisplayCarMark.this,
								0);
				// Every type uses request code 0. onActivityResult does not check the code, so all
				// five are handled alike.
				startActivityForResult(intent, 0);
			}
		});

		mMarkBigBike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = UIPrefSettingMapChangeCarMark
						.getIntentByCarType(UIPrefSettingMapDisplayCarMark.this,
								1);
				startActivityForResult(intent, 0);
			}
		});

		mMarkScooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = UIPrefSettingMapChangeCarMark
						.getIntentByCarType(UIPrefSettingMapDisplayCarMark.this,
								2);
				startActivityForResult(intent, 0);
			}
		});

		mMarkTruck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = UIPrefSettingMapChangeCarMark
						.getIntentByCarType(UIPrefSettingMapDisplayCarMark.this,
								3);
				startActivityForResult(intent, 0);
			}
		});

		mMarkBigTruck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = UIPrefSettingMapChangeCarMark
						.getIntentByCarType(UIPrefSettingMapDisplayCarMark.this,
								4);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, including a cancelled return, so the map never
		// keeps a preview mark.
		int carType = SettingsManager.VehicleSetting
				.getCarTypeUserChoosed(this);
		int carStyle = SettingsManager.VehicleSetting
				.getCarMarkDisplayStyleIndex(this, new Vehicle(carType));

		CitusApi.VehicleApi.setVehicleMark(carType, carStyle);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Screen height can change on rotation, so the button height is computed again.
		setWidgetLayoutHeight();
	}

}
