package com.tortafen.utility.encode;

import android.util.Base64;

/**
 * Encodings of the licence data: Base64 of the saved serial, MD5 digests, and the key a licence
 * answer carries for its two values.
 */
public class AuthEncode {

	public static String decodeBase64(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT));
	}

	public static String encodeBase64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * The key that belongs to a pair of licence values (phone and expiry, device and serial): the
	 * MD5 of the two joined by a comma. An answer whose key differs was not made for those values.
	 */
	public static String getEncode(String value1, String value2) {
		return getMD5String(value1 + "," + value2);
	}

	/**
	 * Lower-case hex MD5 digest of the text.
	 */
	public static String getMD5String(String text) {
		return FBTokenEncode.encodeToMD5(text);
	}
}
