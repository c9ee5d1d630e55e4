/*
 * Builds the member's settings record for the server and applies a record that comes back from it.
 * getCurrentUploadString reads every synced setting through SettingEngine and SettingsManager into
 * one JSON object. toJsonString wraps that record with the member's pass code to form the upload
 * body. getlastUploadString and saveLastUploadString keep a copy of a record text in
 * SettingsManager. setSettings works the other way: it writes each key found in the first record
 * of the server's output array back into the settings. A setting is restored only if setSettings
 * reads the same key that getCurrentUploadString writes.
 */
package com.tortafen.utility;

import android.content.Context;

import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.SettingEngine.CameraWarnning;
import com.tortafen.navi.SettingEngine.IOSBackupItme;
import com.tortafen.navi.SettingEngine.KeyboardImeTypeSetting;
import com.tortafen.navi.SettingEngine.MapColor;
import com.tortafen.navi.SettingEngine.MapIconDisplay;
import com.tortafen.navi.SettingEngine.MediaFadeInFadeOut;
import com.tortafen.navi.SettingEngine.MediaPlayerType;
import com.tortafen.navi.SettingEngine.NaviTipInfo;
import com.tortafen.navi.SettingEngine.PlayReRoutingVoice;
import com.tortafen.navi.SettingEngine.RoadSpeedLimit;
import com.tortafen.navi.SettingEngine.RouteOption;
import com.tortafen.navi.SettingEngine.ThreeDimensionalModel;
import com.tortafen.navi.SettingEngine.TmcView;
import com.tortafen.navi.SettingEngine.VR3DVoiceLanaguageType;
import com.tortafen.navi.SettingEngine.VRVoiceLanaguageType;
import com.tortafen.navi.SettingEngine.VehicleMark;
import com.tortafen.navi.SettingEngine.Volume;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * The member's settings record kept on the server, the counterpart of SyncHomeAndOffice: one JSON
 * object under the SettingEngine JSON keys, with the server's codes where SettingEngine converts.
 */
public class SyncSettingsValuesHelper {
	/**
	 * Log tag of the debug line that setSettings writes after a restore.
	 */
	public static final String TAG = "SyncSettingsValuesHelper";

	/**
	 * The three route plans, indexed 0 to 2. Both methods loop up to ROUTE_VEHICLE_KEYS.length and
	 * use the same index into ROUTE_RULE_KEYS, so the two arrays must keep the same length and
	 * order, with plan i's vehicle and rule at index i.
	 */
	static final String[] ROUTE_VEHICLE_KEYS = {RouteOption.JSON_KEY_PLAN_ONE_VEHICLE, RouteOption.JSON_KEY_PLAN_TWO_VEHICLE, RouteOption.JSON_KEY_PLAN_THREE_VEHICLE};
	static final String[] ROUTE_RULE_KEYS = {RouteOption.JSON_KEY_PLAN_ONE_RULE, RouteOption.JSON_KEY_PLAN_TWO_RULE, RouteOption.JSON_KEY_PLAN_THREE_RULE};
	/**
	 * Each of these keys is written on upload with the same default value, but setSettings never
	 * reads any of them back.
	 */
	static final String[] VEHICLE_MARK_KEYS = {VehicleMark.JSON_KEY_MARK_CAR, VehicleMark.JSON_KEY_MARK_SCOOTER, VehicleMark.JSON_KEY_MARK_TRUCK, VehicleMark.JSON_KEY_MARK_BIG_TRUCK, VehicleMark.JSON_KEY_MARK_BIG_BIKE};

