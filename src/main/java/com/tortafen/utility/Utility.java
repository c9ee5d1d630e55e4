/*
 * Static helpers for Android screens: building dialogs and toasts, showing and hiding the soft
 * keyboard, launching intents to dial, share, mail, browse or open store pages, reading device
 * facts (screen size, orientation, memory, app version), formatting sizes, distances and time
 * stamps, validating input fields, checking coordinates against a fixed lon 118–124 / lat 21–27
 * box, and converting byte, short, int and RGB565 pixel data. Most methods stand alone and keep no
 * state. The one shared value is countTime, so caculateTimeStart must run before
 * stopCaculateTimeThenPrintToLog. Intents started from a BaseActivity are preceded by
 * stopAppendCallingActivity, and the field validators show a MyAlertDialog when a check fails.
 */
package com.tortafen.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tortafen.api.caller.LocalKingFunCaller;
import com.tortafen.api.exception.ApiException;
import com.tortafen.api.exception.NotInstalledException;
import com.tortafen.api.exception.VersionNotSupportException;
import com.tortafen.api.utility.FileApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.service.EngineSoundHelper;
import com.tortafen.ui.BaseActivity;
import com.tortafen.web.WebItem;
import com.tortafen.widget.MyAlertDialog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Utility Class
 */
public class Utility {

	public static final String TAG = "Utility";
	/**
	 * Start time in milliseconds, written by caculateTimeStart and read by
	 * stopCaculateTimeThenPrintToLog. It is one static value, so overlapping measurements
	 * overwrite each other. If stop runs without a start, the difference is measured from 0.
	 */
	static long countTime;
	static int _hours = 1;

	/**
	 * Radius in metres, so calculateDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private static final String GOOGLE_PLAY_HTTPS = "http://play.google.com/store/apps/details?id=";

	private static final String EMAIL_FORMAT = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Exclusive bounds used only by calculateDistance on the destination point. They hold the same
	 * values as the float TAIWAN_* bounds used by isCooridateInTaiwanRange.
	 */
	private static final double LON_LOW = 118;
	private static final double LON_HIGH = 124;
	private static final double LAT_LOW = 21;
	private static final double LAT_HIGH = 27;

	private static final String NAVIKING_FANS_FB_PAGE_ID = "YOUR_FB_PAGE_ID";

	public static final String RANKING_BY_PEOPLE = "人評分";

	// MoveIn and MoveOut
	public static final String LESS = "收起";
	public static final String MORE = "更多";

	public static final String SHARE_INTENT_TYPE = "text/plain";

