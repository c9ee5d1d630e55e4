package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.encode.AuthEncode;

/**
 * The N5 official licence: an 8-character serial gives a 6-character auth number, and the
 * licence server answers it with a verify number for this device (saved in
 * SettingsManager.RegisterN5).
 */
public class OfficialN5 {

	static final int AUTH_NUMBER_LENGTH = 6;

	/**
	 * The N5 official build closes when this device holds no valid registration.
	 */
	public static void checkOfficialCopyRight(Activity activity) {
		if (AuthManager.CheckTargetVersion(activity, DeviceHelper.N5_OFFICIAL) && !License.isRegistered(activity)) {
			DialogAgent.getCloseAppDialog(activity).show();
		}
	}

	/**
	 * Serials tried on the N5 registration screen.
	 */
	public static class RegisterChecker {

		static final TryCounter sTryCounter = new TryCounter();

		public static boolean hasOutOfInputCount() {
			return sTryCounter.hasOutOfInputCount();
		}

		public static void increaseTryCount() {
			sTryCounter.increaseTryCount();
		}

		/**
		 * The first six characters, upper case, of the MD5 of the serial.
		 */
		public static String getAuthNum6(String serialNumber) {
			String digest = AuthEncode.getMD5String(serialNumber).toUpperCase();
			return digest.substring(0, Math.min(AUTH_NUMBER_LENGTH, digest.length()));
		}
	}

	public static class VerifyChecker {

		/**
		 * True when the licence server's verify number is the key of this device and auth number.
		 */
		public static boolean checkstrAuthNumberCorrect(String imei, String authNum6, String verifyNumber) {
			return verifyNumber != null && verifyNumber.length() > 0
					&& verifyNumber.equals(AuthEncode.getEncode(imei, authNum6));
		}
	}

	public static class License {

		public static boolean isRegistered(Context context) {
			return VerifyChecker.checkstrAuthNumberCorrect(UtilityApi.getHardwareId(context),
					SettingsManager.RegisterN5.getRegisterAuthNumber(context),
					SettingsManager.RegisterN5.getRegisterVerifyNumber(context));
		}
	}
}
