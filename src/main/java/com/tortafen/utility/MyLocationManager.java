/*
 * Feeds device positions from Android's LocationManager (gps and network providers) and,
 * optionally, parsed NMEA sentences into the navigation engine over JNI. Each accepted fix goes to
 * the engine, moves the car on the first fix only, is kept as the last GPS location and is logged
 * for debugging. Static state is shared by every instance and the GPS status listener: the
 * LocationManager, the callback thread, the chosen GpsSource and the last fix. The constructor,
 * usually reached through setLocationManager, must run before the static lookups, which use the
 * shared LocationManager. The chosen source decides which gps-like fixes pass the filter, while
 * network fixes always pass.
 */
package com.tortafen.utility;

import android.content.Context;
import android.graphics.Point;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.Log;

import com.tortafen.model.KwPosition;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.gps.SatelliteHelper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationManager implements GpsStatus.NmeaListener
{
	private static final boolean DEBUG = DebugLog.MY_LOCATION_MANAGER;
	public static final String NMEA_PROVIDER = "nmea";
	public static final String TAG = "LocationService";
	public static final int GPS_TO_ENGINE_MIN_DISTANCE = 100;
    private final static int DONT_CARE_DISTANCE = 0;
    /**
     * Its looper runs the location callbacks, so they arrive on this thread rather than the
     * caller's.
     */
    private static HandlerThread mHandlerThread;
    /**
     * Cleared by the first accepted fix; public so other code can re-arm the first-fix car jump.
     */
    public static boolean hasNotSetFirstGpsWhileCallback = true;
    private static MyLocationManager mMyLocationMgr;
    private static LocationManager mLocMgr;
    private static Location mLocation; //最後一次的GPS位置（原始資料）
    /**
     * Read at event time by the filters and by the status listener, so a source switch takes
     * effect without registering listeners again.
     */
    private static GpsSource mGpsSource = GpsSource.SYSTEM;
    
    /**
     * 第一次定位時是否要跳到車子目前所在的位置
     */
    public static boolean bNeedGoCurrentIfFistLocation = true;
    /**
     * Minimum time between updates passed to requestLocationUpdates: 1000 ms.
     */
    private final static long MIN_UPDATE_SECONDS_MS = 1*1000l;
	private final static long MIN_UPDATE_SECONDS_MS_OTHER = 0 * 1000l;
	private final static int MIN_UPDATE_DISTANCE_METERS = 0;
	private final static int MIN_UPDATE_DISTANCE_METERS_WIFI_3G = 50;
	
	public static String currentDebugGPSData;
	
	// 使用哪一種來源的GPS
	public enum GpsSource
	{
		SYSTEM, 
		NMEA, 
		BLUETOOTH
	}
	
	/**
	 * Both listeners forward to the same handler; they are separate objects so removeUpdate can
	 * unregister each provider's listener.
	 */
	LocationListener mGpsLocationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			MyLocationManager.this.onLocationChanged(location);
		}

		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	};
	
	LocationListener mWifiLocationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			MyLocationManager.this.onLocationChanged(location);
		}

		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	};
	
	public MyLocationManager(Context ctx)
	{
		Log.i(TAG,"MyLocationManager()");
		// Only the first instance creates the thread, fetches the LocationManager and adds the GPS
		// status listener. Every instance registers its own location listeners.
		if (mLocMgr == null)
		{
	        // Started before any request, because HandlerThread.getLooper returns null for a
	        // thread that was never started.
	        mHandlerThread = new HandlerThread("LocationThread");
	        mHandlerThread.start();
	        
			mLocMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			
			// 加上 GPS Listener
			mLocMgr.addGpsStatusListener(getGpsStatusListener(ctx));
		}
		
		// 請求 GPS更新
		requestLocationUpdate(mLocMgr);
	}
	
	// 依參數決定要用 system or nmea.
	public MyLocationManager(Context ctx, GpsSource src)
	{
		// The system listeners are already registered at this point, and NMEA is added beside
		// them; the source filter then drops "gps" fixes while NMEA is selected.
		this(ctx);
		if (src == GpsSource.NMEA)
			setGpsSourceToNmea(ctx);
	}
	
	/*------------- source switch -----------------*/
	
	public void setGpsSourceToSystem(Context ctx)
	{
		Log.i(TAG,"setGpsSourceToSystem");
		// The NMEA listener is removed only when NMEA was the active source, so it is never
		// removed before it was added.
		if (mGpsSource == GpsSource.NMEA)
		{
			removeNmeaListener(ctx);
		}
		mGpsSource = GpsSource.SYSTEM;
		// Null check because the satellite list is created only in setGpsSourceToNmea.
		if (NmeaParser.cSatellites != null)
			NmeaParser.cSatellites.clear();
	}
	
	public void setGpsSourceToNmea(Context ctx)
	{
		Log.i(TAG,"setGpsSourceToNmea");
        // The source is set before the listener is added, so the first sentence already passes the
        // check in onNmeaReceived.
        mGpsSource = GpsSource.NMEA;
        mLocMgr.addNmeaListener(this);
        NmeaParser.cSatellites = new ArrayList<>();
	}
	
	/**
	 * 取得最後一次的GPS資訊之經緯度
	 * @param ctx
	 * @return
	 */
	public static KwPosition getLastKnowKwPositionLocation(Context ctx)
	{
		// When no provider has a cached fix, falls back to the coordinates saved in
		// SettingsManager.
		Location loc = getLastKnowLocation(ctx);
    	KwPosition p;
    	if (loc == null)
    	{
    		double lat = SettingsManager.getLastLocationLat(ctx);
    		double lon = SettingsManager.getLastLocationLon(ctx);
    		p = KwPosition.createByLastCarPosition(lat, lon);
    	}
    	else
    		p =  new KwPosition(loc.getLatitude(), loc.getLongitude());
    	return p;
	}
	
	/**
	 * 找出可用的provider所記錄的最好的GPS定點
	 * @param ctx
	 * @return
	 */
	public static Location getLastKnowLocation(Context ctx)
	{
		// Tries the best enabled provider for the low-accuracy criteria first; if it is missing or
		// has no cached fix, walks the enabled matching providers in order and keeps the first
		// non-null fix. Returns null when none has one.
		DebugLog.logD(DEBUG, TAG, "getLastKnowLocation()");
		Criteria mCriteria=getCriteria();
		String bestProvider=mLocMgr.getBestProvider(mCriteria, true);
		
		Location loc = null;
		if (bestProvider!=null)
		{
			loc=mLocMgr.getLastKnownLocation(bestProvider);
			
			if (loc !=null)
				DebugLog.logD(DEBUG, TAG, "requestLocationUpdate,found bestProvier:"+loc.getProvider()+",lat:"+loc.getLatitude()+",lon:"+loc.getLongitude());
		}
		if (loc == null)
		{
			List<String> providers = mLocMgr.getProviders(mCriteria, true);
	        if (providers != null) 
	        {
	            for (String provider: providers) 
	            {
	            	// The fix is fetched while loc is still null; on the next pass loc is set, so
	            	// the loop breaks.
	            	if (loc == null)
	            		loc = mLocMgr.getLastKnownLocation(provider);
	            	else
	            	{
	            		//一但有LOC可以用,就停了.
	            		break;
	            	}
	            	if (loc!=null)
	                	DebugLog.logD(DEBUG, TAG, "requestLocationUpdate,found the first Provier:"+loc.getProvider()+",lat:"+loc.getLatitude()+",lon:"+loc.getLongitude());
	            }
	        }
		}
		return loc;
	}
	
	static Criteria getCriteria()
	{
    	// 使用Accuracy low
		Criteria c = new Criteria();
		// Low accuracy and power let network providers match, not just GPS.
		c.setAccuracy(Criteria.ACCURACY_LOW);
		c.setPowerRequirement(Criteria.POWER_LOW);
		c.setCostAllowed(true);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		return c;
	}
	
	void requestLocationUpdate(LocationManager locMgr)
	{
		DebugLog.logD(DEBUG, TAG, "requestLocationUpdate()");
		// Only the gps and network providers get updates; any other provider name is skipped.
		List<String> allProviders = locMgr.getAllProviders();
		for (String p : allProviders)
		{
			if (p == null)
				continue;
			
			if (p.equals(LocationManager.GPS_PROVIDER))
				requestGpsLocationUpdate(locMgr, LocationManager.GPS_PROVIDER, mGpsLocationListener);
			else if (p.equals(("network")))
				requestGpsLocationUpdate(locMgr, LocationManager.NETWORK_PROVIDER, mWifiLocationListener);
		}
	}
	
	void requestGpsLocationUpdate(LocationManager locMgr, String provider, LocationListener listener)
	{
		// A distance of 0 means only the one-second interval throttles updates.
		locMgr.requestLocationUpdates(provider, MyLocationManager.MIN_UPDATE_SECONDS_MS,
				DONT_CARE_DISTANCE, listener, mHandlerThread.getLooper());
	}
	
    /**
     * Runs on the location thread for listener callbacks and on the NMEA callback's thread for
     * parsed sentences. Order: filter by source, pass the fix to the engine, set the car position
     * once, then store and log.
     */
    void onLocationChanged(Location location)
	{
    	Log.i(TAG, "onLocationChanged,provider:"+location.getProvider()+",time:"+location.getTime()+",tid:"+Thread.currentThread().getId());
    	// 不可用時 or 不是目前設定的來源 略過不處理
    	if(location != null && checkIsCurrentLocationSourceOrWifi3gSource(location))
		{
			// 將GPS資訊傳給引擎 (JNI)
			EngineApi.GPS_Android_SetInfo(location);
			
			// 更新車子位置
			updateCarPositionByAnyLocationSource(location);
			
			//儲存LOCATION起來
			saveLastLocation(location);
			logGpsData(location);
		}
	}
    
    /**
     * Lifecycle Methods 註冊 & 註銷
     */
    public void removeUpdate(Context ctx)
    {
    	// Removes only the two system listeners; the NMEA listener, the status listener and the
    	// thread stay. IllegalArgumentException is printed, not thrown.
    	DebugLog.logD(DEBUG, TAG, "removeUpdate()");
        if ( mLocMgr != null )
        {
        	try
        	{
	        	mLocMgr.removeUpdates(mGpsLocationListener);
				mLocMgr.removeUpdates(mWifiLocationListener);
        	}
        	catch(java.lang.IllegalArgumentException ill)
        	{
        		ill.printStackTrace();
        	}
        }
    }
    
	public void removeNmeaListener(Context ctx)
	{
		mLocMgr.removeNmeaListener(this);
	}
	
	public static GpsStatus.Listener getGpsStatusListener(final Context ctx)
	{
		GpsStatus.Listener cGpsStatusListener = new GpsStatus.Listener()
		{
			public void onGpsStatusChanged(int event) 
			{
				boolean bSystem = mGpsSource == GpsSource.SYSTEM;
				boolean bNmea = mGpsSource == GpsSource.NMEA;
				SatelliteHelper.processGpsStatusChanged(mLocMgr, bSystem, bNmea, event);
			}
		};
		return cGpsStatusListener;
	}
	
	/**
	 * 確認是來自目前設定的GPS來源, 或是非GPS的來源(如WiFi / 3G)
	 * @param loc
	 * @return
	 */
	boolean checkIsCurrentLocationSourceOrWifi3gSource(Location loc)
	{
		// Example: with source NMEA, a "gps" fix is a GPS provider but fails the "nmea" prefix
		// test and is dropped; a "network" fix is not a GPS provider and is accepted.
		String providerName = loc.getProvider();
		boolean isGps = isAvailableProvider(providerName);
		if (isGps )
		{
			return checkGpsSourceAvaliable(providerName);
		}
		else	//如果是3G, 就放行
			return true;
	}
	
	/**
	 * 傳進來的gps來源provider,與目前設定的provider是否相同
	 * @param providerName
	 * @return
	 */
	boolean checkGpsSourceAvaliable(String providerName)
	{
		// Prefix match on the provider name; SYSTEM and BLUETOOTH both fall to the "gps" branch.
		if (mGpsSource == GpsSource.NMEA)
		{
			if (providerName.startsWith(NMEA_PROVIDER))
				return true;
			else
				return false;
		}
		else
		{
			if (providerName.startsWith(LocationManager.GPS_PROVIDER))
				return true;
			else
				return false;
		}
	}
	
    /**
     * 儲存LOCATION
     * @param location
     */
    void saveLastLocation(Location location )
    {
    	// Only fixes from the current GPS source are kept, so network fixes reach the engine but
    	// never replace mLocation.
    	if(checkIsFromGps(location.getProvider()))
        	mLocation = location;
    }
    
    /**
     * 無論是wifi or gps , 只要是有經緯度就會更新車子目前位置！
     * (只在第一次收到位置時執行)
     * @param loc
     */
    synchronized void updateCarPositionByAnyLocationSource(Location loc)
	{
		// Only the first accepted fix from any provider moves the car; later fixes reach the
		// engine only through GPS_Android_SetInfo.
		if(hasNotSetFirstGpsWhileCallback) 
		{
			Log.i(TAG,"checkFirstSetFirstGps,"+loc.getProvider()+",lat:"+loc.getLatitude());
			hasNotSetFirstGpsWhileCallback = false;
			
			double lat = loc.getLatitude();
			double lon = loc.getLongitude();
			updateCarPosition(lat, lon);
			
			Log.i(TAG,"checkFirstSetFirstGps,done");
		}
	}
    
    void updateCarPosition(double lat, double lon)
    {
    	try
		{
			// The converter takes longitude first, so the arguments are swapped from this method's
			// (lat, lon) order.
			Point currPoint = CitusApi.convertWgs84LonLatToMap(lon,lat);
			EngineApi.SYS_SetCarPos(currPoint.x, currPoint.y);
			
			// The same map point is set as the car position and as the search origin; the view
			// jumps to the car only while bNeedGoCurrentIfFistLocation is true.
			EngineApi.SYS_SetCarPos_ForSearch(currPoint.x, currPoint.y);
			
			if(bNeedGoCurrentIfFistLocation) {
				EngineApi.UI_GoCurrent();
			}
		}
		catch (RemoteException e)
		{
			Log.i(TAG,"checkFirstSetFirstGps,remoteException");
			e.printStackTrace();
		}
    }
    
    public void updateCurrentPositionImmediately(Context ctx)
    {
    	// Uses the cached or saved position and ignores the first-fix flag, so it can move the car
    	// at any time.
    	KwPosition p = getLastKnowKwPositionLocation(ctx);
    	updateCarPosition(p.getLat(), p.getLon());
    }
    
    /**
     * 目前gps來源設定,與 provider來源是否系統或nmea相同
     * @param providerName
     * @return
     */
    boolean checkIsFromGps(String providerName )
    {
    	boolean isGps = isAvailableProvider(providerName);
		boolean isCurrentSource = checkGpsSourceAvaliable(providerName);
		
    	return isGps && isCurrentSource;
    }
    
    /**
		 * 可用的Gps: gps and nmea
		 * @param providerName
		 * @return
		 */
		public static boolean isAvailableProvider(String providerName)
		{
			// Exact name match, unlike the prefix match in checkGpsSourceAvaliable.
			if (providerName==null)
				return false;
			
	    boolean result = providerName.equals(LocationManager.GPS_PROVIDER) ||
	    		providerName.equals(NMEA_PROVIDER);
	    return result;
		}
	
	public static Location getLastLocation()
	{
		return mLocation;
	}
	
	/**
	 * 取得目前有無訊號, 由ENGINE判斷
	 */
	public static boolean hasGpsSignal()
	{
		// The engine's active value, where any positive value means a signal.
		int result = EngineApi.getIsActive();
		return result > 0 ? true : false;
	}
	
	/*---------- Nmea ----------*/
    public void onNmeaReceived(long timestamp, String strNmea)
	{
		// Sentences are ignored unless NMEA is the source; each one is wrapped in a one-element
		// array for the parser, and a location is passed on only once the parser reports a fix.
		if(mGpsSource == GpsSource.NMEA)
		{
			String[] newString = new String[1];
			newString[0] = strNmea;
			
			long timeInMillis = timestamp;
			// 解析NMEA資料
			Location mLastLoc = null;
        	mLastLoc = NmeaParser.parsingNMEAData(timeInMillis, newString, NMEA_PROVIDER);
        	
        	// 若可定位 即執行定位相關操作
        	if(NmeaParser.hasFixed())
        	{
        		DebugLog.logD(DEBUG, "NmearParser", "Nmea:"+mLastLoc.toString());
        		onLocationChanged(mLastLoc);
        	}
		}
	}
    
	public static void setLocationManager(Context ctx)
	{
		if (mMyLocationMgr == null)
		{
			int sourceIndex = SettingsManager.Gps.getGpsSource(ctx);
			// The saved index is used as the enum ordinal: 0 SYSTEM, 1 NMEA, 2 BLUETOOTH. An index
			// outside 0 to 2 throws ArrayIndexOutOfBoundsException, and BLUETOOTH gets only the
			// system listeners.
			GpsSource source = GpsSource.values()[sourceIndex];
			mMyLocationMgr = new MyLocationManager(ctx, source);
		}
	}
	
	public static MyLocationManager getLocationManager()
	{
		return mMyLocationMgr;
	}
	
	public static void clearLocationManager()
	{
		// This only drops the reference; the caller removes the instance's updates first. The next
		// setLocationManager builds an instance that registers its own.
		mMyLocationMgr = null;
	}
	
	/**
	 * 是否有 "真實" GPS 訊號
	 * @param loc
	 * @return
	 */
	public static boolean hasGpsSignal(Location loc)
	{
		// A coordinate of exactly 0 counts as no real fix, as does a null location.
		return (loc != null)  && (loc.getLongitude()!=0) && (loc.getLatitude()!=0);
	}

	/**
	 * 忽略一開始時,第一次定位時的車子跳到目前車子所在的流程
	 */
	public void ignoreGoCurrentIfFirstLocation() {
		bNeedGoCurrentIfFistLocation = false;
	}
	
	void logGpsData(Location location)
	{
		String name = location.getProvider();
		
		// The debug string is built only for fixes from the current GPS source, so network fixes
		// leave currentDebugGPSData unchanged.
		if (checkGpsSourceAvaliable(name))
		{
			double accuracy = location.getAccuracy();
			double speedInKnot = location.getSpeed();
			double bearing = location.getBearing();
			double lng = location.getLongitude();
			double lat = location.getLatitude();
			double alt = location.getAltitude();
			
			double speedInKm = 1.852 * speedInKnot;
			currentDebugGPSData = System.currentTimeMillis()+","+name+":"+lng+","+lat+",Accuracy:"+accuracy+",Speed:"+speedInKm;
			DebugLog.logD(DEBUG, "LocationService", "onLocationChange:"+currentDebugGPSData);
		}
	}
}
