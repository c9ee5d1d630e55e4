/*
 * Stand-in for the Hami Apps store SDK's licence screen (not the real SDK). There is no store here,
 * so no licence is ever bought: the screen closes unpaid and never forwards to
 * getTargetActivity(), the screen a bought licence would open.
 */
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;

public abstract class ForwardActivity extends Activity {

    /** The screen to open once the store confirms the licence. */
    public abstract Class<?> getTargetActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
