package com.tortafen.ui.login;

/**
 * Input rules of the login form, the same as Utility's phone and password checks but without
 * their dialogs.
 */
public class CheckInputRule {

	/** "09" and eight more characters. */
	public static final String PHONE_NUMBER_RULE = "09.{8}";
	/** 6 to 20 letters or digits. */
	public static final String PASSWORD_RULE = "[a-zA-Z\\d]{6,20}";

	public static boolean isMatchPhoneNumber(String phoneNumber) {
		return phoneNumber != null && phoneNumber.matches(PHONE_NUMBER_RULE);
	}

	public static boolean isMatchPassWord(String password) {
		return password != null && password.matches(PASSWORD_RULE);
	}
}
