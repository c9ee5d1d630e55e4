package com.tortafen.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Copies the phone's contacts (name, phone numbers, postal addresses) into the local contact table
 * of ContactDBAdpater. Its state goes UPDATING while copying and FINISHED at the end, also when the
 * contacts cannot be read, so the waiting contact screen always goes on.
 */
public class ContactHelper {

	static final String TAG = "ContactHelper";

	/**
	 * Copies the contacts in a background thread.
	 */
	public static void initContactToDb(final Context ctx) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateContactToDB(ctx);
			}
		}).start();
	}

	public static void updateContactToDB(Context ctx) {
		ContactDBAdpater contactDB = new ContactDBAdpater(ctx);
		contactDB.setDBState(ContactDBAdpater.UPDATING);

		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<ArrayList<String>> numberList = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> addrList = new ArrayList<ArrayList<String>>();
		ArrayList<Long> idList = new ArrayList<Long>();
		try {
			readContacts(ctx.getContentResolver(), nameList, numberList, addrList, idList);

			contactDB.open();
			contactDB.removeAllEntries();
			contactDB.insertEntryAllOnce(nameList, numberList, addrList, idList);
			contactDB.close();
		} catch (Exception e) {
			// Without READ_CONTACTS the table stays as it was.
			e.printStackTrace();
		}
		contactDB.setDBState(ContactDBAdpater.FINISHED);
	}

	/**
	 * One entry per contact that has a postal address, with its phone numbers, in the order of the
	 * contact ids.
	 */
	static void readContacts(ContentResolver resolver, ArrayList<String> nameList,
			ArrayList<ArrayList<String>> numberList, ArrayList<ArrayList<String>> addrList, ArrayList<Long> idList) {

		LinkedHashMap<Long, Integer> indexById = new LinkedHashMap<Long, Integer>();
		String[] projection = new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 };
		String where = ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?";
		String[] args = new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };

		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, where, args,
				ContactsContract.Data.CONTACT_ID + " ASC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String value = cursor.getString(3);
				if (value == null || value.trim().length() == 0) {
					continue;
				}
				Integer index = indexById.get(id);
				if (index == null) {
					index = nameList.size();
					indexById.put(id, index);
					nameList.add(cursor.getString(1));
					numberList.add(new ArrayList<String>());
					addrList.add(new ArrayList<String>());
					idList.add(id);
				}
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
					numberList.get(index).add(value.trim());
				} else {
					// Multi-line postal addresses become one line.
					addrList.get(index).add(value.replace('\n', ' ').trim());
				}
			}
		} finally {
			cursor.close();
		}
		// Only contacts that have an address can be navigated to.
		for (int i = nameList.size() - 1; i >= 0; i--) {
			if (addrList.get(i).isEmpty()) {
				nameList.remove(i);
				numberList.remove(i);
				addrList.remove(i);
				idList.remove(i);
			}
		}
	}
}