	/**
	 * Compiled once and shared. isEditTextEmailFormat uses matches(), so the whole text must fit,
	 * not just a substring.
	 */
	public static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_FORMAT);

	static final float TAIWAN_LON_MIN = 118.0f;
	static final float TAIWAN_LON_MAX = 124.0f;
	static final float TAIWAN_LAT_MIN = 21.0f;
	static final float TAIWAN_LAT_MAX = 27.0f;

	private static final String URL_NAVIKING_FANS_HTTP = "https://www.facebook.com/your-fans-page";

	/**
	 * Returns an indeterminate dialog that is not yet shown, so the caller must call show(). title
	 * is a string resource id, and a message of -1 leaves the dialog with no message text.
	 */
	public static ProgressDialog buildProgressDialog(Context ctx, int title,
			int message, DialogInterface.OnDismissListener onDismissListener) {
		ProgressDialog progessDialog = new ProgressDialog(ctx);
		progessDialog.setOnDismissListener(onDismissListener);
		progessDialog.setIndeterminate(true);
		progessDialog.setTitle(title);
		if (message != -1)
			progessDialog.setMessage(ctx.getString(message));
		return progessDialog;
	}

	/**
	 * Build progress and cancel task if click back button.
	 * 
	 * @param ctx
	 * @param title
	 * @param message
	 * @param asyncTask
	 * @return
	 */
	public static ProgressDialog buildProgressDialogAndSetCancelIfDismiss(
			Context ctx, int title, int message, final AsyncTask asyncTask) {

		// Fires on every dismissal, whether from the back key, cancel or an explicit dismiss(),
		// and cancels the task with interruption. Cancelling a task that has already finished has
		// no effect. A null task only closes the dialog.
		DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (asyncTask != null)
					asyncTask.cancel(true);
			}
		};
		return buildProgressDialog(ctx, title, message, onDismissListener);
	}

	/**
	 * A phone type other than PHONE_TYPE_NONE means the device has a telephony radio. A null
	 * manager gives false.
	 */
	public static boolean isSupportPhoneFeature(Activity activity) {

		TelephonyManager mgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null && mgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		}
		return false;
	}

	/**
	 * Only the length is checked: null or five characters or fewer is rejected, so "12345" is
	 * false and "123456" is true. The characters themselves are not inspected.
	 */
	public static boolean processPhoneNubmer(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.length() <= 5) {
			return false;
		}
		return true;
	}

	/**
	 * Uses ACTION_CALL, which places the call directly rather than opening the dialer. The length
	 * check runs on the raw number, while the dialled URI uses the prefixed form: "2345678"
	 * becomes "tel:022345678".
	 */
	public static boolean dailPhoneNumber(final BaseActivity activity,
			String phoneNumber) {

		// Return value
		boolean bResult = false;

		boolean isPhoneFormat = processPhoneNubmer(phoneNumber);
		String s = appendPrefixNumber(phoneNumber);

		if (isPhoneFormat) {
			Intent intent;
			String DIAL_NUMBER = "tel:" + s;
			intent = new Intent(Intent.ACTION_CALL, Uri.parse(DIAL_NUMBER));
			activity.stopAppendCallingActivity();
			activity.startActivity(intent);
			bResult = true;

		}
		return bResult;
	}

	/**
	 * If phone number does not begin with 0, append "02" ahead number
	 * 
	 * @param searchText
	 * @return
	 */
	public static String appendPrefixNumber(String searchText) {
		// "27001234" becomes "0227001234", and "0912345678" is returned unchanged. An empty string
		// does not start with "0", so it becomes "02". null is returned as null.
		return (searchText != null && !searchText.startsWith("0")) ? "02"
				+ searchText : searchText;
	}

	/**
	 * Replaces every occurrence of the host text before the server mapping is applied. A null
	 * m_url throws NullPointerException.
	 */
	public static String replacePhotoUrl(String m_url) {

		// The server setting (WebItem.SERVER_PROPERTY), when set, takes the place of the host.
		return WebItem.toServer(m_url.replace("photo-server.example", "203.0.113.6"));
	}

	/**
	 * 
	 * @param context
	 * @param vMode
	 */
	public static void doVibrator(Context context, VibratorMode vMode) {

		Vibrator myVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// Pattern arrays alternate off and on times in ms. TOUCH gives three 100 ms pulses
		// separated by 10 ms gaps, and DEMOTOUCH gives one 500 ms pulse. VIBRATOR_MODE_KEYBOARD
		// has no case of its own and shares the default single 100 ms pulse with any unknown type.
		switch (vMode.getType()) {

		case VibratorMode.VIBRATOR_MODE_TOUCH:
			// A repeat index of -1 plays the pattern once. Elements alternate between an off
			// delay and an on time.
			myVibrator.vibrate(new long[] { 10, 100, 10, 100, 10, 100 }, -1);
			break;

		case VibratorMode.VIBRATOR_MODE_DEMOTOUCH:
			myVibrator.vibrate(500L);
			break;

		default:
			myVibrator.vibrate(new long[] { 10, 100 }, -1);
			break;
		}

	}

	/**
	 * Vibrator parameter instance class
	 */
	public static class VibratorMode {

		/**
		 * Type codes compared in doVibrator's switch.
		 */
		public static final int VIBRATOR_MODE_TOUCH = 0x001;
		public static final int VIBRATOR_MODE_DEMOTOUCH = 0x002;
		public static final int VIBRATOR_MODE_KEYBOARD = 0x003;

		int mType;

		public VibratorMode(int type) {
			this.mType = type;
		}

		public int getType() {
			return mType;
		}
	}

	/**
	 * 
	 * 
	 * <p>
	 * Get photo location by photo path
	 * </P>
	 * 
	 * 
	 * @param filePathName
	 * @return Null: is the photo no GPS EXIF or IOException cause. <br>
	 * 
	 * */
	public static KwPosition getPhotoGPSExifLatLong(String filePathName) {

		KwPosition kwPosition = null;

		// getLatLong fills this array in place and returns false when the file has no GPS tags,
		// which leaves kwPosition null. A read failure is logged and also yields null.
		float[] latLong = { 0, 0 };

		try {

			ExifInterface exifInterface = new ExifInterface(filePathName);

			if (exifInterface.getLatLong(latLong)) {

				kwPosition = new KwPosition(latLong[0], latLong[1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return kwPosition;
	}

	public static boolean isStringValiable(String data) {

		// Same test as isStringEmptyOrNull. checkStringNotEmpty additionally rejects the literal
		// text "null".
		return (data != null && !data.isEmpty());
	}

	/**
	 * 
	 * 
	 * <p>
	 * Determine whether the external storage is installed or not
	 * </P>
	 * 1. Call the Environment.getExternalStorageState() function. <br>
	 * 2. Check if the storage exists or not. <br>
	 * 3. If yes, you can read or write the file. If no, cannot read or write
	 * the file. <br>
	 * 
	 * @return Mounted or not
	 */
	public static boolean isFileSystemMountExternalStorage() {
		// Only the MEDIA_MOUNTED state counts, so storage mounted read-only or in any other state
		// reports false.
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		return hasSDCard;
	}

	/**
	 * Get Map version
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getMapVersion(Context ctx) {

		String mapVer = null;

		try {
			mapVer = ClientUpdateHelper.getMapVersion(ctx);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Covers both a null return and a caught NullPointerException from the helper, so callers
		// get a fixed default string and never null.
		if (mapVer == null) {
			mapVer = "20000101";
		}
		return mapVer;
	}

	/**
	 * Convert size Byte to GB or MB string
	 * 
	 * @param byteSize
	 * @return
	 */
	public static String convertByteToGbOrMbString(long byteSize) {

		// The switch to GB happens at 1000 MB, not 1024. For example, 1,048,576,000 bytes is
		// exactly 1000 MB, so it goes to the GB path and prints "0.98GB" (0.9765625 rounded).
		double mbSize = (double) byteSize / (1024 * 1024);

		return mbSize >= 1000 ? converByteToGbString(byteSize)
				: converByteToMbString(byteSize);
	}

	/**
	 * Convert Byte size to GB String
	 * 
	 * @param byteSize
	 * @return String: 1.00GB
	 */
	public static String converByteToGbString(long byteSize) {

		// Zero or negative input skips formatting and yields "0.0GB", with one decimal instead of
		// the two printed for positive sizes.
		String result = "0.0";

		if (byteSize > 0) {
			double gbSize = byteSize / (1024 * 1024 * 1024.0);

			result = String.format("%1.2f", getMinNumberIfSizeNotZero(gbSize));

			// A size above zero but below 0.01 is printed as the clamped 0.01 with a "< " prefix.
			// For example, 5,000,000 bytes is about 0.0047 GB and prints "< 0.01GB".
			if (gbSize > 0 && gbSize < 0.01) {
				result = "< " + result;
			}
		}

		result += "GB";
		return result;
	}

	/**
	 * Convert Byte size to MB String
	 * 
	 * @param byteSize Long of Byte size
	 * @return String 1000.00MB
	 */
	public static String converByteToMbString(long byteSize) {

		String result = "0.0";
		if (byteSize > 0) {
			// The 1024.0 literal forces floating division. For example, 1,572,864 bytes gives 1.5
			// and prints "1.50MB", and 5000 bytes prints "< 0.01MB".
			double mbSize = byteSize / (1024 * 1024.0);
			result = String.format("%1.2f", getMinNumberIfSizeNotZero(mbSize));

			if (mbSize > 0 && mbSize < 0.01) {
				result = "< " + result;
			}
		}

		result += "MB";
		return result;
	}

	/**
	 * If size is above zero but lower than 0.01, default will be 0.01.
	 * 
	 * @param size
	 * @return
	 */
	private static double getMinNumberIfSizeNotZero(double size) {
		// Only values strictly between 0 and 0.01 are raised. Zero and negative values pass
		// through unchanged.
		double displaySize = size;
		if (size > 0 && size < 0.01) {
			displaySize = 0.01;
		}
		return displaySize;
	}

	/**
	 * Check now GPS open or not?
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean checkIsGPSOpen(Activity activity) {

		boolean bGpsOpen = false;

		try {
			// The setting is a comma-separated list of provider names, and this checks whether it
			// contains the GPS provider name. If the setting is absent, the null string throws
			// NullPointerException, which is caught, leaving false.
			bGpsOpen = Settings.System.getString(
					activity.getContentResolver(),
					Settings.System.LOCATION_PROVIDERS_ALLOWED).contains(
					LocationManager.GPS_PROVIDER);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return bGpsOpen;
	}

	/**
	 * Start System GPS Setting
	 * 
	 * @param activity
	 */
	public static void startSystemGPSSetting(BaseActivity activity) {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.stopAppendCallingActivity();
		activity.startActivity(intent);
	}

	/**
	 * 
	 * @param activity
	 * @param onCancleListener
	 * @return
	 */
	public static AlertDialog.Builder getGPSOpenDialog(
			final BaseActivity activity,
			DialogInterface.OnClickListener onCancleListener) {

		// Returns a cancelable builder that the caller must show(). The positive button opens the
		// system location settings, and the negative button runs the caller's listener.
		AlertDialog.Builder gpsDialog = new AlertDialog.Builder(activity);
		gpsDialog.setTitle(R.string.gps_not_open);
		gpsDialog.setMessage(R.string.gps_not_open_desc);
		gpsDialog.setCancelable(true);
		gpsDialog.setPositiveButton(R.string.goto_setting,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Utility.startSystemGPSSetting(activity);
					}
				});
		gpsDialog.setNegativeButton(R.string.cancle, onCancleListener);

		return gpsDialog;
	}

	/**
	 * 
	 * @param activity
	 */
	public static void hideSystemKeyboard(final Activity activity,
			final IBinder editTextBinder) {

		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread. The hide happens 300 ms later, using the window token of the
		// given view.
		Handler mHandler = new Handler();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				InputMethodManager inputManager = getInputMethodManager(activity);

				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(editTextBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		}, 300);

	}

	public static void showSystemSoftKeyboard(final Activity activity,
			final EditText editText) {

		// The show request waits for the next layout pass of the EditText's tree. The listener
		// removes itself first, so the keyboard is requested once per call. It removes itself from
		// the current observer because the captured observer may no longer be alive.
		final InputMethodManager inputManager = getInputMethodManager(activity);

		if (inputManager != null) {

			final ViewTreeObserver viewTreeObserver = editText
					.getViewTreeObserver();

			// Before showSoftInput, Key should bind the EditText
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {

							// Remove OnGlobalLayout
							if (editText.getViewTreeObserver().isAlive()) {
								editText.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}

							inputManager.showSoftInput(editText,
									InputMethodManager.SHOW_IMPLICIT);
						}
					});
		}

	}

	public static void showSystemSoftKeyboardByForced(final Activity activity,
			final EditText editText) {
		// SHOW_FORCED keeps the keyboard up even after the user leaves the field. A null manager
		// does nothing.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	public static void showSystemSoftKeyboardByForced(final Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the current state, so if the keyboard is already visible this
			// call hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public static void hideSystemSoftKeyboardByForced(final Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Also a toggle: if the keyboard is currently hidden, this call can show it.
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		}
	}

	/**
	 * Get Input method in the Activity
	 * 
	 * @param activity
	 * @return Input method manger object of Activity.
	 */
	public static InputMethodManager getInputMethodManager(Activity activity) {
		// May be null. Callers in this class check for null before use.
		return (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideKeyboardOnScrolledList(final Activity activity,
			ListView scrolledListView, final IBinder editTextBinder) {

		// Replaces any scroll listener already set on the list. Every scroll state change,
		// including touch, fling and idle, schedules a separate delayed hide, so one gesture can
		// queue several.
		scrolledListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideSystemKeyboard(activity, editTextBinder);
			}
		});
	}

	public static void hiddenSystemKeyboardWhileOnRequestFocus(
			Activity activity) {

		// Hide Keyboard while on request focus
		activity.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Check network work or not
	 * 
	 * @param ctx
	 * @return true if network is working, else false
	 */
	public static boolean isNetworkWorking(Context ctx) {

		return UtilityApi.isNetworkWorking(ctx);
	}

	/**
	 * use in shift operation.
	 * 
	 * @param idx
	 * @return
	 */
	public static int crashDex2Jar(int idx) {

		// Gives the bit mask for position idx inside a byte, counting from the most significant
		// bit. idx 0 gives 128, idx 7 gives 1, and idx 9 gives 64 because positions repeat every
		// 8.
		int result = 1 << (7 - (idx % 8));

		return result;
	}

	/**
	 * Share content
	 * 
	 * @param activity
	 * @param subject
	 * @param body
	 */
	public static void share(BaseActivity activity, String subject, String body) {

		String shareText = appendToShareContent(activity, body);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType(SHARE_INTENT_TYPE);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		activity.stopAppendCallingActivity();
		activity.startActivity(Intent.createChooser(sharingIntent, "分享到.."));
	}

	/**
	 * Append more information to shared body
	 * 
	 * @param activity
	 * @param body
	 * @return
	 */
	static String appendToShareContent(Activity activity, String body) {

		// A null body becomes empty. For example, body "Hi" gives "\nHi\n" followed by the
		// share_infomation resource text.
		return "\n"
				+ (body == null ? "" : body)
				+ "\n"
				+ activity.getString(R.string.share_infomation);
	}

	public static boolean isStringEmptyOrNull(String src) {
		return (src == null || src.length() == 0);
	}

	/**
	 * Check photo exif coordiante is within taiwan lon lat range or not.
	 * 
	 * @param filePath
	 * @return false if the photo has no GPS EXIF
	 */
	public static boolean isPhotoCoorianteInTaiwanRange(String filePath) {

		KwPosition kwPosition = getPhotoGPSExifLatLong(filePath);

		// A photo without GPS EXIF returns false before any range check.
		return kwPosition != null && isCooridateInTaiwanRange(kwPosition);

	}

	/**
	 * Check coordiante is in taiwan range or not.
	 * 
	 * @param kwPosition
	 * @return
	 */
	public static boolean isCooridateInTaiwanRange(KwPosition kwPosition) {

		// Values are cast to float and compared with exclusive bounds, so a longitude of exactly
		// 118.0 is outside the range.
		float lon = (float) kwPosition.getLon();
		float lat = (float) kwPosition.getLat();

		boolean isInTaiwanRange = (lon > TAIWAN_LON_MIN)
				&& (lon < TAIWAN_LON_MAX) && (lat > TAIWAN_LAT_MIN)
				&& (lat < TAIWAN_LAT_MAX);

		return isInTaiwanRange;

	}

	/**
	 * Force close the task after a one second delay
	 */
	public static void finishDelay() {

		// The Handler uses the calling thread's Looper. UtilityApi.forceCloseTask runs 1000 ms
		// later.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			public void run() {
				UtilityApi.forceCloseTask();
			}
		}, 1000);
	}

	public static Point getCitusXYFromLastKnowLocation(Context ctx) {

		// Converts the last known WGS84 position into map XY through CitusApi.
		KwPosition kwPosition = MyLocationManager
				.getLastKnowKwPositionLocation(ctx);

		Point citusXY = CitusApi.convertWgs84LonLatToMap(kwPosition);

		return citusXY;
	}

	public static void setNaviVoice(Context ctx, AudioManager sndManager,
			int keyCode) {

		// Applies one step on the current voice channel and clamps the result to 0..max. Other key
		// codes leave the level unchanged, but setStreamVolume still runs with FLAG_SHOW_UI, so
		// the volume panel appears. For example, level 15 with a maximum of 15 on VOLUME_UP stays
		// 15.
		int nCurrentVol = sndManager
				.getStreamVolume(EngineSoundHelper.SoundApi
						.getCurrentVoiceChannel());
		int maxVal = sndManager.getStreamMaxVolume(EngineSoundHelper.SoundApi
				.getCurrentVoiceChannel());

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			nCurrentVol--;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			nCurrentVol++;
		}

		if (nCurrentVol > maxVal) {
			nCurrentVol = maxVal;
		}

		if (nCurrentVol < 0) {
			nCurrentVol = 0;
		}

		sndManager.setStreamVolume(EngineSoundHelper.SoundApi
				.getCurrentVoiceChannel(), nCurrentVol,
				AudioManager.FLAG_SHOW_UI);

	}

	public static int getCurrentOreintation(Activity activity) {

		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();

		// Replaces the Surface rotation with the matching ActivityInfo orientation constant in the
		// same variable. For example, ROTATION_90 returns SCREEN_ORIENTATION_LANDSCAPE.
		switch (rotation) {
		case Surface.ROTATION_0:
			rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;

		case Surface.ROTATION_90:
			rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;

		case Surface.ROTATION_180:
			rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;

		case Surface.ROTATION_270:
			rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			break;
		}

		Log.i("WindowManager", "current orientation is " + rotation);

		return rotation;

	}

	public static int getItemHeightofListView(ListView listView, int items) {

		ListAdapter mAdapter = listView.getAdapter();

		int itemsLength = items;
		int listviewElementsHeight = 0;

		if (mAdapter != null) {

			// Each of the first `items` rows is inflated fresh (convertView is null) and measured
			// with unspecified width and height. Divider heights are not added. A null adapter
			// returns 0.
			for (int i = 0; i < itemsLength; i++) {

				View childView = mAdapter.getView(i, null, listView);
				childView.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.UNSPECIFIED));
				listviewElementsHeight += childView.getMeasuredHeight();
			}

		}

		return listviewElementsHeight;
	}

	public static void caculateTimeStart() {

		countTime = System.currentTimeMillis();
	}

	public static void stopCaculateTimeThenPrintToLog(String _TAG) {
		long currentTime = System.currentTimeMillis();
		// Elapsed milliseconds since the last caculateTimeStart, sent through
		// DebugHelper.debugLog.
		long diffTime = currentTime - countTime;

		DebugHelper.debugLog(_TAG, "SpendTime:" + diffTime);

	}

	// Display.getSize(Point) is only available since API 13
	@SuppressLint("NewApi")
	public static Point getScreenSize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	@SuppressWarnings("deprecation")
	public static Point getScreenSize2(Activity activity) {
		// On API 13 and above this uses getSize. Below that it falls back to the deprecated
		// getWidth and getHeight, which getScreenSize does not do.
		Display display = activity.getWindowManager().getDefaultDisplay();

		Point screenSize = new Point();

		if (Build.VERSION.SDK_INT >= 13) {

			display.getSize(screenSize);
		} else {
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}
		return screenSize;
	}

	public static int getScreenOreintation(Activity activity) {
		// Returns a Configuration.ORIENTATION_* value, a different set of constants from the
		// ActivityInfo values returned by getCurrentOreintation.
		return activity.getResources().getConfiguration().orientation;
	}

	/**
	 * Send mail by other apps like Gmail, Yahoo, etc.
	 * 
	 * @param activity
	 * @param TO_ARRAY
	 * @param subject
	 * @param message
	 */
	public static void sendMail(BaseActivity activity, String[] TO_ARRAY,
			String subject, String message) {

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		// Recipients go in as an array under EXTRA_EMAIL. The chooser lets the user pick a
		// mail-capable app.
		intent.putExtra(Intent.EXTRA_EMAIL, TO_ARRAY);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		activity.stopAppendCallingActivity();
		activity.startActivity(Intent.createChooser(intent, "Send Email"));
	}

	public static void showDebugToast(Activity activity, final String msg) {

		// Shows the toast only when DebugHelper.checkOpen() is true.
		if (DebugHelper.checkOpen()) {
			showToast(activity, msg);
		}
	}

	public static void showToast(final Activity activity, final String msg) {

		// runOnUiThread lets callers on background threads show toasts. Off the UI thread the
		// toast is posted, and on it the toast is shown immediately.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Show result as a long toast
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void showLongToast(final Activity activity, final String msg) {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});

	}

	public static void showToast(final Activity activity, final int msg) {

		showToast(activity, activity.getString(msg));
	}

	public static String adjustNull(String str) {
		// The literal "null" is treated like an empty string, so both "null" and null return "".
		return ((!Utility.checkStringNotEmpty(str)) ? "" : str);
	}

	public static boolean checkStringNotEmpty(String str) {
		return (str != null && str.length() > 0 && !str.equals("null"));
	}

	/**
	 * 檢查網路是否正常運作，當不正常時秀出 AlertDialog
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean checkWorkStatusThenShowAlertDialogIfUnavailable(
			Activity activity) {

		boolean result = false;

		// A null activity returns false without showing any dialog. Otherwise the network dialog
		// appears only when the check fails.
		if (activity != null) {
			boolean isConnecting = UtilityApi.isNetworkWorking(activity);
			if (isConnecting) {

				result = true;
			} else {
				AlertDialog.Builder dialog = DialogAgent
						.getNetworkUnavaliableDialog(activity);
				dialog.show();
			}
		}

		return result;
	}

	/**
	 * get system milliseconds
	 * 
	 * @return milliseconds
	 */
	public static String getTimeMillis() {
		long mTime = System.currentTimeMillis();
		return String.valueOf(mTime);
	}

	public static Long getTimeMillisFromString(String millinTime) {
		// Throws NumberFormatException for non-numeric text. The primitive is boxed to Long.
		return Long.parseLong(millinTime);
	}

	/**
	 * check email format
	 * 
	 * @param context
	 * @param et
	 * @return
	 */
	public static boolean isEditTextEmailFormat(Context context, EditText et) {
		Matcher matcher = EMAIL_PATTERN.matcher(et.getText().toString());
		return matcher.matches();
	}

	/**
	 * check editText empty
	 * 
	 * @param context
	 * @param et
	 * @return true if editText is empty
	 */
	public static boolean isEditTextEmpty(Context context, EditText et) {
		String msg;
		boolean isEmpty = false;
		// Only an exactly empty text counts, so whitespace-only input passes. A warning dialog is
		// shown for each failure.
		if (et.getText().toString().equals("")) {
			msg = context.getString(R.string.warning_empty);
			setDialog(context, msg);
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * check editText empty, show the warning if it is empty
	 * 
	 * @param context
	 * @param et
	 * @param warning_id
	 *            warning message
	 * @return true if editText is empty
	 */
	public static boolean isEditTextEmpty(Context context, EditText et,
			int warning_id) {
		String msg;
		boolean isEmpty = false;
		if (et.getText().toString().equals("")) {
			msg = context.getString(warning_id);
			setDialog(context, msg);
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * check content empty, show the warning if it is empty
	 * 
	 * @param context
	 * @param content
	 * @param warning_id
	 *            warning message
	 * @return true if content is empty
	 */
	public static boolean isEditTextEmpty(Context context, String content,
			int warning_id) {
		String msg;
		boolean isEmpty = false;
		// A null content throws NullPointerException.
		if (content.equals("")) {
			msg = context.getString(warning_id);
			setDialog(context, msg);
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * check phone number format
	 * 
	 * @param context
	 * @param et
	 * @return true if phone format is valid
	 */
	public static boolean isPhoneNumFormat(Context context, EditText et) {
		boolean isValid = false;
		// "09" followed by exactly eight characters of any kind, matching the whole text.
		// "0912345678" passes, and so does "09abcdefgh", because '.' does not restrict input to
		// digits.
		if (et.getText().toString().matches("09.{8}")) {
			isValid = true;
		} else { // phone format wrong
			String msg = context
					.getString(R.string.warning_account_format);
			setDialog(context, msg);
		}
		return isValid;
	}

	/**
	 * check password format
	 * 
	 * @param context
	 * @param et
	 * @return true if password format is valid
	 */
	public static boolean isPasswordFormat(Context context, EditText et) {
		boolean isValid = false;
		// Six to twenty ASCII letters or digits. "abc123" passes, "abc12" is too short, and any
		// symbol or space fails.
		if (et.getText().toString().matches("[a-zA-Z\\d]{6,20}")) {
			isValid = true;
		} else { // password format wrong
			String msg = context
					.getString(R.string.warning_password_format);
			setDialog(context, msg);
		}
		return isValid;
	}

	/**
	 * set error dialog
	 * 
	 * @param context
	 * @param msg
	 *            String - content you want to display in the dialog
	 */
	public static void setDialog(Context context, String msg) {
		MyAlertDialog dialog = new MyAlertDialog(context, msg);
		dialog.show();
	}

	public static void setDialog(Context context, String title, String msg) {
		MyAlertDialog dialog = new MyAlertDialog(context, title, msg);
		dialog.show();
	}

	/**
	 * Set keyboard show up
	 * 
	 * @param context
	 * @param edittext
	 */
	public static void setSoftInputVisible(Context context, EditText edittext) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag value 1 is InputMethodManager.SHOW_IMPLICIT. The manager is not null-checked here,
		// unlike the other keyboard helpers.
		imm.showSoftInput(edittext, 1);
	}

	/**
	 * Open a particular web page from any Activity of your android application.
	 * 
	 * @param url
	 */
	public static void openWeb(Activity activity, String url) {

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		// Only BaseActivity callers get stopAppendCallingActivity. If no app can handle the URL,
		// ActivityNotFoundException reaches the caller.
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.stopAppendCallingActivity();
		}

		activity.startActivity(intent);
	}

	private static boolean appInstalledOrNot(Context context, String uri) {

		PackageManager packageManager = context.getPackageManager();
		boolean appInstalled = false;

		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means it is installed.
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			appInstalled = true;
		} catch (NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}

	public static void openPackageName(Context context, String packageName) {

		boolean installed = appInstalledOrNot(context, packageName);

		if (installed) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} else {

			// Tries the store app's market: scheme first. If no app handles it, the same package
			// is opened as an https store page in whatever app handles web links.
			try {
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + packageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ packageName)));
			}
		}
	}

	public static void openCpid(final Activity activity, String cpId) {

		// ApiException is only logged. A missing app shows a dialog whose button opens the store
		// page for the coupon app's package, and an unsupported version shows its own dialog.
		try {
			LocalKingFunCaller.goToCoupon(activity, cpId);

		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NotInstalledException e) {
			e.printStackTrace();

			DialogAgent.showDialogNotInstall(activity,
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							goToGooglePlay(activity,
									"com.tortafen.localkingfun.tw");
						}
					});

		} catch (VersionNotSupportException e) {

			e.printStackTrace();

			DialogAgent.showDialogVersionNotSupport(activity);
		}
	}

	// Open Browser Score Rule
	public static void openBrowserWithScoreRuleLink(BaseActivity acitvity) {

		String Url = acitvity.getResources().getString(R.string.score_rule_link);
		Uri uri = Uri.parse(Url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		acitvity.stopAppendCallingActivity();
		acitvity.startActivity(intent);

	}

	// Adjust distance unit
	public static String adjustDistaUnit(double distance) {

		String unit = "";

		// 1234.0 gives " 1.2km" (width 4, one decimal), and 56.0 gives "  56m". A negative
		// distance returns an empty string.
		if (distance >= 1000) {
			unit = String.format("%4.1f", distance / 1000) + "km";
		} else if (distance >= 0) {
			unit = String.format("%4.0f", distance) + "m";

		}

		return unit;
	}

	/**
	 * 
	 * @param latSrc
	 * @param lonSrc
	 * @param latitude
	 * @param longitude
	 * @return return -1 if calculate distance occurred exception
	 */
	public static double calculateDistance(double latSrc, double lonSrc,
			double latitude, double longitude) throws IllegalArgumentException {

		// Any coordinate exactly zero throws. Only the destination is checked against the lon/lat
		// box, and a destination outside it returns -1 rather than throwing.
		if (latSrc == 0 || lonSrc == 0 || latitude == 0 || longitude == 0) {
			throw new IllegalArgumentException("Lon or lat can not be zero.");
		}

		boolean isInRange = ((Utility.LON_LOW < longitude && longitude < Utility.LON_HIGH) && (Utility.LAT_LOW < latitude && latitude < Utility.LAT_HIGH));
		if (!isInRange) {
			return -1;
		}

		double latDst = latitude, lonDst = longitude;
		double radLat1 = (latSrc * Math.PI / 180.0);
		double radLat2 = (latDst * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lonSrc - lonDst) * Math.PI / 180.0;

		double result = 300.0;
		try {

			// Haversine formula on a sphere of EARTH_RADIUS. For example, two points 0.01° of
			// latitude apart give 0.01·π/180 ≈ 1.745e-4 rad, times 6378137 ≈ 1113.2 m.
			result = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)))
					* EARTH_RADIUS;

			// Rounds to four decimals, then divides by a float, so the stored value carries float
			// precision before widening back to double.
			result = Math.round(result * 10000) / 10000F;
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
			return result;
		}

		return result;
	}

	/**
	 * Get facebook hash key
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getFbHashKey(Context ctx) {
		String keyResult = "";
		try {
			// Reads the signing certificates of the hard-coded package, not ctx's own. Each is
			// digested with SHA-1 and Base64-encoded with default flags, which append a newline.
			// With several signatures only the last one is returned. On any error "" is returned.
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					"com.tortafen.naviking3d", PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {

				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyResult = new String(Base64.encode(md.digest(), 0));
				// key化後log出來
				Log.d(TAG, "facebook hash key:" + keyResult);
			}

		} catch (NameNotFoundException e) {
			Log.e("name not found", e.toString());

		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}

		return keyResult;
	}

	public static void lauchFacebookApp(Activity activity) {

		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);

			/*
			 * If there is some reason facebook doesn't actually launch on this
			 * version, add it to this list.
			 * 
			 * version 3.7 FB App cann't launchFacebookApp
			 */
			String blackList = "3.7";

			if (packageInfo.versionName.equals(blackList)
					&& !isFbRunningBackground(activity)) {

				DebugHelper.debugLog(TAG,
						"Facebook is not running, fb versionName:"
								+ packageInfo.versionName);

				openFacebookByBrowser(activity);

			} else {

				String uri = "fb://page/" + NAVIKING_FANS_FB_PAGE_ID;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				activity.startActivity(i);
			}

		} catch (NameNotFoundException e) {
			// A missing app or a URI that no activity handles both fall back to opening the fan
			// page in a browser.
			e.printStackTrace();
			openFacebookByBrowser(activity);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			openFacebookByBrowser(activity);
		}
	}

	private static void openFacebookByBrowser(Activity activity) {

		openWeb(activity, URL_NAVIKING_FANS_HTTP);
	}

	private static boolean isFbRunningBackground(Activity activity) {

		ActivityManager mActivityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);

		boolean bRunning = false;

		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
				.getRunningAppProcesses();

		// Scans every running process and sets the flag when any process name equals the app's
		// package. Process names are logged only while debugging is enabled.
		for (Iterator<ActivityManager.RunningAppProcessInfo> iter = appProcessList
				.iterator(); iter.hasNext();) {

			ActivityManager.RunningAppProcessInfo appProcess = iter.next();

			int pid = appProcess.pid;

			String processName = appProcess.processName;

			if (DebugHelper.checkOpen()) {
				Log.i(TAG, "processName: " + processName + "  pid: " + pid);
			}

			if (processName.equals("com.facebook.katana")) {
				bRunning = true;
			}
		}

		return bRunning;
	}

	public static final long getRemainMemory(Context ctx) {

		MemoryInfo mi = new MemoryInfo();

		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(mi);

		// Available bytes are divided by 1048576 and truncated to whole MiB. For example,
		// 1,610,612,736 bytes gives 1536.
		long availableMegs = mi.availMem / 1048576L;

		return availableMegs;

	}

	/**
	 * Delete temp file that application auto update download apk.
	 * 
	 * @param ctx
	 */
	public static void deleteLastUpdateTempFileOfDownloadApkIfExist(Context ctx) {

		String path = SettingsManager.getDownloadApkPath(ctx);

		FileApi.deleteFile(path);
	}

	/**
	 * Open the Google Play page for the specified application ID.
	 * 
	 * @param packageName
	 */
	public static void goToGooglePlay(Activity activity, String packageName) {
		// Uses the http store URL with FLAG_ACTIVITY_NEW_TASK. The activity must be a
		// BaseActivity, because it is cast unconditionally.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse(GOOGLE_PLAY_HTTPS + packageName));
		web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) activity).stopAppendCallingActivity();
		activity.startActivity(web);
	}

	public static int getCurrentApkVersionCode(Context ctx) {

		int ver = 0;

		try {
			// Returns 0 if the package lookup fails.
			ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;
	}

	public static int getScreenHeight(Context ctx) {

		// ctx must be an Activity. The same cast is used by getScreenWidth and isPortarait.
		DisplayMetrics dm = UtilityApi.getDisplayMetrics((Activity) ctx);

		return dm.heightPixels;
	}

	public static int getScreenWidth(Context ctx) {

		DisplayMetrics dm = UtilityApi.getDisplayMetrics((Activity) ctx);

		return dm.widthPixels;
	}

	public static boolean isPortarait(Context ctx) {

		DisplayMetrics dm = UtilityApi.getDisplayMetrics((Activity) ctx);

		// A square screen reports false.
		return dm.heightPixels > dm.widthPixels;
	}

	public static String getCurrentTimeDateForamt() {

		Time tm = new Time();

		// Set current time
		tm.set(System.currentTimeMillis());

		// Time.month is 0-based, hence the +1. Month and day are zero-padded to two digits, so
		// month index 2 and day 5 produce "03" and "05" after the four-digit year.
		int _month = tm.month + 1;

		String year = String.valueOf(tm.year);

		String month = _month < 10 ? String.valueOf("0" + _month) : String
				.valueOf(_month);

		String monthDay = tm.monthDay < 10 ? String.valueOf("0" + tm.monthDay) : String.valueOf(tm.monthDay);

		String result = year + month + monthDay;

		return result;

	}
	
	/*
	 * 取得現在的日期以及小時 
	 */
	public static String getCurrentTimeHoursForamt() {
		return getCurrentTimeHoursForamt(System.currentTimeMillis());
	}
	
	/*
	 * 依照傳入的毫秒取得日期以及小時
	 */	
	public static String getCurrentTimeHoursForamt(long curerntTimeMillis) {

		Time tm = new Time();

		// Set current time
		tm.set(curerntTimeMillis);

		int _month = tm.month + 1;

		String year = String.valueOf(tm.year);

		String month = _month < 10 ? String.valueOf("0" + _month) : String
				.valueOf(_month);

		String monthDay = tm.monthDay < 10 ? String.valueOf("0" + tm.monthDay)
				: String.valueOf(tm.monthDay);

		// The hour is not zero-padded, so hour 9 adds "9" while hour 19 adds "19", and the result
		// length varies between 9 and 10 characters.
		String hour = String.valueOf(tm.hour);

		String result = year + month + monthDay + hour;

		return result;

	}

	public static boolean isStringArrayEmpty(String[] data) {

		// True for null or for a single empty element, the shape String.split returns for "". A
		// zero-length array returns false.
		return (data == null || (data.length == 1 && data[0].isEmpty()));
	}

	public static boolean hasNdbResultExistByFindUbcode(String UbCode) {

		boolean hasNdbResult = false;

		// A null or empty code skips the search and returns false. Otherwise the result is true
		// only if SearchEngine returns a non-empty list.
		if (UbCode != null && UbCode.length() > 0) {

			ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(UbCode);

			if (mArray != null && mArray.size() > 0) {

				hasNdbResult = true;
			}
		}

		return hasNdbResult;
	}

	public static class SqlUtility {

		/**
		 * Number of digits kept after the decimal point by getCompareWgs84Number.
		 */
		static final int SEARCH_LENGHT_AFTER_POINT = 5;

		/**
		 * Doubles each single quote for use inside an SQL string literal, so "O'Neil" becomes
		 * "O''Neil". null and "" are returned unchanged.
		 */
		public static String replaceDot(String str) {

			String result = str;

			if (str != null && !str.isEmpty()) {
				result = str.replace("'", "''");
			}

			return result;
		}

		/**
		 * Reverses replaceDot: "O''Neil" becomes "O'Neil".
		 */
		public static String restoreDot(String str) {

			String result = str;

			if (str != null && !str.isEmpty()) {
				result = str.replace("''", "'");
			}

			return result;
		}

		/**
		 * Cut the WGS84 coordinate down to 5 digits after the decimal point,
		 * like 120.1234567 -> 120.12345
		 * 
		 * @param num
		 * @return
		 */
		public static double getCompareWgs84Number(double num) {

			String strNum = String.valueOf(num);

			// Applies only when at least five digits follow the point. It truncates rather than
			// rounds, and 120.5 is returned unchanged.
			if ((strNum.indexOf(".") + 1 + SEARCH_LENGHT_AFTER_POINT) <= strNum
					.length()) {

				// ex: 120.1234567 -> 120.12345
				String newNum = strNum.substring(0, strNum.indexOf(".") + 5
						+ 1);
				num = Double.valueOf(newNum);
			}

			return num;
		}
	}

	public static byte[] shortsToBytes(short[] shorts)
			throws NullPointerException {

		if (shorts == null) {
			throw new NullPointerException();
		}

		// Two bytes per short. ByteBuffer defaults to big-endian, so 0x1234 is written as 0x12
		// then 0x34.
		int len = shorts.length << 1;

		ByteBuffer buffer = ByteBuffer.allocate(len);

		for (short shortData : shorts) {

			buffer.putShort(shortData);
		}
		return buffer.array();
	}

	public static short[] bytesToShorts(byte[] bytes)
			throws NullPointerException {

		if (bytes == null) {
			throw new NullPointerException();
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);

		// The length is floored to whole shorts, so an odd trailing byte is dropped. An empty
		// input gives an empty array.
		short[] dataShort = new short[bytes.length / 2];

		// Convert byte[] to short[]
		byteBuffer
				.order(ByteOrder.BIG_ENDIAN).asShortBuffer()
				.get(dataShort);

		return dataShort;
	}

	public static int[] bytesToInts(byte[] bytes) {

		// Big-endian, with a trailing remainder of fewer than four bytes ignored. A null input
		// throws from wrap.
		IntBuffer intBuf = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
				.asIntBuffer();

		int[] array = new int[intBuf.remaining()];

		intBuf.get(array);

		return array;

	}

	/**
	 * Convert byte[] of RGB565 to Bitmap of 8888
	 * 
	 * @param resultData
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getRgb565Byteto8888IntArrayBimap(byte[] resultData,
			int width, int height) {

		// Two bytes per pixel, with the high byte first. The array passed to createBitmap must
		// hold at least width·height pixels, because rows are read with a stride of width.
		int[] result = new int[resultData.length / 2];

		/**
		 * rrrr rggg gggb bbbb rrrrrggg gggbbbbb to 8888 f8 fc f8
		 */
		for (int i = 0; i < result.length; i++) {

			byte firstByte = resultData[i * 2];
			byte secondByte = resultData[(i * 2) + 1];

			result[i] = getRgb565to8888Pixel(firstByte, secondByte);
		}

		Bitmap bmp = Bitmap.createBitmap(result, 0, width, width, height,
				Bitmap.Config.ARGB_8888);

		return bmp;
	}

	public static int getRgb565to8888Pixel(byte first, byte second) {

		// The top five red bits fill the high bits of the 8-bit channel, and the low bits are
		// filled from the top of the same value. For example, first 0xF8 gives 0xF8 | 0x07 = 0xFF.
		int r = (first & 0xf8) | ((first & 0xff) >>> 5);

		// Six green bits span both bytes: the low three bits of first and the top three of second.
		// For example, first 0x07 with second 0xE0 gives 0xE0 | 0x1C | 0x03 = 0xFF.
		int g = ((first & 0x7) << 5) | ((second & 0xe0) >>> 3) | ((first & 0x6) >>> 1);

		byte blueHigh = (byte) ((byte) (first & 0x7) << 3 | (byte) ((byte) (second & ~0x1f) >>> 5));
		
		// Five blue bits are shifted up and their top three bits are repeated below, so second
		// 0x1F gives 0xF8 | 0x07 = 0xFF. Input 0xFFFF becomes opaque white, 0xFFFFFFFF.
		int blue = ((second & 0x1f) << 3) | ((second & 0x1f) >>> 2);

		int value = 0xff000000 | (r << 16) | (g << 8) | blue;
		
		return value;
	}

	public static long getCurrentTimeMillis() {

		return System.currentTimeMillis();
	}

	public static float convertFloat(String data) {

		float dataFloat = 0;
		try {
			// Non-numeric text is logged and returns 0. A null input throws NullPointerException,
			// which is not caught here.
			dataFloat = Float.valueOf(data);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return dataFloat;
	}
}
