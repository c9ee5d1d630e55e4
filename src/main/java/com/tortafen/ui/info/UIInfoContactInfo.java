/*
 * Shows one contact handed over in the bundle and makes one of its addresses the screen's place.
 * getBundle parses the address and phone lists and selects the first address the map search finds.
 * updateUI then draws the rows, marks the chosen address in bold and enables the place buttons.
 * Tapping another address repeats the selection and redraws, while tapping a number opens the
 * dialler.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.ContactItem;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.KwBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * One contact from the contact list: its name, addresses and phone numbers. The chosen address
 * (at first the first one the map data finds) is the place that Go, the map and the favourite
 * button use; a phone number is dialled when tapped.
 */
public class UIInfoContactInfo extends BaseInfoActivity {

	/**
	 * The contact list sends each list as prefix + "[a, b]" + suffix.
	 */
	static final String ADDRESS_PREFIX = "0x03:";
	static final String PHONE_PREFIX = "0x0c:";
	static final String LIST_SUFFIX = " yaWgniK";

	long mContactId;
	String mContactName;
	ArrayList<String> mAddressList;
	ArrayList<String> mPhoneList;

	TextView mNameText;
	ImageView mPersonalIcon;
	LinearLayout mAddressGroup;
	LinearLayout mPhoneGroup;
	Button mBtnViewMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(8);
		updateUI();
		checkAddFavoriteButtonState(mBtnAddFav);
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_contact_info;
	}

	@Override
	public void getBundle(Bundle bundle) {
		// The display type is set even without a bundle, so the base class treats the screen as a
		// contact either way.
		mDisplayInfoType = DATA_DISPLAY_TYPE_BY_CONTACT;
		if (bundle != null) {
			mContactId = bundle.getLong("Contact_ID");
			mContactName = bundle.getString("Contact_NAME");
			mAddressList = parseList(bundle.getString("Address"), ADDRESS_PREFIX);
			mPhoneList = parseList(bundle.getString("PhoneNumber"), PHONE_PREFIX);
		} else {
			// Empty lists keep later loops and the isEmpty check free of null.
			mAddressList = new ArrayList<String>();
			mPhoneList = new ArrayList<String>();
		}
		// Set after the bundle is read; without a bundle the name stays null.
		mWgs84TargetName = mContactName;

		// Stops at the first address that resolves; if none does, no place is set here.
		for (String address : mAddressList) {
			if (selectAddress(address)) {
				break;
			}
		}
	}

	/**
	 * A null text gives an empty list. The prefix and suffix are stripped only where present, and
	 * the remaining single string is handed to ContactItem.splitStoredList to split, so prefix +
	 * "[a, b]" + suffix reaches it as "[a, b]".
	 */
	static ArrayList<String> parseList(String text, String prefix) {
		if (text == null) {
			return new ArrayList<String>();
		}
		String list = text;
		if (list.startsWith(prefix)) {
			list = list.substring(prefix.length());
		}
		if (list.endsWith(LIST_SUFFIX)) {
			list = list.substring(0, list.length() - LIST_SUFFIX.length());
		}
		return ContactItem.splitStoredList(new ArrayList<String>(Arrays.asList(list)));
	}

	/**
	 * Makes the address the place of this screen when the map data finds it.
	 */
	boolean selectAddress(String address) {
		// A null result means the map data has no match; the previous place is then kept
		// unchanged.
		NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(address);
		if (ndbResult == null) {
			return false;
		}
		mWGS84Position = KwPosition.createByNDBResult(ndbResult);
		mRoadAddress = address;
		return true;
	}

	@Override
	public void findViews() {
		super.findViews();
		mNameText = (TextView) findViewById(R.id.contact_name);
		mPersonalIcon = (ImageView) findViewById(R.id.personal_icon);
		mAddressGroup = (LinearLayout) findViewById(R.id.addr_linearLayout);
		mPhoneGroup = (LinearLayout) findViewById(R.id.phone_linearLayout);
		mBtnViewMap = (Button) findViewById(R.id.btn_view_map);
	}

	void updateUI() {
		mNameText.setText(mContactName);
		Bitmap photo = KwBaseAdapter.getContactIcon(this, mContactId);
		if (photo != null) {
			mPersonalIcon.setImageBitmap(photo);
		}

		mAddressGroup.removeAllViews();
		for (final String address : mAddressList) {
			TextView row = addRow(mAddressGroup, address, R.drawable.icon_search_address);
			// Bold marks the address that is now the screen's place.
			row.setTypeface(null, address.equals(mRoadAddress) ? Typeface.BOLD : Typeface.NORMAL);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddressClick(address);
				}
			});
		}

		mPhoneGroup.removeAllViews();
		for (final String phone : mPhoneList) {
			addRow(mPhoneGroup, phone, R.drawable.icon_phone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialler with the number filled in and does not call by
					// itself.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});
		}

		// Map, favourite and Go are enabled together, as isContactType decides.
		boolean hasPlace = isContactType();
		mBtnViewMap.setEnabled(hasPlace);
		mBtnAddFav.setEnabled(hasPlace);
		mButtonNaviGoto.setEnabled(hasPlace);
	}

	TextView addRow(LinearLayout group, String text, int iconResId) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		int padding = (int) getResources().getDimension(R.dimen.common_padding_value);
		row.setCompoundDrawablePadding(padding);
		row.setPadding(padding, padding, padding, padding);
		group.addView(row);
		return row;
	}

	void onAddressClick(String address) {
		// A redraw moves the bold mark, and the favourite state is checked again because the place
		// changed.
		if (selectAddress(address)) {
			updateUI();
			checkAddFavoriteButtonState(mBtnAddFav);
		} else {
			Toast.makeText(this, R.string.toast_msg_invalid_address, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		mBtnViewMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isContactType()) {
					// Only the first number goes to the map, or an empty string when the contact
					// has none.
					String phone = mPhoneList.isEmpty() ? "" : mPhoneList.get(0);
					Intent intent = BaseNaviActivity.IntentAgent.getIntentByContact(UIInfoContactInfo.this,
							UIMap.class, mWGS84Position, mContactName, mRoadAddress, phone);
					IntentHelper.appendIconBitmap(intent,
							BitmapFactory.decodeResource(getResources(), R.drawable.poi_cat_contact));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public String getPoiId() {
		// Contacts have no POI id.
		return null;
	}

	@Override
	public String getShareContent() {
		// Without a chosen address only the name and a newline are shared.
		return mContactName + "\n" + (mRoadAddress != null ? mRoadAddress : "");
	}

	@Override
	public String getShareTitle() {
		return mContactName;
	}
}
