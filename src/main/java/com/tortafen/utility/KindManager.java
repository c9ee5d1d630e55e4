/*
 * Builds a two-level catalog from text in which each line holds five space-separated fields.
 * createByFileContent runs the constructor, which splits the text into lines and each line into
 * fields, wraps the fields in a KindData, and files it under a Kind1 keyed by kind1Index, then
 * under a Kind2 keyed by kind2Name inside it. Lines that fail to split or lack exactly five fields
 * are skipped after a stack trace. Both maps are LinkedHashMaps, so lists and searches follow file
 * order, and Kind2.getKind3s later turns the comma-separated third-level codes into integers
 * through patchKindCode.
 */
package com.tortafen.utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class KindManager {

	final static String STRING_NEXT_LINE = "\n";
	final static String STRING_SPACE = " ";

	final static boolean DEBUG = false;

	public static final int KIND_QUICK_INDEX_TOILET = 6;
	public static final int KIND_QUICK_INDEX_OIL = 7;
	public static final int KIND_QUICK_INDEX_PARKING = 8;

	/**
	 * Holds one parsed line; the index constants fix each field's position, and the last field is
	 * a comma-separated list of third-level codes.
	 */
	public static class KindData {
		static final int KIND_KIND1_INDEX = 0;
		static final int KIND_KIND1_NAME = 1;
		static final int KIND_KIND2_INDEX = 2;
		static final int KIND_KIND2_NAME = 3;
		static final int KIND_KIND3_INDEX_GROUP = 4;// split by comma

		static final int DATA_LENGTH = 5;

		public String kind1Index;
		public String kind1Name;
		public String kind2Index;
		public String kind2Name;
		public String kind3Data;

		/**
		 * 
		 * @param kindLineData
		 *            this is data array by split array
		 * @throws Exception
		 */
		KindData(String[] kindLineData) throws Exception {

			// Exactly five fields are accepted; a null array or any other count throws, which the
			// KindManager constructor catches to skip the line.
			boolean bAvailable = (kindLineData != null)
					&& kindLineData.length == DATA_LENGTH;

			if (!bAvailable) {
				throw new Exception("KindData is null or length is not eq "
						+ DATA_LENGTH);
			}

			kind1Index = kindLineData[KIND_KIND1_INDEX];
			kind1Name = kindLineData[KIND_KIND1_NAME];
			// replace removes every "n", not only a leading one: "n12" becomes "12".
			kind2Index = removeKind2FirstEngChar(kindLineData[KIND_KIND2_INDEX]);
			kind2Name = kindLineData[KIND_KIND2_NAME];
			kind3Data = kindLineData[KIND_KIND3_INDEX_GROUP];
		}

		public static KindData createKindData(String[] kindLineData)
				throws Exception {

			KindData kindData = new KindData(kindLineData);
			return kindData;
		}

		static String removeKind2FirstEngChar(String src) {
			String result = src.replace("n", "");
			return result;
		}

		/**
		 * Drops every "P" and turns every "B" into "1", e.g. "B45" becomes "145"; unlike
		 * patchKindCode it adds no zero padding.
		 */
		static String replaceKind3EngChar(String src) {
			String result = src.replace("P", "");
			result = result.replace("B", "1");
			return result;
		}
	}

	/**
	 * As a non-static inner class, a Kind1 can only be created through a KindManager instance;
	 * kind2s is keyed by kind2Name in insertion order.
	 */
	public class Kind1 {
		public LinkedHashMap<String, Kind2> kind2s = new LinkedHashMap<String, Kind2>();

		public String kindIndex;
		public String kindName;

		public Kind1(String kindIndex, String kindName) {

			this.kindIndex = kindIndex;
			this.kindName = kindName;
		}
	}

	/**
	 * Returns null when Utility.isStringValiable rejects data, otherwise data without its first
	 * character.
	 */
	public static String removeFirstChar(String data) {
		String result = null;

		boolean bAvailable = Utility.isStringValiable(data);
		if (bAvailable) {
			result = data.substring(1);
		}
		return result;
	}

	public class Kind2 {
		public String kindIconIndex;
		public String kindName;
		public String kind3Data;

		public Kind2(String kindIndex, String kindName) {
			this.kindIconIndex = kindIndex;
			this.kindName = kindName;
		}

		/**
		 * A null kind3Data makes split throw; an empty string yields one element, which
		 * patchKindCode turns into -1, as it does any code it cannot parse.
		 */
		public int[] getKind3s() {
			String[] _kind3Code = kind3Data.split(",");
			int[] _kind3CodeInteger = new int[_kind3Code.length];
			for (int i = 0; i < _kind3Code.length; i++) {
				try {
					_kind3CodeInteger[i] = KindManager
							.patchKindCode(_kind3Code[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			return _kind3CodeInteger;
		}
	}

	LinkedHashMap<String, Kind1> quickKindMap = null;

	/**
	 * A null line array from splitByLine becomes empty, leaving a manager with no kinds.
	 */
	KindManager(String data) {

		if (quickKindMap == null) {
			quickKindMap = new LinkedHashMap<String, Kind1>();

			String[] eachLines = KindManager.splitByLine(data);
			if (eachLines == null) {
				eachLines = new String[0];
			}
			String[] kindRawData;
			KindData kindData;

			for (String eachLine : eachLines) {
				kindRawData = splitEachLineBySpace(eachLine);

				try {
					kindData = KindData.createKindData(kindRawData);
					createByKindData(kindData);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public void createByKindData(KindData kindData) {

		Kind1 kind1 = getOrGenderKind1(kindData);
		getOrGenderKind2(kindData, kind1);
	}

	/**
	 * The first line seen for a kind1Index fixes its name; later lines with that index reuse it,
	 * and their kind1Name is ignored.
	 */
	public Kind1 getOrGenderKind1(KindData _kindData) {

		Kind1 kind1 = null;

		boolean bCotainKind1 = quickKindMap.containsKey(_kindData.kind1Index);
		if (bCotainKind1) {
			kind1 = quickKindMap.get(_kindData.kind1Index);

		} else {
			kind1 = new Kind1(_kindData.kind1Index, _kindData.kind1Name);
			quickKindMap.put(_kindData.kind1Index, kind1);

		}
		return kind1;

	}

	public void listKind1() {
		if (quickKindMap != null) {
			Set<String> keySet = quickKindMap.keySet();
			for (String key : keySet) {
			}
		}
	}

	public int getKind1Count() {
		int count = 0;
		if (quickKindMap != null) {
			Set<String> keySet = quickKindMap.keySet();
			count = keySet.size();
		}
		return count;
	}

	public int getKind2CountByKind1Index(String kind1Key) {
		int count = 0;
		if (quickKindMap != null) {
			Kind1 kind1 = quickKindMap.get(kind1Key);
			count = (kind1 == null) ? 0 : kind1.kind2s.size();
		}
		return count;
	}
	
	

	/**
	 * Within one Kind1 the first line for a kind2Name wins; later duplicates leave its kind2Index
	 * and kind3Data unchanged.
	 */
	public void getOrGenderKind2(KindData _kindData, Kind1 kind1) {

		boolean bContainKind2 = kind1.kind2s
				.containsKey(_kindData.kind2Name);
		if (bContainKind2) {

			Kind2 kind = kind1.kind2s.get(_kindData.kind2Name);

		} else {

			Kind2 kind2 = new Kind2(_kindData.kind2Index,
					_kindData.kind2Name);
			kind2.kind3Data = _kindData.kind3Data;
			kind1.kind2s.put(_kindData.kind2Name, kind2);
		}
	}

	/**
	 * Returns null when either key is missing; key2 is a kind2Name, not a kind2Index.
	 */
	public String getKind3GroupAtKind1Kind2Key(String key1, String key2) {
		String result = null;

		if (quickKindMap != null) {
			Kind1 kind1 = quickKindMap.get(key1);
			if (kind1 != null) {
				Kind2 kind2 = kind1.kind2s.get(key2);
				if (kind2 != null) {
					result = kind2.kind3Data;
				}
			}
		}

		return result;

	}

	public ArrayList<Kind1> getKind1List() {

		ArrayList<Kind1> kind1List = new ArrayList<Kind1>();
		if (quickKindMap != null) {
			Set<String> keySet = quickKindMap.keySet();

			for (String key : keySet) {
				kind1List.add(quickKindMap.get(key));
			}

		}

		return kind1List;
	}

	/**
	 * The loop does not stop at a match, so if several Kind1 share the name the last in file order
	 * is returned; null when none match.
	 */
	public Kind1 findKind1ByKind1Name(String kind1Name) {
		Kind1 kind1 = null;
		for (Map.Entry<String, Kind1> entry : quickKindMap.entrySet()) {

			boolean foundKind1 = entry.getValue().kindName.equals(kind1Name);

			if (foundKind1) {
				kind1 = entry.getValue();
			}
		}
		return kind1;
	}

	/**
	 * P codes lose every P and are right-padded with zeros to six digits ("P123" gives 123000); B
	 * codes have every B turned into 1 and are padded to seven ("B45" gives 1450000). Longer codes
	 * get no padding, other codes are parsed as they are, and null, empty or unparseable input
	 * gives -1.
	 */
	public static int patchKindCode(String kindCode) {
		int result = -1;

		String tempKindCode = kindCode;

		if (tempKindCode == null || tempKindCode.length() == 0) {
			return result;
		}

		boolean isStartWithP = tempKindCode.startsWith("P");
		boolean isStartWithBrand = tempKindCode.startsWith("B");
		int patchLen = 0;
		if (isStartWithP) {
			tempKindCode = tempKindCode.replace("P", "");
			patchLen = 6 - tempKindCode.length();
		} else if (isStartWithBrand) {
			tempKindCode = tempKindCode.replace("B", "1");
			patchLen = 7 - tempKindCode.length();
		}

		for (int i = 1; i <= patchLen; i++) {
			tempKindCode += "0";
		}

		try {
			result = Integer.valueOf(tempKindCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;

	}

	public static String[] splitByLine(String rawData) {
		String[] splitResult = null;
		boolean isValiable = Utility.isStringValiable(rawData);
		if (isValiable) {
			splitResult = rawData.split(STRING_NEXT_LINE);
		}

		return splitResult;
	}

	public static String[] splitEachLineBySpace(String eachLineRawData) {
		String[] splitResult = null;
		boolean isValiable = Utility.isStringValiable(eachLineRawData);
		if (isValiable) {
			// Splitting on a single space means two spaces in a row create an empty field, which
			// changes the count and makes KindData reject the line.
			splitResult = eachLineRawData.split(STRING_SPACE);
		}

		return splitResult;
	}

	public static KindManager createByFileContent(String data) {
		KindManager kindManager = new KindManager(data);
		return kindManager;
	}
}
