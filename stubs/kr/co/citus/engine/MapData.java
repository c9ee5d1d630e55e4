/*
 * MapData.load reads the map folder's tables into memory in a fixed order: nodes, links, admin
 * areas, POI kinds, brands, POIs, house addresses, cameras, then the character-to-Zhuyin table.
 * That order matters because each link looks up its two nodes by id, each POI is given a town
 * through adminAt, an admin row's parent index looks up a row already in the list, and a kind
 * finds its parent by the code of a kind read before it. Coordinates are projected to whole-metre
 * map points with toMap, and toWgs84 turns them back. The geometry methods answer from these lists
 * with plain linear scans: the admin box holding a point, the nearest point on a link, and links
 * sorted by distance.
 */
package kr.co.citus.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Stand-in for the native engine's map database: the plain-text map set read from the map folder
 * (MAP/*.txt, tab separated, UTF-8, '#' comment lines), the TWD97 projection the engine's
 * coordinates use (metres, transverse Mercator 121E), and the geometry the other parts ask for.
 */
final class MapData {

	static final class Node {
		int id, x, y;
	}

	static final class Link {
		int idx, id, kind, speed, toll, oneway, roadNo, lanes;
		Node a, b;
		String name;
		double len;
	}

	static final class Admin {
		int idx, parent;
		String code, name;
		double minLon, minLat, maxLon, maxLat;
		final ArrayList<Admin> children = new ArrayList<Admin>();
	}

	static final class Kind {
		int idx, code, depth, parent = -1;
		String name;
		final ArrayList<Kind> children = new ArrayList<Kind>();
	}

	static final class Poi {
		int idx, kind, brand, x, y, town;
		String ubcode, name1, name2, address, tel;
		double lon, lat;
	}

	/** A speed camera on a road: its point, type and limit. */
	static final class Camera {
		int roadId, x, y, type, limit;
	}

	static final class House {
		int town, x, y;
		String road, number;
	}

	/** A point on a link: the link, the point and how far along the link it lies. */
	static final class Snap {
		Link link;
		int x, y;
		double along, dist;
	}

	String version = "";
	final HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();
	final ArrayList<Link> links = new ArrayList<Link>();
	final ArrayList<Admin> admins = new ArrayList<Admin>();
	final ArrayList<Kind> kinds = new ArrayList<Kind>();
	final LinkedHashMap<Integer, String> brands = new LinkedHashMap<Integer, String>();
	final ArrayList<Poi> pois = new ArrayList<Poi>();
	final ArrayList<House> houses = new ArrayList<House>();
	final ArrayList<Camera> cameras = new ArrayList<Camera>();
	final HashMap<Character, String> zhuyin = new HashMap<Character, String>();

	static MapData load(String dbPath) throws IOException {
		MapData d = new MapData();
		File dir = new File(dbPath, "MAP");
		d.version = readVersion(dir.getPath());
		for (String[] f : rows(new File(dir, "nodes.txt"))) {
			Node n = new Node();
			n.id = Integer.parseInt(f[0]);
			int[] p = toMap(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
			n.x = p[0];
			n.y = p[1];
			d.nodes.put(n.id, n);
		}
		for (String[] f : rows(new File(dir, "links.txt"))) {
			Link l = new Link();
			l.idx = d.links.size();
			l.id = Integer.parseInt(f[0]);
			l.a = d.nodes.get(Integer.parseInt(f[1]));
			l.b = d.nodes.get(Integer.parseInt(f[2]));
			l.name = f[3];
			l.kind = Integer.parseInt(f[4]);
			l.speed = Integer.parseInt(f[5]);
			l.toll = Integer.parseInt(f[6]);
			l.oneway = Integer.parseInt(f[7]);
			l.roadNo = Integer.parseInt(f[8]);
			l.lanes = Integer.parseInt(f[9]);
			l.len = Math.hypot(l.b.x - l.a.x, l.b.y - l.a.y);
			d.links.add(l);
		}
		for (String[] f : rows(new File(dir, "admins.txt"))) {
			Admin a = new Admin();
			a.idx = Integer.parseInt(f[0]);
			a.parent = Integer.parseInt(f[1]);
			a.code = f[2];
			a.name = f[3];
			a.minLon = Double.parseDouble(f[4]);
			a.minLat = Double.parseDouble(f[5]);
			a.maxLon = Double.parseDouble(f[6]);
			a.maxLat = Double.parseDouble(f[7]);
			d.admins.add(a);
			if (a.parent >= 0) {
				d.admins.get(a.parent).children.add(a);
			}
		}
		HashMap<Integer, Kind> byCode = new HashMap<Integer, Kind>();
		for (String[] f : rows(new File(dir, "kinds.txt"))) {
			Kind k = new Kind();
			k.idx = d.kinds.size();
			k.code = Integer.parseInt(f[0]);
			k.name = f[1];
			k.depth = (k.code % 10000 == 0) ? 1 : (k.code % 100 == 0) ? 2 : 3;
			Kind parent = byCode.get(k.depth == 3 ? k.code / 100 * 100 : k.code / 10000 * 10000);
			if (k.depth > 1 && parent != null) {
				k.parent = parent.idx;
				parent.children.add(k);
			}
			byCode.put(k.code, k);
			d.kinds.add(k);
		}
		for (String[] f : rows(new File(dir, "brands.txt"))) {
			d.brands.put(Integer.parseInt(f[0]), f[1]);
		}
		for (String[] f : rows(new File(dir, "pois.txt"))) {
			Poi p = new Poi();
			p.idx = d.pois.size();
			p.ubcode = f[0];
			p.name1 = f[1];
			p.name2 = f[2];
			p.kind = Integer.parseInt(f[3]);
			p.brand = Integer.parseInt(f[4]);
			p.lon = Double.parseDouble(f[5]);
			p.lat = Double.parseDouble(f[6]);
			p.address = f[7];
			p.tel = f[8];
			int[] m = toMap(p.lon, p.lat);
			p.x = m[0];
			p.y = m[1];
			Admin town = d.adminAt(p.lon, p.lat, true);
			p.town = town == null ? -1 : town.idx;
			d.pois.add(p);
		}
		for (String[] f : rows(new File(dir, "addresses.txt"))) {
			House h = new House();
			h.town = Integer.parseInt(f[0]);
			h.road = f[1];
			h.number = f[2];
			int[] m = toMap(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
			h.x = m[0];
			h.y = m[1];
			d.houses.add(h);
		}
		for (String[] f : rows(new File(dir, "cameras.txt"))) {
			Camera c = new Camera();
			c.roadId = Integer.parseInt(f[0]);
			int[] m = toMap(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
			c.x = m[0];
			c.y = m[1];
			c.type = Integer.parseInt(f[3]);
			c.limit = Integer.parseInt(f[4]);
			d.cameras.add(c);
		}
		for (String[] f : rows(new File(dir, "bopomofo.txt"))) {
			d.zhuyin.put(f[0].charAt(0), f[1]);
		}
		return d;
	}

	/** The map version written in MAP/VERSION of a map folder, "" when there is none. */
	static String readVersion(String mapDir) {
		try {
			ArrayList<String[]> r = rows(new File(mapDir, "VERSION"));
			return r.isEmpty() ? "" : r.get(0)[0].trim();
		} catch (IOException e) {
			return "";
		}
	}

	static ArrayList<String[]> rows(File file) throws IOException {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		} finally {
			r.close();
		}
		return rows;
	}

	// ---- projection: TWD97 TM2 (GRS80, central meridian 121E, scale 0.9999, false easting 250000 m)

	static final double A = 6378137.0, F = 1 / 298.257222101, K0 = 0.9999, LON0 = Math.toRadians(121), FE = 250000;
	static final double E2 = F * (2 - F), EP2 = E2 / (1 - E2);

	static int[] toMap(double lon, double lat) {
		double phi = Math.toRadians(lat);
		double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan, c = EP2 * cos * cos, a = (Math.toRadians(lon) - LON0) * cos;
		double e4 = E2 * E2, e6 = e4 * E2;
		double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
		double x = FE + K0 * n * (a + (1 - t + c) * a * a * a / 6 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = K0 * (m + n * tan * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		return new int[] { (int) Math.round(x), (int) Math.round(y) };
	}

	/** {longitude, latitude} of a map point. */
	static double[] toWgs84(double x, double y) {
		double e4 = E2 * E2, e6 = e4 * E2;
		double mu = (y / K0) / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double p1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(p1), cos = Math.cos(p1), tan = Math.tan(p1);
		double c1 = EP2 * cos * cos, t1 = tan * tan, n1 = A / Math.sqrt(1 - E2 * sin * sin);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5), d = (x - FE) / (n1 * K0);
		double lat = p1 - (n1 * tan / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = LON0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new double[] { Math.toDegrees(lon), Math.toDegrees(lat) };
	}

	/** Great-circle distance in metres. */
	static double haversine(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Compass bearing (0 north, clockwise) from one map point to another. */
	static double bearing(double x1, double y1, double x2, double y2) {
		double b = Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));
		return b < 0 ? b + 360 : b;
	}

	// ---- geometry

	/** The town (or, if townLevel is false, the city) whose box holds the point; null outside. */
	Admin adminAt(double lon, double lat, boolean townLevel) {
		Admin found = null;
		for (Admin a : admins) {
			if ((a.parent >= 0) == townLevel && lon >= a.minLon && lon < a.maxLon && lat >= a.minLat && lat < a.maxLat) {
				found = a;
			}
		}
		return found;
	}

	Snap snap(Link l, double x, double y) {
		double dx = l.b.x - l.a.x, dy = l.b.y - l.a.y;
		double t = l.len == 0 ? 0 : ((x - l.a.x) * dx + (y - l.a.y) * dy) / (l.len * l.len);
		t = Math.max(0, Math.min(1, t));
		Snap s = new Snap();
		s.link = l;
		s.x = (int) Math.round(l.a.x + t * dx);
		s.y = (int) Math.round(l.a.y + t * dy);
		s.along = t * l.len;
		s.dist = Math.hypot(x - s.x, y - s.y);
		return s;
	}

	/** The nearest point on any link within maxDist metres (on a link with that road id if roadId != 0). */
	Snap nearest(double x, double y, double maxDist, int roadId) {
		Snap best = null;
		for (Link l : links) {
			if (roadId != 0 && l.id != Math.abs(roadId)) {
				continue;
			}
			Snap s = snap(l, x, y);
			if (s.dist <= maxDist && (best == null || s.dist < best.dist)) {
				best = s;
			}
		}
		return best;
	}

	/** Every link within maxDist metres, nearest first. */
	ArrayList<Snap> near(double x, double y, double maxDist) {
		ArrayList<Snap> found = new ArrayList<Snap>();
		for (Link l : links) {
			Snap s = snap(l, x, y);
			if (s.dist <= maxDist) {
				int i = 0;
				while (i < found.size() && found.get(i).dist <= s.dist) {
					i++;
				}
				found.add(i, s);
			}
		}
		return found;
	}

	/** "city town" for a map point, "" outside the data. */
	String adminName(int x, int y) {
		double[] ll = toWgs84(x, y);
		Admin town = adminAt(ll[0], ll[1], true);
		if (town != null) {
			return admins.get(town.parent).name + " " + town.name;
		}
		Admin city = adminAt(ll[0], ll[1], false);
		return city == null ? "" : city.name;
	}

	Kind kindByCode(int code) {
		for (Kind k : kinds) {
			if (k.code == code) {
				return k;
			}
		}
		return null;
	}

	/** The Zhuyin of a name character, null if the table lacks it. */
	String zhuyinOf(char c) {
		return zhuyin.get(c);
	}
}
