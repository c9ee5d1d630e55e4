/*
 * Holds string constants meant as shared keys, so that code writing a value and code reading it
 * refer to one constant rather than each spelling the literal. Because it is an interface, every
 * field is implicitly public, static and final, and a class can implement it to use the names
 * unqualified.
 */
package com.tortafen.model.bundle;

public interface CommonBundle {

	/**
	 * Only the string value is stored, and it is matched exactly, case included; some values are
	 * spelled differently from their constant names, so a key retyped by hand from the name can
	 * miss.
	 */
	public static final String BUNDLE_WGS84_TARGET_NAME = "WGS84TargetName";
	public static final String BUNDLE_WGS84_KW_POSITION = "WGS84KwPostion";
	public static final String BUNDLE_SIMULATE_MODE = "SimulateMode";
	public static final String BUNDLE_DO_SIMULATE = "DoSimulate";
	public static final String BUNDLE_FAV_ITEM_NAME = "FavItemName";
	public static final String BUNDLE_FAV_ITEM_N3 = "FavItmeN3";
	public static final String BUNDLE_PHONE_NUMBER = "PhoneNumber";
	public static final String BUNDLE_IS_SIMULATE_MODE = "IsSimulateMode";	
	public static final String BUNDLE_LAYOUT_ID = "layout_id";
	public static final String BUNDLE_CITY_EVENT_ITEM = "city_event";
	public static final String BUNDLE_CITY_CMS_ITEM = "city_cms";
	public static final String BUNDLE_CCTV_LISTS_ITEM = "cctv_list";
	public static final String BUNDLE_ACCIDENT_ITEM = "accident_item";
	public static final String BUNDLE_HIGHTLIGH_TEXT = "hightlight_text";
	/**
	 * These values differ only in suffix and must stay distinct, because a Bundle keeps one value
	 * per key and a later put under an equal key replaces the earlier one.
	 */
	public static final String BUNDLE_NDB_RESULT = "ndbResult";	
	public static final String BUNDLE_NDB_RESULT_ARRAY = "ndbResultArray";
	public static final String BUNDLE_NDB_RESULT_LINKED_MAP_ARRAY = "ndbResultLinkedMapArray";
	public static final String BUNDLE_NDB_RESULT_LINKED_MAP_KEY_SET_SORT_ARRAY = "linkedKeySortArray";
	public static final String BUNDLE_POI_EXTRA_INFO = "mPoiInfoResult";
	public static final String BUNDLE_SEARCH_ADDRESS_NAME = "search_keyname";
	public static final String BUNDLE_SEARCH_IS_POI = "search_is_poi";
	public static final String BUNDLE_SEARCH_ADDRESS_CITY_TOWN_ID = "search_keyname_city_town_id";
	public static final String BUNDLE_SEARCH_CITY_TOWN = "search_city_town";
	public static final String BUNDLE_SELECT_ROAD_ID = "select_road_id";
	public static final String BUNDLE_BACKUP_OR_UPLOAD_FAV_AFTER_LOGIN = "backupOrUploadAfterLogin";
	public static final String BUNDLE_SIMULATOR_TARGET_POINT = "bundle_simulator_target_point";
	public static final String BUNDLE_WONT_START_TIMER = "wontStartTimer";
	public static final String BUNDLE_NAVI_ACTION = "naviActoin";
	public static final String BUNDLE_ACTIVTY_CLASS_BEFORE_ROUTE_PLAN_FOR_AVOID_FAIL = "ActivtyPageBeforeRoutePlan";
	public static final String BUNDLE_DATA_DISPLAY_TYPE = "DataDisplayType";
	public static final String BUNDLE_TITLE_NAME = "titleName";
	public static final String BUNDLE_CURRENT_ROUTE_MODE = "CurrentRouteMode";
	public static final String BUNDLE_MAP_POS_X = "posx";
	public static final String BUNDLE_MAP_POS_Y = "posy";
	public static final String BUNDLE_MAP_ROAD_ID = "roadid";
	public static final String BUNDLE_MAP_ROAD_NAME = "roadName";
	public static final String BUNDLE_MAP_ROAD_DISTANCE = "roadDistance";
	public static final String BUNDLE_MAP_ROAD_TURN_IMG_ID = "GuideTurnImgID";
	public static final String BUNDLE_MAP_SHOW_ROUTE = "showRoute";
	public static final String BUNDLE_TARGET_POINT = "bundle_target_point";
	public static final String BUNDLE_POI_INFO_COUPON_POI_INFO = "poiinfo_coupon_poi_info";
	/**
	 * The BUNDL_ prefix on some constants does not change their values; search under both prefixes
	 * when checking whether a new key's string already exists.
	 */
	public static final String BUNDL_CCTV_CAMERA_ID = "cctv_camera_id";
	public static final String BUNDLE_ICON = "Icon";
	public static final String BUNDLE_ICON_DISPLAY_TYPE = "IconDisplayType";
	public static final String BUNDLE_CALLING_NAME = "CallingName";
	public static final String BUNDLE_ADDRESS = "Address";
	public static final String BUNDLE_REGION = "Region";
	public static final String BUNDLE_CONTACT_NAME = "Contact_NAME";
	public static final String BUNDLE_CONTACT_ID = "Contact_ID";
	public static final String BUNDLE_KEY_LABEL = "BUNDLE_LABEL";
	public static final String BUNDL_DEMO_USER_GROUP = "demo_group";
	public static final String BUNDL_NAVIKING3D_API_ARGUMENT = "naviking3d_api_argument";
	public static final String BUNDL_PHOTOS_MAX_COUNT = "photo_max_count";
	public static final String BUNDL_PHOTOS_INDEX = "photo_index";
	public static final String BUNDL_PHOTOS_UBCODE = "photo_ubcode";
	public static final String BUNDL_PHOTOS_FROM_TRIP = "photo_from_trip";
	public static final String BUNDL_PHOTOS_DATA = "mPhotoDatas";
	
