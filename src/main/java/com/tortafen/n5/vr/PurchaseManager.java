/*
 * Keeps the purchase catalog and records purchases on the device. getPurchaseDatas lazily builds a
 * single VR item whose product id is keyed by platform, and getProductID picks the id for the
 * platform that DeviceHelper reports. A purchase is recorded by storing an MD5 hex of product id
 * plus hardware id in settings. checkPurchaseItem recomputes that code and compares it, so a
 * record only matches the same product on the same device.
 */
package com.tortafen.n5.vr;

import android.content.Context;
import android.util.Log;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.HamiPurchaseAgent;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.emome.hamiapps.sdk.store.Transaction;

public class PurchaseManager {
	public static boolean DEBUG = false;	
	public static final String TAG = "PurchaseData";

	public static final int VR_ITEM_DESC = R.string.purchase_my_item_vr_desc;
	public static final int VR_ITEM_ICON_RES = R.drawable.icon_smart_talk;
	public static final int VR_ITEM_INDEX = 0;
	public static final int VR_ITEM_SUBTITLE = R.string.purchase_my_item_vr_subname;
	public static final int VR_ITEM_TITLE = R.string.purchase_my_item_vr_name;
	public static final int BUY_ITEM_DEFAULT_PRICE = 0;

	public static final String VR_ITEM_MARKET_PRODUCT_ID = "com.tortafen.naviking.vr";
	//platform = 1003
	public static String VR_ITEM_HAMI_PRODUCT_ID = "com.tortafen.vr";
	public static String VR_ITEM_NORMAL_PRODUCT_ID = "com.tortafen.vr";

	/**
	 * 產品索引值對應的購買資料
	 */
	private static HashMap<Integer, PurchaseData> purchaseMap;

	public static HashMap<Integer, PurchaseData> getPurchaseDatas(Context context) {

		// Built on the first call using that call's context; later calls return the same map and
		// texts.
		if (purchaseMap == null) {
			purchaseMap = new HashMap<Integer, PurchaseData>();

			//--------VR 產品 --------
			//   產品索引值          ,       產品金額    ,      產品名稱                                              , 產品副標題                              ,產品圖片   
			PurchaseData data_vr;
			HashMap<Integer, String> productID_VR = new HashMap<Integer, String>();
			// Only platform 1003 has a product id, so on any other platform the lookup in
			// getProductID yields null.
			productID_VR.put(1003, VR_ITEM_HAMI_PRODUCT_ID);

			data_vr = new PurchaseData(VR_ITEM_INDEX, BUY_ITEM_DEFAULT_PRICE, context.getString(VR_ITEM_TITLE), context.getString(VR_ITEM_SUBTITLE), context.getString(VR_ITEM_DESC), productID_VR, VR_ITEM_ICON_RES); 
			purchaseMap.put(data_vr.getIndex(), data_vr);
		}

		return purchaseMap;
	}

	public static int getPlatformType(Context ctx) {
		return DeviceHelper.getAppVerion(ctx);
	}

	public static String getPurchaseItem(Context ctx, PurchaseData data) {
		String productID = getProductID(ctx, data);

		return SettingsManager.HamiVRN5.getPurchaseMD5History(ctx, productID);
	}

	public static String getProductID(Context ctx, PurchaseData data) {
		String id = "";

		try {
			// Null data is caught and gives ""; a platform missing from the map gives null.
			id = data.productMap.get(getPlatformType(ctx));
		} catch (NullPointerException npe) {
		}

		return id;
	}

	public static boolean checkPurchaseItem(Context context, PurchaseData data) {
		boolean result = false;
		try {
			String storedCode = getPurchaseItem(context, data);
			String productID = getProductID(context, data);
			String expectedCode = genderDeviceCode(context, productID);
			// A missing stored code or a code from another device or product fails the check.
			if (storedCode != null && storedCode.equals(expectedCode)) {
				result = true;
			}

		} catch (NullPointerException e) {
			Log.v("Purchase", "checkpurchase fail!");
		}

		return result;
	}

	private static boolean SetPurchaseItem(Context context, PurchaseData data) {
		String productID = getProductID(context, data);
		String myMD5 = genderDeviceCode(context, productID);

		return SettingsManager.HamiVRN5.setPurchaseMD5History(context, productID,	myMD5);	
	}

	public static void clearPurchaseItem(Context context){
		String productID = "";
		String myMD5 = "";
		// Writes an empty code under the empty product id key.
		SettingsManager.HamiVRN5.setPurchaseMD5History(context, productID, myMD5);
	}

	//退費時清除購買紀錄
	private static boolean SetRefundPurchaseItem(Context context, PurchaseData data) {
		String productID = getProductID(context, data);
		String myMD5 = "";

		// An empty stored code fails checkPurchaseItem as long as MD5 is available, since the
		// computed digest is then non-empty.
		return SettingsManager.HamiVRN5.setPurchaseMD5History(context, productID, myMD5);
	}

	public static void SetPurchaseVRDone(Context context) {
		int index = VR_ITEM_INDEX;
		// Called only so that purchaseMap is built before it is read directly on the next line.
		getPurchaseDatas(context);
		PurchaseData vrPruchaseData = purchaseMap.get(index);
		SetPurchaseItem(context, vrPruchaseData);
	}

	public static void SetPurchaseVRRefund(Context context) {
		int index = VR_ITEM_INDEX;
		getPurchaseDatas(context);
		PurchaseData vrPruchaseData = purchaseMap.get(index);
		SetRefundPurchaseItem(context, vrPruchaseData);
	}

	public static void SavePurchaseVRTime(Context context, Transaction transaction) {
		// The transaction date is converted to milliseconds and stored as both the purchase time
		// and the check time.
		long time = HamiPurchaseAgent.GetTimeInMillisFromString(transaction.getDate());
		SettingsManager.HamiVRN5.setVRPurchaseTime(context, time);
		SettingsManager.HamiVRN5.setVRPurchaseCheckTime(context, time);
		SettingsManager.HamiVRN5.setVRPurchaseTransactionID(context, transaction.getIdentifier());
		SettingsManager.HamiVRN5.setVRPurchaseTransactionReceipt(context, transaction.getReceipt());


	}
	public static String genderDeviceCode(Context context, String productID) {
		String deviceID = UtilityApi.getHardwareId(context);

		String MD5_DATA = "";
		try {
			String sourcData = productID + deviceID;
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(sourcData.getBytes());
			byte[] resultData = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < resultData.length; i++) {	    	  
				// Bytes are written without zero padding, so 0x0a becomes "a" and the length
				// varies. The same inputs still give the same string, which is all the comparison
				// needs.
				hexString.append(Integer.toHexString(0xFF & resultData[i]));	  
			}

			MD5_DATA = hexString.toString();

			// Logs only when DEBUG is set and DebugHelper.checkOpen returns true.
			if (CheckDebugOpen()) {
				Log.v(TAG, "ProductID: " + productID + ",DeviceID:" + deviceID + ",MD5:" + MD5_DATA);
			}

			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean CheckDebugOpen() {
		return DEBUG && DebugHelper.checkOpen();
	}
}
