/*
 * Abstract application base that, on creation, registers activity lifecycle tracking, asks the
 * subclass to register for push messages, and installs a crash handler. The crash handler calls
 * the subclass hook, may write the stack to the user data folder, and then passes the crash to the
 * previous default handler. It also builds one shared engine ServiceConnection that forwards
 * connect and disconnect events to subclass hooks. It offers a call-state listener that unmutes
 * music on idle and mutes it off-hook.
 */
package com.tortafen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.multidex.MultiDex;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tortafen.utility.ApplicationHelper;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.UncauchtCrashHelper;
import com.tortafen.utility.auther.SoftMobileHelper;

public abstract class BaseApplication extends Application {

    protected static final String TAG = "BaseApplication";


    @Override
    public void onCreate() {

        super.onCreate();

        setupLifecycle();
        registerGcm();
        setThreadUncaughtException();
    }

    void setupLifecycle() {

        MyLifecycleHandler lfcHandler = new MyLifecycleHandler(this);
        registerActivityLifecycleCallbacks(lfcHandler);
    }


    public abstract void onAppCrash();
    void setThreadUncaughtException() {

        // The previous default handler is saved before it is replaced, so the new handler can
        // chain to it after its own work.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncachtExceptionHandler);
    }
    Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    Thread.UncaughtExceptionHandler uncachtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {

            // The order is fixed: the subclass hook runs first, then the optional log save, then
            // the saved default handler, which on Android normally ends the process.
            onAppCrash();

            saveLogIfSpecialVersion(thread, throwable);
            mDefaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    void saveLogIfSpecialVersion(Thread thread,Throwable throwable) {

        // Only builds reported as the special version write the crashing thread's stack under the
        // user data folder; a null or empty stack text writes nothing.
        if(SoftMobileHelper.isSoftMobileVersion(getApplicationContext())) {

            String logMessage = UncauchtCrashHelper.getUncaughtExceptionStack(thread, throwable);

            if (logMessage != null && !logMessage.isEmpty()) {

                String userFolderPath = DataDirectoryHelper.getUserDataFolderPath(this);
                UncauchtCrashHelper.saveLog(userFolderPath, logMessage);
            }
        }
    }
    void setPhoneCallListener(Context context) {

        TelephonyManager mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mTelMgr.listen(getPhoneStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void setNavigationSoundIdle(Context context) {

        AudioManager audioManager = ApplicationHelper.getAudioManager(context);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void setNavigationSoundMute(Context context) {

        AudioManager audioManager = ApplicationHelper.getAudioManager(context);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Returning to idle always unmutes the music stream. Off-hook mutes it only when the
     * voice-when-phone-in preference is false, so users who want voice during calls keep it.
     * Ringing changes nothing.
     */
    PhoneStateListener getPhoneStateListener(final Context context) {

        return new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_IDLE) {

                    setNavigationSoundIdle(context);

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                    if(!SettingsManager.getVoiceWhenPhoneInPref(BaseApplication.this)) {
                        setNavigationSoundMute(context);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
    }

    public abstract void registerGcm();

    /**
     * Cached by createServiceConnection and returned on later calls, so the activity and context
     * captured by the first call are used for every later bind.
     */
    ServiceConnection mServiceConnection;
    public ServiceConnection createServiceConnection(final Activity activity,final Context context) {

        if(mServiceConnection != null) {
            return mServiceConnection;
        }

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                onEngineServiceDisconnection(context);
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                // A RemoteException from the subclass setup is printed and swallowed, so a failed
                // engine setup does not crash the app.
                try {
                    onEngineServiceConnected(activity, context, componentName, iBinder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        return mServiceConnection;
    }

    public abstract void onEngineServiceDisconnection(Context context);
    public abstract void onEngineServiceConnected(final Activity activity, Context context, ComponentName componentName, IBinder iBinder) throws RemoteException;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex is installed right after the base context is attached, before onCreate, so
        // classes in secondary dex files can be loaded from onCreate onward.
        MultiDex.install(this);
    }
}