	/**
	 * The whole upload body, pass code included, since the request sends it as it is. A clearing
	 * upload sends no record, so the server keeps none.
	 */
	public static String toJsonString(Context ctx, boolean isClearServerdata) {
		// The body has the form {"input_code": pass, "input_datas": [record]}. With
		// isClearServerdata the array is written as [].
		JSONObject body = new JSONObject();
		try {
			body.put("input_code", SettingsManager.Member.getGetPass(ctx));
			JSONArray datas = new JSONArray();
			if (!isClearServerdata) {
				// The record text is parsed back into an object so that it nests as a JSON object
				// inside the array, not as a quoted string.
				datas.put(new JSONObject(getCurrentUploadString(ctx)));
			}
			body.put("input_datas", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	/**
	 * The text that was last stored by saveLastUploadString. Because getCurrentUploadString keeps
	 * a fixed key order, its result can be compared with this value as plain text.
	 */
	public static String getlastUploadString(Context ctx) {
		return SettingsManager.getUploadSettingsValuesData(ctx);
	}

	/**
	 * Stores the given text as it is; nothing checks that it is a valid record.
	 */
	public static void saveLastUploadString(Context ctx, String uploadstring) {
		SettingsManager.setUploadSettingsValuesData(ctx, uploadstring);
	}

	/**
	 * The current settings record, always in the same key order, so that two snapshots of the
	 * same settings are equal text.
	 */
	public static String getCurrentUploadString(Context ctx) {
		// Runs before any of the reads below, several of which take no Context.
		SettingEngine.initPrefDB(ctx);
		JSONStringer json = new JSONStringer();
		try {
			json.object();
			// Keys are written plan by plan, vehicle first and then rule: plan one vehicle, plan
			// one rule, plan two vehicle, and so on. The values come from the upload getters;
			// setSettings reads them back through setServerVehicleType and setRouteType.
			for (int i = 0; i < ROUTE_VEHICLE_KEYS.length; i++) {
				json.key(ROUTE_VEHICLE_KEYS[i]).value(RouteOption.getUploadVehicleValue(ctx, i));
				json.key(ROUTE_RULE_KEYS[i]).value(RouteOption.getUploadRouteMoed(ctx, i));
			}
			json.key(Volume.JSON_KEY).value(Volume.getVolumeValue());

			// The twelve map icon groups are written as booleans. setSettings restores each one
			// with the matching setShow...Icon call.
			json.key(MapIconDisplay.JSON_KEY_GOVERNMENT).value(MapIconDisplay.isShowGovernmet());
			json.key(MapIconDisplay.JSON_KEY_FINANCE).value(MapIconDisplay.isShowFinance());
			json.key(MapIconDisplay.JSON_KEY_EDUCATION).value(MapIconDisplay.isShowEducation());
			json.key(MapIconDisplay.JSON_KEY_FOOD).value(MapIconDisplay.isShowFood());
			json.key(MapIconDisplay.JSON_KEY_TRANSIT).value(MapIconDisplay.isShowTransit());
			json.key(MapIconDisplay.JSON_KEY_GAS_STATION).value(MapIconDisplay.isShowGasStation());
			json.key(MapIconDisplay.JSON_KEY_PARKING).value(MapIconDisplay.isShowParking());
			json.key(MapIconDisplay.JSON_KEY_OTHER_CAR_SERVICE).value(MapIconDisplay.isShowOtherCarService());
			json.key(MapIconDisplay.JSON_KEY_SHOOPING_ICON).value(MapIconDisplay.isShowShooping());
			json.key(MapIconDisplay.JSON_KEY_MEDICAL_SERVICE).value(MapIconDisplay.isShowMedicalService());
			json.key(MapIconDisplay.JSON_KEY_TRAVEL).value(MapIconDisplay.isShowTravel());
			json.key(MapIconDisplay.JSON_KEY_OTHER).value(MapIconDisplay.isShowOtherIcon());

			json.key(TmcView.JSON_KEY_TMC).value(TmcView.isTMCOpen(ctx));
			json.key(TmcView.JSON_KEY_CCTV).value(TmcView.isCCTVOpen(ctx));
			json.key(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_RING).value(RoadSpeedLimit.getVoiceTip());
			json.key(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_TYPE).value(RoadSpeedLimit.getLimitSpeedType());
			json.key(CameraWarnning.JSON_KEY_CAMERA_FIXED).value(CameraWarnning.getFixedCamera());
			json.key(CameraWarnning.JSON_KEY_CAMERA_MOBILE).value(CameraWarnning.getMobileCamera());
			json.key(CameraWarnning.JSON_KEY_CAMERA_DISTANCE).value(CameraWarnning.getDistanceCamera());
			json.key(CameraWarnning.JSON_KEY_CAMERA_RED_LIGHT).value(CameraWarnning.getRedLightCamera());

			// These items go out through upload getters and come back in setSettings through the
			// recovery...FromServer or recovery... methods, not through plain setters.
			json.key(VRVoiceLanaguageType.JSON_KEY).value(VRVoiceLanaguageType.getUploadVoiceRecognizeLanguageType());
			json.key(VR3DVoiceLanaguageType.JSON_KEY).value(VR3DVoiceLanaguageType.getUpload3DVoiceRecognizeLanguageType());
			json.key(PlayReRoutingVoice.JSON_KEY).value(PlayReRoutingVoice.getPlayReRoutingVoice());
			json.key(MediaPlayerType.JSON_KEY).value(MediaPlayerType.getUploadMediaPlayerType(ctx));
			json.key(MediaFadeInFadeOut.JSON_KEY).value(MediaFadeInFadeOut.getUploadValueToServer(ctx));
			json.key(MapColor.JSON_KEY).value(MapColor.getMapColorType());

			json.key(NaviTipInfo.JSON_KEY_COMPLEX_SIM_VIEW).value(NaviTipInfo.getComplexSimViewValue());
			json.key(NaviTipInfo.JSON_KEY_COMPLEX_ROAD_VIEW).value(NaviTipInfo.getComplexRoadViewValue());
			json.key(NaviTipInfo.JSON_KEY_ROAD_DIRECTION).value(NaviTipInfo.getRoadDirection());
			json.key(NaviTipInfo.JSON_KEY_MULTI_ROAD).value(NaviTipInfo.getMultiRoadDirection());
			json.key(NaviTipInfo.JSON_KEY_NATIONAL_BUILDING).value(NaviTipInfo.getNationalBuilding());
			json.key(NaviTipInfo.JSON_KEY_DESTINATION_GUILDE_LINE).value(NaviTipInfo.getDestinationGuildLine());
			json.key(ThreeDimensionalModel.JSON_KEY_CITY_MODEL).value(ThreeDimensionalModel.isShowCityModelBuilding());
			json.key(ThreeDimensionalModel.JSON_KEY_LAND_MARK).value(ThreeDimensionalModel.isShowLandmark());

			// This app keeps no mark names; the iOS items are kept for the other app.
			for (String key : VEHICLE_MARK_KEYS) {
				json.key(key).value(VehicleMark.COMMON_MARK_DEFAULT_VALUE);
			}
			// Written even though this app does not use them, so that the other app's values
			// survive a round trip.
			json.key(IOSBackupItme.JSON_KEY_UPGRADE_RTL).value(IOSBackupItme.getUpgradeRTL(ctx));
			json.key(IOSBackupItme.JSON_KEY_MEDIA_PLAYER_TYPE).value(IOSBackupItme.getMediaPlayerType());
			json.key(IOSBackupItme.JSON_KEY_NAVI_IN_BACKGROUD).value(IOSBackupItme.getNaviInBackground());
			json.key(KeyboardImeTypeSetting.JSON_KEY).value(KeyboardImeTypeSetting.getKeyboardImeType());
			json.key(SettingsManager.Vr.JSON_KEY_VR_BEEP_SOUND_TYPE).value(SettingsManager.Vr.getBeepSoundType(ctx));
			// Written as whatever getGpsSource returns. setSettings reads it back as an int index
			// into GpsSource.values().
			json.key(SettingsManager.Gps.JSON_KEY_USER_SELECTED_GPS_LOCATION_METHOD).value(SettingsManager.Gps.getGpsSource(ctx));
			json.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Stores the record output_data[0] in the settings; keys it lacks keep their value. False when
	 * there is no record. The engine takes the values at the next SettingEngine.startSetUpCitusEngine.
	 */
	public static boolean setSettings(Context ctx, JSONArray outputData) throws JSONException {
		// optJSONObject(0) gives null for an empty array or for a first element that is not an
		// object. Those cases, like a null array, return false without touching any setting.
		JSONObject record = outputData != null ? outputData.optJSONObject(0) : null;
		if (record == null) {
			return false;
		}
		// Runs before the writes below, as in getCurrentUploadString.
		SettingEngine.initPrefDB(ctx);
		for (int i = 0; i < ROUTE_VEHICLE_KEYS.length; i++) {
			// Each key is applied only when it is present. getInt and getBoolean throw a
			// JSONException on a value of the wrong type, which ends the method after the keys
			// before it have already been stored.
			if (record.has(ROUTE_VEHICLE_KEYS[i])) RouteOption.setServerVehicleType(ctx, i, record.getInt(ROUTE_VEHICLE_KEYS[i]));
			if (record.has(ROUTE_RULE_KEYS[i])) RouteOption.setRouteType(ctx, i, record.getInt(ROUTE_RULE_KEYS[i]));
		}
		// A record holding only this key changes the volume and leaves every other setting as it
		// is.
		if (record.has(Volume.JSON_KEY)) Volume.setVolumeValue(ctx, record.getInt(Volume.JSON_KEY));

		if (record.has(MapIconDisplay.JSON_KEY_GOVERNMENT)) MapIconDisplay.setShowGovernmetIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_GOVERNMENT));
		if (record.has(MapIconDisplay.JSON_KEY_FINANCE)) MapIconDisplay.setShowFinanceIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_FINANCE));
		if (record.has(MapIconDisplay.JSON_KEY_EDUCATION)) MapIconDisplay.setShowEducationIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_EDUCATION));
		if (record.has(MapIconDisplay.JSON_KEY_FOOD)) MapIconDisplay.setShowFoodIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_FOOD));
		if (record.has(MapIconDisplay.JSON_KEY_TRANSIT)) MapIconDisplay.setShowTransitIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_TRANSIT));
		if (record.has(MapIconDisplay.JSON_KEY_GAS_STATION)) MapIconDisplay.setShowGasStationIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_GAS_STATION));
		if (record.has(MapIconDisplay.JSON_KEY_PARKING)) MapIconDisplay.setShowParkingIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_PARKING));
		if (record.has(MapIconDisplay.JSON_KEY_OTHER_CAR_SERVICE)) MapIconDisplay.setShowOtherCarServiceIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_OTHER_CAR_SERVICE));
		if (record.has(MapIconDisplay.JSON_KEY_SHOOPING_ICON)) MapIconDisplay.setShowShoopingIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_SHOOPING_ICON));
		if (record.has(MapIconDisplay.JSON_KEY_MEDICAL_SERVICE)) MapIconDisplay.setShowMedicalServiceIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_MEDICAL_SERVICE));
		if (record.has(MapIconDisplay.JSON_KEY_TRAVEL)) MapIconDisplay.setShowTravelIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_TRAVEL));
		if (record.has(MapIconDisplay.JSON_KEY_OTHER)) MapIconDisplay.setShowOtherIcon(ctx, record.getBoolean(MapIconDisplay.JSON_KEY_OTHER));

		if (record.has(TmcView.JSON_KEY_TMC)) TmcView.setTMCOpen(ctx, record.getBoolean(TmcView.JSON_KEY_TMC));
		if (record.has(TmcView.JSON_KEY_CCTV)) TmcView.setCCTVOpen(ctx, record.getBoolean(TmcView.JSON_KEY_CCTV));
		if (record.has(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_RING)) RoadSpeedLimit.setVoiceTipType(ctx, record.getInt(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_RING));
		if (record.has(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_TYPE)) RoadSpeedLimit.setLimitSpeedType(ctx, record.getInt(RoadSpeedLimit.JSON_KEY_LIMIT_SPEED_TYPE));
		if (record.has(CameraWarnning.JSON_KEY_CAMERA_FIXED)) CameraWarnning.setFixedCameraViewOpen(ctx, record.getBoolean(CameraWarnning.JSON_KEY_CAMERA_FIXED));
		if (record.has(CameraWarnning.JSON_KEY_CAMERA_MOBILE)) CameraWarnning.setMobileCameraViewOpen(ctx, record.getBoolean(CameraWarnning.JSON_KEY_CAMERA_MOBILE));
		if (record.has(CameraWarnning.JSON_KEY_CAMERA_DISTANCE)) CameraWarnning.setDistanceCameraViewOpen(ctx, record.getBoolean(CameraWarnning.JSON_KEY_CAMERA_DISTANCE));
		if (record.has(CameraWarnning.JSON_KEY_CAMERA_RED_LIGHT)) CameraWarnning.setRedLightCameraViewOpen(ctx, record.getBoolean(CameraWarnning.JSON_KEY_CAMERA_RED_LIGHT));

		// The recovery methods take the server's numbers, the counterparts of the upload getters
		// used in getCurrentUploadString.
		if (record.has(VRVoiceLanaguageType.JSON_KEY)) VRVoiceLanaguageType.recoveryVoiceRecognizeLanguageFromServer(ctx, record.getInt(VRVoiceLanaguageType.JSON_KEY));
		if (record.has(VR3DVoiceLanaguageType.JSON_KEY)) VR3DVoiceLanaguageType.recovery3DVoiceRecognizeLanguageFromServer(ctx, record.getInt(VR3DVoiceLanaguageType.JSON_KEY));
		if (record.has(PlayReRoutingVoice.JSON_KEY)) PlayReRoutingVoice.setPlayReRoutingVoice(ctx, record.getBoolean(PlayReRoutingVoice.JSON_KEY));
		if (record.has(MediaPlayerType.JSON_KEY)) MediaPlayerType.recoveryMediaPlayerSwitchOnByType(ctx, record.getInt(MediaPlayerType.JSON_KEY));
		if (record.has(MediaFadeInFadeOut.JSON_KEY)) MediaFadeInFadeOut.recoveryValueFromServer(ctx, record.getInt(MediaFadeInFadeOut.JSON_KEY));
		if (record.has(MapColor.JSON_KEY)) MapColor.setMapColorType(ctx, record.getInt(MapColor.JSON_KEY));

		if (record.has(NaviTipInfo.JSON_KEY_COMPLEX_SIM_VIEW)) NaviTipInfo.setComplexSimViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_COMPLEX_SIM_VIEW));
		if (record.has(NaviTipInfo.JSON_KEY_COMPLEX_ROAD_VIEW)) NaviTipInfo.setComplexRoadViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_COMPLEX_ROAD_VIEW));
		if (record.has(NaviTipInfo.JSON_KEY_ROAD_DIRECTION)) NaviTipInfo.setRoadDirectionViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_ROAD_DIRECTION));
		if (record.has(NaviTipInfo.JSON_KEY_MULTI_ROAD)) NaviTipInfo.setMultiRoadDirectionViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_MULTI_ROAD));
		if (record.has(NaviTipInfo.JSON_KEY_NATIONAL_BUILDING)) NaviTipInfo.setNationalBuildingViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_NATIONAL_BUILDING));
		if (record.has(NaviTipInfo.JSON_KEY_DESTINATION_GUILDE_LINE)) NaviTipInfo.setDestinationGuildLineViewOpen(ctx, record.getBoolean(NaviTipInfo.JSON_KEY_DESTINATION_GUILDE_LINE));
		if (record.has(ThreeDimensionalModel.JSON_KEY_CITY_MODEL)) ThreeDimensionalModel.setShowBuildingViewOpen(ctx, record.getBoolean(ThreeDimensionalModel.JSON_KEY_CITY_MODEL));
		if (record.has(ThreeDimensionalModel.JSON_KEY_LAND_MARK)) ThreeDimensionalModel.setShowLandmarkViewOpen(ctx, record.getBoolean(ThreeDimensionalModel.JSON_KEY_LAND_MARK));

		// The iOS items are restored so that a later upload sends back the values the server gave.
		if (record.has(IOSBackupItme.JSON_KEY_UPGRADE_RTL)) IOSBackupItme.setUpgradeRTL(ctx, record.getBoolean(IOSBackupItme.JSON_KEY_UPGRADE_RTL));
		if (record.has(IOSBackupItme.JSON_KEY_MEDIA_PLAYER_TYPE)) IOSBackupItme.setMediaPlayerType(ctx, record.getInt(IOSBackupItme.JSON_KEY_MEDIA_PLAYER_TYPE));
		if (record.has(IOSBackupItme.JSON_KEY_NAVI_IN_BACKGROUD)) IOSBackupItme.setNaviInBackground(ctx, record.getBoolean(IOSBackupItme.JSON_KEY_NAVI_IN_BACKGROUD));
		if (record.has(KeyboardImeTypeSetting.JSON_KEY)) KeyboardImeTypeSetting.setKeyboardImeType(ctx, record.getInt(KeyboardImeTypeSetting.JSON_KEY));
		if (record.has(SettingsManager.Vr.JSON_KEY_VR_BEEP_SOUND_TYPE)) SettingsManager.Vr.setBeepSoundType(ctx, record.getInt(SettingsManager.Vr.JSON_KEY_VR_BEEP_SOUND_TYPE));
		String gpsKey = SettingsManager.Gps.JSON_KEY_USER_SELECTED_GPS_LOCATION_METHOD;
		// The number is used as an index into GpsSource.values(): 0 selects the first constant,
		// and the number must be below the count of constants.
		if (record.has(gpsKey)) SettingsManager.Gps.setGpsSource(ctx, MyLocationManager.GpsSource.values()[record.getInt(gpsKey)]);
		// The whole record is logged only after every key present in it has been applied.
		DebugHelper.debugLog(TAG, "settings recovered: " + record);
		return true;
	}
}
