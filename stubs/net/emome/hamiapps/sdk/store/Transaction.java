/*
 * Stand-in for the Hami Apps store SDK's purchase record (not the real SDK): the date, the
 * identifier and the receipt of one purchase.
 */
package net.emome.hamiapps.sdk.store;

public class Transaction {

    private final String mDate;
    private final String mIdentifier;
    private final String mReceipt;

    public Transaction(String date, String identifier, String receipt) {
        mDate = date;
        mIdentifier = identifier;
        mReceipt = receipt;
    }

    public String getDate() {
        return mDate;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getReceipt() {
        return mReceipt;
    }
}
