/*
 * A registration screen for phone-number accounts. The phone number comes in through the start
 * bundle and is shown read-only; the user fills in password, confirmation, username, birthday, sex
 * and an optional email. The send button runs checkEditTextsBeforeSend, which stops at the first
 * failing rule. If every check passes, startRegisterNewAccountTask reads the fields on the UI
 * thread and posts them to the server from an AsyncTask. On success the details are saved locally,
 * and the user is sent to the page that registration was started from.
 */
package com.tortafen.ui.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.BaseGoogleAnalytics;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

import java.util.Calendar;

public class UILoginRegisterNewAccount extends UILoginBaseActivity {

	public static final String TAG = "UILoginRegisterNewAccount";
	
	private Button mButtonSend;
	private TextView mTextViewPhone;
	private TextView mTextViewBirthday;
	private EditText mEditTextUsername;
	private EditText mEditTextPassword;
	private EditText mEditTextConfirmPassword;
	private EditText mEditTextEmail;
	private Spinner mSpinnerSex;
	
	private LinearLayout mLinearLayoutPassword;
	private LinearLayout mLinearLayoutConfirmPassword;
	private LinearLayout mLinearLayoutUsername;
	private LinearLayout mLinearLayoutEmail;
	private LinearLayout mLinearLayoutBirthday;
	private LinearLayout mLinearLayoutSex;
	
	// [male, female, other]
	private String strMale, strFemale, strOther;
	private String strMaleEng, strFemaleEng, strOtherEng;
	
