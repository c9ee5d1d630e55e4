/*
 * Shows the account form for a phone-number member: password, name, sex, birthday and email fields
 * plus an account label. Tapping the sex or birthday field opens a managed dialog built in
 * onCreateDialog: a single-choice sex list or a date picker. Each dialog writes its choice
 * straight back into its field. getBundle reads the phone number passed in by the opening
 * Activity.
 */
package com.tortafen.ui.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.samsung.R;
import com.tortafen.ui.settings.UISettingsTotalActivity;

public class UILoginPhoneNumberAccountInfo extends UILoginBaseActivity {

	private EditText mETChangePassWord; // 密碼
	private EditText mETName; // 姓名
	private EditText mETSex; // 性別
	private EditText mETBirthday; // 生日
	private EditText mEmail; // 電子信箱
	private TextView mTvAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getLayoutId() {
		return R.layout.login_by_fb_phone_number;
	}
	
	/**
	 * 搜尋 Layout View ID
	 */
	@Override
	public void findViews() {

		super.findViews();

		mTvAccount = (TextView) findViewById(R.id.tv_account);
		mTvAccount.setText("test");
		mETChangePassWord = (EditText) findViewById(R.id.edit_change_password);
		mETName = (EditText) findViewById(R.id.edit_name);
		mETSex = (EditText) findViewById(R.id.edit_sex);
		mETSex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog creates the dialog through onCreateDialog the first time and reuses
				// it after that, so the listener and its list are built once.
				showDialog(SELECT_DIALOG);
			}
		});

		mETBirthday = (EditText) findViewById(R.id.edit_birthday);
		mETBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});

		mEmail = (EditText) findViewById(R.id.edit_email);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	public void getBundle(Bundle bundle) { // Initial global variables from
		if (bundle != null && (!bundle.isEmpty())) { // other Activity.
			try {
				// A missing or failing read is ignored, so mPhoneNumber keeps whatever value it
				// already had.
				mPhoneNumber = bundle.getString("phoneNumber");
			} catch (Exception e) {

			}
		}

	}


	/**
	 * Handles a menu item click.
	 * 
	 * @param position
	 *            : menu item id being clicked.
	 */
	protected void clickMenu(int position) {
		// Position 0 does nothing; every other position shows the same "Coming soon" toast.
		switch (position) {
			case 0:
				break;

			case 1:
				Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
				break;
			
			default: // All others temporarily not yet works
				Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
				break;

				
		}
	}

	private static final int DATE_DIALOG = 0;
	private static final int SELECT_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dgDialog;
		switch (id) {
			case DATE_DIALOG:
				// The picker opens on a fixed initial date instead of the field's current text.
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, 2014, 1, 1);
				dgDialog = datePickerDialog;
				break;

			case SELECT_DIALOG:
				dgDialog = listDiloag();
				break;

			default:
				dgDialog = null;
				break;
		}
		return dgDialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dateDialog, int year, 
				int monthOfYear, int dayOfMonth) {

			// DatePicker months are zero-based, so 1 is added; values are not zero-padded, so
			// month index 0 and day 7 give "-1-7" after the year.
			String strBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			mETBirthday.setText(strBirthday);
		}
	};

	private AlertDialog listDiloag() {
		final CharSequence[] items = { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Item 0 is shown checked at first, but the field only changes when an item is actually
		// tapped, so pressing OK without tapping leaves the field as it was.
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				mETSex.setText(items[which].toString());
			}
		});

		// OK only closes the dialog, because the choice has already been written by the list
		// listener.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		return builder.create();
	}

	@Override
	public void setListener() {

	}

	public void Btn_OnAssociateClick(View view) {
		Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
	}

	public void goBackSettingMain() {
		startActivity(new Intent(this, UISettingsTotalActivity.class));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);	    
	    
	}
	

}
