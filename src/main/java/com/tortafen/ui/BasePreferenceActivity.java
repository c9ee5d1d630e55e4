package com.tortafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tortafen.utility.SettingsManager;

/**
 * Base of the settings screens. While a screen is shown it hears every change of the settings
 * file (SettingsManager's context-free accessors) and re-reads its values on each resume.
 */
public abstract class BasePreferenceActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Shows the stored values on the screen.
	 */
	public abstract void updatePrefs();

	@Override
	protected void onResume() {
		super.onResume();
		SettingsManager.settingPrefs.registerOnSharedPreferenceChangeListener(this);
		updatePrefs();
	}

	@Override
	protected void onPause() {
		SettingsManager.settingPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	protected void startTargetActivity(Activity activity, Class<? extends Activity> targetClass) {
		activity.startActivity(new Intent(activity, targetClass));
	}

	/**
	 * The page name goes as "layout_id", the extra the common hint page sets itself up by.
	 */
	protected void startTargetActivity(Activity activity, Class<? extends Activity> targetClass, String pageName) {
		Intent intent = new Intent(activity, targetClass);
		intent.putExtra("layout_id", pageName);
		activity.startActivity(intent);
	}
}
