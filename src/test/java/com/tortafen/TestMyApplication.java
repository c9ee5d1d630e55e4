package com.tortafen;

/**
 * The app in its test host. Robolectric creates this class (Test + the manifest's application
 * class) in place of MyApplication; before the app starts, the host plays the system's part.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        AppHost.beforeStart(this);
        super.onCreate();
    }

    /** The end of a test is the end of the app's process. */
    @Override
    public void onTerminate() {
        AppHost.endActivities();
        super.onTerminate();
    }
}
