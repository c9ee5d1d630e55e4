/*
 * Serves the navigation engine to clients over binder. Most EngineAidl methods forward their
 * arguments unchanged to the static engine API (citus_api or ApiProxy) and return its result. The
 * timer methods read and set EngineTimer's static flags and counters, and the lifecycle, GPS-fix
 * and callback methods go to the EngineService held in mService. getInstance keeps one binder per
 * process, so every client reaches the same engine and the same timer. Calls arriving from other
 * processes run on binder threads, while EngineTimer's ticks run on the main looper.
 */
package com.tortafen.service;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.view.Surface;

import kr.co.citus.engine.ApiProxy;
import kr.co.citus.engine.citus_api;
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
 * The engine binder EngineService hands out: each EngineAidl call goes to the engine (citus_api,
 * ApiProxy) in this process, the timer calls to EngineTimer and the start calls to the service.
 * One instance serves every client, since the engine's state is the process's.
 */
public class MainEngineBinder extends EngineAidl.Stub {

	/**
	 * Set by the first getInstance call and kept while the class stays loaded, together with the
	 * EngineService it was first made with.
	 */
	private static MainEngineBinder sInstance;

	/**
	 * Receives the calls that are not engine functions: the Android GPS fix, init, the callbacks,
	 * foreground and stopping. It is set once in the constructor.
	 */
	final EngineService mService;

