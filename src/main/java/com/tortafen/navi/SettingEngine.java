/*
 * Keeps the app's navigation settings in one cached SharedPreferences instance and pushes them
 * into the native navigation engine through EngineApi and CitusApi. The nested static classes each
 * pair preference keys with getters and setters; some setters only persist a value, while others
 * also forward it to the engine. startSetUpCitusEngine is the boot path: it loads the preference
 * cache, then reads each stored value and applies it to the engine in a fixed sequence.
 * resetSettingDefaultValue wipes stored values and reruns that path, so the engine picks up the
 * defaults built into each getter. Many readers use mPrefs directly, so initPrefDB or another
 * caller of getSharedPreferencesInstance must run before them. Map view mode is applied lazily,
 * through a flag that checkReloadMapViewMode consumes.
 */
package com.tortafen.navi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.navi.model.VehicleHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.ui.settings.SettingDefaultValue;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MapIconFileParser;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.navi.RecordGpsLogManager;

/**
 * All members are static, so every caller in the process shares the same cached preferences and
 * the same reload flag.
 */
public class SettingEngine {

	public static final String TAG = "SettingEngine";
	/**
	 * Evaluated once at class load, so toggling the debug switch later does not change whether
	 * debugLog prints.
	 */
	public static final boolean DEBUG = DebugHelper.checkOpen();
	private static final boolean SHOW_LOG = DEBUG;
	
	/**
	 * Null until getSharedPreferencesInstance runs; the nested classes read it directly, so
	 * calling their plain getters earlier dereferences null.
	 */
	protected static SharedPreferences mPrefs;
	
	public static final String 	CONNECT_NORMAL 					= "正常播放";
	public static final String 	CONNECT_PAUSE 					= "暫停播報";
	
	/**
	 * These codes are the integers VoiceLanaguageType.setVoiceLanguageType sends to the engine for
	 * its four recognised labels.
	 */
	public static final int 	VOICE_LANG_MANDARIN 			= 0;
	public static final int 	VOICE_LANG_TAIYU 				= 1;
	public static final int 	VOICE_LANG_HAKKA 				= 2;
	public static final int 	VOICE_LANG_ENGLISH 				= 3;
	
	/**
	 * Same 0..2 meaning as the text logged by setArriveInfoType.
	 */
	public static final int 	DISTANCE 						= 0;
	public static final int 	ARRIVAL_TIME 					= 1;
	public static final int 	REMINING_TIME 					= 2;
	
	/**
	 * MapColor.setMapColorMode accepts only 0..2, so MAP_COLOR_MODE_USER (3) is logged as out of
	 * range there and never reaches the engine.
	 */
	public static final int 	MAP_COLOR_MODE_DAY 				= 0;
	public static final int 	MAP_COLOR_NIGHT 				= 1;
	public static final int 	MAP_COLOR_MODE_AUTO 			= 2;
	public static final int 	MAP_COLOR_MODE_USER 			= 3;
	
	public static final int 	SETTING_TYPE_DISPLAY 			= 0;
	public static final int 	SETTING_TYPE_RING 				= 1;
	
	/**
	 * initEngineTTSVolume writes the literal 9, which equals this value and the top of the 0~9
	 * range logged by setTTSVolume.
	 */
	public static final int 	TTS_DEFAULT_SET_VOLUME 			= 9;

	/**
	 * Set by reloadMapViewMode and cleared by checkReloadMapViewMode, so a reapply requested
	 * before a Context is available runs once, later.
	 */
	public static boolean		mReloadViewMode					= false;
	
	public static void debugLog(final String msg) {
		if (SHOW_LOG) {
			DebugHelper.debugLog(TAG, msg);
		}
	}
	
	//navi setting info
	public static String getEngineVersion() {
		return EngineApi.SYS_GetEngineVersion();
	}
	
	public static String getEngineDate(){
		return EngineApi.SYS_GetEngineDate();
	}
	
	/**
	 * Negative values skip the engine call but are still logged.
	 */
	public static void setArriveInfoType(int infoType) {
		if (infoType >= 0) {
			EngineApi.Setting.SYS_SetArriveInfoTpe(infoType);
		}
		
		debugLog("Set Arrive Info Tpe infoType: " + infoType + "(0:dist, 1:arrival time , 2:remain time)");
	}
	
	public static int getArriveInfoType() {
		int arriveInfoType = EngineApi.Setting.SYS_GetArriveInfoType();
		debugLog("Get Arrive Info Tpe infoType: " + arriveInfoType);
		
		return arriveInfoType;
	}
	
	public static void setShowMiddleStationFirst(boolean bShow) {
		EngineApi.Setting.SYS_SetShowMiddleStationFirst(bShow);
		debugLog("Set Show Middle Station First : " + bShow);
	}
	
	/**
	 * The engine is queried twice; the logged value and the returned value come from separate
	 * calls.
	 */
	public static boolean getShowMiddleStationFirst() {
		debugLog("Get Show Middle Station First : " + EngineApi.Setting.SYS_GetShowMiddleStationFirst());
		return EngineApi.Setting.SYS_GetShowMiddleStationFirst();
	}
	
	/**
	 * The engine takes an int flag, so true becomes 1 and false 0; initCameraViewAndRing passes
	 * camera types 0 to 3.
	 */
	public static void setSoundOfCamera(int type, boolean onOrOff) {
		CitusApi.SpeedCam.CAMERA_SetSound(type, onOrOff ? 1 : 0);
	}

	/**
	 * The startup code passes the same numbers as literals: complex sim 0, complex road 1, TMC 2,
	 * camera 3, speed limit 4, with the secondType choosing a sub-option.
	 */
	public static final int SETTING_EXT_JUNCTIONVIEW 			= 0;
	public static final int SETTING_EXT_JUNCTIONDRAW 			= 1;
	public static final int SETTING_EXT_TMC 					= 2;
	public static final int SETTING_EXT_CAMERA 					= 3;
	public static final int SETTING_EXT_SPEED_LIMIT 			= 4;
	public static final int SETTING_EXT_CCTV					= 5;
	
	/**
	 * Boolean form for on/off sub-options, such as the view toggles with secondType 0.
	 */
	public static void setShowExtInfo(int mainType, int secondType, boolean _use) {
		EngineApi.Setting.SYS_SetExtInfo(mainType, secondType, _use);
		debugLog("Set SYS SetExtInfo mainType : " + mainType + ", secondType :" + secondType + ", status:" + _use);
	}
	
	/**
	 * Int form for multi-valued sub-options; the speed-limit voice tip (4, 1) is sent through here
	 * with values 0..2.
	 */
	public static void setShowExtInfo2(int mainType, int secondType, int type) {
		EngineApi.Setting.SYS_SetExtInfo(mainType, secondType, type);
		debugLog("Set SYS SetExtInfo mainType : " + mainType + ", secondType :" + secondType + ", status:" + type);
	}
	
	public static boolean isShowExtInfo(int mainType, int secondType) {
		debugLog("Get ExtInfo mainType : " + mainType + ", secondType :" + secondType + ", status:" + EngineApi.Setting.SYS_GetExtInfo(mainType, secondType));
		return EngineApi.Setting.SYS_GetExtInfo(mainType, secondType);
	}

	/**
	 * Returns the tolerance written by RoadSpeedLimit.setShowRoadLimitRuleRingType (0, 5 or 10),
	 * not the 0..2 rule index the log text describes.
	 */
	public static int getShowRoadLimitRuleRingType() {
		debugLog("Get Show Road Limit Rule : " + EngineApi.Setting.SYS_GetShowRoadLimitRuleRingType() + "(0:default, 1: speed > 5, speed > 10 )");
		return EngineApi.Setting.SYS_GetShowRoadLimitRuleRingType();
	}
	
	public static void setRemindWarningWithCamera(boolean bShow) {
		EngineApi.Setting.SYS_SetRemindWarningWithCamera(bShow);
		debugLog("Set Remind Warning With Camera :" + bShow);
	}

	public static boolean isRemindWarningWithCamera() {
		debugLog("Get Remind Warning With Camera :" + EngineApi.Setting.SYS_GetRemindWarningWithCamera());
		return EngineApi.Setting.SYS_GetRemindWarningWithCamera();
	}
	
	public static void setUsingRoadSign(boolean bShow) {
		EngineApi.Setting.SYS_SetUsingRoadSign(bShow);
		debugLog("Set Using Road Sign :" + bShow);
	}
	
	public static boolean isUsingRoadSign() {
		debugLog("Get Using Road Sign  :" + EngineApi.Setting.SYS_GetUsingRoadSign());
		return EngineApi.Setting.SYS_GetUsingRoadSign();
	}
	
	public static void setShowLaneInfo(boolean bShow) {
		EngineApi.Setting.SYS_SetShowLaneInfo(bShow);
		debugLog("Set Show Lane Info :" + bShow);
	}
	
	public static boolean isShowLaneInfo() {
		debugLog("Get Show Lane Info  :" + EngineApi.Setting.SYS_IsShowLaneInfo());
		return EngineApi.Setting.SYS_IsShowLaneInfo();
	}
	
