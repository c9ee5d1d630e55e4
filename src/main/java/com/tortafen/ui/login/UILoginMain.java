/*
 * Runs member login by phone number and password or by Facebook, then stores the results and
 * returns the user to the page the login was opened from. Phone login validates the two fields and
 * starts startGetLoginPass(2); Facebook login goes through FBHelper, whose data callback starts
 * startGetLoginPass(1). On success the pass code is saved and startToGetUserInfo fetches and saves
 * the member profile, then syncs options using mLoginFromWhere. A Facebook account that is not yet
 * a member is offered registration. The static openPreviousPage maps the same "come from" codes to
 * the Activity to reopen.
 */
package com.tortafen.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LKUserDataResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoFav;
import com.tortafen.ui.info.UIInfoFavManager;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.ui.trip.UITripPreview;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.FBHelper;
import com.tortafen.utility.FBInterface;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

import java.util.concurrent.Executors;

public class UILoginMain extends UILoginBaseActivity {

	/**
	 * Shown by startGetLoginPass while the pass-code request runs, and hidden again by both async
	 * tasks' onPostExecute through hideProgressDialog.
	 */
	ProgressDialog mProgessDialog = null;
	/**
	 * Shown from the Facebook button until the Facebook result comes back in onActivityResult or
	 * the pass-code task ends; onActivityResult only forwards the result while this dialog is
	 * still showing.
	 */
	ProgressDialog mFBLoginProgessDialog;

	/**
	 * Phone login
	 */
	protected EditText mEditPhoneNumber; // Phone field
	protected EditText mEditPassWord; // Password field
	protected TextView mTvForgetPassword; // "Forget password" label

	
	/**
	 * Read from the "backupOrUploadAfterLogin" extra, which defaults to -1 when absent; it stays 0
	 * if getBundle gets a null bundle.
	 */
	private int mActionAfterLogin;
	
	/**
	 * "Come from" code that openPreviousPage switches on; 1 is the default and maps to the
	 * settings page there.
	 */
	private int mLoginFromWhere = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The helper has to exist before Btn_OnFBClick, startGetLoginPass or onActivityResult use
		// mFbHelper.
		initialFacebook();
		// Uses mEditPhoneNumber, so findViews must already have run by this point.
		refreshUI();
		
