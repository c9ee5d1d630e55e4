package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.QpCheckRegisterResult;
import com.tortafen.model.QpRegisterResult;
import com.tortafen.model.json.AuthInfo;
import com.tortafen.utility.SettingsManager;
import com.tortafen.web.WebAgent;

/**
 * The QP licence of the Google standard build: the licence server registers this device by its
 * mobile address and answers the phone number, the expiry and their key (QpRegisterResult); the
 * registration is rechecked with the server while the app is used.
 */
public class GoogleStdQpPermission {

	public interface QpRegisterImpl {
		void onSuccess(QpRegisterResult result);

		void onFail();

		void showProgressDialog();

		void hideProgressDialog();
	}

	public interface QpRegisterCheckerImpl {
		void onExpired();

		void onUnavaliable();
	}

	static void register(final Activity activity, final QpRegisterImpl registerImpl) {
		new AsyncTask<Void, Void, QpRegisterResult>() {

			@Override
			protected void onPreExecute() {
				registerImpl.showProgressDialog();
			}

			@Override
			protected QpRegisterResult doInBackground(Void... params) {
				AuthInfo authInfo = new AuthInfo("", AuthInfo.REGISTER_SERVICE_3DN5,
						new String[] { UtilityApi.getMobileIPAddres(), UtilityApi.getHardwareId(activity) });
				return WebAgent.Permission.qpRegister(activity, authInfo);
			}

			@Override
			protected void onPostExecute(QpRegisterResult result) {
				registerImpl.hideProgressDialog();
				if (QpRegisterResult.isSuccess(result)) {
					registerImpl.onSuccess(result);
				} else {
					registerImpl.onFail();
				}
			}
		}.execute();
	}

	/**
	 * Stores a registration the licence server answered (isSuccess checked).
	 */
	public static void setRegisterSuccess(Context context, QpRegisterResult result) {
		SettingsManager.Register.setRegisterPhoneNumber(context, result.getPhoneNumberIfSuccess());
		SettingsManager.Register.setRegisterAuthKey(context, result.getAuthKeyIfSuccess());
		SettingsManager.Register.setRegisterServerTime(context, result.getServiceTimeIfSuccess());
		SettingsManager.Register.setRegisterExpiredTime(context, result.getExpiredTimeIfSuccess());
		SettingsManager.GoogleStdQpAuth.setGoogleStdQpSuccess(context);
	}

	/**
	 * Rechecks a stored QP registration with the licence server. A refused or expired
	 * registration is removed and reported; without an answer (offline) it stays until the next
	 * check.
	 */
	public static void checkRegisterPermissionTaskIfQpSuccess(final Activity activity, final QpRegisterCheckerImpl checker) {
		if (!SettingsManager.GoogleStdQpAuth.getGoogleStdQpSuccess(activity)) {
			return;
		}
		final String phoneNumber = SettingsManager.Register.getRegisterPhoneNumber(activity);
		new AsyncTask<Void, Void, QpCheckRegisterResult>() {

			@Override
			protected QpCheckRegisterResult doInBackground(Void... params) {
				AuthInfo authInfo = new AuthInfo("", AuthInfo.CHECK_SERVICE_3D,
						new String[] { phoneNumber, UtilityApi.getHardwareId(activity) });
				return WebAgent.Permission.qpCheckRegister(activity, authInfo);
			}

			@Override
			protected void onPostExecute(QpCheckRegisterResult result) {
				if (result == null) {
					return;
				}
				if (!QpCheckRegisterResult.isCheckRegisgerSuccess(activity, result, phoneNumber)) {
					revoke(activity);
					checker.onUnavaliable();
					return;
				}
				SettingsManager.Register.setRegisterServerTime(activity, result.getServiceTimeIfSuccess());
				SettingsManager.Register.setRegisterExpiredTime(activity, result.getExpiredTimeIfSuccess());
				if (AuthManager.getRemainTrialDay(activity) <= 0) {
					revoke(activity);
					checker.onExpired();
				}
			}
		}.execute();
	}

	static void revoke(Context context) {
		SettingsManager.GoogleStdQpAuth.clearGoogleStdQpSuccess(context);
		SettingsManager.Register.cleanGoogleQpData(context);
		LicenseHelper.setLicenseState(false);
	}
}
