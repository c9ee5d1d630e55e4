package com.tortafen.navi.jni;

import android.graphics.Point;

import com.tortafen.model.KwPosition;

import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.struct.MAP_PICK_INFO;
import kr.co.citus.engine.wrap.WrapInt;
import kr.co.citus.engine.wrap.WrapString;

/**
 * The app's helpers over the engine: coordinate conversion between the engine's map coordinates
 * and WGS84 (the engine library's projection), and grouped calls to the bound engine (EngineApi).
 */
public class CitusApi {

	static final int PICK_RADIUS_PIXELS = 20;

	public static KwPosition PROJ_MaptoWGS84(int x, int y) {
		double[] lonLat = citus_api.PROJ_MaptoWGS84(x, y);
		return new KwPosition(lonLat[1], lonLat[0]);
	}

	public static Point convertWgs84LonLatToMap(double lon, double lat) {
		int[] xy = citus_api.PROJ_WGS84toMap(lon, lat);
		return new Point(xy[0], xy[1]);
	}

	public static Point convertWgs84LonLatToMap(KwPosition position) {
		return convertWgs84LonLatToMap(position.getLon(), position.getLat());
	}

	/** Metres between two WGS84 positions. */
	public static int calcDistanceByWGS84(KwPosition a, KwPosition b) {
		return citus_api.SYS_CalcDistanceWithWGS84(a.getLon(), a.getLat(), b.getLon(), b.getLat());
	}

	/** What lies at a screen point, null when the engine cannot tell. */
	public static MAP_PICK_INFO getPickOnMap(int screenX, int screenY) {
		MAP_PICK_INFO info = new MAP_PICK_INFO();
		return EngineApi.MV_GetPickOnMap(screenX, screenY, PICK_RADIUS_PIXELS, info) ? info : null;
	}

	/** "city town" of a map point. */
	public static String ADMIN_GetName(int x, int y) {
		WrapString name = new WrapString("");
		EngineApi.ADMIN_GetName(x, y, name);
		return name.value;
	}

	/** The zoom factor of the map view. */
	public static long MV_GetZoomInfo() {
		WrapInt offsetX = new WrapInt(), offsetY = new WrapInt(), zoom = new WrapInt();
		EngineApi.MV_GetZoomInfo(offsetX, offsetY, zoom);
		return zoom.value;
	}

	/** Moves the map centre by fractions of the screen from its middle. */
	public static void shiftScreenCenterByPrecentWitdhAndHeight(float x, float y) {
		EngineApi.MV3D_SetScreenCenter(x, y);
	}

	public static class Map {

		public static void addSearchMark(int iconId, int x, int y, boolean isSelected) {
			EngineApi.MV3D_AddSearchMark(iconId, x, y, isSelected);
		}

		public static void clearSearchMark() {
			EngineApi.MV3D_ClearSearchMark();
		}

		public static void zoomAllSearchMark() {
			EngineApi.MV3D_ZoomAllSearchMark();
		}

		/** The icon id of the search mark at a screen point, -1 for none. */
		public static int getSearchResultOnPick(int screenX, int screenY) {
			return EngineApi.MV3D_GetSearchResultOnPick(screenX, screenY);
		}

		public static void addParkingLotMark(int iconId, int x, int y, boolean isSelected) {
			EngineApi.MV3D_AddParkingLotMark(iconId, x, y, isSelected);
		}

		public static void clearParkingLotMark() {
			EngineApi.MV3D_ClearParkingLotMark();
		}

		public static void zoomAllParkingLotMark() {
			EngineApi.MV3D_ZoomAllParkingLotMark();
		}

		/** The order (from 0) in which the parking mark at a screen point was added, -1 for none. */
		public static int getParkingLotResultOnPick(int screenX, int screenY) {
			return EngineApi.MV3D_GetParkingLotResultOnPick(screenX, screenY);
		}

		public static void pauseMoveCenter() {
			EngineApi.SYS_PauseMoveCenter();
		}
	}

	/** The engine's zoom factors where the drive and bird views change over, and the zoom steps after. */
	public static class ZoomFactor {
		public static final int DRIVING_CHANGE_TO_BRID_ZOOM_FACTOR = EngineApi.MV3D_GetZFValueDrive();
		public static final int BRID_CHANGE_TO_DRIVING_ZOOM_FACTOR = EngineApi.MV3D_GetZFValue3D();
		public static final int FINGER_SCALE_DRIVING_CHANGE_TO_BRID_ZOOM_FACTOR = EngineApi.MV3D_GetZFValueDrivePinch();
		public static final int FINGER_SCALE_BRID_CHANGE_TO_DRIVING_ZOOM_FACTOR = EngineApi.MV3D_GetZFValue3DPinch();
		public static final int BRID_MODE_ZOOM_COUNT = EngineApi.MV3D_Get3DZoomCount();
		public static final int DRIVING_MODE_ZOOM_COUNT = EngineApi.MV3D_GetDriveZoomCount();

		public static void SetCameraAngle(int viewMode) {
			EngineApi.MV3D_SetCameraAngle(viewMode);
		}
	}

	public static class MultiLane {

		/** The lanes of the road ahead; empty when there is none to show. */
		public static int[] GetCurrentLaneInfo() {
			int[] lanes = EngineApi.GUIDE_GetCurrentLaneInfo();
			return lanes == null ? new int[0] : lanes;
		}
	}

	public static class NaviSound {

		/** Back to the map's own turn prompts. */
		public static void resetToDefault() {
			EngineApi.SYS_ReloadSNDData("");
		}

		public static void reloadSoundDataPath(String path) {
			EngineApi.SYS_ReloadSNDData(path);
		}
	}

	public static class SpeedCam {
		public static void CAMERA_SetSound(int type, int onOrOff) {
			EngineApi.CAMERA_SetSound(type, onOrOff);
		}
	}

	public static class VehicleApi {
		public static void setVehicleMark(int carType, int styleIndex) {
			EngineApi.MV3D_SetVehicleMark(carType, styleIndex);
		}
	}
}
