package com.tortafen.navi;

import android.graphics.Point;

import com.tortafen.model.GridViewItem;
import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.KindManager;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_ADMIN_INFO;
import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_POI_BODY_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * The app's searches in the engine's map database: each sets the search parameters, runs one
 * search and reads its results (one search at a time, as the database keeps a single result
 * list), and the details of a result.
 */
public class SearchEngine {

	static final int MODE_POI = 1, MODE_ADDRESS = 2, MODE_PHONE = 3, MODE_CROSS = 5, MODE_UBCODE = 6,
			MODE_POI_IDX = 7, MODE_QUICK_POI = 8, MODE_QUICK_ADDRESS = 9;
	static final int TYPE_CROSS = 3;
	static final int SEARCH_LIMIT = 200;
	static final int ADMIN_ALL = -1;

	static final Object LOCK = new Object();

	/** Runs one search and returns its results. */
	static ArrayList<NDB_RESULT> search(int mode, String key, String key2, int adminIdx, int kindOrIdx, boolean fuzzy) {
		synchronized (LOCK) {
			EngineApi.Search.NDB_Param_Reset();
			EngineApi.Search.NDB_Param_SetName(key, key2);
			if (adminIdx != ADMIN_ALL) {
				EngineApi.Search.NDB_Param_AddAdmin(adminIdx);
			}
			if (fuzzy) {
				EngineApi.Search.NDB_SearchStart_Fuzzy(mode, kindOrIdx, SEARCH_LIMIT);
			} else {
				EngineApi.Search.NDB_SearchStart(mode, kindOrIdx, SEARCH_LIMIT);
			}
			return results();
		}
	}

	/** The results of the search just run. */
	static ArrayList<NDB_RESULT> results() {
		ArrayList<NDB_RESULT> results = new ArrayList<NDB_RESULT>();
		int count = EngineApi.Search.NDB_Result_GetCount();
		for (int i = 0; i < count; i++) {
			NDB_RESULT result = new NDB_RESULT();
			if (EngineApi.Search.NDB_Result_GetItem(i, result)) {
				results.add(result);
			}
		}
		return results;
	}

	public static ArrayList<NDB_RESULT> getPoiSearchResult(String text, int adminIdx) {
		return search(MODE_POI, text, "", adminIdx, -1, false);
	}

	public static ArrayList<NDB_RESULT> getAddressSearchResult(String text, int adminIdx) {
		return search(MODE_ADDRESS, text, "", adminIdx, -1, false);
	}

	public static ArrayList<NDB_RESULT> getAddressSearchFuzzyResult(String text, int adminIdx) {
		return search(MODE_ADDRESS, text, "", adminIdx, -1, true);
	}

	/** Quick-pin: each typed symbol (Zhuyin initial, character, letter or digit) matches the name's character at that place. */
	public static ArrayList<NDB_RESULT> getRawDataForSearchKeyword(String text, int adminIdx, boolean isPoi) {
		return search(isPoi ? MODE_QUICK_POI : MODE_QUICK_ADDRESS, text, "", adminIdx, -1, false);
	}

	public static ArrayList<NDB_RESULT> getPhoneResult(String digits) {
		synchronized (LOCK) {
			EngineApi.Search.NDB_Param_Reset();
			if (new EngineApi.Search().NDB_MakeTelSearchString(digits) == 0) {
				return new ArrayList<NDB_RESULT>();
			}
			EngineApi.Search.NDB_SearchStart(MODE_PHONE, -1, SEARCH_LIMIT);
			return results();
		}
	}

	/** The members of a brand group of the last place search. */
	public static ArrayList<NDB_RESULT> getTotalGroupItemByGroupID(int groupIdx, int count) {
		synchronized (LOCK) {
			ArrayList<NDB_RESULT> results = new ArrayList<NDB_RESULT>();
			for (int i = 0; i < count; i++) {
				NDB_RESULT result = new NDB_RESULT();
				if (EngineApi.Search.NDB_Result_Group_GetItem(groupIdx, i, result)) {
					results.add(result);
				}
			}
			return results;
		}
	}

	public static ArrayList<NDB_RESULT> getNdbResultByUbcode(String ubcode) {
		return search(MODE_UBCODE, ubcode == null ? "" : ubcode, "", ADMIN_ALL, -1, false);
	}

	/** The house (or, failing that, the road) of an address; null when it is not in the map. */
	public static NDB_RESULT getNdbResultByAddress(String address) {
		ArrayList<NDB_RESULT> results = search(MODE_ADDRESS, address == null ? "" : address, "", ADMIN_ALL, -1, false);
		return results.isEmpty() ? null : results.get(0);
	}

	public static NDB_RESULT getNdbResultByPoiIdx(int poiIdx) {
		ArrayList<NDB_RESULT> results = search(MODE_POI_IDX, "", "", ADMIN_ALL, poiIdx, false);
		return results.isEmpty() ? null : results.get(0);
	}

	/** A place's ubcode, "" for anything else. */
	public static String getUbcodeByNdbResult(NDB_RESULT result) {
		NDB_POI_BODY_INFO body = getPoiBody(result);
		return body == null ? "" : body.ubcode;
	}

	static NDB_POI_BODY_INFO getPoiBody(NDB_RESULT result) {
		NDB_POI_BODY_INFO body = new NDB_POI_BODY_INFO();
		return result != null && result.poi_idx >= 0 && EngineApi.Search.NDB_Poi_GetBody(result.poi_idx, body) ? body : null;
	}

