package com.tortafen.navi;

import android.app.Activity;
import android.graphics.Point;

import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.navi.model.VehicleHelper;
import com.tortafen.service.EngineService;

import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;
import kr.co.citus.engine.wrap.WrapInt;

/**
 * The app's navigation calls to the engine: guide state, the targets of guidance and of the
 * simulated drive, and route planning from a TargetManager (its result goes to the planning task).
 */
public class NaviEngine {

	public static final int GUIDE_MODE_NONE = 0;
	public static final int GUIDE_MODE_SIMULATION = 1;
	public static final int GUIDE_MODE_GUIDANCE = 2;

	static final int API_TOTAL_DISTANCE = 17;
	static final int API_EXT_VIEW_MODE = 18;
	static final int API_GUIDE_MODE = 20;

	static final int SLOT_START = 0, SLOT_VIA = 1, SLOT_END = 2;

	private static final TargetManager sNaviTargetManager = new TargetManager();
	private static final TargetManager sSimulateTargetManager = new TargetManager();

	/** The class whose static callbackFunction(int) the engine calls with its events. */
	public static String getEngineCallbackClassName() {
		return EngineService.class.getName();
	}

	/** 0 no route, 1 simulated drive, 2 guidance. */
	public static int getGuideMode() {
		return EngineApi.ApiProxy_getInteger(API_GUIDE_MODE, 0);
	}

	public static boolean isDemoMode() {
		return getGuideMode() == GUIDE_MODE_SIMULATION;
	}

	public static boolean isRouteGuideEnable() {
		return EngineApi.RG_IsAble();
	}

	public static boolean isCitusUIInitOK() {
		return EngineApi.UI_IsInitOK() != 0;
	}

	public static boolean hasStartPos() {
		return EngineApi.SYS_IsStartPos();
	}

	public static boolean guideDemo() {
		return EngineApi.UI_GuideDemo();
	}

	public static void stopRouting() {
		EngineApi.UI_RouteCancel(true);
	}

	/** On arrival: the targets and the stored route are done with. */
	public static void clearWhileTouchDown() {
		getNaviTargetManger().clearAllPosition();
		getSimulatetargetManager().clearAllPosition();
		PathManager.clearPath();
	}

	public static TargetManager getNaviTargetManger() {
		return sNaviTargetManager;
	}

	public static TargetManager getSimulatetargetManager() {
		return sSimulateTargetManager;
	}

	public static int getTotalDistance() {
		return EngineApi.ApiProxy_getInteger(API_TOTAL_DISTANCE, 0);
	}

	public static int getPassDistance() {
		return EngineApi.RG_GetPastDist();
	}

	public static int getExternalViewModeInNavi() {
		return EngineApi.ApiProxy_getInteger(API_EXT_VIEW_MODE, 0);
	}

	public static boolean isDetourRoadIdSameWithCurrentPartRoadId(int roadId) {
		return roadId == PathManager.getCurrentRoadId();
	}

	/** The category record of a result's category, null when it has none. */
	public static NDB_KIND_INFO getKindInfoByNDBresult(NDB_RESULT result) {
		NDB_KIND_INFO info = new NDB_KIND_INFO();
		int kindIdx = EngineApi.Search.NDB_Kind_FindByCode(result.kind_code);
		return EngineApi.Search.NDB_Kind_GetInfo(kindIdx, info) ? info : null;
	}

	/** Plans the first route to the manager's targets; the simulated drive's screens use this. */
	public static void naviTo(Activity activity, TargetManager targetManager, BaseRoutingPlanTask task) {
		naviToByGuideMode(activity, targetManager, false, task);
	}

	/**
	 * Plans the first route to the manager's targets with route 0's options. With gotoMap, a plan
	 * made while already guiding goes straight back to the map.
	 */
	public static void naviToByGuideMode(Activity activity, TargetManager targetManager, boolean gotoMap, BaseRoutingPlanTask task) {
		task.mGotoMapDirectly = gotoMap && getGuideMode() != GUIDE_MODE_NONE;
		setRoutePoints(targetManager);
		setRouteOption(0, new Vehicle(SettingEngine.RouteOption.getVehicleIndex(activity, 0)),
				SettingEngine.RouteOption.getRouteMethod(0), SettingEngine.RouteOption.getAvoidCostRoadValue(0));
		routePlan(task);
	}

	/** Plans again with route routeIdx added under the given options (the earlier routes stay as they were set). */
	public static void doRoutePlanByAddRouting(int routeIdx, Vehicle vehicle, int method, boolean avoidCost, BaseRoutingPlanTask task) {
		setRouteOption(routeIdx, vehicle, method, avoidCost);
		routePlan(task);
	}

	static void setRoutePoints(TargetManager targetManager) {
		EngineApi.SYS_ResetRPPos(SLOT_START, false);
		EngineApi.SYS_ResetRPPos(SLOT_VIA, false);
		EngineApi.SYS_ResetRPPos(SLOT_END, false);
		setRoutePoint(SLOT_START, targetManager.getStartPosition());
		setRoutePoint(SLOT_VIA, targetManager.getMid1Position());
		setRoutePoint(SLOT_END, targetManager.getDestPosition());
	}

	static void setRoutePoint(int slot, TargetPoint point) {
		if (point != null && point.isAvaliable()) {
			EngineApi.SYS_SetRPPos(slot, point.getCitusX(), point.getCitusY(), point.getRoadId(), point.getTargetName(), true);
		}
	}

	static void setRouteOption(int routeIdx, Vehicle vehicle, int method, boolean avoidCost) {
		EngineApi.UI_SetRpIdx(routeIdx);
		EngineApi.UI_SetRoutePlanOption(method, VehicleHelper.getVehicleRoutingValue(vehicle), avoidCost ? 1 : 0, true, false);
	}

	/** Plans; a failed call with no error code of the engine's counts as "cannot make route". */
	static void routePlan(BaseRoutingPlanTask task) {
		WrapInt errorCode = new WrapInt();
		boolean planned = EngineApi.UI_RoutePlan(!hasStartPos(), false, false, 0, errorCode, true);
		RoutingPlanCode code = planned || errorCode.value != RoutingPlanCode.RP_ERROR_SUCCESS
				? new RoutingPlanCode(errorCode) : new RoutingPlanCode(RoutingPlanCode.RP_ERROR_CANNOT_MAKE_ROUTE);
		if (planned && code.isRouteSuccess()) {
			task.onRoutePlanResultSuccess();
		} else {
			task.onRoutePlanResultFail(code);
		}
	}

	public static class Map {

		public static void moveToMapCenter(NDB_RESULT_MIX mix) {
			moveToMapCenter(mix.dbResult.x, mix.dbResult.y, mix.name, mix.dbResult.roadid_and_se, mix.address);
		}

		public static void moveToMapCenter(int x, int y, String name, int roadId) {
			moveToMapCenter(x, y, name, roadId, "");
		}

		public static void moveToMapCenterByWGS84(KwPosition position, String name, int roadId) {
			Point point = CitusApi.convertWgs84LonLatToMap(position);
			moveToMapCenter(point.x, point.y, name, roadId);
		}

		static void moveToMapCenter(int x, int y, String name, int roadId, String address) {
			EngineApi.SYS_SetSearchPos(x, y, roadId, address, name);
			EngineApi.UI_SetMapMoveMode((byte) 2, true, true);
			EngineApi.SYS_PauseMoveCenter();
		}
	}
}