	/**
	 * Only loads the cache; subsequent direct reads of mPrefs depend on this having run.
	 */
	public static void initPrefDB(final Context ctx) {
		getSharedPreferencesInstance(ctx);		
	}

	/**
	 * Loads the cache if needed and hands back a fresh editor; nothing is saved until the caller
	 * commits.
	 */
	public static Editor getEditor(final Context ctx) {
		getSharedPreferencesInstance(ctx);
		final Editor editor = mPrefs.edit();
		return editor;
	}
	
	/**
	 * Clears every key with a synchronous commit, so getters fall back to their built-in defaults
	 * afterwards; the cached instance stays in place and simply reads empty.
	 */
	public static void clearPrefDB(final Context ctx){
		getSharedPreferencesInstance(ctx);	
		final Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();
        
		// Logs through DebugHelper directly rather than debugLog, so SHOW_LOG does not gate this
		// dump.
		final String currentPrefsValue = mPrefs.getAll().toString();
		DebugHelper.debugLog(TAG, currentPrefsValue);		
	}

	/**
	 * Lazy, single assignment: only the Context of the first call is used, and later calls return
	 * the same instance whatever Context they pass.
	 */
	public static SharedPreferences getSharedPreferencesInstance(final Context ctx) {
		if (mPrefs == null) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			
			// The whole preference map is dumped once, on first load.
			final String currentPrefsValue = mPrefs.getAll().toString();
			DebugHelper.debugLog(TAG, currentPrefsValue);		
		}