	public static final String BUNDLE_TRIP_PLAN_PARAMS = "trip_plan_params";
	public static final String BUNDLE_TRIP_MAIN_PAGE_INDEX = "trip_main_page_index";
	public static final String BUNDLE_TRIP_CURRENT_PAGE = "trip_current_page";
	public static final String BUNDLE_TRIP_DAILY_PAGE_INDEX = "trip_daily_page_index";
	public static final String BUNDLE_TRIP_DATE_COUNT = "trip_day_count";
	public static final String BUNDLE_TRIP_DAY = "trip_day";
	public static final String BUNDLE_TRIP_PLAN_ID = "trip_plan_id";
	public static final String BUNDLE_TRIP_POI_ORDER_IN_DAY = "trip_poi_order_in_day";
	public static final String BUNDLE_TRIP_UPLOADPLANDATA = "trip_uploadPlanData";
	/**
	 * Its value mUbcode differs from photo_ubcode in BUNDL_PHOTOS_UBCODE, so both can sit in the
	 * same Bundle without overwriting each other.
	 */
	public static final String BUNDLE_POI_UBCODE = "mUbcode";
	public static final String BUNDLE_TRIP_PREVIEW_STATUS = "trip_preview_status";
	public static final String BUNDLE_VOICE_MAIN_CMD_TYPE = "voice_main_cmd_type";
	public static final String BUNDLE_ENTRY_TYPE = "EntryType";
	public static final String BUNDLE_IS_FORCE_CLOSE_APP = "isForceCloseApp";
	public static final String BUNDLE_LOGIN_FROM_WHERE = "loginFromWhere";
	/**
	 * Despite its prefix this is an ordinary string constant like the rest; nothing in this
	 * interface ties it to a broadcast.
	 */
	public static final String BROADCAST_UPDATE_COUPON = "broadcast_update_coupon";
	public static final String BUNDLE_COUPON_DATA = "CouponData";
	
	/**
	 * The constant name and its value lauchFromTotalSetting describe different things; both sides
	 * must use this constant, since a literal guessed from the name would not match.
	 */
	public static final String BUNDLE_DIABLE_BOTTOM_BUTTON_IF_NETWORK_BAD = "lauchFromTotalSetting";
	
	public static final String BUNDLE_CAR_MARK_REROUTE = "car_mark_reroute";
}
