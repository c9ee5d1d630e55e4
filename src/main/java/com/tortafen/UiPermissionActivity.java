/*
 * Permission screen that shows the splash layout unless the SoftMobile bundle is in use. It
 * requests PermissionManager's permission list and, on any result, restarts OpeningActivity and
 * finishes. Back must be pressed twice to close the app; the first press only shows a toast.
 */
package com.tortafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tortafen.samsung.R;
import com.tortafen.ui.NullBackgroundActivity;
import com.tortafen.utility.PermissionManager;
import com.tortafen.utility.auther.SoftMobileHelper;

public class UiPermissionActivity extends NullBackgroundActivity {
    public static final String TAG = "UiPermissionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isShowSplashScreen = checkIfShowSplashScreen();
        if(isShowSplashScreen) {
            setContentView(R.layout.app_splash_screen);
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        getBundle(bundle);

	    String [] permissionArray = PermissionManager.getPermissionArray(this);
	    // Request code 7000 is not checked in onRequestPermissionsResult, so every result takes
	    // the same path.
	    PermissionManager.requestPermission(this, permissionArray, 7000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    boolean checkIfShowSplashScreen(){

        boolean isShowSplashScreen = !SoftMobileHelper.isSoftMobileBundle(this);
        return isShowSplashScreen;
    }

    public void getBundle(Bundle bundle) {

    }

    /**
     * Whatever was granted, the start path runs again; it asks once more while a permission is
     * missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent(this, OpeningActivity.class);
        // CLEAR_TOP brings an existing OpeningActivity forward and removes the activities above
        // it, and its onStart repeats the checks.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public static void intentPermissionActivity(Context context) {

        final Intent intent = new Intent(context,UiPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isPressBack = keyCode == KeyEvent.KEYCODE_BACK;
        // Every back press is consumed here, so the default back handling never runs.
        return isPressBack? pressBack() : super.onKeyDown(keyCode, event);
    }

    /**
     * Once set, the flag stays true for the life of this instance, so any later back press closes
     * the app.
     */
    boolean bHasPressBackKey = false;
    boolean pressBack(){

        if(bHasPressBackKey){

            stopServiceAndCloseApp();
        }else{

            bHasPressBackKey = true;
            Toast.makeText(this,
                    getString(R.string.press_again_back_key_to_leave_app),
                    Toast.LENGTH_LONG).show();
        }
        return true;
    }

    private void stopServiceAndCloseApp() {

        startActivity(CloseActivity.getCloseIntentShutDown(this));
    }
}
