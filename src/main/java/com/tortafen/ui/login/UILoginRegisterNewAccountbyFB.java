/*
 * A Facebook-account registration form that collects sex, birthday and email, with the account
 * name taken from mPhoneNumber. Sex and birthday are chosen through dialogs that showDialog
 * creates via onCreateDialog. registerNewAccount checks the inputs and then calls
 * startCreatePhoneAccount, which posts the values from an AsyncTask. A result code of 1 opens the
 * Facebook account-info screen. Other codes stay on this screen unless debug mode is on.
 */
package com.tortafen.ui.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginRegisterNewAccountbyFB extends UILoginBaseActivity {

	private EditText mETSex;
	private EditText mETBirthday;
	private EditText mEmail;
	private TextView mETAccount;
	
	private EditText mETPassWord;
	private EditText mETName;
	
	private final int DIALOG_BIRTHDAY = 0;
	private final int DIALOG_SEX = 1;
	private final String SOURCEID_FB = "1";
	private final String SOURCEID_PHONE = "2";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	 //Override Funtions
	 @Override
	 public int getLayoutId() {
	  return R.layout.login_register_new_account_by_fb;
	 }
	 @Override
	 public void findViews() {
		 super.findViews();
		 mETAccount = (TextView) findViewById(R.id.et_account);
		 // The account text is set once here from mPhoneNumber and does not change later.
		 mETAccount.setText(mPhoneNumber);
		 
		 mETSex = (EditText)findViewById(R.id.edit_sex);
		 // Managed dialogs are created by onCreateDialog the first time an id is shown, and the
		 // same instance is reused after that.
		 mETSex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SEX);
			}
		});

		
		 mETBirthday = (EditText)findViewById(R.id.edit_birthday);
		 mETBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_BIRTHDAY);
			}
		});
		 
		 
		 mEmail = (EditText)findViewById(R.id.edit_email);
	 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	 }
	
	 @Override
	 protected void onStart(){
	  super.onStart();
	 }
	 
	 @Override
	 public void getBundle(Bundle bundle){
		
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  super.onOptionsItemSelected(item);
	  switch (item.getItemId()) {
	  }
	  
	  return true;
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

	public void startCreatePhoneAccount(String sourceType){
		String name = mETAccount.getText().toString();
		String did = UtilityApi.getHardwareId(this);
		String sourceid = sourceType;
		String birthday = mETBirthday.getText().toString();
		String sex = mETSex.getText().toString();
		String email = mEmail.getText().toString();

				
		// The field values are read above on the UI thread, and only those copies are used inside
		// the task.
		new AsyncTask<String, Void, LoginCodeResult>(){
			Dialog mProgessDialog = null;
			@Override
			protected void onPreExecute() {
			 mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(
			            UILoginRegisterNewAccountbyFB.this, 
			            R.string.ui_dialog_title_register, 
			            R.string.ui_dialog_body_msg_wait, 
			            this);
			    mProgessDialog.show();
			}
			@Override
			protected LoginCodeResult doInBackground(String... params) {
				// Order sent: name, two empty strings, device id, source, birthday, sex, email.
				// This differs from the phone form's order.
				String[] paras = {name, "", "", did, sourceid, birthday, sex, email};
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 0, paras);
				LoginCodeResult result  = WebAgent.Register.createPhoneAccount(UILoginRegisterNewAccountbyFB.this, info);
				return result;
			}
			@Override
			protected void onPostExecute(LoginCodeResult result) {
				
				String msg;
				// -99 stands in for "no result" and matches no case below.
				int resultCode = -99;
				
				if(mProgessDialog.isShowing())
					mProgessDialog.dismiss();
				
				if(result == null)
				{
					msg = "result is null!";
				}
				else
				{
					msg = result.getResultMsg();
					resultCode = result.getErrorCode();
					// Only code 1 moves on. Other codes close the dialog and show nothing in
					// normal mode.
					switch (resultCode) {
					case 1:
						goToAccountInfo();
						break;
						
					}
				}

				// In debug mode the message is toasted, or "result is null!" when nothing came
				// back, and the account-info screen opens whatever the result.
				if(DebugHelper.checkOpen())
				{
					Toast.makeText(UILoginRegisterNewAccountbyFB.this, msg, Toast.LENGTH_SHORT).show();
					goToAccountInfo();
				}
			}

		}.execute(name, "", "", did, sourceid); 
	}
	

	private void registerNewAccount(){
		// A length below 1 means an empty name, which stops the request with a toast.
		if(mETAccount != null && mETAccount.length()<1){
			Toast.makeText(this, "please input your name", Toast.LENGTH_SHORT).show();
		}
		else {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Passwords shorter than 8 characters block sending. For example, 7 characters moves
			// focus back to the field.
			if(mETPassWord != null && mETPassWord.length()<8){
				mETPassWord.requestFocus();
				imm.showSoftInput(mETPassWord, InputMethodManager.SHOW_IMPLICIT);
				Toast.makeText(this, getString(R.string.ui_login_hint_please_input_password), Toast.LENGTH_SHORT).show();
			}
			else if(mETName != null && mETName.length()<1){
				mETName.requestFocus();
				imm.showSoftInput(mETPassWord, InputMethodManager.SHOW_IMPLICIT);
				Toast.makeText(this, getString(R.string.ui_error_msg_please_input_name), Toast.LENGTH_SHORT).show();
			}
			else{
				// Only this path sends the request, tagged with the Facebook source id.
				startCreatePhoneAccount(SOURCEID_FB);
			}
		}
	}
	
	public void Btn_OnRegisterNewClick(View view){
		registerNewAccount();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void setListener() {
	}
	
	//back to AccountInfo page
	public void goToAccountInfo()
	{
		Intent i = new Intent(this, UILoginFBAccountInfo.class);
		// CLEAR_TOP means that if the account-info screen is already in the stack, the screens
		// above it are closed rather than a new copy being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
	
	public void goBackSettingMain()
	{
		Intent i = new Intent(this, UISettingsTotalActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {

	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	    	// Converts the picker's 0-based month to a 1-based one without padding. For example,
	    	// year 2014, monthOfYear 2, day 5 gives "2014-3-5".
	    	String strBirthday = year + "-" + (monthOfYear+1) + "-"  + dayOfMonth;
	        mETBirthday.setText(strBirthday);
	    }
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_BIRTHDAY:
			// Opens on a fixed initial date, not on the field's current text. Because the dialog
			// is reused, later openings show the last date picked.
			dialog = new DatePickerDialog(this, mDateSetListener, 2014,1,1);
			break;
		case DIALOG_SEX:
			dialog = listDiloag();
			break;

		default:
			break;
		}
		return dialog;
	}
	
	private AlertDialog listDiloag()
	{
		final CharSequence[] items = {"男", "女"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 starts checked, but mETSex stays empty until the user taps an item. Each tap
		// writes that label straight into the field.
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				mETSex.setText(items[which].toString());
			}
		});
		
		// The OK button has no action of its own and only closes the dialog, since the choice was
		// already written when the item was tapped.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{ 

			} 
		});	
		
		return builder.create();
	}
	
	
	
}
