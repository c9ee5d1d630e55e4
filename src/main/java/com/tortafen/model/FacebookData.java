package com.tortafen.model;

import com.tortafen.utility.encode.FBTokenEncode;

/**
 * The Facebook profile kept for a member: id, picture URL, name, gender ("male", "female" or
 * other), e-mail and birthday.
 */
public class FacebookData {

	String mId;
	String mImageUrl;
	String mName;
	String mSex;
	String mEmail;
	String mBirthday;

	public FacebookData(String id, String imageUrl, String name, String sex, String email, String birthday) {
		this.mId = id;
		this.mImageUrl = imageUrl;
		this.mName = name;
		this.mSex = sex;
		this.mEmail = email;
		this.mBirthday = birthday;
	}

	public String getId() {
		return mId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getName() {
		return mName;
	}

	public String getSex() {
		return mSex;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getBirthday() {
		return mBirthday;
	}

	/**
	 * Position in R.array.login_sex: 0 male, 1 female, 2 other.
	 */
	public int getSexPosition() {
		if ("male".equals(mSex)) {
			return 0;
		} else if ("female".equals(mSex)) {
			return 1;
		}
		return 2;
	}

	/**
	 * The id with its day token, sent as "openid" when the profile is registered.
	 */
	public String getIdEncode() {
		return FBTokenEncode.getOPID(mId);
	}
}
