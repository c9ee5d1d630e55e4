/*
 * Most calls read and write static fields under LOCK, which is the class object itself.
 * setEnginePath must come before UI_InitializeAll, which resets the view and marks, loads the map
 * from that folder and starts the car at the centre of the nodes' bounding box; if loading fails
 * it returns -1 and leaves sMap null. Setting calls only store integers under string keys, and
 * each getter has its own default. Each simulated-drive timer step, and each GPS fix that matches
 * the route, advances the distance driven and calls afterMove, which raises events 9, 7 and 8. GPS
 * fixes are ignored while the drive runs, and three off-route fixes in a row plan again from the
 * car.
 */
package kr.co.citus.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kr.co.citus.engine.struct.BOUND_BOX;
import kr.co.citus.engine.struct.ICON_INFO;
import kr.co.citus.engine.struct.IPOINT;
import kr.co.citus.engine.struct.MAP_MATCH_RESULT_INFO;
import kr.co.citus.engine.struct.MAP_PICK_INFO;
import kr.co.citus.engine.struct.MM_IPC_CAND_INFO;
import kr.co.citus.engine.struct.NDB_ADMIN_INFO;
import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_POI_BODY_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;
import kr.co.citus.engine.struct.POI_INFO;
import kr.co.citus.engine.struct.RG_GUIDE_INFO;
import kr.co.citus.engine.struct.RG_REMAIN_INFO;
import kr.co.citus.engine.struct.SIGNPOST_GUIDEINFO;
import kr.co.citus.engine.struct.TMC_ROUTE_INFO;
import kr.co.citus.engine.wrap.WrapInt;
import kr.co.citus.engine.wrap.WrapString;

/**
 * Stand-in for the native navigation engine (a renderer and a whole engine in the product, not
 * rebuilt here). It draws nothing on the surface it is given. What it answers comes from its
 * input: the plain-text map set in the map folder given by setEnginePath (MapData), the searches
 * over it (NdbSearch), the map view state kept here, route planning and guidance over its road
 * graph (Navigator), GPS fixes and a simulated drive stepped by UI_OnTimer. Every call holds one
 * lock, so the timer, the app's threads and the binder may call at once. Engine events go to the
 * static callbackFunction(int) of the class named by SetCallbackClass.
 */
public class citus_api {

	public static final List<Integer> mAvoid_Road_Id = Collections.synchronizedList(new ArrayList<Integer>());
	public static final List<IPOINT> mAvoid_Position = Collections.synchronizedList(new ArrayList<IPOINT>());
	public static final List<BOUND_BOX> mAvoid_Area = Collections.synchronizedList(new ArrayList<BOUND_BOX>());

	static final Object LOCK = citus_api.class;
	static final int TIMER_INTERVAL_MS = 1000;
	/** Metres per pixel of the zoom levels, level 0 the closest. */
	static final double[] LEVEL_MPP = { 0.5, 1, 2, 4, 8, 16, 32, 64, 128, 256 };

	static String sDbPath = "", sCallbackClass;
	static citus_listener sListener;
	static MapData sMap;
	static NdbSearch sSearch;
	static Navigator sNavi;
	static final HashMap<String, Integer> sSettings = new HashMap<String, Integer>();

	// map view
	static int sScreenW = 800, sScreenH = 480, sLevel = 3, sMoveMode;
	static double sMpp = LEVEL_MPP[3], sCentreX, sCentreY, sOffX = 0.5, sOffY = 0.5;
	static int sMouseX, sMouseY;
	static final ArrayList<int[]> sSearchMarks = new ArrayList<int[]>(), sParkingMarks = new ArrayList<int[]>();

	// position
	static double sCarX, sCarY, sCarHeading, sCarSpeed;
	static MapData.Snap sMatched;
	static int sSearchX, sSearchY, sSearchRoadId, sSearchCarX, sSearchCarY;
	static String sSearchName = "", sSearchAddress = "";
	static boolean sHasSearchPos, sHasSearchCar;

	// ---- start

	public static void setEnginePath(String dbPath, String savePath) {
		synchronized (LOCK) {
			sDbPath = dbPath;
		}
	}

	/** Reads the map set and starts from a plain view; 0 when it is there, -1 when not. */
	public static int UI_InitializeAll(Context context, citus_listener listener, int width, int height) {
		synchronized (LOCK) {
			sListener = listener;
			sSettings.clear();
			sSearchMarks.clear();
			sParkingMarks.clear();
			sMoveMode = 0;
			setLevel(3);
			sOffX = 0.5;
			sOffY = 0.5;
			sHasSearchPos = false;
			sHasSearchCar = false;
			sGpsLog = null;
			setScreen(width, height);
			try {
				sMap = MapData.load(sDbPath);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				sMap = null;
				return -1;
			}
			sSearch = new NdbSearch(sMap);
			sNavi = new Navigator(sMap);
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
			for (MapData.Node n : sMap.nodes.values()) {
				minX = Math.min(minX, n.x);
				minY = Math.min(minY, n.y);
				maxX = Math.max(maxX, n.x);
				maxY = Math.max(maxY, n.y);
			}
			sCarX = (minX + maxX) / 2;
			sCarY = (minY + maxY) / 2;
			sCentreX = sCarX;
			sCentreY = sCarY;
			matchCar();
			return 0;
		}
	}

	public static int UI_IsInitOK() {
		synchronized (LOCK) {
			return sMap != null ? 1 : 0;
		}
	}

	public static void SetCallbackClass(String className) {
		sCallbackClass = className;
	}