		return mPrefs;
	}

	/**
	 * Replays stored map-icon toggles into the engine's POI categories at startup, with each
	 * category shown by default.
	 */
	private static void initDisplayMapIcon(final Context ctx) {
		//get all preferences key string
		for (int i = 0; i < SettingDefaultValue.ALL_DISPLAY_MAP_ICON.length; i++) {
			final String key = SettingDefaultValue.ALL_DISPLAY_MAP_ICON[i];
			final boolean bShow = mPrefs.getBoolean(key, true);
			// Strips the "display" prefix to get the lookup key, e.g. "displayFood" becomes
			// "Food"; every key in the list must therefore start with that prefix.
			String searchKey = key.substring("display".length(), key.length());
			
			//set show poi
			int[] iconCatgoryId = MapIconFileParser.getSingleGatgoryIdListByKey(ctx, searchKey);

			// A key with no category list is logged and skipped, so the remaining keys are still
			// applied.
			if (iconCatgoryId == null) {
				Log.e(TAG, "Can not find " + searchKey + " catgory list");
			}
			else {
				// One stored toggle can cover several engine category ids, and all of them receive
				// the same value.
				for (int iconIndex = 0; iconIndex < iconCatgoryId.length; iconIndex++) {
					MapIconDisplay.setShowPoiCategory(iconCatgoryId[iconIndex], bShow);
				}
			}
		}
	}
	
	/**
	 * Defaults to shown when the key has never been written.
	 */
	private static boolean getShowTmcRing() {
		final boolean bShowRing = mPrefs.getBoolean("showTMCRing", true);
		return bShowRing;
	}
	
	/**
	 * TMC main type 2, sub-option 1; the TMC view itself uses sub-option 0 in
	 * TmcView.setIsShowTmcView.
	 */
	private static void setIsShowTmcRing(boolean isShowRing) {
		setShowExtInfo(2, 1, isShowRing);
	}
	
	/**
	 * Applies the camera overlay toggle (ext info 3, 0), then the sound flag for each camera type
	 * in the order fixed 0, mobile 1, distance 2, red light 3.
	 */
	private static void initCameraViewAndRing() {
		//ExtInfo
		final boolean bShow = mPrefs.getBoolean("showCameraView", true);
		setShowExtInfo(3, 0, bShow);
		
		boolean isSUoundOn = CameraWarnning.getFixedCamera();
		setSoundOfCamera(0, isSUoundOn);
		
		isSUoundOn = CameraWarnning.getMobileCamera();
		setSoundOfCamera(1, isSUoundOn);
		
		isSUoundOn = CameraWarnning.getDistanceCamera();
		setSoundOfCamera(2, isSUoundOn);
		
		isSUoundOn = CameraWarnning.getRedLightCamera();
		setSoundOfCamera(3, isSUoundOn);
	}
	
	/**
	 * Applies the speed-limit view toggle (4, 0), the voice tip mode (4, 1, default 2), and the
	 * tolerance rule.
	 */
	private static void initRoadLimitViewAndRingAndRule() {
		//ExtInfo
		final boolean bShow = mPrefs.getBoolean("showRoadLimitView", true);
		
		setShowExtInfo(4, 0, bShow);

		int voiceType = RoadSpeedLimit.getVoiceTip();
		setShowExtInfo2(4, 1, voiceType);
		
		// Same key as RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_TYPE, so values saved by
		// setLimitSpeedType take effect here on the next startup; the default 2 becomes a
		// tolerance of 10.
		int nRule = mPrefs.getInt("showRoadLimitRuleRingType", 2);
		RoadSpeedLimit.setShowRoadLimitRuleRingType(nRule);
	}
	
	/**
	 * Maps the stored road-direction toggle onto the engine's road-sign setting.
	 */
	private static void initRoadDerectionView() {
		final boolean bShow = mPrefs.getBoolean("showRoadDirectionView", true);
		
		setUsingRoadSign(bShow);
	}
	
	/**
	 * Maps the stored multi-road toggle onto the engine's lane-info display.
	 */
	private static void initMultiRoadDerectionView() {
		final boolean bShow = mPrefs.getBoolean("showMultiRoadDirectionView", true);
		
		setShowLaneInfo(bShow);
	}
	
	/**
	 * The national-building toggle drives the engine's highway mode.
	 */
	private static void initNationalBuildingView() {
		final boolean bShow = mPrefs.getBoolean("showNationalBuildingView", true);
		
		HighWayMode.setHighwayMode(bShow);
	}
	
	/**
	 * Returns 0 when ctx or the cache is null; otherwise it returns the stored mode, which is also
	 * 0 if never written.
	 */
	public static int getMapViewMode(final Context ctx) {
		getSharedPreferencesInstance(ctx);

		return (ctx == null || mPrefs == null) ? 0 : mPrefs.getInt("naviViewMode", 0);
	}
	
	/* mode: 0 = 2D, 1 = 3D, 2 = heading top, 3 = north top, 4 = mix */
	private static void initMapViewMode(final Context ctx) {
		// Replays the stored mode without the zoom variants; setMapViewMode then writes the same
		// value back.
		getSharedPreferencesInstance(ctx);
		
		final int mode = mPrefs.getInt("naviViewMode", 0);
		setMapViewMode(ctx, mode, false);
	}
	
	/**
	 * Modes 0, 1 and 4 have a separate zoom variant selected by isFingerScale, modes 2 and 3
	 * ignore it, and any other mode makes no engine call.
	 */
	public static void setMapViewMode(final Context ctx, final int mode, final boolean isFingerScale) {
		switch (mode) {
			case 0:
				if (isFingerScale) {
					EngineApi.MV3D_SetStandardViewForZoom();
				}
				else {
					EngineApi.MV3D_SetStandardView();
				}
				break;
				
			case 1:
				if (isFingerScale) {
					EngineApi.MV3D_SetDriveViewForZoom();
				}
				else {
					EngineApi.MV3D_SetDriveView();
				}
				break;
				
			case 2:
				// Heading-up and north-up both set proxy float 8 to zero before switching
				// orientation.
				EngineApi.ApiProxy_setFloat(8, 0.0F);
				EngineApi.MV3D_SetHeadingup();
				break;
				
			case 3:
				EngineApi.ApiProxy_setFloat(8, 0.0F);
				EngineApi.MV3D_SetNorthup();
				break;
				
			case 4:
				if (isFingerScale) {
					EngineApi.MV3D_SetMixViewForZoom();
				}
				else {
					EngineApi.MV3D_SetMixView();
				}
				
				break;
		}
		
		// The mode is persisted even when no case matched, so the next initMapViewMode replays
		// that value and again makes no engine call.
		final Editor editor = getEditor(ctx);
		editor.putInt("naviViewMode", mode);
		editor.commit();
	}
	
	/**
	 * ctx is not read; the value goes to the engine as given, with no range check.
	 */
	public static void setTTSVolume(final Context ctx, int newVolume) {
		debugLog("set SND_TTS_SetVolumn(NOTIFICATION): " + newVolume + "(0~9)");
		EngineApi.Setting.SND_TTS_SetVolumn(newVolume);
	}

	public static int getTTSVolume() {
		int currentVolume = EngineApi.Setting.SND_TTS_GetVolumn();
		debugLog("get SND_TTS_SetVolumn: " + currentVolume);
		
		return currentVolume;
	}

	/**
	 * Applies the stored mode once per reloadMapViewMode request; the flag is cleared only after
	 * initMapViewMode returns.
	 */
	public static void checkReloadMapViewMode(Context ctx) {
		if (mReloadViewMode) {
			initMapViewMode(ctx);
			mReloadViewMode = false;
		}
	}
	
	/**
	 * Only marks the mode for reapplying; nothing changes until checkReloadMapViewMode is called
	 * with a Context.
	 */
	public static void reloadMapViewMode() {
		mReloadViewMode = true;
	}
	
	/**
	 * Command 13 is sent ten times, matching the inline note about stepping down ten levels, and
	 * then command 14 is sent once.
	 */
	public static void resetNaviSimulatorSpeed() {
		for (int i = 0; i < 10; i++) {
			EngineApi.ApiProxy_execute(13); // speed down 10 level
		}
		EngineApi.ApiProxy_execute(14);
	}
	
	/**
	 * Starts GPS log recording only when the stored flag is true; a false flag leaves recording
	 * untouched rather than stopping it.
	 */
	private static void initRecordGpsLog(Context ctx) {
		Boolean isRecored = RecordGpsLogManager.getRecoredGpsLogVaule(ctx);
		if (isRecored) {
			RecordGpsLogManager.startRecored(ctx);
		}
	}
	
	/**
	 * initPrefDB must come first because most of the init helpers below read mPrefs directly;
	 * bEngineInitSuccess is not consulted in this body.
	 */
	public static void startSetUpCitusEngine(final Context ctx, final boolean bEngineInitSuccess) {
		SettingEngine.initPrefDB(ctx);

		// TMC
		final boolean isShowTmcView = TmcView.isTMCOpen(ctx);
		final boolean isShowTmcRing = getShowTmcRing();
		TmcView.setIsShowTmcView(isShowTmcView);
		setIsShowTmcRing(isShowTmcRing);

		// complexSim, complexRoad
		final boolean isShowComplexSimView = ComplexSimView.getShowComlexSimView();
		ComplexSimView.setComplexSimView(isShowComplexSimView);
		
		final boolean isShowComplexRoadView = ComplexRoadView.getShowComplexRoadView();
		ComplexRoadView.setComplexRoadView(isShowComplexRoadView);
		
		// The order below only matters where steps share engine state; each helper reads its own
		// keys, with defaults when they are absent.
		initCameraViewAndRing();
		initRoadLimitViewAndRingAndRule();
		initRoadDerectionView();
		initMultiRoadDerectionView();
		initNationalBuildingView();
		GuideLine.initDrawGuideLine();
		PlayReRoutingVoice.initPlayReRoutingVoice(ctx);
		initDisplayMapIcon(ctx);
		MapColor.initMapColorMode();
		ThreeDimensionalModel.initShowBuilding();
		ThreeDimensionalModel.initShowLandmark();
        // Both recognition-language inits may swap the navigation sound data, and the 3D one runs
        // second, so its choice is the one left in place when both act.
        VRVoiceLanaguageType.initVoiceRecognizeLanguageType(ctx);
        VR3DVoiceLanaguageType.init3DVoiceRecognizeLanguageType(ctx);
        VoiceLanaguageType.initVoiceLanguageType();
        MediaFadeInFadeOut.initMediaPlayerFadeInFadeOut();
        // The map view mode is deferred here rather than applied, so the view changes at the next
        // checkReloadMapViewMode call.
        reloadMapViewMode();
        // The TTS volume is reset to 9 on every startup, regardless of any earlier setTTSVolume
        // call.
        initEngineTTSVolume();
        KeyboardImeTypeSetting.initKeyboardImeType(ctx);
        initCarMark(ctx);
        initRecordGpsLog(ctx);
	}
	
	/**
	 * Picks the car type for the route index currently selected in RouteActivity, then the style
	 * index stored for that vehicle, and sends both to the engine.
	 */
	private static void initCarMark(Context context) {
		final int carType = SettingsManager.VehicleSetting.getCarMarkDisplayType(context, RouteActivity.mUserSelectedRouteIndex);
		final int carStyleIdx = SettingsManager.VehicleSetting.getCarMarkDisplayStyleIndex(context, new Vehicle(carType));
		CitusApi.VehicleApi.setVehicleMark(carType, carStyleIdx);
	}
	
	/**
	 * Writes a fixed 9 instead of reading preferences, so no stored volume survives a restart
	 * here.
	 */
	private static void initEngineTTSVolume() {
		//set default value
		EngineApi.Setting.SND_TTS_SetVolumn(9);
	}
	
	/**
	 * Uploads an empty settings set first, then wipes local preferences and SettingsManager data,
	 * resets simulator speed and reminder flags, and finally reruns startup so the engine takes
	 * the defaults.
	 */
	public static void resetSettingDefaultValue(final Context ctx) {
		MemberHelper.uploadEmptySettings(ctx);
		SettingEngine.clearPrefDB(ctx);
		SettingsManager.clearAll(ctx);
		clearSimNaviSpeed();
		clearHamiOneYearRemind(ctx);
		SettingEngine.startSetUpCitusEngine(ctx, true);
	}
	
	private static void clearSimNaviSpeed() {
		resetNaviSimulatorSpeed();
	}
	
	/**
	 * Sets all three remaining-day reminder flags back to true.
	 */
	private static void clearHamiOneYearRemind(Context ctx) {
		SettingsManager.Register.HamiRemind.setRemainDayLessThan10Day(ctx, true);
		SettingsManager.Register.HamiRemind.setRemainDayLessThan20Day(ctx, true);
		SettingsManager.Register.HamiRemind.setRemainDayLessThan30Day(ctx, true);

	}
	
	//ROUTE_MODE 	0 = quick road, 1 = shortest road, 2 = avoid freeway, 4 = freeway 1 first, 5 = freeway 3 first
	public static class RouteOption {
		
		/**
		 * Route plans 0, 1 and 2 use key suffixes "", "1" and "2"; getVehicleIconId and
		 * getRouteModeString build the same keys by concatenation.
		 */
		public static final String 	JSON_KEY_PLAN_ONE_VEHICLE 			= "vehicleType";
		public static final String 	JSON_KEY_PLAN_TWO_VEHICLE 			= "vehicleType1";
		public static final String 	JSON_KEY_PLAN_THREE_VEHICLE 		= "vehicleType2";
		
		public static final String 	JSON_KEY_PLAN_ONE_RULE 			= "routingMode";
		public static final String 	JSON_KEY_PLAN_TWO_RULE 			= "routingMode1";
		public static final String 	JSON_KEY_PLAN_THREE_RULE 			= "routingMode2";
		
		public static final String 	JSON_KEY_PLAN_ONE_AVOID_COST 		= "avoidCostRoad";
		public static final String 	JSON_KEY_PLAN_TWO_AVOID_COST 		= "avoidCostRoad1";
		public static final String 	JSON_KEY_PLAN_THREE_AVOID_COST 	= "avoidCostRoad2";
		
		/**
		 * The default plan is always plan 0.
		 */
		public static int getDefaultVehicleIndex(Context context) {
			return getVehicleIndex(context, 0);
		}
		
		public static int getDefaultRouteMethod() {
			return getRouteMethod(0);
		}
		
		public static boolean getDefaultAvoidCostRoadValue() {
			return getAvoidCostRoadValue(0);
		}
		
		/**
		 * Converts the stored vehicle name for a plan into its position in the current vehicle
		 * name list; a plan index outside 0..2 keeps the plan-one key.
		 */
		public static int getVehicleIndex(Context ctx, int index) {
			int routeVehicleIndex = 0;	// default car

			try {
				String VEHICLE_INDEX = JSON_KEY_PLAN_ONE_VEHICLE;
				switch(index) {
				case 0: VEHICLE_INDEX = JSON_KEY_PLAN_ONE_VEHICLE; break;
				case 1: VEHICLE_INDEX = JSON_KEY_PLAN_TWO_VEHICLE; break;
				case 2: VEHICLE_INDEX = JSON_KEY_PLAN_THREE_VEHICLE; break;
				}
				
				String[] strVehicle = VehicleHelper.getVehicleNameList(ctx);

				// Vehicles are stored by name, with the first listed name as the default, so the
				// index follows the current list order.
				String selectVehicle = mPrefs.getString(VEHICLE_INDEX, strVehicle[0]);
				// With duplicate names the last match wins; a name not found leaves the car
				// default 0.
				for (int i = 0; i < strVehicle.length; i++) {
					if (strVehicle[i].toString().equals(selectVehicle)) {
						routeVehicleIndex = i;
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return routeVehicleIndex;
		}

		/**
		 * Stores the name at position carType rather than the number, e.g. carType 2 saves
		 * strVehicle[2]; carType must be a valid index because nothing catches here.
		 */
		public static void setVehicleIndex(Context ctx, int index, int carType) {
			String VEHICLE_INDEX = JSON_KEY_PLAN_ONE_VEHICLE;
			switch(index) {
			case 0: VEHICLE_INDEX = JSON_KEY_PLAN_ONE_VEHICLE; break;
			case 1: VEHICLE_INDEX = JSON_KEY_PLAN_TWO_VEHICLE; break;
			case 2: VEHICLE_INDEX = JSON_KEY_PLAN_THREE_VEHICLE; break;
			}
			
			String[] strVehicle = VehicleHelper.getVehicleNameList(ctx);
			final Editor editor = getEditor(ctx);
			editor.putString(VEHICLE_INDEX, strVehicle[carType]).commit();			
		}
		
		/**
		 * Returns the stored engine route mode (see setRouteType), with 0 when unset; mPrefs must
		 * already be loaded.
		 */
		public static int getRouteMethod(int index) {
			String ROUTING_RULE = JSON_KEY_PLAN_ONE_RULE;
			switch(index) {
			case 0: ROUTING_RULE = JSON_KEY_PLAN_ONE_RULE; break;
			case 1: ROUTING_RULE = JSON_KEY_PLAN_TWO_RULE; break;
			case 2: ROUTING_RULE = JSON_KEY_PLAN_THREE_RULE; break;
			}
			return mPrefs.getInt(ROUTING_RULE, 0);
		}
		
		/**
		 * Unset means the avoid-cost flag is off.
		 */
		public static boolean getAvoidCostRoadValue(int index) {
			String AVOID_COST_ROAD = JSON_KEY_PLAN_ONE_AVOID_COST;
			switch(index) {
			case 0: AVOID_COST_ROAD = JSON_KEY_PLAN_ONE_AVOID_COST; break;
			case 1: AVOID_COST_ROAD = JSON_KEY_PLAN_TWO_AVOID_COST; break;
			case 2: AVOID_COST_ROAD = JSON_KEY_PLAN_THREE_AVOID_COST; break;
			}
			return mPrefs.getBoolean(AVOID_COST_ROAD, false);
		}
		
		/**
		 * Reads the default preferences through the Activity rather than mPrefs, so it works
		 * before the cache is loaded; routeIdx 1 builds "vehicleType1", the same key as plan two.
		 */
		public static int getVehicleIconId(Activity activity, int routeIdx) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			String routeIdxStr = (routeIdx == 0) ? "" : String.valueOf(routeIdx);
			String PREF_VEHICLE_TYPE = "vehicleType" + routeIdxStr;
			
			String[] strVehicle = VehicleHelper.getVehicleNameList(activity);
			String selectVehicle = prefs.getString(PREF_VEHICLE_TYPE, strVehicle[0]);
			
			int vehicleIdx = 0;
			for (int i = 0; i < strVehicle.length; i++) {
				if (strVehicle[i].toString().equals(selectVehicle)) {
					vehicleIdx = i;
				}
			}
			
			return VehicleHelper.getRouteActivityVehicleIconResIdByType(new Vehicle(vehicleIdx));
		}
		
		/**
		 * Translates the stored engine mode and avoid-cost flag back into a display label,
		 * inverting setRouteType: the label index equals setRouteType's type argument.
		 */
		public static String getRouteModeString(Context ctx, int routeIdx) {
			SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

			String routeIdxStr = (routeIdx == 0) ? "" : String.valueOf(routeIdx);
			String routeModePref = "routingMode" + routeIdxStr;
			String avoidCostPref = "avoidCostRoad" + routeIdxStr;
			
			int routeMode = Prefs.getInt(routeModePref, 0);
			boolean onlyFreeRoad = Prefs.getBoolean(avoidCostPref, false);
			
			String   routeModeStr;
			String[] routeModeList = VehicleHelper.getRouteModeList(ctx);

			// Worked pairs: mode 0 with avoid-cost gives list[5], mode 0 alone list[0], 1 gives
			// [1], 2 gives [4], 4 gives [2] and 5 gives [3]; the route mode list needs at least
			// six entries.
			switch (routeMode) {
			case 0:
				if (onlyFreeRoad) {
					routeModeStr = routeModeList[5];
				}
				else {
					routeModeStr = routeModeList[0];
				}
				
				break;
				
			case 1:
				routeModeStr = routeModeList[1];
				break;
				
			case 2:
				routeModeStr = routeModeList[4];
				break;
				
			case 4:
				routeModeStr = routeModeList[2];
				break;
				
			case 5:
				routeModeStr = routeModeList[3];
				break;
				
			// Mode 3 or any other unknown mode is shown as the first label.
			default:
				routeModeStr = routeModeList[0];
				break;
			}
			
			return routeModeStr;
		}

		/**
		 * Finds the display label's position in the route_mode resource array; the last match
		 * wins, and a label not found yields 0.
		 */
		public static int getUploadRouteMoed(Context ctx, int routeIdx) {
			String name = getRouteModeString(ctx, routeIdx);
			int arrayIdx = 0;
			String[] strArrayRouteMode = ctx.getResources().getStringArray(R.array.route_mode);
			for (int i = 0; i < strArrayRouteMode.length; i++) {
				if (name.equals(strArrayRouteMode[i])) {
					arrayIdx = i;
				}
			}
			
			return arrayIdx;
		}

		/**
		 * Maps the plan's vehicle list index to the routing value VehicleHelper assigns to that
		 * vehicle.
		 */
		public static int getUploadVehicleValue(Context ctx, int routeIdx) {
			int vehicleIndexOfRouteOption = getVehicleIndex(ctx, routeIdx);
			int vehicleValueOfRouteOption = VehicleHelper.getVehicleRoutingValue(new Vehicle(vehicleIndexOfRouteOption));
			
			return vehicleValueOfRouteOption; 
		}
		
		/**
		 * Converts a server vehicle code to a local list position (0 to 0, 2 to 2, 3 to 1, 4 to 3,
		 * 5 to 4; 1 and unknown codes to 0) and stores that vehicle's name.
		 */
		public static void setServerVehicleType(final Context activity, int routeIdx, int type) {
			int mappingValue = 0;
			switch (type) {
			case 0:
				mappingValue = 0;
				break;
				
			case 2:
				mappingValue = 2;
				break;
				
			case 3:
				mappingValue = 1;
				break;
				
			case 4:
				mappingValue = 3;
				break;
				
			case 5:
				mappingValue = 4;
				break;
			}
			
			String[] strVehicle = VehicleHelper.getVehicleNameList(activity);
			String transTypeToString = strVehicle[0];

			if (mappingValue <= strVehicle.length) {
				transTypeToString = strVehicle[mappingValue];
			}

			// Any routeIdx outside 0..2 is written to plan one.
			String jsonKey;
			switch(routeIdx) {
			case 0: jsonKey = JSON_KEY_PLAN_ONE_VEHICLE; break;
			case 1: jsonKey = JSON_KEY_PLAN_TWO_VEHICLE; break;
			case 2: jsonKey = JSON_KEY_PLAN_THREE_VEHICLE; break;
			default: jsonKey = JSON_KEY_PLAN_ONE_VEHICLE; break;
			}
			final Editor editor = getEditor(activity);
			editor.putString(jsonKey, transTypeToString);
			editor.commit();
		}
	
		/**
		 * Converts a UI route type into the engine mode and avoid-cost flag, e.g. type 3 stores
		 * mode 5 with the flag off, and type 5 stores mode 0 with the flag on.
		 */
		public static void setRouteType(final Context activity, int routeIdx, int type) {
			int mappingValue = 0;
			boolean isAvoidCost = false;
			// Types outside 0..5 store mode 0 with avoid-cost off.
			switch (type) {
			case 0: //quick road(none)
				mappingValue = 0;
				break;
			case 1: //shortest roat
				mappingValue = 1;
				break;
			case 2: //freeway 1 first
				mappingValue = 4;
				break;
			case 3: //freeway 3 first
				mappingValue = 5;
				break;
			case 4: //avoid freeway
				mappingValue = 2;
				break;
			case 5: //avoid cost road
				mappingValue = 0;
				isAvoidCost = true;
				break;
			}

			String jsonKey;
			String jsonKeyAvoidCost;
			switch(routeIdx) {
			case 0: 
				jsonKey = JSON_KEY_PLAN_ONE_RULE;
				jsonKeyAvoidCost = JSON_KEY_PLAN_ONE_AVOID_COST ;
				break;
			case 1: 
				jsonKey = JSON_KEY_PLAN_TWO_RULE;
				jsonKeyAvoidCost = JSON_KEY_PLAN_TWO_AVOID_COST ;
				break;
			case 2: 
				jsonKey = JSON_KEY_PLAN_THREE_RULE;
				jsonKeyAvoidCost = JSON_KEY_PLAN_THREE_AVOID_COST ;
				break;
			default: 
				jsonKey = JSON_KEY_PLAN_ONE_RULE;
				jsonKeyAvoidCost = JSON_KEY_PLAN_ONE_AVOID_COST ;
				break;
			}
			// Both keys are written in one commit, so choosing any type other than 5 also clears a
			// previously set avoid-cost flag.
			final Editor editor = getEditor(activity);
			editor.putInt(jsonKey, mappingValue);
			editor.putBoolean(jsonKeyAvoidCost, isAvoidCost);
			editor.commit();
		}
	}
	
	//json key volume
	public static class Volume {

		/**
		 * Stored volume defaults to 50 when unset; nothing in this class forwards it to the
		 * engine.
		 */
		public static String JSON_KEY = "volume";
		
		public static int VOLUME_DEFAULT_VALUE = 50;

		public static int getVolumeValue() {
			return mPrefs.getInt(JSON_KEY, VOLUME_DEFAULT_VALUE);
		}

		/**
		 * The value is persisted as given, with no range check.
		 */
		public static void setVolumeValue(Context ctx, int voiceType) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY, voiceType);
			editor.commit();
		}
	}
	
	
	public static class MapIconDisplay {
		
		/**
		 * Every key starts with "display"; initDisplayMapIcon strips that prefix to find the
		 * category list.
		 */
		public static String JSON_KEY_GOVERNMENT = "displayGovernment";
		public static String JSON_KEY_FINANCE = "displayFinance";
		public static String JSON_KEY_EDUCATION = "displayEducation";
		public static String JSON_KEY_FOOD = "displayFood";
		public static String JSON_KEY_TRANSIT = "displayTransit";
		public static String JSON_KEY_GAS_STATION = "displayGasStation";
		public static String JSON_KEY_PARKING = "displayParking";
		public static String JSON_KEY_OTHER_CAR_SERVICE = "displayOtherCarService";
		public static String JSON_KEY_SHOOPING_ICON = "displayShopping";
		public static String JSON_KEY_MEDICAL_SERVICE = "displayMedicalService";
		public static String JSON_KEY_TRAVEL = "displayTravel";
		public static String JSON_KEY_OTHER = "displayOthers";

		/**
		 * Affects one engine category id immediately; the icon setters below only persist, and the
		 * engine follows them when initDisplayMapIcon next runs at startup.
		 */
		public static void setShowPoiCategory(int nCategroy, boolean bShow) {
			EngineApi.Setting.MV3D_ShowPoiCategory(nCategroy, bShow);
		}
		
		public static boolean isShowPoiCategory(int nCategroy) {
			return EngineApi.Setting.MV3D_IsShowPoiCategory(nCategroy);
		}

		/**
		 * Every getter here defaults to shown and reads mPrefs directly, so the cache must already
		 * be loaded.
		 */
		public static boolean isShowGovernmet() {
			return mPrefs.getBoolean(JSON_KEY_GOVERNMENT, true);
		}
		
		public static void setShowGovernmetIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_GOVERNMENT, isOn);
			editor.commit();
		}

		public static boolean isShowFinance() {
			return mPrefs.getBoolean(JSON_KEY_FINANCE, true);
		}
		
		public static void setShowFinanceIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_FINANCE, isOn);
			editor.commit();
		}
		
		public static boolean isShowEducation() {
			return mPrefs.getBoolean(JSON_KEY_EDUCATION, true);
		}
		
		public static void setShowEducationIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_EDUCATION, isOn);
			editor.commit();
		}

		public static boolean isShowFood() {
			return mPrefs.getBoolean(JSON_KEY_FOOD, true);
		}
		
		public static void setShowFoodIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_FOOD, isOn);
			editor.commit();
		}
		
		public static boolean isShowTransit() {
			return mPrefs.getBoolean(JSON_KEY_TRANSIT, true);
		}
		
		public static void setShowTransitIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_TRANSIT, isOn);
			editor.commit();
		}

		public static boolean isShowGasStation() {
			return mPrefs.getBoolean(JSON_KEY_GAS_STATION, true);
		}
		
		public static void setShowGasStationIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_GAS_STATION, isOn);
			editor.commit();
		}
		
		public static boolean isShowParking() {
			return mPrefs.getBoolean(JSON_KEY_PARKING, true);
		}
		
		public static void setShowParkingIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_PARKING, isOn);
			editor.commit();
		}

		public static boolean isShowOtherCarService() {
			return mPrefs.getBoolean(JSON_KEY_OTHER_CAR_SERVICE, true);
		}
		
		public static void setShowOtherCarServiceIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_OTHER_CAR_SERVICE, isOn);
			editor.commit();
		}

		public static boolean isShowShooping() {
			return mPrefs.getBoolean(JSON_KEY_SHOOPING_ICON, true);
		}
		
		public static void setShowShoopingIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_SHOOPING_ICON, isOn);
			editor.commit();
		}

		public static boolean isShowMedicalService() {
			return mPrefs.getBoolean(JSON_KEY_MEDICAL_SERVICE, true);
		}
		
		public static void setShowMedicalServiceIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_MEDICAL_SERVICE, isOn);
			editor.commit();
		}		

		public static boolean isShowTravel() {
			return mPrefs.getBoolean(JSON_KEY_TRAVEL, true);
		}
		
		public static void setShowTravelIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_TRAVEL, isOn);
			editor.commit();
		}		

		public static boolean isShowOtherIcon() {
			return mPrefs.getBoolean(JSON_KEY_OTHER, true);
		}
		
		public static void setShowOtherIcon(Context ctx, boolean isOn) {
			final Editor editor = getEditor(ctx);
			editor.putBoolean(JSON_KEY_OTHER, isOn);
			editor.commit();
		}		

	}
	
	public static class ComplexSimView {
		/**
		 * Reads the same key as NaviTipInfo.JSON_KEY_COMPLEX_SIM_VIEW, so values saved there are
		 * what startup applies.
		 */
		public static boolean getShowComlexSimView() {
			return mPrefs.getBoolean("showComplexSimView", true);
		}
		
		/**
		 * Complex sim view is ext info main type 0, sub-option 0.
		 */
		public static void setComplexSimView(boolean bShow) {
			setShowExtInfo(0,0,bShow);
		}
	}
	
	public static class ComplexRoadView {
		/**
		 * Private to SettingEngine; it reads the key NaviTipInfo.setComplexRoadViewOpen writes and
		 * is applied at startup as ext info (1, 0).
		 */
		private static boolean getShowComplexRoadView() {
			final boolean bShow = mPrefs.getBoolean("showComplexRoadView", true);
			return bShow;
		}
		
		private static void setComplexRoadView(boolean bShow) {
			setShowExtInfo(1,0,bShow);
		}
	}
	
	public static class TmcView {
		/**
		 * isTMCOpen and isCCTVOpen read these same keys as literals.
		 */
		public static String JSON_KEY_TMC = "showTMCView";
		public static String JSON_KEY_CCTV = "showCCTVView";
		
		/**
		 * TMC view is ext info main type 2, sub-option 0.
		 */
		public static void setIsShowTmcView(boolean isShow) {
			setShowExtInfo(2, 0, isShow);
		}
		
		/**
		 * Loads the cache itself, so it can be called before startup has run.
		 */
		public static boolean isTMCOpen(Context ctx) {
			SettingEngine.initPrefDB(ctx);
			final boolean bShow = mPrefs.getBoolean("showTMCView", true);
			return bShow;
		}
		
		/**
		 * Persists only; the engine sees the change on the next startup or through
		 * setIsShowTmcView.
		 */
		public static void setTMCOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_TMC, isOn);
			editor.commit();
		}
		
		public static boolean isCCTVOpen(Context ctx) {
			SettingEngine.initPrefDB(ctx);
			final boolean bShow = mPrefs.getBoolean("showCCTVView", true);
			return bShow;
		}
		
		public static void setCCTVOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CCTV, isOn);
			editor.commit();
		}
	}

	public static class RoadSpeedLimit {
		/**
		 * Both speed-limit keys share default 2, meaning a voice reminder for the tip type and a
		 * tolerance of 10 for the rule type.
		 */
		public static final int LIMIT_SPEED_RING_DEFAULT_VALUE = 2;
		public static final int REMIND_LIMIT_SPEED_BY_NOT_REMIND = 0;
		public static final int REMIND_LIMIT_SPEED_BY_ONLY_RING = 1;
		public static final int REMIND_LIMIT_SPEED_BY_VOICE = 2;
		public static String JSON_KEY_LIMIT_SPEED_RING = "showRoadLimitRingType";
		public static String JSON_KEY_LIMIT_SPEED_TYPE = "showRoadLimitRuleRingType";
		
		public static int getVoiceTip() {
			return mPrefs.getInt(JSON_KEY_LIMIT_SPEED_RING, LIMIT_SPEED_RING_DEFAULT_VALUE);
		}
		
		/**
		 * Unlike the other setters here, this one also pushes the value to the engine at once as
		 * ext info (4, 1).
		 */
		public static void setVoiceTipType(Context ctx, int voiceType) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY_LIMIT_SPEED_RING, voiceType);
			editor.commit();
			
			setShowExtInfo2(4, 1, voiceType);
		}

		public static int getLimitSpeedType() {
			return mPrefs.getInt(JSON_KEY_LIMIT_SPEED_TYPE, LIMIT_SPEED_RING_DEFAULT_VALUE);
		}
		
		/**
		 * Persists only; initRoadLimitViewAndRingAndRule reads this key and applies it on the next
		 * startup.
		 */
		public static void setLimitSpeedType(Context ctx, int voiceType) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY_LIMIT_SPEED_TYPE, voiceType);
			editor.commit();
		}

		/**
		 * Converts a rule index into the tolerance the engine takes, e.g. rule 1 sends 5; any
		 * unlisted rule sends 0.
		 */
		public static void setShowRoadLimitRuleRingType(int nRule) {
			// rule 0: no tolerance, 1: over limit by 5, 2: over limit by 10
			int remindOverSpeed = 0;
			switch (nRule) {
			case 0:
				remindOverSpeed = 0;
				break;
			case 1:
				remindOverSpeed = 5;
				break;
			case 2:
				remindOverSpeed = 10;
				break;
			}
			EngineApi.Setting.SYS_SetShowRoadLimitRuleRingType(remindOverSpeed);
			debugLog("Set Show Road Limit Rule : " + nRule + "(0:default, 1: speed > 5, speed > 10 )");
			// The second log line reports the camera reminder state, which costs another engine
			// query.
			debugLog("SYS_GetRemindWarningWithCamera : " + isRemindWarningWithCamera());
		}
	}

	public static class CameraWarnning {
		
		/**
		 * initCameraViewAndRing reads these through the getters below as camera types 0 to 3; the
		 * setters only persist, so sound changes take effect on the next startup.
		 */
		public static String JSON_KEY_CAMERA_FIXED = "showCameraFixedView";
		public static String JSON_KEY_CAMERA_MOBILE = "showCameraMobileView";
		public static String JSON_KEY_CAMERA_DISTANCE = "showCameraDistanceView";
		public static String JSON_KEY_CAMERA_RED_LIGHT = "showCameraRedLightfailingView";
		
		public static boolean getFixedCamera() {
			return mPrefs.getBoolean(JSON_KEY_CAMERA_FIXED, true);
		}
		
		public static void setFixedCameraViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CAMERA_FIXED, isOn);
			editor.commit();
		}
		
		public static boolean getMobileCamera() {
			return mPrefs.getBoolean(JSON_KEY_CAMERA_MOBILE, true);
		}
		
		public static void setMobileCameraViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CAMERA_MOBILE, isOn);
			editor.commit();
		}

		public static boolean getDistanceCamera() {
			return mPrefs.getBoolean(JSON_KEY_CAMERA_DISTANCE, true);
		}
		
		public static void setDistanceCameraViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CAMERA_DISTANCE, isOn);
			editor.commit();
		}
		
		public static boolean getRedLightCamera() {
			return mPrefs.getBoolean(JSON_KEY_CAMERA_RED_LIGHT, true);
		}
		
		public static void setRedLightCameraViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CAMERA_RED_LIGHT, isOn);
			editor.commit();
		}
	}
	
	public static class VR3DVoiceLanaguageType {
		/**
		 * DEFAULT_VALUE is the same label that init3DVoiceRecognizeLanguageType uses as its
		 * literal default.
		 */
		public static String JSON_KEY = "voice3DRecognizeLanguageType";
		public static String DEFAULT_VALUE = "國語";
		
		public static String get3DVoiceRecognizeLanguageType() {
			final String strLanguage = mPrefs.getString(JSON_KEY, DEFAULT_VALUE);
			return strLanguage;
		}

		/**
		 * The two companion labels upload as 1 and 2; the default label or any other string
		 * uploads as 0.
		 */
		public static int getUpload3DVoiceRecognizeLanguageType() {
			final String strLanguage = get3DVoiceRecognizeLanguageType();
			int uploadType = 0;
			if (strLanguage.equals("夥計 + 李麥克")) {
				uploadType = 1;
			}
			else if (strLanguage.equals("夥計 + 美莉")) {
				uploadType = 2;
			}

			return uploadType;
		}
		
		//1: 夥計 + 李麥克
		//2: 夥計 + 美莉
		//0: default
		public static void recovery3DVoiceRecognizeLanguageFromServer(Context ctx, int type) {
			// Inverse of the upload mapping: 1 and 2 restore the companion labels, and any other
			// type restores the default label, which is then saved and applied.
			String strLanguage = "國語";
			if (type == 1) {
				strLanguage = "夥計 + 李麥克";
			}
			else if (type == 2) {
				strLanguage = "夥計 + 美莉";
			}
			
			set3DVoiceRecognizeLanguageType(ctx, strLanguage);
			set3DVoiceRecognizeLanguageTypeToEngine(ctx, strLanguage);
		}
		
		public static void set3DVoiceRecognizeLanguageType(Context ctx, String strlanguage) {
			SettingsManager.set3DVRLanuageType(ctx, strlanguage);
		}
		
		/**
		 * A null label only logs; otherwise the engine sound and TTS key are always reset, falling
		 * back to defaults when the 3D map data check fails, whatever the label.
		 */
		public static void set3DVoiceRecognizeLanguageTypeToEngine(Context ctx, String strlanguage) {

			if (strlanguage == null) {
				Log.d(TAG, "Set 3DVoiceRecognizeLanguageType fail ");
				return;
			}

			final boolean isVrDataExist = VRHelper.check3DVRMapVersion(ctx);
			if (!isVrDataExist) {
				CitusApi.NaviSound.resetToDefault();
				EngineApi.SND_SetCapkey("tts.local.xiaokun.navigation.v6");
			}
			else {
				// The first companion loads the VR turn sounds with its own TTS key; the second
				// loads the same sounds but keeps the default TTS key.
				if (strlanguage.equals("夥計 + 李麥克")) {
					CitusApi.NaviSound.reloadSoundDataPath(VrDataDirectory.getTurnWavFile(ctx));
					EngineApi.SND_SetCapkey("tts.local.xixi_xixi.v6");
				}
				else if (strlanguage.equals("夥計 + 美莉")) {
					CitusApi.NaviSound.reloadSoundDataPath(VrDataDirectory.getTurnWavFile(ctx));
					EngineApi.SND_SetCapkey("tts.local.xiaokun.navigation.v6");
				}
				else {
					CitusApi.NaviSound.resetToDefault();
					EngineApi.SND_SetCapkey("tts.local.xiaokun.navigation.v6");
				}
			}
		}
		
		/**
		 * Reads the stored label (default as above) and applies it without saving it again.
		 */
		private static void init3DVoiceRecognizeLanguageType(Context ctx) {
			final String strLanguage = mPrefs.getString("voice3DRecognizeLanguageType", "國語");
			set3DVoiceRecognizeLanguageTypeToEngine(ctx, strLanguage);
		}		
	}
	
	public static class VRVoiceLanaguageType {
		/**
		 * DEFAULT_VALUE is also the only label that can switch on VR turn sounds in
		 * setVoiceRecognizeLanguageTypeToEngine.
		 */
		public static String JSON_KEY = "voiceRecognizeLanguageType";
		public static String DEFAULT_VALUE = "霹靂遊俠";
		
		public static String getVoiceRecognizeLanguageType() {
			final String strLanguage = mPrefs.getString(JSON_KEY, DEFAULT_VALUE);
			return strLanguage;
		}

		/**
		 * Uploads 4 for the default label and 0 for anything else.
		 */
		public static int getUploadVoiceRecognizeLanguageType() {
			final String strLanguage = getVoiceRecognizeLanguageType();
			return strLanguage.equals("霹靂遊俠") ? 4 : 0;
		}
		
		/**
		 * Type 4 restores the default label; any other type stores the label that
		 * VoiceLanaguageType maps to code 0.
		 */
		public static void recoveryVoiceRecognizeLanguageFromServer(Context ctx, int type) {
			String strLanguage = "國語";
			if (type == 4) {
				strLanguage = "霹靂遊俠";
			}
			setVoiceRecognizeLanguageType(ctx, strLanguage);
			setVoiceRecognizeLanguageTypeToEngine(ctx, strLanguage);
		}
		
		public static void setVoiceRecognizeLanguageType(Context ctx, String strlanguage) {
			SettingsManager.setVRLanuageType(ctx, strlanguage);
		}
		
		/**
		 * VR turn sounds load only when the label matches, the VR data exists and it is purchased;
		 * failing any check resets to default sounds, while null changes nothing.
		 */
		public static void setVoiceRecognizeLanguageTypeToEngine(Context ctx, String strlanguage) {
			if (strlanguage == null) {
				Log.d(TAG, "Set VoiceRecognizeLanguageType fail ");
			}
			else {
				final boolean isVrDataExist = VRHelper.checkVREngineDataExist(ctx);
				final boolean isPurchasedVR = VRHelper.checkVRPurchased(ctx);

				if (strlanguage.equals("霹靂遊俠") && isVrDataExist && isPurchasedVR) {
					CitusApi.NaviSound.reloadSoundDataPath(VrDataDirectory.getTurnWavFile(ctx));
				}
				else {
					CitusApi.NaviSound.resetToDefault();
				}
			}
		}
		
		/**
		 * A fresh install has no stored value, so startup tries the default label, which still
		 * needs both the data and purchase checks to pass.
		 */
		private static void initVoiceRecognizeLanguageType(Context ctx) {
			final String strLanguage = mPrefs.getString("voiceRecognizeLanguageType", "霹靂遊俠");
			setVoiceRecognizeLanguageTypeToEngine(ctx, strLanguage);
		}
	}
	
	public static class PlayReRoutingVoice {

		public static String JSON_KEY = "playReroutingVoice";
		
		/**
		 * Rerouting voice is off when never set.
		 */
		public static final boolean PLAY_REROUTING_VOICE_IS_OPEN = false;
		
		public static boolean getPlayReRoutingVoice() {
			return mPrefs.getBoolean(JSON_KEY, PLAY_REROUTING_VOICE_IS_OPEN);
		}
		
		/**
		 * Persists first and then informs the engine, so stored and engine state agree after each
		 * call.
		 */
		public static void setPlayReRoutingVoice(Context ctx, boolean bPlay) {
			debugLog("set " + "PlayReRoutingVoice: " + bPlay);
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY, bPlay);
			editor.commit();
			
			EngineApi.Setting.MM_SetPlayReRoutingVoice(bPlay);
		}
		
		/**
		 * Startup replays the stored value through the setter, which also writes it back to
		 * preferences.
		 */
		private static void initPlayReRoutingVoice(Context ctx) {
			boolean bPlay = getPlayReRoutingVoice();
			setPlayReRoutingVoice(ctx, bPlay);
		}


	}
	
	public static class VoiceLanaguageType {
		/**
		 * Sends codes 0..3 matching VOICE_LANG_*; an unrecognised non-null label makes no engine
		 * call but is still logged.
		 */
		public static void setVoiceLanguageType(String strlanguage) {
			
			if (strlanguage == null) {
				Log.d(TAG, "Set VoiceLanguageType fail ");
				return;
			}

			if (strlanguage.equals("國語")) {
				EngineApi.Setting.SYS_SetVoiceLanguageType(0);
			}
			else if (strlanguage.equals("台語")) {
				EngineApi.Setting.SYS_SetVoiceLanguageType(1);
			}
			else if (strlanguage.equals("客語")) {
				EngineApi.Setting.SYS_SetVoiceLanguageType(2);
			}
			else if (strlanguage.equals("英語")) {
				EngineApi.Setting.SYS_SetVoiceLanguageType(3);
			}
			debugLog("Set VoiceLanguageType: " + strlanguage +"(0:國，1:台，2:客，3:英)");
		}

		public static int getVoiceLanguageType() {
			debugLog("Get Voice Language Type: " + EngineApi.Setting.SYS_GetVoiceLanguageType() +"(0:國，1:台，2:客，3:英)");
			return EngineApi.Setting.SYS_GetVoiceLanguageType();
		}
		
		/**
		 * Unset defaults to the label sent as code 0.
		 */
		private static void initVoiceLanguageType() {
			String strlanguage = mPrefs.getString("voiceLanguageType", "國語");
			setVoiceLanguageType(strlanguage);
		}
	}

	public static class GuideLine {
		
		/**
		 * True sends 2 and false sends 0; value 1 is never sent from here.
		 */
		public static void setDrawGuideLine(boolean bShow) {
			int NOT_DRAW = 0;
			int DRAW_DESTINATION_POINT = 2;
			if (bShow) {
				EngineApi.Setting.SYS_SetDrawGuideLine(DRAW_DESTINATION_POINT);
			}
			else {
				EngineApi.Setting.SYS_SetDrawGuideLine(NOT_DRAW);
			}
			debugLog("Set Show Draw Guide Line : " + bShow );
		}
		
		/**
		 * Shown by default; the key is the one NaviTipInfo.setDestinationGuildLineViewOpen writes.
		 */
		private static void initDrawGuideLine() {
			final boolean bShow = mPrefs.getBoolean("destinationLineView", true);
			debugLog("DESTINATION_LINE:" + bShow);
			setDrawGuideLine(bShow);
		}
		
		/**
		 * Returns the raw engine value, so 2 means the line was enabled through setDrawGuideLine.
		 */
		public static int getGuideLine() {
			debugLog("Get  Draw Guide Line" + EngineApi.Setting.SYS_GetGuideLine());
			return EngineApi.Setting.SYS_GetGuideLine();
		}

	}

	public static class HighWayMode {
		/**
		 * Boolean pass-through; startup feeds it the national-building toggle.
		 */
		public static void setHighwayMode(boolean bShow) {
			EngineApi.Setting.SYS_SetHighwayMode(bShow);
			debugLog("Set Show Highway Building  :" + bShow );
		}
		
		public static boolean isHighwaySplit() {
			debugLog("Get Show Highway Building  :" + EngineApi.Setting.SYS_IsHighwaySplit());
			return EngineApi.Setting.SYS_IsHighwaySplit();
		}
	}
	
	public static class MediaPlayerType {
		public static String JSON_KEY = "androidMediaPlayerType";
		public static String JSON_KEY_SWITCH = "androidMediaPlayerTypeSwitch";
		
		/**
		 * Type 1 turns the phone-call voice preference on; any other type turns it off.
		 */
		public static void recoveryMediaPlayerSwitchOnByType(Context ctx, int type) {
			SettingsManager.setVoiceWhenPhoneInPref(ctx, type == 1);
		}
		
		/**
		 * On uploads as 1 and off as 2, not 0.
		 */
		public static int getUploadMediaPlayerType(Context ctx) {
			final boolean isOn = SettingsManager.getVoiceWhenPhoneInPref(ctx);
			return isOn ? 1 : 2;
		}
		
		/**
		 * Same 1-to-true mapping as recovery, through the SettingsManager overload that takes no
		 * Context.
		 */
		public static void setMediaPlayerStop(Context ctx, int type) {
			if (type == 1) {
				SettingsManager.setVoiceWhenPhoneInPref(true);
			}
			else {
				SettingsManager.setVoiceWhenPhoneInPref(false);
			}
		}
	}
	
	public static class MediaFadeInFadeOut {
		
		public static String JSON_KEY = "setOtherMediaVolumeLow";

		public static int MEDIA_MIX = 0;
		public static int FADE_IN_FADE_OUT = 1;
		
		/**
		 * Only type 1 (FADE_IN_FADE_OUT) stores true; 0 or any other value stores false.
		 */
		public static void recoveryValueFromServer(Context ctx, int type) {
			boolean isOn = (type == FADE_IN_FADE_OUT) ? true : false;
			final Editor edit = SettingEngine.getEditor(ctx);
			edit.putBoolean(JSON_KEY, isOn);
			edit.commit();
		}
		
		/**
		 * Maps the stored flag back to 1 or 0, the inverse of recoveryValueFromServer for those
		 * two values.
		 */
		public static int getUploadValueToServer(Context ctx) {
			boolean isOn = getCurrentStatus(ctx);
			return isOn ? FADE_IN_FADE_OUT : MEDIA_MIX;
		}
		
		/**
		 * Loads the cache itself and treats an unset key as fade-in/fade-out on.
		 */
		public static boolean getCurrentStatus(Context ctx) {
			SettingEngine.initPrefDB(ctx);
			final boolean isOn = mPrefs.getBoolean(JSON_KEY, true);	
			return isOn;
		}
		
		public static void setRousenEngine() {
		}

		public static void initMediaPlayerFadeInFadeOut() {
			setRousenEngine();
		}
	}
	
	public static class MapColor {
		public static String JSON_KEY = "naviColorType";
		/**
		 * Unset falls back to auto (2).
		 */
		public static int MAP_COLOR_DEFAULT_VALUE = MAP_COLOR_MODE_AUTO; //(0:sun, 1:night , 2:auto)
		
		public static int getMapColorType() {
			return mPrefs.getInt(JSON_KEY, MAP_COLOR_DEFAULT_VALUE);
		}
		
		/**
		 * Persists only; the engine colour mode follows on the next startup or through
		 * setMapColorMode.
		 */
		public static void setMapColorType(Context ctx, int voiceType) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY, voiceType);
			editor.commit();		
		}
		
		/**
		 * Only 0..2 reach the engine; 3 or a negative value logs an error and leaves the engine
		 * mode unchanged.
		 */
		public static void setMapColorMode(int colorType) {

			if (colorType >= 0 && colorType <= 2) {
				EngineApi.Setting.SYS_SetMapColorMode(colorType);
			}
			else {
				Log.e(TAG, "value is out of range!");
			}
			
			debugLog("MAP_COLOR_MODE is " + colorType + "(0:sun, 1:night , 2:auto)");
		}

		public static int getMapColorMode() {
			debugLog("Get MAP_COLOR_MODE is " + EngineApi.Setting.SYS_GetMapColorMode() + "(0:sun, 1:night , 2:auto)");
			return EngineApi.Setting.SYS_GetMapColorMode();
		}
		
		/**
		 * Reads the same key as JSON_KEY with the same auto default.
		 */
		private static void initMapColorMode() {
			final int value = mPrefs.getInt("naviColorType", MAP_COLOR_MODE_AUTO);
			setMapColorMode(value);
		}
	}
	
	public static class NaviTipInfo {
		/**
		 * These keys match the literals the startup init methods read, so values saved here take
		 * effect on the next startup; every getter defaults to true.
		 */
		public static String JSON_KEY_COMPLEX_SIM_VIEW = "showComplexSimView";
		public static String JSON_KEY_COMPLEX_ROAD_VIEW = "showComplexRoadView";
		public static String JSON_KEY_ROAD_DIRECTION = "showRoadDirectionView";
		public static String JSON_KEY_MULTI_ROAD = "showMultiRoadDirectionView";
		public static String JSON_KEY_NATIONAL_BUILDING = "showNationalBuildingView";
		public static String JSON_KEY_DESTINATION_GUILDE_LINE = "destinationLineView";

		public static boolean getComplexSimViewValue() {
			return mPrefs.getBoolean(JSON_KEY_COMPLEX_SIM_VIEW, true);
		}
		
		public static void setComplexSimViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_COMPLEX_SIM_VIEW, isOn);
			editor.commit();
		}
		
		public static boolean getComplexRoadViewValue() {
			return mPrefs.getBoolean(JSON_KEY_COMPLEX_ROAD_VIEW, true);
		}
		
		public static void setComplexRoadViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_COMPLEX_ROAD_VIEW, isOn);
			editor.commit();
		}

		public static boolean getRoadDirection() {
			return mPrefs.getBoolean(JSON_KEY_ROAD_DIRECTION, true);
		}
		
		public static void setRoadDirectionViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_ROAD_DIRECTION, isOn);
			editor.commit();
		}
		
		public static boolean getMultiRoadDirection() {
			return mPrefs.getBoolean(JSON_KEY_MULTI_ROAD, true);
		}
		
		public static void setMultiRoadDirectionViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_MULTI_ROAD, isOn);
			editor.commit();
		}
		
		public static boolean getNationalBuilding() {
			return mPrefs.getBoolean(JSON_KEY_NATIONAL_BUILDING, true);
		}
		
		public static void setNationalBuildingViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_NATIONAL_BUILDING, isOn);
			editor.commit();
		}
		
		public static boolean getDestinationGuildLine() {
			return mPrefs.getBoolean(JSON_KEY_DESTINATION_GUILDE_LINE, true);
		}
		
		public static void setDestinationGuildLineViewOpen(Context ctx, boolean isOn) {
			final Editor edit = SettingEngine.getEditor(ctx);
			edit.putBoolean(JSON_KEY_DESTINATION_GUILDE_LINE, isOn);
			edit.commit();
		}
	}
	
	public static class ThreeDimensionalModel {
		/**
		 * The keys match the literals in initShowBuilding and initShowLandmark; the ...ViewOpen
		 * setters only persist, while setShowBuilding and setShowLandmark push to the engine.
		 */
		public static String JSON_KEY_CITY_MODEL = "showCitymodel";
		public static String JSON_KEY_LAND_MARK = "showLandMark";

		public static boolean isShowCityModelBuilding() {
			return mPrefs.getBoolean(JSON_KEY_CITY_MODEL, true);
		}
		
		public static void setShowBuildingViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_CITY_MODEL, isOn);
			editor.commit();
		}
		
		public static void setShowBuilding(boolean bShow) {
			EngineApi.Setting.MV3D_ShowBuilding(bShow);
		}
		
		private static void initShowBuilding() {
			final boolean value = mPrefs.getBoolean("showCitymodel", true);
			setShowBuilding(value);
		}
		
		public static boolean isShowLandmark() {
			return mPrefs.getBoolean(JSON_KEY_LAND_MARK, true);
		}
		
		public static void setShowLandmarkViewOpen(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_LAND_MARK, isOn);
			editor.commit();
		}
		
		public static void setShowLandmark(boolean bShow) {
			EngineApi.Setting.MV3D_ShowLandmark(bShow);
			debugLog("Set Show Landmark : " + bShow);
		}
		
		private static void initShowLandmark() {
			final boolean value = mPrefs.getBoolean("showLandMark", true);
			setShowLandmark(value);
		}
	}

	public static class VehicleMark {
		/**
		 * Only constants are declared here; none of the code in this class reads them.
		 */
		public static final String COMMON_MARK_DEFAULT_VALUE = "undefine";
		
		public static final String JSON_KEY_MARK_CAR = "markCar";
		public static final String JSON_KEY_MARK_SCOOTER = "markScooter";
		public static final String JSON_KEY_MARK_TRUCK = "markTruck";
		public static final String JSON_KEY_MARK_BIG_TRUCK = "markBigTruck";
		public static final String JSON_KEY_MARK_BIG_BIKE = "markBigBike";

	}
	
	public static class IOSBackupItme {

		/**
		 * These values are only stored and read back; none is forwarded to the engine here.
		 */
		public static String JSON_KEY_UPGRADE_RTL = "upgradeRTL";
		public static final boolean UPGRADE_RTL_DEFAULT_VALUE = false;
		
		public static String JSON_KEY_MEDIA_PLAYER_TYPE = "iOSMediaPlayerType";
		public static final int MEDIA_PLAYER_DEFAULT_VALUE = 1;

		public static final String JSON_KEY_NAVI_IN_BACKGROUD = "naviInBackground";
		public static final boolean NAVI_IN_BACKGROUD_DEFAULT_VALUE = true;

		/**
		 * Loads the cache itself, unlike getMediaPlayerType and getNaviInBackground, which need
		 * mPrefs loaded already.
		 */
		public static boolean getUpgradeRTL(Context ctx) {
			SettingEngine.initPrefDB(ctx);
			return mPrefs.getBoolean(JSON_KEY_UPGRADE_RTL, UPGRADE_RTL_DEFAULT_VALUE);
		}
		
		public static void setUpgradeRTL(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_UPGRADE_RTL, isOn);
			editor.commit();
		}

		public static int getMediaPlayerType() {
			// The literal default 1 equals MEDIA_PLAYER_DEFAULT_VALUE.
			return mPrefs.getInt(JSON_KEY_MEDIA_PLAYER_TYPE, 1);			
		}
		
		public static void setMediaPlayerType(Context ctx, int type) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY_MEDIA_PLAYER_TYPE, type);
			editor.commit();
		}

		public static boolean getNaviInBackground() {
			return mPrefs.getBoolean(JSON_KEY_NAVI_IN_BACKGROUD, NAVI_IN_BACKGROUD_DEFAULT_VALUE);
		}
		
		public static void setNaviInBackground(Context ctx, boolean isOn) {
			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putBoolean(JSON_KEY_NAVI_IN_BACKGROUD, isOn);
			editor.commit();
		}
	}

	public static class KeyboardImeTypeSetting {

		public static String JSON_KEY = "keyboardType";
		
		/**
		 * Stored codes: 0 quick-pin, 1 zhu-in, 2 system keyboard; unset means quick-pin.
		 */
		public static int KEYBOARD_QUICK_PIN = 0;
		public static int KEYBOARD_ZHU_IN = 1;
		public static int KEYBOARD_SYSTEM = 2;
		
		public static int KEYBOARD_IME_DEFAULT_VALUE = KEYBOARD_QUICK_PIN;
		
		public static int getKeyboardImeType() {
			int value = mPrefs.getInt(JSON_KEY, KEYBOARD_IME_DEFAULT_VALUE);
			return value;
		}
		
		/**
		 * The system keyboard sets only the system-IME flag and leaves the quick-pin flag as it
		 * was; any other value clears system IME and sets quick-pin true for 0 and false
		 * otherwise.
		 */
		public static void setKeyboardImeType(Context ctx, int value) {
			
			if (value == KEYBOARD_SYSTEM) {
				SettingsManager.SearchIMEInput.setIsSystemIME(ctx, true);
			}
			else {
				SettingsManager.SearchIMEInput.setIsSystemIME(ctx, false);

				if (value == KEYBOARD_QUICK_PIN) {
					SettingsManager.SearchIMEInput.setIsQuickPinOrZhuInInputMethod(ctx, true);
				}
				else {
					SettingsManager.SearchIMEInput.setIsQuickPinOrZhuInInputMethod(ctx, false);
				}
			}

			final Editor editor = SettingEngine.getEditor(ctx);
			editor.putInt(JSON_KEY, value);
			editor.commit();		
		}

		/**
		 * Replays the stored code into SettingsManager; any value other than 0 or 1 is treated as
		 * the system keyboard.
		 */
		private static void initKeyboardImeType(Context ctx) {
			int imeType = getKeyboardImeType();
			if (imeType == KEYBOARD_QUICK_PIN) {
				SettingsManager.SearchIMEInput.setIsSystemIME(ctx, false);
				SettingsManager.SearchIMEInput.setIsQuickPinOrZhuInInputMethod(ctx, true);
			}
			else if (imeType == KEYBOARD_ZHU_IN) {
				SettingsManager.SearchIMEInput.setIsSystemIME(ctx, false);
				SettingsManager.SearchIMEInput.setIsQuickPinOrZhuInInputMethod(ctx, false);
			}
			else {
				//KEYBOARD_SYSTEM
				SettingsManager.SearchIMEInput.setIsSystemIME(ctx, true);
			}
		}
	}
}
