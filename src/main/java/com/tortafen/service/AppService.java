package com.tortafen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own started service, begun when the application starts, so the app process is kept
 * while it runs. It is not bound.
 */
public class AppService extends Service {

	public static void startAppService(Context context) {
		context.startService(new Intent(context, AppService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