	/** Sends an engine event (1 route deleted ... 9 via point reached) to the callback class. */
	static void callback(int code) {
		if (sCallbackClass == null) {
			return;
		}
		try {
			Class.forName(sCallbackClass).getMethod("callbackFunction", int.class).invoke(null, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String SYS_GetEngineVersion() {
		return "1.0 (stand-in)";
	}

	public static String SYS_GetEngineDate() {
		synchronized (LOCK) {
			return sMap == null ? "" : sMap.version;
		}
	}

	/** The map version of a map folder's MAP directory ("" when it holds none). */
	public static String GetMapVersion(String mapDir) {
		return MapData.readVersion(mapDir);
	}

	public static int SYS_GetMainTimerInterval() {
		return TIMER_INTERVAL_MS;
	}

	/** One engine timer step: the simulated drive moves on, guidance follows. */
	public static void UI_OnTimer() {
		synchronized (LOCK) {
			Navigator n = sNavi;
			if (n == null || n.route == null || !n.demoRunning || n.demoPaused) {
				return;
			}
			Navigator.Part cur = n.part(n.currentPart());
			double speed = (cur == null ? 40 : cur.link.speed) / 3.6 * n.demoSpeedPercent / 100;
			n.past = Math.min(n.route.length, n.past + speed * TIMER_INTERVAL_MS / 1000);
			double[] here = n.pointAt(n.past);
			sCarX = here[0];
			sCarY = here[1];
			sCarHeading = here[2];
			sCarSpeed = speed * 3.6;
			matchCar();
			followCar();
			afterMove();
		}
	}

	// ---- settings kept as set

	static void set(String key, int value) {
		synchronized (LOCK) {
			sSettings.put(key, value);
		}
	}

	static int get(String key, int def) {
		synchronized (LOCK) {
			Integer v = sSettings.get(key);
			return v == null ? def : v;
		}
	}

	public static void SYS_SetResolution(int i) { set("resolution", i); }
	public static void MV3D_SetPixelPerCentimeter(float value) { set("ppcm", Math.round(value)); }
	public static void SYS_SetAutoZoom(int i) { set("autoZoom", i); }
	public static int SYS_GetMapColorMode() { return get("mapColor", 0); }
	public static void SYS_SetMapColorMode(int v) { set("mapColor", v); }
	public static int SYS_GetArriveInfoType() { return get("arriveInfo", 0); }
	public static void SYS_SetArriveInfoTpe(int v) { set("arriveInfo", v); }
	public static boolean SYS_GetShowMiddleStationFirst() { return get("midFirst", 0) != 0; }
	public static void SYS_SetShowMiddleStationFirst(boolean v) { set("midFirst", v ? 1 : 0); }
	public static void SYS_SetExtInfo(int index, int type, int draw) { set("ext" + index + "_" + type, draw); }
	public static void SYS_SetExtInfoV2(int index, int type, boolean b) { set("ext" + index + "_" + type, b ? 1 : 0); }
	public static boolean SYS_GetExtInfo(int index, int type) { return get("ext" + index + "_" + type, 0) != 0; }
	public static int SYS_GetExtInfo2(int index, int type) { return get("ext" + index + "_" + type, 0); }
	public static int SYS_SetExtMode(int mode) { set("extMode", mode); return mode; }
	public static int SYS_GetShowRoadLimitRuleRingType() { return get("limitRing", 0); }
	public static void SYS_SetShowRoadLimitRuleRingType(int v) { set("limitRing", v); }
	public static boolean SYS_GetRemindWarningWithCamera() { return get("camWarn", 0) != 0; }
	public static void SYS_SetRemindWarningWithCamera(boolean v) { set("camWarn", v ? 1 : 0); }
	public static boolean SYS_GetUsingRoadSign() { return get("roadSign", 1) != 0; }
	public static void SYS_SetUsingRoadSign(boolean v) { set("roadSign", v ? 1 : 0); }
	public static boolean SYS_IsShowLaneInfo() { return get("lane", 1) != 0; }
	public static void SYS_SetShowLaneInfo(boolean v) { set("lane", v ? 1 : 0); }
	public static boolean SYS_IsHighwaySplit() { return get("highway", 0) != 0; }
	public static void SYS_SetHighwayMode(boolean v) { set("highway", v ? 1 : 0); }
	public static boolean SYS_IsUseVoiceGuide() { return get("voice", 1) != 0; }
	public static void SYS_SetUseVoiceGuide(boolean v) { set("voice", v ? 1 : 0); }
	public static int SYS_GetVoiceLanguageType() { return get("voiceLang", 0); }
	public static void SYS_SetVoiceLanguageType(int v) { set("voiceLang", v); }
	public static int SYS_GetGuideLine() { return get("guideLine", 0); }
	public static void SYS_SetDrawGuideLine(int v) { set("guideLine", v); }
	public static void SYS_PauseAutoLevel(int v) { set("pauseAutoLevel", v); }
	public static boolean MV3D_IsShowBuilding() { return get("building", 1) != 0; }
	public static void MV3D_ShowBuilding(boolean v) { set("building", v ? 1 : 0); }
	public static boolean MV3D_IsShowLandmark() { return get("landmark", 1) != 0; }
	public static void MV3D_ShowLandmark(boolean v) { set("landmark", v ? 1 : 0); }
	public static boolean MV3D_IsShowPoiCategory(int c) { return get("poiCat" + c, 1) != 0; }
	public static void MV3D_ShowPoiCategory(int c, boolean v) { set("poiCat" + c, v ? 1 : 0); }
	public static int MV3D_GetVehicleMark(int pos) { return get("vehicleMark" + pos, 0); }
	public static void MV3D_SetVehicleMark(int pos, int style) { set("vehicleMark" + pos, style); }
	public static void MV3D_SetDisplayCarMode(boolean v) { set("displayCar", v ? 1 : 0); }
	public static void MV3D_SetCameraAngle(int v) { set("cameraAngle", v); }
	public static void MV_SetCameraNormal() { set("cameraAngle", 0); }
	public static void MV3D_SetPanning(boolean v) { set("panning", v ? 1 : 0); }
	public static void MV3D_SetTrans(double v) { set("trans", (int) Math.round(v * 100)); }
	public static void MV3D_WaitRendering(boolean v) { set("waitRendering", v ? 1 : 0); }
	public static int CAMERA_IsSound(int type) { return get("camSound" + type, 1); }
	public static void CAMERA_SetSound(int type, int on) { set("camSound" + type, on); }
	public static int SND_TTS_GetVolumn() { return get("ttsVolume", 10); }
	public static void SND_TTS_SetVolumn(int v) { set("ttsVolume", v); }
	public static int SND_TTS_IsError(int code) { return 0; }
	public static boolean MM_IsPlayReRoutingVoice() { return get("rerouteVoice", 1) != 0; }
	public static void MM_SetPlayReRoutingVoice(boolean v) { set("rerouteVoice", v ? 1 : 0); }

	static String sSoundPath = "", sGpsLog;

	public static void SYS_ReloadSNDData(String path) {
		sSoundPath = path == null ? "" : path;
	}

	public static void SND_SetCapkey(String capkey) {
	}

	/** No speech synthesis here: no samples. */
	public static byte[] SND_GetTTSBuffer(String text) {
		return new byte[0];
	}

	/** Logs each GPS fix from now on as an NMEA RMC sentence in a file of the folder path. */
	public static void GPS_LogStart(String path) {
		sGpsLog = path;
	}

	/** Appends the fix to the day's log, GPS_yyyyMMdd.nmea, when logging is on. */
	static void logFix(double speed, double bearing, double lon, double lat) {
		if (sGpsLog == null) {
			return;
		}
		Calendar now = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		String body = String.format(java.util.Locale.US, "GPRMC,%1$tH%1$tM%1$tS.00,A,%2$02d%3$07.4f,%4$s,%5$03d%6$07.4f,%7$s,%8$.1f,%9$.1f,%1$td%1$tm%1$ty,,,A",
				now, (int) Math.abs(lat), (Math.abs(lat) % 1) * 60, lat < 0 ? "S" : "N", (int) Math.abs(lon), (Math.abs(lon) % 1) * 60,
				lon < 0 ? "W" : "E", speed * 3600 / 1852, bearing);
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum ^= body.charAt(i);
		}
		File file = new File(sGpsLog, String.format(java.util.Locale.US, "GPS_%1$tY%1$tm%1$td.nmea", now));
		try {
			java.io.FileWriter out = new java.io.FileWriter(file, true);
			try {
				out.write(String.format("$%s*%02X\r\n", body, sum));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void GPS_LogEnd() {
		sGpsLog = null;
	}

	// ---- map view (nothing is drawn)

	static void setScreen(int w, int h) {
		if (w > 0 && h > 0) {
			sScreenW = w;
			sScreenH = h;
		}
	}

	public static void MV3D_OnSurfaceCreated(Surface surface) {
	}

	public static void MV3D_OnSurfaceChanged(Surface surface, int width, int height) {
		synchronized (LOCK) {
			setScreen(width, height);
		}
	}

	public static void MV3D_OnSurfaceDestroyed(Surface surface) {
	}

	public static void MVS_SetScreenSize(int w, int h) {
		synchronized (LOCK) {
			setScreen(w, h);
		}
	}

	public static void MVR_SetScreenSize(int w, int h) {
		MVS_SetScreenSize(w, h);
	}

	public static void UI_Invalidate(int mode) {
	}

	public static void UI_MapBackup() {
	}

	static void setLevel(int level) {
		sLevel = Math.max(0, Math.min(LEVEL_MPP.length - 1, level));
		sMpp = LEVEL_MPP[sLevel];
	}

	static void setMpp(double mpp) {
		sMpp = Math.max(LEVEL_MPP[0], Math.min(LEVEL_MPP[LEVEL_MPP.length - 1], mpp));
		int best = 0;
		for (int i = 0; i < LEVEL_MPP.length; i++) {
			if (Math.abs(Math.log(LEVEL_MPP[i] / sMpp)) < Math.abs(Math.log(LEVEL_MPP[best] / sMpp))) {
				best = i;
			}
		}
		sLevel = best;
	}

	public static void UI_ZoomIn() {
		synchronized (LOCK) {
			setLevel(sLevel - 1);
		}
	}

	public static void UI_ZoomOut() {
		synchronized (LOCK) {
			setLevel(sLevel + 1);
		}
	}

	public static boolean MV3D_IsCanZoomIn() {
		synchronized (LOCK) {
			return sMpp > LEVEL_MPP[0];
		}
	}

	public static boolean MV3D_IsCanZoomOut() {
		synchronized (LOCK) {
			return sMpp < LEVEL_MPP[LEVEL_MPP.length - 1];
		}
	}

	/** A pinch: the map grows by touchZoom. */
	public static void MV_OnScale(float touchZoom, float ppi) {
		synchronized (LOCK) {
			if (touchZoom > 0) {
				setMpp(sMpp / touchZoom);
			}
		}
	}

	public static void MVS_SetZoom(int zoomLevel, int driveLevel) {
		synchronized (LOCK) {
			setLevel(zoomLevel);
		}
	}

	public static void MVR_SetZoom(int zoomLevel, int driveLevel) {
		MVS_SetZoom(zoomLevel, driveLevel);
	}

	/** The zoom factor: metres shown across 1000 pixels. */
	public static void MV3D_SetZf(int zf) {
		synchronized (LOCK) {
			setMpp(zf / 1000.0);
		}
	}

	public static int MV3D_GetZf() {
		synchronized (LOCK) {
			return (int) Math.round(sMpp * 1000);
		}
	}

	/** Zoom factors where the drive view turns into the bird view (zooming out) and back (zooming in). */
	public static int MV3D_GetZFValue3D() { return 2000; }
	public static int MV3D_GetZFValueDrive() { return 4000; }
	public static int MV3D_GetZFValue3DPinch() { return 4000; }
	public static int MV3D_GetZFValueDrivePinch() { return 8000; }
	/** Zoom steps (in when positive) that follow a switch into the bird or drive view. */
	public static int MV3D_Get3DZoomCount() { return 1; }
	public static int MV3D_GetDriveZoomCount() { return -1; }

	public static void MV_GetZoomInfo(WrapInt offsetX, WrapInt offsetY, WrapInt zoomLevel) {
		synchronized (LOCK) {
			offsetX.value = (int) Math.round(sScreenW * (sOffX - 0.5));
			offsetY.value = (int) Math.round(sScreenH * (sOffY - 0.5));
			zoomLevel.value = MV3D_GetZf();
		}
	}

	public static double MV_Scr2MapWidth(int pixels) {
		synchronized (LOCK) {
			return pixels * sMpp;
		}
	}

	/** The fixed size of the extra view (crossing pictures), which this engine never fills. */
	public static void MV_GetExtViewSize(WrapInt width, WrapInt height) {
		width.value = 320;
		height.value = 240;
	}

	/** Moves the map centre from the screen centre by fractions of half the screen (y upwards). */
	public static void MV3D_SetScreenCenter(float x, float y) {
		synchronized (LOCK) {
			sOffX = 0.5 + x / 2;
			sOffY = 0.5 - y / 2;
		}
	}

	public static void MV3D_SetStandardView() { set("view", 0); }
	public static void MV3D_SetStandardViewForZoom() { set("view", 0); }
	public static void MV3D_SetMixView() { set("view", 1); }
	public static void MV3D_SetMixViewForZoom() { set("view", 1); }
	public static void MV3D_SetDriveView() { set("view", 2); }
	public static void MV3D_SetDriveViewForZoom() { set("view", 2); }
	public static void MV3D_SetNorthup() { set("headingUp", 0); }
	public static void MV3D_SetHeadingup() { set("headingUp", 1); }

	public static void MV3D_BeginRotate(int x, int y) {
		sMouseX = x;
		sMouseY = y;
	}

	public static void MV3D_EndRotate() {
	}

	public static void UI_OnRotate(int angle, int value) {
	}

	public static void UI_OnRotateDouble(int angle, double value) {
		UI_OnRotate(angle, (int) Math.round(value));
	}

	/** Touch events: 1 down, 2 move (the map follows the finger), anything else up. */
	public static void UI_OnTouch(int action, int x, int y, int count) {
		if (action == 1) {
			MV3D_OnMouseDown(x, y);
		} else if (action == 2) {
			MV3D_OnMouseMove(x, y);
		}
	}

	public static void MV3D_OnMouseDown(int x, int y) {
		synchronized (LOCK) {
			sMouseX = x;
			sMouseY = y;
		}
	}

	public static void MV3D_OnMouseMove(int x, int y) {
		synchronized (LOCK) {
			sCentreX -= (x - sMouseX) * sMpp;
			sCentreY += (y - sMouseY) * sMpp;
			sMouseX = x;
			sMouseY = y;
			sMoveMode = 1;
		}
	}

	/** 0 follows the car, 1 stays where it was moved, 2 shows the search position. */
	public static void UI_SetMapMoveMode(byte mode, boolean crossMode, boolean isAR) {
		synchronized (LOCK) {
			sMoveMode = mode;
			if (mode == 2 && sHasSearchPos) {
				sCentreX = sSearchX;
				sCentreY = sSearchY;
			}
			followCar();
		}
	}

	public static void SYS_PauseMoveCenter() {
		synchronized (LOCK) {
			if (sMoveMode == 0) {
				sMoveMode = 1;
			}
		}
	}

	public static boolean UI_GoCurrent() {
		synchronized (LOCK) {
			sMoveMode = 0;
			followCar();
			return true;
		}
	}

	public static boolean SYS_IsCarToCenter() {
		synchronized (LOCK) {
			return sMoveMode == 0;
		}
	}

	static void followCar() {
		if (sMoveMode == 0) {
			sCentreX = sCarX;
			sCentreY = sCarY;
		}
	}

	static double mapX(int sx) {
		return sCentreX + (sx - sScreenW * sOffX) * sMpp;
	}

	static double mapY(int sy) {
		return sCentreY - (sy - sScreenH * sOffY) * sMpp;
	}

	static void fit(int minX, int minY, int maxX, int maxY) {
		sMoveMode = 1;
		sCentreX = (minX + maxX) / 2.0;
		sCentreY = (minY + maxY) / 2.0;
		setMpp(Math.max((maxX - minX) / (sScreenW * 0.8), (maxY - minY) / (sScreenH * 0.8)));
	}

	static void fitMarks(ArrayList<int[]> marks) {
		if (marks.isEmpty()) {
			return;
		}
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int[] m : marks) {
			minX = Math.min(minX, m[1]);
			maxX = Math.max(maxX, m[1]);
			minY = Math.min(minY, m[2]);
			maxY = Math.max(maxY, m[2]);
		}
		fit(minX, minY, maxX, maxY);
	}

	/** The place in the list of the mark nearest a screen point within 30 pixels, -1 for none. */
	static int markAt(ArrayList<int[]> marks, int sx, int sy) {
		double x = mapX(sx), y = mapY(sy), best = 30 * sMpp;
		int found = -1;
		for (int i = 0; i < marks.size(); i++) {
			double d = Math.hypot(marks.get(i)[1] - x, marks.get(i)[2] - y);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}

	public static void MV3D_AddSearchMark(int iconId, int x, int y, boolean selected) {
		synchronized (LOCK) {
			sSearchMarks.add(new int[] { iconId, x, y, selected ? 1 : 0 });
		}
	}

	public static void MV3D_ClearSearchMark() {
		synchronized (LOCK) {
			sSearchMarks.clear();
		}
	}

	public static void MV3D_ZoomAllSearchMark() {
		synchronized (LOCK) {
			fitMarks(sSearchMarks);
		}
	}

	/** The icon id of the search mark at a screen point, -1 for none. */
	public static int MV3D_GetSearchResultOnPick(int x, int y) {
		synchronized (LOCK) {
			int i = markAt(sSearchMarks, x, y);
			return i < 0 ? -1 : sSearchMarks.get(i)[0];
		}
	}

	public static void MV3D_AddParkingLotMark(int iconId, int x, int y, boolean selected) {
		synchronized (LOCK) {
			sParkingMarks.add(new int[] { iconId, x, y, selected ? 1 : 0 });
		}
	}

	public static void MV3D_ClearParkingLotMark() {
		synchronized (LOCK) {
			sParkingMarks.clear();
		}
	}

	public static void MV3D_ZoomAllParkingLotMark() {
		synchronized (LOCK) {
			fitMarks(sParkingMarks);
		}
	}

	/** The order (from 0) in which the parking mark at a screen point was added, -1 for none (its icon id is its stall count). */
	public static int MV3D_GetParkingLotResultOnPick(int x, int y) {
		synchronized (LOCK) {
			return markAt(sParkingMarks, x, y);
		}
	}

	/** What lies at a screen point: a place within radius pixels, else a road, else the spot itself. */
	public static boolean MV_GetPickOnMap(int sx, int sy, int radius, MAP_PICK_INFO info) {
		synchronized (LOCK) {
			if (sMap == null) {
				return false;
			}
			double x = mapX(sx), y = mapY(sy), r = Math.max(1, radius) * sMpp;
			info.init();
			info.map_x = (int) Math.round(x);
			info.map_y = (int) Math.round(y);
			info.info_type = 2;
			info.poi_idx = -1;
			info.link_idx = -1;
			info.name = sMap.adminName(info.map_x, info.map_y);
			MapData.Poi poi = null;
			for (MapData.Poi p : sMap.pois) {
				if (Math.hypot(p.x - x, p.y - y) <= r && (poi == null || Math.hypot(p.x - x, p.y - y) < Math.hypot(poi.x - x, poi.y - y))) {
					poi = p;
				}
			}
			MapData.Snap road = sMap.nearest(x, y, r, 0);
			if (poi != null) {
				info.info_type = 0;
				info.poi_idx = poi.idx;
				info.name = poi.name1 + poi.name2;
				info.map_x = poi.x;
				info.map_y = poi.y;
			} else if (road != null) {
				info.info_type = 1;
				info.link_idx = road.link.idx;
				info.name = road.link.name;
				info.map_x = road.x;
				info.map_y = road.y;
			}
			double[] ll = MapData.toWgs84(info.map_x, info.map_y);
			info.lon = ll[0];
			info.lat = ll[1];
			return true;
		}
	}

	/** No crossing, entry or underpass pictures in this map set. */
	public static byte[] getJunctionViewBitmap(WrapInt nodeType, WrapInt viewId, WrapString csd) { return null; }
	public static byte[] getEntryBitmap() { return null; }
	public static Bitmap getEntryBitmap2(Bitmap bitmap) { return null; }
	public static int GUIDE_Underpass_IsOkay() { return 0; }
	public static byte[] GUIDE_Underpass_GetNextImage(int width, WrapInt body, WrapInt w, WrapInt h) { return null; }
	public static int GUIDE_GetEntryRemainDist() { return 0; }
	public static int UI_GetJunctionViewDistance() { return 300; }
	public static int UI_GetJunctionDrawDistance() { return 300; }

	/** An icon PNG from MAP/IMAGE/&lt;key&gt;.png, null when there is none. */
	public static byte[] GetIconBits(String key, ICON_INFO info) {
		File f = new File(sDbPath, "MAP/IMAGE/" + key + ".png");
		if (!f.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) f.length()];
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, o);
		info.width = o.outWidth;
		info.height = o.outHeight;
		return data;
	}

	// ---- position

	/** A position fix: projected, matched to a road and, while guiding, to the route. */
	public static void GPS_Android_SetInfo(int fromGps, int active, double speed, double bearing, double lon, double lat, double accuracy, double altitude) {
		synchronized (LOCK) {
			if (sNavi != null && sNavi.demoRunning) {
				return;
			}
			logFix(speed, bearing, lon, lat);
			int[] p = MapData.toMap(lon, lat);
			sCarX = p[0];
			sCarY = p[1];
			sCarSpeed = speed * 3.6;
			sCarHeading = bearing;
			matchCar();
			followCar();
			if (sNavi != null && sNavi.route != null && sNavi.guideMode == 2) {
				double at = sNavi.matchOnRoute(sCarX, sCarY);
				if (at < 0) {
					if (++sNavi.offRouteCount >= 3) {
						reroute();
					}
				} else {
					sNavi.offRouteCount = 0;
					sNavi.past = Math.max(sNavi.past, at);
					afterMove();
				}
			}
		}
	}

	public static void GPS_Android_setSatellite(int size, int index, int prn, int elevation, int azimuth, int snr) {
	}

	public static void SYS_SetCarPos(int x, int y) {
		synchronized (LOCK) {
			sCarX = x;
			sCarY = y;
			matchCar();
			followCar();
		}
	}

	public static IPOINT SYS_GetCarPos() {
		synchronized (LOCK) {
			return new IPOINT((int) Math.round(sCarX), (int) Math.round(sCarY));
		}
	}

	/** The centre searches measure from (the car unless set). */
	public static void SYS_SetCarPos_ForSearch(int x, int y) {
		synchronized (LOCK) {
			sSearchCarX = x;
			sSearchCarY = y;
			sHasSearchCar = true;
		}
	}

	public static IPOINT SYS_GetCarPos_ForSearch() {
		synchronized (LOCK) {
			return sHasSearchCar ? new IPOINT(sSearchCarX, sSearchCarY) : SYS_GetCarPos();
		}
	}

	static void matchCar() {
		sMatched = sMap == null ? null : sMap.nearest(sCarX, sCarY, 50, 0);
	}

	public static void MM_GetResult(MAP_MATCH_RESULT_INFO info) {
		synchronized (LOCK) {
			info.is_match = sMatched == null ? 0 : 1;
			info.road_id = sMatched == null ? 0 : sMatched.link.id;
		}
	}

	public static int MM_GetCurrentRoadSpeed() {
		synchronized (LOCK) {
			return sMatched == null ? 0 : sMatched.link.speed;
		}
	}

	static String currentRoadName() {
		return sMatched == null ? "" : sMatched.link.name;
	}

	/** The house number nearest the car on the road it is on (within 60 m); 1 when found. */
	public static int SYS_GetHouseNumber_CurrMMPos(WrapString road, WrapString number) {
		synchronized (LOCK) {
			if (sMatched == null) {
				return 0;
			}
			MapData.House best = null;
			for (MapData.House h : sMap.houses) {
				double d = Math.hypot(h.x - sCarX, h.y - sCarY);
				if (h.road.equals(sMatched.link.name) && d <= 60 && (best == null || d < Math.hypot(best.x - sCarX, best.y - sCarY))) {
					best = h;
				}
			}
			if (best == null) {
				return 0;
			}
			road.value = best.road;
			number.value = best.number;
			return 1;
		}
	}

	public static String SYS_GetRoadName(int x, int y, int type) {
		synchronized (LOCK) {
			MapData.Snap s = sMap == null ? null : sMap.nearest(x, y, 50, 0);
			return s == null ? "" : s.link.name;
		}
	}

	public static int SYS_GetRoadId(int x, int y, int type) {
		synchronized (LOCK) {
			MapData.Snap s = sMap == null ? null : sMap.nearest(x, y, 50, 0);
			return s == null ? 0 : s.link.id;
		}
	}

	/** The point of the given road nearest (x, y); null when the road is not in the map. */
	public static IPOINT NET_FindLinkPosWithRoadId(int x, int y, int roadId) {
		synchronized (LOCK) {
			MapData.Snap s = sMap == null || roadId == 0 ? null : sMap.nearest(x, y, Double.MAX_VALUE, roadId);
			return s == null ? null : new IPOINT(s.x, s.y);
		}
	}

	/** Freeway mileage at the car: none of this map's roads is a numbered freeway (-1, no mileage). */
	public static float SYS_SearchRoadMileageNumber_CurrentPos() {
		return -1f;
	}

	public static void ADMIN_GetName(int x, int y, WrapString name) {
		synchronized (LOCK) {
			name.value = sMap == null ? "" : sMap.adminName(x, y);
		}
	}

	public static int SYS_CalcDistance(int x1, int y1, int x2, int y2) {
		return (int) Math.round(Math.hypot(x2 - x1, y2 - y1));
	}

	public static int SYS_CalcDistanceWithWGS84(double lon1, double lat1, double lon2, double lat2) {
		return (int) Math.round(MapData.haversine(lon1, lat1, lon2, lat2));
	}

	/** WGS84 {longitude, latitude} of a map point. */
	public static double[] PROJ_MaptoWGS84(int x, int y) {
		return MapData.toWgs84(x, y);
	}

	/** The map point {x, y} of a WGS84 position. */
	public static int[] PROJ_WGS84toMap(double lon, double lat) {
		return MapData.toMap(lon, lat);
	}

	// other roads near the car (IPC)

	static final ArrayList<MapData.Snap> sNearRoads = new ArrayList<MapData.Snap>();

	public static boolean IPC_HasNearRoad() {
		return IPC_FindNearRoad() > 0;
	}

	public static int IPC_FindNearRoad() {
		synchronized (LOCK) {
			sNearRoads.clear();
			if (sMap != null && sMatched != null) {
				for (MapData.Snap s : sMap.near(sCarX, sCarY, 30)) {
					if (!s.link.name.equals(sMatched.link.name)) {
						sNearRoads.add(s);
					}
				}
			}
			return sNearRoads.size();
		}
	}

	public static int IPC_GetCandidates(MM_IPC_CAND_INFO[] out, int count) {
		synchronized (LOCK) {
			int n = 0;
			if (sMatched != null && n < count && n < out.length) {
				out[n].init();
				out[n].road_id = sMatched.link.id;
				out[n].roadname = sMatched.link.name;
				out[n++].is_curr = 1;
			}
			for (MapData.Snap s : sNearRoads) {
				if (n >= count || n >= out.length) {
					break;
				}
				out[n].init();
				out[n].road_id = s.link.id;
				out[n++].roadname = s.link.name;
			}
			return n;
		}
	}

	/** Moves the car onto candidate i (0 is the current road). */
	public static void IPC_ChangeRoad(int i) {
		synchronized (LOCK) {
			if (i > 0 && i <= sNearRoads.size()) {
				sMatched = sNearRoads.get(i - 1);
				sCarX = sMatched.x;
				sCarY = sMatched.y;
				if (sNavi != null && sNavi.guideMode == 2 && sNavi.route != null && sNavi.matchOnRoute(sCarX, sCarY) < 0) {
					reroute();
				}
			}
		}
	}

	public static void IPC_Clear() {
		synchronized (LOCK) {
			sNearRoads.clear();
		}
	}

	// ---- search position and route points

	public static void SYS_SetSearchPos(int x, int y, int roadId, String name, String address) {
		synchronized (LOCK) {
			sSearchX = x;
			sSearchY = y;
			sSearchRoadId = roadId;
			sSearchName = name == null ? "" : name;
			sSearchAddress = address == null ? "" : address;
			sHasSearchPos = true;
		}
	}

	public static boolean SYS_GetSearchPos(POI_INFO info) {
		synchronized (LOCK) {
			if (!sHasSearchPos) {
				return false;
			}
			info.x = sSearchX;
			info.y = sSearchY;
			info.road_id = sSearchRoadId;
			info.name = sSearchName;
			info.address = sSearchAddress;
			return true;
		}
	}

	/** Route point 0 start, 1 via, 2 end. */
	public static boolean SYS_SetRPPos(int slot, int x, int y, int roadId, String name, boolean isUpdate) {
		synchronized (LOCK) {
			if (sNavi == null || slot < 0 || slot > 2) {
				return false;
			}
			Navigator.Point p = new Navigator.Point();
			p.x = x;
			p.y = y;
			p.roadId = roadId;
			p.name = name == null ? "" : name;
			sNavi.slots[slot] = p;
			return true;
		}
	}

	public static boolean SYS_ResetRPPos(int slot, boolean keepStart) {
		synchronized (LOCK) {
			if (sNavi == null || slot < 0 || slot > 2) {
				return false;
			}
			sNavi.slots[slot] = null;
			if (slot == Navigator.SLOT_START) {
				sNavi.options.clear();
			}
			return true;
		}
	}

	static void slotFromSearch(int slot) {
		synchronized (LOCK) {
			if (!sHasSearchPos) {
				SYS_ResetRPPos(slot, false);
			}
			if (sHasSearchPos) {
				SYS_SetRPPos(slot, sSearchX, sSearchY, sSearchRoadId, sSearchName, true);
			}
		}
	}

	public static void UI_SetStartPos(boolean isGrid, boolean reset) { slotFromSearch(Navigator.SLOT_START); }
	public static void UI_SetMidPos(boolean isGrid, boolean reset, boolean set) {
		if (set) {
			slotFromSearch(Navigator.SLOT_VIA);
		} else {
			SYS_ResetRPPos(Navigator.SLOT_VIA, true);
		}
	}
	public static void UI_SetEndPos(boolean isGrid, boolean deleteRow) { slotFromSearch(Navigator.SLOT_END); }

	static int checkSlot(int slot) {
		synchronized (LOCK) {
			return sNavi != null && sNavi.slots[slot] != null ? 1 : 0;
		}
	}

	public static int UI_CheckStartPos() { return checkSlot(Navigator.SLOT_START); }
	public static int UI_CheckMidPos() { return checkSlot(Navigator.SLOT_VIA); }
	public static int UI_CheckEndPos() { return checkSlot(Navigator.SLOT_END); }
	public static boolean SYS_IsStartPos() { return checkSlot(Navigator.SLOT_START) == 1; }

	public static boolean SYS_GetMidPos(int idx, WrapInt x, WrapInt y, WrapString name) {
		synchronized (LOCK) {
			Navigator.Point p = sNavi == null || idx != 0 ? null : sNavi.slots[Navigator.SLOT_VIA];
			if (p == null) {
				return false;
			}
			x.value = p.x;
			y.value = p.y;
			name.value = p.name;
			return true;
		}
	}

	// ---- route planning

	public static void UI_SetRpIdx(int idx) {
		synchronized (LOCK) {
			if (sNavi != null) {
				sNavi.rpIdx = idx;
			}
		}
	}

	/** Options of route rpIdx: method (0 fastest, 1 shortest, 2 no freeway, 4 freeway 1 first, 5 freeway 3 first), vehicle, 1 = avoid toll. */
	public static void UI_SetRoutePlanOption(int method, int vehicle, int type, boolean useHighway, boolean useFerry) {
		synchronized (LOCK) {
			if (sNavi != null) {
				Navigator.Option o = new Navigator.Option();
				o.method = method;
				o.vehicle = vehicle;
				o.type = type;
				sNavi.options.put(sNavi.rpIdx, o);
			}
		}
	}

	public static int RP_AddAvoidanceWithRoadId(int roadId) {
		synchronized (LOCK) {
			if (sNavi != null) {
				sNavi.avoidRoads.add(Math.abs(roadId));
			}
			return 1;
		}
	}

	public static int RP_AddAvoidanceWithNodePosition(int x, int y) {
		synchronized (LOCK) {
			if (sNavi != null) {
				sNavi.avoidNodes.add(new int[] { x, y });
			}
			return 1;
		}
	}

	public static int RP_AddAvoidanceWithArea(int left, int bottom, int right, int top) {
		synchronized (LOCK) {
			if (sNavi != null) {
				BOUND_BOX b = new BOUND_BOX();
				b.xmin = Math.min(left, right);
				b.xmax = Math.max(left, right);
				b.ymin = Math.min(bottom, top);
				b.ymax = Math.max(bottom, top);
				sNavi.avoidAreas.add(b);
			}
			return 1;
		}
	}

	static void clearAvoidances() {
		sNavi.avoidRoads.clear();
		sNavi.avoidNodes.clear();
		sNavi.avoidAreas.clear();
	}

	/**
	 * Plans the routes from the start point (the car when none is set) over the via point to the
	 * end point. Events: 2 before planning (the app adds its avoidances then), 3 after. The error
	 * code is written to errorCode (0 success). A route from the car is guided by the GPS fixes
	 * at once; one from another start is for the simulated drive, which UI_GuideDemo starts. The
	 * view stays as it is (MV3D_DrawRouteAll shows the whole route).
	 */
	public static boolean UI_RoutePlan(boolean isUpdateStartPos, boolean autoReplanning, boolean unused, int action, WrapInt errorCode, boolean resetReplan) {
		synchronized (LOCK) {
			if (sNavi == null) {
				errorCode.value = RP_ERROR_NO_MAP;
				return false;
			}
			clearAvoidances();
			callback(2);
			boolean fromCar = sNavi.slots[Navigator.SLOT_START] == null;
			int err = sNavi.plan((int) Math.round(sCarX), (int) Math.round(sCarY));
			errorCode.value = err;
			if (err == 0) {
				sNavi.guideMode = fromCar ? 2 : 1;
				sNavi.demoRunning = false;
			}
			callback(3);
			if (sListener != null) {
				sListener.RouteSearchFinished();
			}
			return err == 0;
		}
	}

	static final int RP_ERROR_NO_MAP = 22;

	/** Plans again from the car to the remaining points (events 4 and 5). */
	static void reroute() {
		Navigator.Point start = sNavi.slots[Navigator.SLOT_START];
		sNavi.slots[Navigator.SLOT_START] = null;
		int mode = sNavi.guideMode;
		clearAvoidances();
		callback(4);
		int err = sNavi.plan((int) Math.round(sCarX), (int) Math.round(sCarY));
		sNavi.guideMode = err == 0 ? mode : 0;
		if (err != 0) {
			sNavi.slots[Navigator.SLOT_START] = start;
		}
		sNavi.offRouteCount = 0;
		callback(5);
	}

	static void fitRoute() {
		if (sNavi.route == null) {
			return;
		}
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (Navigator.Part p : sNavi.route.parts) {
			minX = Math.min(minX, Math.min(p.x1, p.x2));
			maxX = Math.max(maxX, Math.max(p.x1, p.x2));
			minY = Math.min(minY, Math.min(p.y1, p.y2));
			maxY = Math.max(maxY, Math.max(p.y1, p.y2));
		}
		fit(minX, minY, maxX, maxY);
	}

	public static void MV3D_DrawRouteAll() {
		synchronized (LOCK) {
			if (sNavi != null) {
				fitRoute();
			}
		}
	}

	public static void MV3D_DrawRouteSelected() {
		MV3D_DrawRouteAll();
	}

	public static void MVR_SetZoomRouteAll() {
		MV3D_DrawRouteAll();
	}

	/** Shows route idx of the planned ones; false when there is no such route. */
	public static boolean UI_showRouteInfo(int idx) {
		synchronized (LOCK) {
			return sNavi != null && idx >= 0 && idx < sNavi.routes.size();
		}
	}

	public static void RG_SetIndex(int idx) {
		synchronized (LOCK) {
			if (sNavi != null && idx >= 0 && idx < sNavi.routes.size() && idx != sNavi.routeIdx) {
				sNavi.routeIdx = idx;
				sNavi.setRoute(sNavi.routes.get(idx));
			}
		}
	}

	public static int RG_GetIndex() {
		synchronized (LOCK) {
			return sNavi == null ? 0 : sNavi.routeIdx;
		}
	}

	public static int RG_GetTotalDist(int idx) {
		synchronized (LOCK) {
			return sNavi == null || idx < 0 || idx >= sNavi.routes.size() ? 0 : (int) Math.round(sNavi.routes.get(idx).length);
		}
	}

	/** Seconds to drive the chosen route. */
	public static int RG_GetTotalTime() {
		synchronized (LOCK) {
			return sNavi == null || sNavi.route == null ? 0 : (int) Math.round(sNavi.route.seconds);
		}
	}

	public static int RG_GetTotalFare() {
		synchronized (LOCK) {
			return sNavi == null || sNavi.route == null ? 0 : sNavi.route.fare;
		}
	}

	public static boolean RG_IsAble() {
		synchronized (LOCK) {
			return sNavi != null && sNavi.route != null;
		}
	}

	public static int RG_GetSequenceNo() {
		synchronized (LOCK) {
			return sNavi == null ? 0 : sNavi.sequence;
		}
	}

	/** Clears the routes (event 1). */
	public static boolean UI_RouteCancel(boolean isEvent) {
		synchronized (LOCK) {
			if (sNavi == null || sNavi.route == null) {
				return false;
			}
			boolean wasDemo = sNavi.demoRunning;
			sNavi.clearRoute();
			if (wasDemo) {
				callback(7);
			}
			callback(1);
			return true;
		}
	}

	public static void RG_GuideRemoveAll() {
		UI_RouteCancel(true);
	}

	public static void RG_GuideRemove(int idx) {
		synchronized (LOCK) {
			if (sNavi != null && idx >= 0 && idx < sNavi.routes.size() && sNavi.routes.size() > 1) {
				sNavi.routes.remove(idx);
				sNavi.routeIdx = 0;
				sNavi.setRoute(sNavi.routes.get(0));
			} else if (sNavi != null && sNavi.routes.size() == 1 && idx == 0) {
				UI_RouteCancel(true);
			}
		}
	}

	// ---- guidance

	public static int RG_GetPartNum(int routeIdx) {
		synchronized (LOCK) {
			return sNavi == null ? 0 : sNavi.partNum();
		}
	}

	public static int RG_GetCurrentPart() {
		synchronized (LOCK) {
			return sNavi == null || sNavi.route == null ? -1 : sNavi.currentPart();
		}
	}

	/** Metres of route after part idx. */
	public static double RG_GetPartLength(int idx) {
		synchronized (LOCK) {
			return sNavi == null ? 0 : sNavi.lengthAfter(idx);
		}
	}

	public static int RG_GetPastDist() {
		synchronized (LOCK) {
			return sNavi == null ? 0 : (int) Math.round(sNavi.past);
		}
	}

	public static boolean RG_GetGuideInfo(int idx, RG_GUIDE_INFO info, boolean fromThisPart, boolean landmarkDetail) {
		synchronized (LOCK) {
			return sNavi != null && sNavi.guideInfo(idx, info);
		}
	}

	/** Metres, minutes and arrival time (HHMMSS) left. */
	public static boolean RG_GetRemainInfo(RG_REMAIN_INFO info) {
		synchronized (LOCK) {
			if (sNavi == null || sNavi.route == null) {
				return false;
			}
			int seconds = sNavi.remainSeconds();
			info.dist = (int) Math.round(sNavi.route.length - sNavi.past);
			info.time = (seconds + 59) / 60;
			Calendar eta = Calendar.getInstance();
			eta.add(Calendar.SECOND, seconds);
			info.etaTime = eta.get(Calendar.HOUR_OF_DAY) * 10000 + eta.get(Calendar.MINUTE) * 100 + eta.get(Calendar.SECOND);
			return true;
		}
	}

	/** True once after the destination is reached. */
	public static boolean RG_IsEndTouchDown() {
		synchronized (LOCK) {
			boolean reached = sNavi != null && sNavi.endTouchDown;
			if (reached) {
				sNavi.endTouchDown = false;
			}
			return reached;
		}
	}

	public static boolean TMC_FindInRouteByRoadId(int roadId, double lon, double lat, TMC_ROUTE_INFO info) {
		synchronized (LOCK) {
			for (int i = 0; sNavi != null && i < sNavi.partNum(); i++) {
				Navigator.Part p = sNavi.part(i);
				if (p.link.id == Math.abs(roadId)) {
					info.part_idx = i;
					info.dist = (int) Math.round(p.endDist - p.len - sNavi.past);
					return true;
				}
			}
			return false;
		}
	}

	static final int LANE_OFF = 17, LANE_ON = 18;

	/**
	 * One entry per lane of the road the car is on while guiding: lit (LANE_ON) are the lanes for
	 * the coming manoeuvre, the leftmost for a left turn, the rightmost for a right turn, the inner
	 * ones (all of a road of one or two lanes) straight on.
	 */
	public static int[] GUIDE_GetCurrentLaneInfo() {
		synchronized (LOCK) {
			Navigator.Part p = sNavi == null || sNavi.route == null ? null : sNavi.part(sNavi.currentPart());
			RG_GUIDE_INFO next = new RG_GUIDE_INFO();
			if (p == null || !SYS_IsShowLaneInfo() || !sNavi.guideInfo(sNavi.currentPart(), next)) {
				return new int[0];
			}
			int n = p.link.lanes, dir = next.snd_dir_code;
			int[] lanes = new int[n];
			for (int i = 0; i < n; i++) {
				boolean lit = dir == 0 ? n <= 2 || (i > 0 && i < n - 1) : dir < 10 ? i == 0 : i == n - 1;
				lanes[i] = lit ? LANE_ON : LANE_OFF;
			}
			return lanes;
		}
	}

	/**
	 * Signs over an expressway before the exit the route takes: the roads met at the exit ramp's
	 * end, the one the route follows first (active).
	 */
	public static int GUIDE_GetCurrSignpostInfoCount(int distance) {
		synchronized (LOCK) {
			return signposts(distance).size();
		}
	}

	public static void GUIDE_GetCurrSignpostInfoAt(int idx, SIGNPOST_GUIDEINFO info) {
		synchronized (LOCK) {
			ArrayList<String> signs = signposts(Integer.MAX_VALUE);
			info.is_active = idx == 0 && !signs.isEmpty();
			info.turn_type = 0;
			info.exit_num = "";
			info.info = idx < signs.size() ? signs.get(idx) : "";
		}
	}

	static ArrayList<String> signposts(int distance) {
		ArrayList<String> names = new ArrayList<String>();
		Navigator.Part p = sNavi == null || sNavi.route == null ? null : sNavi.part(sNavi.currentPart());
		if (p == null || p.link.kind > 1) {
			return names;
		}
		for (int i = sNavi.currentPart() - 1; i >= 0; i--) {
			Navigator.Part q = sNavi.part(i);
			if (q.link.kind > 2) {
				if (q.endDist - q.len - sNavi.past <= distance) {
					MapData.Node end = q.forward ? q.link.a : q.link.b;
					names.add(q.link.name);
					for (MapData.Link l : sMap.links) {
						if ((l.a == end || l.b == end) && l.kind > 2 && !names.contains(l.name)) {
							names.add(l.name);
						}
					}
				}
				break;
			}
		}
		return names;
	}

	/** Speed cameras are announced this many metres ahead of the car on the route. */
	static final int CAMERA_RANGE = 500;

	/** The next speed camera on the route: {metres, type, limit}, all 0 when none is near. */
	static int[] camera() {
		synchronized (LOCK) {
			int[] c = sNavi == null || sNavi.route == null ? null : sNavi.cameraAhead(CAMERA_RANGE);
			return c == null ? new int[3] : c;
		}
	}

	public static int UI_GetDisplayCPF_Dist() { return camera()[0]; }
	public static int UI_GetDisplayCPF_Type() { return camera()[1]; }
	public static int UI_GetDisplayCPF_Limit() { return camera()[2]; }
	public static void CPF_Reset() { }
	public static void LANE_Reset() { }
	public static boolean NET_LoadExtendCamera(String path) { return new File(path).isFile(); }
	public static void NET_CloseExtendCamera() { }

	/** Starts the simulated drive along the planned route (event 6). */
	public static boolean UI_GuideDemo() {
		synchronized (LOCK) {
			if (sNavi == null || sNavi.route == null) {
				return false;
			}
			sNavi.guideMode = 1;
			sNavi.demoRunning = true;
			sNavi.past = 0;
			sNavi.demoPaused = false;
			sNavi.demoSpeedPercent = 100;
			double[] p = sNavi.pointAt(0);
			sCarX = p[0];
			sCarY = p[1];
			sCarHeading = p[2];
			sMoveMode = 0;
			matchCar();
			followCar();
			callback(6);
			return true;
		}
	}

	/** Moves the simulated car to progress/total of the route. */
	public static void RG_DemoScroll(int progress, int total) {
		synchronized (LOCK) {
			if (sNavi != null && sNavi.route != null && sNavi.demoRunning && total > 0) {
				sNavi.past = sNavi.route.length * Math.max(0, Math.min(progress, total)) / total;
				double[] p = sNavi.pointAt(sNavi.past);
				sCarX = p[0];
				sCarY = p[1];
				matchCar();
				followCar();
			}
		}
	}

	static void demoCommand(int id) {
		synchronized (LOCK) {
			if (sNavi == null || !sNavi.demoRunning) {
				return;
			}
			if (id == 13) {
				sNavi.demoSpeedPercent = Math.max(25, sNavi.demoSpeedPercent / 2);
			} else if (id == 14) {
				sNavi.demoSpeedPercent = Math.min(800, sNavi.demoSpeedPercent * 2);
			} else if (id == 15) {
				sNavi.demoPaused = !sNavi.demoPaused;
			} else if (id == 16) {
				sNavi.demoRunning = false;
				sNavi.past = 0;
				callback(7);
			}
		}
	}

	/** After the car moved along the route: prompts, via point, arrival. */
	static void afterMove() {
		Navigator n = sNavi;
		if (n.passVia()) {
			callback(9);
		}
		int cur = n.currentPart();
		RG_GUIDE_INFO next = new RG_GUIDE_INFO();
		if (n.guideInfo(cur, next) && next.targDist <= 200 && n.announcedPart != next.targIdx) {
			n.announcedPart = next.targIdx;
			playPrompt(next.snd_info_code == 8 ? "dest" : "dir" + next.snd_dir_code);
		}
		if (n.route.length - n.past <= Navigator.ARRIVE) {
			boolean wasDemo = n.demoRunning;
			n.clearRoute();
			n.slots[Navigator.SLOT_VIA] = null;
			n.endTouchDown = true;
			if (wasDemo) {
				callback(7);
			}
			callback(8);
		}
	}

	/** Plays MAP/SND/&lt;name&gt;.wav (or the reloaded sound folder's) when present, off the calling thread. */
	static void playPrompt(String name) {
		if (sListener == null || !SYS_IsUseVoiceGuide()) {
			return;
		}
		File f = new File(sSoundPath.length() > 0 ? new File(sSoundPath).getParentFile() : new File(sDbPath, "MAP/SND"), name + ".wav");
		if (!f.isFile()) {
			return;
		}
		final String path = f.getPath();
		final citus_listener listener = sListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.SNDplayer_Play(path);
			}
		}).start();
	}

