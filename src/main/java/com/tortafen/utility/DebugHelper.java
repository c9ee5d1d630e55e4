/*
 * Holds build-time feature switches and developer-only diagnostic helpers around one developer
 * switch, bDeveloperMode, which checkOpen exposes to debugLog, usingNewKeyBoard and other classes.
 * Several constants are computed from that switch when the class initializes. FakeVersion lets
 * DeviceHelper.getAppVerion return a chosen distribution code instead of reading the installed
 * package. startStrictMode installs StrictMode policies when FunctionManager enables them, and
 * getDebugFlagStatus turns selected flags into a short status text.
 */
package com.tortafen.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.StrictMode;
import android.util.Log;

import com.tortafen.FunctionManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VrDataDirectory;

import java.io.File;

public class DebugHelper {
	
	static String TAG = "DebugHelper";
	
	/**
	 * Nothing in this class writes this field after its initializer, so it changes only by editing
	 * this line; constants below copy its value once, at class initialization.
	 */
	private static boolean bDeveloperMode = false;
	
	public static final boolean REGISTRATION_GCM = true;
	
	/**
	 * The single developer gate that debugLog, usingNewKeyBoard, DebugLog and DeviceHelper.DEBUG
	 * read.
	 */
	public static boolean checkOpen(){
		return bDeveloperMode;
	}
	
	
	public static final boolean IS_SHOW_SETTING_ABOUT_APIDOWNLOAD = false;
	public static final boolean IS_OPEN_DOWNLOAD_MAP_NEED_LOGIN = true;
	public static final boolean IS_USE_DOWNLOAD_SERVICE = true;
	
	public static final boolean IS_USE_SERVICE_TEST = false;
	public static final boolean IS_USING_TEST_REPORT = false;
	/**
	 * The ternary form keeps a developer-mode value and a release value side by side; here both
	 * are false.
	 */
	public static final boolean IS_USING_IMEI_CHECKER = bDeveloperMode ? false : false;
	
	public static final boolean IS_SHOW_VRRESULT_TOAST = false;
	
	public static final boolean IS_PASS_N5_VOICE_PREMISSION = bDeveloperMode ? false : false;
	public static final boolean IS_PASS_N5_VOICE_PURCHASED = bDeveloperMode ? false : false;
	public static final boolean IS_USE_N5_API_SERVICE_URL= true;
	public static final boolean IS_CLOSE_ADS_SDK_WHEN_DOWNLOAD_MAP = false;
	public static final boolean IS_RECORD_GPS_LOG = true;
	
	public static final boolean IS_SHOW_OLD_SEARCH_UI = bDeveloperMode ? false : false;
	/**
	 * True only when bDeveloperMode is true at class initialization; it does not follow later
	 * changes.
	 */
	public static final boolean IS_USE_FUZZY_SEARCH = bDeveloperMode ? true : false;
	
	public static final boolean IS_SHOW_PACKAGE_NAME = bDeveloperMode ? false : false;
	
	public static final boolean IS_SHOW_PASSCODE_ERROR = false;
	
	public static final boolean IS_TEST_SHOW_DOWNLOAD_INFO = bDeveloperMode ? false : false;
	
	public static final boolean IS_SHOW_TRIAL_VERSION = bDeveloperMode ? false : false;
	
	public static final boolean IS_FAKE_TMC_SPEED_ADDED_IN_EACH_UPDATE = bDeveloperMode ? false : false;
	
	public static final boolean IS_OPEN_PARKING_INFO = false;
	
	public static final boolean IS_ALWAYS_SHOW_KEYBOARD_HINT = false;
	
	public static final boolean IS_LOAD_CONTACT_PHOTO = false;
	
	/**
	 * When IS_FAKE_VERSION is true, DeviceHelper.getAppVerion returns getFakeVersion() instead of
	 * parsing the package. The fields below are computed once from IS_FAKE_VERSION at class
	 * initialization, so setting IS_FAKE_VERSION later does not recompute them.
	 */
	public static class FakeVersion{
		public static boolean IS_FAKE_VERSION = bDeveloperMode ? false : false;
		public static boolean IS_GOOGLE_STD = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_OFFICIAL = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_GOOGLE_PRO = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_GOOGLE_STD = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_HAMI_PRO = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_HAMI_STD = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_SAMSUNG_STD_NO_VR = IS_FAKE_VERSION ? false : false ;
		public static boolean IS_N5_XIAO_MI = IS_FAKE_VERSION ? false : false ;
		
