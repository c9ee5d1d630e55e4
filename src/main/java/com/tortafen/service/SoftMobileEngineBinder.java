package com.tortafen.service;

import android.content.Context;
import android.os.IBinder;

import com.tortafen.utility.auther.SoftMobileHelper;

/**
 * The engine binder for a SoftMobile partner app that binds the engine service. It is handed out
 * only when checkSoftMobileAvaliabe passes, which needs this build to be the SoftMobile version.
 */
public class SoftMobileEngineBinder extends MainEngineBinder {

	/** The check's answer when this build is not the SoftMobile version. */
	public static final int CHECK_RESULT_NOT_SOFT_MOBILE_VERSION = 0;

	private static SoftMobileEngineBinder sInstance;

	SoftMobileEngineBinder(EngineService service) {
		super(service);
	}

	public static int checkSoftMobileAvaliabe(Context context) {
		return SoftMobileHelper.isSoftMobileVersion(context) ? SoftMobileHelper.CHECK_RESULT_SUCCESS : CHECK_RESULT_NOT_SOFT_MOBILE_VERSION;
	}

	public static synchronized IBinder getInstance(EngineService service) {
		if (sInstance == null) {
			sInstance = new SoftMobileEngineBinder(service);
		}
		return sInstance;
	}

	@Override
	public boolean hasSoftMobileEngine() {
		return true;
	}
}