	// ---- search database (NDB)

	public static boolean NDB_Open(int mode) {
		synchronized (LOCK) {
			return sSearch != null;
		}
	}

	public static void NDB_Close() {
		NDB_Clear();
	}

	public static void NDB_Clear() {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.clear();
			}
		}
	}

	public static void NDB_Param_Reset() {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.reset();
			}
		}
	}

	public static void NDB_Param_SetExactMatch(boolean exact) {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.exact = exact;
			}
		}
	}

	/** The text to look for; the second name is the other road of a crossing search. */
	public static void NDB_Param_SetName(String key, String name2) {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.key = key == null ? "" : key;
				sSearch.key2 = name2 == null ? "" : name2;
			}
		}
	}

	/** Limits a search to radius metres around the map point (x, y). */
	public static void NDB_Param_SetRadius(int radius, int x, int y) {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.radius = radius;
				sSearch.centreX = x;
				sSearch.centreY = y;
			}
		}
	}

	/** A category index, or a brand code (7 digits starting with 1). */
	public static void NDB_Param_AddKind(int kindIdxOrBrand) {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.kindFilter.add(kindIdxOrBrand);
			}
		}
	}

	public static void NDB_Param_AddAdmin(int adminIdx) {
		synchronized (LOCK) {
			if (sSearch != null) {
				sSearch.adminFilter.add(adminIdx);
			}
		}
	}

	/** Keeps the digits of a telephone number to look for; returns how many. */
	public static int NDB_MakeTelSearchString(String input) {
		synchronized (LOCK) {
			if (sSearch == null) {
				return 0;
			}
			sSearch.tel = NdbSearch.digits(input == null ? "" : input);
			return sSearch.tel.length();
		}
	}

	static int start(int mode, int kindOrIdx, int limit, boolean fuzzy) {
		synchronized (LOCK) {
			if (sSearch == null) {
				return 0;
			}
			IPOINT c = SYS_GetCarPos_ForSearch();
			return sSearch.start(mode, kindOrIdx, limit, fuzzy, c.x, c.y);
		}
	}

	public static int NDB_SearchStart(int mode, int kindOrIdx, int limit) {
		return start(mode, kindOrIdx, limit, false);
	}

	public static int NDB_SearchStart_Fuzzy(int mode, int kindOrIdx, int limit) {
		return start(mode, kindOrIdx, limit, true);
	}

	/** More results of the last search: all of them were given at once. */
	public static int NDB_SearchNext(int limit, int oneDeep) {
		return 0;
	}

	/** Places of the search categories within radius of (x, y). */
	public static int NDB_SearchAlongRoute(int x, int y, int radius, int kindOrBrand, int limit) {
		synchronized (LOCK) {
			if (sSearch == null) {
				return 0;
			}
			if (kindOrBrand > 0) {
				sSearch.kindFilter.add(kindOrBrand);
			}
			sSearch.radius = radius;
			sSearch.centreX = x;
			sSearch.centreY = y;
			return sSearch.start(NdbSearch.MODE_KIND, -1, limit, false, x, y);
		}
	}

	public static int NDB_GetMethod() {
		synchronized (LOCK) {
			return sSearch == null ? 0 : sSearch.method;
		}
	}

	public static int NDB_Result_GetCount() {
		synchronized (LOCK) {
			return sSearch == null ? 0 : sSearch.results.size();
		}
	}

	public static int NDB_Result_GetMaxCount() {
		return NDB_Result_GetCount();
	}

	public static int NDB_Result_GetType() {
		return NDB_GetMethod();
	}

	public static int NDB_Result_SetType(int type) {
		return NDB_GetMethod();
	}

	public static boolean NDB_Result_IsSearchDone() {
		return true;
	}

	public static boolean NDB_Result_GetItem(int idx, NDB_RESULT out) {
		synchronized (LOCK) {
			return sSearch != null && sSearch.getItem(idx, out);
		}
	}

	public static boolean NDB_Result_Group_GetItem(int group, int idx, NDB_RESULT out) {
		synchronized (LOCK) {
			return sSearch != null && sSearch.getGroupItem(group, idx, out);
		}
	}

	public static void NDB_Reult_StringMark(String name, int from, int len, WrapInt start, WrapInt end) {
		synchronized (LOCK) {
			int[] m = sSearch == null ? new int[] { 0, 0 } : sSearch.mark(name, from, len);
			start.value = m[0];
			end.value = m[1];
		}
	}

	public static char[] NDB_SearchPoiCandidate(String text, int adminIdx) {
		synchronized (LOCK) {
			return sSearch == null ? new char[0] : sSearch.candidates(text == null ? "" : text, adminIdx, true);
		}
	}

	public static char[] NDB_SearchAddressCandidate(String text, int adminIdx) {
		synchronized (LOCK) {
			return sSearch == null ? new char[0] : sSearch.candidates(text == null ? "" : text, adminIdx, false);
		}
	}

	public static char[] NDB_Bopomofo_GetChinese(String zhuyin) {
		synchronized (LOCK) {
			return sSearch == null ? new char[0] : sSearch.bopomofo(zhuyin == null ? "" : zhuyin);
		}
	}

	public static int NDB_MakeDirectionAngle(int x, int y) {
		synchronized (LOCK) {
			IPOINT c = SYS_GetCarPos_ForSearch();
			return c.x == x && c.y == y ? 0 : (int) MapData.bearing(c.x, c.y, x, y);
		}
	}

	public static int NDB_MakeDistance(int x, int y) {
		synchronized (LOCK) {
			IPOINT c = SYS_GetCarPos_ForSearch();
			return (int) Math.round(Math.hypot(x - c.x, y - c.y));
		}
	}

	public static boolean NDB_Poi_GetBody(int poiIdx, NDB_POI_BODY_INFO out) {
		synchronized (LOCK) {
			if (sMap == null || poiIdx < 0 || poiIdx >= sMap.pois.size()) {
				return false;
			}
			MapData.Poi p = sMap.pois.get(poiIdx);
			out.ubcode = p.ubcode;
			out.address = p.address;
			out.tel = p.tel;
			return true;
		}
	}

	/** A place has no sub-places (slaves) nor second categories here. */
	public static int NDB_Poi_GetSlave_count(int poiIdx) { return 0; }
	public static int NDB_Poi_GetSlave(int poiIdx, int i, WrapInt relation) { return -1; }

	public static int NDB_Poi_GetMultiKindCount(int poiIdx) {
		synchronized (LOCK) {
			return sMap == null || poiIdx < 0 || poiIdx >= sMap.pois.size() ? 0 : 1;
		}
	}

	public static int NDB_Poi_GetMultiKind(int poiIdx, int k) {
		synchronized (LOCK) {
			return NDB_Poi_GetMultiKindCount(poiIdx) == 0 || k != 0 ? 0 : sMap.pois.get(poiIdx).kind;
		}
	}

	// categories

	public static int NDB_Kind_FindByCode(int code) {
		synchronized (LOCK) {
			MapData.Kind k = sMap == null ? null : sMap.kindByCode(code);
			return k == null ? -1 : k.idx;
		}
	}

	public static int NDB_Kind_GetCode(int idx) {
		synchronized (LOCK) {
			return sMap == null || idx < 0 || idx >= sMap.kinds.size() ? 0 : sMap.kinds.get(idx).code;
		}
	}

	/** Children of a category; -1 is the root (the level 1 categories). */
	static ArrayList<MapData.Kind> kindChildren(int idx) {
		ArrayList<MapData.Kind> list = new ArrayList<MapData.Kind>();
		if (sMap == null) {
			return list;
		}
		if (idx < 0) {
			for (MapData.Kind k : sMap.kinds) {
				if (k.depth == 1) {
					list.add(k);
				}
			}
		} else if (idx < sMap.kinds.size()) {
			list.addAll(sMap.kinds.get(idx).children);
		}
		return list;
	}

	public static int NDB_Kind_GetChildNum(int idx) {
		synchronized (LOCK) {
			return kindChildren(idx).size();
		}
	}

	public static void NDB_Kind_GetChildInfo(int idx, int i, NDB_KIND_INFO out) {
		synchronized (LOCK) {
			ArrayList<MapData.Kind> list = kindChildren(idx);
			if (i >= 0 && i < list.size()) {
				NDB_Kind_GetInfo(list.get(i).idx, out);
			}
		}
	}

	public static boolean NDB_Kind_GetInfo(int idx, NDB_KIND_INFO out) {
		synchronized (LOCK) {
			if (sMap == null || idx < 0 || idx >= sMap.kinds.size()) {
				return false;
			}
			MapData.Kind k = sMap.kinds.get(idx);
			out.kind_idx = k.idx;
			out.kind_code = k.code;
			out.depth = k.depth;
			out.child_num = k.children.size();
			out.kind1_idx = out.kind2_idx = out.kind3_idx = -1;
			out.kind1_name = out.kind2_name = out.kind3_name = "";
			for (MapData.Kind a = k; a != null; a = a.parent < 0 ? null : sMap.kinds.get(a.parent)) {
				if (a.depth == 1) {
					out.kind1_idx = a.idx;
					out.kind1_name = a.name;
				} else if (a.depth == 2) {
					out.kind2_idx = a.idx;
					out.kind2_name = a.name;
				} else {
					out.kind3_idx = a.idx;
					out.kind3_name = a.name;
				}
			}
			return true;
		}
	}

	public static int NDB_Kind_GetName(int idx, WrapString name1, WrapString name2, WrapString name3, int maxName) {
		NDB_KIND_INFO k = new NDB_KIND_INFO();
		if (!NDB_Kind_GetInfo(idx, k)) {
			return 0;
		}
		name1.value = k.kind1_name;
		name2.value = k.kind2_name;
		name3.value = k.kind3_name;
		return k.depth;
	}

	public static boolean NDB_Kind_IsNotUsed(int idx) {
		synchronized (LOCK) {
			if (sMap == null || idx < 0 || idx >= sMap.kinds.size()) {
				return true;
			}
			for (MapData.Poi p : sMap.pois) {
				if (NdbSearch.kindUnder(p.kind, sMap.kinds.get(idx))) {
					return false;
				}
			}
			return true;
		}
	}

	// cities and towns (res_type 0 cities, 1 towns)

	static ArrayList<MapData.Admin> adminChildren(int idx) {
		ArrayList<MapData.Admin> list = new ArrayList<MapData.Admin>();
		if (sMap == null) {
			return list;
		}
		if (idx < 0) {
			for (MapData.Admin a : sMap.admins) {
				if (a.parent < 0) {
					list.add(a);
				}
			}
		} else if (idx < sMap.admins.size()) {
			list.addAll(sMap.admins.get(idx).children);
		}
		return list;
	}

	public static int NDB_Admin_GetChildNum(int resType, int idx) {
		synchronized (LOCK) {
			return adminChildren(idx).size();
		}
	}

	public static int NDB_Admin_GetChildInfo(int resType, int idx, int i, NDB_ADMIN_INFO out) {
		synchronized (LOCK) {
			ArrayList<MapData.Admin> list = adminChildren(idx);
			if (i < 0 || i >= list.size()) {
				return -1;
			}
			NDB_Admin_GetInfo(resType, list.get(i).idx, out);
			return list.get(i).idx;
		}
	}

	public static boolean NDB_Admin_GetInfo(int resType, int idx, NDB_ADMIN_INFO out) {
		synchronized (LOCK) {
			if (sMap == null || idx < 0 || idx >= sMap.admins.size()) {
				return false;
			}
			MapData.Admin a = sMap.admins.get(idx);
			out.admin_idx = a.idx;
			out.admin1_name = a.parent < 0 ? a.name : sMap.admins.get(a.parent).name;
			out.admin2_name = a.parent < 0 ? "" : a.name;
			return true;
		}
	}

	public static int NDB_Admin_FindByCode(int resType, String code) {
		synchronized (LOCK) {
			for (int i = 0; sMap != null && i < sMap.admins.size(); i++) {
				if (sMap.admins.get(i).code.equals(code)) {
					return i;
				}
			}
			return -1;
		}
	}

	public static int NDB_Admin_GetName(int resType, int idx, WrapString name, int maxName) {
		synchronized (LOCK) {
			if (sMap == null || idx < 0 || idx >= sMap.admins.size()) {
				return 0;
			}
			name.value = sMap.admins.get(idx).name;
			return name.value.length();
		}
	}

	/** Whether the admin idx lies in (or is) the admin of IdxCounter. */
	public static boolean NDB_Admin_IsInputed(int resType, int container, int idx) {
		synchronized (LOCK) {
			if (sMap == null || idx < 0 || idx >= sMap.admins.size()) {
				return false;
			}
			return idx == container || sMap.admins.get(idx).parent == container;
		}
	}
}