		/**
		 * The first true flag in declaration order wins: with IS_N5_OFFICIAL and IS_N5_HAMI_PRO
		 * both true, the result is N5_OFFICIAL. With none true, it is VERSION_UNDEFINE (-1).
		 */
		public static int getFakeVersion(){
			return 
				IS_GOOGLE_STD ? DeviceHelper.GOOGLE_STD : 
				IS_N5_OFFICIAL ? DeviceHelper.N5_OFFICIAL : 
				IS_N5_GOOGLE_PRO ? DeviceHelper.N5_GOOGLEPLAY_PRO : 
				IS_N5_GOOGLE_STD ? DeviceHelper.N5_GOOGLEPLAY_STD : 
				IS_N5_HAMI_PRO ? DeviceHelper.N5_HAMIAPPS_PRO : 
				IS_N5_HAMI_STD ? DeviceHelper.N5_HAMIAPPS_STD : 
				IS_N5_SAMSUNG_STD_NO_VR ? DeviceHelper.N5_SAMSUNG_STD_NO_VR : 
				IS_N5_XIAO_MI ? DeviceHelper.N5_XIAO_MI : 
				DeviceHelper.VERSION_UNDEFINE;
		}
	}
	
	public static boolean isLoadContactPhoto(){
		return IS_LOAD_CONTACT_PHOTO;
	}
	
	public static boolean showVrResultToast(Context ctx){
		// The folder path and the file name are joined without adding a separator, so the folder
		// path must end with one for the file to be found.
		String filePath = "";
		filePath += VrDataDirectory.getVRDestFolderPath(ctx);
		filePath += "vrlog.txt";
		File mFile = new File(filePath);
		if(mFile.exists()){
		}
		return false;
	}
	
	public static void debugLog(String TAG, String message){
		// A null tag or message returns without logging.
		if(TAG==null || message==null) return;
		
		if(checkOpen()){
			Log.i(TAG, message);	
		}		
	}
	
	/**
	 * The caller's own flag and checkOpen() must both be true for the message to be logged.
	 */
	public static void debugLog(boolean DEBUG, String TAG, String message){
		if(DEBUG) debugLog(TAG, message);
	}
	
	public static boolean isReleaseMode(Context context){
		ApplicationInfo appInformation = context.getApplicationInfo();
		int appFlags = appInformation.flags;
		return false;
	}

	/**
	 * The thread policy applies only to the calling thread. It logs and flashes the screen for
	 * network access and custom slow calls while allowing disk reads and writes. The VM policy
	 * logs leaked activities and unclosed closables.
	 */
	public static void startStrictMode(){
		if(FunctionManager.IS_USING_STRICT_MODE){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        	.detectNetwork()
        	.detectCustomSlowCalls()
        	.penaltyLog()
        	.penaltyFlashScreen()
        	.permitDiskWrites()
        	.permitDiskReads()
        	.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        	.detectActivityLeaks()
        	.detectLeakedClosableObjects()
        	.penaltyLog()
        	.build());	
		}
	}
	
	private void startWaitingForDebuggerIfOpen(){
		Debug.waitForDebugger();
	}
	
	/**
	 * The new keyboard follows the developer switch.
	 */
	public static boolean usingNewKeyBoard(){
		return checkOpen();
	}
	
	
	/**
	 * Starts with a fixed prefix and adds a marker for each enabled flag. With only
	 * IS_SHOW_PACKAGE_NAME true, the text is the prefix, a newline, then the package name.
	 */
	public static String getDebugFlagStatus(Context ctx){
		boolean isServiceTestOn = IS_USE_SERVICE_TEST;
		boolean isImeiPass = IS_USING_IMEI_CHECKER;
		boolean showPackageName = IS_SHOW_PACKAGE_NAME;
		StringBuilder sb = new StringBuilder();
		sb.append("Debug On ");
		if(isServiceTestOn){
			sb.append(" | ??");
		}
		if(isImeiPass){
			sb.append(" | IMEI Pass");
		}
		if(showPackageName){
			sb.append("\n").append(UtilityApi.AppInfo.getAppPackageName(ctx));
		}
		return sb.toString();
	}
	
}
