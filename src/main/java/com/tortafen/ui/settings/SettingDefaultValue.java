/*
 * Collects compile-time constants for settings in three groups: default values (booleans, int
 * codes and Chinese display text), string identifiers for individual settings, and the list of map
 * icon category identifiers. Nothing here has behaviour. Every field is public static final, and
 * every one except the array is a constant expression, so the Java compiler copies these values
 * into classes that read them, and those classes must be recompiled when a value changes. A few
 * identifiers are built by appending a suffix to a base identifier.
 */
package com.tortafen.ui.settings;

public class SettingDefaultValue {

	/**
	 * Default values. ON_THE_POHNE_NORMAL_PLAY (1) and ON_THE_POHNE_STOP_PLAY (2) are a pair of
	 * distinct int codes, while DEFAULT_ROUTINGMODE and MAP_SET_COLOR_AUTO are bare ints with no
	 * enum checking their range.
	 */
	public static final boolean SHOW_MID_STATION_FISRT = true;
	public static final int ON_THE_POHNE_NORMAL_PLAY = 1;
	public static final int ON_THE_POHNE_STOP_PLAY = 2;
	public static final int DEFAULT_ROUTINGMODE = 0;
	public static final int MAP_SET_COLOR_AUTO = 2;
	
	/**
	 * Text defaults are literal Chinese labels, not codes; VOICE_IS_CHINESE and
	 * VOICE_3D_RECOGNIZE_DEFAULT hold identical text, so a string comparison cannot tell them
	 * apart.
	 */
	public static final String VOICE_IS_CHINESE = "國語";
	public static final String ON_THE_POHNE_VOICE_IS_CONTINUE = "暫停播報";
	public static final String VOICE_RECOGNIZE_DEFAULT_IS_PI_LI = "霹靂遊俠";
	public static final String VOICE_3D_RECOGNIZE_DEFAULT = "國語";
	public static final String VEHICLE_IS_CAR = "汽車";
	
	/**
	 * Boolean defaults for on/off options; all are true except AVOID_HIGHWAY_IS_OPEN and
	 * RECORD_GPS_LOG_DEFAULT_VALUE.
	 */
	public static final boolean DESTINATION_LINE_IS_OPEN = true;
	public static final boolean AVOID_HIGHWAY_IS_OPEN = false;
	public static final boolean DISPLAY_ICON_IS_OPEN = true;
	public static final boolean RECORD_GPS_LOG_DEFAULT_VALUE = false;
	public static final boolean BACKGROUD_RECEIVE_GPS_SIGNAL_DEFAULT_VALUE = true;
	public static final boolean NAVI_VIEW_IS_OPEN = true;
	public static final boolean NAVI_RING_IS_OPEN = true;
	
	public static final int DISPLAY_ARRIVED_INFO_IS_DISTANT = 0;
	
	/**
	 * DEFAULT_LIMIT_RULE is declared apart from its identifier LIMIT_RULE; defaults and
	 * identifiers are related by name only, and nothing in this class binds them together.
	 */
	public static final int DEFAULT_LIMIT_RULE = 2;
	
