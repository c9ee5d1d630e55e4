package com.tortafen.utility.auther;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.RegisterResult;
import com.tortafen.model.json.AuthInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.TrialPermissonCallBack;
import com.tortafen.web.WebAgent;

/**
 * Asks the licence server for this device's trial period and saves it (AuthManager
 * .saveStdExpiredData); the callback hears whether the server gave one. Only the server's
 * answer is saved: no trial starts on the device itself.
 */
public class TrialPermissonCheck extends AsyncTask<String, Void, Boolean> {

	final Context mContext;
	final TrialPermissonCallBack mCallBack;
	final boolean bShowProgress;
	ProgressDialog mProgressDialog;

	/**
	 * @param isShowProgress shows a waiting dialog meanwhile (context must be an Activity)
	 */
	public TrialPermissonCheck(Context context, TrialPermissonCallBack callBack, boolean isShowProgress) {
		mContext = context;
		mCallBack = callBack;
		bShowProgress = isShowProgress;
	}

	/**
	 * The trial service of the licence server for this build.
	 */
	static int getTrialServiceId(Context context) {
		switch (DeviceHelper.getAppVerion(context)) {
		case DeviceHelper.HAMI_ONE_YEAR:
			return AuthInfo.CHECK_SERVICE_HAMI3D;
		case DeviceHelper.HAMI_SIXTY:
			return AuthInfo.Check_Service_Hami3D_60D;
		case DeviceHelper.SAMSUNG_STD:
		case DeviceHelper.N5_SAMSUNG_STD_NO_VR:
			return AuthInfo.CHECK_SERVICE_SAMSUNG_STD;
		case DeviceHelper.N5_XIAO_MI:
			return AuthInfo.N5_CHECK_SERVICE_ANDROID_MI;
		default:
			return AuthInfo.N5_CHECK_SERVICE_ANDROID;
		}
	}

	@Override
	protected void onPreExecute() {
		if (bShowProgress) {
			mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.progress_dialog_authing), true, false);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		AuthInfo authInfo = new AuthInfo("", getTrialServiceId(mContext), new String[] { UtilityApi.getHardwareId(mContext) });
		RegisterResult result = WebAgent.Permission.checkTrial(mContext, authInfo);
		if (!RegisterResult.isResultCodeSuccess(result)) {
			return false;
		}
		try {
			AuthManager.saveStdExpiredData(mContext, result.getResultMessageData());
			return true;
		} catch (NullPointerException e) {
			// The answer lacks a part of the trial period.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isTrialGiven) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (isTrialGiven) {
			mCallBack.OnSuccess();
		} else {
			mCallBack.OnFail();
		}
	}
}
