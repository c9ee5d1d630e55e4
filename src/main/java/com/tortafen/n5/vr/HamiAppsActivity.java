/*
 * Runs a purchase flow. On creation it starts buying the product whose id PurchaseManager picks
 * for the current platform, taken from the PurchaseData given earlier through SetPurchaseData.
 * When the payment screen returns with the matching request code and success, the transaction is
 * fetched and passed to UiVoiceRestore.
 */
package com.tortafen.n5.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tortafen.n5.HamiPurchaseAgent;
import com.tortafen.n5.ui.vr.UiVoiceRestore;

import net.emome.hamiapps.sdk.StoreService;
import net.emome.hamiapps.sdk.store.Transaction;

public class HamiAppsActivity extends Activity {

	/**
	 * Static and set before launch through SetPurchaseData. If it is still null, getProductID
	 * catches the NullPointerException and returns "".
	 */
	private static PurchaseData mPurchaseData = null;

	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			
			activity = this;

			//購買 VR 功能
			HamiPurchaseAgent.purcachseItem(this, PurchaseManager.getProductID(this, mPurchaseData));
		} catch(NullPointerException npe){
			npe.printStackTrace();
		}

	}

	//產品資料
	public static void SetPurchaseData(PurchaseData data) {
		mPurchaseData = data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// 付款畫面回傳
		if(requestCode == 28835){

			//購買成功
			if (intentData != null && resultCode == RESULT_OK) {

				Transaction transaction = StoreService.getTransactionInfo(this,
						intentData.getExtras());

				UiVoiceRestore.setPurchaseResultDone();

				UiVoiceRestore.setTransactionTransaction(transaction);
			}

			// Finishes on the matching request code whether or not the purchase succeeded. Any
			// other request code shows the failure toast and leaves the activity open.
			this.activity.finish();

		} else {
			Toast.makeText(this, "購買失敗", Toast.LENGTH_SHORT).show();
		}
	}
}
