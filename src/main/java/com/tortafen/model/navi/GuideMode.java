/*
 * Integer codes for the guidance mode: free navigation, demo and guided.
 */
package com.tortafen.model.navi;

public class GuideMode {
	public final static int FREE_NAVI = 0;
	public final static int DEMO = 1;
	public final static int GUIDE = 2;
}
