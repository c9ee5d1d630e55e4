package com.tortafen.ads.model;

/**
 * The ads of one hour ("0" to "23"): queue and free are comma-separated ad ids.
 */
public class VideoScheduleHour {

	String hour;
	String queue;
	String free;

	public String getHour() {
		return hour;
	}

	public String getQueue() {
		return queue;
	}

	public String getFree() {
		return free;
	}
}
