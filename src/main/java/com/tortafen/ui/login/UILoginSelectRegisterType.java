/*
 * Offers registration either by phone number or through Facebook. The phone button opens the
 * verification-code screen. The Facebook button checks the network, then starts FBHelper login,
 * whose activity result is forwarded to the active Facebook Session. When FBHelper delivers the
 * user's data, the network is checked again and a background lookup by Facebook id asks the server
 * for a pass code. Error code 1 means the account is already a member, and the user is offered the
 * login screen. Any other code offers to store the pass code and open Facebook profile
 * registration; cancelling either dialog clears stored member data.
 */
package com.tortafen.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.Session;
import com.tortafen.model.FacebookData;
import com.tortafen.model.PassCodeResult;
import com.tortafen.samsung.R;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.FBInterface;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginSelectRegisterType extends UILoginBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init_fb();
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_select_register_type;
	}

	@Override
	public void findViews() {
		super.findViews();

	}

	private void init_fb() {
		// mFbHelper is inherited and is assigned only here, so it must be set in onCreate before
		// Btn_OnUseFacebookRegister calls login on it.
		mFbHelper = new FBHelper(this, new FBInterface() {

			@Override
			public void onGetDataDone(FacebookData facebookInfo) {

				if (Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(UILoginSelectRegisterType.this) == false) {
					return;
				}

				// The data is kept in mFacebookInfo, but the request below reads the id from
				// mFbHelper.getFbData() instead.
				mFacebookInfo = facebookInfo;

				startRegisterAccount(UILoginSelectRegisterType.this);

			}

			@Override
			public void OnLogOut() {

			}

			@Override
			public void OnLogIn() {

			}
		});
	}

	private FacebookData mFacebookInfo;
	public void startRegisterAccount(final Context ctx) {
		new AsyncTask<Void, Void, PassCodeResult>() {

			Dialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(
						ctx,
						R.string.ui_dialog_title_start_login,
						R.string.ui_dialog_body_msg_wait,
						this);
				mProgessDialog.show();
			}

			@Override
			protected PassCodeResult doInBackground(Void... params) {
				// Runs off the UI thread; the server is queried with only the Facebook user id.
				return WebAgent.PassCode.getPassFromFB(ctx , mFbHelper.getFbData().getId());
			}

			@Override
			protected void onPostExecute(PassCodeResult result) {

				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				// A null result only closes the progress dialog; no message is shown and the user
				// stays on this screen.
				if (result == null) {
					return;
				}

				int resultCode = result.getErrorCode();

				switch (resultCode) {

					// Code 1 means the Facebook account is already registered.
					case 1:
						finishSelf();
						break;

					default:
						// A missing pass code becomes an empty string, so the profile flow always
						// receives a non-null value.
						String passCode = "";
						if (result != null && result.getPassCode() != null) {
							passCode = result.getPassCode();
						}
						goFbRegisterToLocalKingUser(passCode);
						break;

				}

			}

		}.execute();
	}

	private void finishSelf(){
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		editDialog.setTitle("");
		editDialog.setMessage(getResources().getString(R.string.warning_facebook_already_member));
		editDialog.setPositiveButton(getResources().getString(R.string.dilog_btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which){
						// Opens the login screen without flags and closes this one.
						startActivity(new Intent(UILoginSelectRegisterType.this, UILoginMain.class));
						finish();
					}
				});

		editDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling clears stored member data and leaves the user on this screen.
						MemberHelper.clearMemberData(UILoginSelectRegisterType.this);
					}
				});
		editDialog.show();
	}

	private void goFbRegisterToLocalKingUser(final String passCode){
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		editDialog.setTitle("");
		editDialog.setMessage(getResources().getString(R.string.warning_facebook_not_member));
		editDialog.setPositiveButton(getResources().getString(R.string.dilog_btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which){
						// The pass code is saved before UIRegisterFbProfile opens so that screen
						// can read it. This activity stays open underneath.
						SettingsManager.Member.setGetPass(UILoginSelectRegisterType.this ,passCode);
						startActivity(new Intent(UILoginSelectRegisterType.this, UIRegisterFbProfile.class));
					}
				});

		editDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MemberHelper.clearMemberData(UILoginSelectRegisterType.this);
					}
				});
		editDialog.show();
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

	/**
	 * Position 0 does nothing; every other position only shows a "Coming soon!" toast.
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

	public void Btn_OnUsePhoneNumberRegister(View v){
		Intent i = new Intent(this , UILoginAskVerifyCodeV2.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing UILoginAskVerifyCodeV2 in the task and closes
		// the activities above it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void Btn_OnUseFacebookRegister(View v){
		if (Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this) == false) {
			return;
		}
		mFbHelper.login();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the Facebook login dialog's result to the active Session so the login can finish
		// and FBHelper can report data.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}
