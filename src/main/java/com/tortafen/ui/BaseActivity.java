package com.tortafen.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.tortafen.FunctionManager;
import com.tortafen.model.bundle.CommonBundle;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.info.UIInfoFav;
import com.tortafen.ui.info.UIInfoFavHelp;
import com.tortafen.utility.BaseGoogleAnalytics;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;

import java.util.Collection;

/**
 * Base of the app's screens. onCreate runs, in this order: the progress feature, the layout of
 * getLayoutId(), the caller and entry type extras, initFavoriteHelper, findViews, getBundle (which
 * may set up the views found), setListener and the page view. Every started intent carries this screen's class as
 * "CallingName" and, unless set off, its entry type as "EntryType".
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnTouchListener {

	protected static String TAG = "BaseActivity";
	public static boolean DEBUG = DebugHelper.checkOpen();

	/**
	 * Which point of the simulation a pick fills: 1 start, 2 destination, 3 mid; 0 when no
	 * simulation point is being picked. Shared by all screens of the pick.
	 */
	protected static int mSimiulateNaviAction = 0;

	protected String GA_EVENT_CATEGORY = "";
	protected Class<? extends Activity> mCallingActivity;
	/**
	 * 1-4 while a home or office place is picked, 5 while a trip place is picked, 0 otherwise.
	 */
	protected int mEntryType;
	protected Menu mMenu;

	int mActionMenuMode = 0;
	boolean bAppendCallingActivity = true;
	boolean bPutEntryTypeToIntent = true;
	boolean bDefaultParamsAppended = false;

	public abstract int getLayoutId();

	protected abstract void getBundle(Bundle bundle);

	public abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIsSetProgressFeature()) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Bundle bundle = getIntent().getExtras();
		readCallingNameAndEntryType(bundle);
		initFavoriteHelper();
		findViews();
		getBundle(bundle);
		setListener();
		BaseGoogleAnalytics.startEasyTrackerThenSendPageView(this, getPageViewName());
	}

	@SuppressWarnings("unchecked")
	void readCallingNameAndEntryType(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String callingName = bundle.getString(CommonBundle.BUNDLE_CALLING_NAME);
		if (callingName != null) {
			try {
				mCallingActivity = (Class<? extends Activity>) Class.forName(callingName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		mEntryType = bundle.getInt(CommonBundle.BUNDLE_ENTRY_TYPE, 0);
	}

	public void findViews() {
	}

	/**
	 * The page name recorded when the screen opens; null records none.
	 */
	public String getPageViewName() {
		return null;
	}

	public void initFavoriteHelper() {
	}

	protected boolean getIsSetProgressFeature() {
		return false;
	}

	/**
	 * True while a home or office place is being picked.
	 */
	public boolean isInSelectedMode() {
		return mEntryType >= 1 && mEntryType <= 4;
	}

	public boolean isFromTrip() {
		return mEntryType == 5;
	}

	public boolean isSimulateMode() {
		return mSimiulateNaviAction != 0;
	}

	public boolean isPortrait() {
		return Utility.isPortarait(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Shows the action bar items of the menu event mode, see OptionMenuHelper; 0 shows none.
	 */
	protected void setActionMenuMode(int mode) {
		if (mActionMenuMode != mode) {
			mActionMenuMode = mode;
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		OptionMenuHelper.setMenuOptionsByMenuEvent(menu, mActionMenuMode);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case 2:
			Intent intent = new Intent(this, UIHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void gaClickEvent(String category, int actionResId) {
		gaClickEvent(category, actionResId, null);
	}

	public void gaClickEvent(String category, int actionResId, String label) {
		BaseGoogleAnalytics.sendEvent(this, category, getString(actionResId), label, 0);
	}

	protected void gaClickEvent(String category, String action) {
		BaseGoogleAnalytics.sendEvent(this, category, action, null, 0);
	}

	protected void gaClickEvent(int categoryResId, int actionResId) {
		gaClickEvent(getString(categoryResId), actionResId, null);
	}

	protected void gaClickEvent(int categoryResId, int actionResId, String label) {
		gaClickEvent(getString(categoryResId), actionResId, label);
	}

	protected void gaClickEvent(int categoryResId, int actionResId, String label, long value) {
		BaseGoogleAnalytics.sendEvent(this, getString(categoryResId), getString(actionResId), label, value);
	}

	/**
	 * The next started intent goes out without this screen's calling name, e.g. to another app.
	 */
	public void stopAppendCallingActivity() {
		bAppendCallingActivity = false;
	}

	protected void setPutEntryTypeToIntent() {
		bPutEntryTypeToIntent = true;
	}

	protected void setNotPutEntryTypeToIntent() {
		bPutEntryTypeToIntent = false;
	}

	void appendDefaultParams(Intent intent) {
		if (bAppendCallingActivity) {
			IntentHelper.appendCalllingName(intent, this);
			if (bPutEntryTypeToIntent) {
				intent.putExtra(CommonBundle.BUNDLE_ENTRY_TYPE, mEntryType);
			}
		}
		bAppendCallingActivity = true;
	}

	@Override
	public void startActivity(Intent intent) {
		appendDefaultParams(intent);
		bDefaultParamsAppended = true;
		try {
			super.startActivity(intent);
		} finally {
			bDefaultParamsAppended = false;
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (!bDefaultParamsAppended) {
			appendDefaultParams(intent);
		}
		super.startActivityForResult(intent, requestCode);
	}

	protected void startActivityForResultWithDefaultParams(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	protected void startActivityByClass(Class<? extends Activity> targetClass) {
		startActivity(new Intent(this, targetClass));
	}

	/**
	 * Drops the extras of the intent that started this screen, so a later read finds none.
	 */
	protected void clearIntentBundle() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			intent.replaceExtras(new Bundle());
		}
	}

	/**
	 * Lets the search lists find the map data's icons.
	 */
	protected void initSearchEngine() {
		IconSearch.init(this);
	}

	/**
	 * Favourites open on their help page until the user has chosen there once.
	 */
	protected Class<?> checkShowFisrtUseFav(Class<? extends BaseActivity> targetClass) {
		if (targetClass == UIInfoFav.class && SettingsManager.getFirstUseFav(this) == 0) {
			return UIInfoFavHelp.class;
		}
		return targetClass;
	}

	protected void showInputMethodOnCreate(EditText editText) {
		editText.requestFocus();
		Utility.showSystemSoftKeyboard(this, editText);
	}

	protected void hideInputMethodOnPause(EditText editText) {
		Utility.hideSystemKeyboard(this, editText.getWindowToken());
	}

	public static boolean notNull(Object object) {
		return object != null;
	}

	public static boolean notNullNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	public static boolean isLengthNotZero(String text) {
		return text != null && text.length() != 0;
	}

	public static void hideActionBar(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public static void hideSystemBar(Activity activity) {
		if (FunctionManager.Navi.IS_HIDE_SYSTEM_BAR) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void hideNavigationBar(Activity activity) {
		if (FunctionManager.IS_AUTO_HIDE_NAVIGATION_BAR) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public static boolean isLandOrientation(Activity activity) {
		return !Utility.isPortarait(activity);
	}

	public static void debugLog(String tag, String message) {
		DebugHelper.debugLog(tag, message);
	}
}
