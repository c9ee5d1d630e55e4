/*
 * Persists the navigation app's settings, registration data and cached data in Android
 * SharedPreferences through static getter and setter pairs, each reading or writing one or more
 * named keys. Most Context-taking methods open a named preferences file on every call, put their
 * values on a fresh editor and commit synchronously before returning, so a later read in the same
 * process sees the new value at once. A second family of methods works through the static
 * settingPrefs and settingEditor pair, and setSettingPreferences must fill that pair before any of
 * those methods runs. Nested classes group related keys by feature. Several of them share files,
 * or even identical key strings, with the outer class, so the same stored entry can be reached
 * through more than one method.
 */
package com.tortafen.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tortafen.api.exception.ImeiEmptyException;
import com.tortafen.api.utility.Encoder;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LocalkingUserData;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.samsung.R;
import com.tortafen.ui.settings.HomeOrOffice;

import java.io.File;

/**
 * Holds no instance state; every member is static. The key strings below are what gets persisted,
 * so renaming a constant is harmless, but changing its string value leaves earlier stored data
 * unreachable under the new key.
 */
public class SettingsManager {
	/**
	 * Name of the main preferences file. Most accessors use it, as do the trip, member and cache
	 * helpers, so clearAll wipes all of their data together.
	 */
	public static final String PREFS_NAME_COMMON_SETTINGS = "NaviKing2_Settings";
	
	/**
	 * Editor cached from the preferences passed to setSettingPreferences. Every Pref-style setter
	 * below puts into it and commits. It stays null until that method runs, so such a setter
	 * called first throws NullPointerException.
	 */
	private static SharedPreferences.Editor settingEditor;
	/**
	 * Public handle on the same preferences that the cached editor writes to. The Pref-style
	 * getters dereference it directly; only getVoiceWhenPhoneInPref checks it for null first.
	 */
	public static SharedPreferences settingPrefs;
	/**
	 * Installs the preferences used by all the Pref-style accessors and must run before any of
	 * them. Calling it again rebinds both fields together, so the cached editor always writes to
	 * the file that settingPrefs reads. Example: after passing the default preferences,
	 * setMapColorType(3) commits 3 into that default file and getMapColorType reads it back as 3.
	 */
	public static void setSettingPreferences(SharedPreferences preferences){
		settingPrefs = preferences;
		settingEditor = preferences.edit();
	}
	/**
	 * Keys for two raw strings queued for upload. Each holds whatever the caller passes and reads
	 * back as an empty string when never set.
	 */
	private static final String PREF_SET_UPLOAD_SETTINGS_VALUES_RAW_DATA = "upload_settings_values_raw_data";
	private static final String PREF_SET_UPLOAD_HOME_AND_OFFICE_RAW_DATA = "upload_home_and_office_raw_data";
	
	/**
	 * Home-location fields are kept under seven separate keys rather than one serialized object.
	 * setHomeByTypeThenInfo writes them in one commit and getHomeInfo reads them back one by one.
	 */
	private static final String PREF_SET_HOME_LOCATION_TYPE = "SetHomeLocationType";
	private static final String PREF_SET_HOME_LOCATION_ADDR = "SetHomeLocationAddr";
	private static final String PREF_SET_HOME_LOCATION_REGION = "SetHomeLocationRegion";
	private static final String PREF_SET_HOME_LOCATION_NAME = "SetHomeLocationName";
	private static final String PREF_SET_HOME_LOCATION_LON = "SetHomeLocationLon";
	/**
	 * The stored key strings keep their exact spelling, including the lowercase letter in the
	 * latitude keys. Changing a string would make previously saved coordinates read back as the
	 * default 0.
	 */
	private static final String PREF_SET_HOME_LOCATION_LAT = "SetHomeLocationlat";
	private static final String PREF_SET_HOME_ROAD_ID = "SetHomeRoadId";
	
	/**
	 * Office-location keys mirror the home keys field for field, so the office setter and getter
	 * stay symmetric with the home ones.
	 */
	private static final String PREF_SET_OFFICE_LOCATION_TYPE = "SetOfficeLocationType";
	private static final String PREF_SET_OFFICE_LOCATION_ADDR = "SetOfficeLocationAddr";
	private static final String PREF_SET_OFFICE_LOCATION_REGION = "SetOfficeLocationRegion";
	private static final String PREF_SET_OFFICE_LOCATION_NAME = "SetOfficeLocationName";
	private static final String PREF_SET_OFFICE_LOCATION_LON = "SetOfficeLocationLon";
	private static final String PREF_SET_OFFICE_LOCATION_LAT = "SetOfficeLocationlat";
	private static final String PREF_SET_OFFICE_ROAD_ID = "SetOfficeRoadId";
	
	/**
	 * Key for the free-form search string saved by setPhoneSearchKey.
	 */
	private static final String PREF_SET_PHONE_SEACRH_KEY = "SetPhoneSearchKey"; 
	private static final String PREF_SHOW_VR_INTRODUCE = "showvrintroduce";
	
	private static final String PREF_VOLUME_NOTIFICATION_VALUE = "VolumeNotificationValue"; 
	private static final String PREF_VOLUME_VALUE = "VolumeValue"; 
	
	/**
	 * Same string as HamiVRN5.PREF_PURCHASE_VR_HAVE_BUY. hasVRPurchased reads it from the
	 * registration file, while HamiVRN5.getVRHaveBuy reads it from the common file, so the two
	 * flags are separate entries.
	 */
	private static final String PREF_PURCHASE_VR_HAVE_BUY = "purchasevrhavebuy";
	
	private static final String PREF_FIRST_USE_VRHELP = "firstusevrhelp";
	
	/**
	 * Member and profile keys live in the common file, so clearAll removes them and
	 * Member.eraseMemberData overwrites them with empty strings.
	 */
	private static final String PREF_LOCALKING_MEMBER_ID = "localking_member_id";
	private static final String PREF_LOCALKING_MEMBER_NAME = "localking_member_name";
	private static final String PREF_LOCALKING_MEMBER_PASSWORD = "localking_member_password";
	private static final String PREF_LOCALKING_MEMBER_BIRTHDAY = "localking_member_birthday";
	private static final String PREF_LOCALKING_MEMBER_SEX = "localking_member_sex";
	private static final String PREF_LOCALKING_MEMBER_EMAIL = "localking_member_email";
	
	/**
	 * Keys written by Member.setFbUserData and read back by getFbUserData into a FacebookData.
	 */
	private static final String PREF_FB_ID = "facebook_id";
	private static final String PREF_FB_NAME = "facebook_name";
	private static final String PREF_FB_SEX = "facebook_sex";
	private static final String PREF_FB_EMAIL = "facebook_email";
	private static final String PREF_FB_IMAGEURL = "facebook_imageurl";
	private static final String PREF_FB_BIRTHDAY = "facebook_birthday";
	
	private static final String PREF_USER_PHONE = "user_phone";
	private static final String PREF_USERINFO_DATA = "userinfo_data";
	
	/**
	 * Holds a caller-supplied time string; eraseMemberData resets it to empty.
	 */
	private static final String PREF_USERINFO_LAST_UPDATED = "userinfo_last_updated"; 
	
	/**
	 * Cached display name and score. The score defaults to -1, the same value eraseMemberData
	 * writes, so an erased score and a never-set score look identical.
	 */
	private static final String PREF_CACHE_USER_NAME = "cache_user_name";
	private static final String PREF_CACHE_USER_SCORE = "cache_user_score";
	
	private static final String PREF_GET_PASS = "getpass";
	
	private static final String PREF_SEND_NEWSLETTERS = "send_newsletters";
	
	/**
	 * Favorite-sync keys. The stored strings, spelling included, must stay exactly as they are for
	 * existing values to keep being read.
	 */
	private static final String PREF_BEHAVIOR_AFTER_SYNC_SEVER_FAVORITE_DATA= "behavoir_after_sync_server_favorite_data";
	private static final String PREF_SYNC_ONCE_FAVORITE_LIST = "sync_once_favorite_list";
	private static final String PREF_LAST_UPDATE_FAVORITE_SERVER_TIME = "last_update_favorite_server_time";
	private static final String PREF_LAST_UPDATE_FAVORITE_LOCAL_TIME = "last_update_favorite_local_time";
	
	
	
	/**
	 * Key for the coupon check time, which is kept as a string rather than a number.
	 */
	private static final String PREF_CHECK_COUPON_TIME = "CheckCouponTime";
	
	/**
	 * These two strings equal HamiVRN5's transaction keys, and both classes use the registration
	 * file. The outer and nested transaction getters and setters therefore read and write the very
	 * same entries.
	 */
	private static final String PREF_PURCHASE_VR_TRANSACTION_ID= "purchasevrtransactionid";
	private static final String PREF_PURCHASE_VR_TRANSACTION_RECEIPT = "purchasevrtransactionreceipt";
	
	/**
	 * Keys for search-screen state. The stored strings, including "FirstTimeUsePoilSearch", must
	 * be kept verbatim.
	 */
	private static final String PREF_LOCATION_SEARCH_SEL_TAG = "LocationSearchSelTag";
	private static final String PREF_FIRST_TIME_USE_ADDRESS_SEARCH = "FirstTimeUseAddressSearch";
	private static final String PREF_VERSION_UPDATE_SEARCH = "VersionUpdateSearch";
	private static final String PREF_FIRST_TIME_USE_POI_SEARCH = "FirstTimeUsePoilSearch";
	private static final String PREF_FAV_SORT_TYPE = "FavSortType";
	private static final String PREF_FIRST_USE_FAV = "FirstUseFav";
	private static final String PREF_FIRST_POLE_ID = "FirstUsePoleIDv2";
	
	private static final String PREF_NAVI_SOUND_MUTE = "NaviSoundMute";

	/**
	 * Public so that other classes can use these keys directly with their own preferences object
	 * on the common file.
	 */
	public static final String PREF_NAVI_TRIP_INFO_PANEL_MODE = "NaviTripInfoPanelMode";
	public static final String PREF_NAVI_TRIP_ATTRACTIONS_TEACHING_PAGE = "NaviTripAttractionsTeachingPage";
	
	/**
	 * The plain VR language key is written in two places: setVRLanuageType writes it to the
	 * default preferences, and setVoiceTypePref writes it through settingEditor. The two meet only
	 * when settingPrefs is the default preferences.
	 */
	private static final String PREF_VR_LANGUAGE_TYPE = "voiceRecognizeLanguageType";
	private static final String PREF_3DVR_LANGUAGE_TYPE = "voice3DRecognizeLanguageType";
	
	/**
	 * Latitude and longitude are saved as strings because SharedPreferences has no double type; a
	 * string keeps the full text produced by Double.toString.
	 */
	static final String PREF_LAST_LOCATION_LAT = "preflastlocationlat";
	static final String PREF_LAST_LOCATION_LON = "preflastlocationlon";
	
	/**
	 * File name for registration and purchase data. PREFS_REGISTRATION_N5 holds the same string,
	 * so both constants open one and the same file.
	 */
	public static final String PREFS_REGISTRATION = "RegistrationData";
	/**
	 * Separate file for register status, times and official codes; clearAll does not touch it.
	 */
	static final String PREFS_NAME_REGISTER = "NaviKing2_Register";
	
		
	public static final String PREFS_REGISTRATION_N5 = "RegistrationData";
	/**
	 * The engine bind flag and process id are read and written in multi-process mode, so a service
	 * in another process can share them.
	 */
	public static final String ENGINE_SERVICE_HAS_BIND = "EngineHasBind";
	public static final String ENGINE_PID = "EnginePid";
	
	/**
	 * Flags for one-time screens. They are read with default false, so each screen counts as not
	 * yet shown until its setter stores true.
	 */
	static String PREF_DECLARE_SCREEN = "DeclareScreen";
	static String PREF_N3_DATABASE_CHECK_SCREEN = "n3DatabaseCheckScreen";
	
	
	/**
	 * Both register-member prompts default to true, so they keep showing until turned off.
	 */
	static String PREF_SHOW_REGISTER_MEMBER_FIRST_TIME = "ShowRegisterMemeberWhenFirstTimeUse";
	static String PREF_SHOW_REGISTER_MEMBER_EVERYTIME = "ShowRegisterMemberWhenStratAppEverytime";
	/**
	 * Base of a per-version key. The current APK version code is appended to it, so each app
	 * version gets its own checkbox entry.
	 */
	static String PREF_SELECTED_CHECKBOX_IN_REGISTER_MEMBER_EVERYTIME_VERSION = "SelectedCheckbokInRegisterMemberEveryteimV";
	
	/**
	 * Recovery flags default to true, so a fresh install reports success until a setter stores
	 * false.
	 */
	static String PREF_RECOVERY_SETTINGS_VALUES_SUCCESS = "recovery_settings_valuse_success";
	static String PREF_RECOVERY_HOME_AND_OFFICE_SUCCESS = "recovery_home_and_office_success";
	
	/**
	 * Values meant for the favorite sort setting; getFavSortType defaults to 0, which is
	 * FAV_SORT_TIME.
	 */
	public static final int FAV_SORT_TIME = 0;
	public static final int FAV_SORT_DIST = 1;
	public static final int FAV_SORT_FREQUENCY = 2;
	
	
	/**
	 * Remain-day value, kept as a string in the register file.
	 */
	static String PREF_STD_REMAIN_DAY = "StdRemianDay";
	static final String PREF_REGISTER_STATUS = "RegisterStatus";
	static final String PREF_REGISTER_PHONENUMBER = "RegisterPhoneNumber";
	static final String PREF_REGISTER_AUTH_KEY = "RegisterAuthKey";
	static final String PREF_REGISTER_SERVER_TIME = "RegisterServerTime";
	static final String PREF_REGISTER_EXPIRED_TIME = "RegisterExpiredTime";
	/**
	 * Register.setRegisterComeFromWhere and getRegisterComeFromWhere use this string both as the
	 * file name and as the key, so that value lives in a file of its own.
	 */
	static final String PREF_REGISTER_COME_FROM_WHERE = "RegisterComeFromWhere";
	
	
	
