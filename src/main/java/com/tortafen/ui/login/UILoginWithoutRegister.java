/*
 * Lets a user sign in without registering, with three choices. Facebook login runs through
 * FBHelper and opens the Facebook account info screen once data arrives. Phone-number login and
 * member registration each open their own screen. Activity results go to the active Facebook
 * Session so a started Facebook login can complete.
 */
package com.tortafen.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.Session;
import com.tortafen.model.FacebookData;
import com.tortafen.samsung.R;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.FBInterface;

public class UILoginWithoutRegister extends UILoginBaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init_fb();
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_without_register;
	}

	@Override
	public void findViews() {
		super.findViews();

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
	public void getBundle(Bundle b) {
	}

	private void init_fb() {
		// mFbHelper is inherited; Btn_OnFBClick depends on it being assigned here during onCreate.
		mFbHelper = new FBHelper(this, new FBInterface() {

			@Override
			public void onGetDataDone(FacebookData facebookInfo) {

				// The received facebookInfo is not passed to the next screen; only the activity is
				// started.
				startActivity(new Intent(UILoginWithoutRegister.this, UILoginFBAccountInfo.class));
			}

			@Override
			public void OnLogOut() {

			}

			@Override
			public void OnLogIn() {

			}
		});
	}

	protected void clickMenu(int position) {

		// Position 0 does nothing; every other position only shows a "Coming soon!" toast.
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

    public void Btn_OnFBClick(View v){
		mFbHelper.login();
	}

	public void Btn_OnPhoneClick(View v){
		startActivity(new Intent(this , UILoginFromPhoneNumber.class));
	}

	public void Btn_OnRegisterMemberClick(View v){
		startActivity(new Intent(this , UILoginAskVerifyCode.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding after super lets the Facebook Session finish a login started by
		// Btn_OnFBClick.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}
