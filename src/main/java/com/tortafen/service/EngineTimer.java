package com.tortafen.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import kr.co.citus.engine.citus_api;

/**
 * The engine's timer in the service: every SYS_GetMainTimerInterval ms, unless a touch holds the
 * lock or the map screen has not finished the last tick, it counts the GPS activity down, steps
 * the engine and tells the timer callback (onPostUiTimer, and onHalfIntervalUpdate half a period
 * later). The map screen clears the now-processing flag when it has handled the tick.
 */
public class EngineTimer {

	static final Handler sHandler = new Handler(Looper.getMainLooper());
	static EngineUpdateTimerCallback sCallback;
	static boolean sRunning, sIsNowTimeProc, sIsTimerLock;
	static int sIsActive, sTimerCount;

	static final Runnable sTick = new Runnable() {
		@Override
		public void run() {
			int interval = citus_api.SYS_GetMainTimerInterval();
			synchronized (EngineTimer.class) {
				if (!sRunning) {
					return;
				}
				sHandler.removeCallbacks(this);
				sHandler.postDelayed(this, interval);
			}
			if (sIsTimerLock || sIsNowTimeProc) {
				return;
			}
			countDownIsActive();
			citus_api.UI_OnTimer();
			addTimerCount();
			EngineUpdateTimerCallback callback = sCallback;
			if (callback != null) {
				sIsNowTimeProc = true;
				try {
					callback.onPostUiTimer();
				} catch (RemoteException e) {
					e.printStackTrace();
					sIsNowTimeProc = false;
				}
				sHandler.postDelayed(sHalf, interval / 2);
			}
		}
	};

	static final Runnable sHalf = new Runnable() {
		@Override
		public void run() {
			EngineUpdateTimerCallback callback = sCallback;
			if (callback != null) {
				try {
					callback.onHalfIntervalUpdate();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** Sets the callback and starts the ticks if they are not running. */
	static synchronized void setTimerHandler(EngineUpdateTimerCallback callback) {
		sCallback = callback;
		if (!sRunning) {
			sRunning = true;
			sHandler.postDelayed(sTick, citus_api.SYS_GetMainTimerInterval());
		}
	}

	static synchronized void clearHandler() {
		sCallback = null;
		sIsNowTimeProc = false;
		sHandler.removeCallbacks(sHalf);
	}

	static synchronized void cancleTimer() {
		sRunning = false;
		sHandler.removeCallbacks(sTick);
		sHandler.removeCallbacks(sHalf);
	}

	static void clearHandlerTimer() {
		clearHandler();
		cancleTimer();
	}

	static synchronized void clearTimer() {
		sTimerCount = 0;
		sIsNowTimeProc = false;
		sIsTimerLock = false;
	}

	static synchronized void setIsActive(int active) {
		sIsActive = active;
	}

	static synchronized int getIsActive() {
		return sIsActive;
	}

	static synchronized int countDownIsActive() {
		if (sIsActive > 0) {
			sIsActive--;
		}
		return sIsActive;
	}

	static synchronized void addTimerCount() {
		sTimerCount++;
	}

	static synchronized int getTimerCount() {
		return sTimerCount;
	}

	static synchronized void setTimerCount(int count) {
		sTimerCount = count;
	}

	static synchronized void setIsNowTimeProc(boolean b) {
		sIsNowTimeProc = b;
	}

	static synchronized boolean getIsNowTimeProc() {
		return sIsNowTimeProc;
	}

	static synchronized void setTimerLock(boolean b) {
		sIsTimerLock = b;
	}

	static synchronized boolean getIsTimerLock() {
		return sIsTimerLock;
	}
}
