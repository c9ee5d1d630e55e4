package com.tortafen.api.utility;

import android.content.Context;

import com.tortafen.api.exception.ImeiEmptyException;
import com.tortafen.utility.encode.AuthEncode;

/**
 * Binds a stored value to this device: the same key gives the same text on one device only.
 */
public class Encoder {

	/**
	 * The MD5 of the device's hardware id followed by key.
	 *
	 * @throws ImeiEmptyException when the device gives no hardware id
	 */
	public static String getStringEncodeByImei(Context context, String key) throws ImeiEmptyException {
		String hardwareId = UtilityApi.getHardwareId(context);
		if (hardwareId.length() == 0) {
			throw new ImeiEmptyException("no hardware id");
		}
		return AuthEncode.getMD5String(hardwareId + key);
	}
}
