package com.tortafen.ads.model;

import java.util.ArrayList;

/**
 * The ads of one day, hour by hour; year, month and day as the server sends them, unpadded.
 */
public class VideoSchedule {

	String year;
	String month;
	String day;
	ArrayList<VideoScheduleHour> hourList;

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public ArrayList<VideoScheduleHour> getHourList() {
		return hourList;
	}
}
