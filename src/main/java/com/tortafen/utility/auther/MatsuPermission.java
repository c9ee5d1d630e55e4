package com.tortafen.utility.auther;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.tortafen.OpeningActivity;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.RegisterNfcResult;
import com.tortafen.model.json.RegisterNFCInfo;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.web.WebAgent;

/**
 * The NFC tag licence of the Google standard build: the app opened by a tag keeps the tag's id
 * and check text, and the licence server registers the tag for this device (RegisterNFC); a
 * registered tag is rechecked while the app is used.
 */
public class MatsuPermission {

	public interface RegisterImpl {
		void onSuccess();

		void onFail();

		void showProgressDialog();

		void hideProgressDialog();
	}

	static boolean sNaviToHome = false;

	/**
	 * True when the intent is an NFC tag launch; the tag's id and check text are kept.
	 */
	public static boolean checkMatsuLicenseIfNfcTagCalled(Activity activity, Intent intent) {
		if (intent == null || !(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))) {
			return false;
		}
		byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (tagId == null) {
			return false;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : tagId) {
			hex.append(String.format("%02X", b));
		}
		SettingsManager.GoogleStdMatsuAuth.setNfcTagId(activity, hex.toString());
		SettingsManager.GoogleStdMatsuAuth.setNfcCheckSum(activity, getTagText(intent));
		return true;
	}

	/**
	 * The payload of the tag's first record, "" when it has none.
	 */
	static String getTagText(Intent intent) {
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (messages == null || messages.length == 0) {
			return "";
		}
		NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
		return records.length == 0 ? "" : new String(records[0].getPayload());
	}

	/**
	 * The start again, now with the tag kept, so the licence check registers it.
	 */
	public static Intent getIntent(Activity activity) {
		Intent intent = new Intent(activity, OpeningActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	static boolean hasNfcTag(Context context) {
		return SettingsManager.GoogleStdMatsuAuth.getNfcTagId(context).length() != 0;
	}

	static RegisterNfcResult requestRegister(Context context) {
		RegisterNFCInfo info = new RegisterNFCInfo("", SettingsManager.GoogleStdMatsuAuth.getNfcTagId(context),
				SettingsManager.GoogleStdMatsuAuth.getNfcCheckSum(context), UtilityApi.getHardwareId(context));
		return WebAgent.Permission.registerNFC(context, info);
	}

	static boolean isActivated(RegisterNfcResult result) {
		return RegisterNfcResult.isResultCodeSuccess(result) && result.getResultStatus() == RegisterNfcResult.RESULT_ACTIVATED;
	}

	static void register(final Activity activity, final RegisterImpl registerImpl) {
		new AsyncTask<Void, Void, RegisterNfcResult>() {

			@Override
			protected void onPreExecute() {
				registerImpl.showProgressDialog();
			}

			@Override
			protected RegisterNfcResult doInBackground(Void... params) {
				return requestRegister(activity);
			}

			@Override
			protected void onPostExecute(RegisterNfcResult result) {
				registerImpl.hideProgressDialog();
				if (isActivated(result)) {
					registerImpl.onSuccess();
				} else {
					registerImpl.onFail();
				}
			}
		}.execute();
	}

	public static void setRegisterSuccess(Context context) {
		SettingsManager.GoogleStdMatsuAuth.setGoogleStdMatsuSuccess(context);
	}

	/**
	 * Rechecks the registered tag with the licence server; a refusal removes the licence and
	 * closes the app. Without an answer (offline) nothing changes.
	 */
	public static void executeCheckMatsuVersionLicense(final Activity activity) {
		if (!SettingsManager.GoogleStdMatsuAuth.getGoogleStdMatsuSuccess(activity)) {
			return;
		}
		new AsyncTask<Void, Void, RegisterNfcResult>() {

			@Override
			protected RegisterNfcResult doInBackground(Void... params) {
				return requestRegister(activity);
			}

			@Override
			protected void onPostExecute(RegisterNfcResult result) {
				if (result != null && !isActivated(result)) {
					SettingsManager.GoogleStdMatsuAuth.clearGoogleStdMatsuSuccess(activity);
					LicenseHelper.setLicenseState(false);
					DialogAgent.getCloseAppDialog(activity).show();
				}
			}
		}.execute();
	}

	/**
	 * Whether the home screen navigates home on its next resume (set by an NFC registration).
	 */
	public static boolean getNaviToHomeStatus() {
		return sNaviToHome;
	}

	public static void setNaviToHomeStatus(boolean isNaviToHome) {
		sNaviToHome = isNaviToHome;
	}
}
