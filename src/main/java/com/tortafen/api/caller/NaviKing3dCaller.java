package com.tortafen.api.caller;

import android.net.Uri;

import com.tortafen.api.exception.ApiException;
import com.tortafen.api.model.CallerData;

/**
 * Reads the caller scheme another app opens this app with, e.g.
 * "naviking3d://navi?lat=25.0478&lon=121.5170&name=Taipei%20Station": navigate to the WGS84 point
 * lat, lon, shown as name.
 */
public class NaviKing3dCaller {

	public static final String SCHEME = "naviking3d";

	/**
	 * Null for data of any other scheme (geo: and shared text are read elsewhere).
	 *
	 * @throws ApiException when the caller scheme lacks a position or has a malformed one
	 */
	public static CallerData parseSchemeUrl(String schemeUrl) throws ApiException {
		Uri uri = Uri.parse(schemeUrl);
		if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		if (uri.isOpaque()) {
			throw new ApiException("no query in " + schemeUrl);
		}
		String lat = uri.getQueryParameter("lat");
		String lon = uri.getQueryParameter("lon");
		if (lat == null || lon == null) {
			throw new ApiException("no lat/lon in " + schemeUrl);
		}
		String name = uri.getQueryParameter("name");
		try {
			return new CallerData(Double.parseDouble(lat), Double.parseDouble(lon), name == null ? "" : name);
		} catch (NumberFormatException e) {
			throw new ApiException("bad lat/lon in " + schemeUrl);
		}
	}
}
