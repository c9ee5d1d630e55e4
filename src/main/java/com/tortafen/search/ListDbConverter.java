package com.tortafen.search;

import android.graphics.Point;

import com.tortafen.model.HightLight;
import com.tortafen.model.ListItem;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.utility.FormalString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Turns engine results into list rows (ListItem).
 */
public class ListDbConverter {

	public static ListItem toListItem(NDB_RESULT_MIX ndbResultMix) {
		return toListItem(ndbResultMix, ListItem.DISPLAY_TYPE_DEFAULT);
	}

	/**
	 * Name, address, distance, direction from the car, kind and brand (for the icon) and
	 * telephone. A result without a kind (a road, an address, an intersection) gets the address or
	 * intersection icon.
	 */
	public static ListItem toListItem(NDB_RESULT_MIX ndbResultMix, int displayType) {
		NDB_RESULT ndbResult = ndbResultMix.dbResult;
		int kindCode = ndbResultMix.mKindInfo != null ? ndbResultMix.mKindInfo.kind_code : 0;
		int angle = SearchEngine.getAngleByCitusCoordinate(new Point(ndbResult.x, ndbResult.y));
		String distance = FormalString.convertEngineDistanceToKwDistance(ndbResult.distance);

		ListItem listItem = new ListItem(kindCode, ndbResultMix.name, ndbResultMix.address, distance, "", angle);
		listItem.setBrandId(ndbResult.brd_code);
		listItem.setTelphone(ndbResultMix.telephone);
		listItem.setDisplayType(displayType);
		if (ndbResultMix.mKindInfo == null) {
			listItem.setIconResouceId(displayType == ListItem.DISPLAY_TYPE_INTERSECTION ? R.drawable.icon_search_cross
					: R.drawable.icon_search_address);
		}
		return listItem;
	}

	public static String[] convertSetToArray(Set<String> set) {
		return set.toArray(new String[set.size()]);
	}

	public static class NdbResultsToListItems {

		public static ArrayList<ListItem> convert(ArrayList<NDB_RESULT> ndbResults) {
			return convertByDisplayType(ndbResults, ListItem.DISPLAY_TYPE_DEFAULT);
		}

		public static ArrayList<ListItem> convertByDisplayType(ArrayList<NDB_RESULT> ndbResults, int displayType) {
			ArrayList<ListItem> listItems = new ArrayList<ListItem>();
			if (ndbResults != null) {
				for (NDB_RESULT ndbResult : ndbResults) {
					listItems.add(toListItem(SearchEngine.getMixByNDBResult(ndbResult), displayType));
				}
			}
			return listItems;
		}

		/**
		 * count results from start. Addresses are shown as addresses; the typed text is
		 * highlighted.
		 */
		public static ArrayList<ListItem> convertToListItemArray(ArrayList<NDB_RESULT> ndbResults, int start,
				int count, boolean isSearchPoi, String hightLightText) {
			ArrayList<ListItem> listItems = new ArrayList<ListItem>();
			int displayType = isSearchPoi ? ListItem.DISPLAY_TYPE_DEFAULT : ListItem.DISPLAY_TYPE_ADDRESS;
			for (int i = start; i < start + count && i < ndbResults.size(); i++) {
				ListItem listItem = toListItem(SearchEngine.getMixByNDBResult(ndbResults.get(i)), displayType);
				setHightLight(listItem, hightLightText);
				listItems.add(listItem);
			}
			return listItems;
		}

		/**
		 * One row per group: a group of one shows its result, a larger one a folder row with the
		 * count, opened as its own list.
		 */
		public static ArrayList<ListItem> convert(LinkedHashMap<String, ArrayList<NDB_RESULT>> groups,
				String hightLightText, boolean isSearchPoi, int folderIconResId) {
			ArrayList<ListItem> listItems = new ArrayList<ListItem>();
			for (Map.Entry<String, ArrayList<NDB_RESULT>> group : groups.entrySet()) {
				ArrayList<NDB_RESULT> results = group.getValue();
				if (results.size() == 1) {
					listItems.addAll(convertToListItemArray(results, 0, 1, isSearchPoi, hightLightText));
				} else {
					ListItem folder = new ListItem(0, group.getKey(), "", "", String.valueOf(results.size()), -1);
					folder.setIconResouceId(folderIconResId);
					folder.hideDirect();
					folder.hideSecondeLine();
					folder.setIsGroupByItemForSearchList();
					setHightLight(folder, hightLightText);
					listItems.add(folder);
				}
			}
			return listItems;
		}

		/**
		 * The typed text where the name holds it; otherwise (quick-pin initials) as many leading
		 * characters as were typed.
		 */
		static void setHightLight(ListItem listItem, String hightLightText) {
			String name = listItem.getTextLeftTop();
			if (hightLightText == null || hightLightText.length() == 0 || name == null) {
				return;
			}
			if (name.contains(hightLightText)) {
				ArrayList<HightLight> hightLights = new ArrayList<HightLight>();
				hightLights.add(new HightLight(name, hightLightText));
				listItem.setHightlight(hightLights);
			} else {
				listItem.setHightLightPosition(Math.min(hightLightText.length(), name.length()));
			}
		}
	}
}
