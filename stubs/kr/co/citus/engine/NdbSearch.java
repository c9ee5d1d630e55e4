package kr.co.citus.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Stand-in for the native engine's search database (NDB): search parameters, one search at a
 * time over the map set's places, roads, house points and crossings, and its result list.
 * Modes: 1 place name, 2 address, 3 phone, 4 category or brand near a point, 5 crossing of two
 * roads (names or quick-pin symbols), 6 ubcode, 7 place index, 8 quick-pin over place names, 9
 * quick-pin over road names.
 */
final class NdbSearch {

	static final int MODE_POI = 1, MODE_ADDRESS = 2, MODE_PHONE = 3, MODE_KIND = 4, MODE_CROSS = 5,
			MODE_UBCODE = 6, MODE_POI_IDX = 7, MODE_QUICK_POI = 8, MODE_QUICK_ADDRESS = 9;
	static final int TYPE_POI = 0, TYPE_ROAD = 1, TYPE_HOUSE = 2, TYPE_CROSS = 3;
	static final int BRAND_CODE_MIN = 1000000;

	final MapData map;
	String key = "", key2 = "", tel = "";
	boolean exact;
	int radius, centreX, centreY;
	final ArrayList<Integer> adminFilter = new ArrayList<Integer>();
	final ArrayList<Integer> kindFilter = new ArrayList<Integer>();
	final ArrayList<NDB_RESULT> results = new ArrayList<NDB_RESULT>();
	final ArrayList<ArrayList<NDB_RESULT>> groups = new ArrayList<ArrayList<NDB_RESULT>>();
	int method;

	NdbSearch(MapData map) {
		this.map = map;
	}

	void reset() {
		key = "";
		key2 = "";
		exact = false;
		radius = 0;
		adminFilter.clear();
		kindFilter.clear();
	}

	void clear() {
		results.clear();
		groups.clear();
	}

	/** Runs a search from (cx, cy), the car or the search centre; returns the result count. */
	int start(int mode, int kindOrIdx, int limit, boolean fuzzy, int cx, int cy) {
		clear();
		method = mode;
		if (radius > 0) {
			cx = centreX;
			cy = centreY;
		}
		ArrayList<NDB_RESULT> found = new ArrayList<NDB_RESULT>();
		switch (mode) {
			case MODE_POI:
			case MODE_QUICK_POI:
				searchPois(found, mode == MODE_QUICK_POI, fuzzy);
				break;
			case MODE_ADDRESS:
			case MODE_QUICK_ADDRESS:
				searchAddress(found, mode == MODE_QUICK_ADDRESS, fuzzy);
				break;
			case MODE_PHONE:
				for (MapData.Poi p : map.pois) {
					if (tel.length() > 0 && digits(p.tel).startsWith(tel)) {
						found.add(poiResult(p));
					}
				}
				break;
			case MODE_KIND:
				for (MapData.Poi p : map.pois) {
					if (matchesKind(p) && (radius <= 0 || Math.hypot(p.x - cx, p.y - cy) <= radius)) {
						found.add(poiResult(p));
					}
				}
				break;
			case MODE_CROSS:
				searchCrossings(found);
				break;
			case MODE_UBCODE:
				for (MapData.Poi p : map.pois) {
					if (p.ubcode.equals(key)) {
						found.add(poiResult(p));
					}
				}
				break;
			case MODE_POI_IDX:
				if (kindOrIdx >= 0 && kindOrIdx < map.pois.size()) {
					found.add(poiResult(map.pois.get(kindOrIdx)));
				}
				break;
			default:
				break;
		}
		for (NDB_RESULT r : found) {
			r.distance = (int) Math.round(Math.hypot(r.x - cx, r.y - cy));
			r.angle = (r.x == cx && r.y == cy) ? 0 : (int) MapData.bearing(cx, cy, r.x, r.y);
		}
		if (mode == MODE_KIND || mode == MODE_PHONE) {
			sortByDistance(found);
		}
		if (mode == MODE_POI || mode == MODE_QUICK_POI) {
			groupBrands(found);
		}
		for (NDB_RESULT r : found) {
			if (limit > 0 && results.size() >= limit) {
				break;
			}
			results.add(r);
		}
		return results.size();
	}

