/*
 * Shows a registration form prefilled from the stored Facebook profile, checks the input and sends
 * it to the registration service. The view fields must already be bound when onCreate calls
 * insertFbData, because it writes into them straight away. The Send button leads through
 * checkEditTextsBeforeSend to startRegisterFBAccount. That method fetches a pass code for the
 * device, posts the form and, on success, starts getUserInfoBackGround and leaves through
 * openUiPrefSettingTotal. mFbData is shared by the prefill, the registration parameters and the
 * background profile fetch.
 */
package com.tortafen.ui.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LKUserDataResult;
import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.BaseGoogleAnalytics;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.web.WebAgent;

import java.util.Calendar;

public class UIRegisterFbProfile extends UILoginBaseActivity{
	public static final String TAG = "RegisterFbProfileActivity";
		
	/**
	 * Loaded in insertFbData and may be null; when it is, the form keeps its layout defaults and
	 * registration sends empty strings for the Facebook name and encoded id.
	 */
	private FacebookData mFbData;
	/**
	 * Localized spinner labels, filled in findViews and matched against the spinner selection in
	 * getSelectedSexEng.
	 */
	private String strMale, strFemale, strOther;
	/**
	 * English counterparts of the labels above, in the same order; these are what the server
	 * receives.
	 */
	private String strMaleEng, strFemaleEng, strOtherEng;
	
	private LinearLayout mLinearLayoutUsername, mLinearLayoutBirthday, mLinearLayoutSex, mLinearLayoutEmail;
	private TextView mTextViewBirthday; 
	private Spinner mSpinnerSex;
	private EditText mEditTextUsername, mEditTextEmail;
	private Button mButtonSend;
	private ImageView mFBPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		insertFbData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register_fb_profile;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void findViews() {
		mFBPhoto = (ImageView) findViewById(R.id.fb_photo);		
		mButtonSend = (Button) findViewById(R.id.button_send);
		mEditTextUsername = (EditText) findViewById(R.id.edittext_username);
		mTextViewBirthday = (TextView) findViewById(R.id.textview_birthday);
		mSpinnerSex = (Spinner) findViewById(R.id.Spinner_sex);
		mEditTextEmail = (EditText) findViewById(R.id.edittext_email);
		
		mLinearLayoutUsername = (LinearLayout) findViewById(R.id.linearlayout_username);
		mLinearLayoutBirthday = (LinearLayout) findViewById(R.id.linearlayout_birthday);
		mLinearLayoutSex = (LinearLayout) findViewById(R.id.linearlayout_sex);
		mLinearLayoutEmail = (LinearLayout) findViewById(R.id.linearlayout_email);
		
		strMale = getString(R.string.sex_male);
		strFemale = getString(R.string.sex_female);
		strOther = getString(R.string.sex_other);
		
		strMaleEng = getString(R.string.sex_male_eng);
		strFemaleEng = getString(R.string.sex_female_eng);
		strOtherEng = getString(R.string.sex_other_eng);
	}	
	
	private void insertFbData() {
		mFbData = SettingsManager.Member.getFbUserData(this);
		
		// With no stored Facebook data, no photo is loaded and every field stays as the layout
		// defines it.
		if (mFbData != null) {
			new WebImageLoader(this, mFBPhoto, mFbData.getImageUrl()).execute();
			
			mEditTextUsername.setText(mFbData.getName());
			mTextViewBirthday.setText(mFbData.getBirthday());
			mSpinnerSex.setSelection(mFbData.getSexPosition());
			mEditTextEmail.setText(mFbData.getEmail());
		}
	}

