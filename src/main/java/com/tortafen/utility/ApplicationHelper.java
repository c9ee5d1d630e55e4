package com.tortafen.utility;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.service.EngineAidl;
import com.tortafen.service.EngineCommnadCallback;

/**
 * Application-wide helpers: the audio service and the first set-up of a bound engine.
 */
public class ApplicationHelper {

	public static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Sizes the engine to the activity's screen (width, height, density dpi, pixels per
	 * centimetre), then tells it this process's id and where to ask the app to stop.
	 */
	public static void initEngine(EngineAidl engine, Activity activity, EngineCommnadCallback.Stub commandCallback) throws RemoteException {
		DisplayMetrics dm = UtilityApi.getDisplayMetrics(activity);
		float pixelPerCentimeter = dm.xdpi / 2.54f;
		engine.init(dm.widthPixels, dm.heightPixels, dm.densityDpi, pixelPerCentimeter);
		engine.setAppProcessId(android.os.Process.myPid());
		engine.setCommandCallback(commandCallback);
	}
}
