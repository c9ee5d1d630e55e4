package com.tortafen.ui.info;

import android.os.Bundle;

import com.tortafen.MyApplication;
import com.tortafen.api.model.CallerData;
import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.service.EngineService;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.navi.GeoSchemeDecoder;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Base of the home screen: it binds the engine, and once the engine is ready it navigates to the
 * target another app opened the app with, either a caller scheme call (setCallerData) or a
 * system navigation request (geo: or shared address, GeoSchemeDecoder). Each target is used
 * once: it is dropped when the screen is left.
 */
public abstract class BaseCallerHandleActivity extends BaseNaviActivity {

	static CallerData sCallerData;

	/**
	 * The caller scheme target being navigated to, null when there is none.
	 */
	protected CallerData mNaviKing3d;

	boolean bSystemNavigationRunning = false;

	public static void setCallerData(CallerData callerData) {
		sCallerData = callerData;
	}

	public static void clearCallerData() {
		sCallerData = null;
	}

	public static CallerData getCallerData() {
		return sCallerData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EngineApi.hasEngineCreated()) {
			EngineService.bindEngineSerivce((MyApplication) getApplication(), this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back at home no simulation point is being picked any more.
		mSimiulateNaviAction = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNaviKing3d = null;
		if (bSystemNavigationRunning) {
			bSystemNavigationRunning = false;
			GeoSchemeDecoder.clear();
		}
	}

	protected TargetPoint getTargetByCallerData(CallerData callerData) {
		return new TargetPoint(new KwPosition(callerData.getLat(), callerData.getLon()), callerData.getName());
	}

	/**
	 * The position of a geo: request, or the place its address is found at; null when the address
	 * is found nowhere.
	 */
	protected TargetPoint getTargetBySystemNavigation() {
		if (GeoSchemeDecoder.getGeoType() == GeoSchemeDecoder.GeoType.GEO_WGS84) {
			KwPosition position = GeoSchemeDecoder.getWgs84();
			return new TargetPoint(position, position.toLatELonFormat());
		}
		if (GeoSchemeDecoder.getCitusDbResult() == null) {
			NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(GeoSchemeDecoder.getSystemNavigtaionAddress());
			GeoSchemeDecoder.setCitusDbResult(ndbResult);
		}
		return GeoSchemeDecoder.getCitusDbResult() == null ? null : new TargetPoint(GeoSchemeDecoder.getCitusDbResult());
	}

	/**
	 * Navigates to the caller scheme target, if one was handed in.
	 */
	protected void runCallerApiIfExist() {
		if (sCallerData != null) {
			mNaviKing3d = sCallerData;
			clearCallerData();
			runWhenEngineReady(new Runnable() {
				@Override
				public void run() {
					if (mNaviKing3d != null) {
						onGotoBtnClick();
					}
				}
			});
		}
	}

	/**
	 * Navigates to the system navigation target, if there is one and no caller scheme target.
	 */
	protected void runCallerAddressIfExist() {
		if (!GeoSchemeDecoder.isEmpty() && mNaviKing3d == null && !bSystemNavigationRunning) {
			bSystemNavigationRunning = true;
			runWhenEngineReady(new Runnable() {
				@Override
				public void run() {
					if (!bSystemNavigationRunning) {
						return;
					}
					if (getTargetBySystemNavigation() != null) {
						onGotoBtnClick();
					} else {
						DialogAgent.getSystemNavigationFailDialog(BaseCallerHandleActivity.this).show();
						GeoSchemeDecoder.clear();
					}
				}
			});
		}
	}

	void runWhenEngineReady(final Runnable runnable) {
		EngineApi.checkEngineReady(this, new EngineApi.EngineReadyCallback() {
			@Override
			public void onEngineReady() {
				runnable.run();
			}

			@Override
			public void onCheckTimeOut() {
			}
		});
	}
}
