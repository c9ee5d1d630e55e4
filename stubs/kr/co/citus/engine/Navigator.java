package kr.co.citus.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.PriorityQueue;

import kr.co.citus.engine.struct.BOUND_BOX;
import kr.co.citus.engine.struct.RG_GUIDE_INFO;

/**
 * Stand-in for the native engine's route planner and guide: route points (start, via, end),
 * per-route options, avoidances, shortest or fastest path over the map set's road graph, and
 * guidance along the chosen route from GPS fixes or a simulated drive. Route parts are the
 * stretches of single roads, numbered from the destination (part 0) back to the start.
 */
final class Navigator {

	static final int SLOT_START = 0, SLOT_VIA = 1, SLOT_END = 2;
	static final int METHOD_SHORTEST = 1, METHOD_NO_FREEWAY = 2, METHOD_FREEWAY_1 = 4, METHOD_FREEWAY_3 = 5;
	static final int VEHICLE_SCOOTER = 2;
	static final double SNAP_DIST = 200, TOO_CLOSE = 30, OFF_ROUTE = 50, ARRIVE = 30;

	static final class Point {
		int x, y, roadId;
		String name = "";
	}

	static final class Option {
		int method, vehicle, type;
	}

	/** One route part: a piece of one link driven in one direction. */
	static final class Part {
		MapData.Link link;
		boolean forward;
		int x1, y1, x2, y2;
		double len, endDist;
		boolean viaAtEnd;
	}

	static final class Route {
		final ArrayList<Part> parts = new ArrayList<Part>();
		double length, seconds;
		int fare;
	}

	final MapData map;
	final Point[] slots = new Point[3];
	final HashMap<Integer, Option> options = new HashMap<Integer, Option>();
	int rpIdx;
	final HashSet<Integer> avoidRoads = new HashSet<Integer>();
	final ArrayList<int[]> avoidNodes = new ArrayList<int[]>();
	final ArrayList<BOUND_BOX> avoidAreas = new ArrayList<BOUND_BOX>();

	final ArrayList<Route> routes = new ArrayList<Route>();
	int routeIdx, sequence;
	Route route;
	double past;
	int guideMode; // 0 none, 1 simulation (a route from a start that is not the car), 2 guidance
	boolean endTouchDown, demoRunning, demoPaused;
	int demoSpeedPercent = 100, offRouteCount, announcedPart = -1;

	Navigator(MapData map) {
		this.map = map;
	}

	// ---- planning

	/** Plans every configured route; returns the error code (0 = success). */
	int plan(int carX, int carY) {
		Point start = slots[SLOT_START];
		if (start == null) {
			start = new Point();
			start.x = carX;
			start.y = carY;
		}
		Point via = slots[SLOT_VIA], end = slots[SLOT_END];
		if (end == null) {
			return 1001;
		}
		if (via == null && dist(start, end) < TOO_CLOSE) {
			return 1003;
		}
		if (via != null && dist(start, via) < TOO_CLOSE) {
			return 1004;
		}
		if (via != null && dist(via, end) < TOO_CLOSE) {
			return 1005;
		}
		MapData.Snap s = snap(start), e = snap(end), v = via == null ? null : snap(via);
		if (s == null) {
			return 1007;
		}
		if (e == null) {
			return 1008;
		}
		if (via != null && v == null) {
			return 1002;
		}
		ArrayList<Route> planned = new ArrayList<Route>();
		int count = 1;
		for (int idx : options.keySet()) {
			count = Math.max(count, idx + 1);
		}
		for (int i = 0; i < count; i++) {
			Option o = options.containsKey(i) ? options.get(i) : new Option();
			Route r = new Route();
			int err = via == null ? leg(r, s, e, o, false) : leg(r, s, v, o, true);
			if (err == 0 && via != null) {
				err = leg(r, v, e, o, false);
				if (err == 1009) {
					err = 1010;
				}
			}
			if (err != 0) {
				return err;
			}
			planned.add(r);
		}
		routes.clear();
		routes.addAll(planned);
		routeIdx = 0;
		setRoute(routes.get(0));
		return 0;
	}

	void setRoute(Route r) {
		route = r;
		past = 0;
		offRouteCount = 0;
		announcedPart = -1;
		endTouchDown = false;
		sequence++;
	}

