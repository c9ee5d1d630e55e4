/*
 * Checks scratch-card registration. The stored series number and active code are read from
 * settings, and an active code is rebuilt from the series number, the last ten characters of the
 * hardware id and the version constant through CarHashCode. The first four characters of the
 * active code act as a limit date, and checkDataBaseLimitDate compares that limit against a
 * database date. Failures from short or non-numeric values are caught and reported as false or as
 * an empty string.
 */
package com.tortafen.n5.utility;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.utility.SettingsManager;

public class ScratchCardHelper {
	
	/**
	 * N5軟體版號
	 */
	static final String short_SoftVer = "2";
	
	public static boolean isScratchCardRegisterSuccess(Context context){
		
		String _seriesNumber = SettingsManager.RegisterN5.getSoftMobileAppScratchCardSeriesNumber(context);
		String _activeCode = SettingsManager.RegisterN5.getSoftMobileAppScratchCardActiveCode(context);
		
		boolean bSuccess = checkCarNaviSerial(context, _seriesNumber, _activeCode);
		
		return bSuccess;
	}
	
	public static String getImeiShorter(Context context){
		String imeiShorter = "";
		try {
			String imei = UtilityApi.getHardwareId(context);
			int len = imei.length();
			// An id shorter than ten characters throws and a null id gives a NullPointerException;
			// both are caught, and the method returns "".
			imeiShorter = imei.substring(len-10, len);
			
		} catch (ArrayIndexOutOfBoundsException e ) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imeiShorter;
	}
	
	public static String getImeiShorterAddCheckSum(Context context){
		String imei = getImeiShorter(context);
		// A ten-character id gives fourteen characters (the id plus a 4-character checksum). An
		// empty id stays empty, because addCheckSum returns "" for empty input.
		String imeiAddCheckSum = imei + CarHashCode.addCheckSum(imei);
		
		return imeiAddCheckSum;
	}
	
	/**
	 * 檢查是否為已經註冊
	 * @param context
	 * @param strServerSn
	 * @param strActive
	 * @return
	 */
	public static boolean checkCarNaviSerial(Context context, String strServerSn, String strActive) {
		boolean bSuccess = false;
		try {
			String macSubString = getImeiShorter(context);

			// An active code shorter than four characters throws here, is caught, and yields
			// false.
			String limitDate = strActive.substring(0,4);

			bSuccess = CarHashCode.checkCarNaviActiveCode(strServerSn, macSubString, limitDate, short_SoftVer, strActive);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return bSuccess;
	}
	
	/**
	 * 檢查Database的版本號是否在有效期限內
	 * @return
	 */
	public static boolean checkDataBaseLimitDate(Context context, String currentDbDate){
		
		//取得註冊的序號號碼作為有效時間的參數
		String activeCode = SettingsManager.RegisterN5.getSoftMobileAppScratchCardActiveCode(context);
		
		return checkDataBaseLimitDate(context, currentDbDate, activeCode);
	}
	
	/**
	 * 檢查Database的版本號是否在有效期限內
	 * @return
	 */
	public static boolean checkDataBaseLimitDate(Context context, String currentDbDate, String activeCode){
		boolean isLimiteDate = false;
		try {
			int currentYear = Integer.valueOf(currentDbDate);
			
			// The four limit characters are wrapped to eight digits: "1512" becomes 20151231. A
			// currentDbDate of 20151130 passes, 20160101 fails, and non-numeric input is caught
			// and yields false.
			String fullLimitYear = "20" + activeCode.substring(0,4) + "31";
				
			int limitYear = Integer.valueOf(fullLimitYear);
			
			if(limitYear>=currentYear){
				isLimiteDate = true;
			}else{
				isLimiteDate = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLimiteDate;
	}
	
	/**
	 * 確認註冊序號是否為空
	 * @param ctx
	 * @return
	 */
	public static boolean isCarNaviSerialEmpty(Context ctx){
		String _seriesNumber = SettingsManager.RegisterN5.getSoftMobileAppScratchCardSeriesNumber(ctx);
		String _activeCode = SettingsManager.RegisterN5.getSoftMobileAppScratchCardActiveCode(ctx);
		
		boolean result = false;
		try {
			// Counts as empty only when both values are empty; a null value throws, is caught, and
			// gives false.
			if(_seriesNumber.isEmpty() && _activeCode.isEmpty()){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
