package com.tortafen.n5;

import android.app.Activity;
import android.widget.Toast;

import com.tortafen.utility.FormalString;

import net.emome.hamiapps.sdk.StoreService;

/**
 * Purchases in the Hami Apps store; the result comes back to the activity as request
 * PURCHASE_REQUEST_CODE.
 */
public class HamiPurchaseAgent {

	public static final int PURCHASE_REQUEST_CODE = 28835;

	/**
	 * When the store cannot take the purchase, the buying activity closes unpaid.
	 */
	public static void purcachseItem(Activity activity, String productId) {
		if (!StoreService.purchase(activity, productId, PURCHASE_REQUEST_CODE)) {
			Toast.makeText(activity, "購買失敗", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	/**
	 * A store date "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when unreadable.
	 */
	public static long GetTimeInMillisFromString(String time) {
		return FormalString.parseStringTimeToMillionTime(time);
	}
}
