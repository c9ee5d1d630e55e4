/*
 * Extracts a navigation destination from an incoming Intent into static fields that callers read
 * later. getSystemNavigationData treats an intent whose extras carry both a subject and text as a
 * shared place and normalises the subject as an address; otherwise a data string containing the
 * "geo:0,0?q=" prefix is URL-decoded and parsed as "lat,lon" or, failing that, as an address.
 * getGeoType reports which field is set, preferring coordinates, and clear resets all three
 * fields.
 */
package com.tortafen.utility.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortafen.model.KwPosition;
import com.tortafen.utility.AddressRuleChecker;

import java.net.URLDecoder;

import kr.co.citus.engine.struct.NDB_RESULT;

public class GeoSchemeDecoder {
	
	public enum GeoType {
		GEO_ADDRESS,
		GEO_WGS84,
		
	}
	
	static String mAddress = null;
	static KwPosition mWgs84 = null;
	static NDB_RESULT mNdbResult = null;
	
	private static final String TAG = "GeoSchemeDecoder";
	private static final String GEO_PREFIX_FORMAT = "geo:0,0?q=";	
	
	
	public static void clear() {
		mAddress = null;
		mNdbResult = null;
		mWgs84 = null;
	}
	
	public static NDB_RESULT getCitusDbResult(){
		return mNdbResult;
	}
	
	public static void setCitusDbResult(NDB_RESULT ndbResult){
		mNdbResult = ndbResult;
	}
	
	public static boolean isEmpty(){
		if(mAddress == null && mWgs84 == null )
			return true;
		else
			return false;
	}
	
	public static String  getSystemNavigtaionAddress(){
		return mAddress;
	}
	
	public static void setSystemNavigtaionAddress(String address){
		mAddress = address;
	}
	
	/**
	 * Neither field is cleared here, so a value from an earlier intent survives when this intent
	 * matches neither path.
	 */
	public static void getSystemNavigationData(Context context, Intent intent){		
		
		if(intent != null){			

			//檢查是否有使用google map作為分享程式
			checkActionContainsDataSchema(intent);//確認是否為view
			boolean isGoogleMapShare = checkGoogleMapFormat(intent);
			if(isGoogleMapShare){
				parsingAddressFromSubject(context, intent);
			}
			else{
				String intentData = intent.getDataString();
				if(intentData != null ){
					if(intentData.contains(GEO_PREFIX_FORMAT)){
						parsingGeoData(context, intentData);
					}
				}
			}
		}
		
	}
	
	public static void parsingGeoData(Context context, String intentData){
		if(intentData != null){
			try{
				// Every occurrence of the prefix is removed before decoding, so
				// "geo:0,0?q=25.0%2C121.5" becomes "25.0,121.5" and yields a position.
				String geoFormatData = URLDecoder.decode(intentData.replace(GEO_PREFIX_FORMAT, ""));

				KwPosition kwPosition = isWgs84Format(geoFormatData);
				// Text without a comma, or with a part that is not a number, falls through to
				// address handling.
				boolean isAdress = kwPosition == null ? true : false;
				
				if(isAdress){
					/*處理地址+++++*/
					mAddress = isGeoAddress(context, geoFormatData);				
				}
				/*處理LAT,LNG++++*/
				else{
					mWgs84 = kwPosition;
				}
			}catch(Exception e){
				mAddress = null;
				mWgs84 = null;
				Log.e(TAG, ""+e.toString());
			}
		}
	
	}

	static void parsingAddressFromSubject(Context context, Intent intent){
		// Only reached after checkGoogleMapFormat found a non-null extras bundle.
		String address = intent.getExtras().getString(Intent.EXTRA_SUBJECT);				
		mAddress = AddressRuleChecker.processAddressString(context, address, false, true);
	}
	

	public static KwPosition isWgs84Format(String str) {
		
		 KwPosition kwPosition = null;
		
		if (str != null && str.length() != 0) {

			boolean hasComma = str.contains(",");

			if (hasComma) {
				// Parts beyond the second are ignored. Only NumberFormatException is caught, so
				// input such as "12.5," splits to one part and the resulting
				// ArrayIndexOutOfBoundsException reaches the caller.
				String[] latLon = str.split(",");
				try {
					double lat = Double.valueOf(latLon[0]);
					double lon = Double.valueOf(latLon[1]);
					 
					kwPosition = new KwPosition(lat, lon);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

		return kwPosition;
	}
	
	/**
	 * Joins the space-separated words in reverse order with no separator, so "A B C" gives "CBA";
	 * empty or null input gives null.
	 */
	public static String isGeoAddressAndPoiName(String geoFormatData) {
		if (geoFormatData != null && geoFormatData.length() != 0) {
			
			String result = "";
			try {
				String[] splitAddress = geoFormatData.split(" ");
				int MAX_INDEX = splitAddress.length -1;
				
				for(int i = MAX_INDEX; i >= 0; i--){
					result += splitAddress[i];
				}

			} catch (Exception e) {
				e.printStackTrace();				
			}
			
			return result;
		}

		return null;
	}
	
	public static String isGeoAddress(Context context, String geoFormatData) {
		
		if (geoFormatData != null && geoFormatData.length() != 0) {			

			String result = AddressRuleChecker.processAddressString(context,
					geoFormatData, false, true);
			
			return result;
		}
		
		return null;
	}
	

	static boolean checkGoogleMapFormat(Intent intent){
		boolean bIsObtainGMS = false;

		Bundle bundle = intent.getExtras();
		if(bundle != null){
			String googleMapSubject = bundle.getString(Intent.EXTRA_SUBJECT);
			String googleMapText = bundle.getString(Intent.EXTRA_TEXT);		
			// Both extras must be non-null; the sending app itself is not checked.
			if(googleMapSubject != null && googleMapText != null){//check google map share		
				bIsObtainGMS = true;
			}
		}		
			
		return bIsObtainGMS;
	}	
	
	static boolean checkActionContainsDataSchema(Intent intent){
		if(intent != null){
			String action = intent.getAction();
			if(action != null  && action.equals(Intent.ACTION_VIEW)){
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * Coordinates win when both fields are set; null means nothing was decoded.
	 */
	public static GeoType getGeoType(){
		if(mWgs84 != null)
			return GeoType.GEO_WGS84;
		
		else if(mAddress != null)
			return GeoType.GEO_ADDRESS;
		
		else 
			return null;
	}


	public static KwPosition getWgs84() {
		return mWgs84;
	}
	
	
}
