/*
 * Confirms a forgot-password captcha for the phone number received in the launching intent's
 * extras. The verify action can come from the next button, action-bar item 4096 or
 * Btn_OnNextClick. It requires exactly 4 characters, then sends phone and code as request type 7;
 * on error code 1 it opens the reset-password page with the number and the typed code. The resend
 * button sends request type 6 to issue a new captcha and records the send time in member settings.
 * Buttons that need the network check connectivity first and stop if the alert is shown.
 */
package com.tortafen.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginConfirmForgetPassword extends UILoginBaseActivity {

	private Button mButtonResend;
	private final int CAPTCHA_LENGTH = 4;
	private EditText mETCaptcha;
	private Button mNextConfirm;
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
		mButtonResend = (Button) findViewById(R.id.button_resend);
		mETCaptcha = (EditText) findViewById(R.id.edittext_captcha);
		mNextConfirm = (Button) findViewById(R.id.btn_next_confirm);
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

		// A null or empty bundle leaves mPhoneNumber unchanged, and a failed read is ignored the
		// same way.
		if (bundle != null && !bundle.isEmpty()) {
			try {
				mPhoneNumber = bundle.getString(BUNDLE_REGISTER_PHONENUM);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Reuses the shared confirm layout but titles it as login and relabels the next button as
	 * verify. It runs after super.onCreate and needs mNextConfirm to be found by then.
	 */
	private void updateUI() {
		getActionBar().setTitle(R.string.ui_login_btn_login);
		mNextConfirm.setText(R.string.ui_login_btn_verify);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item 4096 runs the same check as the next button, but without the connectivity check or
		// the verifying toast.
		case 4096:
			confirmCaptcha();
			break;
		}
		return true;
	}

	protected void clickMenu(int position) {

		switch (position) {
		case 0:
			break;
		case 1:
		default:
			Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void setListener() {

		mButtonResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(UILoginConfirmForgetPassword.this)) {
					return;
				}

				startResentForgetPW(UILoginConfirmForgetPassword.this);

			}
		});

		mNextConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(UILoginConfirmForgetPassword.this)) {
					return;
				}
				// The toast appears even when confirmCaptcha then rejects the input for its
				// length.
				Utility.showToast(UILoginConfirmForgetPassword.this, getString(R.string.register_verifing));
				confirmCaptcha();
			}
		});
	}

	/**
	 * Sends request type 6 with the stored phone number. Error code 1 toasts that a code was
	 * resent and stores the current time through setSendNewletters. Code 0 toasts the server
	 * message if there is one. Other codes, or a null result, toast the message or a default
	 * error. ctx is used only for the progress dialog.
	 */
	public void startResentForgetPW(Context ctx) {

		new AsyncTask<Void, Void, LoginCodeResult>() {
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.ui_dialog_title_start_login,
						R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();

			}

			@Override
			protected LoginCodeResult doInBackground(Void... params) {

				String[] paras = { mPhoneNumber };
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 6, paras);
				LoginCodeResult result = WebAgent.Register.sendForgetPasswordCaptcha(UILoginConfirmForgetPassword.this, info);
				return result;
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {
				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				if (result != null) {
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						verifySuccess();
						break;
					case 0:
						verifyFail(result.getResultMsg());
						break;

					default:
						if (Utility.checkStringNotEmpty(result.getResultMsg())) {
							Utility.showToast(UILoginConfirmForgetPassword.this, result.getResultMsg());
						} else {
							Utility.showToast(UILoginConfirmForgetPassword.this, getString(R.string.default_error));
						}
						break;
					}
				} else {
					Utility.showToast(UILoginConfirmForgetPassword.this, getString(R.string.default_error));
				}

			}

			void verifyFail(String msg) {
				if (Utility.checkStringNotEmpty(msg)) {
					Utility.showToast(UILoginConfirmForgetPassword.this, msg);
				}
			}

			void verifySuccess() {
				String msg = getString(R.string.register_resend_verify_code);
				Utility.showToast(UILoginConfirmForgetPassword.this, msg);
				SettingsManager.Member.setSendNewletters(UILoginConfirmForgetPassword.this, Utility.getTimeMillis());
			}

		}.execute();

	}

	/**
	 * Takes the phone and code as arguments rather than reading fields, and sends them as request
	 * type 7. Only error code 1 moves on. Any other code, or a null result, shows the server
	 * message or a default error and leaves the user here to retry.
	 */
	public void startConfirmCaptchaTask(String PHONENUMBER, String CODE) {

		new AsyncTask<String, Void, LoginCodeResult>() {
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(UILoginConfirmForgetPassword.this,
						R.string.ui_dialog_title_confirm_captcha, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();

			}

			@Override
			protected LoginCodeResult doInBackground(String... params) {

				String[] paras = { PHONENUMBER, CODE };
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 7, paras);
				LoginCodeResult result = WebAgent.Register.checkForgetPasswordCaptcha(UILoginConfirmForgetPassword.this, info);
				return result;
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {
				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				if (result == null) {
					Utility.showToast(UILoginConfirmForgetPassword.this, getString(R.string.default_error));
					return;
				}
				int resultCode = result.getErrorCode();
				String msg;
				switch (result.getErrorCode()) {

				case 1:
					goToNextPage();
					break;

				default:
					if (Utility.checkStringNotEmpty(result.getResultMsg())) {
						msg = result.getResultMsg();
						Utility.showToast(UILoginConfirmForgetPassword.this, msg);
					} else {
						Utility.showToast(UILoginConfirmForgetPassword.this, getString(R.string.default_error));
					}

					break;
				}

			}

		}.execute(PHONENUMBER, CODE);
	}

	public void Btn_OnNextClick(View view) {
		confirmCaptcha();
	}

	private void goToNextPage() {
		goToResetPasswordPage();
	}

	/**
	 * The captcha is read again from the field at this point, so any edit made while the request
	 * ran is what gets forwarded.
	 */
	private void goToResetPasswordPage() {
		Intent i = new Intent(UILoginConfirmForgetPassword.this, UILoginResetPassword.class);
		i.putExtra(BUNDLE_REGISTER_PHONENUM, mPhoneNumber);
		i.putExtra(BUNDLE_CAPTCHA, mETCaptcha.getText().toString());
		startActivity(i);
	}

	private void confirmCaptcha() {
		// Needs exactly 4 characters: 3 or 5 shows the input hint instead of sending.
		if (mETCaptcha.getText().length() != CAPTCHA_LENGTH) {
			Toast.makeText(this, getString(R.string.ui_login_tv_input_hint), Toast.LENGTH_SHORT).show();
		} else {
			mErrorCount = 0;
			startConfirmCaptchaTask(mPhoneNumber, mETCaptcha.getText().toString());
		}
	}

	/**
	 * Asks for a new code through the base class's registration-captcha task (type 2,
	 * TYPE_REGISTER_NEW) without opening the confirmation page. Nothing happens when no phone
	 * number arrived in the bundle.
	 */
	public void Btn_OnAskVerifyCodeAgain(View view) {
		if (mPhoneNumber != null) {
			startAskVerifyCodeTask(UILoginConfirmForgetPassword.this, mPhoneNumber, false, TYPE_REGISTER_NEW);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
