/*
 * Accumulates distance driven during navigation in static state shared between a background
 * polling thread and the callers. startCalculateAccumulatedMeter raises the accumulate flag and
 * starts the thread if it is not alive; each second the thread reads the engine's remaining
 * distance and adds moves strictly between 0 and 200 to mAccumulatedMeter. Around a reroute,
 * stratRerouteCountDown estimates the distance from GPS speed with a timer and addRerouteDist adds
 * that estimate. setApplicationContext must come before any location read, since mCtx is used
 * there.
 */
package com.tortafen.utility.navi;

import android.content.Context;
import android.location.Location;
import android.os.CountDownTimer;
import android.util.Log;

import com.tortafen.utility.DebugLog;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MyLocationManager;

import kr.co.citus.engine.ApiProxy;
import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.struct.RG_REMAIN_INFO;

public class CalculateDriveDistanceManager {
	
	private final static String TAG = "CaculateDriveDistanceManager";
	private final static boolean DEBUG = DebugLog.CALCULATE_DRIVE_DISTANCE;
	
	private static Context mCtx;
	private static int mPreviousRemainDist;
	private static int mCurrentRemainDist;
	
	private static int mAccumulatedMeter;
	private static int mAccumulatedMeterCurrent;
	private static int mAccumulatedMeterAll/*同次導航的累計里程*/;
	/**
	 * Volatile so the polling thread sees start and stop calls made on other threads.
	 */
	private static volatile boolean mIsAccumulate;	
	private static CountDownTimer mCountDownTimer;
	private static int mCountDownDiffDistnace;
	
	private static final int MIN_DIFF_DIST = 0;	
	private static final int MAX_DIFF_DIST = 200;
	private static final int MAX_LOCATION_ACCURACY = 150;
	private static int mTestAddCountDistance;
	
	public static void setApplicationContext(Context ctx){
		mCtx = ctx;		
	}
	
	/**
	 * The loop never exits; clearing mIsAccumulate only makes each tick return early. Passing the
	 * two fields as arguments snapshots them at the start of every tick.
	 */
	public static Thread mCalculateThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			mPreviousRemainDist = 0;
			mCurrentRemainDist = 0;
			
			while(true){
				calculateDiffDistance(mPreviousRemainDist, mCurrentRemainDist);
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					e.printStackTrace();
				}						
			}
		}
	});
	
	public static void startCalculateAccumulatedMeter(){
		Log.i(TAG, "startCalculateAccumulatedMeter()");
		
		mIsAccumulate = true;
		
		if(!mCalculateThread.isAlive()){			
			mCalculateThread.start();
		}
	}
	
	public static void stopCalculateAccumulatedMeter(){
		Log.i(TAG, "stopCalculateAccumulatedMeter()");
		mIsAccumulate = false;
	}
	
	public static void stopCalculateThread(){
Log.i(TAG, "stopCalculateThread");

		mIsAccumulate = false;
		if(mCalculateThread.isAlive()){
			mCalculateThread.isInterrupted();
		}
	}
	
	public static String getAccumulatedMeterString(){
		
		String preSecondDistTotal = FormalString.convertEngineDistanceToKwDistance(mAccumulatedMeter);	
		
		return preSecondDistTotal;
	}
	
	public static void cleanAccumulatedMeter(){
		mAccumulatedMeter = 0;
		mAccumulatedMeterAll = 0;
		mAccumulatedMeterCurrent = 0;
	}
	
	public static void setPreviousRemainDist(int dist){
		mPreviousRemainDist = dist;
	}
	
	public static void setCurrentRemainDist(int dist){
		mCurrentRemainDist = dist;
	}
	
	/**
	 * A zero previous value means no baseline yet, so the reading is stored and nothing is added.
	 * Otherwise the difference uses the values passed in, which earlier ticks stored, not the
	 * reading just taken.
	 */
	private static void calculateDiffDistance(int previousRemainDistanc, int currentRemainDistanc){
		if(!mIsAccumulate) return;
		
		int total = ApiProxy.getInteger(17, 0);
		RG_REMAIN_INFO remain_info = new RG_REMAIN_INFO();		
		int diffDist = 0;
		citus_api.RG_GetRemainInfo(remain_info);
		
	     if(previousRemainDistanc == 0){
				setPreviousRemainDist(remain_info.dist);
			}
			else{
				setCurrentRemainDist(remain_info.dist);
				//取出該秒移動的距離
				diffDist = Math.abs(previousRemainDistanc - currentRemainDistanc);
		
				//重設previous distance，給下秒使用
				setPreviousRemainDist(currentRemainDistanc);
			}
	     
     
			if(DEBUG){
				Location location = MyLocationManager.getLastKnowLocation(mCtx);
				if (location != null) {
					DebugLog.logD(DEBUG, TAG, "location.getAccuracy() "+ location.getAccuracy());
				}
			}
				
			// Both bounds are exclusive: a drop from 5000 to 4950 adds 50, while 0 or a jump of
			// 250, such as after a reroute, adds nothing.
			if(diffDist > MIN_DIFF_DIST && diffDist < MAX_DIFF_DIST){
				// Locks the class, the same monitor addRerouteDist holds as a static synchronized
				// method.
				synchronized (CalculateDriveDistanceManager.class) {
					mAccumulatedMeter += diffDist;
				}
			}
			
			DebugLog.logD(DEBUG, TAG, "per second diffDist:" + diffDist + ", mAccumulatedMeter:" + mAccumulatedMeter);					
			
			// Overwritten every tick with the engine value read at the top minus the remaining
			// distance, even when the move was filtered out.
			mAccumulatedMeterCurrent = total - remain_info.dist;
	}
	
	public static void stratRerouteCountDown(){
			// Location speed is in meters per second, so 20 m/s starts at 40 and each one-second
			// tick of the 15 second timer adds another 20. Zeroing both remain distances makes the
			// poller take a new baseline.
			mCountDownDiffDistnace = getCurrentMoveDistance() * 2; //short term 2 sec
			mPreviousRemainDist = 0;
			mCurrentRemainDist = 0;
			
			mCountDownTimer = new CountDownTimer(15000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					mCountDownDiffDistnace += getCurrentMoveDistance();
	
				}
				
				@Override
				public void onFinish() {
	
				}
			};
	
			mCountDownTimer.start();		
	}
	
	/**
	 * Must follow stratRerouteCountDown, since mCountDownTimer is null until that method runs.
	 */
	public static synchronized void addRerouteDist(){
		mCountDownTimer.cancel();
		
		if(mIsAccumulate){
			mAccumulatedMeter += mCountDownDiffDistnace;		
			DebugLog.logD(DEBUG, TAG, "mCountDownDiffDistnace: " + mCountDownDiffDistnace);
			DebugLog.logD(DEBUG, TAG, "mTestAddCountDistance: " + mTestAddCountDistance);
			mTestAddCountDistance = 0;
		}
	}
	
	public static void addPreviousAccumulatedMeter(){
		//把本次導航的累計里程收入
		if(mIsAccumulate){
			mAccumulatedMeterAll += mAccumulatedMeterCurrent;	
		}	
	}
	
	public static int getCurrentMoveDistance(){
		Location location = MyLocationManager.getLastKnowLocation(mCtx);		
		// Fixes with accuracy of 150 or more count as zero speed; the speed is truncated to whole
		// meters per second.
		if(location != null && location.getAccuracy() < MAX_LOCATION_ACCURACY){
			return (int) location.getSpeed();
		}
		else {			
			return 0;
		}
	}	
	
	
}
