package com.tortafen.jni;

import kr.co.citus.engine.citus_api;

/**
 * The map database's own facts, read straight from a map folder.
 */
public class DBLib {

	/** The version (yyyymmdd) of the map in the MAP folder dir, "" when it holds none. */
	public static String GetMapVersion(String dir) {
		return citus_api.GetMapVersion(dir);
	}
}
