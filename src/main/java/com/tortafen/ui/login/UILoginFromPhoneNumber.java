/*
 * Lets a user enter a four-character code for the phone number received in the launching bundle
 * and checks it on a background task. A result code of 1 opens UILoginRegisterNewAccount with that
 * phone number. Other buttons open the phone-number account screen with no extras, or the
 * forgot-password screen with the phone number. Options items get only the superclass handling,
 * and each is reported as handled.
 */
package com.tortafen.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginFromPhoneNumber extends UILoginBaseActivity {

	private EditText mETCaptcha;
	/**
	 * confirmCaptcha rejects input of any other length with a hint toast, and no request is sent.
	 */
	private final int CAPTCHA_LENGTH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_from_phone_number;
	}

	@Override
	public void findViews() {
		super.findViews();	
		
		mETCaptcha = (EditText) findViewById(R.id.edittext_captcha);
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
		if (bundle == null || bundle.isEmpty())
			return;

		try {
			 mPhoneNumber = bundle.getString("phoneNumber");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Defers to the superclass and then returns true for every item.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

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

	@Override
	public void setListener() {
	}
	
	public void startConfirmCaptchaTask(final String PHONENUMBER, final String CODE){
		new AsyncTask<String, Void, LoginCodeResult>(){
			Dialog mProgessDialog = null;
			
			@Override
			protected void onPreExecute()
			{
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(	UILoginFromPhoneNumber.this, 
																					R.string.ui_dialog_title_confirm_captcha, 
																					R.string.ui_dialog_body_msg_wait, 
																					this);
				mProgessDialog.show();
			}

			@Override
			protected LoginCodeResult doInBackground(String... params) {
								
				// Uses the captured final parameters; the array passed to execute is not read.
				String[] paras = {PHONENUMBER, CODE};
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 3, paras);
				return WebAgent.Register.checkRegisterCaptcha(UILoginFromPhoneNumber.this, info);
			}
			
			@Override
			protected void onPostExecute(LoginCodeResult result) {
				// The dialog is closed first, so it goes away whatever the result.
				if( mProgessDialog.isShowing() )
					mProgessDialog.dismiss();
				String msg;
				// This text only appears in the debug toast below.
				if( result == null )
					msg = "result is null!";
				else {
					int resultCode = result.getResultCode();
					msg = result.getResultMsg();

					// Unlike the verify-code screen, this branches on the result code, not the
					// error code. Any value other than 1 leaves the user on this screen with no
					// message outside debug builds.
					switch (resultCode) {						
					case 1:
						goToRegisterPage();
						break;
					}
				}				
				
				// In debug builds the message is shown, and the page also advances when the check
				// did not advance it already. So a null or failed result still reaches
				// registration, while a result of 1 advances only through the switch above.
				if( DebugHelper.checkOpen() ){
					Toast.makeText(UILoginFromPhoneNumber.this, msg, Toast.LENGTH_SHORT).show();
					if( result == null || result.getResultCode() != 1 )
						goToRegisterPage();		
				}
			}			
		}.execute(new String[] {PHONENUMBER, CODE});
	}

	public void Btn_OnNextClick(View view) 
	{
		confirmCaptcha();
	}

	private void goToRegisterPage(){
		Intent i = new Intent(this, UILoginRegisterNewAccount.class);
		i.putExtra("phoneNumber", mPhoneNumber);
		startActivity(i);		
	}
	
	private void confirmCaptcha(){
		if (mETCaptcha.length() != CAPTCHA_LENGTH) {
			Toast.makeText(this, getString(R.string.ui_login_tv_input_hint), Toast.LENGTH_SHORT).show();
			return;
		} else {
			startConfirmCaptchaTask(mPhoneNumber, mETCaptcha.getText().toString());
		}
	}

	/**
	 * Opens the account screen with no extras, so the phone number is not passed along.
	 */
	public void Btn_OnLoginClick(View view) 
	{
		Intent i = new Intent(this, UILoginPhoneNumberAccountInfo.class);
		startActivity(i);
	}
	
	/**
	 * UILoginForgetPassword's getBundle reads nothing, so that screen starts from its own empty
	 * phone field.
	 */
	public void Btn_OnForgetPWClick(View view) 
	{
		Intent i = new Intent(this, UILoginForgetPassword.class);
		i.putExtra("phoneNumber", mPhoneNumber);
		startActivity(i);		
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

}
