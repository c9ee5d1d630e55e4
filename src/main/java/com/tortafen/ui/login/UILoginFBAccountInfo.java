/*
 * Shows the details of a Facebook-linked account and lets the user choose a birthday. findViews
 * creates an FBHelper, and updateInfo then fills in the name, id and birthday from the helper's
 * data. Tapping the birthday field opens dialog 0, a date picker whose listener writes the chosen
 * date back into the field. Logging out through the helper opens the settings screen; the
 * associate and image buttons only show a placeholder toast.
 */
package com.tortafen.ui.login;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.FacebookData;
import com.tortafen.samsung.R;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.FBInterface;

public class UILoginFBAccountInfo extends UILoginBaseActivity {


	private TextView mTvAccount;
	private EditText mETName;
	private EditText mETBirthday;


	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			// DatePicker months start at zero, so one is added, and no zero padding is applied.
			// For example, the dialog's starting values (year 2014, month index 1, day 1) produce
			// "2014-2-1".
			String strBirthday = year + "-" + (monthOfYear+1) + "-" +dayOfMonth; 
			mETBirthday.setText(strBirthday);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on mFbHelper and the views from findViews already being set. Each field is
		// written only when the helper exists and that value is not null, so missing data leaves
		// the layout's own text in place.
		updateInfo();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.login_by_fb_account;
	}

	@Override
	public void findViews() {
		super.findViews();
		mTvAccount = (TextView) findViewById(R.id.tv_account);
		mETName = (EditText) findViewById(R.id.edit_name);
		mETBirthday = (EditText) findViewById(R.id.edit_birthday);
		mETBirthday.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Id 0 is the only id that onCreateDialog handles.
				showDialog(0);
			}
		});		
		
		
		// Of the three callbacks, only logout does anything: it starts the settings screen.
		mFbHelper = new FBHelper(this, new FBInterface(){
			@Override
			public void OnLogIn() {
			}

			@Override
			public void OnLogOut() {
				startActivity(new Intent(UILoginFBAccountInfo.this, UISettingsTotalActivity.class));
			}

			@Override
			public void onGetDataDone(FacebookData facebookInfo) {
			}			
		});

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
	public void getBundle(Bundle bundle) {
		// Only the phone number is read; an exception from the read is ignored and leaves the
		// field unchanged.
		if (bundle == null || bundle.isEmpty())
			return;

		try {
			 mPhoneNumber = bundle.getString("phoneNumber");
		} catch (Exception e) {
		}
	}
	
	private void updateInfo()
	{

		if (mFbHelper != null && mFbHelper.getFbData().getName() != null)
		{
			mETName.setText(mFbHelper.getFbData().getName());
		}
		
		if (mFbHelper != null && mFbHelper.getFbData().getId() != null)
		{
			mTvAccount.setText(mFbHelper.getFbData().getId());
		}
		
		if (mFbHelper != null && mFbHelper.getFbData().getBirthday() != null)
		{
			mETBirthday.setText(mFbHelper.getFbData().getBirthday());
		}
	}
	
	protected void clickMenu(int position) {
		switch (position) {
		case 0:
			break;

		case 1:
			Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
			break;

		default:
			Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// The picker starts at year 2014, month index 1, day 1. Any other id falls through,
			// and null is returned.
			dialog = new DatePickerDialog(this, mDateSetListener, 2014, 1, 1);
			break;
		}

		return dialog;
	}

	@Override
	public void setListener() {
	}


	public void Btn_OnAssociateClick(View view) 
	{
		Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
	}
	
	public void Btn_OnImageClick(View view) 
	{
		Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
	}	
	
	public void Btn_OnFBlogout(View view) 
	{
		// The screen changes later, when the helper calls back OnLogOut, not here.
		mFbHelper.logout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

}
