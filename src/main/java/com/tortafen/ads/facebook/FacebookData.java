package com.tortafen.ads.facebook;

/**
 * The app's Facebook profile with the app id the ad server knows the login by.
 */
public class FacebookData extends com.tortafen.model.FacebookData {

	String mAppId;

	public FacebookData(String id, String imageUrl, String name, String sex, String email, String birthday, String appId) {
		super(id, imageUrl, name, sex, email, birthday);
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}
}
