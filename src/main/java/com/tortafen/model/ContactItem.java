package com.tortafen.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One contact of the local contact list: name, phones, addresses, and the distance and angle of
 * the first address the engine resolves.
 */
public class ContactItem {

	String mName;
	ArrayList<String> mPhoneList;
	ArrayList<String> mAddressList;
	String mDistant;
	long mId;
	int mAngle = -1;
	boolean bShowPhoneNumber = true;
	boolean bShowListNumber = false;

	/**
	 * The contact table stores each list as its toString() text, "[a, b]"; such an entry is split
	 * back into its items.
	 */
	public ContactItem(String name, ArrayList<String> phoneList, ArrayList<String> addressList, String distant, long id) {
		mName = name;
		mPhoneList = splitStoredList(phoneList);
		mAddressList = splitStoredList(addressList);
		mDistant = distant;
		mId = id;
	}

	public static ArrayList<String> splitStoredList(ArrayList<String> list) {
		ArrayList<String> items = new ArrayList<String>();
		if (list == null) {
			return items;
		}
		for (String text : list) {
			if (text == null) {
				continue;
			}
			if (text.startsWith("[") && text.endsWith("]")) {
				String inner = text.substring(1, text.length() - 1);
				if (inner.length() > 0) {
					items.addAll(Arrays.asList(inner.split(", ")));
				}
			} else {
				items.add(text);
			}
		}
		return items;
	}

	public String getName() {
		return mName;
	}

	public long getId() {
		return mId;
	}

	/**
	 * "" when there is no address at that index.
	 */
	public String getAddress(int index) {
		return index < mAddressList.size() ? mAddressList.get(index) : "";
	}

	public String getPhone(int index) {
		return index < mPhoneList.size() ? mPhoneList.get(index) : "";
	}

	public ArrayList<String> getAddresslist() {
		return mAddressList;
	}

	public ArrayList<String> getPhoneList() {
		return mPhoneList;
	}

	public String getDistant() {
		return mDistant;
	}

	public void setDistant(String distant) {
		mDistant = distant;
	}

	public int getAngle() {
		return mAngle;
	}

	public void setAngle(short angle) {
		mAngle = angle;
	}

	public boolean isShowPhoneNumber() {
		return bShowPhoneNumber;
	}

	public boolean isShowListNumber() {
		return bShowListNumber;
	}
}
