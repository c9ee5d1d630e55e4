package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.encode.AuthEncode;

import java.util.zip.CRC32;

/**
 * Licence data of the 3D builds and of the trials: the official serial and its verify number, the
 * trial period the licence server gives, and the start of navigation once the licence allows it.
 */
public class AuthManager {

	static final long DAY_IN_MS = 24L * 60 * 60 * 1000;

	/**
	 * Thrown when the licence server gave no verify number to check.
	 */
	public static class ParifyErroException extends Exception {

		public ParifyErroException(String message) {
			super(message);
		}
	}

	/**
	 * Serials tried on the 3D registration screen.
	 */
	public static class OfficalRegisterChecker {

		static final TryCounter sTryCounter = new TryCounter();

		public static boolean hasOutOfInputCount() {
			return sTryCounter.hasOutOfInputCount();
		}

		public static void increaseTryCount() {
			sTryCounter.increaseTryCount();
		}
	}

	public static class VerifyChecker {

		/**
		 * A 3D serial ends with four hex digits: the low 16 bits of the CRC32 of the rest.
		 */
		public static boolean checkCrcPass(String serialNumber) {
			if (serialNumber == null || serialNumber.length() <= 4) {
				return false;
			}
			int split = serialNumber.length() - 4;
			CRC32 crc = new CRC32();
			crc.update(serialNumber.substring(0, split).getBytes());
			String expected = String.format("%04X", crc.getValue() & 0xFFFF);
			return expected.equalsIgnoreCase(serialNumber.substring(split));
		}

		/**
		 * True when the licence server's verify number is the key of this device and serial.
		 *
		 * @throws ParifyErroException when there is no verify number
		 */
		public static boolean checkstrAuthNumberCorrect(String imei, String serialNumber, String verifyNumber)
				throws ParifyErroException {
			if (verifyNumber == null || verifyNumber.length() == 0) {
				throw new ParifyErroException("no verify number");
			}
			return verifyNumber.equals(AuthEncode.getEncode(imei, serialNumber));
		}
	}

	/**
	 * The licence server's answer to a standard licence or trial check: "server time, expiry time,
	 * remaining days".
	 */
	public static class CheckNaviResult {
		public static final int RESULT_SIZE = 3;
		static final int SERVER_TIME = 0;
		static final int EXPIRED_TIME = 1;
		static final int REMAIN_DAY = 2;
	}

	/**
	 * Texts of the trial reminder; the first two take the remaining days.
	 */
	public static class RemindTrialDay {

		public static int getFirstUseRemindStringId(Context context) {
			if (CheckTargetVersion(context, DeviceHelper.GOOGLE_STD)) {
				return R.string.thirty_days_trial_google_std_content;
			}
			if (CheckTargetVersion(context, DeviceHelper.SAMSUNG_STD)
					|| CheckTargetVersion(context, DeviceHelper.N5_SAMSUNG_STD_NO_VR)) {
				return R.string.thirty_days_trial_samsung_std_content;
			}
			return R.string.thirty_days_trial_content;
		}

		public static int getLessThirsthDayRemindStringId(Context context) {
			return R.string.thirty_days_trial_remain_days;
		}

		public static int getExpiredRemindStringId(Context context) {
			return CheckTargetVersion(context, DeviceHelper.GOOGLE_STD)
					? R.string.thirty_days_trial_google_std_content_expired
					: R.string.thirty_days_trial_content_expired;
		}
	}

	/**
	 * Days from the server time to the expiry of the trial the licence server last gave; 0 when
	 * it never gave one.
	 */
	public static int getRemainTrialDay(Context context) {
		long serverTime = FormalString.parseStringTimeToMillionTime(SettingsManager.Register.TrialDay.getCommonServerTime(context));
		long expiredTime = FormalString.parseStringTimeToMillionTime(SettingsManager.Register.TrialDay.getCommonExpiredTime(context));
		if (serverTime == 0 || expiredTime == 0) {
			return 0;
		}
		return (int) ((expiredTime - serverTime) / DAY_IN_MS);
	}

	/**
	 * The remaining days the licence server last gave; 0 when none.
	 */
	public static int getQcodeRemainDays(Context context) {
		try {
			return Integer.parseInt(SettingsManager.Register.getStdRemainDay(context));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The version name and the build's version code, e.g. "2.125.2.540 (1012)".
	 */
	public static String getPlatformName(Context context) {
		return UtilityApi.AppInfo.getAppVersionName(context) + " (" + DeviceHelper.getAppVerion(context) + ")";
	}

	public static boolean CheckTargetVersion(Context context, int version) {
		return DeviceHelper.checkAppVersionMatch(context, version);
	}

	/**
	 * Saves a licence server answer of CheckNaviResult.RESULT_SIZE parts.
	 */
	public static void saveStdExpiredData(Context context, String[] resultData) {
		SettingsManager.Register.setRegisterServerTime(context, resultData[CheckNaviResult.SERVER_TIME]);
		SettingsManager.Register.setRegisterExpiredTime(context, resultData[CheckNaviResult.EXPIRED_TIME]);
		SettingsManager.Register.setStdRemainDay(context, resultData[CheckNaviResult.REMAIN_DAY]);
	}

	/**
	 * A 3D official registration of this device: the saved serial and the verify number the
	 * licence server gave for it.
	 */
	static boolean isOfficialRegistered(Context context) {
		String serialNumber = SettingsManager.OfficalAuth.getOfficalSerialActiveCode(context);
		String verifyNumber = SettingsManager.OfficalAuth.getOfficalVerifyCode(context);
		try {
			return serialNumber != null
					&& VerifyChecker.checkstrAuthNumberCorrect(UtilityApi.getHardwareId(context), serialNumber, verifyNumber);
		} catch (ParifyErroException e) {
			return false;
		}
	}

	/**
	 * Guides along the planned route routeIndex, as a simulation when isSimulate, on the map.
	 */
	public static void starNavi(Activity activity, boolean isSimulate, int routeIndex) {
		EngineApi.RG_SetIndex(routeIndex);
		if (isSimulate) {
			NaviEngine.guideDemo();
		}
		Intent intent = new Intent(activity, MapViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
