package com.tortafen.jni;

/**
 * A WGS84 position in millionths of a degree.
 */
public class Coordinate {
	public int lat;
	public int lon;
}
