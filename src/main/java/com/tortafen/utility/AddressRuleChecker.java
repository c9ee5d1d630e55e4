package com.tortafen.utility;

import android.content.Context;

/**
 * Cleans an address shared by another app before the engine looks it up.
 */
public class AddressRuleChecker {

	/**
	 * With repairAddress the text loses its zip code and the country name and is put in the
	 * order city, town, rest (CityTownManager.RepairAddress; "" when it holds no Chinese). Every
	 * caller passes false as the third argument; no use for it is known, so it changes nothing.
	 */
	public static String processAddressString(Context ctx, String text, boolean unused, boolean repairAddress) {
		if (text == null) {
			return null;
		}
		String address = text.trim();
		return repairAddress ? CityTownManager.RepairAddress(ctx, address) : address;
	}
}
