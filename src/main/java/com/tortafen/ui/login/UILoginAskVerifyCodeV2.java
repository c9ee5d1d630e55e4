/*
 * Collects a phone number and starts phone-number registration through the base class's
 * startRegisterPhoneNumber. Action-bar item 2048 and the button handler both run askCaptcha. It
 * requires exactly 10 characters, saves the phone to member settings, stops if the network check
 * shows its alert, then sets mPhoneNumber and starts the task.
 */
package com.tortafen.ui.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;

public class UILoginAskVerifyCodeV2 extends UILoginBaseActivity {

	final private int PHONE_NUMBER_LENGTH = 10;
	protected EditText mEditPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_ask_verify_code_v2;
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
	public void setListener() {
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 2048:
			askCaptcha();
			break;
		}

		return true;
	}

	public String getPhoneNumber() {

		if (!mEditPhoneNumber.equals("")) {
			return mEditPhoneNumber.getText().toString();
		}

		return "";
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

	private void askCaptcha() {
		if (getPhoneNumber().length() != PHONE_NUMBER_LENGTH) {
			// Any other length, including empty, stops here without saving or sending anything.
			Toast.makeText(this, getString(R.string.ui_error_msg_please_check_phone_number), Toast.LENGTH_SHORT).show();
		} else {

			// Saved before the network check, so the number is kept even when no request is sent.
			SettingsManager.Member.setUserPhone(UILoginAskVerifyCodeV2.this, mEditPhoneNumber.getText().toString());

			if (!Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this)) {
				return;
			}

			// Must come before startRegisterPhoneNumber, whose background call and follow-up
			// screens read this field.
			mPhoneNumber = getPhoneNumber();
			startRegisterPhoneNumber();
		}
	}

	public void Btn_OnAskVerifyCodeClick(View view) {
		askCaptcha();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
