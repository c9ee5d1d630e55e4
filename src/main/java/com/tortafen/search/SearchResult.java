package com.tortafen.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * A quick-pin search: the engine's results grouped by name1 (the suggested word), in the engine's
 * order.
 */
public class SearchResult {

	ArrayList<NDB_RESULT> mPoiResultList;
	LinkedHashMap<String, ArrayList<NDB_RESULT>> mGroupByResult;

	public SearchResult(String searchText, ArrayList<NDB_RESULT> rawResults, int cityIndex, boolean isPoi) {
		mPoiResultList = rawResults;
		mGroupByResult = new LinkedHashMap<String, ArrayList<NDB_RESULT>>();
		if (rawResults != null) {
			for (NDB_RESULT result : rawResults) {
				ArrayList<NDB_RESULT> group = mGroupByResult.get(result.name1);
				if (group == null) {
					group = new ArrayList<NDB_RESULT>();
					mGroupByResult.put(result.name1, group);
				}
				group.add(result);
			}
		}
	}

	public ArrayList<NDB_RESULT> getPoiResultList() {
		return mPoiResultList;
	}

	public LinkedHashMap<String, ArrayList<NDB_RESULT>> getGroupByResult() {
		return mGroupByResult;
	}

	public String getGroupNameByIndex(int index) {
		return LinkedHashMapHelper.getGroupNameByIndex(mGroupByResult.keySet(), index);
	}

	public ArrayList<NDB_RESULT> getGroupListByIndex(int index) {
		return mGroupByResult.get(getGroupNameByIndex(index));
	}

	public int getGroupCount(int index) {
		return getGroupListByIndex(index).size();
	}

	/**
	 * How many results of the group are brands (a group of branches).
	 */
	public int getGroupBrandCount(int index) {
		int count = 0;
		for (NDB_RESULT result : getGroupListByIndex(index)) {
			if (result.group_count > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The groups from index on, those the suggestion grid could not show.
	 */
	public LinkedHashMap<String, ArrayList<NDB_RESULT>> getGroupByResultByRemoveDisplayedItem(int index) {
		LinkedHashMap<String, ArrayList<NDB_RESULT>> rest = new LinkedHashMap<String, ArrayList<NDB_RESULT>>();
		int position = 0;
		for (Map.Entry<String, ArrayList<NDB_RESULT>> entry : mGroupByResult.entrySet()) {
			if (position++ >= index) {
				rest.put(entry.getKey(), entry.getValue());
			}
		}
		return rest;
	}

	/**
	 * Rebuilds a group map in the order of keys; a map read back from a Bundle may have lost it.
	 */
	public static LinkedHashMap<String, ArrayList<NDB_RESULT>> convertBdResultMapToNdbResultLinkedListMap(
			String[] keys, Map<String, ArrayList<NDB_RESULT>> map) {
		LinkedHashMap<String, ArrayList<NDB_RESULT>> linkedMap = new LinkedHashMap<String, ArrayList<NDB_RESULT>>();
		if (keys != null) {
			for (String key : keys) {
				if (map.containsKey(key)) {
					linkedMap.put(key, map.get(key));
				}
			}
		}
		return linkedMap;
	}

	public static class LinkedHashMapHelper {

		/**
		 * Throws ArrayIndexOutOfBoundsException for an index outside the set.
		 */
		public static String getGroupNameByIndex(Set<String> keys, int index) {
			return keys.toArray(new String[keys.size()])[index];
		}
	}

	public static class SearchListConverter {

		/**
		 * The results of one list, nearest first; equal distances keep the engine's order.
		 */
		public static ArrayList<NDB_RESULT> resortDataResults(ArrayList<NDB_RESULT> results) {
			if (results == null) {
				return null;
			}
			ArrayList<NDB_RESULT> sorted = new ArrayList<NDB_RESULT>(results);
			Collections.sort(sorted, new Comparator<NDB_RESULT>() {
				@Override
				public int compare(NDB_RESULT result1, NDB_RESULT result2) {
					return result1.distance < result2.distance ? -1 : (result1.distance == result2.distance ? 0 : 1);
				}
			});
			return sorted;
		}
	}
}
