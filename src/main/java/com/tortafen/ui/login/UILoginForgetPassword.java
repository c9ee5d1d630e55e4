/*
 * Starts password recovery: the user enters a phone number, and a background request asks the
 * server to send a recovery code to it. askCaptcha requires exactly 10 characters and a positive
 * result from the work-status check before the task starts. On success code 1, verifySuccess
 * stores the current time, shows a toast and opens UILoginConfirmForgetPassword with the phone
 * number. Every other code only shows a message and leaves the user on this screen.
 */
package com.tortafen.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginForgetPassword extends UILoginBaseActivity {

	protected EditText mEditPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getLayoutId() {
		return R.layout.login_forget_password;
	}

	@Override
	public void findViews() {
		super.findViews();	
		
		mEditPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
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
	}
	
	/**
	 * Returns the text typed into the phone field. askCaptcha calls this twice, once to check the
	 * length and once to store the number.
	 */
	public String getPhoneNumber(){
		return (!mEditPhoneNumber.equals(""))? mEditPhoneNumber.getText().toString() : "";
	}

    protected void clickMenu(int position) {
        switch (position)
        {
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
	
	private void askCaptcha(){
		// The check counts characters, not digits, so any 10-character entry passes. An entry of 9
		// or 11 characters, or an empty one, shows the check-phone toast and sends nothing.
		if (getPhoneNumber().length() != 10) {
			Toast.makeText(this, getString(R.string.ui_error_msg_please_check_phone_number), Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Stored in the shared field before the task starts, because doInBackground and
			// verifySuccess read mPhoneNumber rather than taking it as a parameter.
			mPhoneNumber = getPhoneNumber();
			// The request runs only when this utility returns true; otherwise it is left to the
			// utility to report the problem.
			if (Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this)) {
				startForgetPW(this);
			}
		}
	}
	
	public void startForgetPW(final Context ctx) {
		new AsyncTask<Void, Void, LoginCodeResult>() {
			Dialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility
						.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.ui_dialog_title_ask_captcha,
																		R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected LoginCodeResult doInBackground(Void... params) {
				
				// The number is read on the background thread from the field that askCaptcha set.
				String[] paras = {mPhoneNumber};
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 6,
																	 paras);
				return WebAgent.Register.sendForgetPasswordCaptcha(UILoginForgetPassword.this, info);
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {
				// Error code 0 goes to verifyFail, which shows the server message only when it is
				// not empty and otherwise stays silent. Code 1 goes to verifySuccess. Any other
				// code shows the server message, or the default error string when that message is
				// empty.
				int resultCode = result.getErrorCode();
				if( mProgessDialog.isShowing() )
					mProgessDialog.dismiss();
				switch(resultCode){
				case 0:
					verifyFail(result.getResultMsg());
					break;
				
				case 1:
					verifySuccess();
					break;
				
				default:
					if(Utility.checkStringNotEmpty(result.getResultMsg()))
						Utility.showToast(UILoginForgetPassword.this, result.getResultMsg());
					else
						Utility.showToast(UILoginForgetPassword.this, getString(R.string.default_error));
					break;
				}
			}
			
			void verifyFail(String msg){
				if(Utility.checkStringNotEmpty(msg))
					Utility.showToast(UILoginForgetPassword.this, msg);
			}
			
			void verifySuccess(){
				// Saves the current time in milliseconds through this setting before the toast and
				// the screen change.
				SettingsManager.Member.setSendNewletters(UILoginForgetPassword.this, Utility.getTimeMillis());
				Utility.showToast(UILoginForgetPassword.this, getString(R.string.register_login_error_phone_no_check));

				Intent intent = new Intent(UILoginForgetPassword.this, UILoginConfirmForgetPassword.class);
				intent.putExtra("phoneNumber", mPhoneNumber);
				startActivity(intent);
			}
		}.execute();
	}
	
	public void Btn_OnAskVerifyCodeClick(View view) 
	{
		askCaptcha();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

}
