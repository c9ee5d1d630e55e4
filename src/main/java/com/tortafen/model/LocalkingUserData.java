package com.tortafen.model;

/**
 * The phone member kept on the device: the phone number is the id; the password is kept plain.
 */
public class LocalkingUserData {

	String mId;
	String mName;
	String mPassword;
	String mBirthday;
	String mSex;
	String mEmail;

	public LocalkingUserData(String id, String name, String password, String birthday, String sex, String email) {
		this.mId = id;
		this.mName = name;
		this.mPassword = password;
		this.mBirthday = birthday;
		this.mSex = sex;
		this.mEmail = email;
	}

	public String getId() {
		return mId;
	}

	public String getPassword() {
		return mPassword;
	}
}