	/**
	 * A result with its details: name, address (city first), telephone, town, category and
	 * distance; null for no result (a place page of a position has none).
	 */
	public static NDB_RESULT_MIX getMixByNDBResult(NDB_RESULT result) {
		if (result == null) {
			return null;
		}
		NDB_RESULT_MIX mix = new NDB_RESULT_MIX(result);
		String name1 = result.name1 == null ? "" : result.name1, name2 = result.name2 == null ? "" : result.name2;
		mix.name = result.type == TYPE_CROSS ? name1 + "/" + name2 : name1 + name2;
		NDB_ADMIN_INFO admin = new NDB_ADMIN_INFO();
		if (result.admin2_idx >= 0 && EngineApi.Search.NDB_Admin_GetInfo(1, result.admin2_idx, admin)) {
			mix.mAdminInfo = admin;
			mix.admin_name = admin.admin1_name + admin.admin2_name;
		} else {
			mix.admin_name = "";
		}
		mix.mPOIBodyInfo = getPoiBody(result);
		if (mix.mPOIBodyInfo != null) {
			mix.address = mix.mPOIBodyInfo.address;
			mix.telephone = mix.mPOIBodyInfo.tel;
			mix.mKindInfo = NaviEngine.getKindInfoByNDBresult(result);
		} else {
			mix.address = mix.admin_name + mix.name;
			mix.telephone = "";
		}
		NDB_KIND_INFO kind = mix.mKindInfo;
		mix.kindName = kind == null ? "" : kind.kind3_idx >= 0 ? kind.kind3_name : kind.kind2_idx >= 0 ? kind.kind2_name : kind.kind1_name;
		mix.distance = FormalString.convertEngineDistanceToKwDistance(result.distance);
		return mix;
	}

	/** Direction (0-359, north 0) from the car to a map point. */
	public static int getAngleByCitusCoordinate(Point point) {
		return EngineApi.Search.NDB_MakeDirectionAngle(point.x, point.y);
	}

	public static int getAngleByKwPosition(KwPosition position) {
		return getAngleByCitusCoordinate(CitusApi.convertWgs84LonLatToMap(position));
	}

	public static class Ime {

		static ArrayList<String> toList(char[] chars) {
			ArrayList<String> list = new ArrayList<String>();
			if (chars != null) {
				for (char c : chars) {
					list.add(String.valueOf(c));
				}
			}
			return list;
		}

		/** The characters of the map's names that sound as typed. */
		public static ArrayList<String> getZhuInResults(String zhuyin) {
			return toList(EngineApi.Search.NDB_Bopomofo_GetChinese(zhuyin));
		}

		/** The characters that follow the typed text in place names. */
		public static ArrayList<String> getCandidateResults(String text, int adminIdx) {
			return toList(EngineApi.Search.NDB_SearchPoiCandidate(text, adminIdx));
		}

		/** The characters that follow the typed text in road names. */
		public static ArrayList<String> getZhunInCadidateOfAddressResult(String text, int adminIdx) {
			return toList(EngineApi.Search.NDB_SearchAddressCandidate(text, adminIdx));
		}
	}

	public static class Intersection {

		/** The crossings of two roads (names or their beginnings). */
		public static ArrayList<NDB_RESULT> getIntersectionResult(String road1, String road2) {
			return search(MODE_CROSS, road1, road2, ADMIN_ALL, -1, false);
		}
	}

	public static class RegionFilter {

		/** City and town of a position, e.g. "臺北市大安區"; "" outside the map. */
		public static String getRegionNameByLonLat(KwPosition position) {
			Point point = CitusApi.convertWgs84LonLatToMap(position);
			return CitusApi.ADMIN_GetName(point.x, point.y).replace(" ", "");
		}

		/** Whether the text is a city name and a town name and nothing more. */
		public static boolean isMatchCityTownNameLength(String text) {
			return splitCityTown(text) != null;
		}

		/** "臺北市大安區" gives "臺北市,大安區"; other text is kept. */
		public static String insertCommaSignIfOnlyContainCityTown(String text) {
			String[] cityTown = splitCityTown(text);
			return cityTown == null ? text : cityTown[0] + "," + cityTown[1];
		}

		static String[] splitCityTown(String text) {
			if (text == null) {
				return null;
			}
			String t = text.replace(" ", "");
			NDB_ADMIN_INFO city = new NDB_ADMIN_INFO(), town = new NDB_ADMIN_INFO();
			for (int c = 0; c < EngineApi.Search.NDB_Admin_GetChildNum(0, -1); c++) {
				int cityIdx = EngineApi.Search.NDB_Admin_GetChildInfo(0, -1, c, city);
				if (!t.startsWith(city.admin1_name)) {
					continue;
				}
				for (int i = 0; i < EngineApi.Search.NDB_Admin_GetChildNum(1, cityIdx); i++) {
					EngineApi.Search.NDB_Admin_GetChildInfo(1, cityIdx, i, town);
					if (t.equals(city.admin1_name + town.admin2_name)) {
						return new String[] { city.admin1_name, town.admin2_name };
					}
				}
			}
			return null;
		}
	}

	public static class GridConvert {

		public static ArrayList<GridViewItem> convertKind1OfKindManagerToGridViewItem(ArrayList<KindManager.Kind1> kind1List) {
			ArrayList<GridViewItem> items = new ArrayList<GridViewItem>();
			for (KindManager.Kind1 kind1 : kind1List) {
				items.add(new GridViewItem(kind1.kindName, GridViewItem.getIconResourceIdByKind1IconIndex(kind1.kindIndex)));
			}
			return items;
		}
	}
}