	void clearRoute() {
		routes.clear();
		route = null;
		past = 0;
		guideMode = 0;
		demoRunning = false;
		demoPaused = false;
	}

	private int leg(Route r, MapData.Snap from, MapData.Snap to, Option o, boolean viaAtEnd) {
		ArrayList<Part> path = shortest(from, to, o, true);
		if (path == null) {
			boolean avoiding = !avoidRoads.isEmpty() || !avoidNodes.isEmpty() || !avoidAreas.isEmpty();
			return avoiding && shortest(from, to, o, false) != null ? 25 : 1009;
		}
		if (viaAtEnd && !path.isEmpty()) {
			path.get(path.size() - 1).viaAtEnd = true;
		}
		for (Part p : path) {
			r.length += p.len;
			p.endDist = r.length;
			r.seconds += p.len / (p.link.speed / 3.6);
			r.fare += p.link.toll;
			r.parts.add(p);
		}
		return 0;
	}

	private MapData.Snap snap(Point p) {
		MapData.Snap s = p.roadId != 0 ? map.nearest(p.x, p.y, SNAP_DIST, p.roadId) : null;
		return s != null ? s : map.nearest(p.x, p.y, SNAP_DIST, 0);
	}

	private boolean usable(MapData.Link l, Option o, boolean withAvoid) {
		if (o.type == 1 && l.toll > 0) {
			return false;
		}
		if (o.method == METHOD_NO_FREEWAY && l.kind == 0 || o.vehicle == VEHICLE_SCOOTER && l.kind <= 2) {
			return false;
		}
		if (!withAvoid) {
			return true;
		}
		if (avoidRoads.contains(l.id)) {
			return false;
		}
		for (int[] n : avoidNodes) {
			if (Math.hypot(l.a.x - n[0], l.a.y - n[1]) < 30 || Math.hypot(l.b.x - n[0], l.b.y - n[1]) < 30) {
				return false;
			}
		}
		for (BOUND_BOX b : avoidAreas) {
			if (crosses(l, b)) {
				return false;
			}
		}
		return true;
	}

