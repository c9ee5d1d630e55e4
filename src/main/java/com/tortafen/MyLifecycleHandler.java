/*
 * Counts started activities to tell foreground from background, and uses that count to control
 * location updates and the engine. On each resume, location updates start when background GPS is
 * off, this app's task is on top and the UI engine is ready. On each stop the count drops; at zero
 * EngineApi.setToForeground is called, except on certain download, trial and registration screens
 * while no map version exists. Location stops when nothing is started, background GPS is off and
 * route guidance is disabled.
 */
package com.tortafen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.ui.UI30DaysTrial;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIRegisterRemind;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;

import java.util.List;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MyLifecycleHandler";
    private BaseApplication mApplication;
    
    /**
     * Set to true to log each lifecycle event together with the activity's toString.
     */
    private boolean bShowLog = false;

    public MyLifecycleHandler(BaseApplication app) {
        mApplication = app;
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle arg1) {
		
		debugLog("onActivityCreated", activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
		debugLog("onActivityDestroyed", activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
		debugLog("onActivityResumed", activity);

        startLocationManagerRequest(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {

		debugLog("onActivityPaused", activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {

		debugLog("onActivitySaveInstanceState", activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

		debugLog("onActivityStarted", activity);
        // Incremented on every start and decremented on every stop, so the count is zero only when
        // no activity of the app is started.
        runnedActivityCount++;
	}

	@Override
	public void onActivityStopped(Activity activity) {

		debugLog("onActivityStopped", activity);
		// The count is decremented before the background and location checks, which need it to be
		// zero after the last activity stops.
		runnedActivityCount--;
        showNotifycationIfBackgroundMode(activity);

        stopLocationManagerRequest(activity);
	}

    void stopLocationManagerRequest(Activity activity) {

        boolean isUsingCitusCore = !NaviEngine.isRouteGuideEnable();
        boolean isReceiveGpsInBackground = SettingsManager.getBackgroudReceiveGpsSignal(activity);
        boolean isNoActivityRunning = runnedActivityCount == 0;

        // All three conditions must hold, so active route guidance keeps location updates running
        // in the background.
        if(!isReceiveGpsInBackground && isNoActivityRunning && isUsingCitusCore) {
            // The null check makes later stops do nothing once the manager has been cleared.
            if(MyLocationManager.getLocationManager() != null) {
                debugLog("***stop LocationRequest" , activity);
                MyLocationManager.getLocationManager().removeUpdate(activity);
                MyLocationManager.clearLocationManager();
            }
        }
    }

    void startLocationManagerRequest(Activity activity) {

        Context context = mApplication.getApplicationContext();

        boolean isReceiveGpsInBackground = SettingsManager.getBackgroudReceiveGpsSignal(context);
        if(!isReceiveGpsInBackground) {

            boolean isCurrentActivityAppIsOnTop = isOnTop(context);
            boolean isEngineInitOK = NaviEngine.isCitusUIInitOK();
            // Both must hold: getRunningTasks(1) shows this package on top, and the UI engine
            // reports that init has finished. Otherwise nothing starts until the next resume.
            if(isCurrentActivityAppIsOnTop && isEngineInitOK) {

                debugLog("***start LocationRequest" , activity);
                MyLocationManager.setLocationManager(context);
            }
        }
    }

    private int runnedActivityCount;
    void checkAudioManagerMode(Activity activity) {

        boolean isApplicationInForegroundMode = !(runnedActivityCount == 0);
        if (isApplicationInForegroundMode) {
        }
    }

	void showNotifycationIfBackgroundMode(Activity activity) {

        // Example: the last activity stops (count 0), no map version exists, and the activity is
        // the database download screen, so setToForeground is skipped.
        if(!breakIfSpecialCase(activity, runnedActivityCount))
        {
            boolean isApplicationInBackgroundMode = (runnedActivityCount == 0);
            if (isApplicationInBackgroundMode) {

                EngineApi.setToForeground();
            }
        }
	}

    boolean breakIfSpecialCase(Activity activity, int _runnedActivityCount) {

        Context context = activity.getApplicationContext();
        String mapVersion = ClientUpdateHelper.getMapVersion(context);

        boolean needBreak = false;

        // Every condition must hold: a zero count, a null map version, and one of the four listed
        // activity types. Any other case lets the background step run.
        needBreak = _runnedActivityCount==0 &&
                                mapVersion==null &&
                                ( activity instanceof UIDBDownloadActivity ||
                                  activity instanceof NaviKing ||
                                  activity instanceof UI30DaysTrial ||
                                  activity instanceof UIRegisterRemind );

        return needBreak;
    }

	void debugLog(String msg, Activity activity)
	{
		if (bShowLog)
		{
			DebugHelper.debugLog(TAG, msg + "," + activity.toString());
		}
	}

    boolean isOnTop(Context context) {

        boolean isOnTop = false;

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runninTaskInfoList;
            runninTaskInfoList = activityManager.getRunningTasks(1);
            // A null or empty task list leaves the result false; any exception is logged and also
            // gives false.
            if (runninTaskInfoList == null || runninTaskInfoList.size() <= 0) {

            } else if (runninTaskInfoList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {

                isOnTop = true;
            }
        } catch (Exception e) {

            Log.e("isAppSentToBackground", "" + e);
        }

        return isOnTop;
    }
}
