/*
 * Android Service that hosts the navigation engine. onBind returns either the main engine binder
 * or, for soft-mobile intents that pass their check, the soft-mobile binder. State lives in static
 * fields: bInit marks a completed engine initialization, and the routing and command callbacks are
 * set by subclasses or callers in this package. init must succeed before the engine is used,
 * location fixes are pushed into the engine through setGpsAndroidInfo, and engine callbacks pass
 * through callbackFunction, which forwards them and re-applies avoidances. onDestroy resets the
 * timers and the init flag.
 */
package com.tortafen.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.tortafen.MyApplication;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.auther.SoftMobileHelper;

import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.citus_listener;

public class EngineService extends Service {


    /**
     * Static, so every instance in the process shares one init flag; it becomes true only after a
     * successful initEngine and becomes false again in onDestroy.
     */
    static boolean bInit = false;
    private static final String TAG = "EngineService";
    private static citus_listener mEngineSoundListener;
    private static EngineCommnadCallback mCommonCallback;
    private static EngineRoutingHandlerCallBack mRoutingHandlerCallback;
    private static int mAppProcessId = 0;

    @Override
    public IBinder onBind(Intent intent) {

        // Soft-mobile intents get a binder only when the availability check passes; otherwise null
        // is returned and the client gets no binder.
        if (SoftMobileHelper.isSoftMobileIntent(intent)) {
            return bindSoftMobileIfAllow();
        } else {
            return MainEngineBinder.getInstance(this);
        }
    }

    IBinder bindSoftMobileIfAllow() {

        int softMobileCheckResultCode = SoftMobileEngineBinder.checkSoftMobileAvaliabe(this.getApplicationContext());

        if (SoftMobileHelper.isCheckResultCodeSuccess(softMobileCheckResultCode)) {
            return SoftMobileEngineBinder.getInstance(this);
        } else {
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        resetValue();
        super.onDestroy();
    }

    private void resetValue() {
        // Resets the activity counter and the init flag before the timers are cleared, so a new
        // service instance will run initialization again.
        EngineTimer.setIsActive(0);
        EngineService.bInit = false;
        EngineTimer.clearHandlerTimer();
        EngineTimer.clearTimer();
        EngineHelper.logPidThreadId("resetValue");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * The timer is cancelled and stopSelf is requested, then the whole process is killed, so the
     * timer must be cancelled before the kill.
     */
    void clearTimerAndStopSelf() {
        EngineTimer.cancleTimer();
        stopSelf();
        EngineHelper.killMyself();
    }

    public void init(int width, int height, int resolutionIndex, float metricDesity) throws RemoteException {
        // Repeated calls do nothing after a success; after a failure the flag stays false, so the
        // next call tries initialization again.
        if (!EngineService.bInit) {
            mEngineSoundListener = EngineSoundHelper.getSoundPlayer(getApplicationContext());
            int resultCode = EngineHelper.initEngine(this.getApplicationContext(), mEngineSoundListener, resolutionIndex, metricDesity, width, height);
            if (resultCode == EngineHelper.ENGINE_INIT_SUCCESS) {
                EngineService.bInit = true;
            }
        }
    }

    void setGpsAndroidInfo(Location location) {
        if (location != null) {

            boolean isFromGps = MyLocationManager.isAvailableProvider(location.getProvider());
            // Only fixes from an available provider set the activity counter to 10; for other
            // fixes the current counter value is sent to the engine unchanged.
            if (isFromGps) {
                EngineTimer
                        .setIsActive(EngineHelper.DEAFULT_IS_ACTIVE_VALUE);
            }

            double speed = location.getSpeed();
            double direction = location.getBearing();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            double altitude = location.getAltitude();
            double accuracy = location.getAccuracy();
            int isActive = EngineTimer.getIsActive();
            // The provider flag is sent as 1 or 0, followed by the activity counter, the motion
            // values, the position, then accuracy before altitude.
            citus_api.GPS_Android_SetInfo(isFromGps ? 1 : 0, isActive,
                    speed, direction,
                    longitude, latitude, accuracy, altitude
            );

        }
    }

    public static void callbackFunction(int ENGINE_CALLBACK_STATUS_CODE) throws RemoteException {

        // The routing handler sees every code first; the avoidance replay and debug logging run
        // afterwards.
        if (mRoutingHandlerCallback != null) {
            mRoutingHandlerCallback.callbackFunction(ENGINE_CALLBACK_STATUS_CODE);
        }

        String debugMessage = EngineHelper.getCallbackDebugString(ENGINE_CALLBACK_STATUS_CODE);

        // route start / re-route start: add the avoidance settings again
        switch (ENGINE_CALLBACK_STATUS_CODE) {
            case 2:
                EngineHelper.addAvoidWhileCallback();
                break;
            case 4:
                EngineHelper.addAvoidWhileCallback();
                break;
            default:
                // do nothing
                break;
        }

        DebugHelper.debugLog(TAG, debugMessage);

    }


    public static boolean isInit() {
        return EngineService.bInit;
    }

    public void callCommandCallback() {
        // Clears the engine unbind setting before asking the command callback's process to stop.
        SettingsManager.setEngineIsUnbind(getApplicationContext(), false);

        if (mCommonCallback != null) {
            try {
                // stopApp is only called while the remote binder is alive; a RemoteException is
                // printed and ignored.
                if (mCommonCallback.asBinder().isBinderAlive()) {
                    mCommonCallback.stopApp();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }


    public int getAppProcessId() {
        return mAppProcessId;
    }

    public void setAppProcessId(int appId) {
        EngineService.mAppProcessId = appId;
    }

    public void clearAppProcessId() {
        // -1 marks a cleared id, which is different from the initial value 0.
        EngineService.mAppProcessId = -1;
    }

    public static void bindEngineSerivce(MyApplication application, Activity activity) {
        Context context = application.getApplicationContext();
        ServiceConnection serviceConnection = application.createServiceConnection(activity, context);
        Intent intent = EngineService.getEngineServiceIntent(context);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection comes from the
        // application and is bound through the activity.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static Intent getEngineServiceIntent(Context context) {
        Intent intet = new Intent(context, EngineService.class);
        return intet;
    }


    /*
      Engine Info Callback
     */
    protected void setRoutingHanlderCallback(EngineRoutingHandlerCallBack engineCallback) {
        EngineService.mRoutingHandlerCallback = engineCallback;
    }

    protected void setCommandCallback(EngineCommnadCallback _commandCallback) {
        mCommonCallback = _commandCallback;
    }

}
