/*
 * Shows live GPS status. A timer that ticks once per second posts work to the main thread. There,
 * the engine speed and location fixes are pushed into GPSStatusHelper, the satellite view is
 * refreshed from SatelliteHelper, the speed, accuracy, coordinate and degree texts are read back
 * from GPSStatusHelper, and the date and clock labels are set. The timer is created once in
 * onCreate and cancelled in onDestroy.
 */
package com.tortafen.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.gps.SatelliteHelper;
import com.tortafen.widget.GPSSatellitesView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class UiGPSStatus extends BaseActivity{

	private LinearLayout mGPSRelativeLayout;
	private TextView mSpeed, mAccuracy, mDegree, mCoordinates, mDate, mTime;
	private GPSSatellitesView mGPSSatellitesView;
	/**
	 * Created on the main thread together with the activity, so runnables posted from the timer
	 * thread run where views may be touched.
	 */
	private Handler handler = new Handler();
	private Timer mTimerUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViews();
		setupUpdateTimer();
	}

	/**
	 * 開啟計時器
	 */
	void setupUpdateTimer() {
		// The null guard stops repeated calls from starting a second timer.
		if (mTimerUpdate == null) {
			mTimerUpdate = new Timer("TimerUpdate");
			// The first tick comes after 1000 ms and later ticks every 1000 ms, on the timer's own
			// background thread.
			mTimerUpdate.schedule(new MyTimerTask(), 1000, 1000);
		}
	}


	@Override
	public void findViews() {
		mGPSRelativeLayout = (LinearLayout) findViewById(R.id.ui_gps_satellites_layout);
		mSpeed = (TextView) findViewById(R.id.ui_gps_speed_tv);
		mAccuracy = (TextView) findViewById(R.id.ui_gps_errordistance_tv);
		mDegree = (TextView) findViewById(R.id.ui_gps_degree_tv);
		mCoordinates = (TextView) findViewById(R.id.ui_gps_coordinates_tv);
		mDate = (TextView) findViewById(R.id.ui_gps_date_tv);
		mTime = (TextView) findViewById(R.id.ui_gps_time_tv);
	}

	/**
	 * To fill gps layout with SatellitesView
	 */
	private void setViews() {
		// Requires mGPSRelativeLayout to be set by findViews before onCreate reaches this point;
		// otherwise addView is called on a null layout.
		mGPSSatellitesView = new GPSSatellitesView(this);
		mGPSRelativeLayout.addView(mGPSSatellitesView);
	}

	@Override
	public void setListener() {
		
	}

	private void updateUi() {
		mSpeed.setText(GPSStatusHelper.getSpeedStr());
		mAccuracy.setText(GPSStatusHelper.getAccuracyStr());
		mCoordinates.setText(GPSStatusHelper.getCoordinatesText());
		mDegree.setText(GPSStatusHelper.getDegreeText(getResources()));
	}

	@Override
	protected void getBundle(Bundle bundle) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.ui_gps_status;
	}

	public class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateGPSSatellites();
					// updateGPSMeterInfo must run before updateUi so that the texts read from
					// GPSStatusHelper reflect this tick's data rather than the previous tick's.
					updateGPSMeterInfo();
					updateUi();
					setCurrentTime();
				}
			});
		}
	}

	/**
	 * 更新GPS衛星定位資訊
	 */
	public void updateGPSSatellites() {
		mGPSSatellitesView.updateGpsSatelliteInfo(SatelliteHelper.getSatellites());
	}
	
	public void updateGPSMeterInfo() {
		// 4: engine speed value
		int speed = EngineApi.ApiProxy_getInteger(4, 0);
		Location currentLocation = MyLocationManager.getLastLocation();
		Location lastLocation = MyLocationManager.getLastKnowLocation(UiGPSStatus.this);
		boolean hasGpsSignal = MyLocationManager.hasGpsSignal();
		GPSStatusHelper.updateInfo(speed, currentLocation, lastLocation, hasGpsSignal);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that no further ticks post UI updates once the activity is destroyed.
		mTimerUpdate.cancel();
		super.onDestroy();
	}

	/**
	 * Get Current time, and update on UI
	 */
	void setCurrentTime() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String strDate = mDateFormat.format(mCalendar.getTime());
		mDate.setText(strDate);
		// HH is the 24-hour field, so at 2:05:09 in the afternoon the label shows "14:05:09".
		SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");
		String strTime = mTimeFormat.format(mCalendar.getTime());
		mTime.setText(strTime);
	}
}
