/*
 * Identifies which distribution of the app is installed and answers device questions. getAppVerion
 * reads the package name and the second dot-separated part of the version name, tries the
 * first-generation codes, and then hands off to getN5AppVerion. Both rely on isVersion, which
 * needs an exact package match and a number inside a ten-wide range. DebugHelper.FakeVersion can
 * override the whole lookup. The remaining methods check for demo devices, for internal devices
 * through MD5 hashes stored in resources, and for VR availability.
 */
package com.tortafen.utility;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VRUtils;
import com.tortafen.samsung.R;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.auther.VersionIdentifier;
import com.tortafen.utility.encode.AuthEncode;

public class DeviceHelper {
	public static final String TAG = "DeviceHelper";
	
	/**
	 * Copied from checkOpen() once, at class initialization.
	 */
	public static final boolean DEBUG = DebugHelper.checkOpen();
	
	
	public final static int VERSION_UNDEFINE = -1;
	
	/**
	 * First-generation codes are both results and range starts for isVersion.
	 */
	public final static int OFFICIAL = 0;
	public final static int SAMSUNG_PRO = 90;//SAMSUNG N3
	public final static int HAMI_PRO = 10;//HamiApps, VR
	public final static int HAMI_ONE_YEAR = 20;//HamiApps 1 year license
	public final static int HAMI_SIXTY = 220;//HamiApps 60 sec VR
	public final static int GOOGLE_PRO = 60;//Google Play, VR
	public final static int GOOGLE_STD = 50;//Google Play, VR
	public final static int SAMSUNG_STD = 120;//SAMSUNG N3
	
	/**
	 * N5 codes are only results. Their ranges come from the first-generation codes and the literal
	 * starts used in getN5AppVerion.
	 */
	public final static int N5_OFFICIAL = 1000;
	public final static int N5_TWNTEL_PRO = 1010;
	public final static int N5_SAMSUNG_PRO = 1011;
	public final static int N5_GOOGLEPLAY_PRO = 1006;
	public final static int N5_HAMIAPPS_PRO = 1003;
	public final static int N5_MIO = 1008;
	
	public final static int N5_GOOGLEPLAY_STD = 1005;
	public final static int N5_TWNTEL_STD = 1009;
	public final static int N5_HAMIAPPS_STD = 1002;
	public final static int N5_SAMSUNG_STD_NO_VR = 1012;
	public final static int N5_XIAO_MI = 1013;
	public final static int N5_SOFT_MOBILE_APP = 1014;
	
	
	/**
	 * True when the voice permission bypass is on or the app is not an N5 build; otherwise VRUtils
	 * decides.
	 */
	public static boolean isShowVrFunction(Context context){
		return DebugHelper.IS_PASS_N5_VOICE_PREMISSION ? true : 
			!N5.isNaviKingN5(context) ? true : 
			VRUtils.enableFunction(context);
	}
	
	/**
	 * Compares against getAppVerion, so a fake version applies here too.
	 */
	public static boolean checkAppVersionMatch(Context ctx, int version){
		int appVersion = getAppVerion(ctx);
		return appVersion == version;
	}
	
	public static int getAppVerion(Context ctx){
		int result = 0;
		if(DebugHelper.FakeVersion.IS_FAKE_VERSION){
			result = DebugHelper.FakeVersion.getFakeVersion();
		}else{
			
			String versionName = UtilityApi.AppInfo.getAppVersionName(ctx);
			String packagename = ctx.getPackageName();
			// The version name needs at least two dot-separated parts, and the second part must be
			// an integer. Otherwise the index or parse exception propagates. A second part of 63
			// gives ver 63.
			int ver = Integer.parseInt(versionName.split("\\.")[1]);
			
			// Each branch needs both an exact package match and the range. For example, 63 with
			// "com.tortafen.naviking3d" falls in [60,70) and gives GOOGLE_PRO. Ranges for the
			// same package don't overlap.
			if(isVersion(packagename, "com.tortafen.naviking3d", ver, OFFICIAL)){
				result = OFFICIAL;
			}else if(isVersion(packagename, "com.tortafen.naviking3d", ver, HAMI_PRO)){
				result = HAMI_PRO;
			}else if(isVersion(packagename, "com.tortafen.naviking3d.std", ver, HAMI_ONE_YEAR)){
				result = HAMI_ONE_YEAR;
			}else if(isVersion(packagename, "com.tortafen.naviking3d.hami.sixty", ver, HAMI_SIXTY)){
				result = HAMI_SIXTY;
			}else if(isVersion(packagename, "com.tortafen.naviking3d", ver, GOOGLE_PRO)){
				result = GOOGLE_PRO;
			}else if(isVersion(packagename, "com.tortafen.naviking3d.google.std", ver, GOOGLE_STD)){
				result = GOOGLE_STD;
			}else if(isVersion(packagename, "com.tortafen.naviking3d", ver, SAMSUNG_PRO)){
				result = SAMSUNG_PRO;
			}else if(isVersion(packagename, "com.tortafen.naviking3d.samsung.std", ver, SAMSUNG_STD)){
				result = SAMSUNG_STD;
			}else{
				result = getN5AppVerion(ctx, packagename, ver);
			}
		}
		return result;
	}
	
