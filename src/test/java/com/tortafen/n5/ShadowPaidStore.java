package com.tortafen.n5;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.emome.hamiapps.sdk.StoreService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests only: the store stand-in as a store where the purchase goes through. It takes the purchase
 * and answers the buying activity as the store's payment screen would, paid, with a transaction.
 */
@Implements(StoreService.class)
public class ShadowPaidStore {

    @Implementation
    public static boolean purchase(final Activity activity, String productId, final int requestCode) {
        final Intent payment = new Intent("net.emome.hamiapps.sdk.PAY").putExtra("product", productId);
        activity.startActivityForResult(payment, requestCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent paid = new Intent().putExtra(StoreService.EXTRA_TRANSACTION_DATE, "2024-05-06 07:08:09")
                        .putExtra(StoreService.EXTRA_TRANSACTION_IDENTIFIER, "T-1")
                        .putExtra(StoreService.EXTRA_TRANSACTION_RECEIPT, "R-1");
                shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, paid);
            }
        });
        return true;
    }
}
