/*
 * Holds a latitude and longitude pair in degrees. Instances come from fixed point integers, from a
 * Coordinate, from engine map x/y through CitusApi.PROJ_MaptoWGS84, or from the car position with
 * fallbacks. The class is Parcelable, writing and reading lat and then lon, and it formats itself
 * as text or as a float pair.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.jni.Coordinate;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.DebugHelper;

import java.text.DecimalFormat;

import kr.co.citus.engine.struct.IPOINT;
import kr.co.citus.engine.struct.NDB_RESULT;

public class KwPosition implements Parcelable{
	
	/**
	 * Both values stay mutable through setLat and setLon after construction.
	 */
	double mLat;
	double mLon;
	
	public KwPosition(double lat,double lon) {
		
		if(DebugHelper.checkOpen()){
			if(lat > lon){
			}
		}
		
		mLat = lat;
		mLon = lon;
		
	}
	
	public void setLat(double lat){
		mLat = lat;
	}
	
	public void setLon(double lon){
		mLon = lon;
	}
	
	public double getLat(){
		return mLat;
	}
	
	public double getLon(){
		return mLon;
	}
	
	/**
	 * Fixed point with five decimals: createBy10_5(2502638, 12152177) gives 25.02638 and
	 * 121.52177.
	 */
	public static KwPosition createBy10_5(long lat,long lon){
		return divByX(lat,lon,100000);
	}
	
	/**
	 * Six decimals: createBy10_6(25026383, 121521778) gives 25.026383 and 121.521778.
	 */
	public static KwPosition createBy10_6(long lat,long lon){
		return divByX(lat,lon,1000000);
	}
	
	/**
	 * divNumber is a float, but 100000 and 1000000 are exact in float, so no error enters before
	 * the double division.
	 */
	static KwPosition divByX(long _lat,long _lon,float divNumber){
		
		double lat = 0;
		double lon = 0;
		// Double division keeps all digits of the fixed point input. Going through the text
		// below makes the double hold that short decimal without trailing noise digits.
		double latF = (_lat / (double) divNumber);
		double lonF = (_lon / (double) divNumber);
		
		try{
			// If parsing the text ever failed, the catch would leave lat and lon at 0.
			lat = Double.valueOf(latF+"");
			lon = Double.valueOf(lonF+"");
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		KwPosition kwPosition = new KwPosition(lat,lon);
		
		return kwPosition;
	}
	
	public static KwPosition create(Coordinate coordinate){
		return KwPosition.createBy10_6(coordinate.lat, coordinate.lon);
	}
	
	public static KwPosition createByNDBResultMix(NDB_RESULT_MIX ndbResultMix){
		
		return createByNDBResult(ndbResultMix.dbResult);
	}
	
	public static KwPosition createByNDBResult(NDB_RESULT ndbResult){
		// Engine map x/y are projected to degrees by the engine API, not divided like the fixed
		// point inputs.
		return CitusApi.PROJ_MaptoWGS84(ndbResult.x, ndbResult.y);
	}
	
	/**
	 * Casting to float keeps only about seven significant digits, so a longitude such as
	 * 121.5217781 loses its last digits.
	 */
	public float[] toFloatArrayLatLon(){
		return new float[]{(float)this.getLat(),(float)this.getLon()};
	}
	
	/**
	 * Longitude comes first. DecimalFormat rounds to six decimals and uses the default locale's
	 * symbols, so the default position gives "E 121.521778 ,N 25.026383".
	 */
	public String toLatELonFormat(){
		
		DecimalFormat decimalFormat = new DecimalFormat("###.000000");
		String lon = decimalFormat.format(getLon());
		String lat = decimalFormat.format(getLat());

		String result =  "E "+lon + " ,N "+lat;
		
		return result;
		
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	
	public static final Parcelable.Creator<KwPosition> CREATOR = new Parcelable.Creator<KwPosition>() {
        public KwPosition createFromParcel(Parcel in) {
            return new KwPosition(in);
        }

        public KwPosition[] newArray(int size) {
            return new KwPosition[size];
        }
    };

    /**
     * Reads lat then lon, the order writeToParcel uses.
     */
    public KwPosition( Parcel in) {
    	mLat = in.readDouble();
    	mLon = in.readDouble();
	}
    
    /**
     * 
     * 注意寫入/讀取的順序都要一樣不然可能會出問題
     */
    
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeDouble(mLat);
    	parcel.writeDouble(mLon);
	}

	
	public static KwPosition createByDefaultPosition(){
		return new KwPosition(25.026383,121.5217781);
	}
	
	/**
	 * The engine car position wins only when it exists and both x and y are positive. Otherwise
	 * the given lat and lon are used if both are non-zero, and the default position is used last;
	 * for example, a null point and lat 0 give the default.
	 */
	public static KwPosition createByLastCarPosition(double lat,double lon){
		
		IPOINT pt = EngineApi.Search.SYS_GetCarPos_ForSearch();
		
        if(pt != null && pt.x > 0 && pt.y > 0){
            return CitusApi.PROJ_MaptoWGS84(pt.x, pt.y);
        } 
        
        // fall back to the given position, then to the default one
        if(lat != 0 && lon != 0){
            return new KwPosition(lat,lon);
        }
        
        return KwPosition.createByDefaultPosition();
        
	}
	
}