	private final int DIALOG_BIRTHDAY = 0;
	private final int DIALOG_SEX = 1;
	/**
	 * Source ids are sent as strings in the first slot of the request. This screen only ever sends
	 * SOURCEID_PHONE.
	 */
	private final String SOURCEID_FB = "1";
	private final String SOURCEID_PHONE = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads mTextViewPhone and mPhoneNumber, so it has to run after super.onCreate has given
		// them values.
		refreshAccount();
	}
	
	
	 //Override Funtions
	 @Override
	 public int getLayoutId() {
	  return R.layout.login_register_new_account;
	 }
	 @Override
	 public void findViews() {
		 super.findViews();
		 mButtonSend = (Button)findViewById(R.id.button_send);
		 mTextViewPhone = (TextView)findViewById(R.id.textview_phonenum);
		 mEditTextUsername = (EditText)findViewById(R.id.edittext_username);
		 mEditTextPassword = (EditText)findViewById(R.id.edittext_password);
		 mEditTextConfirmPassword = (EditText)findViewById(R.id.editText_confirm_password);
		 mTextViewBirthday = (TextView)findViewById(R.id.textview_birthday);
		 mSpinnerSex = (Spinner)findViewById(R.id.Spinner_sex);
		 mEditTextEmail = (EditText)findViewById(R.id.edittext_email);
		 mLinearLayoutPassword = (LinearLayout)findViewById(R.id.linearlayout_password);
		 mLinearLayoutConfirmPassword= (LinearLayout)findViewById(R.id.linearlayout_confirm_password);
		 mLinearLayoutUsername = (LinearLayout)findViewById(R.id.linearlayout_username);
		 mLinearLayoutBirthday = (LinearLayout)findViewById(R.id.linearlayout_birthday);
		 mLinearLayoutSex = (LinearLayout)findViewById(R.id.linearlayout_sex);
		 mLinearLayoutEmail = (LinearLayout)findViewById(R.id.linearlayout_email);
		 
		 strMale = getString(R.string.sex_male);
		 strFemale = getString(R.string.sex_female);
		 strOther = getString(R.string.sex_other);
		 
		 strMaleEng = getString(R.string.sex_male_eng);
		 strFemaleEng = getString(R.string.sex_female_eng);
		 strOtherEng = getString(R.string.sex_other_eng);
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
		// getString with a default returns "" when the key is missing, so mPhoneNumber never
		// becomes null from a bundle that simply lacks "phoneNumber".
		if (!bundle.isEmpty()){
			try {
				mPhoneNumber = bundle.getString("phoneNumber", "");
			} catch (Exception e) {
				Log.e(TAG, "Get PhoneNumber Fail");
			}			
		}
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  super.onOptionsItemSelected(item);
	  switch (item.getItemId()) {
	  // Menu item 8192 sends the request straight away, without any of the field checks in
	  // checkEditTextsBeforeSend.
	  case 8192:
		   registerNewAccount();
	   break;
	  }
	  
	  // Returns true for every item, so the event counts as handled even when no case matched.
	  return true;
	 }
	 
	 protected void clickMenu(int position) {
	   // Position 0 does nothing; every other position only shows a short toast.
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

	
	private void refreshAccount() {
		mTextViewPhone.setText(mPhoneNumber);	
	}
	
	private void checkEditTextsBeforeSend(){
		// check EMPTY
		if(!Utility.isEditTextEmpty(this, mTextViewPhone.getText().toString(), R.string.warning_empty_data)){
			
			if(Utility.isEditTextEmpty(this, mEditTextPassword, R.string.warning_empty_data)){
				mEditTextPassword.requestFocus();
				return;
			}
			else if(Utility.isEditTextEmpty(this, mEditTextConfirmPassword, R.string.warning_empty_data)){
				mEditTextConfirmPassword.requestFocus();
				return;
			}
			else if(Utility.isEditTextEmpty(this, mEditTextUsername, R.string.warning_empty_data)){
				mEditTextUsername.requestFocus();
				return;
			}
			else{
				// check Password format
				if(!isPasswordFormat()){
					mEditTextPassword.requestFocus();
					return;
				}
				// check Password matches == confirmPassword 
				else if(!isPasswordConfirm()){
					Utility.setDialog(this, getString(R.string.warning_password_confirm));
					mEditTextUsername.requestFocus();
					return;
				}
				
				// check Email format 
				if(!mEditTextEmail.getText().toString().equals("")){
					if(!isEmailFormat())
						Utility.setDialog(this, getString(R.string.warning_email_format));
					else
					{
						startRegisterNewAccountTask(SOURCEID_PHONE);
						Utility.showToast(this, getString(R.string.register_send));
					}
				}
				else
					startRegisterNewAccountTask(SOURCEID_PHONE);
			}
		}

	}
	
	private boolean isInputEmpty()
	{
		// True if any of the four required fields is empty. Unlike the checks above, it passes no
		// warning string.
		return         mTextViewPhone.getText().toString().equals("") 
			|| Utility.isEditTextEmpty(this, mEditTextPassword) 
			|| Utility.isEditTextEmpty(this, mEditTextConfirmPassword) 
			|| Utility.isEditTextEmpty(this, mEditTextUsername);
	}
	
	private boolean isPasswordFormat(){
		return Utility.isPasswordFormat(this, mEditTextPassword);		
	}
	
	private boolean isPasswordConfirm(){
		// Exact, case-sensitive comparison, so "abc" against "abc " fails.
		return mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString()) ;
	}
	
	private boolean isEmailFormat(){
		return Utility.isEditTextEmailFormat(this, mEditTextEmail);	
	}
	
	@Override
	public void setListener() {
		//setup Sex spinner data
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
						(this, R.layout.spinner_sex, new String[]{"男", "女", "其他"} );
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSex.setAdapter(adapter);
		
		// Each row layout hands its taps to the control inside it, so the whole row responds. The
		// sex row opens the spinner's dropdown through performClick.
		mButtonSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				checkEditTextsBeforeSend();
			}
		});
		mTextViewBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				birthdayDialog();
			}
		});
		mLinearLayoutPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditTextPassword.requestFocus();
				Utility.setSoftInputVisible(UILoginRegisterNewAccount.this, mEditTextPassword);
			}
		});
		mLinearLayoutConfirmPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditTextConfirmPassword.requestFocus();
				Utility.setSoftInputVisible(UILoginRegisterNewAccount.this, mEditTextConfirmPassword);
			}
		});
		mLinearLayoutUsername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditTextUsername.requestFocus();
				Utility.setSoftInputVisible(UILoginRegisterNewAccount.this, mEditTextUsername);
			}
		});
		mLinearLayoutBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				birthdayDialog();
			}
		});
		mLinearLayoutSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSpinnerSex.performClick();
			}
		});
		mLinearLayoutEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditTextEmail.requestFocus();
				Utility.setSoftInputVisible(UILoginRegisterNewAccount.this, mEditTextEmail);
			}
		});
	}
	
	/**
	 * Create phone account
	 */
	public void startRegisterNewAccountTask(String sourceType){
		// All view values are read here on the UI thread, because doInBackground runs on a worker
		// thread and uses only these final copies.
		final String sourceid = sourceType;
		final String userName = mEditTextUsername.getText().toString();
		final String phone = mPhoneNumber;
		final String birthday = mTextViewBirthday.getText().toString();
		// Base64.DEFAULT adds a trailing line break. For example, "abc" is sent as "YWJj\n".
		final String password = Base64.encodeToString(mEditTextPassword.getText().toString().getBytes(), Base64.DEFAULT);
		final String sex = mSpinnerSex.getSelectedItem().toString();
		final String email = mEditTextEmail.getText().toString();
		final String did = UtilityApi.getHardwareId(this);


		
		new AsyncTask<String, Void, LoginCodeResult>(){
			ProgressDialog mProgessDialog = null;
			@Override
			protected void onPreExecute() {
			 mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(
			            UILoginRegisterNewAccount.this, 
			            R.string.ui_dialog_title_register, 
			            R.string.ui_dialog_body_msg_wait, 
			            this);
			    mProgessDialog.show();
			}
			@Override
			protected LoginCodeResult doInBackground(String... params) {
				// The server request depends on this order: source, username, phone, encoded
				// password, birthday, sex, email, device id.
				String[] paras = {sourceid, userName, phone, password, birthday, sex, email, did};
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 0, paras);
				LoginCodeResult result  = WebAgent.Register.createPhoneAccount(UILoginRegisterNewAccount.this, info);
				return result;
			}
			@Override
			protected void onPostExecute(LoginCodeResult result) {
				// No result at all: the dialog is closed and a generic error is shown. The result
				// code is not read.
				if(result == null)
				{
					if(mProgessDialog.isShowing())
						mProgessDialog.dismiss();
					Utility.showToast(UILoginRegisterNewAccount.this, getString(R.string.default_error));
					return;
				}
				
				String msg;
				int resultCode = result.getErrorCode();
				
				// The dialog is closed before any branch, so it never stays open on success or
				// failure.
				if(mProgessDialog.isShowing())
					mProgessDialog.dismiss();
				
				msg = result.getResultMsg();
				switch (resultCode) {
				
				// Code 0 shows a toast only when the server sent a message. Otherwise the screen
				// stays silent.
				case 0:	// account fail
					if(Utility.checkStringNotEmpty(result.getResultMsg()))
					{	
						msg = result.getResultMsg();
						Utility.showToast(UILoginRegisterNewAccount.this, msg);
					}
					break;
					
				case 1:	// account success
					// Stores the plain password text from the field, not the Base64 form that was
					// sent, along with the captured details.
					SettingsManager.Member.setLocalkingUserData(UILoginRegisterNewAccount.this, phone, mEditTextPassword.getText().toString(), userName, birthday, sex, email);
					SettingsManager.Member.setCacheUserName(UILoginRegisterNewAccount.this, mEditTextUsername.getText().toString());
					msg = getResources().getString(R.string.register_success);
					Utility.showToast(UILoginRegisterNewAccount.this, msg);
					goLogin();
					break;
					
				// Any other code shows the server message if there is one, and falls back to the
				// generic error if not.
				default:
					if(Utility.checkStringNotEmpty(result.getResultMsg()))	// for web message.
					{	
						msg = result.getResultMsg();
						Utility.showToast(UILoginRegisterNewAccount.this, msg);
					}
					else					// Customize Message.
						Utility.showToast(UILoginRegisterNewAccount.this, getString(R.string.default_error));
					break;
				}
			}
			
			void goLogin() {
				// Reads which screen started registration, reports it to analytics, and asks
				// UILoginMain for the intent that returns there.
				int comeformwhere = SettingsManager.Register.getRegisterComeFromWhere(UILoginRegisterNewAccount.this);
				
				// add GA track.
				BaseGoogleAnalytics.sendGARegisterStatus(UILoginRegisterNewAccount.this, comeformwhere);
				
				Intent i = UILoginMain.openPreviousPage(UILoginRegisterNewAccount.this, comeformwhere);
				startActivity(i);
				// Finishing removes this screen, so pressing Back does not return to a form that
				// has already been submitted.
				finish();
			}

		}.execute(); 
	}
	
	private void birthdayDialog()
	{
		String currentBirthday = mTextViewBirthday.getText().toString();
		int myYear;
		int myMonth;
		int myDay;
		
		// An empty field opens the picker on today's date. Otherwise it opens on the date already
		// shown.
		if(currentBirthday.isEmpty())
		{
			Calendar c = Calendar.getInstance();
	        myYear = c.get(Calendar.YEAR);
	        myMonth = c.get(Calendar.MONTH);
	        myDay = c.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			int[] birthday = FormalString.parseBirthdayData(currentBirthday);
			myYear = birthday[0];
			myMonth = birthday[1];
			myDay = birthday[2];
		}
		
		
		// DatePickerDialog expects a 0-based month, as Calendar.MONTH gives it.
		new DatePickerDialog(UILoginRegisterNewAccount.this, myDateSetListener,
		            		myYear, myMonth, myDay).show();
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear arrives 0-based and is passed to FormalString unchanged. A date picked
			// and then reopened returns correctly only if getBirthdayString and parseBirthdayData
			// use the same month base.
			String strBirthday = FormalString.getBirthdayString(year, monthOfYear, dayOfMonth);
			mTextViewBirthday.setText(strBirthday);
		}
	};
	
	
	private void registerNewAccount(){
			// Sends without any field checks; only the send button path validates.
			startRegisterNewAccountTask(SOURCEID_PHONE);
	}
	
	/**
	 * Has the public void (View) shape that an XML onClick handler needs, and like
	 * registerNewAccount it does no validation.
	 */
	public void Btn_OnRegisterNewClick(View view){
		registerNewAccount();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	}
}
