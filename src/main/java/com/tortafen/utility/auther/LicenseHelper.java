package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortafen.CheckLicense;
import com.tortafen.n5.ui.scratchcard.UiScratchCardIntroActivity;
import com.tortafen.n5.utility.ScratchCardHelper;
import com.tortafen.ui.UI30DaysTrial;
import com.tortafen.ui.UIRegisterRemind;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;

/**
 * The licence gate of the start. A device is licensed only by what a registration, a purchase or
 * a licence server answer stored for it: the records below, each bound to this device. Without
 * one, checkPermission offers the build's own way to get a licence, and failing that the trial,
 * whose period only the licence server gives.
 */
public class LicenseHelper {

	public interface CheckResultImple {
		void onSuccess();

		void onFail();
	}

	/**
	 * Set by a registration, purchase or card that succeeded while the app runs (each also stores
	 * its record).
	 */
	static boolean sLicenseState = false;

	public static void hasLicensePermisson(Activity activity, CheckResultImple checkResult) {
		if (isRegisterSuccess(activity)) {
			checkResult.onSuccess();
		} else {
			checkResult.onFail();
		}
	}

	/**
	 * True when this device holds a licence record: Hami store, Google QP or NFC registration,
	 * the 3D or N5 official serial, an in-date scratch card, or the 4G pass of the lite build.
	 */
	public static boolean isRegisterSuccess(Context context) {
		return sLicenseState
				|| SettingsManager.HamiAuth.getHamiSuccess(context)
				|| SettingsManager.HamiAuthN5.getHamiN5Success(context)
				|| SettingsManager.GoogleStdQpAuth.getGoogleStdQpSuccess(context)
				|| SettingsManager.GoogleStdMatsuAuth.getGoogleStdMatsuSuccess(context)
				|| AuthManager.isOfficialRegistered(context)
				|| OfficialN5.License.isRegistered(context)
				|| isScratchCardInDate(context)
				|| (DeviceHelper.checkAppVersionMatch(context, DeviceHelper.N5_GOOGLEPLAY_STD)
						&& SettingsManager.Cht4gPass.getCht4gPassStatus(context));
	}

	/**
	 * A scratch card of this device that covers the installed map data.
	 */
	static boolean isScratchCardInDate(Context context) {
		if (!ScratchCardHelper.isScratchCardRegisterSuccess(context)) {
			return false;
		}
		String mapVersion = ClientUpdateHelper.getMapVersion(context);
		return mapVersion == null || ScratchCardHelper.checkDataBaseLimitDate(context, mapVersion);
	}

	/**
	 * Offers the build's way to a licence: the serial screen (official builds), the scratch card
	 * (soft mobile), the store (Hami builds), the QP registration (Google standard, or the NFC tag
	 * registration once a tag was read); builds with none go to the trial.
	 */
	public static void checkPermission(Activity activity, GoogleStdQpPermission.QpRegisterImpl qpRegister,
			MatsuPermission.RegisterImpl matsuRegister) {
		switch (DeviceHelper.getAppVerion(activity)) {
		case DeviceHelper.OFFICIAL:
		case DeviceHelper.N5_OFFICIAL:
			activity.startActivity(new Intent(activity, UIRegisterRemind.class));
			break;
		case DeviceHelper.N5_SOFT_MOBILE_APP:
			activity.startActivity(new Intent(activity, UiScratchCardIntroActivity.class));
			break;
		case DeviceHelper.HAMI_PRO:
		case DeviceHelper.HAMI_ONE_YEAR:
		case DeviceHelper.HAMI_SIXTY:
		case DeviceHelper.N5_HAMIAPPS_STD:
		case DeviceHelper.N5_HAMIAPPS_PRO:
			activity.startActivity(new Intent(activity, CheckLicense.class));
			break;
		case DeviceHelper.GOOGLE_STD:
			if (MatsuPermission.hasNfcTag(activity)) {
				MatsuPermission.register(activity, matsuRegister);
			} else {
				GoogleStdQpPermission.register(activity, qpRegister);
			}
			break;
		default:
			checkTrailLicense(activity);
			break;
		}
	}

	public static void checkTrailLicense(Activity activity) {
		activity.startActivity(new Intent(activity, UI30DaysTrial.class));
	}

	public static void setLicenseState(boolean isLicensed) {
		sLicenseState = isLicensed;
	}

	public static void setLicenseSuccess() {
		setLicenseState(true);
	}
}
