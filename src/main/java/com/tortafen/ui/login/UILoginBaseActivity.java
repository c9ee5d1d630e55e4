/*
 * Shared base for the login screens. It holds the phone number being processed in mPhoneNumber,
 * the Facebook helper, and two background requests that subclasses start. startRegisterPhoneNumber
 * posts the number as request type 1 and routes by result code to one of several pages.
 * startAskVerifyCodeTask posts type 2 to send a registration captcha and can open the confirmation
 * page. Each task shows a progress dialog before the call and dismisses it when the result
 * arrives, and subclasses must set mPhoneNumber before starting either one.
 */
package com.tortafen.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public abstract class UILoginBaseActivity extends BaseActivity {

	public static final int PHONE_NUMBER_LENGTH = 10;
	public static final int TYPE_REGISTER_NEW = 0;
	public static final int TYPE_FORGET_PW = 1;
	public static final String BUNDLE_CAPTCHA = "captcha";
	public static final String BUNDLE_REGISTER_PHONENUM = "phoneNumber";

	protected String mPhoneNumber;

	protected FBHelper mFbHelper;

	protected String mAccoutID;
	public static final int LOGIN_FB = 1;
	public static final int LOGIN_PHONE = 2;

	public static final int DIALOG_BIRTHDAY = 0;
	public static final int DIALOG_SEX = 1;

	/**
	 * Result code 1 opens the confirmation page in register mode. Code -4001 picks a page by
	 * comparing the server message with two localized strings, and falls back to the
	 * unchecked-phone path when neither matches. Code -4003 returns to the login main page,
	 * clearing the activities above it. Any other code toasts the server message, or a default
	 * error when the message is empty.
	 */
	public void startRegisterPhoneNumber() {

		new AsyncTask<String, Void, LoginCodeResult>() {
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(UILoginBaseActivity.this,
						R.string.ui_dialog_title_ask_captcha, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();

			}

			@Override
			protected LoginCodeResult doInBackground(String... params) {

				// Reads the field rather than params, which is an empty array for this task.
				String[] paras = { mPhoneNumber };
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 1, paras);
				LoginCodeResult result = WebAgent.Register.registerPhoneNumber(UILoginBaseActivity.this, info);
				return result;
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {
				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				// On a null result the dialog closes and no message is shown.
				if (result == null) {
					return;
				}
				switch (result.getResultCode()) {

				case 1:
					String msg = getString(R.string.ui_dialog_body_msg_success);
					goToConfirmCaptChaPage(TYPE_REGISTER_NEW);
					break;
				case -4001:

					if (result.getResultMsg().equals(UILoginBaseActivity.this.getString(R.string.phone_login_msg_no_check))) {
						loginErrorPhoneNoCheck();
					} else if (result.getResultMsg().equals(UILoginBaseActivity.this.getString(R.string.phone_login_msg_no_reg))) {
						loginErrorPhoneNoRegister();
					} else {
						loginErrorPhoneNoCheck();
					}
					break;

				case -4003:
					loginErrorPhoneAllDone();
					break;
				default:
					if (Utility.checkStringNotEmpty(result.getResultMsg())) {
						String message = result.getResultMsg();
						Utility.showToast(UILoginBaseActivity.this, message);
					} else {
						Utility.showToast(UILoginBaseActivity.this, UILoginBaseActivity.this.getString(R.string.default_error));
					}
					break;
				}

			}

			void loginErrorPhoneNoCheck() {
				Utility.showToast(UILoginBaseActivity.this, UILoginBaseActivity.this.getString(R.string.register_login_error_phone_no_check));
				Intent intent = new Intent(UILoginBaseActivity.this, UILoginConfirmVerifyCode.class);
				intent.putExtra(BUNDLE_REGISTER_PHONENUM, mPhoneNumber);
				startActivity(intent);
			}

			void loginErrorPhoneNoRegister() {
				Utility.showToast(UILoginBaseActivity.this, UILoginBaseActivity.this.getString(R.string.register_login_error_phone_no_register));
				Intent intent = new Intent(UILoginBaseActivity.this, UILoginRegisterNewAccount.class);
				intent.putExtra(BUNDLE_REGISTER_PHONENUM, mPhoneNumber);
				startActivity(intent);

			}

			void loginErrorPhoneAllDone() {
				Utility.showToast(UILoginBaseActivity.this, UILoginBaseActivity.this.getString(R.string.register_login_error_phone_all_done));
				Intent intent = new Intent(UILoginBaseActivity.this, UILoginMain.class);
				intent.putExtra(BUNDLE_REGISTER_PHONENUM, mPhoneNumber);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}.execute(new String[0]);

	}

	/**
	 * Reads getErrorCode, where startRegisterPhoneNumber reads getResultCode. Code 1 toasts
	 * success and, when bShowConfirmPage is set, opens the confirmation page with the given type;
	 * any other code toasts the server message. ctx must be an Activity because onPostExecute
	 * casts it.
	 */
	public void startAskVerifyCodeTask(Context ctx, String phoneNumber, boolean bShowConfirmPage, int type) {

		new AsyncTask<String, Void, LoginCodeResult>() {
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.ui_dialog_title_ask_captcha,
						R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();

			}

			@Override
			protected LoginCodeResult doInBackground(String... params) {

				// The request is built from the mPhoneNumber field; the params passed to execute
				// are not read here.
				String[] paras = { mPhoneNumber };
				RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 2, paras);
				LoginCodeResult result = WebAgent.Register.sendRegisterCaptcha(ctx, info);
				return result;
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {

				if (mProgessDialog.isShowing()) {
					mProgessDialog.dismiss();
				}
				if (result == null) {
					return;
				}

				int resultCode = result.getErrorCode();
				String msg;
				switch (resultCode) {

				case 1:
					msg = getString(R.string.send_captcha_finish);
					Utility.showToast((Activity) ctx, msg);
					if (bShowConfirmPage) {
						goToConfirmCaptChaPage(type);
					}
					break;

				default:
					msg = result.getResultMsg();
					Utility.showToast((Activity) ctx, msg);

					break;
				}

			}
		}.execute(new String[] { phoneNumber });

	}

	@Override
	public void findViews() {
	}

	/**
	 * Passes the phone number and the entry type. FLAG_ACTIVITY_CLEAR_TOP reuses a confirmation
	 * page already in the task and closes the activities above it.
	 */
	private void goToConfirmCaptChaPage(int type) {
		Intent i = new Intent(UILoginBaseActivity.this, UILoginConfirmVerifyCode.class);
		i.putExtra(BUNDLE_REGISTER_PHONENUM, mPhoneNumber);
		i.putExtra("entryType", type);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
