/*
 * Holds the date, hour and ad id lists of one hour of the schedule. The queue and free lists are
 * comma-separated ids, handed out in a new random order on each getQueueShuffle or getFreeShuffle
 * call.
 */
package com.tortafen.ads.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The ads of the current hour of today's schedule.
 */
public class QueueData {

	String date;
	String hour;
	String queue;
	String free;
	VideoSchedule videoSchedule;
	VideoScheduleHour videoScheduleHour;

	public void setDate(String date) {
		this.date = date;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setVideoSchedule(VideoSchedule videoSchedule) {
		this.videoSchedule = videoSchedule;
	}

	public void setVideoScheduleHour(VideoScheduleHour videoScheduleHour) {
		this.videoScheduleHour = videoScheduleHour;
	}

	public Iterator<String> getQueueShuffle() {
		return shuffle(queue);
	}

	public Iterator<String> getFreeShuffle() {
		return shuffle(free);
	}

	/**
	 * The ids of the comma-separated list in random order.
	 */
	static Iterator<String> shuffle(String ids) {
		// "a, b,,c" yields a, b and c: parts are trimmed and empty ones dropped, and a null list
		// gives an empty iterator.
		ArrayList<String> list = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					list.add(id.trim());
				}
			}
		}
		// Each call shuffles a fresh list, so two calls can return different orders.
		Collections.shuffle(list);
		return list.iterator();
	}
}
