/*
 * Collects a phone number, requests a registration verification code for it, and also offers
 * Facebook login. Both action-bar item 2048 and the button handler run askCaptcha. It requires
 * exactly 10 characters, stores the number in the shared mPhoneNumber, and hands off to the base
 * class's startAskVerifyCodeTask with TYPE_REGISTER_NEW; on success that task opens the
 * confirmation page. Facebook results are forwarded to the active session, and a completed data
 * fetch opens the settings screen.
 */
package com.tortafen.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.tortafen.model.FacebookData;
import com.tortafen.samsung.R;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.FBInterface;

public class UILoginAskVerifyCode extends UILoginBaseActivity {

	final private int PHONE_NUMBER_LENGTH = 10;
	protected EditText mEditPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Id 2048 matches the case in onOptionsItemSelected that triggers askCaptcha.
		setActionMenuMode(2048);
		init_fb();
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_ask_verify_code;
	}

	@Override
	public void findViews() {
		super.findViews();
		mEditPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
	}

	private void init_fb() {

		// The callback acts only on a completed data fetch; logout and login events are ignored.
		mFbHelper = new FBHelper(this, new FBInterface() {

			@Override
			public void onGetDataDone(FacebookData facebookInfo) {
				startActivity(new Intent(UILoginAskVerifyCode.this, UISettingsTotalActivity.class));
			}

			@Override
			public void OnLogOut() {
			}

			@Override
			public void OnLogIn() {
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

		// Returns true for every item, not only 2048, after the superclass has handled it.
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
		// This checks length only: an empty or 11-character input shows the error toast and
		// nothing is sent.
		if (getPhoneNumber().length() != PHONE_NUMBER_LENGTH) {
			Toast.makeText(this, getString(R.string.ui_error_msg_please_check_phone_number), Toast.LENGTH_SHORT).show();
		} else {
			// Must be set before the task starts, because the base task's request and its
			// confirmation page read mPhoneNumber rather than the argument.
			mPhoneNumber = getPhoneNumber();
			startAskVerifyCodeTask(UILoginAskVerifyCode.this, mPhoneNumber, true, UILoginBaseActivity.TYPE_REGISTER_NEW);
		}
	}

	public void Btn_OnAskVerifyCodeClick(View view) {
		askCaptcha();
	}

	public void Btn_OnUseFacebookLogin(View view) {
		if (mFbHelper == null || mFbHelper.getFbData().getId() == null) {
			mFbHelper.login();
		} else {
			startActivity(new Intent(this, UILoginFBAccountInfo.class));
		}

		mFbHelper.login();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Facebook SDK's active session so a login started here can
		// complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