	private void searchPois(ArrayList<NDB_RESULT> found, boolean quickPin, boolean fuzzy) {
		for (MapData.Poi p : map.pois) {
			if (!inAdmin(p.town)) {
				continue;
			}
			String name = p.name1 + p.name2;
			int fuzzyMode = 0;
			boolean hit;
			if (quickPin) {
				hit = quickPinMatch(name, key);
			} else if (exact) {
				hit = name.equals(key);
			} else {
				hit = name.toUpperCase(Locale.US).contains(key.toUpperCase(Locale.US));
				if (!hit && fuzzy && ordered(name, key)) {
					hit = true;
					fuzzyMode = 1;
				}
			}
			if (hit && key.length() > 0) {
				NDB_RESULT r = poiResult(p);
				r.fuzzy_mode = fuzzyMode;
				found.add(r);
			}
		}
	}

	private void searchAddress(ArrayList<NDB_RESULT> found, boolean quickPin, boolean fuzzy) {
		String k = stripCityTown(key);
		LinkedHashSet<String> roads = new LinkedHashSet<String>();
		for (MapData.Link l : map.links) {
			roads.add(l.name);
		}
		for (String road : roads) {
			boolean hit = quickPin ? quickPinMatch(road, key) : (k.length() > 0 && road.startsWith(k));
			if (!hit && fuzzy && !quickPin && k.length() > 0 && ordered(road, k)) {
				hit = true;
			}
			if (hit) {
				MapData.Link l = firstLink(road);
				int mx = (l.a.x + l.b.x) / 2, my = (l.a.y + l.b.y) / 2;
				double[] ll = MapData.toWgs84(mx, my);
				MapData.Admin town = map.adminAt(ll[0], ll[1], true);
				if (town != null && !inAdmin(town.idx)) {
					continue;
				}
				NDB_RESULT r = result(TYPE_ROAD, road, "", mx, my);
				r.roadid_and_se = l.id;
				r.admin2_idx = town == null ? -1 : town.idx;
				found.add(r);
			}
		}
		if (quickPin) {
			return;
		}
		for (MapData.House h : map.houses) {
			String full = h.road + h.number;
			boolean hit = k.length() > 0 && (exact ? full.equals(k) : full.startsWith(k) && k.length() > h.road.length());
			if (hit && inAdmin(h.town)) {
				NDB_RESULT r = result(TYPE_HOUSE, h.road, h.number, h.x, h.y);
				MapData.Snap s = map.nearest(h.x, h.y, 200, 0);
				r.roadid_and_se = s == null ? 0 : s.link.id;
				r.admin2_idx = h.town;
				found.add(r);
			}
		}
	}

	private void searchCrossings(ArrayList<NDB_RESULT> found) {
		String r1 = stripCityTown(key), r2 = stripCityTown(key2);
		LinkedHashSet<MapData.Node> seen = new LinkedHashSet<MapData.Node>();
		for (MapData.Link a : map.links) {
			if (!roadMatch(a.name, r1)) {
				continue;
			}
			for (MapData.Link b : map.links) {
				if (!roadMatch(b.name, r2) || b.name.equals(a.name)) {
					continue;
				}
				MapData.Node n = (a.a == b.a || a.a == b.b) ? a.a : (a.b == b.a || a.b == b.b) ? a.b : null;
				if (n != null && seen.add(n)) {
					double[] ll = MapData.toWgs84(n.x, n.y);
					MapData.Admin town = map.adminAt(ll[0], ll[1], true);
					NDB_RESULT r = result(TYPE_CROSS, a.name, b.name, n.x, n.y);
					r.roadid_and_se = a.id;
					r.admin2_idx = town == null ? -1 : town.idx;
					found.add(r);
				}
			}
		}
	}

	/** A road named by its beginning or by quick-pin symbols (the crossing keyboard types Zhuyin initials). */
	private boolean roadMatch(String road, String typed) {
		return typed.length() > 0 && (road.startsWith(typed) || quickPinMatch(road, typed));
	}

