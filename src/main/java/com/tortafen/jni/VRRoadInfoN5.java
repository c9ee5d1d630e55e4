package com.tortafen.jni;

/**
 * A road the voice search found: its address text and direction angle.
 */
public class VRRoadInfoN5 {
	public String addr;
	public int angle;
}
