package com.tortafen.navi;

import android.app.Activity;

import com.tortafen.model.navi.Avoidance;
import com.tortafen.navi.jni.EngineApi;

/**
 * The roads and spots route planning keeps away from. They are stored in the engine service,
 * which gives them to the planner at each route start and re-route.
 */
public class AvoidanceManager {

	public static void addAvoidance(Activity activity, Avoidance avoidance) {
		if (avoidance.GetAvoidanceType() == Avoidance.AVOID_BY_ROAD_ID) {
			EngineApi.avoid_add_road_id(avoidance.GetRoadID());
		} else {
			int gap = avoidance.GetGap();
			EngineApi.avoid_add_area(avoidance.GetX() - gap, avoidance.GetY() - gap, avoidance.GetX() + gap, avoidance.GetY() + gap);
		}
	}

	public static void clearAvoidance() {
		EngineApi.avoid_reset();
	}
}