	// 記錄路徑
	public static final String RECORD_GPS_LOG = "recordGpsLog";
	// 背景啟用GPS
	public static final String BACKGROUD_RECEIVE_GPS_SIGNAL = "androidBackgroundReceiveGpsSignal";
	// 顯示圖標
	public static final String DIPLSY_ICON_TITLE = "display";
	// 導航地圖
	public static final String NAVI_VIEW_MODE = "naviViewMode";
	// 交通資訊
	public static final String ARRIVE_INFO = "arriveInfoType";
	// 路口模型
	public static final String CITY_MODEL = "showCitymodel";
	// 分流資訊
	public static final String MULTI_ROAD_DIRECTION = "showMultiRoadDirectionView";
	// 導引方向
	public static final String ROAD_DIRECTION = "showRoadDirectionView";
	// 速限資訊
	public static final String LIMIT_VIEW = "showRoadLimitView";
	// 法規速限
	public static final String LIMIT_RULE = "showRoadLimitRuleRingType";
	// 速限音效
	public static final String LIMIT_RING = "showRoadLimitRingType";
	// TMC資訊
	public static final String TMC_INFO_VIEW = "showTMCView";
	// TMC資訊音效
	public static final String TMC_INFO_RING = "showTMCRing";
	// 深色背景
	public static final String NAVI_COLOR_TYPE = "naviColorType";
	// 目的線
	public static final String DESTINATION_LINE = "destinationLineView";
	// 一般道路音效
	public static final String CREMIND_LIMIT_WTIH_CAMERA = "remindWarningWithCamera";
	// 區間測速
	public static final String COMPLEX_SIM_VIEW = "showComplexSimView";
	// 區間測速音效
	public static final String COMPLEX_SIM_RING = "showComplexSimRing";
	// 科學園區測速
	public static final String COMPLEX_ROAD_VIEW = "showComplexRoadView";
	// 科學園區測速音效
	public static final String COMPLEX_ROAD_RING = "showComplexRoadRing";
	// 固頂測速
	public static final String CAMERA_ALERT_FOR_FIXED = "showCameraFixedView";
	// 行車記錄器測速
	public static final String CCTV_VIEW = "showCCTVView";
	// 雷達測速
	public static final String CAMERA_VIEW = "showCameraView";
	// 測速音效
	public static final String CAMERA_RING = "showCameraRingType";
	// 連續測速照相
	public static final String CAMERA_ALERT_FOR_DISTANCE = "showCameraDistanceView";
	// 闖紅燈測速
	public static final String CAMERA_ALERT_FOR_REDLIGHT = "showCameraRedLightfailingView";
	// 流動測速
	public static final String CAMERA_ALERT_FOR_MOBILE = "showCameraMobileView";
	// 隧道
	public static final String NATIONAL_BUILDING = "showNationalBuildingView";
	// 國道經過中繼站
	public static final String MIDDLE_STATION = "showMiddleStationFirst";
	// 導航地標
	public static final String LAND_MARK = "showLandMark";
	// 避免收費道路
	public static final String AVOID_COST_ROAD = "avoidCostRoad";
	/**
	 * Suffixed variants are concatenations, so AVOID_COST_ROAD1 is "avoidCostRoad1"; because both
	 * operands are constants, the result is still a compile-time constant and is interned.
	 */
	public static final String AVOID_COST_ROAD1 = AVOID_COST_ROAD + "1";
	public static final String AVOID_COST_ROAD2 = AVOID_COST_ROAD + "2";
	// 預設車種
	public static final String DEFAULT_VEHICLE = "vehicleType";
	/**
	 * Same pattern: DEFAULT_VEHICLE2 evaluates to "vehicleType2", and renaming the base changes
	 * all three identifiers at once.
	 */
	public static final String DEFAULT_VEHICLE1 = DEFAULT_VEHICLE + "1";
	public static final String DEFAULT_VEHICLE2 = DEFAULT_VEHICLE + "2";
	// 預設路徑規劃
	public static final String DEFAULT_ROUTING_RULE = "routingMode";
	/**
	 * These evaluate to "routingMode1" and "routingMode2".
	 */
	public static final String DEFAULT_ROUTING_RULE1 = DEFAULT_ROUTING_RULE + "1";
	public static final String DEFAULT_ROUTING_RULE2 = DEFAULT_ROUTING_RULE + "2";
	// 音量大小
	public static final String VOLUME_VALUE = "volume";
	/**
	 * Sits among the identifiers but is a default value, an int, not an identifier string.
	 */
	public static final int DEFAULT_VOLUME_VALUE = 50;
	// 導航語言
	public static final String VOICE_LANGUAGE = "voiceLanguageType";
	// 語音辨識
	public static final String VOICE_RECOGNIZE_LANGUAGE = "voiceRecognizeLanguageType";
	//3D中文命名
	public static final String VOICE_3D_RECOGNIZE_LANGUAGE = "voice3DRecognizeLanguageType";
	// 使用界面
	public static final String KEYBOARD_IME_TYPE = "keyboardType";
	// 播放音量, 暫停播報
	public static final String PLAY_REROUTING_VOICE = "playReroutingVoice";
	// 來電降低音量
	public static final String SET_OTHER_MEDIA_VOLUME_LOW = "setOtherMediaVolumeLow";
	// 播音
	public static final String MEDIA_PLAYER_SWITCH = "androidMediaPlayerTypeSwitch";
	// 播放器
	public static final String MEDIA_PLAYER = "androidMediaPlayerType";
	// 通知列表音量
	public static final String VOLUME_VALUE_NOTIFICATION = "speechRateNotifacation";
	// 圖標顯示
	public static final String GOVERNMENT = "displayGovernment";
	public static final String FINANCE = "displayFinance";
	public static final String EDUCATION = "displayEducation";
	public static final String FOOD = "displayFood";
	public static final String TRANSIT = "displayTransit";
	public static final String GAS_STATION = "displayGasStation";
	public static final String PARKING = "displayParking";
	public static final String OTHER_CAR_SERVICE = "displayOtherCarService";
	public static final String SHOPPING_ICON = "displayShopping";
	public static final String MEDICAL_SERVICE = "displayMedicalService";
	public static final String TRAVEL = "displayTravel";
	public static final String OTHER = "displayOthers";

	/**
	 * Holds the twelve icon category identifiers in declaration order; a new category identifier
	 * is not part of this list until it is added here. The array itself is not a compile-time
	 * constant, so it is shared at run time rather than copied into callers.
	 */
	public static final String[] ALL_DISPLAY_MAP_ICON = { GOVERNMENT, FINANCE,
			EDUCATION, FOOD, TRANSIT, GAS_STATION, PARKING, OTHER_CAR_SERVICE,
			SHOPPING_ICON, MEDICAL_SERVICE, TRAVEL, OTHER };
	
	/**
	 * Vehicle mark identifiers; they are not part of ALL_DISPLAY_MAP_ICON and have no default
	 * values declared in this class.
	 */
	public static final String MARK_CAR = "markCar";
	public static final String MARK_SCOOTER= "markScooter";
	public static final String MARK_TRUCK= "markTruck";
	public static final String MARK_BIG_BIKE= "markBigBike";
	public static final String MARK_BIG_TRUCK= "markBigTruck";
}