	/** Brand places become one row per brand (group_count > 0); their branches stay in groups. */
	private void groupBrands(ArrayList<NDB_RESULT> found) {
		LinkedHashMap<Integer, ArrayList<NDB_RESULT>> byBrand = new LinkedHashMap<Integer, ArrayList<NDB_RESULT>>();
		ArrayList<NDB_RESULT> rows = new ArrayList<NDB_RESULT>();
		for (NDB_RESULT r : found) {
			if (r.brd_code == 0) {
				rows.add(r);
				continue;
			}
			ArrayList<NDB_RESULT> g = byBrand.get(r.brd_code);
			if (g == null) {
				g = new ArrayList<NDB_RESULT>();
				byBrand.put(r.brd_code, g);
				NDB_RESULT head = result(TYPE_POI, map.brands.get(r.brd_code), "", r.x, r.y);
				head.brd_code = r.brd_code;
				head.kind_code = r.kind_code;
				head.poi_idx = -1;
				head.group_idx = groups.size();
				groups.add(g);
				rows.add(head);
			}
			g.add(r);
		}
		for (NDB_RESULT r : rows) {
			if (r.group_idx >= 0 && r.brd_code != 0 && r.poi_idx < 0) {
				ArrayList<NDB_RESULT> g = groups.get(r.group_idx);
				r.group_count = g.size();
				sortByDistance(g);
				r.x = g.get(0).x;
				r.y = g.get(0).y;
				r.distance = g.get(0).distance;
				r.angle = g.get(0).angle;
			}
		}
		found.clear();
		found.addAll(rows);
	}

	boolean getItem(int idx, NDB_RESULT out) {
		if (idx < 0 || idx >= results.size()) {
			return false;
		}
		copy(results.get(idx), out);
		return true;
	}

	boolean getGroupItem(int group, int idx, NDB_RESULT out) {
		if (group < 0 || group >= groups.size() || idx < 0 || idx >= groups.get(group).size()) {
			return false;
		}
		copy(groups.get(group).get(idx), out);
		return true;
	}

	/** Next characters after the typed text in the place (or road) names, in name order. */
	char[] candidates(String text, int adminIdx, boolean poi) {
		LinkedHashSet<Character> next = new LinkedHashSet<Character>();
		String t = poi ? text : stripCityTown(text);
		for (String name : names(poi, adminIdx)) {
			if (name.startsWith(t) && name.length() > t.length()) {
				next.add(name.charAt(t.length()));
			}
		}
		return chars(next);
	}

	/** The characters of the map set whose Zhuyin starts with the typed symbols (tones ignored). */
	char[] bopomofo(String typed) {
		String k = stripTones(typed);
		LinkedHashSet<Character> found = new LinkedHashSet<Character>();
		for (java.util.Map.Entry<Character, String> e : map.zhuyin.entrySet()) {
			if (k.length() > 0 && e.getValue().startsWith(k)) {
				found.add(e.getKey());
			}
		}
		return chars(found);
	}

	/** Where the typed text lies in a name, counting from the ch_seq-th character. */
	int[] mark(String name, int from, int len) {
		if (name == null || key.length() == 0) {
			return new int[] { 0, 0 };
		}
		int at = name.indexOf(key, Math.max(0, from));
		if (at < 0) {
			return new int[] { 0, 0 };
		}
		return new int[] { at, Math.min(name.length(), at + (len > 0 ? len : key.length())) };
	}

	// ---- helpers

	private ArrayList<String> names(boolean poi, int adminIdx) {
		ArrayList<String> names = new ArrayList<String>();
		if (poi) {
			for (MapData.Poi p : map.pois) {
				if (inAdmin(p.town, adminIdx)) {
					names.add(p.name1 + p.name2);
				}
			}
		} else {
			for (MapData.Link l : map.links) {
				if (!names.contains(l.name)) {
					names.add(l.name);
				}
			}
		}
		return names;
	}