		// Stores mLoginFromWhere as it is at this point, so getBundle must already have set it for
		// a non-default value to be kept.
		saveComeFromWhere();
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_main;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_member_page);
	}

	@Override
	public void findViews() {
		super.findViews();
		mEditPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		mEditPassWord = (EditText) findViewById(R.id.edit_pw);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_pw);
	}

	/**
	 * Prefills the phone field with the number saved by the last phone login attempt; an empty or
	 * missing cache leaves the field as it is.
	 */
	void refreshUI() {
		String cachePhoneNumber = SettingsManager.Member.getUserPhone(this);
		if (Utility.checkStringNotEmpty(cachePhoneNumber)) {
			mEditPhoneNumber.setText(cachePhoneNumber);
		}
	}

	@Override
	public void getBundle(Bundle bundle) {
		boolean isFromLogin = (bundle != null);
		
		if(isFromLogin == true)
		{
			mActionAfterLogin = bundle.getInt("backupOrUploadAfterLogin", -1);
			// With no explicit "loginFromWhere", a valid after-login action marks the login as
			// coming from the favourites list. For example, backupOrUploadAfterLogin=3 and no
			// loginFromWhere gives LOGIN_FROM_FAVORITE_LIST, while neither extra gives 1.
			mLoginFromWhere = bundle.getInt("loginFromWhere", mActionAfterLogin == -1 ? 1 : MemberHelper.LOGIN_FROM_FAVORITE_LIST);	//default value settings, or the favourites that ask for a backup
		}
	}
	
	private void initialFacebook() {

		mFbHelper = new FBHelper(this, new FBInterface() {

			@Override
			public void onGetDataDone(FacebookData facebookInfo) {

				boolean isConnecting = UtilityApi.isNetworkWorking(UILoginMain.this);
								
				if (isConnecting == true) {
					startGetLoginPass(1);
				} else {
					DialogAgent.getNetworkUnavaliableDialog(UILoginMain.this).show();
				}
			}

			@Override
			public void OnLogOut() {}
			
			@Override
			public void OnLogIn() {}
		});
	}

	@Override
	public void setListener() {

		mTvForgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lauchForgetPasswordActivity();

			}
		});
	}

	private void lauchForgetPasswordActivity() {
		Intent intent = new Intent(UILoginMain.this,UILoginForgetPassword.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void Btn_OnForgetPWClick(View view) {
		lauchForgetPasswordActivity();
	}

	/**
	 * Checks the phone number first and the password only when the number passes, so at most one
	 * toast is shown and it names the first failing field.
	 */
	public boolean isMatchPhoneLoginRule() {
		boolean isMatched = false;

		if ((mEditPhoneNumber != null) && CheckInputRule.isMatchPhoneNumber(mEditPhoneNumber.getText().toString())) {

			if ((mEditPassWord != null) && (CheckInputRule.isMatchPassWord(mEditPassWord.getText().toString()))) {
				isMatched = true;
			} else { // Has not filled any password yet, or wrong format.
				Toast.makeText(this, getString(R.string.warning_password_format), Toast.LENGTH_SHORT).show();
			}

		} else { // Phone number is not correct.
			Toast.makeText(this, getString(R.string.ui_error_msg_please_check_phone_number), Toast.LENGTH_SHORT).show();
		}

		return isMatched;
	}

	/**
	 * Facebook login
	 * 
	 * @param view obj : view
	 */
	public void Btn_OnFBClick(View view) {

		// The Facebook progress dialog is only shown, and login only started, when the network
		// check passes.
		if(Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this) == true){
		
			mFBLoginProgessDialog = new ProgressDialog(UILoginMain.this);
			mFBLoginProgessDialog.setTitle("讀取中...");
			mFBLoginProgessDialog.setMessage("請稍候");
			mFBLoginProgessDialog.show();
			mFbHelper.login();
		}

		// Runs whether or not the network check passed.
		if (DebugHelper.checkOpen()) {
			Utility.getFbHashKey(this);
		}

	}

	/**
	 * Phone login
	 * 
	 * @param view obj : View
	 */
	public void Btn_OnPhoneClick(View view) {

		if (isMatchPhoneLoginRule() == true) {

			// The number is cached before the network check, so refreshUI prefills it next time
			// even if this attempt never reaches the server.
			SettingsManager.Member.setUserPhone(this, mEditPhoneNumber.getText().toString());

			boolean isConnecting = UtilityApi.isNetworkWorking(this);

			if (isConnecting == true) {
				startGetLoginPass(2);
			} else {

				DialogAgent.getNetworkUnavaliableDialog(this).show();
			}
		}
	}

	public void Btn_OnRegisterMemberClick(View view) {
		
		Intent intent = new Intent(this,UILoginSelectRegisterType.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void saveComeFromWhere(){
		SettingsManager.Register.setRegisterComeFromWhere(this, mLoginFromWhere);
	}
	
	/**
	 * Puts the code under the same "loginFromWhere" key that getBundle reads.
	 */
	public static Intent getIntentWithComeFromType(Activity activity,int tyep){
		Intent intent = new Intent(activity,UILoginMain.class);
		intent.putExtra("loginFromWhere", tyep);
		
		return intent;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Dismisses the Facebook dialog and hands the result to the active Facebook Session,
			// which then delivers user data to onGetDataDone; if the dialog is no longer showing,
			// the Session is not given the result.
			if(mFBLoginProgessDialog != null && mFBLoginProgessDialog.isShowing()){
				mFBLoginProgessDialog.dismiss();
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
	}
	
	
	void hideProgressDialog(){
		if (mProgessDialog != null && mProgessDialog.isShowing()) { 
			mProgessDialog.dismiss();
		}
	}
	
	void hideFBLoginProgessDialog(){
		if (mFBLoginProgessDialog != null && mFBLoginProgessDialog.isShowing()) { 
			mFBLoginProgessDialog.dismiss();
		}
	}
	

	/**
	 * @param loginType 2 for phone login, otherwise Facebook login
	 */
	public void startGetLoginPass(final int loginType) {
		
		// Requests a pass code on a new cached thread pool; the dialog is built in onPreExecute,
		// the web call runs in doInBackground, and the result is handled in onPostExecute.
		new AsyncTask<Void, Void, PassCodeResult>() {

			@Override
			protected void onPreExecute() {
				// The task itself is passed to the dialog builder together with the title and
				// message.
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(UILoginMain.this,
						R.string.ui_dialog_title_start_login,
						R.string.ui_dialog_body_msg_wait, this);
				
				mProgessDialog.show();
			}

			@Override
			protected PassCodeResult doInBackground(Void... params) {
				
				PassCodeResult result = null;
				
				// Any value other than 2 takes the Facebook branch, which sends the id from
				// mFbHelper's data instead of the typed phone and password.
				if(loginType == 2)
				{
					result = WebAgent.PassCode.getPassFromPhone(UILoginMain.this, 
							mEditPhoneNumber.getText().toString(), 
							mEditPassWord.getText().toString());
				}
				else
				{
					result = WebAgent.PassCode.getPassFromFB(UILoginMain.this, mFbHelper.getFbData().getId());
				}

				return result;
			}

			@Override
			protected void onPostExecute(PassCodeResult result) {
				
				// Hides both dialogs because either login path may have left one showing.
				hideProgressDialog();
				hideFBLoginProgessDialog();

				if (result != null) {
					int resultCode = result.getErrorCode();
					boolean isPhoneLogin = loginType == 2 ? true : false;
					switch (resultCode) {

						// Error code 1 is success; phone login then also stores the phone and
						// password that were used.
						case 1: // 登入成功
							
							String msg;
							if (isPhoneLogin) {

								String phoneNumber = mEditPhoneNumber.getText().toString();
								String password = mEditPassWord.getText().toString();
								
								SettingsManager.Member.setLocalkingUserData(UILoginMain.this, phoneNumber, password);
								msg = getString(R.string.phone_logined);
							} else {
								msg = getString(R.string.facebook_logined);
							}

							// The pass code must be saved before startToGetUserInfo, because that
							// task reads it back from SettingsManager.
							SettingsManager.Member.setGetPass(UILoginMain.this, result.getPassCode());
							startToGetUserInfo(); // Start to fetch user data from localkingUser.
							Utility.showToast(UILoginMain.this, msg);
							break;

						default: // others fail codes.
							msg = result.getMsg();

							// For Facebook, any failure code is treated as "not yet a member" and
							// leads to the registration offer; an absent pass code is replaced by
							// an empty string. Phone login only shows the server's message.
							if (isPhoneLogin == false) {
								String passCode = "";
								if(result != null && result.getPassCode() != null)
								{
									passCode = result.getPassCode();
								}
								
								goFbRegisterToLocalKingUser(passCode);
							}else{
								Utility.showToast(UILoginMain.this, msg);
							}
							break;
					}
				} else {
					// A null result gets only a debug log, on both login paths, and the user sees
					// no message.
					DebugHelper.debugLog(TAG, "Facebook login result is null.");
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool(),new Void[] {});
	}

	/**
	 * Not cancelable, so the user has to choose. Confirm saves the pass code and a timestamp and
	 * opens the Facebook profile registration; Cancel clears the stored member data.
	 */
	private void goFbRegisterToLocalKingUser(final String passCode) {
		AlertDialog.Builder editDialog = new AlertDialog.Builder(UILoginMain.this);

		editDialog.setTitle("");
		editDialog.setMessage(R.string.warning_facebook_not_member);
		editDialog.setPositiveButton(getResources().getString(R.string.dilog_btn_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						SettingsManager.Member.setGetPass(UILoginMain.this,passCode);
						SettingsManager.Member.setUserInfoLastUpdata(UILoginMain.this,Utility.getTimeMillis());
						startActivity(new Intent(UILoginMain.this, UIRegisterFbProfile.class));
					}
		});

		editDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
						MemberHelper.clearMemberData(UILoginMain.this);
					}
				});
		editDialog.setCancelable(false);
		editDialog.show();
	}

	/**
	 * Fetches the member profile with the saved pass code. Only error code 1 saves it and starts
	 * the option sync; other codes show a toast only when debugging is on.
	 */
	public void startToGetUserInfo() {
		
		new AsyncTask<Void, Void, LKUserDataResult>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected LKUserDataResult doInBackground(Void... params) {
				
				String[] para = new String[]{};
				RegisterNaviKingInfo info = new RegisterNaviKingInfo(
						SettingsManager.Member.getGetPass(UILoginMain.this), 
						9,para);
				
				return WebAgent.Register.getLKUserData(UILoginMain.this,info);
			}

			@Override
			protected void onPostExecute(LKUserDataResult result) {

				int resultCode = result.getErrorCode();
				
				hideProgressDialog();
				
				switch (resultCode) {

					case 1: // 抓取資料成功
						MemberHelper.saveMemberInfo(UILoginMain.this,result);
						syncAgent();
					break;

					default: // others fail codes.
						if (DebugHelper.checkOpen()) Utility.showToast(UILoginMain.this,"無法取得會員資料");
					break;
				}
				
			}
			
			void backToFav(){
				Intent intent;
				intent = new Intent(UILoginMain.this,UIInfoFav.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("backupOrUploadAfterLogin", mActionAfterLogin);
				startActivity(intent);
				finish();
			
			}
			
			void openSettingTotal(){
				Intent intent;
				intent = new Intent(UILoginMain.this,UISettingsTotalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			void syncAgent(){
				// Passes mLoginFromWhere, so the sync knows which page the login came from.
				MemberHelper.syncUserOptionsData(UILoginMain.this,mLoginFromWhere);
			}
			
		}.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
	}
	

	private boolean isFromFirstStratUpApp(){		
		
		// True only when the calling Activity recorded by the base class is
		// UIInfoRegisterMemberRemind.
		return mCallingActivity != null && mCallingActivity.equals(UIInfoRegisterMemberRemind.class);
	}
		
	private void backToHome(){
		Class<?> target = UIHome.class;
		Intent intent;

		intent = new Intent(UILoginMain.this, target);
		startActivity(intent);
		
		
		finish();
	}
	
	private void backToSettingTotal(){
		finish();
	}
	
	private void backToPervious(){
				
		
		// Code 6 just closes this screen. Any other code opens UIHome when the calling Activity
		// was UIInfoRegisterMemberRemind and closes this screen otherwise.
		switch(this.mLoginFromWhere){
			case 6:
				finish();
				break;
			default:
				if(isFromFirstStratUpApp()){
					backToHome();
				}else{
					backToSettingTotal();
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back always goes through backToPervious and is consumed; other keys return false without
		// calling super.
		boolean isPressBack = keyCode == KeyEvent.KEYCODE_BACK;
		
		if(isPressBack){
			backToPervious();
			
			return true;
		}
		
		return false;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
	
		// Only the home button is handled, yet true is returned for every item after super has
		// run.
		switch (item.getItemId()){
			case android.R.id.home:
				backToPervious();
				break;
		}
		

		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	}
	
	/**
	 * Builds the intent that returns to the page the login was opened from.
	 */
	public static Intent openPreviousPage(Context ctx,int comeFromWhere){
		// Starts as the settings page, so an unknown code still gets a valid target.
		Class<?> target = UISettingsTotalActivity.class;
		
		
		switch(comeFromWhere)
		{
			case 1:
			case 13:
				target = UISettingsTotalActivity.class;
				break;
			case 2:
			case 10:
			case 11:
			case 12:
				target = UIHome.class;
				break;
			case 3:
				target = UiTripMain.class;
				break;
			case 4:
				target = UIInfoFavManager.class;
				break;		
			case 5:
				target =  UIInfoPOIInfo.class;
				break;	
			case 6:
				target = MapViewActivity.class;
				break;		
			case 7:
				target = UIInfoFav.class;
				break;			
			case 8:
				target = UIInfoFav.class;
				break;
			case 9:
				target = UIPrefSettingMain.class;
				break;				
			case 14:	
				target = UITripPreview.class;
				break;
			case 15:	
				target = UIDBDownloadActivity.class;
				break;
			default:
				// Unknown codes keep the settings page target; the toast appears only when
				// debugging is on.
				if(DebugHelper.checkOpen()) Toast.makeText(ctx, "undefine case, comeFromWhere:"+comeFromWhere, Toast.LENGTH_SHORT).show();
				break;
		}
		
		
		//initial intent
		Intent intent = new Intent(ctx,target);
		if(target == UIHome.class || target == UiTripMain.class)
		{
			
			// Only code 2 swaps UIHome for the class chosen by the version-update check; codes 10
			// to 12 open UIHome directly.
			if(comeFromWhere == 2)
			{
				intent.setClass(ctx, UIHome.getIntentClassAfterCheckVersionUpdateStatus(ctx));
			}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else if(target == UITripPreview.class)
		{
			String planid = SettingsManager.Trip.getTripPreviewCurrentPlanId(ctx);
			
			// With no current plan id, the intent is replaced by one for UiTripMain with no
			// extras, and the flags below go onto that new intent.
			if(planid.isEmpty())
			{
				intent = new Intent(ctx,UiTripMain.class);
			}else{
				intent.putExtra("trip_plan_id", planid);
				intent.putExtra("trip_preview_status", 1);
			}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
	
		return intent;
	}
}
