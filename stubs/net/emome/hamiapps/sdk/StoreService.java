/*
 * Stand-in for the Hami Apps store SDK's service calls (not the real SDK). There is no store here:
 * a purchase cannot be made (purchase answers false), and a purchase result holds a transaction
 * only when it carries one.
 */
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;

import net.emome.hamiapps.sdk.store.Transaction;

public class StoreService {

    public static final String EXTRA_TRANSACTION_DATE = "transaction_date";
    public static final String EXTRA_TRANSACTION_IDENTIFIER = "transaction_identifier";
    public static final String EXTRA_TRANSACTION_RECEIPT = "transaction_receipt";

    /**
     * Would open the store's payment for productId, answering activity's requestCode; false when
     * the store cannot take the purchase, which is always so here.
     */
    public static boolean purchase(Activity activity, String productId, int requestCode) {
        return false;
    }

    /** The transaction of a purchase result, or null when the result holds none. */
    public static Transaction getTransactionInfo(Activity activity, Bundle resultExtras) {
        if (resultExtras == null || resultExtras.getString(EXTRA_TRANSACTION_IDENTIFIER) == null) {
            return null;
        }
        return new Transaction(resultExtras.getString(EXTRA_TRANSACTION_DATE),
                resultExtras.getString(EXTRA_TRANSACTION_IDENTIFIER),
                resultExtras.getString(EXTRA_TRANSACTION_RECEIPT));
    }
}
