/*
 * Checks a four-character verification code for a phone number handed over by the previous screen.
 * getBundle stores the phone number and an entry type, and updateUI uses that type to choose the
 * titles. The Next button and one options item both go through confirmCaptcha, which checks the
 * input length before starting a background check with the server. After a successful check,
 * goToNextPage opens registration for entry type 0 or password reset for any other type, passing
 * the phone number on each time.
 */
package com.tortafen.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginConfirmVerifyCode extends UILoginBaseActivity {

	private Button mBtnResend;
	private Button mNextConfirm;
	private EditText mETCaptcha;
	/**
	 * Input of any other length, including an empty field, is rejected on the device with a hint
	 * toast, and no request is sent.
	 */
	private final int CAPTCHA_LENGTH = 4;
	/**
	 * Counts only the responses that fall into the default branch of the error-code switch. It is
	 * never reset on this screen, so from the fourth such failure on, the limit message replaces
	 * the server's own message.
	 */
	private int mErrorCount = 0;
	private int mLoginEntryType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateUI();
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_confirm_verify_code;
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mETCaptcha = (EditText) findViewById(R.id.edittext_captcha);
		mNextConfirm = (Button) findViewById(R.id.btn_next_confirm);
		mBtnResend = (Button) findViewById(R.id.button_resend);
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
		// With no bundle or an empty bundle nothing is read, so the entry type keeps its default
		// of 0, which is registration mode.
		if (bundle == null || bundle.isEmpty())
			return;

		// Reset before the reads so that if a lookup throws, the screen still falls back to
		// registration mode; Bundle.getInt also returns 0 when the key is missing.
		mLoginEntryType = 0;
		try {
			 mPhoneNumber = bundle.getString("phoneNumber");
			 mLoginEntryType = bundle.getInt("entryType");
		} catch (Exception e) {
		}
	}
	
	private void updateUI() 
	{
		// Reads mLoginEntryType and mNextConfirm, so both must already be set when this runs after
		// super.onCreate. Only type 1 relabels the button; other types keep the layout's button
		// text.
		if ( mLoginEntryType == 1 )
		{
			getActionBar().setTitle(R.string.ui_login_btn_login);
			mNextConfirm.setText(R.string.ui_login_btn_verify);
		} else {
			getActionBar().setTitle(R.string.ui_name_login_regist_new_member);
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        
        switch (item.getItemId())
        {
            // This item runs the same length check and request as the Next button. The method
            // returns true for every item, including the ones it ignores.
            case 4096:
            	confirmCaptcha();
                break;

            default:
                break;
        }

        return true;
    }
    
	/**
	 * Position 0 does nothing; every other position only shows a placeholder toast.
	 */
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
			ProgressDialog mProgessDialog = null;
			
			
			@Override
			protected void onPreExecute()
			{
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(	UILoginConfirmVerifyCode.this, 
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
				return WebAgent.Register.checkRegisterCaptcha(UILoginConfirmVerifyCode.this, info);
			}
			
			@Override
			protected void onPostExecute(LoginCodeResult result) {
				String msg;
				// The dialog is closed before the result is handled, so it also goes away when the
				// result is null, in which case nothing else happens.
				if(mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				if( result != null ){
					int resultCode = result.getErrorCode();

					// Error codes -4009 and -4008 show a fixed invalid-code string, -4 shows the
					// server's message and 1 advances. Any other code counts as a failure: the
					// third such failure still shows the server message because 3 <= 3, while the
					// fourth shows the over-three-times string.
					switch(resultCode){
					case -4009:
					case -4008:
						String msgVaild = getString(R.string.captcha_invaild);
						Utility.showToast(UILoginConfirmVerifyCode.this, msgVaild);
						break;
						
					case -4:
						msg = result.getResultMsg();
						Utility.showToast(UILoginConfirmVerifyCode.this, msg);
						break;
						
					case 1:
						goToNextPage();
						break;
						
					default:
						mErrorCount++;
						if(mErrorCount <= 3)
							Utility.showToast(UILoginConfirmVerifyCode.this, result.getResultMsg());
						else
						{
							Utility.showToast(UILoginConfirmVerifyCode.this, getString(R.string.register_verification_error_over_three_times));
						}
						break;
					}
					
					// Reads the result code, which is separate from the error code checked above;
					// this second switch only acts when DebugHelper.checkOpen() is true.
					int resultCode2 = result.getResultCode();
					msg = result.getResultMsg();			

					switch (resultCode2) {
					default:
						// debug builds always move on to the next page
						if (DebugHelper.checkOpen()) {
							Toast.makeText(UILoginConfirmVerifyCode.this, msg, Toast.LENGTH_SHORT).show();
							goToNextPage();
						}
						break;
					}
				}
			}			
		}.execute(new String[] {PHONENUMBER, CODE});
	}

	public void Btn_OnNextClick(View view) 
	{
		confirmCaptcha();
	}
	
	private void goToNextPage()
	{
		if (mLoginEntryType == 0)
			goToRegisterPage();
		else
			goToResetPasswordPage();
	}

	private void goToRegisterPage(){
		Intent i = new Intent(this, UILoginRegisterNewAccount.class);
		i.putExtra("phoneNumber", mPhoneNumber);
		startActivity(i);
	}
	
	private void goToResetPasswordPage(){
		Intent i = new Intent(this, UILoginResetPassword.class);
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

	public void Btn_OnAskVerifyCodeAgain(View view) 
	{
		// A resend is only requested when a phone number came in through the bundle; otherwise the
		// tap does nothing.
		if (mPhoneNumber != null)
			startAskVerifyCodeTask(this, mPhoneNumber, false, 0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

}
