/*
 * Static facade over a remote navigation engine handle. The app stores the bound EngineAidl
 * through setEngine, and nearly every method fetches it with getEngine, forwards its arguments,
 * and turns a RemoteException into a printed stack trace plus a default result such as 0, false,
 * an empty string or null. Because getEngine itself throws RemoteException while no handle is set,
 * a missing engine and a failed remote call end the same way in those wrappers. checkEngineReady
 * polls on a background thread until a handle appears or 15 seconds pass, then reports on the UI
 * thread. The nested Setting and Search classes apply the same pattern to preference values and
 * database searches.
 */
package com.tortafen.navi.jni;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.RemoteException;
import android.view.Surface;

import com.tortafen.service.EngineAidl;
import com.tortafen.service.EngineRoutingHandlerCallBack;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.utility.Utility;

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
 * Holds no per-instance state. Everything goes through the one static handle, so every caller in
 * the process sees the same engine once setEngine has run.
 */
public class EngineApi {
	
	/**
	 * Package-private handle to the bound engine. Null means no engine is available:
	 * hasEngineCreated reports that, and getEngine turns it into a RemoteException.
	 */
	static EngineAidl 					mEngineAidl;

	/**
	 * Lets a wrapper skip the remote call quietly, without the stack trace that getEngine's
	 * exception would print.
	 */
	public static boolean hasEngineCreated() {
		return (mEngineAidl != null);
	}
	
	/**
	 * Replaces any previous handle. Passing null has the same effect as clearEngine.
	 */
	public static void setEngine(EngineAidl aidl){
		mEngineAidl = aidl;
	}
	
	/**
	 * After this, wrappers that call getEngine print a RemoteException and return their default
	 * value until setEngine is called again.
	 */
	public static void clearEngine(){
		mEngineAidl = null;
	}
	
	/**
	 * Turns the missing-handle case into the same checked exception a failed remote call raises,
	 * so each wrapper needs only one catch clause for both.
	 */
	public static EngineAidl getEngine() throws RemoteException{
		if (mEngineAidl == null) {
			throw new RemoteException();
		}
		return mEngineAidl;
	}
	