	/**
	 * Official 30-day server and expiry times, kept as strings in the register file beside the
	 * regular ones.
	 */
	static final String PREF_REGISTER_OFFICIAL_30_DAYS_SERVER_TIME = "RegisterOfficial30DaysServerTime";
	static final String PREF_REGISTER_OFFICIAL_30_DAYS_EXPIRED_TIME = "RegisterOfficial30DaysExpiredTime";
	
	static final String PREF_REGISTER_GA_STATUS = "RegisterGAStatus";
	
	/**
	 * The stored key string is spelled differently from the constant name and must stay that way
	 * for a saved path to be found.
	 */
	static final String PREF_DOWNLOAD_APK_PATH = "PREF_DOWNLAOD_APK_PATH";
	
	/**
	 * Prefix of the per-item POI cache keys built by PoiCache.
	 */
	static String PREF_POI_WEB_CACHE_DATA = "WebCachePOI_";
	
	/**
	 * Public key for the bluetooth receiver flag in the common file.
	 */
	public static final String SET_BLUETOOTH_RECEIVER = "setBluetoothReceiver";
	
	/**
	 * Used as read defaults. SETTING_ENABLE makes the search first-time flags start as true, and
	 * SETTING_DISABLE makes the system IME flag start as false.
	 */
	public static boolean SETTING_ENABLE = true;
	public static boolean SETTING_DISABLE = false;
	
	/**
	 * Single entry point for the private-mode files. Android returns one shared instance per file
	 * name within a process, so calling this on every access costs little and every caller sees
	 * one in-memory copy.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String preferenceName) {
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	/**
	 * Opens the preferences in multi-process mode so values can be shared across processes.
	 */
	public static SharedPreferences getSharedPreferencesMutilProcess(Context context, String preferenceName){
		return context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
	}
	/**
	 * Stores the given flag under the bind key. getIsEngineBind returns exactly the value last
	 * passed here, or false if none was stored.
	 */
	public static void setEngineIsUnbind(Context context,boolean HasUnbind){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(ENGINE_SERVICE_HAS_BIND,HasUnbind);
		editor.commit();
	}
	/**
	 * Commits synchronously, so the id is on disk before another process opens the file.
	 */
	public static void setEnginePid(Context context,int pid){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putInt(ENGINE_PID,pid);
		editor.commit();
	}
	/**
	 * Writes -1, the same value getEnginePid returns when nothing was stored, so a cleared id and
	 * a never-set id cannot be told apart.
	 */
	public static void clearEnginePid(Context context){
		setEnginePid(context,-1);
	}
	/**
	 * Goes through the multi-process file on each call, so it can see a value committed by another
	 * process.
	 */
	public static boolean getIsEngineBind(Context context){
		return SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(ENGINE_SERVICE_HAS_BIND,false);
	}
	/**
	 * Returns -1 when no id was stored or after clearEnginePid ran.
	 */
	public static int getEnginePid(Context context){
		return SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(ENGINE_PID,-1);
	}
	
	/**
	 * Stores the flag in the common file; it reads back false until set.
	 */
	public static void setVrBluetoothReceiver(Context context, boolean received){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putBoolean(SettingsManager.SET_BLUETOOTH_RECEIVER, received);
		
		editor.commit();
	}
	public static boolean getVrBluetoothReceiver(Context context){
		boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(SettingsManager.SET_BLUETOOTH_RECEIVER, false);
		return result;
	}
	/**
	 * Writes to the app's default preferences, not the common file, under the same key that
	 * setVoiceTypePref writes through settingEditor.
	 */
	public static void setVRLanuageType(Context context, String strLanguage){
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = mPrefs.edit();
		
		editor.putString(SettingsManager.PREF_VR_LANGUAGE_TYPE, strLanguage);
		editor.commit();
	}
	
	/**
	 * Also writes to the default preferences, under the 3D key that set3DVoiceTypePref writes
	 * through settingEditor.
	 */
	public static void set3DVRLanuageType(Context context, String strLanguage){
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = mPrefs.edit();
		
		editor.putString(SettingsManager.PREF_3DVR_LANGUAGE_TYPE, strLanguage);
		editor.commit();
	}
	
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when the value is unboxed
	 * for putBoolean.
	 */
	public static void setFirstUseVRHelp(Context context, Boolean bFirst){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putBoolean(SettingsManager.PREF_FIRST_USE_VRHELP, bFirst);
		editor.commit();
	}
	
	/**
	 * Reads back false until setFirstUseVRHelp stores true.
	 */
	public static boolean hasFirstUseVRHelp(Context context){
		return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(SettingsManager.PREF_FIRST_USE_VRHELP, false);
	}
	
	/**
	 * Takes a boxed Boolean, as setFirstUseVRHelp does, so null fails on unboxing.
	 */
	public static void setShowVRIntro(Context context, Boolean bFirst){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putBoolean(SettingsManager.PREF_SHOW_VR_INTRODUCE, bFirst);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so the intro counts as pending until setShowVRIntro stores false.
	 */
	public static boolean hasShowVRIntro(Context context){
		return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(SettingsManager.PREF_SHOW_VR_INTRODUCE, true);
	}
	
	/**
	 * Stores any int as given; getFirstUseFav returns 0 until this runs.
	 */
	public static void setFirstUseFav(Context context, int nMyFavInfo){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_FIRST_USE_FAV, nMyFavInfo);
		editor.commit();
	}
	
	public static int getFirstUseFav(Context context){
		int nFavInfo = 0;
		nFavInfo =  SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(SettingsManager.PREF_FIRST_USE_FAV, 0);
		return nFavInfo;
	}
	
