/*
 * Concrete application that sets up preferences, data paths, distance calculation, the app service
 * and the download messenger after the base setup. When the engine service connects, its binder is
 * stored in EngineApi, and only on the first connection are the engine, location, phone listener
 * and routing callback set up. A crash or an engine disconnect opens CloseActivity with engine
 * shutdown. The engine's own stop command closes the app without killing the engine process.
 */
package com.tortafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.tortafen.api.ad.GcmManager;
import com.tortafen.api.model.CallerData;
import com.tortafen.navi.NaviHandler;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.service.AppService;
import com.tortafen.service.DownloadServiceMessenger;
import com.tortafen.service.EngineAidl;
import com.tortafen.service.EngineCommnadCallback;
import com.tortafen.service.EngineRoutingHandlerCallBack;
import com.tortafen.utility.ApplicationHelper;
import com.tortafen.utility.Cht4GPassAgent;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.navi.CalculateDriveDistanceManager;

public class MyApplication extends BaseApplication {

    protected static final String TAG = "MyApplication";
    public static CallerData mCallerData;

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate has already run registerGcm and installed the crash handler before the
        // preferences are set here.
        SettingsManager.setSettingPreferences(SettingEngine.getSharedPreferencesInstance(this));
        
		checkCustomVersionPermission();
        DataDirectoryHelper.initDataDirectoryPathFromXml(this);
        CalculateDriveDistanceManager.setApplicationContext(getApplicationContext());
        AppService.startAppService(getApplicationContext());
        startDownloadServiceMessenger();
    }

    private void startDownloadServiceMessenger() {
        DownloadServiceMessenger.getInstance().bindService(this);
    }

    @Override
    public void onAppCrash() {

        Context context = getApplicationContext();

        // The intent is started from the application context, which works because the close intent
        // carries FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(CloseActivity.getCloseIntentShutDown(context));
    }

    void checkCustomVersionPermission() {

        Cht4GPassAgent.checkCht4gPassIfGooglePlayLite(this);
    }

    @Override
    public void registerGcm() {
        GcmManager.register(this);
    }

    @Override
    public void onEngineServiceConnected(Activity activity, Context context, ComponentName componentName, IBinder iBinder) throws RemoteException {

        // The binder is stored on every connection, but full initialization runs only while
        // mNaviHandler is still null.
        EngineApi.setEngine(EngineAidl.Stub.asInterface(iBinder));

        if (EngineApi.getEngine() != null && mNaviHandler == null) {

            ApplicationHelper.initEngine(EngineApi.getEngine(), activity, mEngineCmdCallback);
            setInitFollowIfEngineFirstCreate(context);
        }
    }

    @Override
    public void onEngineServiceDisconnection(Context context) {

        EngineApi.clearEngine();
        // The engine reference and its stored pid are cleared before the shutdown close is
        // started.
        SettingsManager.clearEnginePid(context);

        context.startActivity(CloseActivity.getCloseIntentShutDown(context));
    }

    NaviHandler mNaviHandler;
    /**
     * Called only while mNaviHandler is null, so isFirstSetEngine is always true on this path. It
     * records the engine pid that CloseActivity reads and starts engine setup. Creating
     * mNaviHandler last marks setup as done, so later connections skip it.
     */
    void setInitFollowIfEngineFirstCreate(Context context) {

        MyLocationManager.setLocationManager(context);

        SettingsManager.setEngineIsUnbind(context, false);
        SettingsManager.setEnginePid(context, EngineApi.getPid());

        SettingEngine.startSetUpCitusEngine(context, true);

        EngineApi.setEngineHandlerCallback(mEngineRoutingHandlerCallback);
        EngineApi.setTimerHandler(null);

        boolean isFirstSetEngine = mNaviHandler == null;
        if (isFirstSetEngine) {

            setPhoneCallListener(context);

            MemberHelper.syncAgainIfPreviousFail(context);

            mNaviHandler = new NaviHandler();
        }
    }

    /**
     * Each engine routing event is forwarded as an empty message whose what value is the event
     * type. Events that arrive before mNaviHandler exists are dropped.
     */
    EngineRoutingHandlerCallBack.Stub mEngineRoutingHandlerCallback = new EngineRoutingHandlerCallBack.Stub() {
        @Override
        public void callbackFunction(int type) throws RemoteException {

            if (mNaviHandler != null)
                mNaviHandler.sendEmptyMessage(type);
        }
    };
    /**
     * The engine's stop command finishes the app without shutting the engine down.
     */
    EngineCommnadCallback.Stub mEngineCmdCallback = new EngineCommnadCallback.Stub() {
        @Override
        public void stopApp() throws RemoteException {

            startActivity(CloseActivity.getCloseIntentOnlyFinishApp(MyApplication.this));
        }
    };
}
