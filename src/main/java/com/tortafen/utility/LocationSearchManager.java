package com.tortafen.utility;

import com.tortafen.jni.Coordinate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns what is typed on the coordinate search screen into a WGS84 position (degrees x 10^6):
 * decimal degrees, degrees/minutes/seconds, TWD67 TM2 metres, or a Taipower pole id. Each returns
 * null when the text cannot be read.
 */
public class LocationSearchManager {

	/**
	 * Tab tags of the screen and their positions.
	 */
	public static final Map<String, Integer> uiInfoLocationTabID = new HashMap<String, Integer>();
	static {
		uiInfoLocationTabID.put("tab_wgs84deg", 0);
		uiInfoLocationTabID.put("tab_wgs84deg_min_sec", 1);
		uiInfoLocationTabID.put("tab_twd67", 2);
		uiInfoLocationTabID.put("tab_pole_id", 3);
	}

	public static Coordinate WGS84Deg(String lon, String lat) {
		try {
			return toCoordinate(Double.parseDouble(lon.trim()), Double.parseDouble(lat.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Minutes and seconds must be below 60.
	 */
	public static Coordinate WGS84DegMinSec(String degLon, String minLon, String secLon, String degLat, String minLat,
			String secLat) {
		try {
			double lon = toDegree(degLon, minLon, secLon);
			double lat = toDegree(degLat, minLat, secLat);
			return Double.isNaN(lon) || Double.isNaN(lat) ? null : toCoordinate(lon, lat);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double toDegree(String deg, String min, String sec) {
		double minute = Double.parseDouble(min.trim());
		double second = Double.parseDouble(sec.trim());
		if (minute < 0 || minute >= 60 || second < 0 || second >= 60) {
			return Double.NaN;
		}
		return Double.parseDouble(deg.trim()) + minute / 60 + second / 3600;
	}

	/**
	 * TWD67 TM2 metres (x easting, y northing).
	 */
	public static Coordinate TWD67(String x, String y) {
		try {
			return fromTwd67(Double.parseDouble(x.trim()), Double.parseDouble(y.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A Taipower pole id such as "B8032 GD47": a zone letter (an 80 x 50 km block), two digits each
	 * for east and north in 800 m and 500 m steps, a letter each in 100 m steps (A-H east, A-E
	 * north), a digit each in 10 m steps, and optionally a digit each in 1 m steps. Spaces and
	 * case do not matter.
	 */
	public static Coordinate PoleIDSearch(String poleId) {
		Matcher matcher = POLE_ID.matcher(poleId.replace(" ", "").toUpperCase(Locale.US));
		if (!matcher.matches()) {
			return null;
		}
		int[] origin = POLE_ZONE_ORIGINS.get(matcher.group(1).charAt(0));
		if (origin == null) {
			return null;
		}
		double x = origin[0] + Integer.parseInt(matcher.group(2)) * 800 + (matcher.group(4).charAt(0) - 'A') * 100
				+ Integer.parseInt(matcher.group(6)) * 10;
		double y = origin[1] + Integer.parseInt(matcher.group(3)) * 500 + (matcher.group(5).charAt(0) - 'A') * 100
				+ Integer.parseInt(matcher.group(7)) * 10;
		if (matcher.group(8) != null) {
			x += Integer.parseInt(matcher.group(8));
			y += Integer.parseInt(matcher.group(9));
		}
		return fromTwd67(x, y);
	}

	static final Pattern POLE_ID = Pattern.compile("([A-Z])(\\d{2})(\\d{2})([A-H])([A-E])(\\d)(\\d)(?:(\\d)(\\d))?");

	/**
	 * The TWD67 TM2 south-west corner of each pole zone of Taiwan's main island.
	 */
	static final Map<Character, int[]> POLE_ZONE_ORIGINS = new HashMap<Character, int[]>();
	static {
		Object[][] zones = { { 'A', 170000, 2750000 }, { 'B', 250000, 2750000 }, { 'C', 330000, 2750000 },
				{ 'D', 170000, 2700000 }, { 'E', 250000, 2700000 }, { 'F', 330000, 2700000 },
				{ 'G', 170000, 2650000 }, { 'H', 250000, 2650000 }, { 'J', 90000, 2600000 },
				{ 'K', 170000, 2600000 }, { 'L', 250000, 2600000 }, { 'M', 90000, 2550000 },
				{ 'N', 170000, 2550000 }, { 'O', 250000, 2550000 }, { 'P', 90000, 2500000 },
				{ 'Q', 170000, 2500000 }, { 'R', 250000, 2500000 }, { 'T', 170000, 2450000 },
				{ 'U', 250000, 2450000 }, { 'V', 170000, 2400000 }, { 'W', 250000, 2400000 } };
		for (Object[] zone : zones) {
			POLE_ZONE_ORIGINS.put((Character) zone[0], new int[] { (Integer) zone[1], (Integer) zone[2] });
		}
	}

	/**
	 * TWD67 TM2 to TWD97 TM2 (the surveying authority's plane shift), then TWD97 TM2 to degrees.
	 * TWD97 is taken as WGS84.
	 */
	static Coordinate fromTwd67(double x67, double y67) {
		final double A = 0.00001549, B = 0.000006521;
		double x97 = x67 + 807.8 + A * x67 + B * y67;
		double y97 = y67 - 248.6 + A * y67 + B * x67;
		double[] lonLat = inverseTm2(x97, y97);
		return toCoordinate(lonLat[0], lonLat[1]);
	}

	/**
	 * Transverse Mercator inverse on GRS80: central meridian 121 E, scale 0.9999, false easting
	 * 250000 m. Returns {lon, lat} in degrees.
	 */
	static double[] inverseTm2(double x, double y) {
		final double a = 6378137.0, f = 1 / 298.257222101, k0 = 0.9999, falseEasting = 250000, lon0 = 121;
		double e2 = f * (2 - f);
		double ep2 = e2 / (1 - e2);
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));

		double mu = y / k0 / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

		double sin1 = Math.sin(phi1), cos1 = Math.cos(phi1), tan1 = Math.tan(phi1);
		double c1 = ep2 * cos1 * cos1;
		double t1 = tan1 * tan1;
		double n1 = a / Math.sqrt(1 - e2 * sin1 * sin1);
		double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin1 * sin1, 1.5);
		double d = (x - falseEasting) / (n1 * k0);

		double lat = phi1 - (n1 * tan1 / r1) * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos1;
		return new double[] { lon0 + Math.toDegrees(lon), Math.toDegrees(lat) };
	}

	static Coordinate toCoordinate(double lon, double lat) {
		Coordinate coordinate = new Coordinate();
		coordinate.lon = (int) Math.round(lon * 1000000);
		coordinate.lat = (int) Math.round(lat * 1000000);
		return coordinate;
	}
}