	/**
	 * Accepts any int. Only 0, 1 and 2 have named meanings, as FAV_SORT_TIME, FAV_SORT_DIST and
	 * FAV_SORT_FREQUENCY.
	 */
	public static void setFavSortType(Context context, int nMyFavInfo){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_FAV_SORT_TYPE, nMyFavInfo);
		editor.commit();
	}
	
	/**
	 * Returns 0, that is FAV_SORT_TIME, when no sort type was stored.
	 */
	public static int getFavSortType(Context context){
		int nFavSortType = 0;
		nFavSortType =  SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(SettingsManager.PREF_FAV_SORT_TYPE, 0);
		return nFavSortType;
	}
	
	/**
	 * Writes only one of two keys per call. bPoiSearch true selects the POI search flag and false
	 * selects the address search flag; the other flag is left as it was.
	 */
	public static void setIsFirstTimeUseTotalSearch(Context context, boolean bPoiSearch, boolean bFirstTimeUseSearchTwo){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		if(bPoiSearch)
			editor.putBoolean(SettingsManager.PREF_FIRST_TIME_USE_POI_SEARCH, bFirstTimeUseSearchTwo);
		else
			editor.putBoolean(SettingsManager.PREF_FIRST_TIME_USE_ADDRESS_SEARCH, bFirstTimeUseSearchTwo);
		
		editor.commit();
	}
	
	/**
	 * Uses the same bPoiSearch choice as the setter to pick the key, and both flags default to
	 * true. Example: after only setIsFirstTimeUseTotalSearch(ctx, true, false), this returns false
	 * when passed true and true when passed false.
	 */
	public static boolean getIsFirstTimeUseTotalSearch(Context context, boolean bPoiSearch){
		boolean bFirstTimeUseSearchTwo = false;
		
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		if(bPoiSearch)
			bFirstTimeUseSearchTwo = pref.getBoolean(SettingsManager.PREF_FIRST_TIME_USE_POI_SEARCH, SETTING_ENABLE);
		else
			bFirstTimeUseSearchTwo = pref.getBoolean(SettingsManager.PREF_FIRST_TIME_USE_ADDRESS_SEARCH, SETTING_ENABLE);
		
		return bFirstTimeUseSearchTwo;
	}
	
	/**
	 * Stores a version string despite the boolean-style parameter name; getIsVersionUpdateSearch
	 * returns null until this runs.
	 */
	public static void setIsVersionUpdateSearch(Context context, String bVersion){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putString(SettingsManager.PREF_VERSION_UPDATE_SEARCH, bVersion);
		
		editor.commit();
	}
	
	/**
	 * Null means nothing was ever stored, so callers can tell that case apart from any saved
	 * version string.
	 */
	public static String getIsVersionUpdateSearch(Context context){
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);

		return pref.getString(SettingsManager.PREF_VERSION_UPDATE_SEARCH, null);
	}
	
	/**
	 * Stores the pole-ID first-use flag; getFirstUsePoleIDSearch returns true until this writes
	 * false.
	 */
	public static void setFirstUsePoleIDSearch(Context context, boolean bFirstUsePoleIDOpen){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putBoolean(SettingsManager.PREF_FIRST_POLE_ID, bFirstUsePoleIDOpen);
		
		editor.commit();
	}
	
	/**
	 * The key carries a v2 suffix, so a flag saved under any other key name is not read here.
	 */
	public static boolean getFirstUsePoleIDSearch(Context context){
		boolean bFirstTimeUsePoleIDSearch = false;
		
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		
		bFirstTimeUsePoleIDSearch = pref.getBoolean(SettingsManager.PREF_FIRST_POLE_ID, true);
		return bFirstTimeUsePoleIDSearch;
	}
	
	/**
	 * Stores the selected tab tag string as given.
	 */
	public static void setLocationSearchSelTag(Context context, String strSel){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putString(SettingsManager.PREF_LOCATION_SEARCH_SEL_TAG, strSel);
		
		editor.commit();
	}
	
	/**
	 * Falls back to the fixed tag "tab_wgs84deg" when no tag was stored. The local initial value
	 * is overwritten by the read.
	 */
	public static String getLocationSearchSelTag(Context context){
		String strSearchSel = "tab_wgs84deg";
		
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		strSearchSel = pref.getString(SettingsManager.PREF_LOCATION_SEARCH_SEL_TAG, "tab_wgs84deg");
		
		return strSearchSel;
	}
	

	
	/**
	 * Has no range check; whatever int is passed is stored.
	 */
	public static void setVolumeValue(Context context, int nVolumeValue){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_VOLUME_VALUE, nVolumeValue);			
		editor.commit();
	}
	
	/**
	 * Returns 5 when no volume was stored.
	 */
	public static int getVolumeValue(Context context){
		int nVolumeValue = 5;
		
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		nVolumeValue = pref.getInt(SettingsManager.PREF_VOLUME_VALUE, 5);
		
		return nVolumeValue;
	}
	
	/**
	 * The notification volume uses a separate key from the main volume.
	 */
	public static void setVolumeNotifiationValue(Context context, int nVolumeValue){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_VOLUME_NOTIFICATION_VALUE, nVolumeValue);			
		editor.commit();
		
	}
	
	/**
	 * Returns 3 when no notification volume was stored.
	 */
	public static int getVolumeNotifiationValue(Context context){
		int nVolumeValue = 3;
		
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		nVolumeValue = pref.getInt(SettingsManager.PREF_VOLUME_NOTIFICATION_VALUE, 3);
		
		return nVolumeValue;
	}
	
	/**
	 * All seven home fields go into one editor with one commit, so a reader sees either the whole
	 * old set or the whole new set. nLon is stored under the LON key and nLat under the LAT key.
	 */
	public static void setHomeByTypeThenInfo(Context context, int nType, String strAddr, String strName, String strRegion, int nLon, int nLat, int roadId)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_SET_HOME_LOCATION_TYPE, nType);
		editor.putString(SettingsManager.PREF_SET_HOME_LOCATION_ADDR, strAddr);
		editor.putString(SettingsManager.PREF_SET_HOME_LOCATION_REGION, strRegion);
		editor.putString(SettingsManager.PREF_SET_HOME_LOCATION_NAME, strName);
		editor.putInt(SettingsManager.PREF_SET_HOME_LOCATION_LON, nLon);
		editor.putInt(SettingsManager.PREF_SET_HOME_LOCATION_LAT, nLat);
		editor.putInt(SettingsManager.PREF_SET_HOME_ROAD_ID, roadId);

		editor.commit();
	}
	
	/**
	 * Builds a fresh HomeOrOffice on each call. An unset home reads as type -1, empty strings, and
	 * zero coordinates and road id. The LON value goes to citusX and the LAT value to citusY.
	 */
	public static HomeOrOffice getHomeInfo(Context context)
	{
		HomeOrOffice homeAndOffice = new HomeOrOffice();
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		
		homeAndOffice.addressOrGpsType = pref.getInt(SettingsManager.PREF_SET_HOME_LOCATION_TYPE, -1);
		homeAndOffice.addr = pref.getString(SettingsManager.PREF_SET_HOME_LOCATION_ADDR, "");
		homeAndOffice.region = pref.getString(SettingsManager.PREF_SET_HOME_LOCATION_REGION, "");
		homeAndOffice.name = pref.getString(SettingsManager.PREF_SET_HOME_LOCATION_NAME, "");
		homeAndOffice.citusX = pref.getInt(SettingsManager.PREF_SET_HOME_LOCATION_LON, 0);
		homeAndOffice.citusY = pref.getInt(SettingsManager.PREF_SET_HOME_LOCATION_LAT, 0);
		homeAndOffice.roadId = pref.getInt(SettingsManager.PREF_SET_HOME_ROAD_ID, 0);
		
		return homeAndOffice;
	}
	
	/**
	 * Same layout as setHomeByTypeThenInfo but under the office keys, with a single commit for all
	 * seven fields.
	 */
	public static void setOfficeByTypeThenInfo(Context context, int nType, String strAddr, String strName, String strRegion, int nLon, int nLat, int roadId)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		
		editor.putInt(SettingsManager.PREF_SET_OFFICE_LOCATION_TYPE, nType);
		editor.putString(SettingsManager.PREF_SET_OFFICE_LOCATION_ADDR, strAddr);
		editor.putString(SettingsManager.PREF_SET_OFFICE_LOCATION_REGION, strRegion);
		editor.putString(SettingsManager.PREF_SET_OFFICE_LOCATION_NAME, strName);
		editor.putInt(SettingsManager.PREF_SET_OFFICE_LOCATION_LON, nLon);
		editor.putInt(SettingsManager.PREF_SET_OFFICE_LOCATION_LAT, nLat);
		editor.putInt(SettingsManager.PREF_SET_OFFICE_ROAD_ID, roadId);
		
		editor.commit();
	}
	
	/**
	 * Mirrors getHomeInfo for the office keys; type -1 marks an office that was never stored.
	 */
	public static HomeOrOffice getOfficeInfo(Context context)
	{
		HomeOrOffice homeAndOffice = new HomeOrOffice();
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);

		homeAndOffice.addressOrGpsType = pref.getInt(SettingsManager.PREF_SET_OFFICE_LOCATION_TYPE, -1);
		homeAndOffice.addr =  pref.getString(SettingsManager.PREF_SET_OFFICE_LOCATION_ADDR, "");
		homeAndOffice.region = pref.getString(SettingsManager.PREF_SET_OFFICE_LOCATION_REGION, "");
		homeAndOffice.name = pref.getString(SettingsManager.PREF_SET_OFFICE_LOCATION_NAME, "");
		homeAndOffice.citusX = pref.getInt(SettingsManager.PREF_SET_OFFICE_LOCATION_LON, 0);
		homeAndOffice.citusY = pref.getInt(SettingsManager.PREF_SET_OFFICE_LOCATION_LAT, 0);
		homeAndOffice.roadId = pref.getInt(SettingsManager.PREF_SET_OFFICE_ROAD_ID, 0);
		
		return homeAndOffice;
	}
	
	/**
	 * Returns the raw queued string, or an empty string when nothing is queued.
	 */
	public static String getUploadHomeAndOfficeData(Context ctx){
		final String uploadRawData = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_SET_UPLOAD_HOME_AND_OFFICE_RAW_DATA, "");
		
		return uploadRawData;
	}
	

	/**
	 * Overwrites any earlier queued string, since there is only one slot.
	 */
	public static void setUploadHomeAndOfficeData(Context ctx, String uploadString){
		final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
				
		editor.putString(SettingsManager.PREF_SET_UPLOAD_HOME_AND_OFFICE_RAW_DATA, uploadString);	
	    editor.commit();
	}
	
	/**
	 * Same single-slot behaviour as the home-and-office upload string, under its own key.
	 */
	public static String getUploadSettingsValuesData(Context ctx){
		final String uploadRawData = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_SET_UPLOAD_SETTINGS_VALUES_RAW_DATA, "");
		
		return uploadRawData;
	}
	
	public static void setUploadSettingsValuesData(Context ctx, String uploadString){
		final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
				
		editor.putString(SettingsManager.PREF_SET_UPLOAD_SETTINGS_VALUES_RAW_DATA, uploadString);	
	    editor.commit();
	}
	
	/**
	 * Stores the search string as given; getPhoneSearchKey returns an empty string until this
	 * runs.
	 */
	public static void setPhoneSearchKey(Context context, String key)
	{
		final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putString(SettingsManager.PREF_SET_PHONE_SEACRH_KEY, key);
		editor.commit();
	}
	
	public static String getPhoneSearchKey(Context context)
	{
		SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		String result = pref.getString(SettingsManager.PREF_SET_PHONE_SEACRH_KEY, "");
		
		return result;
	}
	
	/**
	 * Groups the VR beep sound setting. JSON_KEY_VR_BEEP_SOUND_TYPE names a JSON field and is
	 * separate from the preferences key PREF_BEEP_SOUND_TYPE.
	 */
	public static class Vr {
		public static final String JSON_KEY_VR_BEEP_SOUND_TYPE 	 	 = "vrBeepSoundType";
		
		public static final int DEFAULT_SOUND = 0;
		public static final int BEEP_SOUND = 1;
		
		public static final String PREF_BEEP_SOUND_TYPE 	 	 = "vr_beep_sound_type";
		/**
		 * Stores any int. The named values are DEFAULT_SOUND, which is 0, and BEEP_SOUND, which is
		 * 1.
		 */
		public static void setBeepSoundType(Context context, int type)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();

			editor.putInt(PREF_BEEP_SOUND_TYPE, type);
			editor.commit();
		}
		
		/**
		 * Returns 0, which is DEFAULT_SOUND, when nothing was stored.
		 */
		public static int getBeepSoundType(Context context)
		{
			int soundType = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(PREF_BEEP_SOUND_TYPE, 0);
			
			return soundType;
		}
	}
	
	/**
	 * Defaults to false, so navigation sound stays on until setNaviSoundMute stores true.
	 */
	public static boolean isNaviSoundMute(Context context){
		return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(SettingsManager.PREF_NAVI_SOUND_MUTE, false);
	}
	public static void setNaviSoundMute(Context context, boolean bMute){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_NAVI_SOUND_MUTE, bMute);
		editor.commit();		
	}
	
	/**
	 * Reads false until setHasShowedDeclare stores true.
	 */
	public static boolean hasShowedDeclare(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_DECLARE_SCREEN, false);
		
		return result;
	}

	public static void setHasShowedDeclare(Context context,boolean bShowed)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_DECLARE_SCREEN, bShowed);
		editor.commit();
	}
	
	/**
	 * Same pattern as the declare flag, under its own key.
	 */
	public static boolean hasShowedN3DatabaseCheck(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_N3_DATABASE_CHECK_SCREEN, false);
		
		return result;
	}

	public static void setHasShowedN3DatabaseCheck(Context context,boolean bShowed)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_N3_DATABASE_CHECK_SCREEN, bShowed);
		editor.commit();
	}
	
	/**
	 * Defaults to true.
	 */
	public static boolean isShowRegisterMemberWhenFirstTimeUse(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_SHOW_REGISTER_MEMBER_FIRST_TIME, true);
		
		return result;
	}

	public static void setShowRegisterMemberWhenFirstTimeUse(Context context,boolean bShow)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_SHOW_REGISTER_MEMBER_FIRST_TIME, bShow);
		editor.commit();
	}
	
	
	public static boolean isShowRegisterMemberWhenStartAppEveryTime(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_SHOW_REGISTER_MEMBER_EVERYTIME, true);
		
		return result;
	}

	public static void setShowRegisterMemberWhenStartAppEveryTime(Context context,boolean bShow)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_SHOW_REGISTER_MEMBER_EVERYTIME, bShow);
		editor.commit();
	}
	
	/**
	 * Builds the versioned key on each call. Example: if getCurrentApkVersionCode returns 42, the
	 * key read is the base key with 42 appended; after an upgrade to 43, it reads a new key that
	 * defaults to false.
	 */
	public static boolean isSelectedCheckboxInRegisterMemberEverytime(Context context){
		String currentVersionKey = PREF_SELECTED_CHECKBOX_IN_REGISTER_MEMBER_EVERYTIME_VERSION + Utility.getCurrentApkVersionCode(context);
		
		boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(currentVersionKey, false);

		return result;
	}
	
	/**
	 * Must build the key the same way as the getter, so that both use the entry for the running
	 * version. Values stored by earlier versions stay in the file under their own keys.
	 */
	public static void setSelectedCheckboxInRegisterMemberEverytime(Context context,boolean bSelected)
	{
		final String currentVersionKey = PREF_SELECTED_CHECKBOX_IN_REGISTER_MEMBER_EVERYTIME_VERSION + Utility.getCurrentApkVersionCode(context);
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(currentVersionKey, bSelected);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no panel mode was stored; the setter accepts any int.
	 */
	public static int getNaviTripInfoPanelMode(Context context){
		int nTripInfoPanelMode = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(PREF_NAVI_TRIP_INFO_PANEL_MODE, 0);
		
		return nTripInfoPanelMode;
	}
	
	public static void setNaviTripInfoPanelMode(Context context, int nTripInfoPanelMode){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putInt(PREF_NAVI_TRIP_INFO_PANEL_MODE, nTripInfoPanelMode);
		editor.commit();	
	}
	
	/**
	 * Defaults to false.
	 */
	public static boolean getNaviTripAttractionsShowTeachingPage(Context context){
		boolean bShowTeachingPage = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_NAVI_TRIP_ATTRACTIONS_TEACHING_PAGE, false);
		
		return bShowTeachingPage;
	}
	
	public static void setNaviTripAttractionsShowTeachingPage(Context context, boolean bShowTeachingPage){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(PREF_NAVI_TRIP_ATTRACTIONS_TEACHING_PAGE, bShowTeachingPage);
		editor.commit();	
	}
	
	/**
	 * Defaults to true, so recovery reads as successful until a setter stores false.
	 */
	public static boolean isRecoverySettingsValuesSuccess(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_RECOVERY_SETTINGS_VALUES_SUCCESS, true);
		
		return result;
	}

	public static void setRecoverySettingsValuesSuccess(Context context,boolean bSucess){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_RECOVERY_SETTINGS_VALUES_SUCCESS, bSucess);
		editor.commit();
	}
	
	public static boolean isRecoveryHomeAndOfficeSuccess(Context context){
		final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		boolean result = preference.getBoolean(PREF_RECOVERY_HOME_AND_OFFICE_SUCCESS, true);
		
		return result;
	}

	public static void setRecoveryHomeAndOfficeSuccess(Context context,boolean bSucess){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		editor.putBoolean(SettingsManager.PREF_RECOVERY_HOME_AND_OFFICE_SUCCESS, bSucess);
		editor.commit();
	}
	
	/**
	 * Opens the common file directly in private mode, which gives the same file and instance that
	 * getSharedPreferences returns. The key is a literal here rather than a constant.
	 */
	public static void setRecoredGpsLog(Context context, boolean bIsCheck){
		final SharedPreferences mPref = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
		mPref.edit().putBoolean("recordGpsLog", bIsCheck).commit();
	}
	public static boolean getRecoredGpsLog(Context context){
		final SharedPreferences mPref = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
		return mPref.getBoolean("recordGpsLog", false);
	}
	
	/**
	 * Stored under a literal key in the common file.
	 */
	public static void setBackgroudReceiveGpsSignal(Context context, boolean bIsCheck){
		final SharedPreferences mPref = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
		mPref.edit().putBoolean("androidBackgroundReceiveGpsSignal", bIsCheck).commit();
	}
	/**
	 * Defaults to true, so background GPS reception counts as enabled until it is set to false.
	 */
	public static boolean getBackgroudReceiveGpsSignal(Context context){
		final SharedPreferences mPref = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
		return mPref.getBoolean("androidBackgroundReceiveGpsSignal", true);
	}
	
	/**
	 * Removes every key in the common file in one commit, including member, trip, cache, home and
	 * office data. Other named files, such as the registration, register, auth and DBUpdate files,
	 * keep their values.
	 */
	public static void clearAll(Context context)
	{
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();

		editor.clear();
		editor.commit();
	}
	
	/**
	 * Stores the caller's string as given; no date format is checked.
	 */
	public static void setCouponCheckTime(Context c, String couponCheckTime){
		SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(c, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();		
		settingsEditor.putString(SettingsManager.PREF_CHECK_COUPON_TIME, couponCheckTime);
		settingsEditor.commit();
	}
	
	/**
	 * Returns a fixed date string when no check time was stored.
	 */
	public static String getCouponCheckTime(Context c){
		String nChkCouponTime = "2014-06-01";
		final SharedPreferences settings = SettingsManager.getSharedPreferences(c, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		nChkCouponTime = settings.getString(PREF_CHECK_COUPON_TIME, "2014-06-01");
		
		return nChkCouponTime;
	}
	
	/**
	 * Stores the absolute path. A null File throws NullPointerException at getAbsolutePath before
	 * anything is written.
	 */
	public static void setDownloadApkPath(Context context, File filePath){
		final SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
		settingsEditor.putString(PREF_DOWNLOAD_APK_PATH, filePath.getAbsolutePath());
		settingsEditor.commit();
	}
	
	/**
	 * Returns null when no path was stored.
	 */
	public static String getDownloadApkPath(Context context)
	{
		final String result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_DOWNLOAD_APK_PATH, null);
		
		return result;
	}
	
	/**
	 * Written to the registration file, not the common file, so clearAll leaves it in place.
	 */
	public static void setHasVRPurchase(Context context, Boolean bHaveBuy){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
		editor.putBoolean(SettingsManager.PREF_PURCHASE_VR_HAVE_BUY, bHaveBuy);
		editor.commit();
	}
	
	/**
	 * Reads false until setHasVRPurchase stores true. HamiVRN5.getVRHaveBuy reads a different file
	 * and can return a different value.
	 */
	public static boolean hasVRPurchased(Context context){
		return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getBoolean(SettingsManager.PREF_PURCHASE_VR_HAVE_BUY, false);
	}
	
	/**
	 * Writes the same entry as HamiVRN5.setVRPurchaseTransactionID, since both use the same key
	 * string in the registration file.
	 */
	public static void setVRPurchaseTransactionID(Context context, String transactionId){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
		editor.putString(SettingsManager.PREF_PURCHASE_VR_TRANSACTION_ID, transactionId);
		editor.commit();
	}
	
	public static String getVRPurchaseTransactionID(Context context){
		String transactionId = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(SettingsManager.PREF_PURCHASE_VR_TRANSACTION_ID, "");
		return transactionId;
	}
	
	public static void setVRPurchaseTransactionReceipt(Context context, String receipt){
		SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
		editor.putString(SettingsManager.PREF_PURCHASE_VR_TRANSACTION_RECEIPT, receipt);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when no receipt is stored; the entry is shared with
	 * HamiVRN5.getVRPurchaseTransactionReceipt.
	 */
	public static String getVRPurchaseTransactionReceipt(Context context){
		String receipt = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(SettingsManager.PREF_PURCHASE_VR_TRANSACTION_RECEIPT, "");
		return receipt;
	}
	
	/**
	 * Writes any caller-chosen key through the cached editor, so setSettingPreferences must have
	 * run first.
	 */
	public static void setCommonPagePref(String strPref, boolean bValue){	

		settingEditor.putBoolean(strPref, bValue);
		settingEditor.commit();
	}	
	/**
	 * The only overload that fills the cached fields on demand: it uses the default preferences
	 * when the editor is still null. If setSettingPreferences already ran with another file, it
	 * writes there instead.
	 */
	public static void setVoiceWhenPhoneInPref(Context context,boolean bValue){
		if(settingEditor == null)
			setSettingPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		settingEditor.putBoolean("androidMediaPlayerTypeSwitch", bValue);
		settingEditor.commit();
	}	
	/**
	 * Has no null check, unlike the Context overload, so the cached editor must already exist.
	 */
	public static void setVoiceWhenPhoneInPref(boolean bValue){
		settingEditor.putBoolean("androidMediaPlayerTypeSwitch", bValue);
		settingEditor.commit();
	}
	/**
	 * Returns true both when the key is unset and when settingPrefs was never installed. The
	 * Context argument is not used for the read.
	 */
	public static boolean getVoiceWhenPhoneInPref(Context context){
		if(settingPrefs != null)
			return settingPrefs.getBoolean("androidMediaPlayerTypeSwitch", true);
		else
		return true;
	}
	/**
	 * Writes through the cached editor, with the same precondition as every Pref-style setter.
	 */
	public static void setOtherVolumeDownPref(boolean bValue){
		settingEditor.putBoolean("setOtherMediaVolumeLow", bValue);	
		settingEditor.commit();
	}		
	/**
	 * Defaults to true, and throws NullPointerException if settingPrefs is still null.
	 */
	public static boolean getOtherVolumeDownPref(){
		return settingPrefs.getBoolean("setOtherMediaVolumeLow", true);
	}
	
	/**
	 * Writes the same key that setVRLanuageType writes, but into whatever file settingPrefs points
	 * to.
	 */
	public static void setVoiceTypePref(String strValue){
		settingEditor.putString(PREF_VR_LANGUAGE_TYPE, strValue);
		settingEditor.commit();
	}	
	/**
	 * Falls back to a fixed escaped string literal when no language was stored.
	 */
	public static String getVoiceTypePref(){
		return settingPrefs.getString(PREF_VR_LANGUAGE_TYPE, "\u9739\u9742\u904a\u4fe0");
	}
	
	public static void set3DVoiceTypePref(String strValue){
		settingEditor.putString(PREF_3DVR_LANGUAGE_TYPE, strValue);
		settingEditor.commit();
	}	
	/**
	 * Falls back to a fixed string literal when no 3D language was stored.
	 */
	public static String get3DVoiceTypePref(){
		return settingPrefs.getString(PREF_3DVR_LANGUAGE_TYPE, "國語");
	}
	
	
	/**
	 * These display getters all read settingPrefs and default to true, so every view is shown
	 * until its key holds false.
	 */
	public static boolean getTmcInfoViewPref(){
		return settingPrefs.getBoolean("showTMCView", true);		
	}	
	public static boolean getCctvViewPref(){
		return settingPrefs.getBoolean("showCCTVView", true);		
	}
	public static boolean getComplexSimViewPref(){
		return settingPrefs.getBoolean("showComplexSimView", true);
	}
	public static boolean getComplexRoadViewPref(){
		return settingPrefs.getBoolean("showComplexRoadView", true);
	}
	public static boolean getCameraAlertForFixedPref(){
		return settingPrefs.getBoolean("showCameraFixedView", true);
	}
	public static boolean getCameraAlertForMobilePref(){
		return settingPrefs.getBoolean("showCameraMobileView", true);
	}
	public static boolean getCameraAlertForDistancePref(){
		return settingPrefs.getBoolean("showCameraDistanceView", true);
	}
	public static boolean getCameraAlertForRedLightPref(){
		return settingPrefs.getBoolean("showCameraRedLightfailingView", true);
	}
	/**
	 * Reads "showRoadLimitRingType" with default 2. setLimitRulePref and getLimitRulePref use a
	 * different key, "showRoadLimitRuleRingType", so storing through setLimitRulePref does not
	 * change this result.
	 */
	public static int getLimitRingPref(){
		return settingPrefs.getInt("showRoadLimitRingType", 2);
	}
	public static boolean getRoadDirectionPref(){
		return settingPrefs.getBoolean("showRoadDirectionView", true);
	}
	public static boolean getMultiRoadDirectionPref(){
		return settingPrefs.getBoolean("showMultiRoadDirectionView", true);
	}
	public static boolean getNationalBuildingPref(){
		return settingPrefs.getBoolean("showNationalBuildingView", true);
	}
	public static boolean getDestinationLinePref(){
		return settingPrefs.getBoolean("destinationLineView", true);
	}
	
	/**
	 * Each camera-alert setter writes the same key its getter reads, committing through the cached
	 * editor on every call.
	 */
	public static void setCameraAlertForFixedPref(boolean bValue){
		settingEditor.putBoolean("showCameraFixedView", bValue);
		settingEditor.commit();
	}
	public static void setCameraAlertForMobilePref(boolean bValue){
		settingEditor.putBoolean("showCameraMobileView", bValue);
		settingEditor.commit();
	}
	public static void setCameraAlertForDistancePref(boolean bValue){		
		settingEditor.putBoolean("showCameraDistanceView", bValue);
		settingEditor.commit();
	}	
	public static void setCameraAlertForRedLightPref(boolean bValue){		
		settingEditor.putBoolean("showCameraRedLightfailingView", bValue);
		settingEditor.commit();
	}	
	/**
	 * Stores any int under the rule key; getLimitRulePref returns 2 until this runs.
	 */
	public static void setLimitRulePref(int nValue){		
		settingEditor.putInt("showRoadLimitRuleRingType",nValue);
		settingEditor.commit();
	}
	public static int getLimitRulePref(){
		return settingPrefs.getInt("showRoadLimitRuleRingType", 2);
	}	
	/**
	 * The city-model and landmark flags default to true in their getters.
	 */
	public static void setCityModelDisplayPref(boolean bValue){
		settingEditor.putBoolean("showCitymodel", bValue);
		settingEditor.commit();
	}	
	public static boolean getCityModelDisplayPref(){
		return settingPrefs.getBoolean("showCitymodel", true);
	}	
	public static void setLandMarkDisplayPref(boolean bValue){
		settingEditor.putBoolean("showLandMark", bValue);
		settingEditor.commit();
	}	
	public static boolean getLandMarkDisplayPref(){
		return settingPrefs.getBoolean("showLandMark", true);
	}
	
	/**
	 * Each POI icon category has its own boolean key with a setter and getter pair. Every getter
	 * defaults to true, so an icon shows until its flag is stored as false.
	 */
	public static void setIconGovernmentPref(boolean bValue){
		settingEditor.putBoolean("displayGovernment", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconGovernmentPref(){
		return settingPrefs.getBoolean("displayGovernment", true);
	}	
	public static void setIconFinancePref(boolean bValue){
		settingEditor.putBoolean("displayFinance", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconFinancePref(){
		return settingPrefs.getBoolean("displayFinance", true);
	}	
	public static void setIconEducationPref(boolean bValue){
		settingEditor.putBoolean("displayEducation", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconEducationPref(){
		return settingPrefs.getBoolean("displayEducation", true);
	}	
	public static void setIconFoodPref(boolean bValue){
		settingEditor.putBoolean("displayFood", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconFoodPref(){
		return settingPrefs.getBoolean("displayFood", true);
	}
	public static void setIconTransitPref(boolean bValue){
		settingEditor.putBoolean("displayTransit", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconTransitPref(){
		return settingPrefs.getBoolean("displayTransit", true);
	}	
	public static void setIconGasStationPref(boolean bValue){
		settingEditor.putBoolean("displayGasStation", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconGasStationPref(){
		return settingPrefs.getBoolean("displayGasStation", true);
	}
	
	public static void setIconParkingPref(boolean bValue){
		settingEditor.putBoolean("displayParking", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconParkingPref(){
		return settingPrefs.getBoolean("displayParking", true);
	}
	public static void setIconOtherCarServicePref(boolean bValue){
		settingEditor.putBoolean("displayOtherCarService", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconOtherCarServicePref(){
		return settingPrefs.getBoolean("displayOtherCarService", true);
	}	
	public static void setIconShoppingPref(boolean bValue){
		settingEditor.putBoolean("displayShopping", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconShoppingPref(){
		return settingPrefs.getBoolean("displayShopping", true);
	}	
	public static void setIconMedicalPref(boolean bValue){
		settingEditor.putBoolean("displayMedicalService", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconMedicalPref(){
		return settingPrefs.getBoolean("displayMedicalService", true);
	}	
	public static void setIconTravelPref(boolean bValue){
		settingEditor.putBoolean("displayTravel", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconTravelPref(){
		return settingPrefs.getBoolean("displayTravel", true);
	}
	public static void setIconOtherPref(boolean bValue){
		settingEditor.putBoolean("displayOthers", bValue);
		settingEditor.commit();
	}	
	public static boolean getIconOtherPref(){
		return settingPrefs.getBoolean("displayOthers", true);
	}	
	
	/**
	 * Stores any int; getMapColorType returns 2 when none was stored.
	 */
	public static void setMapColorType(int nValue){
			settingEditor.putInt("naviColorType", nValue);
			settingEditor.commit();
	}
	public static int getMapColorType(){
		return settingPrefs.getInt("naviColorType", 2);
	}
	
	/**
	 * The caller passes the full key, so these routing methods share one key namespace with
	 * everything else in settingPrefs.
	 */
	public static void setRoutingMode_routingMode(String combinationOfVehicleType,int iValue){
		settingEditor.putInt(combinationOfVehicleType, iValue);
		settingEditor.commit();
	}
	public static int getRoutingMode_routingMode(String combinationOfVehicleType){
		return settingPrefs.getInt(combinationOfVehicleType, 0);
	}
	/**
	 * Storing a string under a key that already holds another type replaces the old value. Reading
	 * it back with the wrong getter, such as getRoutingMode_routingMode on a string entry, throws
	 * ClassCastException from SharedPreferences.
	 */
	public static void setRoutingMode_vehicleType(String combinationOfVehicleType,String strValue){
		settingEditor.putString(combinationOfVehicleType, strValue);
		settingEditor.commit();
	}
	/**
	 * Falls back to a fixed vehicle name string when the key is unset.
	 */
	public static String getRoutingMode_vehicleType(String combinationOfVehicleType){
		return settingPrefs.getString(combinationOfVehicleType, "汽車");
	}
	public static void setRoutingMode_avoidCost(String combinationOfVehicleType,boolean bValue){
		settingEditor.putBoolean(combinationOfVehicleType, bValue);
		settingEditor.commit();
	}
	/**
	 * Returns false when the key is unset.
	 */
	public static boolean getRoutingMode_avoidCost(String combinationOfVehicleType){
		 return settingPrefs.getBoolean(combinationOfVehicleType, false);
	}
	
	/**
	 * Writes both coordinates in one commit, so the stored latitude and longitude always come from
	 * the same call.
	 */
	public static void setLastLocation(Context c, double latitude, double longitude){
		SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(c, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();		
		settingsEditor.putString(SettingsManager.PREF_LAST_LOCATION_LAT, Double.toString(latitude));
		settingsEditor.putString(SettingsManager.PREF_LAST_LOCATION_LON, Double.toString(longitude));
		settingsEditor.commit();
	}
	
	/**
	 * Parses the stored string back to a double. An unset key yields an empty string, on which
	 * Double.valueOf throws NumberFormatException, and the catch leaves 0. Example: after
	 * setLastLocation(c, 25.5, 121.5), the stored "25.5" parses back to 25.5.
	 */
	public static double getLastLocationLat(Context c){
		SharedPreferences settings = SettingsManager.getSharedPreferences(c, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		String strLat = settings.getString(SettingsManager.PREF_LAST_LOCATION_LAT, "");
		
		double latitude = 0;
		try
		{
			latitude = Double.valueOf(strLat);
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return latitude;
	}
	
	/**
	 * Parses the same way as getLastLocationLat; returns 0 when no longitude was stored or the
	 * text does not parse.
	 */
	public static double getLastLocationLon(Context c){
		SharedPreferences settings = SettingsManager.getSharedPreferences(c, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
		String strLon = settings.getString(SettingsManager.PREF_LAST_LOCATION_LON, "");
		
		double longitude = 0;
		try
		{
			longitude = Double.valueOf(strLon);
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return longitude;
	}
	
	/**
	 * Groups register-status data. All methods except the come-from-where pair use the register
	 * file.
	 */
	public static class Register{
		/**
		 * Overwrites five register entries with empty strings through five separate setter calls,
		 * each with its own commit. Remain-day, official 30-day and come-from-where values are not
		 * touched.
		 */
		public static void cleanGoogleQpData(Context context){
			setRegisterStatus(context, "");
			setRegisterPhoneNumber(context,"");
			setRegisterAuthKey(context,"");
			setRegisterServerTime(context,"");
			setRegisterExpiredTime(context,"");
		}
		/**
		 * Opens a preferences file named by the key string itself, so this value is kept apart
		 * from both the register file and clearAll.
		 */
		public static void setRegisterComeFromWhere(Context context, int comeFromWhere){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREF_REGISTER_COME_FROM_WHERE).edit();
			settingsEditor.putInt(SettingsManager.PREF_REGISTER_COME_FROM_WHERE, comeFromWhere);
			settingsEditor.commit();
		}
		/**
		 * Returns 9 when nothing was stored.
		 */
		public static int getRegisterComeFromWhere(Context context){
			final int registerStatus = SettingsManager.getSharedPreferences(context, SettingsManager.PREF_REGISTER_COME_FROM_WHERE).getInt(SettingsManager.PREF_REGISTER_COME_FROM_WHERE, 9);			
			return registerStatus;
		}
		/**
		 * Each register getter returns an empty string when its key is unset. cleanGoogleQpData
		 * writes that same empty string, so cleared and never-set values read alike.
		 */
		public static String getRegisterStatus(Context context){
			final String status = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_STATUS, "");
			return status;
		}
		
		/**
		 * Overwrites the status string with the value given.
		 */
		public static void setRegisterStatus(Context context, String status){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_STATUS, status);
			settingsEditor.commit();
		}
		
		public static String getRegisterPhoneNumber(Context context){
			String registerPhoneNumber = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_PHONENUMBER, "");
			return registerPhoneNumber;
		}
		
		public static void setRegisterPhoneNumber(Context context, String registerPhoneNumber){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_PHONENUMBER, registerPhoneNumber);
			settingsEditor.commit();
		}
		public static String getRegisterAuthKey(Context context){
			String registerAuthKey = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_AUTH_KEY, "");			
			return registerAuthKey;
		}
		
		public static void setRegisterAuthKey(Context context, String registerAuthKey){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_AUTH_KEY, registerAuthKey);
			settingsEditor.commit();
		}
		
		public static String getRegisterServerTime(Context context){
			String registerServerTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_SERVER_TIME, "");			
			return registerServerTime;
		}
		
		public static void setRegisterServerTime(Context context, String registerServerTime){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_SERVER_TIME, registerServerTime);
			settingsEditor.commit();
		}
		
		public static String getRegisterExpiredTime(Context context){
			String registerExpiredTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_EXPIRED_TIME, "");			
			return registerExpiredTime;
		}
		
		public static void setRegisterExpiredTime(Context context, String registerExpiredTime){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_EXPIRED_TIME, registerExpiredTime);
			settingsEditor.commit();
		}
		
		/**
		 * Reads the remain-day string; returns empty when unset.
		 */
		public static String getStdRemainDay(Context context){
			SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER);
			String registerExpiredTime = preference.getString(PREF_STD_REMAIN_DAY, "");
			return registerExpiredTime;
		}
		
		public static void setStdRemainDay(Context context, String registerExpiredTime){
			SharedPreferences.Editor settingsEditor =  SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(PREF_STD_REMAIN_DAY, registerExpiredTime);
			settingsEditor.commit();
		}
		
		/**
		 * Reads the official 30-day server time; returns empty when unset.
		 */
		public static String getOfficial30DaysRegisterServerTime(Context context){
			String registerExpiredTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_OFFICIAL_30_DAYS_SERVER_TIME, "");			
			return registerExpiredTime;
		}
		
		public static void setOfficial30DaysRegisterServerTime(Context context, String registerExpiredTime){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_OFFICIAL_30_DAYS_SERVER_TIME, registerExpiredTime);
			settingsEditor.commit();
		}
		
		public static String getOfficial30DaysRegisterExpiredTime(Context context){
			String registerExpiredTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(SettingsManager.PREF_REGISTER_OFFICIAL_30_DAYS_EXPIRED_TIME, "");			
			return registerExpiredTime;
		}
		
		public static void setOfficial30DaysRegisterExpiredTime(Context context, String registerExpiredTime){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
			settingsEditor.putString(SettingsManager.PREF_REGISTER_OFFICIAL_30_DAYS_EXPIRED_TIME, registerExpiredTime);
			settingsEditor.commit();
		}
		
		/**
		 * Its two key strings equal the outer PREF_REGISTER_SERVER_TIME and
		 * PREF_REGISTER_EXPIRED_TIME, and it uses the same register file. So setCommonServerTime
		 * and Register.setRegisterServerTime write one and the same entry, as do the expiry pair,
		 * and cleanGoogleQpData clears these entries too.
		 */
		public static class TrialDay{
			static final String PREF_REGISTER_SERVER_TIME = "RegisterServerTime";
			static final String PREF_REGISTER_EXPIRED_TIME = "RegisterExpiredTime";
			
			public static String getCommonServerTime(Context context){
				String registerServerTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER)
						.getString(PREF_REGISTER_SERVER_TIME, "");			
				return registerServerTime;
			}
			
			public static void setCommonServerTime(Context context, String registerServerTime){
				SharedPreferences.Editor settingsEditor =  SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
				settingsEditor.putString(PREF_REGISTER_SERVER_TIME, registerServerTime);
				settingsEditor.commit();
			}
			
			public static String getCommonExpiredTime(Context context){
				String registerExpiredTime = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER)
						.getString(PREF_REGISTER_EXPIRED_TIME, "");			
				return registerExpiredTime;
			}
			
			public static void setCommonExpiredTime(Context context, String registerExpiredTime){
				SharedPreferences.Editor settingsEditor =  SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();		
				settingsEditor.putString(PREF_REGISTER_EXPIRED_TIME, registerExpiredTime);
				settingsEditor.commit();
			}
		}
		
		/**
		 * Reminder flags for remaining-day thresholds, kept in the register file. Each defaults to
		 * true until its setter stores false.
		 */
		public static class HamiRemind{
			static final String PREF_REMAIN_DAY_LESS_THAN_10DAY = "RemainDayLessThan10Day";
			static final String PREF_REMAIN_DAY_LESS_THAN_20DAY = "RemainDayLessThan20Day";
			static final String PREF_REMAIN_DAY_LESS_THAN_30DAY = "RemainDayLessThan30Day";
			
			public static boolean isRemainDayLessThan10Day(Context context){
				boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getBoolean(PREF_REMAIN_DAY_LESS_THAN_10DAY, true);
				
				return result;
			}

			public static void setRemainDayLessThan10Day(Context context,boolean bRemind)
			{
				SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();
				editor.putBoolean(PREF_REMAIN_DAY_LESS_THAN_10DAY, bRemind);
				editor.commit();
			}
			
			public static boolean isRemainDayLessThan20Day(Context context){
				boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getBoolean(PREF_REMAIN_DAY_LESS_THAN_20DAY, true);
				
				return result;
			}

			public static void setRemainDayLessThan20Day(Context context,boolean bRemind)
			{
				SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();
				editor.putBoolean(PREF_REMAIN_DAY_LESS_THAN_20DAY, bRemind);
				editor.commit();
			}
			
			public static boolean isRemainDayLessThan30Day(Context context){
				boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getBoolean(PREF_REMAIN_DAY_LESS_THAN_30DAY, true);
				
				return result;
			}

			public static void setRemainDayLessThan30Day(Context context,boolean bRemind)
			{
				SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();
				editor.putBoolean(PREF_REMAIN_DAY_LESS_THAN_30DAY, bRemind);
				editor.commit();
			}
		}
	}
	
	/**
	 * Keeps the TMC update time as a long in the common file.
	 */
	public static class Tmc{
		static final String PREF_TMC_UPDATE_TIME = "TMC_UPDATE_TIME";
		
		public static void setTmcUpdateTime(Context context, long updateTime)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putLong(PREF_TMC_UPDATE_TIME, updateTime);
			editor.commit();
		}
		
		/**
		 * Returns 0 when no update time was stored.
		 */
		public static long getTmcUpdateTime(Context context){
			return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getLong(PREF_TMC_UPDATE_TIME, 0);
		}
	}
	/**
	 * Uses its own file, so clearAll leaves these new-data flags in place.
	 */
	public static class DBUpdate{
		static final String PREFS_NAME_DBUPDATE = "NaviKing2_DBUpdate";
		static final String PREF_HAS_NEW_MAP_DATA = "hasNewMapData";
		static final String PREF_HAS_NEW_VR_DATA = "hasNewVRData";
		
		/**
		 * Defaults to false.
		 */
		public static boolean hasNewVRData(Context context){
			boolean result = SettingsManager.getSharedPreferences(context, PREFS_NAME_DBUPDATE).getBoolean(PREF_HAS_NEW_VR_DATA, false);
			
			return result;
		}

		public static void setNewVRData(Context context,boolean bRemind)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, PREFS_NAME_DBUPDATE).edit();
			editor.putBoolean(PREF_HAS_NEW_VR_DATA, bRemind);
			editor.commit();
		}
		
		public static boolean hasNewMapData(Context context){
			boolean result = SettingsManager.getSharedPreferences(context, PREFS_NAME_DBUPDATE).getBoolean(PREF_HAS_NEW_MAP_DATA, false);
			
			return result;
		}

		public static void setNewMapData(Context context,boolean bRemind)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, PREFS_NAME_DBUPDATE).edit();
			editor.putBoolean(PREF_HAS_NEW_MAP_DATA, bRemind);
			editor.commit();
		}
	}
	
	/**
	 * Download choices live in the common file; -1 is the unselected default for both type and
	 * sdcard.
	 */
	public static class DownloadMapDb{
		private static final String PREF_IS_DOWNLOADING_MAP_DB = "isDownloadingMapDB";
		private static final String PREF_SELECTED_DOWNLOAD_SDCARD = "selected_download_sdcard";
		private static final String PREF_SELECTED_DOWNLOAD_TYPE = "selected_download_type";
		
		public static int DOWOLOAD_TYPE_UNSELECTED = -1;
		public static int DOWOLOAD_TYPE_NORMAL = 0;
		public static int DOWOLOAD_TYPE_HIGH_SPEED = 1;
		
		public static int DOWOLOAD_SDCARD_UNSELECTED = -1;
		public static int DOWOLOAD_SDCARD_INTERNAL = 0;
		public static int DOWOLOAD_SDCARD_EXTERNAL = 1;
		
		/**
		 * Returns DOWOLOAD_TYPE_UNSELECTED, which is -1, until a type is stored; the setter
		 * accepts any int.
		 */
		public static int getSelectedDownloadType(Context context){
			final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			int downloadType = preference.getInt(PREF_SELECTED_DOWNLOAD_TYPE, DOWOLOAD_TYPE_UNSELECTED);
			return downloadType;
		}
		
		public static void setSelectedDownloadType(Context context, int type){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putInt(PREF_SELECTED_DOWNLOAD_TYPE, type);
			editor.commit();
		}
		
		public static int getSelectedDownloadSdcard(Context context){
			final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			int sdcardType = preference.getInt(PREF_SELECTED_DOWNLOAD_SDCARD, DOWOLOAD_SDCARD_UNSELECTED);
			return sdcardType;
		}
		
		public static void setSelectedDownloadSdcard(Context context, int type){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putInt(PREF_SELECTED_DOWNLOAD_SDCARD, type);
			editor.commit();
		}
		
		/**
		 * Defaults to false. The flag stays true across restarts until setIsDownloadingMapDB
		 * stores false.
		 */
		public static boolean getIsDownloadingMapDB(Context context){
			boolean isDownloadingMapDB = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_IS_DOWNLOADING_MAP_DB, false);
			return isDownloadingMapDB;
		}
		
		public static void setIsDownloadingMapDB(Context context, boolean isDownloading){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putBoolean(PREF_IS_DOWNLOADING_MAP_DB, isDownloading);
			editor.commit();
		}
	}
	
	/**
	 * Stores the GPS source as its enum ordinal, so a saved int keeps its meaning only while the
	 * order of the MyLocationManager.GpsSource constants stays the same.
	 */
	public static class Gps{
		private static final String PREF_SYSTEM_LOCATION_INDEX = "systemLocationIndex";
		public static final String JSON_KEY_USER_SELECTED_GPS_LOCATION_METHOD = "AndroidGpsLocationMethod";
		/**
		 * Returns an int, not the enum. With nothing stored, it returns the ordinal of
		 * GpsSource.SYSTEM.
		 */
		public static int getGpsSource(Context context) {
			final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			final int gpsSourceIndex = preference.getInt(PREF_SYSTEM_LOCATION_INDEX, MyLocationManager.GpsSource.SYSTEM.ordinal());
			return gpsSourceIndex;
		}
		/**
		 * A null gpsSource throws NullPointerException at ordinal before anything is written.
		 */
		public static void setGpsSource(Context context, MyLocationManager.GpsSource gpsSource) {
			final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putInt(PREF_SYSTEM_LOCATION_INDEX, gpsSource.ordinal());
			editor.commit();
		}
	}
	
	/**
	 * Purchase records kept in the registration file, except the have-buy flag, which uses the
	 * common file.
	 */
	public static class HamiVRN5{
		private static final String PREF_PURCHASE_VR_CHECK_TIME = "purchasevrchecktime";
		private static final String PREF_PURCHASE_VR_HAVE_BUY = "purchasevrhavebuy";
		private static final String PREF_PURCHASE_VR_TIME = "purchasevrtime";
		private static final String PREF_PURCHASE_VR_TRANSACTION_ID = "purchasevrtransactionid";
		private static final String PREF_PURCHASE_VR_TRANSACTION_RECEIPT = "purchasevrtransactionreceipt";
		
		/**
		 * The caller supplies the key; returns null when no history was stored under it.
		 */
		public static String getPurchaseMD5History(Context context, String PREF_PURCHASE_ITEM){
			return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_PURCHASE_ITEM, null);
		}
		
		/**
		 * Returns the result of commit, which is true only when the value reached persistent
		 * storage.
		 */
		public static boolean setPurchaseMD5History(Context context, String PREF_PURCHASE_ITEM, String MD5){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_PURCHASE_ITEM, MD5);
			return editor.commit();
		}
		
		public static void setVRPurchaseTime(Context context, long time){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putLong(PREF_PURCHASE_VR_TIME, time);
			editor.commit();
		}
		
		/**
		 * Returns -1 when no purchase time was stored.
		 */
		public static long getVRPurchaseTime(Context context){
			long time = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getLong(PREF_PURCHASE_VR_TIME, -1);
			return time;
		}
		
		public static void setVRPurchaseCheckTime(Context context, long time){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putLong(PREF_PURCHASE_VR_CHECK_TIME, time);
			editor.commit();
		}
		
		/**
		 * Returns -1 when no check time was stored.
		 */
		public static long getVRPurchaseCheckTime(Context context){
			long time = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getLong(PREF_PURCHASE_VR_CHECK_TIME, -1);
			return time;
		}
		
		/**
		 * Shares its key string and file with SettingsManager.setVRPurchaseTransactionID.
		 */
		public static void setVRPurchaseTransactionID(Context context, String transactionId){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_PURCHASE_VR_TRANSACTION_ID, transactionId);
			editor.commit();
		}
		
		public static String getVRPurchaseTransactionID(Context context){
			String transactionId = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_PURCHASE_VR_TRANSACTION_ID, "");
			return transactionId;
		}
		
		public static void setVRPurchaseTransactionReceipt(Context context, String receipt){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_PURCHASE_VR_TRANSACTION_RECEIPT, receipt);
			editor.commit();
		}
		
		public static String getVRPurchaseTransactionReceipt(Context context){
			String receipt = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_PURCHASE_VR_TRANSACTION_RECEIPT, "");
			return receipt;
		}
		
		/**
		 * Reads the common file, so clearAll resets it, unlike the registration-file flag behind
		 * hasVRPurchased.
		 */
		public static boolean getVRHaveBuy(Context context){
			return SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_PURCHASE_VR_HAVE_BUY, false);
		}
		
		public static void setVRHaveBuy(Context context, boolean bHaveBuy){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putBoolean(PREF_PURCHASE_VR_HAVE_BUY, bHaveBuy);
			editor.commit();
		}
	}
	
	/**
	 * Registration codes. All methods except the scratch-card ones use the registration file in
	 * private mode.
	 */
	public static class RegisterN5{
		public static final String PREF_SCRATCH_CARD_ACTIVE_CODE = "scratchCardActiveCode";
		public static final String PREF_SCRATCH_CARD_SERIES_NUMBER = "scratchCardSeriesNumber";
		public static final String PREF_SCRATCH_CARD_IMEI_ADD_CHECKSUM = "scratchCardImeiAddCheckSum";
		
		
	
		public final static String PREF_IMEI = "strIMEI";
		public final static String PREF_USERNAME = "wsUserName";
		public final static String PREF_AUTHKEY = "wsAuthKey";
		public final static String PREF_PASSWORD = "wsPassword";
		public final static String PREF_AUTH_NUMBER = "strAuthNumber";
		public final static String PREF_VERIFYNUMBER ="strVerifyNumber";
		public final static String PREF_LICENSE = "license";
		
		public static final String PREF_CHECK_LICENSE_COPYRIGHT = "check_license_copyright";
		
		public static final String PREF_N3_AUTH_CODE = "strVRAuthCode";
		public static final String PREF_N3_VR_ACTIVE_CODE = "strVRActiveCode";

		/**
		 * The three values are chained on one editor and committed together, so they are saved as
		 * a set.
		 */
		public static void setRegisterInfo1(Context context,String strIMEI,String strAuthNum6, String strVerifyNumber){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_IMEI, strIMEI)
				  .putString(PREF_AUTH_NUMBER, strAuthNum6)
				  .putString(PREF_VERIFYNUMBER, strVerifyNumber)
				  .commit();
			
			editor.commit();
		}
		
		/**
		 * Stores strIMEI under the user-name key, strVerifyNumber under the password key and
		 * strAuthNum6 under the auth key. The parameter order differs from setRegisterInfo1, where
		 * the auth number comes before the verify number.
		 */
		public static void setRegisterInfo2(Context context,String strIMEI,String strVerifyNumber, String strAuthNum6){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_USERNAME, strIMEI)
				  .putString(PREF_PASSWORD, strVerifyNumber)
				  .putString(PREF_AUTHKEY, strAuthNum6)
				  .commit();
			
			editor.commit();
		}
		
		/**
		 * Opens the registration file in multi-process mode, like the scratch-card getters, so
		 * readers in other processes re-read it.
		 */
		public static void setSoftMobileAppScratchCard(Context context, String seriesNumber, String activeCode){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putString(PREF_SCRATCH_CARD_SERIES_NUMBER, seriesNumber)
			.putString(PREF_SCRATCH_CARD_ACTIVE_CODE, activeCode)
			.commit();

			editor.commit();
		}
		/**
		 * Clears by storing empty strings, which are also the getters' defaults.
		 */
		public static void clearSoftMobileAppScratchCard(Context context){
			setSoftMobileAppScratchCard(context,"","");
		}
		public static String getSoftMobileAppScratchCardActiveCode(Context context){
			String result = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_SCRATCH_CARD_ACTIVE_CODE, "");			
		    return result;  
		}
		public static String getSoftMobileAppScratchCardSeriesNumber(Context context){
			String result = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_SCRATCH_CARD_SERIES_NUMBER, "");			
		    return result;  
		}
		/**
		 * Reads in multi-process mode; returns empty when unset.
		 */
		public static String getSoftMobileAppScratchCardImeiWithCheckSum(Context context){
			String result = SettingsManager.getSharedPreferencesMutilProcess(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_SCRATCH_CARD_IMEI_ADD_CHECKSUM, "");			
		    return result;  
		}
		
		/**
		 * Returns the auth number saved by setRegisterInfo1, or an empty string.
		 */
		public static String getRegisterAuthNumber(Context context){
			String authKey = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_AUTH_NUMBER, "");			
		    return authKey;  
		}
		
		public static String getRegisterVerifyNumber(Context context){
			String authKey = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_VERIFYNUMBER, "");			
		    return authKey;  
		}
		
		/**
		 * Defaults to false.
		 */
		public static boolean hasCheckedCopyRight(Context context){
			boolean hasChecked = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getBoolean(PREF_CHECK_LICENSE_COPYRIGHT, false);			
		    return hasChecked;  
		}
		
		public static void setCheckedCopyRight(Context context, boolean hasChecked){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).edit();
			editor.putBoolean(PREF_CHECK_LICENSE_COPYRIGHT, hasChecked);
			editor.commit();
		}
		
		/**
		 * Returns an empty string when no code was stored.
		 */
		public static String getN3VRActiveCode(Context context){
			String authKey = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_N3_VR_ACTIVE_CODE, "");			
		    return authKey;  
		}
		
		public static String getN3VRAuthCode(Context context){
			String authKey = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_REGISTRATION).getString(PREF_N3_AUTH_CODE, "");			
		    return authKey;  
		}
	}
	/**
	 * Flag stored under the key "canusenavi" in the common file; defaults to false.
	 */
	public static class Tester{
		static final String PREF_POI_CAN_USE_ME = "canusenavi";

		public static void setShouldBeClose(Context ctx,boolean bValue)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putBoolean(PREF_POI_CAN_USE_ME, bValue);
			editor.commit();
		}
		
		public static boolean getShouldBeClose(Context ctx){
			return SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_POI_CAN_USE_ME,false);
		}
	}
	/**
	 * Caches one raw string per ubcode, under the POI prefix followed by that code. Example:
	 * ubcode "A1" maps to the key "WebCachePOI_A1".
	 */
	public static class PoiCache{
		public static void setPoiCacheData(Context ctx,String ubcode,String rawData)
		{
			final String PREF_POI_UBCODE_NAME = PREF_POI_WEB_CACHE_DATA + ubcode;
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_POI_UBCODE_NAME, rawData);
			editor.commit();
		}
		/**
		 * Returns null for a ubcode with no cached data, so callers can tell a miss from an empty
		 * cached string.
		 */
		public static String getPoiCacheData(Context ctx,String ubcode){
			final String PREF_POI_UBCODE_NAME = PREF_POI_WEB_CACHE_DATA + ubcode;
			final String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_POI_UBCODE_NAME, null);
		    return result;  
		}
		/**
		 * Builds the key exactly as setPoiCacheData does. For the same ubcode, both setters write
		 * one entry and both getters return whichever value was stored last.
		 */
		public static void setPoiDetailCacheData(Context ctx,String ubcode,String rawData)
		{
			final String PREF_POI_UBCODE_NAME = PREF_POI_WEB_CACHE_DATA + ubcode;
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_POI_UBCODE_NAME, rawData);
			editor.commit();
		}
		public static String getPoiDetailCacheData(Context ctx,String ubcode){
			final String PREF_POI_UBCODE_NAME = PREF_POI_WEB_CACHE_DATA + ubcode;
			final String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_POI_UBCODE_NAME, null);
		    return result;  
		}
	}
	/**
	 * The road-info cache is a single entry, while route lists get one key per road id.
	 */
	public static class KmptCache{
		static final String PREF_KMPT_CACHE_FOR_ROAD_INFO = "KmptCacheForRoadInfo";
		static final String PREF_KMPT_CACHE_ROUTE_LIST_PREFIX = "pref_kmpt_cache_route_list_id_";
		
		public static void setKmptRoadInfo(Context ctx, String data){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_KMPT_CACHE_FOR_ROAD_INFO, data);
			editor.commit();
		}
		/**
		 * Delegates with a null default, so a missing entry returns null.
		 */
		public static String getKmptRoadInfo(Context ctx){
			return getKmptRoadInfo(ctx,null);
		}
		public static String getKmptRoadInfo(Context ctx,String defaultKmptRoadInfoJsonString){
			return SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_KMPT_CACHE_FOR_ROAD_INFO,defaultKmptRoadInfoJsonString);
		}
		/**
		 * Example: road id 7 reads the key "pref_kmpt_cache_route_list_id_7". Returns null when
		 * nothing was cached for that id.
		 */
		public static String getKmptCacheRouteList(Context ctx,int kmptRoadId){
			final String PREF_KMPT_CACHE_ROUTE_LIST_ID = PREF_KMPT_CACHE_ROUTE_LIST_PREFIX + kmptRoadId;
			final String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getString(PREF_KMPT_CACHE_ROUTE_LIST_ID, null);
		    return result;  
		}
		
		public static void setKmptCacheRouteList(Context ctx, int kmptRoadId, String data)
		{
			final String PREF_KMPT_CACHE_ROUTE_LIST_ID = PREF_KMPT_CACHE_ROUTE_LIST_PREFIX + kmptRoadId;
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_KMPT_CACHE_ROUTE_LIST_ID, data);
			editor.commit();
		}
	}
	/**
	 * Input-method choices, kept in the common file.
	 */
	public static class SearchIMEInput
	{
		private static final String PREF_SEARCH_INPUT_IS_SYSTEM = "SearchInputIsSystem";
		private static final String PREF_SEARCH_IS_QUICK_PIN_INPUT_METHOD = "isQuickPinInputMethod";
		
		public static void setIsSystemIME(Context ctx, boolean bValue)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putBoolean(PREF_SEARCH_INPUT_IS_SYSTEM, bValue);
			editor.commit();
		}
		
		/**
		 * Defaults to SETTING_DISABLE, which is false.
		 */
		public static boolean getIsSystemIME(Context ctx){
			final SharedPreferences preference = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			boolean result = preference.getBoolean(PREF_SEARCH_INPUT_IS_SYSTEM, SettingsManager.SETTING_DISABLE);
			
			return result;
		}
		public static void setIsQuickPinOrZhuInInputMethod(Context ctx, boolean isQuickPin)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putBoolean(PREF_SEARCH_IS_QUICK_PIN_INPUT_METHOD, isQuickPin);
			editor.commit();
		}
		
		/**
		 * Defaults to true.
		 */
		public static boolean getIsQuickPinOrZhuInInputMethod(Context ctx){
			boolean isQuickPin = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_SEARCH_IS_QUICK_PIN_INPUT_METHOD, true);
			
			return isQuickPin;
		}
	}
	
	/**
	 * City filter values in the common file. The name defaults to the all_city_town string
	 * resource and the index to -1.
	 */
	public static class CityFilter
	{
		static final String PREF_CITY_FILTER_CITY_NAME = "cityFilterCityName";
		static final String PREF_CITY_FILTER_CITY_IDX = "cityFilterCityIdx";
		static final String PREF_UPLOAD_INVALID_ADDRESS_CITY_TOWN_NAME = "uploadInvalidAddressCityTown";
		
		/**
		 * Name and index are committed together, so they stay consistent with each other.
		 */
		public static void setCityFilter(Context ctx,String cityName,int cityIdx)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_CITY_FILTER_CITY_NAME, cityName);
			editor.putInt(PREF_CITY_FILTER_CITY_IDX, cityIdx);
			editor.commit();
		}
		/**
		 * The default is resolved from resources on each call, so it follows the current locale's
		 * string.
		 */
		public static String getCityName(Context ctx)
		{
			final SharedPreferences preference = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			String result = preference.getString(PREF_CITY_FILTER_CITY_NAME,ctx.getString(R.string.all_city_town));
			return result;
		}
		public static int getCityIndex(Context ctx)
		{
			final int result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(PREF_CITY_FILTER_CITY_IDX, -1);
			return result;
		}
		
		public static void setUploadInvaildString(Context context, String cityName)
		{
			final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit(); 
			editor.putString(PREF_UPLOAD_INVALID_ADDRESS_CITY_TOWN_NAME, cityName);
			editor.commit();
		}
		/**
		 * Defaults to the same all_city_town string as getCityName.
		 */
		public static String getUploadInvaildString(Context context)
		{
			final SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			String result = preference.getString(PREF_UPLOAD_INVALID_ADDRESS_CITY_TOWN_NAME, context.getString(R.string.all_city_town));
			return result;
		}
		
		/**
		 * Writes the defaults back rather than removing keys. After clear, the stored values equal
		 * what an unset filter reads: the all_city_town string and index -1.
		 */
		public static void clear(Context context)
		{
			final String defaultValue = context.getString(R.string.all_city_town);
			CityFilter.setCityFilter(context, defaultValue, -1);
			CityFilter.setUploadInvaildString(context,defaultValue);
		}
		
	}
	/**
	 * Member profile data, kept in the common file.
	 */
	public static class Member{
		/**
		 * Blanks member data through separate setter calls, each with its own commit. User phone,
		 * newsletter and favorite-sync values are left as they were.
		 */
		public static void eraseMemberData(Context ctx){
			setGetPass(ctx, "");
			setFbUserData(ctx, "", "", "", "", "", "");
			setLocalkingUserData(ctx, "", "", "", "", "" ,"");
			setUserInfo(ctx, "");
			setCacheUserName(ctx, "");
			setUserInfoLastUpdata(ctx, ""); 
			setCacheUserScore(ctx, -1);
		}
		/**
		 * Writes all six fields with one editor and one commit.
		 */
		public static void setLocalkingUserData(Context ctx, String id, String password, String name, String birthday, String sex, String email)
		{
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_LOCALKING_MEMBER_ID, id);
			editor.putString(PREF_LOCALKING_MEMBER_NAME, name);
			editor.putString(PREF_LOCALKING_MEMBER_PASSWORD, password);
			editor.putString(PREF_LOCALKING_MEMBER_BIRTHDAY, birthday);
			editor.putString(PREF_LOCALKING_MEMBER_SEX, sex);
			editor.putString(PREF_LOCALKING_MEMBER_EMAIL, email);
			editor.commit();
		}
		
		/**
		 * Writes empty strings for name, birthday, sex and email, so any earlier values in those
		 * fields are wiped rather than kept.
		 */
		public static void setLocalkingUserData(Context ctx, String id, String password)
		{
			setLocalkingUserData(ctx,id, password,"","","","");
		}
		
		/**
		 * The LocalkingUserData constructor takes name before password, while the setter takes
		 * password before name. Keep both orders in mind when changing either.
		 */
		public static LocalkingUserData getLocalkingUserData(Context ctx)
		{
			SharedPreferences preference = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			String id = preference.getString(PREF_LOCALKING_MEMBER_ID, "");
			String name = preference.getString(PREF_LOCALKING_MEMBER_NAME, "");
			String password = preference.getString(PREF_LOCALKING_MEMBER_PASSWORD, "");
			String birthday = preference.getString(PREF_LOCALKING_MEMBER_BIRTHDAY, "");
			String sex = preference.getString(PREF_LOCALKING_MEMBER_SEX, "");
			String email = preference.getString(PREF_LOCALKING_MEMBER_EMAIL, "");
			
			LocalkingUserData data = new LocalkingUserData(id,name, password,birthday,sex,email);

			return data;
		}
		
		/**
		 * Writes all six fields in one commit.
		 */
		public static void setFbUserData(Context context, String id, String name, String sex, String email, String imageUrl, String birthday)
		{
			final SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putString(PREF_FB_ID, id);
			editor.putString(PREF_FB_NAME, name);
			editor.putString(PREF_FB_SEX, sex);
			editor.putString(PREF_FB_EMAIL, email);
			editor.putString(PREF_FB_IMAGEURL, imageUrl);
			editor.putString(PREF_FB_BIRTHDAY, birthday);
			editor.commit();
		}
		
		/**
		 * FacebookData is built with the image URL as its second argument, a different order from
		 * the setter's parameters.
		 */
		public static FacebookData getFbUserData(Context context)
		{
			SharedPreferences preference = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			String id = preference.getString(PREF_FB_ID, "");
			String imageurl = preference.getString(PREF_FB_IMAGEURL,"");
			String name = preference.getString(PREF_FB_NAME, "");
			String sex = preference.getString(PREF_FB_SEX, "");
			String email = preference.getString(PREF_FB_EMAIL, "");
			String birthday = preference.getString(PREF_FB_BIRTHDAY, "");
			
			FacebookData data = new FacebookData(id,imageurl,name,sex,email,birthday);

			return data;
		}
		/**
		 * Opens the common file directly; this is the same instance that getSharedPreferences
		 * would return.
		 */
		public static void setUserPhone(Context ctx, String db)
		{
			final SharedPreferences mPref = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(SettingsManager.PREF_USER_PHONE, db).commit();
		}
		
		/**
		 * Returns an empty string when unset.
		 */
		public static String getUserPhone(Context ctx)
		{
			String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getString(SettingsManager.PREF_USER_PHONE, "");
			return result;
		}
		
		/**
		 * Stores the user info string as given; eraseMemberData resets it to empty.
		 */
		public static void setUserInfo(Context ctx, String db)
		{
			final SharedPreferences mPref = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(SettingsManager.PREF_USERINFO_DATA, db).commit();
		}
		
		public static String getUserInfo(Context ctx)
		{
			String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getString(SettingsManager.PREF_USERINFO_DATA, "");
			return result;
		}
		
		public static void setCacheUserName(Context context, String username)
		{
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(SettingsManager.PREF_CACHE_USER_NAME, username).commit();

		}
		
		public static String getCacheUserName(Context context)
		{
			String result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getString(SettingsManager.PREF_CACHE_USER_NAME, "");
			return result;
		}
		
		public static void setCacheUserScore(Context context, int score)
		{
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putInt(SettingsManager.PREF_CACHE_USER_SCORE, score).commit();

		}
		
		public static int getCacheUserScore(Context context)
		{
			int result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getInt(SettingsManager.PREF_CACHE_USER_SCORE, -1);
			return result;
		}
		
		public static void setUserInfoLastUpdata(Context ctx, String time)
		{
			final SharedPreferences mPref = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(SettingsManager.PREF_USERINFO_LAST_UPDATED, time).commit();
		}
		
		/**
		 * Wraps the read in a catch-all, so any exception there leaves the empty string
		 * initialised above as the result.
		 */
		public static String getUserInfoLastUpdata(Context ctx)
		{
			String result = "";
		try {
			result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getString(SettingsManager.PREF_USERINFO_LAST_UPDATED, "");
			}catch (Exception e) { e.printStackTrace(); }
			return result;
		}
		
		/**
		 * Stores the pass string as given, in the common file.
		 */
		public static void setGetPass(Context context, String passcode)
		{
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(SettingsManager.PREF_GET_PASS, passcode).commit();
		}
	public static String getGetPass(Context context){
			String result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getString(SettingsManager.PREF_GET_PASS, "");
			return result;
		}
	/**
	 * Stores the given string under the newsletters key.
	 */
	public static void setSendNewletters(Context ctx, String time)
	{
		final SharedPreferences mPref = ctx.getSharedPreferences(
				SettingsManager.PREFS_NAME_COMMON_SETTINGS,
				Context.MODE_PRIVATE);
		mPref.edit().putString(SettingsManager.PREF_SEND_NEWSLETTERS, time).commit();
	}
