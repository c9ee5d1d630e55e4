/*
 * Drives the speed camera warnings during navigation from values polled from the engine.
 * updateLayCam shows the small alert while the camera distance is positive and the fixed camera
 * setting is on, formatting the distance and alternating between the limit and a camera-type icon
 * by timer count. updateLayExceedSpeedCam shows the large alert when speed exceeds the limit by
 * more than 10 for camera types 67 or 77. The fake-info flag substitutes fixed values, and the
 * static speedAlertCount throttles the large alert.
 */
package com.tortafen.utility.navi;

import android.view.View;

import com.tortafen.fake.MapViewFakeInfo;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.widget.LargeSpeedAlertView;
import com.tortafen.ui.widget.SpeedAlertView;

public class LayCameraHelper {

	private static final int SPEED_ALERT_DELAY = 2;
	private static final int EXCEED_SPEED_LIMIT = 10;
	private static final String TAG = "LayCameraHelper";

	static int speedAlertCount = 0;

	public static void updateLayCam(SpeedAlertView speedAlertView, int timerCount) {

		int cam_dist = EngineApi.UI_GetDisplayCPF_Dist();
		int cam_type = EngineApi.UI_GetDisplayCPF_Type();
		int cam_limit = EngineApi.UI_GetDisplayCPF_Limit();

		boolean isSettingValueOpen = SettingEngine.CameraWarnning.getFixedCamera();
		
		boolean isShowLayCam = (cam_dist > 0 && isSettingValueOpen) ? true : false;
		
		if (MapViewFakeInfo.IS_LAY_CAM_OPEN) {
			cam_dist = 300;
			cam_type = 30;
			cam_limit = 180;
			
			isShowLayCam = true;
		}

		if (isShowLayCam) {
			speedAlertView.setVisibility(View.VISIBLE);

			String camLimit = "" + cam_limit;
			int camTypeResId = getImageResIdByCamType(cam_type);

			String dist;
			// 1500 shows as "1.5km", 850 as "850m".
			if (cam_dist >= 1000)
				dist = String.format("%.1fkm", cam_dist / 1000f);
			else
				dist = cam_dist + "m";

			speedAlertView.updateDistance(dist);

			// Display switch
			int changeCount = 0;
			// Counts 0 and 1 of each cycle of four show the limit and 2 and 3 the icon: 5 gives 1,
			// the limit, 6 gives 2, the icon. A zero limit always shows the icon.
			if(timerCount != 0)	 changeCount = timerCount % 4;
			
			if (changeCount < SPEED_ALERT_DELAY && cam_limit != 0)
				speedAlertView.updateDisplaySpeed(camLimit);
			else
				speedAlertView.updateDisplayModeByIcon(camTypeResId);

			speedAlertView.invalidate();

		} else
			speedAlertView.setVisibility(View.GONE);
	}

	/**
	 * Types 77 and any unlisted value both map to the cop icon.
	 */
	public static int getImageResIdByCamType(int cam_type) {

		int camTypeResId = R.drawable.camera_type_cop;

		switch (cam_type) {
		case 67:
			camTypeResId = R.drawable.camera_type_fixed;
			break;

		case 71:
			camTypeResId = R.drawable.camera_type_tooclose;
			break;

		case 30:
			camTypeResId = R.drawable.camera_type_crossline;
			break;

		case 77:
			// fall through
		default:
			camTypeResId = R.drawable.camera_type_cop;
			break;
		}

		return camTypeResId;

	}

	public static void updateLayExceedSpeedCam(LargeSpeedAlertView largSpeedAlertView) {

		int cam_dist = EngineApi.UI_GetDisplayCPF_Dist();
		int cam_type = EngineApi.UI_GetDisplayCPF_Type();
		int cam_limit = EngineApi.UI_GetDisplayCPF_Limit();
		
		// current speed
		int curSpeed = EngineApi.ApiProxy_getInteger(4, 0);
		
		boolean isSettingValuesOpen = SettingEngine.CameraWarnning.getFixedCamera();		
		// The speedAlertCount == 0 term means the alert fires at most every other call: showing
		// sets it to 1, the next call fails this test, raises it to 2 and resets it to 0.
		boolean isShowLayExceedSpeedCam = (cam_dist > 0 
				&& isSettingValuesOpen
				&& (cam_type == 67 || cam_type == 77)
				&& (curSpeed > cam_limit + EXCEED_SPEED_LIMIT)
				&& speedAlertCount == 0) ? true : false;

		if (isShowLayExceedSpeedCam) {
			speedAlertCount++;
			LargeSpeedAlertView.Helper.twinklingOverSpeedViewIfAllow(largSpeedAlertView);
			largSpeedAlertView.updateLimitSpeedThenInvalidate(String.valueOf(cam_limit));
		} 
		else{
			if(speedAlertCount > 0) speedAlertCount++;
			
			if(speedAlertCount >= SPEED_ALERT_DELAY) speedAlertCount = 0;
			
			largSpeedAlertView.setVisibility(View.GONE);
		}
	}

}