	/**
	 * Package-private, so code outside this package has to go through getInstance.
	 */
	MainEngineBinder(EngineService service) {
		mService = service;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one binder. The service
	 * argument matters only on the first call; later calls return the existing instance and ignore
	 * it.
	 */
	public static synchronized IBinder getInstance(EngineService service) {
		if (sInstance == null) {
			sInstance = new MainEngineBinder(service);
		}
		return sInstance;
	}

	/**
	 * Like each direct engine call below, this runs on the thread that delivered the binder call,
	 * and the binder itself keeps no state between calls.
	 */
	@Override
	public void ADMIN_GetName(int x, int y, WrapString wrapStr_sido_name) {
		citus_api.ADMIN_GetName(x, y, wrapStr_sido_name);
	}

	/**
	 * The ApiProxy methods are a second way into the engine, keyed by an integer API id instead of
	 * one method per engine function. The id and any value pass through untouched.
	 */
	@Override
	public void ApiProxy_execute(int nApiId) {
		ApiProxy.execute(nApiId);
	}

	@Override
	public float ApiProxy_getFloat(int apiId, float value) {
		return ApiProxy.getFloat(apiId, value);
	}

	@Override
	public int ApiProxy_getInteger(int apiId, int subid) {
		return ApiProxy.getInteger(apiId, subid);
	}

	@Override
	public String ApiProxy_getString(int nApiId, String strValue) {
		return ApiProxy.getString(nApiId, strValue);
	}

	@Override
	public void ApiProxy_setFloat(int apiId, float value) {
		ApiProxy.setFloat(apiId, value);
	}

	@Override
	public int CAMERA_IsSound(int _type) {
		return citus_api.CAMERA_IsSound(_type);
	}

	@Override
	public void CAMERA_SetSound(int _type, int _set) {
		citus_api.CAMERA_SetSound(_type, _set);
	}

	@Override
	public void CPF_Reset() {
		citus_api.CPF_Reset();
	}

	/**
	 * Unlike the other GPS calls, the Android location fix is not sent straight to citus_api. It
	 * goes through the service's setGpsAndroidInfo, so whatever that method does with a fix
	 * applies to every client's fix.
	 */
	@Override
	public void GPS_Android_SetInfo(Location location) {
		mService.setGpsAndroidInfo(location);
	}

	/**
	 * Satellite data skips the service and reaches the engine directly, with all six values passed
	 * as given.
	 */
	@Override
	public void GPS_Android_setSatellite(int size, int currentIndex, int PRN, int elevation, int azimuth, int SNR) {
		citus_api.GPS_Android_setSatellite(size, currentIndex, PRN, elevation, azimuth, SNR);
	}

	@Override
	public void GPS_LogEnd() {
		citus_api.GPS_LogEnd();
	}

	/**
	 * The log path is passed to the engine as given; GPS_LogEnd is the matching call that ends it.
	 */
	@Override
	public void GPS_LogStart(String path) {
		citus_api.GPS_LogStart(path);
	}

	@Override
	public void GUIDE_GetCurrSignpostInfoAt(int arrow, SIGNPOST_GUIDEINFO arrow_guide) {
		citus_api.GUIDE_GetCurrSignpostInfoAt(arrow, arrow_guide);
	}

	@Override
	public int GUIDE_GetCurrSignpostInfoCount(int iDistance) {
		return citus_api.GUIDE_GetCurrSignpostInfoCount(iDistance);
	}

	@Override
	public int[] GUIDE_GetCurrentLaneInfo() {
		return citus_api.GUIDE_GetCurrentLaneInfo();
	}

	@Override
	public int GUIDE_GetEntryRemainDist() {
		return citus_api.GUIDE_GetEntryRemainDist();
	}

	@Override
	public byte[] GUIDE_Underpass_GetNextImage(int loopScreenWidth, WrapInt wrapBodyIndex, WrapInt wrapLoopWidth, WrapInt wrapLoopHeight) {
		return citus_api.GUIDE_Underpass_GetNextImage(loopScreenWidth, wrapBodyIndex, wrapLoopWidth, wrapLoopHeight);
	}

	@Override
	public int GUIDE_Underpass_IsOkay() {
		return citus_api.GUIDE_Underpass_IsOkay();
	}

	/**
	 * The IPC_* methods hold nothing in this binder; the candidate list they read and change
	 * exists only in the engine, between calls.
	 */
	@Override
	public void IPC_ChangeRoad(int i) {
		citus_api.IPC_ChangeRoad(i);
	}

	@Override
	public void IPC_Clear() {
		citus_api.IPC_Clear();
	}

	@Override
	public int IPC_FindNearRoad() {
		return citus_api.IPC_FindNearRoad();
	}

	@Override
	public int IPC_GetCandidates(MM_IPC_CAND_INFO[] m_ipc_cand, int iCount) {
		return citus_api.IPC_GetCandidates(m_ipc_cand, iCount);
	}

	@Override
	public boolean IPC_HasNearRoad() {
		return citus_api.IPC_HasNearRoad();
	}

	@Override
	public void LANE_Reset() {
		citus_api.LANE_Reset();
	}

	@Override
	public int MM_GetCurrentRoadSpeed() {
		return citus_api.MM_GetCurrentRoadSpeed();
	}

	@Override
	public void MM_GetResult(MAP_MATCH_RESULT_INFO pMM) {
		citus_api.MM_GetResult(pMM);
	}

	@Override
	public boolean MM_IsPlayReRoutingVoice() {
		return citus_api.MM_IsPlayReRoutingVoice();
	}

	@Override
	public void MM_SetPlayReRoutingVoice(boolean isVoicePlay) {
		citus_api.MM_SetPlayReRoutingVoice(isVoicePlay);
	}

	@Override
	public void MV_GetExtViewSize(WrapInt loopWidth, WrapInt loopHeight) {
		citus_api.MV_GetExtViewSize(loopWidth, loopHeight);
	}

	@Override
	public boolean MV_GetPickOnMap(int x, int y, int radius, MAP_PICK_INFO spi) {
		return citus_api.MV_GetPickOnMap(x, y, radius, spi);
	}

	@Override
	public void MV_GetZoomInfo(WrapInt wrapOffsetX, WrapInt wrapOffsetY, WrapInt wrapZoomLevel) {
		citus_api.MV_GetZoomInfo(wrapOffsetX, wrapOffsetY, wrapZoomLevel);
	}

	@Override
	public void MV_OnScale(float touchZoom, float ppi) {
		citus_api.MV_OnScale(touchZoom, ppi);
	}

	@Override
	public double MV_Scr2MapWidth(int iVal) {
		return citus_api.MV_Scr2MapWidth(iVal);
	}

	@Override
	public void MV_SetCameraNormal() {
		citus_api.MV_SetCameraNormal();
	}

	@Override
	public void MV3D_AddParkingLotMark(int iconID, int xCoord, int yCoord, boolean isSelectDest) {
		citus_api.MV3D_AddParkingLotMark(iconID, xCoord, yCoord, isSelectDest);
	}

	@Override
	public void MV3D_AddSearchMark(int iconID, int xCoord, int yCoord, boolean isSelectDest) {
		citus_api.MV3D_AddSearchMark(iconID, xCoord, yCoord, isSelectDest);
	}

	/**
	 * Rotation begins and ends in separate calls (MV3D_EndRotate). This binder tracks nothing
	 * between them, so pairing them is left to the caller and the engine.
	 */
	@Override
	public void MV3D_BeginRotate(int x, int y) {
		citus_api.MV3D_BeginRotate(x, y);
	}

	@Override
	public void MV3D_ClearParkingLotMark() {
		citus_api.MV3D_ClearParkingLotMark();
	}

	@Override
	public void MV3D_ClearSearchMark() {
		citus_api.MV3D_ClearSearchMark();
	}

	@Override
	public void MV3D_DrawRouteAll() {
		citus_api.MV3D_DrawRouteAll();
	}

	@Override
	public void MV3D_DrawRouteSelected() {
		citus_api.MV3D_DrawRouteSelected();
	}

	@Override
	public void MV3D_EndRotate() {
		citus_api.MV3D_EndRotate();
	}

	@Override
	public int MV3D_Get3DZoomCount() {
		return citus_api.MV3D_Get3DZoomCount();
	}

	@Override
	public int MV3D_GetDriveZoomCount() {
		return citus_api.MV3D_GetDriveZoomCount();
	}

	@Override
	public int MV3D_GetParkingLotResultOnPick(int x, int y) {
		return citus_api.MV3D_GetParkingLotResultOnPick(x, y);
	}

	@Override
	public int MV3D_GetSearchResultOnPick(int x, int y) {
		return citus_api.MV3D_GetSearchResultOnPick(x, y);
	}

	@Override
	public int MV3D_GetVehicleMark(int mVehiclePosIdx) {
		return citus_api.MV3D_GetVehicleMark(mVehiclePosIdx);
	}

	@Override
	public int MV3D_GetZFValue3D() {
		return citus_api.MV3D_GetZFValue3D();
	}

	@Override
	public int MV3D_GetZFValue3DPinch() {
		return citus_api.MV3D_GetZFValue3DPinch();
	}

	@Override
	public int MV3D_GetZFValueDrive() {
		return citus_api.MV3D_GetZFValueDrive();
	}

	@Override
	public int MV3D_GetZFValueDrivePinch() {
		return citus_api.MV3D_GetZFValueDrivePinch();
	}

	@Override
	public int MV3D_GetZf() {
		return citus_api.MV3D_GetZf();
	}

	@Override
	public boolean MV3D_IsCanZoomIn() {
		return citus_api.MV3D_IsCanZoomIn();
	}

	@Override
	public boolean MV3D_IsCanZoomOut() {
		return citus_api.MV3D_IsCanZoomOut();
	}

	@Override
	public boolean MV3D_IsShowBuilding() {
		return citus_api.MV3D_IsShowBuilding();
	}

	@Override
	public boolean MV3D_IsShowLandmark() {
		return citus_api.MV3D_IsShowLandmark();
	}

	@Override
	public boolean MV3D_IsShowPoiCategory(int nCategroy) {
		return citus_api.MV3D_IsShowPoiCategory(nCategroy);
	}

	@Override
	public void MV3D_OnMouseDown(int x, int y) {
		citus_api.MV3D_OnMouseDown(x, y);
	}

	@Override
	public void MV3D_OnMouseMove(int x, int y) {
		citus_api.MV3D_OnMouseMove(x, y);
	}

	/**
	 * The client's Surface is handed to the engine for drawing. Created, changed and destroyed
	 * arrive as three separate calls and are forwarded in the order the client sends them.
	 */
	@Override
	public void MV3D_OnSurfaceChanged(Surface surface, int width, int height) {
		citus_api.MV3D_OnSurfaceChanged(surface, width, height);
	}

	@Override
	public void MV3D_OnSurfaceCreated(Surface surface) {
		citus_api.MV3D_OnSurfaceCreated(surface);
	}

	@Override
	public void MV3D_OnSurfaceDestroyed(Surface surface) {
		citus_api.MV3D_OnSurfaceDestroyed(surface);
	}

	@Override
	public void MV3D_SetCameraAngle(int _viewmode) {
		citus_api.MV3D_SetCameraAngle(_viewmode);
	}

	@Override
	public void MV3D_SetDisplayCarMode(boolean bIsDisplayCar) {
		citus_api.MV3D_SetDisplayCarMode(bIsDisplayCar);
	}

	@Override
	public void MV3D_SetDriveView() {
		citus_api.MV3D_SetDriveView();
	}

	@Override
	public void MV3D_SetDriveViewForZoom() {
		citus_api.MV3D_SetDriveViewForZoom();
	}

	@Override
	public void MV3D_SetHeadingup() {
		citus_api.MV3D_SetHeadingup();
	}

	@Override
	public void MV3D_SetMixView() {
		citus_api.MV3D_SetMixView();
	}

	@Override
	public void MV3D_SetMixViewForZoom() {
		citus_api.MV3D_SetMixViewForZoom();
	}

	@Override
	public void MV3D_SetNorthup() {
		citus_api.MV3D_SetNorthup();
	}

	@Override
	public void MV3D_SetPanning(boolean isZoom) {
		citus_api.MV3D_SetPanning(isZoom);
	}

	@Override
	public void MV3D_SetPixelPerCentimeter(float value) {
		citus_api.MV3D_SetPixelPerCentimeter(value);
	}

	@Override
	public void MV3D_SetScreenCenter(float x, float y) {
		citus_api.MV3D_SetScreenCenter(x, y);
	}

	@Override
	public void MV3D_SetStandardView() {
		citus_api.MV3D_SetStandardView();
	}

	@Override
	public void MV3D_SetStandardViewForZoom() {
		citus_api.MV3D_SetStandardViewForZoom();
	}

	@Override
	public void MV3D_SetTrans(double value) {
		citus_api.MV3D_SetTrans(value);
	}

	@Override
	public void MV3D_SetVehicleMark(int mVehiclePosIdx, int setting_vehicle_style) {
		citus_api.MV3D_SetVehicleMark(mVehiclePosIdx, setting_vehicle_style);
	}

	@Override
	public void MV3D_SetZf(int zf) {
		citus_api.MV3D_SetZf(zf);
	}

	@Override
	public void MV3D_ShowBuilding(boolean value) {
		citus_api.MV3D_ShowBuilding(value);
	}

	@Override
	public void MV3D_ShowLandmark(boolean value) {
		citus_api.MV3D_ShowLandmark(value);
	}

	@Override
	public void MV3D_ShowPoiCategory(int nCategroy, boolean bShow) {
		citus_api.MV3D_ShowPoiCategory(nCategroy, bShow);
	}

	@Override
	public void MV3D_WaitRendering(boolean wait) {
		citus_api.MV3D_WaitRendering(wait);
	}

	@Override
	public void MV3D_ZoomAllParkingLotMark() {
		citus_api.MV3D_ZoomAllParkingLotMark();
	}

	@Override
	public void MV3D_ZoomAllSearchMark() {
		citus_api.MV3D_ZoomAllSearchMark();
	}

	@Override
	public void MVR_SetScreenSize(int iScreenWidth, int iScreenHeight) {
		citus_api.MVR_SetScreenSize(iScreenWidth, iScreenHeight);
	}

	@Override
	public void MVR_SetZoom(int zoomLevel, int zoomDriveLevel) {
		citus_api.MVR_SetZoom(zoomLevel, zoomDriveLevel);
	}

	@Override
	public void MVR_SetZoomRouteAll() {
		citus_api.MVR_SetZoomRouteAll();
	}

	@Override
	public void MVS_SetScreenSize(int _screenWidth, int _screenHeight) {
		citus_api.MVS_SetScreenSize(_screenWidth, _screenHeight);
	}

	@Override
	public void MVS_SetZoom(int nZoomLevel, int nZoomDriveLevel) {
		citus_api.MVS_SetZoom(nZoomLevel, nZoomDriveLevel);
	}

	@Override
	public int NDB_Admin_FindByCode(int res_type, String admin_code) {
		return citus_api.NDB_Admin_FindByCode(res_type, admin_code);
	}

	@Override
	public int NDB_Admin_GetChildInfo(int res_type, int admin1_idx, int i, NDB_ADMIN_INFO admin2_info) {
		return citus_api.NDB_Admin_GetChildInfo(res_type, admin1_idx, i, admin2_info);
	}

	@Override
	public int NDB_Admin_GetChildNum(int res_type, int admin1_idx) {
		return citus_api.NDB_Admin_GetChildNum(res_type, admin1_idx);
	}

	@Override
	public boolean NDB_Admin_GetInfo(int res_type, int admin_idx, NDB_ADMIN_INFO info) {
		return citus_api.NDB_Admin_GetInfo(res_type, admin_idx, info);
	}

	@Override
	public int NDB_Admin_GetName(int res_type, int admin1_idx, WrapString admin1_name, int max_name) {
		return citus_api.NDB_Admin_GetName(res_type, admin1_idx, admin1_name, max_name);
	}

	@Override
	public boolean NDB_Admin_IsInputed(int res_type, int IdxCounter, int _admin_idx) {
		return citus_api.NDB_Admin_IsInputed(res_type, IdxCounter, _admin_idx);
	}

	/**
	 * The engine's char array is returned unchanged. NDB_SearchAddressCandidate and
	 * NDB_SearchPoiCandidate return their candidates the same way.
	 */
	@Override
	public char[] NDB_Bopomofo_GetChinese(String queryKey) {
		return citus_api.NDB_Bopomofo_GetChinese(queryKey);
	}

	@Override
	public void NDB_Clear() {
		citus_api.NDB_Clear();
	}

	@Override
	public void NDB_Close() {
		citus_api.NDB_Close();
	}

	@Override
	public int NDB_GetMethod() {
		return citus_api.NDB_GetMethod();
	}

	@Override
	public int NDB_Kind_FindByCode(int kind_code) {
		return citus_api.NDB_Kind_FindByCode(kind_code);
	}

	@Override
	public void NDB_Kind_GetChildInfo(int kind2_idx, int i, NDB_KIND_INFO kind2_info) {
		citus_api.NDB_Kind_GetChildInfo(kind2_idx, i, kind2_info);
	}

	@Override
	public int NDB_Kind_GetChildNum(int kind2_idx) {
		return citus_api.NDB_Kind_GetChildNum(kind2_idx);
	}

	@Override
	public int NDB_Kind_GetCode(int brd_idx) {
		return citus_api.NDB_Kind_GetCode(brd_idx);
	}

	@Override
	public boolean NDB_Kind_GetInfo(int idx, NDB_KIND_INFO kinfo) {
		return citus_api.NDB_Kind_GetInfo(idx, kinfo);
	}

	@Override
	public int NDB_Kind_GetName(int _kind_idx, WrapString _name1, WrapString _name2, WrapString _name3, int max_name) {
		return citus_api.NDB_Kind_GetName(_kind_idx, _name1, _name2, _name3, max_name);
	}

	@Override
	public boolean NDB_Kind_IsNotUsed(int kind_idx) {
		return citus_api.NDB_Kind_IsNotUsed(kind_idx);
	}

	@Override
	public int NDB_MakeDirectionAngle(int drop_mx, int drop_my) {
		return citus_api.NDB_MakeDirectionAngle(drop_mx, drop_my);
	}

	@Override
	public int NDB_MakeDistance(int drop_mx, int drop_my) {
		return citus_api.NDB_MakeDistance(drop_mx, drop_my);
	}

	@Override
	public int NDB_MakeTelSearchString(String input_key) {
		return citus_api.NDB_MakeTelSearchString(input_key);
	}

	/**
	 * This binder keeps no search state of its own. Whatever the NDB_Param_* setters,
	 * NDB_SearchStart*, NDB_SearchNext and NDB_Result_* calls set or read lives only in the
	 * engine, from one call to the next.
	 */
	@Override
	public boolean NDB_Open(int search_mode) {
		return citus_api.NDB_Open(search_mode);
	}

	@Override
	public void NDB_Param_AddAdmin(int admin1_idx) {
		citus_api.NDB_Param_AddAdmin(admin1_idx);
	}

	@Override
	public void NDB_Param_AddKind(int kindIndex) {
		citus_api.NDB_Param_AddKind(kindIndex);
	}

	/**
	 * Passed straight to the engine; the binder keeps no copy of the parameters set before it.
	 */
	@Override
	public void NDB_Param_Reset() {
		citus_api.NDB_Param_Reset();
	}

	@Override
	public void NDB_Param_SetExactMatch(boolean exact_match) {
		citus_api.NDB_Param_SetExactMatch(exact_match);
	}

	@Override
	public void NDB_Param_SetName(String carSearchStr, String name) {
		citus_api.NDB_Param_SetName(carSearchStr, name);
	}

	@Override
	public void NDB_Param_SetRadius(int setting_by_admin1, int drop_lat, int drop_lon) {
		citus_api.NDB_Param_SetRadius(setting_by_admin1, drop_lat, drop_lon);
	}

	@Override
	public boolean NDB_Poi_GetBody(int poi_idx, NDB_POI_BODY_INFO out_info) {
		return citus_api.NDB_Poi_GetBody(poi_idx, out_info);
	}

	@Override
	public int NDB_Poi_GetMultiKind(int group_max_idx, int k) {
		return citus_api.NDB_Poi_GetMultiKind(group_max_idx, k);
	}

	@Override
	public int NDB_Poi_GetMultiKindCount(int group_max_idx) {
		return citus_api.NDB_Poi_GetMultiKindCount(group_max_idx);
	}

	@Override
	public int NDB_Poi_GetSlave(int group_max_idx, int idx_cout, WrapInt _relation) {
		return citus_api.NDB_Poi_GetSlave(group_max_idx, idx_cout, _relation);
	}

	@Override
	public int NDB_Poi_GetSlave_count(int group_max_idx) {
		return citus_api.NDB_Poi_GetSlave_count(group_max_idx);
	}

	@Override
	public int NDB_Result_GetCount() {
		return citus_api.NDB_Result_GetCount();
	}

	@Override
	public boolean NDB_Result_GetItem(int indx, NDB_RESULT res) {
		return citus_api.NDB_Result_GetItem(indx, res);
	}

	@Override
	public int NDB_Result_GetMaxCount() {
		return citus_api.NDB_Result_GetMaxCount();
	}

	@Override
	public int NDB_Result_GetType() {
		return citus_api.NDB_Result_GetType();
	}

	@Override
	public boolean NDB_Result_Group_GetItem(int group_idx, int indx, NDB_RESULT res) {
		return citus_api.NDB_Result_Group_GetItem(group_idx, indx, res);
	}

	@Override
	public boolean NDB_Result_IsSearchDone() {
		return citus_api.NDB_Result_IsSearchDone();
	}

	@Override
	public int NDB_Result_SetType(int search_type) {
		return citus_api.NDB_Result_SetType(search_type);
	}

	@Override
	public void NDB_Reult_StringMark(String poi_name, int ch_seq, int search_len, WrapInt st_ch, WrapInt ed_ch) {
		citus_api.NDB_Reult_StringMark(poi_name, ch_seq, search_len, st_ch, ed_ch);
	}

	@Override
	public char[] NDB_SearchAddressCandidate(String queryKey, int towncode) {
		return citus_api.NDB_SearchAddressCandidate(queryKey, towncode);
	}

	@Override
	public int NDB_SearchAlongRoute(int m_drop_mx, int m_drop_my, int nSEARCH_RADIUS, int kind_or_group, int max_search_depth) {
		return citus_api.NDB_SearchAlongRoute(m_drop_mx, m_drop_my, nSEARCH_RADIUS, kind_or_group, max_search_depth);
	}

	@Override
	public int NDB_SearchNext(int search_limit, int search_one_deep) {
		return citus_api.NDB_SearchNext(search_limit, search_one_deep);
	}

	@Override
	public char[] NDB_SearchPoiCandidate(String queryKey, int towncode) {
		return citus_api.NDB_SearchPoiCandidate(queryKey, towncode);
	}

	@Override
	public int NDB_SearchStart(int nSEARCH_MODE, int nKindIdx, int nSEARCH_LIMIT) {
		return citus_api.NDB_SearchStart(nSEARCH_MODE, nKindIdx, nSEARCH_LIMIT);
	}

	@Override
	public int NDB_SearchStart_Fuzzy(int nSEARCH_MODE, int nKindIdx, int nSEARCH_LIMIT) {
		return citus_api.NDB_SearchStart_Fuzzy(nSEARCH_MODE, nKindIdx, nSEARCH_LIMIT);
	}

	@Override
	public void NET_CloseExtendCamera() {
		citus_api.NET_CloseExtendCamera();
	}

	@Override
	public IPOINT NET_FindLinkPosWithRoadId(int roadID, int m_screenWidth, int m_screenHeight) {
		return citus_api.NET_FindLinkPosWithRoadId(roadID, m_screenWidth, m_screenHeight);
	}

	@Override
	public boolean NET_LoadExtendCamera(String path) {
		return citus_api.NET_LoadExtendCamera(path);
	}

	@Override
	public void RG_DemoScroll(int progress, int total) {
		citus_api.RG_DemoScroll(progress, total);
	}

	@Override
	public int RG_GetCurrentPart() {
		return citus_api.RG_GetCurrentPart();
	}

	@Override
	public boolean RG_GetGuideInfo(int part_idx, RG_GUIDE_INFO ret_guide_info, boolean is_from_this_part, boolean is_landmark_detail) {
		return citus_api.RG_GetGuideInfo(part_idx, ret_guide_info, is_from_this_part, is_landmark_detail);
	}

	@Override
	public int RG_GetIndex() {
		return citus_api.RG_GetIndex();
	}

	@Override
	public double RG_GetPartLength(int mPartNum) {
		return citus_api.RG_GetPartLength(mPartNum);
	}

	@Override
	public int RG_GetPartNum(int k) {
		return citus_api.RG_GetPartNum(k);
	}

	@Override
	public int RG_GetPastDist() {
		return citus_api.RG_GetPastDist();
	}

	@Override
	public boolean RG_GetRemainInfo(RG_REMAIN_INFO remain_info) {
		return citus_api.RG_GetRemainInfo(remain_info);
	}

	@Override
	public int RG_GetSequenceNo() {
		return citus_api.RG_GetSequenceNo();
	}

	@Override
	public int RG_GetTotalDist(int rs_idx) {
		return citus_api.RG_GetTotalDist(rs_idx);
	}

	@Override
	public int RG_GetTotalFare() {
		return citus_api.RG_GetTotalFare();
	}

	@Override
	public int RG_GetTotalTime() {
		return citus_api.RG_GetTotalTime();
	}

	@Override
	public void RG_GuideRemove(int idx) {
		citus_api.RG_GuideRemove(idx);
	}

	@Override
	public void RG_GuideRemoveAll() {
		citus_api.RG_GuideRemoveAll();
	}

	@Override
	public boolean RG_IsAble() {
		return citus_api.RG_IsAble();
	}

	@Override
	public boolean RG_IsEndTouchDown() {
		return citus_api.RG_IsEndTouchDown();
	}

	@Override
	public void RG_SetIndex(int idx) {
		citus_api.RG_SetIndex(idx);
	}

	/**
	 * The RP_AddAvoidance* calls go to the engine and return its int result. By contrast,
	 * avoid_add_* below only append to citus_api's lists and return nothing.
	 */
	@Override
	public int RP_AddAvoidanceWithArea(int sLeft, int sBottom, int eRight, int eTop) {
		return citus_api.RP_AddAvoidanceWithArea(sLeft, sBottom, eRight, eTop);
	}

	@Override
	public int RP_AddAvoidanceWithNodePosition(int xcoord, int ycoord) {
		return citus_api.RP_AddAvoidanceWithNodePosition(xcoord, ycoord);
	}

	@Override
	public int RP_AddAvoidanceWithRoadId(int roadid_se) {
		return citus_api.RP_AddAvoidanceWithRoadId(roadid_se);
	}

	@Override
	public byte[] SND_GetTTSBuffer(String _txt) {
		return citus_api.SND_GetTTSBuffer(_txt);
	}

	@Override
	public void SND_SetCapkey(String capkey) {
		citus_api.SND_SetCapkey(capkey);
	}

	@Override
	public int SND_TTS_GetVolumn() {
		return citus_api.SND_TTS_GetVolumn();
	}

	@Override
	public int SND_TTS_IsError(int errorcode) {
		return citus_api.SND_TTS_IsError(errorcode);
	}

	@Override
	public void SND_TTS_SetVolumn(int mVolume) {
		citus_api.SND_TTS_SetVolumn(mVolume);
	}

	@Override
	public int SYS_CalcDistance(int x1, int y1, int x2, int y2) {
		return citus_api.SYS_CalcDistance(x1, y1, x2, y2);
	}

	@Override
	public int SYS_CalcDistanceWithWGS84(double lon1, double lat1, double lon2, double lat2) {
		return citus_api.SYS_CalcDistanceWithWGS84(lon1, lat1, lon2, lat2);
	}

	@Override
	public int SYS_GetArriveInfoType() {
		return citus_api.SYS_GetArriveInfoType();
	}

	@Override
	public IPOINT SYS_GetCarPos() {
		return citus_api.SYS_GetCarPos();
	}

	@Override
	public IPOINT SYS_GetCarPos_ForSearch() {
		return citus_api.SYS_GetCarPos_ForSearch();
	}

	@Override
	public String SYS_GetEngineDate() {
		return citus_api.SYS_GetEngineDate();
	}

	@Override
	public String SYS_GetEngineVersion() {
		return citus_api.SYS_GetEngineVersion();
	}

	@Override
	public boolean SYS_GetExtInfo(int nExtType, int nType) {
		return citus_api.SYS_GetExtInfo(nExtType, nType);
	}

	@Override
	public int SYS_GetExtInfo2(int nExtType, int nType) {
		return citus_api.SYS_GetExtInfo2(nExtType, nType);
	}

	@Override
	public int SYS_GetGuideLine() {
		return citus_api.SYS_GetGuideLine();
	}

	/**
	 * EngineTimer reads this same value before each tick to schedule the next one, and uses half
	 * of it to delay onHalfIntervalUpdate.
	 */
	@Override
	public int SYS_GetMainTimerInterval() {
		return citus_api.SYS_GetMainTimerInterval();
	}

	@Override
	public int SYS_GetMapColorMode() {
		return citus_api.SYS_GetMapColorMode();
	}

	@Override
	public boolean SYS_GetMidPos(int midIndex, WrapInt midMapX, WrapInt midMapY, WrapString midName) {
		return citus_api.SYS_GetMidPos(midIndex, midMapX, midMapY, midName);
	}

	@Override
	public boolean SYS_GetRemindWarningWithCamera() {
		return citus_api.SYS_GetRemindWarningWithCamera();
	}

	@Override
	public int SYS_GetRoadId(int x, int y, int type) {
		return citus_api.SYS_GetRoadId(x, y, type);
	}

	@Override
	public String SYS_GetRoadName(int x, int y, int type) {
		return citus_api.SYS_GetRoadName(x, y, type);
	}

	@Override
	public boolean SYS_GetSearchPos(POI_INFO pi) {
		return citus_api.SYS_GetSearchPos(pi);
	}

	@Override
	public boolean SYS_GetShowMiddleStationFirst() {
		return citus_api.SYS_GetShowMiddleStationFirst();
	}

	@Override
	public int SYS_GetShowRoadLimitRuleRingType() {
		return citus_api.SYS_GetShowRoadLimitRuleRingType();
	}

	@Override
	public boolean SYS_GetUsingRoadSign() {
		return citus_api.SYS_GetUsingRoadSign();
	}

	@Override
	public int SYS_GetVoiceLanguageType() {
		return citus_api.SYS_GetVoiceLanguageType();
	}

	@Override
	public boolean SYS_IsCarToCenter() {
		return citus_api.SYS_IsCarToCenter();
	}

	@Override
	public boolean SYS_IsHighwaySplit() {
		return citus_api.SYS_IsHighwaySplit();
	}

	@Override
	public boolean SYS_IsShowLaneInfo() {
		return citus_api.SYS_IsShowLaneInfo();
	}

	@Override
	public boolean SYS_IsStartPos() {
		return citus_api.SYS_IsStartPos();
	}

	@Override
	public boolean SYS_IsUseVoiceGuide() {
		return citus_api.SYS_IsUseVoiceGuide();
	}

	@Override
	public void SYS_PauseAutoLevel(int i) {
		citus_api.SYS_PauseAutoLevel(i);
	}

	@Override
	public void SYS_PauseMoveCenter() {
		citus_api.SYS_PauseMoveCenter();
	}

	@Override
	public void SYS_ReloadSNDData(String voicePackagePath) {
		citus_api.SYS_ReloadSNDData(voicePackagePath);
	}

	@Override
	public boolean SYS_ResetRPPos(int mode, boolean keep_start) {
		return citus_api.SYS_ResetRPPos(mode, keep_start);
	}

	@Override
	public float SYS_SearchRoadMileageNumber_CurrentPos() {
		return citus_api.SYS_SearchRoadMileageNumber_CurrentPos();
	}

	@Override
	public void SYS_SetArriveInfoTpe(int index) {
		citus_api.SYS_SetArriveInfoTpe(index);
	}

	@Override
	public void SYS_SetCarPos(int x, int y) {
		citus_api.SYS_SetCarPos(x, y);
	}

	@Override
	public void SYS_SetCarPos_ForSearch(int xcoord, int ycoord) {
		citus_api.SYS_SetCarPos_ForSearch(xcoord, ycoord);
	}

	@Override
	public void SYS_SetDrawGuideLine(int mode) {
		citus_api.SYS_SetDrawGuideLine(mode);
	}

	@Override
	public void SYS_SetExtInfo(int infoIndex, int infoType, int draw) {
		citus_api.SYS_SetExtInfo(infoIndex, infoType, draw);
	}

	@Override
	public void SYS_SetExtInfoV2(int type, int type2, boolean b) {
		citus_api.SYS_SetExtInfoV2(type, type2, b);
	}

	@Override
	public int SYS_SetExtMode(int _ext_mode) {
		return citus_api.SYS_SetExtMode(_ext_mode);
	}

	@Override
	public void SYS_SetHighwayMode(boolean check) {
		citus_api.SYS_SetHighwayMode(check);
	}

	@Override
	public void SYS_SetMapColorMode(int index) {
		citus_api.SYS_SetMapColorMode(index);
	}

	@Override
	public boolean SYS_SetRPPos(int route_no, int xx, int yy, int roadid_and_se, String strName, boolean isUpdate) {
		return citus_api.SYS_SetRPPos(route_no, xx, yy, roadid_and_se, strName, isUpdate);
	}

	@Override
	public void SYS_SetRemindWarningWithCamera(boolean value) {
		citus_api.SYS_SetRemindWarningWithCamera(value);
	}

	@Override
	public void SYS_SetResolution(int i) {
		citus_api.SYS_SetResolution(i);
	}

	/**
	 * Passes name before formatAddress, the reverse of this method's own parameter order. A change
	 * to either signature must keep the two in step.
	 */
	@Override
	public void SYS_SetSearchPos(int x, int y, int roadID, String formatAddress, String name) {
		citus_api.SYS_SetSearchPos(x, y, roadID, name, formatAddress);
	}

	@Override
	public void SYS_SetShowLaneInfo(boolean check) {
		citus_api.SYS_SetShowLaneInfo(check);
	}

	@Override
	public void SYS_SetShowMiddleStationFirst(boolean bCheck) {
		citus_api.SYS_SetShowMiddleStationFirst(bCheck);
	}

	@Override
	public void SYS_SetShowRoadLimitRuleRingType(int value) {
		citus_api.SYS_SetShowRoadLimitRuleRingType(value);
	}

	@Override
	public void SYS_SetUseVoiceGuide(boolean bEnable) {
		citus_api.SYS_SetUseVoiceGuide(bEnable);
	}

	@Override
	public void SYS_SetUsingRoadSign(boolean checked) {
		citus_api.SYS_SetUsingRoadSign(checked);
	}

	@Override
	public void SYS_SetVoiceLanguageType(int value) {
		citus_api.SYS_SetVoiceLanguageType(value);
	}

	@Override
	public boolean TMC_FindInRouteByRoadId(int iRoadID, double longitude, double latitude, TMC_ROUTE_INFO talkTalkInfo) {
		return citus_api.TMC_FindInRouteByRoadId(iRoadID, longitude, latitude, talkTalkInfo);
	}

	@Override
	public int UI_CheckEndPos() {
		return citus_api.UI_CheckEndPos();
	}

	@Override
	public int UI_CheckMidPos() {
		return citus_api.UI_CheckMidPos();
	}

	@Override
	public int UI_CheckStartPos() {
		return citus_api.UI_CheckStartPos();
	}

	@Override
	public int UI_GetDisplayCPF_Dist() {
		return citus_api.UI_GetDisplayCPF_Dist();
	}

	@Override
	public int UI_GetDisplayCPF_Limit() {
		return citus_api.UI_GetDisplayCPF_Limit();
	}

	@Override
	public int UI_GetDisplayCPF_Type() {
		return citus_api.UI_GetDisplayCPF_Type();
	}

	@Override
	public int UI_GetJunctionDrawDistance() {
		return citus_api.UI_GetJunctionDrawDistance();
	}

	@Override
	public int UI_GetJunctionViewDistance() {
		return citus_api.UI_GetJunctionViewDistance();
	}

	@Override
	public boolean UI_GoCurrent() {
		return citus_api.UI_GoCurrent();
	}

	@Override
	public boolean UI_GuideDemo() {
		return citus_api.UI_GuideDemo();
	}

	@Override
	public void UI_Invalidate(int _mode) {
		citus_api.UI_Invalidate(_mode);
	}

	/**
	 * This is the engine's own answer; hasInit below reports the service's flag instead.
	 */
	@Override
	public int UI_IsInitOK() {
		return citus_api.UI_IsInitOK();
	}

	@Override
	public void UI_MapBackup() {
		citus_api.UI_MapBackup();
	}

	@Override
	public void UI_OnRotate(int angle, int value) {
		citus_api.UI_OnRotate(angle, value);
	}

	@Override
	public void UI_OnRotateDouble(int angle, double value) {
		citus_api.UI_OnRotateDouble(angle, value);
	}

	@Override
	public void UI_OnTouch(int wmLbuttonup, int x, int y, int scrollCount) {
		citus_api.UI_OnTouch(wmLbuttonup, x, y, scrollCount);
	}

	@Override
	public boolean UI_RouteCancel(boolean isEvent) {
		return citus_api.UI_RouteCancel(isEvent);
	}

	/**
	 * All six arguments reach the engine in the same order, including the one named unused.
	 */
	@Override
	public boolean UI_RoutePlan(boolean isUpdateStartPos, boolean auto_replanning, boolean unused, int _action, WrapInt errorCode, boolean reset_replan) {
		return citus_api.UI_RoutePlan(isUpdateStartPos, auto_replanning, unused, _action, errorCode, reset_replan);
	}

	@Override
	public void UI_SetEndPos(boolean isGrid, boolean deleteRow) {
		citus_api.UI_SetEndPos(isGrid, deleteRow);
	}

	@Override
	public void UI_SetMapMoveMode(byte _mode, boolean _isCrossMode, boolean isAR) {
		citus_api.UI_SetMapMoveMode(_mode, _isCrossMode, isAR);
	}

	@Override
	public void UI_SetMidPos(boolean isGrid, boolean bReset, boolean set) {
		citus_api.UI_SetMidPos(isGrid, bReset, set);
	}

	/**
	 * The five route options reach the engine in the same order they arrive.
	 */
	@Override
	public void UI_SetRoutePlanOption(int sum, int vehicle_style, int type, boolean use_highway, boolean use_ferry) {
		citus_api.UI_SetRoutePlanOption(sum, vehicle_style, type, use_highway, use_ferry);
	}

	@Override
	public void UI_SetRpIdx(int idx) {
		citus_api.UI_SetRpIdx(idx);
	}

	@Override
	public void UI_SetStartPos(boolean isGrid, boolean reset) {
		citus_api.UI_SetStartPos(isGrid, reset);
	}

	@Override
	public void UI_ZoomIn() {
		citus_api.UI_ZoomIn();
	}

	@Override
	public void UI_ZoomOut() {
		citus_api.UI_ZoomOut();
	}

	@Override
	public boolean UI_showRouteInfo(int _other_road_idx) {
		return citus_api.UI_showRouteInfo(_other_road_idx);
	}

	/**
	 * Builds the box from the arguments as given: xcoord and ycoord become the minimum corner,
	 * eRight and eTop the maximum. It is appended to citus_api's shared area list rather than
	 * passed to RP_AddAvoidanceWithArea.
	 */
	@Override
	public void avoid_add_area(int xcoord, int ycoord, int eRight, int eTop) {
		BOUND_BOX area = new BOUND_BOX();
		area.xmin = xcoord;
		area.ymin = ycoord;
		area.xmax = eRight;
		area.ymax = eTop;
		citus_api.mAvoid_Area.add(area);
	}

	/**
	 * Appends the point to citus_api's position list instead of calling
	 * RP_AddAvoidanceWithNodePosition.
	 */
	@Override
	public void avoid_add_position(int xcoord, int ycoord) {
		citus_api.mAvoid_Position.add(new IPOINT(xcoord, ycoord));
	}

	/**
	 * Appends the combined road id to citus_api's road-id list instead of calling
	 * RP_AddAvoidanceWithRoadId.
	 */
	@Override
	public void avoid_add_road_id(int roadid_and_se) {
		citus_api.mAvoid_Road_Id.add(roadid_and_se);
	}

	/**
	 * Empties all three avoidance lists together. It is the only method here that removes entries
	 * added by the avoid_add_* calls.
	 */
	@Override
	public void avoid_reset() {
		citus_api.mAvoid_Road_Id.clear();
		citus_api.mAvoid_Position.clear();
		citus_api.mAvoid_Area.clear();
	}

	@Override
	public byte[] GetIconBits(String string_key, ICON_INFO outinfo) {
		return citus_api.GetIconBits(string_key, outinfo);
	}

	/**
	 * Increments the same counter each tick raises after its engine step, so client calls and
	 * ticks add to one count.
	 */
	@Override
	public void addTimerCount() {
		EngineTimer.addTimerCount();
	}

	/**
	 * Removes the callback, clears the now-processing flag and drops any pending half-interval
	 * post. It leaves sRunning set, so the ticks keep stepping the engine with no callback to
	 * tell.
	 */
	@Override
	public void clearHandler() {
		EngineTimer.clearHandler();
	}

	/**
	 * Lowers the GPS activity count by one only while it is above zero, and returns the new value:
	 * 2 gives 1, 1 gives 0, and 0 stays 0. Each unblocked tick calls the same method.
	 */
	@Override
	public int countDownIsActive() {
		return EngineTimer.countDownIsActive();
	}

	/**
	 * Answered by EngineHelper in this process rather than by a single engine call.
	 */
	@Override
	public String getCurrentRoadName() {
		return EngineHelper.getCurrentRoadName();
	}

	@Override
	public byte[] getEntryBitmap() {
		return citus_api.getEntryBitmap();
	}

	@Override
	public Bitmap getEntryBitmap2(Bitmap mBitmapExtView) {
		return citus_api.getEntryBitmap2(mBitmapExtView);
	}

	/**
	 * Returns the value last given to setIsActive, minus any decrements made since by ticks or
	 * countDownIsActive.
	 */
	@Override
	public int getIsActive() {
		return EngineTimer.getIsActive();
	}

	/**
	 * Set to true when a tick hands its work to the timer callback. It stays true until a client
	 * sets it false, clearHandler or clearTimer runs, or the callback throws RemoteException.
	 * While it is true, each tick reschedules itself but skips the engine step.
	 */
	@Override
	public boolean getIsNowTimeProc() {
		return EngineTimer.getIsNowTimeProc();
	}

	/**
	 * While the lock is set, each tick still reschedules itself but skips the countdown, the
	 * engine step and both callbacks.
	 */
	@Override
	public boolean getIsTimerLock() {
		return EngineTimer.getIsTimerLock();
	}

	@Override
	public byte[] getJunctionViewBitmap(WrapInt node_type, WrapInt view_id, WrapString csd) {
		return citus_api.getJunctionViewBitmap(node_type, view_id, csd);
	}

	/**
	 * Reports the pid of the process running this binder object, which is the service's process
	 * and not the caller's.
	 */
	@Override
	public int getPid() {
		return Process.myPid();
	}

	/**
	 * Counts the ticks that passed the lock and processing checks, plus any addTimerCount calls,
	 * since the last reset by clearTimer or setTimerCount.
	 */
	@Override
	public int getTimerCount() {
		return EngineTimer.getTimerCount();
	}

	/**
	 * Reads EngineService's init flag rather than asking the engine; UI_IsInitOK gives the
	 * engine's own answer.
	 */
	@Override
	public boolean hasInit() {
		return EngineService.isInit();
	}

	/**
	 * Always false; no engine call is made.
	 */
	@Override
	public boolean hasSoftMobileEngine() {
		return false;
	}

	/**
	 * The service stores the routing callback; no engine function is called here.
	 */
	@Override
	public void setEngineHandlerCallback(EngineRoutingHandlerCallBack engineCallback) {
		mService.setRoutingHanlderCallback(engineCallback);
	}

	/**
	 * Ticks count this value down by one each, and ticks blocked by the lock or the processing
	 * flag do not count. A value of 3 therefore reaches 0 after three unblocked ticks.
	 */
	@Override
	public void setIsActive(int i) {
		EngineTimer.setIsActive(i);
	}

	/**
	 * Setting this false lets the next tick run its engine step once the client has handled the
	 * last one. Setting it true holds back every tick's work.
	 */
	@Override
	public void setIsNowTimeProc(boolean b) {
		EngineTimer.setIsNowTimeProc(b);
	}

	/**
	 * Overwrites the tick counter directly. clearTimer also resets it to 0, along with the
	 * processing and lock flags.
	 */
	@Override
	public void setTimerCount(int i) {
		EngineTimer.setTimerCount(i);
	}

	/**
	 * Swaps in the callback that later ticks and half-interval posts will use. It starts the tick
	 * loop, one full interval from now, only if the loop is not already running; while running, it
	 * only replaces the callback.
	 */
	@Override
	public void setTimerHandler(EngineUpdateTimerCallback mCallback) {
		EngineTimer.setTimerHandler(mCallback);
	}

	/**
	 * Unlike clearHandler, the lock keeps the callback registered and only pauses the work inside
	 * each tick.
	 */
	@Override
	public void setTimerLock(boolean b) {
		EngineTimer.setTimerLock(b);
	}

	/**
	 * Delegates to EngineHelper with the service, which shows a notification;
	 * stopServiceForeground is the call that ends this.
	 */
	@Override
	public void setToForeground() {
		EngineHelper.showNotificationForUpgradeAppPriority(mService);
	}

	/**
	 * First tells the client's command callback, while the service is still running. Only then
	 * does it clear the timer and have the service stop itself.
	 */
	@Override
	public void stopEngineService() {
		mService.callCommandCallback();
		mService.clearTimerAndStopSelf();
	}

	/**
	 * stopForeground(true) also removes the notification that was shown while the service was in
	 * the foreground.
	 */
	@Override
	public void stopServiceForeground() {
		mService.stopForeground(true);
	}

	/**
	 * Hands the screen size, resolution index and density to the service's init, which is where
	 * the engine start-up work happens.
	 */
	@Override
	public void init(int width, int height, int resolutionIndex, float density) throws RemoteException {
		mService.init(width, height, resolutionIndex, density);
	}

	/**
	 * The service keeps this callback; stopEngineService invokes it through callCommandCallback
	 * before stopping.
	 */
	@Override
	public void setCommandCallback(EngineCommnadCallback cb) {
		mService.setCommandCallback(cb);
	}

	/**
	 * Records the client's process id in the service. Compare getPid, which reports the service's
	 * own process id.
	 */
	@Override
	public void setAppProcessId(int pid) {
		mService.setAppProcessId(pid);
	}
}