public static String getSendNewletters(Context ctx){
		String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																.getString(SettingsManager.PREF_SEND_NEWSLETTERS, "");
		return result;
	}
	
		/**
		 * The flag defaults to false in its getter.
		 */
		public static void setSyncOnecAtFavoriteList(Context context, boolean bHasSync)
		{
			final SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			pref.edit().putBoolean(SettingsManager.PREF_SYNC_ONCE_FAVORITE_LIST, bHasSync).commit();
		}
		public static boolean getSyncOnecAtFavoriteList(Context context)
		{
			boolean result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getBoolean(SettingsManager.PREF_SYNC_ONCE_FAVORITE_LIST, false);
			return result;
		}
		
		/**
		 * Stores any int; the getter returns 0 when unset.
		 */
		public static void setBehavoirAfterSyncServerFavoriteData(Context context, int behavoirType)
		{
			final SharedPreferences pref = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS);
			pref.edit().putInt(SettingsManager.PREF_BEHAVIOR_AFTER_SYNC_SEVER_FAVORITE_DATA, behavoirType).commit();
		}
		
		public static int getBehavoirAfterSyncServerFavoriteData(Context context)
		{
			int result = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_COMMON_SETTINGS)
																	.getInt(SettingsManager.PREF_BEHAVIOR_AFTER_SYNC_SEVER_FAVORITE_DATA, 0);
			return result;
		}
	}
	
	/**
	 * Official codes stored in the register file, written together in one commit.
	 */
	public static class OfficalAuth{
		private static final String PREF_OFFICAL_VERSION_ACTIVE_NUMBER = "OffcialActiveCode";
		private static final String PREF_OFFICAL_VERSION_VERIFY_NUMBER = "OffcialVerifyCode";

		public static void setOfficalSerialAndVerifyNumber(Context context, String serialNumber, String verifyNumer){
			SharedPreferences.Editor settingsEditor = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).edit();
			settingsEditor.putString(PREF_OFFICAL_VERSION_ACTIVE_NUMBER, serialNumber);
			settingsEditor.putString(PREF_OFFICAL_VERSION_VERIFY_NUMBER, verifyNumer);
			settingsEditor.commit();
		}
		/**
		 * Returns null, not an empty string, when no code was stored.
		 */
		public static String getOfficalSerialActiveCode(Context context){
			String activeCode = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(PREF_OFFICAL_VERSION_ACTIVE_NUMBER, null);			
		    return activeCode;  
		}
		
		public static String getOfficalVerifyCode(Context context){
			String activeCode = SettingsManager.getSharedPreferences(context, SettingsManager.PREFS_NAME_REGISTER).getString(PREF_OFFICAL_VERSION_VERIFY_NUMBER, null);			
		    return activeCode;  
		}
	}
	/**
	 * The flag defaults to true, so the check counts as due until it is set to false.
	 */
	public static class GoogleProCheck{
		private static final String PREF_CHECK_GOOGLE_PLAY_PRO_LICENSE_ONCE_WHILE_START_APP = "checkGoogleProLicenseOnceWhileStartApp";

		public static boolean isNeedCheckGoogleProLicenseOnceWhileStartApp(Context context){
			boolean hasCheck = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS,Context.MODE_PRIVATE).
	        		getBoolean(PREF_CHECK_GOOGLE_PLAY_PRO_LICENSE_ONCE_WHILE_START_APP,true);	    
		    return hasCheck;
		}
		
		public static void setCheckGoogleProLicenseOnceWhileStartApp(Context context, boolean needCheck){
	        SharedPreferences.Editor editor = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS,Context.MODE_PRIVATE).edit();
	        editor.putBoolean(PREF_CHECK_GOOGLE_PLAY_PRO_LICENSE_ONCE_WHILE_START_APP, needCheck);
	        editor.commit();	
		}
	}
	
	/**
	 * Pass status, plus the time it was last set to true.
	 */
	public static class Cht4gPass
	{
		private static final String PREF_CHT_4G_PASS_STATUS = "cht_4g_pass_status";
		private static final String PREF_CHT_4G_PASS_TIME = "cht_4g_pass_time";
		
		public static boolean getCht4gPassStatus(Context context)
		{
			boolean bPass = context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
								.getBoolean(PREF_CHT_4G_PASS_STATUS, false);

			return bPass;
		}
		
		/**
		 * Commits the status first. When bPass is true, it then adds the current time on the same
		 * editor and commits again, so setting false leaves the last recorded time in place.
		 */
		public static void setCht4gPassStatus(Context context, boolean bPass)
		{
			SharedPreferences.Editor editor = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE).edit();
			
			editor.putBoolean(PREF_CHT_4G_PASS_STATUS, bPass); editor.commit();

			
			if(bPass){ 
				//record pass time
				long checkTime = System.currentTimeMillis();
				editor.putLong(PREF_CHT_4G_PASS_TIME, checkTime); editor.commit();
			}
		}
		
		/**
		 * Returns -1 when no pass has been recorded.
		 */
		public static long getCht4gPassTime(Context context)
		{
			long time =  context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE).getLong(PREF_CHT_4G_PASS_TIME, -1);
			return time;
		}
	}
	
	/**
	 * Thin wrapper; BaseAuth computes and compares the success marker itself.
	 */
	public static class GoogleStdN5HamiPassAuth
	{
		public static final String PREF_GOOGLE_STD_HAMI_PASS_SUCCESS = "GoogleStdN5hamiPassAuthSuccess";
		public static boolean getGoogleStdN5HamiPassSuccess(Context context){
			return BaseAuth.getSuccess(context, PREF_GOOGLE_STD_HAMI_PASS_SUCCESS);
		}
		public static void setGoogleStdN5HamiPassSuccess(Context context){
			BaseAuth.setSuccess(context, PREF_GOOGLE_STD_HAMI_PASS_SUCCESS);
		}
		public static void clearGoogleStdN5HamiPassSuccess(Context context){
			BaseAuth.clearSuccess(context, PREF_GOOGLE_STD_HAMI_PASS_SUCCESS);
		}
	}
	
	/**
	 * Each auth wrapper uses its own key in the shared auth file, so clearing one leaves the
	 * others unchanged.
	 */
	public static class GoogleStdQpAuth{
		public static final String PREF_GOOGLE_STD_QP_SUCCESS = "GoogleStdQpSuccess";
		public static boolean getGoogleStdQpSuccess(Context context){
			return BaseAuth.getSuccess(context, PREF_GOOGLE_STD_QP_SUCCESS);
		}
		public static void setGoogleStdQpSuccess(Context context){
			BaseAuth.setSuccess(context, PREF_GOOGLE_STD_QP_SUCCESS);
		}
		public static void clearGoogleStdQpSuccess(Context context){
			BaseAuth.clearSuccess(context, PREF_GOOGLE_STD_QP_SUCCESS);
		}
	}
	/**
	 * Also keeps the NFC tag id and checksum, which, unlike the success flag, are plain strings
	 * rather than encoded markers.
	 */
	public static class GoogleStdMatsuAuth{
		public static final String PREF_GOOGLE_STD_MATSU_SUCCESS = "GoogleStdMatsuSuccess";
		public static final String PREF_NFC_TAG_ID = "NfcTagId";
		public static final String PREF_NFC_CHECK_SUM = "NfcCheckSum";
		public static boolean getGoogleStdMatsuSuccess(Context context){
			return BaseAuth.getSuccess(context, PREF_GOOGLE_STD_MATSU_SUCCESS);
		}
		public static void setGoogleStdMatsuSuccess(Context context){
			BaseAuth.setSuccess(context, PREF_GOOGLE_STD_MATSU_SUCCESS);
		}
		public static void clearGoogleStdMatsuSuccess(Context context){
			BaseAuth.clearSuccess(context, PREF_GOOGLE_STD_MATSU_SUCCESS);
		}
		/**
		 * Kept in the register file, each under its own key.
		 */
		public static String getNfcTagId(Context ctx){
			String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_REGISTER).
					getString(PREF_NFC_TAG_ID, "");
			return result;
		}
		
		/**
		 * Stores whatever string is passed, under the tag id key.
		 */
		public static void setNfcTagId(Context ctx, String phone){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_REGISTER).edit();
			editor.putString(PREF_NFC_TAG_ID, phone);
			editor.commit();
		}
		
		public static String getNfcCheckSum(Context ctx){
			String result = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_REGISTER).
					getString(PREF_NFC_CHECK_SUM, "");
			return result;
		}
		
		/**
		 * Stores whatever string is passed, under the checksum key.
		 */
		public static void setNfcCheckSum(Context ctx, String phone){
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_REGISTER).edit();
			editor.putString(PREF_NFC_CHECK_SUM, phone);
			editor.commit();
		}
	}
	
	/**
	 * HamiAuth and HamiAuthN5 both name their constant PREF_HAMI_SUCCESS, but with different
	 * strings, so they are separate entries.
	 */
	public static class HamiAuth{
		public static final String PREF_HAMI_SUCCESS = "HamiSuccess";
		public static void setHamiSuccess(Context context){
			BaseAuth.setSuccess(context, PREF_HAMI_SUCCESS);
		}
		public static boolean getHamiSuccess(Context context){
			return BaseAuth.getSuccess(context, PREF_HAMI_SUCCESS);
		}
	}
	
	/**
	 * Uses its own key, HamiN5Success, separate from HamiAuth's.
	 */
	public static class HamiAuthN5
	{
		public static final String PREF_HAMI_SUCCESS = "HamiN5Success";
		
		public static void setHamiN5Success(Context context){
			BaseAuth.setSuccess(context, PREF_HAMI_SUCCESS);
		}
		public static boolean getHamiN5Success(Context context){
			return BaseAuth.getSuccess(context, PREF_HAMI_SUCCESS);
		}
	}
	
	/**
	 * Success flags are stored in a dedicated file as an encoded string, not a boolean, and are
	 * checked by recomputing that string. The file is outside the reach of clearAll.
	 */
	public static class BaseAuth{
		public static final String PREFS_NAME_COMMON_SETTINGS_AUTH = "Auth_common_settings";
		static final String ENCODE_KEY = "hamiversion"; 
		
		/**
		 * Storing null removes the key, so getSuccess then returns false.
		 */
		private static void clearSuccess(Context context, String PREF_KEY){
			SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS_AUTH, Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_KEY, null).commit();
		}
		/**
		 * If the encoder throws ImeiEmptyException, nothing is written and any earlier marker
		 * stays as it was.
		 */
		private static void setSuccess(Context context, String PREF_KEY){
			try{
				final String encodeString = BaseAuth.getEncodeString(context); 
				SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS_AUTH, Context.MODE_PRIVATE);
				mPref.edit().putString(PREF_KEY, encodeString).commit();
			}catch(ImeiEmptyException ia){
				ia.printStackTrace();
			}
		}
		/**
		 * Returns true only when a stored marker exists and equals the freshly computed encoding.
		 * If the encoder throws, the comparison is made against the empty string set above.
		 */
		private static boolean getSuccess(Context context, String PREF_KEY){
			final String encodeStringInPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS_AUTH, Context.MODE_PRIVATE)
							.getString(PREF_KEY, null);
			String encodeString = "";
			try{
				encodeString = BaseAuth.getEncodeString(context); 
			}catch(ImeiEmptyException ia){
				ia.printStackTrace();
			}

			boolean isSuccess = false;
			if(encodeStringInPref != null)
				isSuccess = encodeStringInPref.equals(encodeString);
			return isSuccess;
		}	
		
		/**
		 * The result comes from Encoder.getStringEncodeByImei with the fixed key, so a stored
		 * marker matches only while that call keeps returning the same string.
		 */
		private static String getEncodeString(Context context) throws ImeiEmptyException{
			return Encoder.getStringEncodeByImei(context, ENCODE_KEY);
		}
	}
	
	/**
	 * Vehicle display settings. The type index is delegated to SettingEngine.RouteOption, while
	 * the mark style is kept per vehicle type in the common file.
	 */
	public static class VehicleSetting{
		public static final String PREF_USER_SELECTED_VEHICLE_MARK_INDEX = "UserSelectedVehiclemarkIndex";
		 /**
		  * Delegates to SettingEngine.RouteOption.getDefaultVehicleIndex.
		  */
		 public static int getCarTypeUserChoosed(Context context){
			int carTypeIdx = SettingEngine.RouteOption.getDefaultVehicleIndex(context);
			return carTypeIdx;
		}
		/**
		 * The key depends on the vehicle's type, so each type remembers its own style.
		 */
		public static void setCarMarkDisplayStyleIndex(Context ctx,Vehicle vehicle,int carStyle)
		{
			String SELECTED_MARK_KEY = getPrefKey(vehicle);
			SharedPreferences.Editor editor = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).edit();
			editor.putInt(SELECTED_MARK_KEY, carStyle);
			editor.commit();
		}
		
		/**
		 * Returns 0 when no style was stored for this vehicle type.
		 */
		public static int getCarMarkDisplayStyleIndex(Context ctx,Vehicle vehicle)
		{
			String SELECTED_MARK_KEY = getPrefKey(vehicle);
			int carIdx = SettingsManager.getSharedPreferences(ctx, SettingsManager.PREFS_NAME_COMMON_SETTINGS).getInt(SELECTED_MARK_KEY, 0);
			return carIdx;
		}
		/**
		 * Delegates to SettingEngine.RouteOption, passing the route index.
		 */
		public static void setCarMarkDisplayType(Context context, int routeIndex, int carType){
			SettingEngine.RouteOption.setVehicleIndex(context, routeIndex, carType);
		}
		public static int getCarMarkDisplayType(Context context, int routeIndex){
			return SettingEngine.RouteOption.getVehicleIndex(context, routeIndex);
		}
		/**
		 * Concatenates the prefix with vehicle.getType(); a null vehicle throws
		 * NullPointerException. Example: if getType returns 2, the key is
		 * "UserSelectedVehiclemarkIndex2".
		 */
		static String getPrefKey(Vehicle vehicle)
		{
			return PREF_USER_SELECTED_VEHICLE_MARK_INDEX + vehicle.getType();
		}
	}
	
	/**
	 * Trip-planning state, kept in the common file; clearAll removes all of it.
	 */
	public static class Trip {
		private static final String PREF_TRIP_GET_CURRENT_EDIT_OR_CREATE_PLAN_ID = "trip_get_current_edit_or_create_plan_id";
		private static final String PREF_TRIP_CURRENT_EDIT_ORININAL_RAW_PLAN_DETAIL = "trip_get_current_edit_original_raw_plan_detail";
		private static final String PREF_TRIP_CURRENT_SELECTED_PAGE_INDEX = "trip_current_selected_page_index"; 		
		private static final String PREF_TRIP_PREVIEWS_CURRENT_PLAN_ID = "trip_previews_current_plan_id"; 
		private static final String PREF_TRIP_SET_CREATE_POI_STRING = "trip_set_crate_poi_string"; 
		private static final String PREF_TRIP_HAS_GET_SERVER_SUGGEST_LIST = "trip_has_get_server_suggest_list";
		private static final String PREF_TRIP_MEMBER_NEED_UPLOAD_PLAN_ID = "trip_member_need_upload_planId";
		private static final String PREF_TRIP_MEMBER_REDOWNLOAD_PLAN_ID = "trip_member_redownload_planId";
		private static final String PREF_TRIP_SUGGEST_REDOWNLOAD_PLAN_ID = "trip_suggest_redownload_planId";
		private static final String PREF_TRIP_HAS_SYNC_MEMBER_TRIP_ONCE = "trip_has_sync_member_trip_once";
		
		/**
		 * Flag for a one-time member trip sync; false until set.
		 */
		public static void setSyncMemberTripOnce(Context ctx,boolean bValue)
		{
			final SharedPreferences mPref = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putBoolean(PREF_TRIP_HAS_SYNC_MEMBER_TRIP_ONCE, bValue).commit();
		}
		public static boolean hasSyncMemberTripOnce(Context ctx){
			final boolean result = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getBoolean(PREF_TRIP_HAS_SYNC_MEMBER_TRIP_ONCE, false);
			return result;
		}
		/**
		 * Stores the given string; the getter returns empty when unset.
		 */
		public static void setMemberRedownloadPlanIds(Context context, String passcode)
		{
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_MEMBER_REDOWNLOAD_PLAN_ID, passcode).commit();
		}

		public static String getMeberRedownloadPlanId(Context context){
				String result = context.getSharedPreferences(
						SettingsManager.PREFS_NAME_COMMON_SETTINGS,
						Context.MODE_PRIVATE).getString(PREF_TRIP_MEMBER_REDOWNLOAD_PLAN_ID, "");
				return result;
		}
		/**
		 * Stores the given string of plan ids.
		 */
		public static void setSuggestRedownloadPlanIds(Context context, String id){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_SUGGEST_REDOWNLOAD_PLAN_ID, id).commit();
		}

		public static String getSuggestRedownloadPlanIds(Context context){
				String result = context.getSharedPreferences(
						SettingsManager.PREFS_NAME_COMMON_SETTINGS,
						Context.MODE_PRIVATE).getString(PREF_TRIP_SUGGEST_REDOWNLOAD_PLAN_ID, "");
				return result;
		}
		
		/**
		 * Same single-string storage, used for ids awaiting upload.
		 */
		public static void setMemberNeedUploadIds(Context context, String passcode)
		{
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_MEMBER_NEED_UPLOAD_PLAN_ID, passcode).commit();
		}
		
		public static String getMemberNeedUploadIds(Context context){
			String result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getString(PREF_TRIP_MEMBER_NEED_UPLOAD_PLAN_ID, "");
			return result;
		}
		
		/**
		 * Defaults to false in its getter.
		 */
		public static void setGetSuggestListWhenAppStartOnce(Context context, boolean haveList){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putBoolean(PREF_TRIP_HAS_GET_SERVER_SUGGEST_LIST, haveList).commit();
		}
		
		public static boolean hasGetSuggestListWhenAppStartOnce(Context context){
			boolean result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getBoolean(PREF_TRIP_HAS_GET_SERVER_SUGGEST_LIST, false);
			return result;
		}
		
		/**
		 * Stores the given string under the create-POI key.
		 */
		public static void setCratePoiString(Context context, String uploadPlanString){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_SET_CREATE_POI_STRING, uploadPlanString).commit();
		}
		
		public static String getCratePoiString(Context context){
			String result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getString(PREF_TRIP_SET_CREATE_POI_STRING, "");
			return result;
		}
		
		/**
		 * An empty string means no plan is being edited or created.
		 */
		public static void setCurrentEditOrCreatePlanID(Context context, String planId){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_GET_CURRENT_EDIT_OR_CREATE_PLAN_ID, planId).commit();
		}
		
		public static String getCurrentEditOrCreatePlanID(Context context){
			String result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getString(PREF_TRIP_GET_CURRENT_EDIT_OR_CREATE_PLAN_ID, "");
			return result;
		}
		
		/**
		 * Keeps the raw plan detail string as given.
		 */
		public static void setCurrentEditOriginalRawPlanDetail(Context context, String rawPlanDeatails){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_CURRENT_EDIT_ORININAL_RAW_PLAN_DETAIL, rawPlanDeatails).commit();
		}
		
		public static String getCurrentEditOriginalRawPlanDetail(Context context){
			String result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getString(PREF_TRIP_CURRENT_EDIT_ORININAL_RAW_PLAN_DETAIL, "");
			return result;
		}
		
		/**
		 * Returns 0 when no page index was stored.
		 */
		public static void setCurrentEditPageIndex(Context context, int pageIndex){
			final SharedPreferences mPref = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putInt(PREF_TRIP_CURRENT_SELECTED_PAGE_INDEX, pageIndex).commit();
		}
		
		public static int getCurrentEditPageIndex(Context context){
			int result = context.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getInt(PREF_TRIP_CURRENT_SELECTED_PAGE_INDEX, 0);
			return result;
		}
		
		/**
		 * Returns an empty string when no preview plan id was stored.
		 */
		public static void setTripPreviewCurrentPlanId(Context ctx, String planId){
			final SharedPreferences mPref = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE);
			mPref.edit().putString(PREF_TRIP_PREVIEWS_CURRENT_PLAN_ID, planId).commit();
		}
		
		public static String getTripPreviewCurrentPlanId(Context ctx){
			final String result = ctx.getSharedPreferences(
					SettingsManager.PREFS_NAME_COMMON_SETTINGS,
					Context.MODE_PRIVATE).getString(PREF_TRIP_PREVIEWS_CURRENT_PLAN_ID, "");
			return result;
		}
	}
}
