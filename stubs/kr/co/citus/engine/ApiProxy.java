package kr.co.citus.engine;

/**
 * Stand-in for the native navigation engine's numbered queries and commands. getInteger: 1 metres
 * driven on the route, 4 speed km/h, 5 metres to the next speed camera, 7 its limit, 17 route
 * length, 18 extra view mode (0 none), 20 guide mode (0 none, 1 simulation, 2 guidance).
 * getFloat: 3 heading. getString: 2 current road name. execute:
 * 13 slower and 14 faster simulation, 15 pause or resume it, 16 stop it.
 */
public class ApiProxy {

	public static int getInteger(int id, int sub) {
		synchronized (citus_api.LOCK) {
			Navigator n = citus_api.sNavi;
			boolean route = n != null && n.route != null;
			switch (id) {
				case 1:
					return route ? (int) Math.round(n.past) : 0;
				case 4:
					return (int) Math.round(citus_api.sCarSpeed);
				case 5:
					return citus_api.camera()[0];
				case 7:
					return citus_api.camera()[2];
				case 17:
					return route ? (int) Math.round(n.route.length) : 0;
				case 20:
					return n == null ? 0 : n.guideMode;
				default:
					return 0;
			}
		}
	}

	public static float getFloat(int id, float value) {
		synchronized (citus_api.LOCK) {
			return id == 3 ? (float) citus_api.sCarHeading : value;
		}
	}

	public static void setFloat(int id, float value) {
	}

	public static String getString(int id, String value) {
		synchronized (citus_api.LOCK) {
			return id == 2 ? citus_api.currentRoadName() : value;
		}
	}

	public static void execute(int id) {
		citus_api.demoCommand(id);
	}
}