	/** Liang-Barsky: does the link cross the box? */
	static boolean crosses(MapData.Link l, BOUND_BOX b) {
		double x0 = l.a.x, y0 = l.a.y, dx = l.b.x - x0, dy = l.b.y - y0, t0 = 0, t1 = 1;
		double[] p = { -dx, dx, -dy, dy }, q = { x0 - b.xmin, b.xmax - x0, y0 - b.ymin, b.ymax - y0 };
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0) {
					return false;
				}
			} else {
				double t = q[i] / p[i];
				if (p[i] < 0) {
					t0 = Math.max(t0, t);
				} else {
					t1 = Math.min(t1, t);
				}
			}
		}
		return t0 <= t1;
	}

	/** With freeway 1 or 3 preferred, the other freeways cost double. */
	private double cost(double len, MapData.Link l, Option o) {
		double c = o.method == METHOD_SHORTEST ? len : len / l.speed;
		int preferred = o.method == METHOD_FREEWAY_1 ? 1 : o.method == METHOD_FREEWAY_3 ? 3 : 0;
		return preferred != 0 && l.kind == 0 && l.roadNo != preferred ? c * 2 : c;
	}

	/**
	 * Dijkstra between two points on links; node -1 is the start point, -2 the end point. The
	 * links the two points lie on are driven even when avoided.
	 */
	private ArrayList<Part> shortest(MapData.Snap from, MapData.Snap to, Option o, boolean withAvoid) {
		if (!usable(from.link, o, false) || !usable(to.link, o, false)) {
			return null;
		}
		HashMap<Integer, Double> best = new HashMap<Integer, Double>();
		HashMap<Integer, Part> via = new HashMap<Integer, Part>();
		HashMap<Integer, Integer> prev = new HashMap<Integer, Integer>();
		PriorityQueue<double[]> queue = new PriorityQueue<double[]>(16, new java.util.Comparator<double[]>() {
			@Override
			public int compare(double[] a, double[] b) {
				return Double.compare(a[1], b[1]);
			}
		});
		best.put(-1, 0.0);
		queue.add(new double[] { -1, 0 });
		while (!queue.isEmpty()) {
			double[] top = queue.poll();
			int node = (int) top[0];
			if (top[1] > best.get(node)) {
				continue;
			}
			if (node == -2) {
				break;
			}
			for (Part p : edges(node, from, to, o, withAvoid)) {
				int next = endNode(p, to);
				double c = top[1] + cost(p.len, p.link, o);
				if (!best.containsKey(next) || c < best.get(next)) {
					best.put(next, c);
					via.put(next, p);
					prev.put(next, node);
					queue.add(new double[] { next, c });
				}
			}
		}
		if (!best.containsKey(-2)) {
			return null;
		}
		ArrayList<Part> path = new ArrayList<Part>();
		for (int n = -2; n != -1; n = prev.get(n)) {
			Part p = via.get(n);
			if (p.len > 0.5) {
				path.add(0, p);
			}
		}
		return path;
	}

	private int endNode(Part p, MapData.Snap to) {
		if (p.x2 == to.x && p.y2 == to.y && p.link == to.link) {
			return -2;
		}
		return (p.forward ? p.link.b : p.link.a).id;
	}

	/** The parts leaving a node (or the start point). */
	private ArrayList<Part> edges(int node, MapData.Snap from, MapData.Snap to, Option o, boolean withAvoid) {
		ArrayList<Part> out = new ArrayList<Part>();
		if (node == -1) {
			MapData.Link l = from.link;
			if (to.link == l) {
				boolean fwd = to.along >= from.along;
				if (fwd || l.oneway == 0) {
					out.add(part(l, fwd, from.x, from.y, to.x, to.y));
				}
			}
			out.add(part(l, true, from.x, from.y, l.b.x, l.b.y));
			if (l.oneway == 0) {
				out.add(part(l, false, from.x, from.y, l.a.x, l.a.y));
			}
			return out;
		}
		for (MapData.Link l : map.links) {
			if (!usable(l, o, withAvoid && l != to.link)) {
				continue;
			}
			boolean fwd = l.a.id == node, back = l.b.id == node && l.oneway == 0;
			if (l == to.link) {
				if (fwd) {
					out.add(part(l, true, l.a.x, l.a.y, to.x, to.y));
				}
				if (back) {
					out.add(part(l, false, l.b.x, l.b.y, to.x, to.y));
				}
			}
			if (fwd) {
				out.add(part(l, true, l.a.x, l.a.y, l.b.x, l.b.y));
			}
			if (back) {
				out.add(part(l, false, l.b.x, l.b.y, l.a.x, l.a.y));
			}
		}
		return out;
	}

	private static Part part(MapData.Link l, boolean forward, int x1, int y1, int x2, int y2) {
		Part p = new Part();
		p.link = l;
		p.forward = forward;
		p.x1 = x1;
		p.y1 = y1;
		p.x2 = x2;
		p.y2 = y2;
		p.len = Math.hypot(x2 - x1, y2 - y1);
		return p;
	}

	private static double dist(Point a, Point b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	// ---- guidance over the current route

	int partNum() {
		return route == null ? 0 : route.parts.size();
	}

	/** The route part for a part index counted from the destination. */
	Part part(int idx) {
		int n = partNum();
		return idx < 0 || idx >= n ? null : route.parts.get(n - 1 - idx);
	}

	int currentPart() {
		int n = partNum();
		for (int i = 0; i < n; i++) {
			if (past < route.parts.get(i).endDist || i == n - 1) {
				return n - 1 - i;
			}
		}
		return -1;
	}

	/** Metres of route after part idx. */
	double lengthAfter(int idx) {
		Part p = part(idx);
		return p == null ? 0 : route.length - p.endDist;
	}

	/** Turn at the end of part idx: 0 straight, 2/12 slight left/right, 3/13 left/right, 5/15 U-turn. */
	int dirCode(int idx) {
		Part p = part(idx), q = part(idx - 1);
		if (p == null || q == null) {
			return 0;
		}
		double d = MapData.bearing(q.x1, q.y1, q.x2, q.y2) - MapData.bearing(p.x1, p.y1, p.x2, p.y2);
		d = ((d % 360) + 540) % 360 - 180;
		double a = Math.abs(d);
		int code = a < 30 ? 0 : a < 60 ? 2 : a < 150 ? 3 : 5;
		return code == 0 ? 0 : d > 0 ? code + 10 : code;
	}

	/** Part idx ends in a manoeuvre: the destination, a via point, a turn or another road. */
	boolean endsInManoeuvre(int idx) {
		Part p = part(idx), q = part(idx - 1);
		return idx == 0 || p.viaAtEnd || !p.link.name.equals(q.link.name) || dirCode(idx) != 0;
	}

	boolean guideInfo(int idx, RG_GUIDE_INFO info) {
		Part p = part(idx);
		if (p == null) {
			return false;
		}
		int target = idx;
		while (!endsInManoeuvre(target)) {
			target--;
		}
		Part t = part(target);
		info.targIdx = target;
		info.targDist = (int) Math.round(t.endDist - past);
		info.snd_dist = info.targDist;
		info.snd_dir_code = dirCode(target);
		info.snd_info_code = target == 0 ? 8 : t.viaAtEnd ? 7 : 0;
		info.targX = t.x2;
		info.targY = t.y2;
		info.nodeX = p.x2;
		info.nodeY = p.y2;
		info.rname = p.link.name;
		info.cname = p.link.name;
		info.cpDirName = "";
		info.kwt_RoadId = p.forward ? p.link.id : -p.link.id;
		info.kwt_rclass = p.link.kind;
		info.kwt_kind = p.link.kind;
		info.iRoadType = p.link.kind;
		info.kwt_RoadSpeed = p.link.speed;
		info.kwt_RoadNo = p.link.roadNo;
		info.link_idx = p.link.idx;
		info.map_idx = 0;
		info.se = p.forward ? 0 : 1;
		info.disItem = (int) Math.round(p.len);
		info.img_idx = 0;
		return true;
	}

	int remainSeconds() {
		if (route == null) {
			return 0;
		}
		double s = 0;
		for (Part p : route.parts) {
			double left = Math.min(p.len, p.endDist - past);
			if (left > 0) {
				s += left / (p.link.speed / 3.6);
			}
		}
		return (int) Math.round(s);
	}

	/** The point past metres along the route, with its heading. */
	double[] pointAt(double at) {
		for (Part p : route.parts) {
			if (at <= p.endDist || p == route.parts.get(route.parts.size() - 1)) {
				double t = p.len == 0 ? 1 : Math.max(0, Math.min(1, 1 - (p.endDist - at) / p.len));
				return new double[] { p.x1 + t * (p.x2 - p.x1), p.y1 + t * (p.y2 - p.y1), MapData.bearing(p.x1, p.y1, p.x2, p.y2) };
			}
		}
		return null;
	}

	/** Matches a position to the route near the current progress; -1 when it is off the route. */
	double matchOnRoute(double x, double y) {
		double bestAt = -1, bestDist = OFF_ROUTE;
		for (Part p : route.parts) {
			double segStart = p.endDist - p.len;
			if (p.endDist >= past - 100) {
				double dx = p.x2 - p.x1, dy = p.y2 - p.y1;
				double t = p.len == 0 ? 0 : Math.max(0, Math.min(1, ((x - p.x1) * dx + (y - p.y1) * dy) / (p.len * p.len)));
				double d = Math.hypot(x - (p.x1 + t * dx), y - (p.y1 + t * dy));
				if (d <= bestDist) {
					bestDist = d;
					bestAt = segStart + t * p.len;
				}
			}
		}
		return bestAt;
	}

	/**
	 * The first speed camera ahead on the route within range metres: {metres to it, type, limit},
	 * null when there is none.
	 */
	int[] cameraAhead(double range) {
		int[] found = null;
		for (MapData.Camera c : map.cameras) {
			for (Part p : route.parts) {
				double dx = p.x2 - p.x1, dy = p.y2 - p.y1;
				double t = p.len == 0 || p.link.id != c.roadId ? -1 : ((c.x - p.x1) * dx + (c.y - p.y1) * dy) / (p.len * p.len);
				double ahead = p.endDist - p.len + t * p.len - past;
				if (t >= 0 && t <= 1 && ahead >= 0 && ahead <= range && (found == null || ahead < found[0])) {
					found = new int[] { (int) Math.round(ahead), c.type, c.limit };
				}
			}
		}
		return found;
	}

	/** Drops the via point once it lies behind; true when that happened now. */
	boolean passVia() {
		if (route == null || slots[SLOT_VIA] == null) {
			return false;
		}
		for (Part p : route.parts) {
			if (p.viaAtEnd && past >= p.endDist - ARRIVE) {
				p.viaAtEnd = false;
				slots[SLOT_VIA] = null;
				return true;
			}
		}
		return false;
	}
}
