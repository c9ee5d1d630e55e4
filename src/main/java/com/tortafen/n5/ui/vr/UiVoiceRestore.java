package com.tortafen.n5.ui.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tortafen.n5.vr.HamiAppsActivity;
import com.tortafen.n5.vr.PurchaseManager;
import com.tortafen.samsung.R;

import net.emome.hamiapps.sdk.store.Transaction;

/**
 * Buys the voice feature: opens the store purchase (HamiAppsActivity), and when the store reports
 * the purchase done, stores it (PurchaseManager) for this device. An unpaid return just closes.
 */
public class UiVoiceRestore extends Activity {

	static boolean sPurchaseResultDone = false;
	static Transaction sTransaction;

	boolean bPurchaseStarted = false;

	/**
	 * Called by the purchase screen when the store reports the purchase done.
	 */
	public static void setPurchaseResultDone() {
		sPurchaseResultDone = true;
	}

	public static void setTransactionTransaction(Transaction transaction) {
		sTransaction = transaction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vr_restore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sPurchaseResultDone) {
			PurchaseManager.SetPurchaseVRDone(this);
			if (sTransaction != null) {
				PurchaseManager.SavePurchaseVRTime(this, sTransaction);
			}
			sPurchaseResultDone = false;
			sTransaction = null;
			Toast.makeText(this, R.string.buy_vr_finish, Toast.LENGTH_LONG).show();
			finish();
		} else if (!bPurchaseStarted) {
			bPurchaseStarted = true;
			HamiAppsActivity.SetPurchaseData(PurchaseManager.getPurchaseDatas(this).get(PurchaseManager.VR_ITEM_INDEX));
			startActivity(new Intent(this, HamiAppsActivity.class));
		} else {
			finish();
		}
	}
}