	/**
	 * Starts a new thread that checks for a handle every 100 ms and reports the outcome on the
	 * activity's UI thread. When engineReadyCallback is null the thread ends at once and nothing
	 * is posted. The loop stops after posting either callback, so at most one callback is posted
	 * per call. Example: if setEngine runs 350 ms after the start, the checks at about 100, 200
	 * and 300 ms fail, the check near 400 ms succeeds, and onEngineReady is posted near 500 ms.
	 */
	public static void checkEngineReady(final Activity activity, final EngineReadyCallback engineReadyCallback){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (engineReadyCallback != null) {
					// Start time for the 15-second limit. It is taken once, before the first
					// sleep, so the limit counts the whole wait.
					long currentTimeStart = Utility.getCurrentTimeMillis();
					while(true){
						// The sleep comes before each check, so even an engine that is already set
						// is reported only after about 200 ms: one pause here and one after
						// success.
						sleep();
						try {
							// Called only for its exception. It throws while the handle is null,
							// which sends control to the catch block and into another round.
							EngineApi.getEngine();
							// A second 100 ms pause runs between finding the handle and posting
							// onEngineReady.
							sleep();
							
							// The callback is posted to the UI thread so it can touch views. The
							// polling thread ends right after posting.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									engineReadyCallback.onEngineReady();		
								}
							});

							break;
						} catch (RemoteException e) {	
							long currentTime = Utility.getCurrentTimeMillis();
							// The limit is checked only after a failed check, so the timeout fires
							// on the first failure past 15000 ms. That is roughly 150 rounds of
							// 100 ms, or later if sleeps run long.
							if (currentTime - currentTimeStart > 15000) {
								//time out 15sec
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										engineReadyCallback.onCheckTimeOut();
									}
								});
								
								break;
							}
						}
					}
				}		
			};
		}).start();
		
	}
	
	/**
	 * An interruption is printed and then ignored, so the polling loop keeps its normal pace
	 * instead of ending.
	 */
	private static void sleep(){
		try{
			Thread.sleep(100);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Generic integer getter keyed by apiId and subid. The hasEngineCreated guard makes a missing
	 * engine return 0 without output. A failing remote call also returns 0, but only after
	 * printing the exception.
	 */
	public static int ApiProxy_getInteger(int apiId, int subid) {
		int iRet = 0;
		if (hasEngineCreated())
			try {
				iRet = getEngine().ApiProxy_getInteger(apiId, subid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		
		return iRet;
	}

	/**
	 * Generic float setter. With no engine bound, the value is dropped without any output.
	 */
	public static void ApiProxy_setFloat(int apiId, float value) {
		if (hasEngineCreated())
			try {
				getEngine().ApiProxy_setFloat(apiId, value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Returns the same silent 0 for a missing engine as ApiProxy_getInteger, using an early return
	 * instead of a wrapped try.
	 */
	public static int RG_GetCurrentPart() {
		int iRet = 0;
		if (!hasEngineCreated()) {
			return iRet;
		}
		
		try {
			iRet = getEngine().RG_GetCurrentPart();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Unlike the three methods above, this method and most later wrappers skip the
	 * hasEngineCreated check. A missing engine therefore prints a RemoteException trace on every
	 * call.
	 */
	public static void MV3D_SetStandardViewForZoom() {
		try {
			getEngine().MV3D_SetStandardViewForZoom();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	
	}

	public static void MV3D_SetStandardView() {
		try {
			getEngine().MV3D_SetStandardView();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetNorthup() {
		try {
			getEngine().MV3D_SetNorthup();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetHeadingup() {
		try {
			getEngine().MV3D_SetHeadingup();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetDriveViewForZoom() {
		try {
			getEngine().MV3D_SetDriveViewForZoom();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetMixViewForZoom() {
		try {
			getEngine().MV3D_SetMixViewForZoom();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both coordinates go to the engine unchanged as floats. No range or screen-size check is made
	 * here.
	 */
	public static void MV3D_SetScreenCenter(float x, float y) {
		try {
			getEngine().MV3D_SetScreenCenter(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetDriveView() {
		try {
			getEngine().MV3D_SetDriveView();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetMixView() {
		try {
			getEngine().MV3D_SetMixView();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The callback reaches the engine only if a handle is already set. If none is bound, the
	 * callback is lost and this class never retries, so call it after the handle exists, for
	 * example from onEngineReady.
	 */
	public static void setEngineHandlerCallback(EngineRoutingHandlerCallBack engineCallback) {
		try {
			getEngine().setEngineHandlerCallback(engineCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * False stands for both "voice guidance off" and "engine unreachable"; a caller cannot tell
	 * the two apart.
	 */
	public static boolean SYS_IsUseVoiceGuide() {
		boolean bRet = false;
		try {
			bRet = getEngine().SYS_IsUseVoiceGuide();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * The name comes back through wrapStr_sido_name, since nothing is returned. When getEngine
	 * throws, the wrapper is never passed on and keeps whatever value the caller gave it.
	 */
	public static void ADMIN_GetName(int x, int y, WrapString wrapStr_sido_name) {
		try {
			getEngine().ADMIN_GetName(x, y, wrapStr_sido_name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetPixelPerCentimeter(float value) {
		try {
			getEngine().MV3D_SetPixelPerCentimeter(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The value is forwarded as is; nothing here validates it against the screen.
	 */
	public static void SYS_SetResolution(int i) {
		try {
			getEngine().SYS_SetResolution(i);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The flag is forwarded unchanged. This class keeps no record of the current panning state.
	 */
	public static void MV3D_SetPanning(boolean isZoom) {
		try {
			getEngine().MV3D_SetPanning(isZoom);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Pairs with MV3D_EndRotate. These wrappers do not track whether a rotation is in progress, so
	 * unmatched begin or end calls reach the engine as they are.
	 */
	public static void MV3D_BeginRotate(int x, int y) {
		try {
			getEngine().MV3D_BeginRotate(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_EndRotate() {
		try {
			getEngine().MV3D_EndRotate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both floats are passed straight through. Any scaling of touchZoom by ppi is left to the
	 * engine.
	 */
	public static void MV_OnScale(float touchZoom, float ppi) {
		try {
			getEngine().MV_OnScale(touchZoom, ppi);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void MV3D_ClearSearchMark() {
		try {
			getEngine().MV3D_ClearSearchMark();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The int overload and the double overload below go to different engine methods. Java picks
	 * between them by the static type of value, so passing 1 calls UI_OnRotate and passing 1.0
	 * calls UI_OnRotateDouble.
	 */
	public static void UI_OnRotate(int angle, int value) {
		try {
			getEngine().UI_OnRotate(angle, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the separately named UI_OnRotateDouble so the double value reaches the engine
	 * without being narrowed to int.
	 */
	public static void UI_OnRotate(int angle, double value) {
		try {
			getEngine().UI_OnRotateDouble(angle, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static void MV3D_SetTrans(double value) {
		try {
			getEngine().MV3D_SetTrans(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on failure, which is indistinguishable from a real reading of 0.
	 */
	public static int MM_GetCurrentRoadSpeed() {
		int iRet = 0;
		try {
			iRet = getEngine().MM_GetCurrentRoadSpeed();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	/**
	 * The byte mode and both flags are forwarded without checking that the mode is in range.
	 */
	public static void UI_SetMapMoveMode(byte _mode, boolean _isCrossMode, boolean isAR){
		try {
			getEngine().UI_SetMapMoveMode(_mode, _isCrossMode, isAR);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value argument travels with the id. On failure the result is 0f, not the value that was
	 * passed in.
	 */
	public static float ApiProxy_getFloat(int apiId, float value) {
		float fRet = 0;
		try {
			fRet = getEngine().ApiProxy_getFloat(apiId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return fRet;
	}

	public static void ApiProxy_execute(int nApiId) {
		try {
			getEngine().ApiProxy_execute(nApiId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * An empty string marks failure, but a null returned by the engine is passed through as null,
	 * so callers should handle both.
	 */
	public static String ApiProxy_getString(int nApiId, String strValue) {
		String strRet = "";
		try {
			strRet = getEngine().ApiProxy_getString(nApiId, strValue);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}

	/**
	 * Chains two remote calls: the car position from SYS_GetCarPos feeds ADMIN_GetName. When that
	 * position is null, because no engine is bound or the call failed, ADMIN_GetName is skipped
	 * and the freshly made WrapString's value is returned unchanged.
	 */
	public static String getCityName() {
		IPOINT carPosition = SYS_GetCarPos();
		WrapString wrapString = new WrapString();
		if (carPosition != null)
			ADMIN_GetName(carPosition.x, carPosition.y, wrapString);
		return wrapString.value;
	}
	
	/**
	 * This flag lives in the engine, not here, so each read is a remote call. A failed read
	 * reports false.
	 */
	public static boolean getIsNowTimeProc(){
		boolean iRet = false;
		try {
			iRet = getEngine().getIsNowTimeProc();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	public static void setIsNowTimeProc(boolean b){
		try {
			getEngine().setIsNowTimeProc(b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The lock state is kept by the engine. getIsTimerLock reads it back remotely and reports
	 * false when the engine cannot be reached.
	 */
	public static void setTimerLock(boolean b){
		try {
			getEngine().setTimerLock(b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean getIsTimerLock(){
		boolean iRet = false;
		try {
			iRet = getEngine().getIsTimerLock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns 0.0 on failure, the same value a real zero width would give. Check for it before
	 * using the result as a divisor.
	 */
	public static double MV_Scr2MapWidth(int iVal) {
		double dRet = 0;
		try {
			dRet = getEngine().MV_Scr2MapWidth(iVal);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return dRet;
	}

	/**
	 * Forwards to the engine's SND_TTS_IsError under a different local name. A failed call yields
	 * 0, which cannot be told apart from the engine's own 0.
	 */
	public static int getTtsError(int errorcode) {
		int iRet = 0;
		try {
			iRet = getEngine().SND_TTS_IsError(errorcode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void SYS_SetUseVoiceGuide(boolean bEnable) {
		try {
			getEngine().SYS_SetUseVoiceGuide(bEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Calls the same remote method as UI_OnTouch further down; only the parameter names differ.
	 */
	public static void onUiTouch(int x, int y, int x2, int y2) {
		try {
			getEngine().UI_OnTouch(x, y, x2, y2);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void UI_ZoomIn() {
		try {
			getEngine().UI_ZoomIn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void UI_ZoomOut() {
		try {
			getEngine().UI_ZoomOut();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Defaults to 1000 rather than 0, so a caller that schedules a timer from this value still
	 * gets a nonzero interval when the engine is missing.
	 */
	public static int SYS_GetMainTimerInterval() {
		int iRet = 1000;
		
		try {
			iRet = getEngine().SYS_GetMainTimerInterval();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
		
	}

	/**
	 * As with setEngineHandlerCallback, the handler is lost without retry when no engine is bound.
	 */
	public static void setTimerHandler(EngineUpdateTimerCallback mCallback) {
		try {
			getEngine().setTimerHandler(mCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Does nothing locally. It only asks the engine to drop its handlers, and is skipped with a
	 * trace when no engine exists.
	 */
	public static void clearHandler() {
		try {
			getEngine().clearHandler();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static boolean RG_IsAble() {
		boolean iRet = false;
		try {
			iRet = getEngine().RG_IsAble();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns 0 on failure. A caller comparing sequence numbers to detect change may see a false
	 * change whenever a call fails.
	 */
	public static int RG_GetSequenceNo() {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetSequenceNo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static boolean SYS_IsCarToCenter() {
		boolean iRet = false;
		try {
			iRet = getEngine().SYS_IsCarToCenter();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns false on failure, so a zoom control driven by this value shows "cannot zoom" while
	 * the engine is unreachable.
	 */
	public static boolean MV3D_IsCanZoomIn() {
		boolean iRet = false;
		try {
			iRet = getEngine().MV3D_IsCanZoomIn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return iRet;
	}
	
	public static boolean MV3D_IsCanZoomOut() {
		boolean iRet = false;
		try {
			iRet = getEngine().MV3D_IsCanZoomOut();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return iRet;
	}

	public static int RG_GetPastDist() {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetPastDist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void MV3D_SetDisplayCarMode(boolean bIsDisplayCar) {
		try {
			getEngine().MV3D_SetDisplayCarMode(bIsDisplayCar);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both sizes come back through the WrapInt arguments. If getEngine throws, they are never
	 * passed on and keep their prior values.
	 */
	public static void MV_GetExtViewSize(WrapInt loopWidth, WrapInt loopHeight) {
		try {
			getEngine().MV_GetExtViewSize(loopWidth, loopHeight);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static int GUIDE_Underpass_IsOkay() {
		int iRet = 0;
		try {
			iRet = getEngine().GUIDE_Underpass_IsOkay();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns null on failure. The body index, width and height arrive through the three WrapInt
	 * arguments alongside the image bytes.
	 */
	public static byte[] GUIDE_Underpass_GetNextImage(int loopScreenWidth, WrapInt wrapBodyIndex, WrapInt wrapLoopWidth, WrapInt wrapLoopHeight) {
		byte[] bRet = null;
		try {
			bRet = getEngine().GUIDE_Underpass_GetNextImage(loopScreenWidth, wrapBodyIndex, wrapLoopWidth, wrapLoopHeight);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * Both values go to the engine unchanged. No check is made that progress lies within total or
	 * that total is nonzero.
	 */
	public static void RG_DemoScroll(int progress, int total) {
		try {
			getEngine().RG_DemoScroll(progress, total);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void LANE_Reset() {
		try {
			getEngine().LANE_Reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void CPF_Reset() {
		try {
			getEngine().CPF_Reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The engine's int result is returned as is; 0 is also what a failed call gives.
	 */
	public static int SYS_SetExtMode(int _ext_mode) {
		int iRet = 0;
		try {
			iRet = getEngine().SYS_SetExtMode(_ext_mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static boolean UI_GoCurrent() {
		boolean iRet = false;
		try {
			iRet = getEngine().UI_GoCurrent();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void SYS_PauseAutoLevel(int i) {
		try {
			getEngine().SYS_PauseAutoLevel(i);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static boolean IPC_HasNearRoad() {
		boolean iRet = false;
		try {
			iRet = getEngine().IPC_HasNearRoad();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int IPC_FindNearRoad() {
		int iRet = 0;
		try {
			iRet = getEngine().IPC_FindNearRoad();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The array and iCount are passed together. The caller must keep iCount within the array's
	 * length, because nothing here checks it.
	 */
	public static int IPC_GetCandidates(MM_IPC_CAND_INFO[] m_ipc_cand, int iCount) {
		int iRet = 0;
		try {
			iRet = getEngine().IPC_GetCandidates(m_ipc_cand, iCount);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void IPC_ChangeRoad(int i) {
		try {
			getEngine().IPC_ChangeRoad(i);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns 0f on failure, which is also a possible real mileage value.
	 */
	public static float SYS_SearchRoadMileageNumber_CurrentPos() {
		float fRet = 0;
		try {
			fRet = getEngine().SYS_SearchRoadMileageNumber_CurrentPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return fRet;
	}

	/**
	 * Nothing is returned, so any result has to be read from pMM after the call. When getEngine
	 * throws, pMM is never passed on.
	 */
	public static void MM_GetResult(MAP_MATCH_RESULT_INFO pMM) {
		try {
			getEngine().MM_GetResult(pMM);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like ApiProxy_getString, this gives an empty string on failure and passes a null from the
	 * engine through unchanged.
	 */
	public static String getCurrentRoadName() {
		String strRet = "";
		try {
			strRet = getEngine().getCurrentRoadName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}

	public static void IPC_Clear() {
		try {
			getEngine().IPC_Clear();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static int UI_GetJunctionViewDistance() {
		int iRet = 0;
		try {
			iRet = getEngine().UI_GetJunctionViewDistance();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int UI_GetJunctionDrawDistance() {
		int iRet = 0;
		try {
			iRet = getEngine().UI_GetJunctionDrawDistance();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int GUIDE_GetEntryRemainDist() {
		int iRet = 0;
		try {
			iRet = getEngine().GUIDE_GetEntryRemainDist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int MV3D_GetZf() {
		int iRet = 0;
		try {
			iRet = getEngine().MV3D_GetZf();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static boolean RG_IsEndTouchDown() {
		boolean iRet = false;
		try {
			iRet = getEngine().RG_IsEndTouchDown();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * A failed call returns a count of 0, so a loop bounded by this count reads no entries through
	 * GUIDE_GetCurrSignpostInfoAt.
	 */
	public static int GUIDE_GetCurrSignpostInfoCount(int iDistance) {
		int iRet = 0;
		try {
			iRet = getEngine().GUIDE_GetCurrSignpostInfoCount(iDistance);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The entry at index arrow is requested into arrow_guide. Out-of-range indices are not checked
	 * here.
	 */
	public static void GUIDE_GetCurrSignpostInfoAt(int arrow, SIGNPOST_GUIDEINFO arrow_guide) {
		try {
			getEngine().GUIDE_GetCurrSignpostInfoAt(arrow, arrow_guide);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Setting.SYS_GetUsingRoadSign forwards to this same engine method.
	 */
	public static boolean SYS_GetUsingRoadSign() {
		boolean iRet = false;
		try {
			iRet = getEngine().SYS_GetUsingRoadSign();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns false both when the engine reports no remaining info and when the call fails. Read
	 * remain_info only after a true result.
	 */
	public static boolean RG_GetRemainInfo(RG_REMAIN_INFO remain_info) {
		boolean iRet = false;
		try {
			iRet = getEngine().RG_GetRemainInfo(remain_info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int UI_GetDisplayCPF_Dist(){
		int iRet = 0;
		try {
			iRet = getEngine().UI_GetDisplayCPF_Dist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	public static int UI_GetDisplayCPF_Type(){
		int iRet = 0;
		try {
			iRet = getEngine().UI_GetDisplayCPF_Type();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	
	public static int UI_GetDisplayCPF_Limit(){
		int iRet = 0;
		try {
			iRet = getEngine().UI_GetDisplayCPF_Limit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The part number goes to the engine unchanged. A failed call returns 0.0.
	 */
	public static double RG_GetPartLength(int mPartNum) {
		double dRet = 0;
		try {
			dRet = getEngine().RG_GetPartLength(mPartNum);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return dRet;
	}

	/**
	 * The longitude comes before the latitude. A true result is the signal to read talkTalkInfo.
	 */
	public static boolean TMC_FindInRouteByRoadId(int iRoadID, double longitude, double latitude, TMC_ROUTE_INFO talkTalkInfo) {
		boolean zRet = false;
		try {
			zRet = getEngine().TMC_FindInRouteByRoadId(iRoadID, longitude, latitude, talkTalkInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return zRet;
	}

	public static int RG_GetPartNum(int k) {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetPartNum(k);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static boolean SYS_IsStartPos() {
		boolean iRet = false;
		try {
			iRet = getEngine().SYS_IsStartPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
		
	}

	/**
	 * Surface events are forwarded one to one. With no engine bound, they are dropped, so a
	 * surface created before binding never reaches the engine unless the caller repeats the call.
	 */
	public static void MV3D_OnSurfaceChanged(Surface surface, int width, int height) {
		try {
			getEngine().MV3D_OnSurfaceChanged(surface, width, height);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_OnSurfaceCreated(Surface surface) {
		try {
			getEngine().MV3D_OnSurfaceCreated(surface);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * A dropped destroy call means the engine is never told the surface is gone; a trace is
	 * printed in that case.
	 */
	public static void MV3D_OnSurfaceDestroyed(Surface surface) {
		try {
			getEngine().MV3D_OnSurfaceDestroyed(surface);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Offsets and zoom level come back through the three WrapInt arguments rather than a return
	 * value.
	 */
	public static void MV_GetZoomInfo(WrapInt wrapOffsetX, WrapInt wrapOffsetY, WrapInt wrapZoomLevel) {
		try {
			getEngine().MV_GetZoomInfo(wrapOffsetX, wrapOffsetY, wrapZoomLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public static void MV3D_OnMouseDown(int x, int y) {
		try {
			getEngine().MV3D_OnMouseDown(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_OnMouseMove(int x, int y) {
		try {
			getEngine().MV3D_OnMouseMove(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The first argument is forwarded in the same slot as the first coordinate of onUiTouch. The
	 * remote method receives all four ints positionally.
	 */
	public static void UI_OnTouch(int wmLbuttonup, int x, int y, int scrollCount) {
		try {
			getEngine().UI_OnTouch(wmLbuttonup, x, y, scrollCount);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All six ints are forwarded unchanged, with no range check on elevation, azimuth or SNR.
	 */
	public static void GPS_Android_setSatellite(int size, int currentIndex, int PRN, int elevation, int azimuth, int SNR) {
		try {
			getEngine().GPS_Android_setSatellite(size, currentIndex, PRN, elevation, azimuth, SNR);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns an empty string on failure. SYS_GetRoadId below takes the same x, y and type
	 * arguments.
	 */
	public static String SYS_GetRoadName(int x, int y, int type) {
		String strRet = "";
		try {
			strRet = getEngine().SYS_GetRoadName(x, y, type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}

	public static int SYS_GetRoadId(int x, int y, int type) {
		int iRet = 0;
		try {
			iRet = getEngine().SYS_GetRoadId(x, y, type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns null on failure. getCityName relies on this null to skip its name lookup.
	 */
	public static IPOINT SYS_GetCarPos() {
		IPOINT iRet = null;
		try {
			iRet = getEngine().SYS_GetCarPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns null on failure; callers must check before reading the array.
	 */
	public static int[] GUIDE_GetCurrentLaneInfo() {
		int[] pViewLaneInfo = null;
		try {
			pViewLaneInfo = getEngine().GUIDE_GetCurrentLaneInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return pViewLaneInfo;
	}

	public static void SYS_ReloadSNDData(String voicePackagePath) {
		try {
			getEngine().SYS_ReloadSNDData(voicePackagePath);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the engine's byte buffer to shorts with Utility.bytesToShorts. A RemoteException,
	 * or a NullPointerException raised by the call or the conversion, is printed and gives null.
	 */
	public static short[] SND_GetTTSBuffer(String _txt) {
		try {
			byte[] ba = getEngine().SND_GetTTSBuffer(_txt);
			return Utility.bytesToShorts(ba);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void SYS_PauseMoveCenter() {
		try {
			getEngine().SYS_PauseMoveCenter();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on failure, so a tap that fails looks the same as the engine's own 0 result.
	 */
	public static int MV3D_GetSearchResultOnPick(int x, int y) {
		int iRet = 0;
		try {
			iRet = getEngine().MV3D_GetSearchResultOnPick(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void MV3D_ZoomAllSearchMark() {
		try {
			getEngine().MV3D_ZoomAllSearchMark();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parking-lot marks follow the same add, clear, zoom-to-all and pick calls as the search
	 * marks, through separate engine methods.
	 */
	public static void MV3D_AddParkingLotMark(int iconID, int xCoord, int yCoord, boolean isSelectDest) {
		try {
			getEngine().MV3D_AddParkingLotMark(iconID, xCoord, yCoord, isSelectDest);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void MV3D_ClearParkingLotMark() {
		try {
			getEngine().MV3D_ClearParkingLotMark();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void MV3D_ZoomAllParkingLotMark() {
		try {
			getEngine().MV3D_ZoomAllParkingLotMark();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like MV3D_GetSearchResultOnPick, this returns 0 on failure.
	 */
	public static int MV3D_GetParkingLotResultOnPick(int x, int y) {
		int iRet = 0;
		try {
			iRet = getEngine().MV3D_GetParkingLotResultOnPick(x, y);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void MV3D_AddSearchMark(int iconID, int xCoord, int yCoord, boolean isSelectDest) {
		try {
			getEngine().MV3D_AddSearchMark(iconID, xCoord, yCoord, isSelectDest);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the style for one vehicle position index. MV3D_SetVehicleMark writes it with the same
	 * index.
	 */
	public static int MV3D_GetVehicleMark(int mVehiclePosIdx) {
		int iRet = 0;
		try {
			iRet = getEngine().MV3D_GetVehicleMark(mVehiclePosIdx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void MV3D_SetVehicleMark(int mVehiclePosIdx, int setting_vehicle_style) {
		try {
			getEngine().MV3D_SetVehicleMark(mVehiclePosIdx, setting_vehicle_style);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on failure. The set counterpart below is guarded by hasEngineCreated, but this
	 * getter is not, so it prints a trace when no engine is bound.
	 */
	public static int CAMERA_IsSound(int _type) {
		int iRet = 0;
		try {
			iRet = getEngine().CAMERA_IsSound(_type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * With no engine bound, the setting is dropped silently instead of printing a RemoteException.
	 */
	public static void CAMERA_SetSound(int _type, int _set) {
		if (hasEngineCreated()) {
			try {
				getEngine().CAMERA_SetSound(_type, _set);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both strings are forwarded unchanged, nulls included.
	 */
	public static void SYS_SetSearchPos(int x, int y, int roadID, String formatAddress, String name) {
		try {
			getEngine().SYS_SetSearchPos(x, y, roadID, formatAddress, name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * A true result means spi was filled with a pick within radius of x, y. False covers both
	 * "nothing picked" and "call failed".
	 */
	public static boolean MV_GetPickOnMap(int x, int y, int radius, MAP_PICK_INFO spi) {
		boolean zRet = false;
		try {
			zRet = getEngine().MV_GetPickOnMap(x, y, radius, spi);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return zRet;
	}

	public static int SYS_CalcDistance(int x1, int y1, int x2, int y2) {
		int iRet = 0;
		try {
			iRet = getEngine().SYS_CalcDistance(x1, y1, x2, y2);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Takes doubles in longitude, latitude order for each point, while SYS_CalcDistance takes
	 * ints. Both return 0 on failure.
	 */
	public static int SYS_CalcDistanceWithWGS84(double lon1, double lat1, double lon2, double lat2) {
		int iRet = 0;
		try {
			iRet = getEngine().SYS_CalcDistanceWithWGS84(lon1, lat1, lon2, lat2);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns null on failure. The screen size is sent along with roadID.
	 */
	public static IPOINT NET_FindLinkPosWithRoadId(int roadID, int m_screenWidth, int m_screenHeight) {
		IPOINT pCoord = null;
		try {
			pCoord = getEngine().NET_FindLinkPosWithRoadId(roadID, m_screenWidth, m_screenHeight);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return pCoord;
	}

	/**
	 * Unlike the other wrappers, this one lets RemoteException escape, so the caller must handle
	 * both a missing engine and a failed call.
	 */
	public static void SYS_SetCarPos(int x, int y) throws RemoteException {
		getEngine().SYS_SetCarPos(x, y);
	}

	public static void SYS_SetCarPos_ForSearch(int xcoord, int ycoord) {
		try {
			getEngine().SYS_SetCarPos_ForSearch(xcoord, ycoord);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MVR_SetScreenSize(int iScreenWidth, int iScreenHeight) {
		try {
			getEngine().MVR_SetScreenSize(iScreenWidth, iScreenHeight);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Two levels are sent together. MVS_SetZoom takes the same pair for the other view.
	 */
	public static void MVR_SetZoom(int zoomLevel, int zoomDriveLevel) {
		try {
			getEngine().MVR_SetZoom(zoomLevel, zoomDriveLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns null on failure. Node type, view id and the string come back through the wrapper
	 * arguments.
	 */
	public static byte[] getJunctionViewBitmap(WrapInt node_type, WrapInt view_id, WrapString csd) {
		byte[] bRet = null;
		try {
			bRet = getEngine().getJunctionViewBitmap(node_type, view_id, csd);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * Removes every guide entry in the engine. RG_GuideRemove removes only the one at idx.
	 */
	public static void RG_GuideRemoveAll() {
		try {
			getEngine().RG_GuideRemoveAll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false both when the engine declines to cancel and when the call fails.
	 */
	public static boolean UI_RouteCancel(boolean isEvent) {
		boolean iRet = false;
		try {
			iRet = getEngine().UI_RouteCancel(isEvent);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Guarded by hasEngineCreated, so a missing engine returns false without a trace. A remote
	 * failure still prints one.
	 */
	public static boolean SYS_ResetRPPos(int mode, boolean keep_start) {
		boolean bRet = false;
		if (hasEngineCreated()) {
			try {
				bRet = getEngine().SYS_ResetRPPos(mode, keep_start);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	public static void MVS_SetZoom(int nZoomLevel, int nZoomDriveLevel) {
		try {
			getEngine().MVS_SetZoom(nZoomLevel, nZoomDriveLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true result means pi holds the search position set earlier, for example through
	 * SYS_SetSearchPos.
	 */
	public static boolean SYS_GetSearchPos(POI_INFO pi) {
		boolean iRet = false;
		try {
			iRet = getEngine().SYS_GetSearchPos(pi);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The start, middle and end checks each return 0 on failure, which callers cannot tell from
	 * the engine's own 0.
	 */
	public static int UI_CheckStartPos() {
		int iRet = 0;
		try {
			iRet = getEngine().UI_CheckStartPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int UI_CheckMidPos() {
		int iRet = 0;
		try {
			iRet = getEngine().UI_CheckMidPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int UI_CheckEndPos() {
		int iRet = 0;
		try {
			iRet = getEngine().UI_CheckEndPos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The start, middle and end setters forward their flags unchanged and report nothing back.
	 */
	public static void UI_SetStartPos(boolean isGrid, boolean reset) {
		try {
			getEngine().UI_SetStartPos(isGrid, reset);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void UI_SetMidPos(boolean isGrid, boolean bReset, boolean set) {
		try {
			getEngine().UI_SetMidPos(isGrid, bReset, set);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void UI_SetEndPos(boolean isGrid, boolean deleteRow) {
		try {
			getEngine().UI_SetEndPos(isGrid, deleteRow);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void UI_SetRpIdx(int idx) {
		try {
			getEngine().UI_SetRpIdx(idx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on failure.
	 */
	public static int getPid() {
		int iRet = 0;
		try {
			iRet = getEngine().getPid();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * All six arguments are forwarded in order. False covers both a failed plan and an unreachable
	 * engine; when getEngine throws, errorCode is never passed on and keeps its prior value.
	 */
	public static boolean UI_RoutePlan(boolean isUpdateStartPos, boolean auto_replanning, boolean unused, int _action, WrapInt errorCode, boolean reset_replan) {
		boolean zRet = false;
		try {
			zRet = getEngine().UI_RoutePlan(isUpdateStartPos, auto_replanning, unused, _action, errorCode, reset_replan);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return zRet;
	}

	public static void UI_MapBackup() {
		try {
			getEngine().UI_MapBackup();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The route index is forwarded unchecked. Returns false on failure.
	 */
	public static boolean UI_showRouteInfo(int _other_road_idx) {
		boolean iRet = false;
		try {
			iRet = getEngine().UI_showRouteInfo(_other_road_idx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void UI_Invalidate(int _mode) {
		try {
			getEngine().UI_Invalidate(_mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void UI_SetRoutePlanOption(int sum, int vehicle_style, int type, boolean use_highway, boolean use_ferry) {
		try {
			getEngine().UI_SetRoutePlanOption(sum, vehicle_style, type, use_highway, use_ferry);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void RG_SetIndex(int idx) {
		try {
			getEngine().RG_SetIndex(idx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void MV3D_DrawRouteAll() {
		try {
			getEngine().MV3D_DrawRouteAll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void MV3D_DrawRouteSelected() {
		try {
			getEngine().MV3D_DrawRouteSelected();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The total distance takes a route index, while the total time and total fare getters below
	 * take none. All three return 0 on failure.
	 */
	public static int RG_GetTotalDist(int rs_idx) {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetTotalDist(rs_idx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int RG_GetTotalTime() {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetTotalTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int RG_GetTotalFare() {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetTotalFare();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void MVR_SetZoomRouteAll() {
		try {
			getEngine().MVR_SetZoomRouteAll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV3D_SetZf(int zf) {
		try {
			getEngine().MV3D_SetZf(zf);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MVS_SetScreenSize(int _screenWidth, int _screenHeight) {
		try {
			getEngine().MVS_SetScreenSize(_screenWidth, _screenHeight);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	public static void MV_SetCameraNormal() {
		try {
			getEngine().MV_SetCameraNormal();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The count is kept by the engine, and this class caches nothing, so each read is a remote
	 * call. A failed read gives 0.
	 */
	public static int getTimerCount() {
		int iRet = 0;
		try {
			iRet = getEngine().getTimerCount();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void setTimerCount(int i) {
		try {
			getEngine().setTimerCount(i);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The increment happens in the engine. If the call fails, the count is simply not advanced.
	 */
	public static void addTimerCount() {
		try {
			getEngine().addTimerCount();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static int getIsActive() {
		int iRet = 0;
		try {
			iRet = getEngine().getIsActive();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static void setIsActive(int i) {
		try {
			getEngine().setIsActive(i);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the engine's result after its countdown. A failed call returns 0 and leaves the
	 * engine's value unchanged.
	 */
	public static int countDownIsActive() {
		int iRet = 0;
		try {
			iRet = getEngine().countDownIsActive();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * The name string and all coordinates are forwarded as given. Returns false on failure.
	 */
	public static boolean SYS_SetRPPos(int route_no, int xx, int yy, int roadid_and_se, String strName, boolean isUpdate) {
		boolean bRet = false;
		try {
			bRet = getEngine().SYS_SetRPPos(route_no, xx, yy, roadid_and_se, strName, isUpdate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	public static void RG_GuideRemove(int idx) {
		try {
			getEngine().RG_GuideRemove(idx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guarded like UI_IsInitOK's neighbours that use hasEngineCreated. A missing engine returns 0
	 * quietly, while a remote failure prints and returns 0.
	 */
	public static int UI_IsInitOK() {
		int iRet = 0;
		if (hasEngineCreated()) {
			try {
				iRet = getEngine().UI_IsInitOK();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * The three RP_AddAvoidance methods return the engine's int result, or 0 on failure. The
	 * avoid_* methods further down report nothing back.
	 */
	public static int RP_AddAvoidanceWithNodePosition(int xcoord, int ycoord) {
		int iRet = 0;
		try {
			iRet = getEngine().RP_AddAvoidanceWithNodePosition(xcoord, ycoord);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int RP_AddAvoidanceWithArea(int sLeft, int sBottom, int eRight, int eTop) {
		int iRet = 0;
		try {
			iRet = getEngine().RP_AddAvoidanceWithArea(sLeft, sBottom, eRight, eTop);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int RP_AddAvoidanceWithRoadId(int roadid_se) {
		int iRet = 0;
		try {
			iRet = getEngine().RP_AddAvoidanceWithRoadId(roadid_se);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static int RG_GetIndex() {
		int iRet = 0;
		try {
			iRet = getEngine().RG_GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	public static boolean UI_GuideDemo() {
		boolean iRet = false;
		try {
			iRet = getEngine().UI_GuideDemo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/**
	 * Returns an empty string on failure, as SYS_GetEngineDate does.
	 */
	public static String SYS_GetEngineVersion() {
		String strRet = "";
		try {
			strRet = getEngine().SYS_GetEngineVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	public static String SYS_GetEngineDate() {
		String strRet = "";
		try {
			strRet = getEngine().SYS_GetEngineDate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}

	/**
	 * The avoid_* calls forward straight to the engine and return nothing, so failures show up
	 * only as printed traces.
	 */
	public static void avoid_reset() {
		try {
			getEngine().avoid_reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void avoid_add_road_id(int roadid_and_se) {
		try {
			getEngine().avoid_add_road_id(roadid_and_se);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void avoid_add_position(int xcoord, int ycoord) {
		try {
			getEngine().avoid_add_position(xcoord, ycoord);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void avoid_add_area(int xcoord, int ycoord, int eRight, int eTop) {
		try {
			getEngine().avoid_add_area(xcoord, ycoord, eRight, eTop);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read ret_guide_info only after a true result. A failure leaves it as it was when getEngine
	 * throws.
	 */
	public static boolean RG_GetGuideInfo(int part_idx, RG_GUIDE_INFO ret_guide_info, boolean is_from_this_part, boolean is_landmark_detail) {
		boolean bRet = false;
		try {
			bRet = getEngine().RG_GetGuideInfo(part_idx, ret_guide_info, is_from_this_part, is_landmark_detail);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	public static void MV3D_WaitRendering(boolean wait) {
		try {
			getEngine().MV3D_WaitRendering(wait);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * hasEngineCreated only tests the local handle, while this asks the engine itself. False here
	 * covers both "not initialised" and "no engine".
	 */
	public static boolean hasInit() {
		boolean bRet = false;
		try {
			bRet = getEngine().hasInit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	public static void setToForeground() {
		try {
			getEngine().setToForeground();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * This is an instance method, unlike its neighbours, so it needs an EngineApi object to call.
	 */
	public void stopServiceForeground() {
		try {
			getEngine().stopServiceForeground();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static byte[] getEntryBitmap() {
		byte[] bRet = null;
		try {
			bRet = getEngine().getEntryBitmap();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * Does not clear the handle. hasEngineCreated stays true until clearEngine runs.
	 */
	public static void stopEngineService() {
		try {
			getEngine().stopEngineService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the engine's getEntryBitmap2 with the passed bitmap and returns whatever bitmap
	 * comes back, or null on failure.
	 */
	public static Bitmap getBitmapCopy(Bitmap mBitmapExtView) {
		Bitmap bRet = null;
		try {
			bRet = getEngine().getEntryBitmap2(mBitmapExtView);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public static void GPS_Android_SetInfo(Location location){
		try {
			getEngine().GPS_Android_SetInfo(location);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the following wrappers also catch NullPointerException, so an NPE raised during the
	 * call is printed and turned into the default value as well.
	 */
	public static boolean hasSoftMobileEngine() {
		boolean bRet = false;
		try {
			bRet = getEngine().hasSoftMobileEngine();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	public static void SND_SetCapkey(String capkey){
		try {
			getEngine().SND_SetCapkey(capkey);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	public static void GPS_LogStart(String path) {
		try {
			getEngine().GPS_LogStart(path);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	public static void GPS_LogEnd() {
		try {
			getEngine().GPS_LogEnd();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * A true result means index midIndex was found. Coordinates and name come back through the
	 * three wrapper arguments.
	 */
	public static boolean SYS_GetMidPos(int midIndex, WrapInt midMapX, WrapInt midMapY, WrapString midName) {
		boolean bRet = false;
		try {
			bRet = getEngine().SYS_GetMidPos(midIndex, midMapX, midMapY, midName);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Returns false on failure. NET_CloseExtendCamera is its counterpart.
	 */
	public static boolean NET_LoadExtendCamera(String path) {
		boolean bRet = false;
		try {
			bRet = getEngine().NET_LoadExtendCamera(path);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	public static void NET_CloseExtendCamera() {
		try {
			getEngine().NET_CloseExtendCamera();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	public static void MV3D_SetCameraAngle(int _viewmode) {
		try {
			getEngine().MV3D_SetCameraAngle(_viewmode);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * These zoom value and zoom count getters return the engine's value directly, and fall back to
	 * 0 after either caught exception.
	 */
	public static int MV3D_GetZFValue3D() {
		try {
			return getEngine().MV3D_GetZFValue3D();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int MV3D_GetZFValueDrive() {
		try {
			return getEngine().MV3D_GetZFValueDrive();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int MV3D_GetZFValue3DPinch() {
		try {
			return getEngine().MV3D_GetZFValue3DPinch();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int MV3D_GetZFValueDrivePinch() {
		try {
			return getEngine().MV3D_GetZFValueDrivePinch();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int MV3D_GetDriveZoomCount() {
		try {
			return getEngine().MV3D_GetDriveZoomCount();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int MV3D_Get3DZoomCount() {
		try {
			return getEngine().MV3D_Get3DZoomCount();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * When driven by checkEngineReady, both methods run on the activity's UI thread, and at most
	 * one of them runs per check.
	 */
	public static interface EngineReadyCallback{
		public void onEngineReady();
		public void onCheckTimeOut();
	}
	
	/**
	 * Groups preference getters and setters. Each follows the outer pattern: the value lives in
	 * the engine, a failed read gives 0 or false, and a failed write is printed and lost.
	 */
	public static class Setting{

		public static int SYS_GetMapColorMode() {
			int iRet = 0;
			try {
				iRet = getEngine().SYS_GetMapColorMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		/**
		 * The index is forwarded unchecked against the range of modes that SYS_GetMapColorMode can
		 * return.
		 */
		public static void SYS_SetMapColorMode(int index) {
			try {
				getEngine().SYS_SetMapColorMode(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		public static int SYS_GetArriveInfoType() {
			int iRet = 0;
			try {
				iRet = getEngine().SYS_GetArriveInfoType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		/**
		 * Forwards to the engine method of the same spelling. SYS_GetArriveInfoType reads the
		 * value back.
		 */
		public static void SYS_SetArriveInfoTpe(int index) {
			try {
				getEngine().SYS_SetArriveInfoTpe(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		public static boolean SYS_GetShowMiddleStationFirst() {
			boolean iRet = false;
			try {
				iRet = getEngine().SYS_GetShowMiddleStationFirst();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		public static void SYS_SetShowMiddleStationFirst(boolean bCheck) {
			try {
				getEngine().SYS_SetShowMiddleStationFirst(bCheck);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		/**
		 * This int overload forwards to SYS_SetExtInfo. The boolean overload further down forwards
		 * to SYS_SetExtInfoV2, so the type of the third argument chooses the engine method.
		 */
		public static void SYS_SetExtInfo(int infoIndex, int infoType,int draw) {
			try {
				getEngine().SYS_SetExtInfo(infoIndex, infoType, draw);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		/**
		 * Returns 0 on failure, which may also be a valid ring type.
		 */
		public static int SYS_GetShowRoadLimitRuleRingType() {
			int iRet = 0;
			try {
				iRet = getEngine().SYS_GetShowRoadLimitRuleRingType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		public static void SYS_SetShowRoadLimitRuleRingType(int value) {
			try {
				getEngine().SYS_SetShowRoadLimitRuleRingType(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		public static boolean SYS_GetRemindWarningWithCamera() {
			boolean iRet = false;
			try {
				iRet = getEngine().SYS_GetRemindWarningWithCamera();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		public static void SYS_SetRemindWarningWithCamera(boolean value) {
			try {
				getEngine().SYS_SetRemindWarningWithCamera(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		/**
		 * Pairs with SYS_GetUsingRoadSign, which exists both here and in the outer class.
		 */
		public static void SYS_SetUsingRoadSign(boolean checked) {
			try {
				getEngine().SYS_SetUsingRoadSign(checked);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		public static boolean SYS_IsShowLaneInfo() {
			boolean iRet = false;
			try {
				iRet = getEngine().SYS_IsShowLaneInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	
		public static void SYS_SetShowLaneInfo(boolean check) {
			try {
				getEngine().SYS_SetShowLaneInfo(check);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		/**
		 * The getter's name differs from its setter SYS_SetHighwayMode, but the two are used as a
		 * pair here.
		 */
		public static boolean SYS_IsHighwaySplit() {
			boolean iRet = false;
			try {
				iRet = getEngine().SYS_IsHighwaySplit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}
	
		public static void SYS_SetHighwayMode(boolean check) {
			try {
				getEngine().SYS_SetHighwayMode(check);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	
		public static boolean MV3D_IsShowBuilding() {
			boolean iRet = false;
			try {
				iRet = getEngine().MV3D_IsShowBuilding();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}
	
		public static void MV3D_ShowBuilding(boolean value) {
			try {
				getEngine().MV3D_ShowBuilding(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
		
		public static boolean MV3D_IsShowLandmark() {
			boolean iRet = false;
			try {
				iRet = getEngine().MV3D_IsShowLandmark();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}
	
		public static void MV3D_ShowLandmark(boolean value) {
			try {
				getEngine().MV3D_ShowLandmark(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * The volume is forwarded without a range check. SND_TTS_GetVolumn returns 0 on failure.
		 */
		public static void SND_TTS_SetVolumn(int mVolume) {
				try {
					getEngine().SND_TTS_SetVolumn(mVolume);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}

		public static void MM_SetPlayReRoutingVoice(boolean isVoicePlay) {
			try {
				getEngine().MM_SetPlayReRoutingVoice(isVoicePlay);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}


		public static int SND_TTS_GetVolumn() {
			int payload = 0;
			try {
				payload = getEngine().SND_TTS_GetVolumn();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return payload;
		}

		/**
		 * Returns false on failure, which reads the same as "rerouting voice off".
		 */
		public static boolean MM_IsPlayReRoutingVoice() {
			boolean payload = false;
			try {
				payload = getEngine().MM_IsPlayReRoutingVoice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return payload;
		}

		public static void SYS_SetVoiceLanguageType(int value) {
			try {
				getEngine().SYS_SetVoiceLanguageType(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}


		/**
		 * Returns 0 on failure. SYS_SetDrawGuideLine writes the mode back.
		 */
		public static int SYS_GetGuideLine() {
			int pMypGuideLine = 0;
			try {
				pMypGuideLine = getEngine().SYS_GetGuideLine();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return pMypGuideLine;
		}

		public static void SYS_SetDrawGuideLine(int mode) {
			try {
				getEngine().SYS_SetDrawGuideLine(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * Calls the same engine method as the outer SYS_GetUsingRoadSign.
		 */
		public static boolean SYS_GetUsingRoadSign() {
			boolean bRet = false;
			try {
				bRet = getEngine().SYS_GetUsingRoadSign();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
		
		public static int SYS_GetVoiceLanguageType() {
			int iRet = 0;
			try {
				iRet = getEngine().SYS_GetVoiceLanguageType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * Overload of the int version above. Passing a boolean third argument sends the call to
		 * SYS_SetExtInfoV2 instead.
		 */
		public static void SYS_SetExtInfo(int type, int type2, boolean b){
			try {
				getEngine().SYS_SetExtInfoV2(type, type2, b);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The boolean getter and SYS_GetExtInfo2 below take the same two keys but call separate
		 * engine methods.
		 */
		public static boolean SYS_GetExtInfo(int nExtType, int nType){
			boolean bRet = false;
			try {
				bRet = getEngine().SYS_GetExtInfo(nExtType, nType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		public static int SYS_GetExtInfo2(int nExtType, int nType) {
			int iRet = 0;
			try {
				iRet = getEngine().SYS_GetExtInfo2(nExtType, nType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}

		public static void MV3D_ShowPoiCategory(int nCategroy, boolean bShow) {
			try {
				getEngine().MV3D_ShowPoiCategory(nCategroy, bShow);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * Returns false on failure, so a category toggle shows "hidden" while the engine is
		 * unreachable.
		 */
		public static boolean MV3D_IsShowPoiCategory(int nCategroy) {
			boolean bRet = false;
			try {
				bRet = getEngine().MV3D_IsShowPoiCategory(nCategroy);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
	}
	
	/**
	 * Database search wrappers, mixing static and instance methods. The instance methods hold no
	 * state, so any Search object works. These wrappers keep no state of their own, so any
	 * ordering between setting parameters, starting a search and reading results is up to the
	 * engine.
	 */
	public static class Search{
		/**
		 * 关闭database。
		 */
		public void NDB_Close() {
			// Closes through the engine. Failures are printed and otherwise ignored.
			try {
				getEngine().NDB_Close();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns false on failure. The search_mode value is forwarded unchecked.
		 */
		public static boolean NDB_Open(int search_mode) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Open(search_mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * Read out_info only after a true result.
		 */
		public static boolean NDB_Poi_GetBody(int poi_idx, NDB_POI_BODY_INFO out_info) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Poi_GetBody(poi_idx, out_info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * Returns null on failure, like the outer SYS_GetCarPos.
		 */
		public static IPOINT SYS_GetCarPos_ForSearch() {
			IPOINT ipoint = null;
			try {
				ipoint = getEngine().SYS_GetCarPos_ForSearch();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ipoint;
		}

		public static void NDB_Param_Reset() {
			try {
				getEngine().NDB_Param_Reset();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void NDB_Param_SetExactMatch(boolean exact_match) {
			try {
				getEngine().NDB_Param_SetExactMatch(exact_match);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Both strings are forwarded unchanged, nulls included.
		 */
		public static void NDB_Param_SetName(String carSearchStr, String name) {
			try {
				getEngine().NDB_Param_SetName(carSearchStr, name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The three ints are passed positionally in the order given.
		 */
		public static void NDB_Param_SetRadius(int setting_by_admin1, int drop_lat,int drop_lon) {
			try {
				getEngine().NDB_Param_SetRadius(setting_by_admin1, drop_lat, drop_lon);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 搜索启动
		 */
		public static int NDB_SearchStart(int nSEARCH_MODE, int nKindIdx, int nSEARCH_LIMIT) {
			int iRet = 0;
			try {
				// The engine's int result is returned as is, with 0 on failure.
				iRet = getEngine().NDB_SearchStart(nSEARCH_MODE, nKindIdx, nSEARCH_LIMIT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Takes the same arguments as NDB_SearchStart but calls the fuzzy variant. Returns 0 on
		 * failure.
		 */
		public static int NDB_SearchStart_Fuzzy(int nSEARCH_MODE, int nKindIdx, int nSEARCH_LIMIT) {
			int sRet = 0;
			try {
				sRet = getEngine().NDB_SearchStart_Fuzzy(nSEARCH_MODE, nKindIdx, nSEARCH_LIMIT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return sRet;
		}
		
		/**
		 * NDB_Result_SetType用于设置ResultType
		 * @param search_type
		 */
		public static int NDB_Result_SetType(int search_type) {
			int iRet = 0;
			try {
				// Returns 0 on failure.
				iRet = getEngine().NDB_Result_SetType(search_type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Read res only after a true result. A false result also ends a loop over results.
		 */
		public static boolean NDB_Result_GetItem(int indx, NDB_RESULT res) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Result_GetItem(indx, res);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * A failed call gives 0, so a loop bounded by this count fetches no items.
		 */
		public static int NDB_Result_GetCount() {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Result_GetCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Read kinfo only after a true result.
		 */
		public static boolean NDB_Kind_GetInfo(int idx, NDB_KIND_INFO kinfo) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Kind_GetInfo(idx, kinfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * NDB_Admin_GetInfo用于获取Admin信息
		 * @param res_type
		 * @param admin_idx
		 * @param info
		 */
		public static boolean NDB_Admin_GetInfo(int res_type, int admin_idx, NDB_ADMIN_INFO info) {
			boolean bRet = false;
			try {
				// Read info only after a true result.
				bRet = getEngine().NDB_Admin_GetInfo(res_type, admin_idx, info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * False covers both "kind in use" and "call failed".
		 */
		public static boolean NDB_Kind_IsNotUsed(int kind_idx) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Kind_IsNotUsed(kind_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * 利用Kind Index取得单一Kind Code
		 * 
		 * @param brd_idx
		 */
		public static int NDB_Kind_GetCode(int brd_idx) {
			int iRet = 0;
			try {
				// Returns 0 on failure, which may also be a valid code.
				iRet = getEngine().NDB_Kind_GetCode(brd_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Returns null on failure. outinfo carries the icon's details alongside the bytes.
		 */
		public static byte[] GetIconBits(String string_key, ICON_INFO outinfo) {
			byte[] bRet = null;
			try {
				bRet = getEngine().GetIconBits(string_key, outinfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * 设定需搜寻之分类种类
		 * 
		 * @param kindIndex
		 */
		public static void NDB_Param_AddKind(int kindIndex) {
			try {
				// Failures are printed and the kind is not added.
				getEngine().NDB_Param_AddKind(kindIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 利用KindCode获得KindIndex
		 * 
		 * @param kind_code POI KIND CODE值
		 */
		public static int NDB_Kind_FindByCode(int kind_code) {
			int iRet = 0;
			try {
				// Returns 0 on failure, which may also be a valid index.
				iRet = getEngine().NDB_Kind_FindByCode(kind_code);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * 决定此KindIndex之下有几个Kind 在下一层
		 * 
		 * @param kind2_idx 现在欲继续抓取下一层之Kind Index
		 * @return Kind Index之孩子数 (也就是几个Kind放在下一层)
		 */
		public static int NDB_Kind_GetChildNum(int kind2_idx) {
			int iRet = 0;
			try {
				// A failed call gives 0, so a loop over children stops at once.
				iRet = getEngine().NDB_Kind_GetChildNum(kind2_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * 给定Kind Index与其下层index 取得此index Kind 相关信息
		 * 
		 * @param kind2_idx 的确定的KindIndex-2
		 * @param i
		 * @param kind2_info
		 */
		public static void NDB_Kind_GetChildInfo(int kind2_idx, int i,
				NDB_KIND_INFO kind2_info) {
			try {
				// Nothing is returned, so results must be read from kind2_info.
				getEngine().NDB_Kind_GetChildInfo(kind2_idx, i, kind2_info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * NDB_Param_AddAdmin用与利用Admin index决定要搜寻的区域
		 * 
		 * @param admin1_idx
		 */
		public static void NDB_Param_AddAdmin(int admin1_idx) {
			try {
				// Failures are printed and the admin area is not added.
				getEngine().NDB_Param_AddAdmin(admin1_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public static void NDB_Clear() {
			try {
				// Clears engine-side search data. Nothing in this class needs resetting.
				getEngine().NDB_Clear();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 决定此Admin Index之下有几个AdminIndex 在下一层
		 * 
		 * @param res_type
		 * @param admin1_idx
		 */
		public static int NDB_Admin_GetChildNum(int res_type, int admin1_idx) {
			int iRet = 0;
			try {
				// A failed call gives 0 children.
				iRet = getEngine().NDB_Admin_GetChildNum(res_type, admin1_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Like NDB_Result_GetItem, but addressed by group index and then by item index.
		 */
		public static boolean NDB_Result_Group_GetItem(int group_idx, int indx, NDB_RESULT res) {
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Result_Group_GetItem(group_idx, indx, res);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * 给定Admin Index与其下层index 取得此index Admin 相关信息
		 * 
		 * @param res_type
		 * @param admin1_idx
		 * @param i
		 * @param admin2_info
		 */
		public static int NDB_Admin_GetChildInfo(int res_type, int admin1_idx,
				int i, NDB_ADMIN_INFO admin2_info) {
			int iRet = 0;
			try {
				// Returns the engine's int result, or 0 on failure. admin2_info receives the
				// details.
				iRet = getEngine().NDB_Admin_GetChildInfo(res_type, admin1_idx, i, admin2_info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		// The engine's result is not passed on; always returns 0.
		public int NDB_SearchNext(int search_limit, int search_one_deep) {
			try {
				getEngine().NDB_SearchNext(search_limit, search_one_deep);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * 取得目前搜寻 build flag
		 */
		public int NDB_GetMethod() {
			// Returns 0 on failure.
			int iRet = 0;
			try {
				iRet = getEngine().NDB_GetMethod();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		public int NDB_SearchNear(int m_drop_mx, int m_drop_my, int nSEARCH_RADIUS, int max_search_depth, int nSEARCH_LIMIT) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_SearchAlongRoute(m_drop_mx, m_drop_my, nSEARCH_RADIUS, max_search_depth, nSEARCH_LIMIT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * The five ints go to the engine in the order given.
		 */
		public int NDB_SearchAlongRoute(int m_drop_mx, int m_drop_my, int nSEARCH_RADIUS, int kind_or_group, int max_search_depth) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_SearchAlongRoute(m_drop_mx, m_drop_my, nSEARCH_RADIUS, kind_or_group, max_search_depth);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		public int NDB_Result_GetType() {
			try {
				getEngine().NDB_Result_GetType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}

		public int NDB_Result_GetMaxCount() {
			try {
				getEngine().NDB_Result_GetMaxCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}

		public boolean NDB_Result_IsSearchDone() {
			try {
				getEngine().NDB_Result_IsSearchDone();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Returns 0 on failure, which is also a valid angle.
		 */
		public static int NDB_MakeDirectionAngle(int drop_mx, int drop_my) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_MakeDirectionAngle(drop_mx, drop_my);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Returns 0 on failure.
		 */
		public int NDB_MakeTelSearchString(String input_key) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_MakeTelSearchString(input_key);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * NDB_Kind_GetName 取得 KindIndex 中文
		 * @param _kind_idx
		 * @param _name1
		 * @param _name2
		 * @param _name3
		 * @param max_name
		 */
		public int NDB_Kind_GetName(int _kind_idx, WrapString _name1, WrapString _name2, WrapString _name3, int max_name) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Kind_GetName(_kind_idx, _name1, _name2, _name3, max_name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * Returns 0 on failure. admin_code is forwarded unchanged.
		 */
		public int NDB_Admin_FindByCode(int res_type, String admin_code) {
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Admin_FindByCode(res_type, admin_code);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		public int NDB_Admin_GetName(int res_type, int admin1_idx,
				WrapString admin1_name, int max_name) {
			// The name comes back through admin1_name, and the int result is returned as is.
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Admin_GetName(res_type, admin1_idx, admin1_name, max_name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * @param res_type
		 * @param IdxCounter
		 * @param _admin_idx
		 */
		public boolean NDB_Admin_IsInputed(int res_type, int IdxCounter, int _admin_idx) {
			// False covers both "not entered" and "call failed".
			boolean bRet = false;
			try {
				bRet = getEngine().NDB_Admin_IsInputed(res_type, IdxCounter, _admin_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		/**
		 * 取得POI所有附属POI孩子数量
		 * @param group_max_idx
		 * @return 孩子数量
		 */
		public int NDB_Poi_GetSlave_count(int group_max_idx) {
			// A failed call gives 0 slaves.
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Poi_GetSlave_count(group_max_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		/**
		 * 取得POI所有附属POI
		 * @param group_max_idx
		 * @param idx_cout
		 * @param _relation
		 */
		public int NDB_Poi_GetSlave(int group_max_idx, int idx_cout,
				WrapInt _relation) {
			// The relation comes back through _relation. Returns 0 on failure.
			int iRet = 0;
			try {
				iRet = getEngine().NDB_Poi_GetSlave(group_max_idx, idx_cout, _relation);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return iRet;
		}

		public int NDB_Poi_GetMultiKindCount(int group_max_idx) {
			try {
				getEngine().NDB_Poi_GetMultiKindCount(group_max_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}

		public int NDB_Poi_GetMultiKind(int group_max_idx, int k) {
			try {
				getEngine().NDB_Poi_GetMultiKind(group_max_idx, k);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * 取得字串定位
		 * @param poi_name
		 * @param ch_seq
		 * @param search_len
		 * @param st_ch
		 * @param ed_ch
		 */
		public void NDB_Reult_StringMark(String poi_name, int ch_seq,
				int search_len, WrapInt st_ch, WrapInt ed_ch) {
			// The start and end positions come back through st_ch and ed_ch. When getEngine
			// throws, they are never passed on.
			try {
				getEngine().NDB_Reult_StringMark(poi_name, ch_seq, search_len, st_ch, ed_ch);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the engine's candidate array, or null on failure; callers must check for null.
		 */
		public static char[] NDB_SearchPoiCandidate(String queryKey,int towncode){
			try {
				return getEngine().NDB_SearchPoiCandidate(queryKey, towncode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Returns null on failure, like the candidate searches.
		 */
		public static char[] NDB_Bopomofo_GetChinese(String queryKey){
			try {
				return getEngine().NDB_Bopomofo_GetChinese(queryKey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Same contract as NDB_SearchPoiCandidate, for addresses.
		 */
		public static char[] NDB_SearchAddressCandidate(String queryKey,int towncode){
			try {
				return getEngine().NDB_SearchAddressCandidate(queryKey, towncode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}

		public int NDB_MakeDistance(int drop_mx, int drop_my) {
			try {
				getEngine().NDB_MakeDistance(drop_mx, drop_my);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
	
}
