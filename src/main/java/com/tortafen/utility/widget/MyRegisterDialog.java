/*
 * A non-cancelable alert dialog that tells a Facebook user they are not a member. The constructor
 * shows the dialog and swaps in the custom layout. It then finds the title and both buttons, wires
 * their clicks and sets the title, in that order because the later steps use the views found
 * first. The negative button signs the user out of Facebook and wipes stored login data before
 * closing.
 */
package com.tortafen.utility.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.tortafen.model.FacebookData;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;

public class MyRegisterDialog extends AlertDialog {

	private Activity mActivity;
	private FacebookData mFacebookData;
	private TextView mTextViewTitle;
	private Button mButtonNegative, mButtonPositive;

	public MyRegisterDialog(Activity _activity, FacebookData _facebookData) {
		super(_activity);
		// show() comes before setContentView so the dialog already exists when its layout is
		// replaced.
		show();
		
		setContentView(R.layout.dialog_register_message);
		setCancelable(false);
		// Clearing this flag lets the dialog's window work with the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Stored before initialize because setTitleContent and the click handlers read mActivity.
		mActivity = _activity;
		mFacebookData = _facebookData;
		initialize();
	}

	private void initialize() {
		findViews();
		setListener();
		setTitleContent();
	}

	private void setTitleContent() {
		String msg = mActivity.getString(R.string.warning_facebook_not_member);
		mTextViewTitle.setText(msg);
	}

	private void findViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView_title);
		mButtonNegative = (Button) findViewById(R.id.button_negative);
		mButtonPositive = (Button) findViewById(R.id.button_positive);
	}

	private void setListener() {
		mButtonNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAllLoginData();
			}

			private void removeAllLoginData() {
				// Closes the session only if one is active and still open, discarding its token
				// information.
				Session session = Session.getActiveSession();
				if (session != null && !session.isClosed()) {
					session.closeAndClearTokenInformation();
				}

				// Overwrites each stored Facebook and member field, and the cached user name, with
				// empty strings rather than removing them.
				SettingsManager.Member.setFbUserData(mActivity, "", "", "", "",
						"", "");
				SettingsManager.Member.setCacheUserName(mActivity, "");
				SettingsManager.Member.setLocalkingUserData(mActivity, "", "", "", "",
						"", "");
				dismiss();

			}
		});

		mButtonPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFacebookProfile();
			}

			private void goToFacebookProfile() {
			}
		});
	}
}
