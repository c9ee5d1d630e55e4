package com.tortafen.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tortafen.ads.manager.AdsManager;

/**
 * Keeps the ads on the device in step with the ad server while it runs: drops the files of ads no
 * longer listed, fetches the schedule and the ad list (each at most once an hour) and downloads the
 * missing videos, and sends the views waiting; again every hour.
 */
public class AdsService extends Service {

	static final long SYNC_INTERVAL = 60 * 60 * 1000L;

	final Handler mHandler = new Handler();
	final Runnable mSync = new Runnable() {
		@Override
		public void run() {
			AdsManager.checkAndDeleteLocalVideoAd(AdsService.this);
			AdsManager.getVideoScheduleTask(AdsService.this);
			AdsManager.getVideoAdTask(AdsService.this, true);
			AdsManager.checkAndUploadAdImpressionTask(AdsService.this);
			mHandler.postDelayed(this, SYNC_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler.removeCallbacks(mSync);
		mHandler.post(mSync);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mSync);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
