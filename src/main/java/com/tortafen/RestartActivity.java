/*
 * Shows the splash layout with the action bar hidden, shows a debug toast announcing the restart,
 * and finishes at once.
 */
package com.tortafen;

import android.os.Bundle;

import com.tortafen.samsung.R;
import com.tortafen.ui.NullBackgroundActivity;
import com.tortafen.utility.DebugLog;

public class RestartActivity extends NullBackgroundActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_splash_screen);
        try{
            if(getActionBar() != null) {
                getActionBar().hide();
            }
        }catch (NoSuchMethodError e){
            e.printStackTrace();
        }
        DebugLog.toast(RestartActivity.this, true, "程式重新啟動");

        finish();
    }
}