	/** Each typed symbol matches the name character at the same place: the character, its Zhuyin initial, a letter or a digit. */
	boolean quickPinMatch(String name, String typed) {
		if (typed.length() == 0 || typed.length() > name.length()) {
			return false;
		}
		for (int i = 0; i < typed.length(); i++) {
			char t = typed.charAt(i), c = name.charAt(i);
			String z = map.zhuyinOf(c);
			boolean same = Character.toUpperCase(t) == Character.toUpperCase(c) || (z != null && z.charAt(0) == t);
			if (!same) {
				return false;
			}
		}
		return true;
	}

	private boolean matchesKind(MapData.Poi p) {
		for (int k : kindFilter) {
			if (k >= BRAND_CODE_MIN ? p.brand == k : k < map.kinds.size() && kindUnder(p.kind, map.kinds.get(k))) {
				return true;
			}
		}
		return false;
	}

	static boolean kindUnder(int code, MapData.Kind k) {
		int unit = k.depth == 1 ? 10000 : k.depth == 2 ? 100 : 1;
		return code / unit == k.code / unit;
	}

	private boolean inAdmin(int town) {
		if (adminFilter.isEmpty()) {
			return true;
		}
		for (int a : adminFilter) {
			if (inAdmin(town, a)) {
				return true;
			}
		}
		return false;
	}

	private boolean inAdmin(int town, int adminIdx) {
		if (adminIdx < 0 || adminIdx >= map.admins.size() || town == adminIdx) {
			return true;
		}
		return town >= 0 && map.admins.get(town).parent == adminIdx;
	}

	NDB_RESULT poiResult(MapData.Poi p) {
		NDB_RESULT r = result(TYPE_POI, p.name1, p.name2, p.x, p.y);
		r.poi_idx = p.idx;
		r.kind_code = p.kind;
		r.brd_code = p.brand;
		r.admin2_idx = p.town;
		MapData.Snap s = map.nearest(p.x, p.y, 200, 0);
		r.roadid_and_se = s == null ? 0 : s.link.id;
		return r;
	}

	static NDB_RESULT result(int type, String name1, String name2, int x, int y) {
		NDB_RESULT r = new NDB_RESULT();
		r.type = type;
		r.poi_idx = -1;
		r.group_idx = -1;
		r.name1 = name1;
		r.name2 = name2;
		r.name1_len = name1.length();
		r.name2_len = name2.length();
		r.x = x;
		r.y = y;
		return r;
	}

	static void copy(NDB_RESULT from, NDB_RESULT to) {
		try {
			for (java.lang.reflect.Field f : NDB_RESULT.class.getFields()) {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.set(to, f.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sortByDistance(ArrayList<NDB_RESULT> list) {
		java.util.Collections.sort(list, new java.util.Comparator<NDB_RESULT>() {
			@Override
			public int compare(NDB_RESULT a, NDB_RESULT b) {
				return a.distance - b.distance;
			}
		});
	}

	MapData.Link firstLink(String road) {
		for (MapData.Link l : map.links) {
			if (l.name.equals(road)) {
				return l;
			}
		}
		return null;
	}

	/** The key's characters appear in the name in the same order. */
	static boolean ordered(String name, String key) {
		int at = 0;
		for (int i = 0; i < key.length(); i++) {
			at = name.indexOf(key.charAt(i), at);
			if (at < 0) {
				return false;
			}
			at++;
		}
		return true;
	}

	/** Drops a leading city and town name ("臺北市大安區忠孝東路" gives "忠孝東路"). */
	String stripCityTown(String text) {
		String t = text == null ? "" : text.replace(",", "").replace(" ", "");
		if (t.startsWith("台")) {
			t = "臺" + t.substring(1);
		}
		for (MapData.Admin a : map.admins) {
			if (t.startsWith(a.name)) {
				t = t.substring(a.name.length());
			}
		}
		return t;
	}

	static String digits(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isDigit(c)) {
				b.append(c);
			}
		}
		return b.toString();
	}

	static String stripTones(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if ("ˊˇˋ˙ ".indexOf(c) < 0) {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static char[] chars(LinkedHashSet<Character> set) {
		char[] out = new char[set.size()];
		int i = 0;
		for (char c : set) {
			out[i++] = c;
		}
		return out;
	}
}
