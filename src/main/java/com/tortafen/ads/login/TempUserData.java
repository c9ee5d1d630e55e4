package com.tortafen.ads.login;

/**
 * The ad member: a phone login, or a Facebook id (opid) with the app id; status is one of
 * SettingsManager.LOGOUT, LOGIN_FROM_FACEBOOK and LOGIN_FROM_PHONE.
 */
public class TempUserData {

	String mPhonenumber;
	String mPassword;
	String mOpid;
	String mAppid;
	int mStatus;

	public TempUserData(String phonenumber, String password, String opid, String appid, int status) {
		mPhonenumber = phonenumber;
		mPassword = password;
		mOpid = opid;
		mAppid = appid;
		mStatus = status;
	}

	public String getPhonenumber() {
		return mPhonenumber;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getOpid() {
		return mOpid;
	}

	public String getAppid() {
		return mAppid;
	}

	public int getStatus() {
		return mStatus;
	}
}
