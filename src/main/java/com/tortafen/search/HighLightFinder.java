package com.tortafen.search;

import com.tortafen.model.HightLight;
import com.tortafen.model.NDB_RESULT_MIX;

import java.util.ArrayList;

/**
 * Finds the parts of a result name to highlight.
 */
public class HighLightFinder {

	/**
	 * The ranges of both road names in the intersection's name; a road not found adds nothing.
	 */
	public static ArrayList<HightLight> findIntersectionHightLight(NDB_RESULT_MIX ndbResultMix, String roadName1,
			String roadName2) {
		ArrayList<HightLight> hightLights = new ArrayList<HightLight>();
		String name = ndbResultMix.name;
		for (String roadName : new String[] { roadName1, roadName2 }) {
			if (name != null && roadName != null && roadName.length() > 0 && name.contains(roadName)) {
				hightLights.add(new HightLight(name, roadName));
			}
		}
		return hightLights;
	}
}
