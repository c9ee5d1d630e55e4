package com.tortafen.utility;

import com.tortafen.navi.jni.EngineApi;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_ADMIN_INFO;

/**
 * The cities and towns of the map data (the engine's admin tree: the children of -1 are the
 * cities, a city's children its towns) for the city filter. The name lists start with an "all"
 * entry, and positions count it: city position 1 is the first city, town position 1 its first
 * town.
 */
public class CitusCitySelectedHelper {

	/**
	 * The same text as R.string.all_city_town, the filter's name when no city is chosen.
	 */
	static final String ALL_CITY_NAME = "全部縣市";
	static final String WHOLE_CITY_NAME = "全區";
	static final int ADMIN_RES_TYPE = 0;
	static final int ADMIN_ROOT = -1;

	static ArrayList<NDB_ADMIN_INFO> sCities;

	/**
	 * Reads the cities from the engine unless they are read already.
	 */
	public static void readCityList() {
		if (sCities == null) {
			sCities = readChildren(ADMIN_ROOT);
		}
	}

	public static void release() {
		sCities = null;
	}

	static ArrayList<NDB_ADMIN_INFO> readChildren(int parentIdx) {
		ArrayList<NDB_ADMIN_INFO> children = new ArrayList<NDB_ADMIN_INFO>();
		int count = EngineApi.Search.NDB_Admin_GetChildNum(ADMIN_RES_TYPE, parentIdx);
		for (int i = 0; i < count; i++) {
			NDB_ADMIN_INFO info = new NDB_ADMIN_INFO();
			EngineApi.Search.NDB_Admin_GetChildInfo(ADMIN_RES_TYPE, parentIdx, i, info);
			children.add(info);
		}
		return children;
	}

	public static String getAllCityName() {
		return ALL_CITY_NAME;
	}

	/**
	 * "All cities" followed by the city names.
	 */
	public static String[] getAllCityListNameList() {
		readCityList();
		String[] names = new String[sCities.size() + 1];
		names[0] = ALL_CITY_NAME;
		for (int i = 0; i < sCities.size(); i++) {
			names[i + 1] = sCities.get(i).admin1_name;
		}
		return names;
	}

	/**
	 * "Whole city" followed by the town names of the city at that position.
	 */
	public static String[] getTownListNameListByCityId(int cityPosition) {
		ArrayList<NDB_ADMIN_INFO> towns = readChildren(getCityAdminInfo(cityPosition).admin_idx);
		String[] names = new String[towns.size() + 1];
		names[0] = WHOLE_CITY_NAME;
		for (int i = 0; i < towns.size(); i++) {
			names[i + 1] = towns.get(i).admin2_name;
		}
		return names;
	}

	public static NDB_ADMIN_INFO getCityAdminInfo(int cityPosition) {
		readCityList();
		return sCities.get(cityPosition - 1);
	}

	public static NDB_ADMIN_INFO getTownAdminInfo(int cityPosition, int townPosition) {
		return readChildren(getCityAdminInfo(cityPosition).admin_idx).get(townPosition - 1);
	}

	/**
	 * The cities, without the "all" entry.
	 */
	public static ArrayList<NDB_ADMIN_INFO> getAllCityInfoList() {
		readCityList();
		return sCities;
	}
}