	/**
	 * Checks run in a fixed order: the username must be non-empty first. An empty email then sends
	 * at once, skipping both the format check and the work-status check. A non-empty email must
	 * pass the format check and then the work-status check before sending.
	 */
	private void checkEditTextsBeforeSend() {
		if (Utility.isEditTextEmpty(this, mEditTextUsername, R.string.warning_empty_name)) {
			mEditTextUsername.requestFocus();
		} else {
			// Example: username "Amy" and email "" show the toast and send without calling
			// checkWorkStatusThenShowAlertDialogIfUnavailable.
			if (mEditTextEmail.getText().toString().equals("")) {
				Utility.showToast(this, getString(R.string.register_send));
				startRegisterFBAccount();
			} else if (!isEmailFormat()) {
				Utility.setDialog(this, getString(R.string.warning_email_format));
				mEditTextEmail.requestFocus();
			} else if (Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this)) {
				Utility.showToast(this, getString(R.string.register_send));
				startRegisterFBAccount();
			}
		}
	}
	
	private boolean isInputEmpty() {
		return Utility.isEditTextEmpty(this, mEditTextUsername);
	}
	
	private boolean isEmailFormat() {
		return Utility.isEditTextEmailFormat(this, mEditTextEmail);
	}
	
	/**
	 * Matches the displayed label by string equality and returns its English form, e.g. a
	 * selection equal to strFemale gives strFemaleEng. A null selection or an unknown label gives
	 * "".
	 */
	private String getSelectedSexEng() {
		Object selected = mSpinnerSex.getSelectedItem();
		if (strMale.equals(selected)) return strMaleEng;
		if (strFemale.equals(selected)) return strFemaleEng;
		if (strOther.equals(selected)) return strOtherEng;
		return "";
	}
	
	/**
	 * Opens the date picker at today's date when the birthday text is empty, otherwise at the date
	 * parsed back from the text.
	 */
	private void birthdayDialog() {
		String currentBirthday = mTextViewBirthday.getText().toString();

		int myYear;
		int myMonth;
		int myDay;

		if (currentBirthday.isEmpty()) {
			Calendar c = Calendar.getInstance();

			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
		} else {

			// The parsed array is read as year, month and day, and the month goes straight to
			// DatePickerDialog, which counts months from zero like Calendar.MONTH.
			int[] birthday = FormalString.parseBirthdayData(currentBirthday);

			myYear = birthday[0];
			myMonth = birthday[1];
			myDay = birthday[2];
		}

		new DatePickerDialog(this, myDateSetListener, myYear, myMonth, myDay).show();
	}

	/**
	 * Writes the picked date back into the birthday text, so the next birthdayDialog call parses
	 * the same string again; monthOfYear arrives zero-based from the picker.
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String strBirthday = FormalString.getBirthdayString(year,
					monthOfYear, dayOfMonth);

			mTextViewBirthday.setText(strBirthday);
		}
	};

	@Override
	protected void getBundle(Bundle bundle) {
	}

	@Override
	public void setListener() {	
		// Sex dropdown view info
		String[] sexs = getResources().getStringArray(R.array.login_sex);
		// The closed spinner uses the custom spinner_sex cell, while the open list uses the
		// platform dropdown row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UIRegisterFbProfile.this,R.layout.spinner_sex, sexs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSex.setAdapter(adapter);
		
		mButtonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkEditTextsBeforeSend();
			}
		});
		
		
		
		mTextViewBirthday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				birthdayDialog();
			}
		});
		
		// A tap anywhere in the row focuses the field and shows the keyboard, so the whole row
		// acts as the input target.
		mLinearLayoutUsername.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				mEditTextUsername.requestFocus();
				Utility.setSoftInputVisible(UIRegisterFbProfile.this, mEditTextUsername);
			}			
		});

		mLinearLayoutBirthday.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				birthdayDialog();
			}			
		});
		

		mLinearLayoutSex.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				// performClick opens the spinner's dropdown, as if the spinner itself had been
				// tapped.
				mSpinnerSex.performClick();
			}			
		});
		
		mLinearLayoutEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				mEditTextEmail.requestFocus();
				Utility.setSoftInputVisible(UIRegisterFbProfile.this, mEditTextEmail);
			}			
		});
	}
	
	public void startRegisterFBAccount() {
		// Runs the pass-code and registration requests off the UI thread, with a progress dialog
		// shown from onPreExecute until onPostExecute.
		AsyncTask<String, Void, LoginCodeResult> loginTask = new AsyncTask<String, Void, LoginCodeResult>() {
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				// The task itself is handed to the dialog builder together with the title and the
				// wait message.
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(
						UIRegisterFbProfile.this,
						R.string.ui_dialog_title_register,
						R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected LoginCodeResult doInBackground(String... params) {				
				String appId = getString(R.string.app_id);
				// 替換使用者註冊資料
				String[] paras = new String[]{
					mEditTextUsername.getText().toString(),	// 暱稱	
					mFbData != null ? mFbData.getName() : "",
					mTextViewBirthday.getText().toString(), 	
					getSelectedSexEng(), 	
					mEditTextEmail.getText().toString(),
					mFbData != null ? mFbData.getIdEncode() : "",
					appId
				};
				// The device's pass code is needed before registering; a null result ends the task
				// with null, which onPostExecute reports as no connection.
				PassCodeResult passCodeResult = WebAgent.PassCode.getPassByDeviceId(UtilityApi.getHardwareId(UIRegisterFbProfile.this));
				if (passCodeResult == null) {
					return null;
				}
				RegisterNaviKingInfo info = new RegisterNaviKingInfo(passCodeResult.getPassCode(), 5, paras);
				LoginCodeResult result = WebAgent.Register.createLocalPlayAccount(UIRegisterFbProfile.this, info);
				return result;
				
			}

			@Override
			protected void onPostExecute(LoginCodeResult result) {
				// Dismisses the dialog only while it is still showing.
				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss(); // 停止進度

				String msg = "";
				if (result == null) {
					msg = "無法取得連線";
				} else {
					// Only error code 1 counts as success; any other code clears the stored member
					// data through MemberHelper.
					switch (result.getErrorCode()) {
					case 1:
						msg = getString(R.string.ui_dialog_body_msg_success);
						//create member session
						SettingsManager.Member.setCacheUserName(UIRegisterFbProfile.this, mEditTextUsername.getText().toString());
						SettingsManager.Member.setUserInfoLastUpdata(UIRegisterFbProfile.this, Utility.getTimeMillis());
						//back ground update profile
						getUserInfoBackGround(UIRegisterFbProfile.this);
						openUiPrefSettingTotal();
						break;
					default:
						msg = "無法完成註冊";
						MemberHelper.clearMemberData(UIRegisterFbProfile.this);
						break;
					}
				}

				// The result message is shown only when DebugHelper.checkOpen is true; otherwise
				// the outcome is not shown as a toast.
				if (DebugHelper.checkOpen())
					Utility.showToast(UIRegisterFbProfile.this, msg);
			}
		};
		loginTask.execute();
	}
	
	/**
	 * Reads where registration began and reports that origin to analytics. It then opens the page
	 * UILoginMain.openPreviousPage returns for it and finishes this screen, so Back does not
	 * return to the form.
	 */
	public void openUiPrefSettingTotal() {
		int comeformwhere = SettingsManager.Register.getRegisterComeFromWhere(this);

		// register 送GA
		BaseGoogleAnalytics.sendGARegisterStatus(this, comeformwhere);

		Intent i = UILoginMain.openPreviousPage(this, comeformwhere);
		startActivity(i);
		finish();
	}	
	
	/**
	 * Update UserInfo BackGround.
	 */
	public void getUserInfoBackGround(final Context ctx) {
        // Fetches a pass for the Facebook id and stores it before requesting the member data with
        // type 9. Only error code 1 saves the returned info; any other result, including null, is
        // dropped without notice.
        new AsyncTask<Void, Void, LKUserDataResult> () {

            @Override
            protected void onPreExecute() { }
            @Override
            protected LKUserDataResult doInBackground(Void... params) {
                String appId = ""; // 用不到就給一個空字串
                // 替換使用者註冊資料
                String[] paras = new String[] {
                    appId
                };
                PassCodeResult passResult = WebAgent.PassCode.getPassFromFB(ctx, mFbData.getId());
                // A null pass result becomes "", which is still stored and sent.
                final String pass = passResult != null ? passResult.getPassCode() : "";
                // The member's pass is stored before the request is sent.
                SettingsManager.Member.setGetPass(ctx, pass);
                RegisterNaviKingInfo info = new RegisterNaviKingInfo(pass, 9, paras);

                return WebAgent.Register.getLKUserData(UIRegisterFbProfile.this, info);
            }

            @Override
            protected void onPostExecute(LKUserDataResult result) {
                if (result != null) {

                    switch (result.getErrorCode()) {
                        case 1:

                            MemberHelper.saveMemberInfo(ctx, result);

                            break;
                        default:
                            break;
                    } // end of "switch"
                }
            }

        }.execute();
    }
	
	
	
}
