/*
 * Trampoline activity that finishes itself at once, kills the engine process if asked, and then
 * calls Utility.finishDelay. The static factories start it in a new, cleared task, with a boolean
 * extra that says whether to kill the engine.
 */
package com.tortafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;

public class CloseActivity extends Activity {

    static final String BUNDLE_SHUT_DOWN_ENGINE = "shutDownEngine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only marks the activity for closing, so the kill and finishDelay below still
        // run in this onCreate.
        finish();

        killEngineProcessIfExist();
        Utility.finishDelay();
    }

    private void killEngineProcessIfExist(){
        if (isKillEngine()) {
            int enginePid = SettingsManager.getEnginePid(this);
            // -1 means no stored pid. For example, a stored pid of 4321 is killed only when
            // hasSoftMobileEngine returns false.
            if (enginePid != -1 && !EngineApi.hasSoftMobileEngine()) {
                Process.killProcess(enginePid);
            }
        }
    }

    boolean isKillEngine(){
        Intent intent = getIntent();
        // A missing intent and a missing extra both mean the engine is kept.
        return intent!=null ? intent.getBooleanExtra(BUNDLE_SHUT_DOWN_ENGINE, false): false;
    }

    public static Intent getCloseIntentOnlyFinishApp(Context context){
        return getCloseIntent(context, false);
    }

    public static Intent getCloseIntentShutDown(Context context){
        return getCloseIntent(context, true);
    }

    private static Intent getCloseIntent(Context context, boolean shouldShutDownEngine){

        Intent intent = new Intent(context, CloseActivity.class);

        // CLEAR_TASK together with NEW_TASK removes every other activity in the task before this
        // one starts.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_SINGLE_TOP|
                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra(BUNDLE_SHUT_DOWN_ENGINE, shouldShutDownEngine);

        return intent;
    }
}
