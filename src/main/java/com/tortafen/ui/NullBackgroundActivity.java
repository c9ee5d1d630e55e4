package com.tortafen.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the start-up screens: no window background and no action bar, so the splash or the
 * next screen shows through.
 */
public class NullBackgroundActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
}
