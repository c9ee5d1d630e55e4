package com.tortafen.ui.settings;

/**
 * One saved destination (home or office) as SettingsManager stores it. addressOrGpsType -1 means
 * it was never set; region is "city,town".
 */
public class HomeOrOffice {

	public int addressOrGpsType = -1;
	public String addr = "";
	public String region = "";
	public String name = "";
	public int citusX;
	public int citusY;
	public int roadId;

	public HomeOrOffice() {
	}

	/**
	 * True while nothing was set: no type, or a zero map coordinate (the same rule
	 * SyncHomeAndOffice uses for an unset position).
	 */
	public boolean isEmpty() {
		return addressOrGpsType == -1 || citusX == 0 || citusY == 0;
	}
}