	/**
	 * Several ranges share one package name and are told apart by range. For "com.tortafen": 5
	 * gives N5_OFFICIAL, 13 gives N5_HAMIAPPS_PRO, 135 gives N5_XIAO_MI, and 605 gives
	 * N5_SOFT_MOBILE_APP.
	 */
	static int getN5AppVerion(Context ctx, String packagename, int ver){
		// For the old 3D package, a ver of 605 fails every range in getAppVerion and matches the
		// last test here, giving N5_SOFT_MOBILE_APP.
		return isVersion(packagename, "com.tortafen", ver, OFFICIAL) ? N5_OFFICIAL
			: isVersion(packagename, "com.tortafen.hami.std", ver, HAMI_ONE_YEAR) ? N5_HAMIAPPS_STD
			: isVersion(packagename, "com.tortafen", ver, HAMI_PRO) ? N5_HAMIAPPS_PRO
			: isVersion(packagename, "com.tortafen.naviking", ver, GOOGLE_PRO) ? N5_GOOGLEPLAY_PRO
			: isVersion(packagename, "com.tortafen.naviking.std", ver, GOOGLE_STD) ? N5_GOOGLEPLAY_STD
			: isVersion(packagename, "com.tortafen.samsung", ver, SAMSUNG_STD) ? N5_SAMSUNG_STD_NO_VR
			: isVersion(packagename, "com.tortafen", ver, 130) ? N5_XIAO_MI
			: isVersion(packagename, "com.tortafen", ver, 600)
				|| isVersion(packagename, "com.tortafen.naviking3d", ver, 600) ? N5_SOFT_MOBILE_APP
			: VERSION_UNDEFINE;
	
	}
	
	/**
	 * The match is an exact, case-sensitive package comparison plus a half-open window. For
	 * example, start 60 accepts 60 through 69 and rejects 70.
	 */
	public static boolean isVersion(String checkedPackageName, String packageName, int checkedVersionIndex, int versionIndex){
		boolean result = true;
		
		boolean isSamePackageName = checkedPackageName.equals(packageName) ? true : false;
		boolean isVersionRange = checkedVersionIndex >= versionIndex && checkedVersionIndex < versionIndex + 10 ?
				true : false;
		
		if(isSamePackageName && isVersionRange){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Model and brand must both match, ignoring case.
	 */
	public static boolean isDemoDevices(String demoModelName, String demoBrandName){
		String curModelName = Build.MODEL;
		String curBrandname = Build.BRAND;
		
		if(DEBUG){
			Log.i(TAG, "MODEL_NAME: " + curModelName);
			Log.i(TAG, "BRAND_NAME: " + curBrandname);
		}
		
		return curModelName.equalsIgnoreCase(demoModelName) && curBrandname.equalsIgnoreCase(demoBrandName) ? true : false;
	}
	
	public static boolean isInternalDevices(Context ctx){
		// The hardware id is hashed and compared exactly against each listed entry, so entries
		// must use the encoder's output format. An empty list gives false.
		String[] md5List = ctx.getResources().getStringArray(R.array.encode_list);
		String imei = UtilityApi.getHardwareId(ctx);
		String devicesMd5 = AuthEncode.getMD5String(imei);
		for(String md5 : md5List){
			if(md5.equals(devicesMd5))
				return true;
		}
		return false;
	}
	
	/**
	 * Delegates to AuthManager with the SAMSUNG_STD code.
	 */
	public static boolean IsSamsungVersion(Context context) {
		return AuthManager.CheckTargetVersion(context, SAMSUNG_STD);
	}
	
	public static class N5{
		/**
		 * True exactly when VersionIdentifier does not identify the 3D edition.
		 */
		public static boolean isNaviKingN5(Context context){
			return VersionIdentifier.isNaviKing3D(context) ? false : true;
		}
	}
}
