/*
 * Lets a user set a new password after phone verification, using the phone number and captcha
 * taken from the launching Bundle. Tapping the finish button runs the local checks in a fixed
 * order: empty fields, then password format, then confirmation match, then network status. Any
 * failed check stops before the request is sent. The background request Base64-encodes the
 * password and sends it with the phone number and captcha. Error code 1 returns to the login
 * screen with the phone number, and any other code shows the server's own message as a toast.
 */
package com.tortafen.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

public class UILoginResetPassword extends UILoginBaseActivity {


    private Button mBtnFinish;
    private TextView mTextViewPhone;
    private EditText mEditTextPassword, mEditTextConfirmPassword;
    /**
     * Verification code read in getBundle and sent as the second request parameter; it stays null
     * if the Bundle lacked it.
     */
    private String mCaptcha;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTextViewPhone is assigned only in findViews, so it must have run by the time
        // super.onCreate returns or this throws a NullPointerException.
        mTextViewPhone.setText(mPhoneNumber);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_reset_password;
    }

    @Override
    public void findViews() {
        super.findViews();
        mBtnFinish = (Button) findViewById(R.id.button_finish);
        mTextViewPhone = (TextView) findViewById(R.id.textview_phonenum);
        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.editText_confirm_password);
    }

    /**
     * Input type TYPE_NULL stops the soft keyboard opening when a field takes focus. The cursor is kept
     * visible so the fields still look editable.
     */
    void hideKeyboard() {
        mEditTextPassword.setInputType(InputType.TYPE_NULL);
        mEditTextPassword.setCursorVisible(true);

        mEditTextConfirmPassword.setInputType(InputType.TYPE_NULL);
        mEditTextConfirmPassword.setCursorVisible(true);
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
        // A null or empty Bundle leaves mPhoneNumber and mCaptcha unchanged, and any exception
        // while reading is swallowed.
        if (b != null) {
            if (b.isEmpty() == false) {
                try {
                    mPhoneNumber = b.getString("phoneNumber");
                    mCaptcha = b.getString("captcha");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void setListener() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEditTextsBeforeSend();
            }
        });
        // Tapping a password field focuses it and explicitly asks Utility to show the soft
        // keyboard, so it opens even when the input type does not open it on its own.
        mEditTextPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextPassword.requestFocus();
                Utility.setSoftInputVisible(UILoginResetPassword.this, mEditTextPassword);
            }
        });
        mEditTextConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextConfirmPassword.requestFocus();
                Utility.setSoftInputVisible(UILoginResetPassword.this, mEditTextConfirmPassword);
            }
        });
    }

    /**
     * Each failed check returns before the network check, so no request starts for input already
     * known to be invalid.
     */
    private void checkEditTextsBeforeSend() {
        if (isInputEmpty()) {
            Utility.setDialog(this, getString(R.string.warning_must_fillin));
            return;
        }
        // A bad format returns here without a dialog of its own, while a confirmation mismatch
        // shows warning_password_confirm.
        if (isPasswordFormat()) {
            if (!isPasswordConfirm()) {
                Utility.setDialog(this, getString(R.string.warning_password_confirm));
                return;
            }
        } else {
            return;
        }

        // Stops here when Utility reports the connection unavailable; that method shows the alert
        // itself.
        if (Utility.checkWorkStatusThenShowAlertDialogIfUnavailable(this) == false) {
            return;
        }

        startChangePasswordTask();
    }

    private boolean isInputEmpty() {
        // The phone text view counts as empty when no number was set, which blocks the request
        // even if both password fields are filled.
        return mTextViewPhone.getText().toString().equals("")
                || Utility.isEditTextEmpty(this, mEditTextPassword)
                || Utility.isEditTextEmpty(this, mEditTextConfirmPassword);
    }

    private boolean isPasswordFormat() {
        return Utility.isPasswordFormat(this, mEditTextPassword);
    }

    private boolean isPasswordConfirm() {
        // Exact string match that is case and whitespace sensitive, so "abc1" and "abc1 " are
        // treated as different.
        return mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString());
    }

    public void startChangePasswordTask() {
        new AsyncTask<String, Void, LoginCodeResult>() {

            Dialog mProgessDialog = null;

            @Override
            protected void onPreExecute() {
                // The progress dialog is given the task itself, so closing the dialog is tied to
                // this task.
                mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(
                        UILoginResetPassword.this,
                        R.string.ui_login_tv_change_pw,
                        R.string.ui_dialog_body_msg_wait,
                        this);

                mProgessDialog.show();
            }

            @Override
            protected LoginCodeResult doInBackground(String... params) {
                // Android Base64.DEFAULT appends a line break, so a password "abc" is sent as
                // "YWJj\n"; the bytes come from the platform default charset.
                String pw = Base64.encodeToString(mEditTextPassword.getText().toString().getBytes(), Base64.DEFAULT);
                // The order is phone number, captcha, encoded password; the server request depends
                // on these positions.
                String[] paras = {
                        mPhoneNumber,
                        mCaptcha,
                        pw
                };

                RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 8, paras);

                return WebAgent.Register.changeNewPassword(UILoginResetPassword.this, info);
            }

            @Override
            protected void onPostExecute(LoginCodeResult result) {
                int resultCode = result.getErrorCode();

                // The dialog is dismissed only if it is still showing, so one already closed is
                // not dismissed twice.
                if (mProgessDialog.isShowing())
                    mProgessDialog.dismiss();

                String msg = "";
                switch (resultCode) {
                    // Code 1 is success: the app navigates to login first, then shows the
                    // change_success toast.
                    case 1:
                        goLogin();
                        msg = getString(R.string.change_success);
                        Utility.showToast(UILoginResetPassword.this, msg);
                        break;
                    default:
                        msg = result.getResultMsg();
                        Utility.showToast(UILoginResetPassword.this, msg);
                        break;
                }

            }

        }.execute();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing UILoginMain in the task. The
     * phone number travels under the key "phoneNumber", and finish removes this screen from the
     * back stack.
     */
    private void goLogin(){
        Intent i = new Intent(this , UILoginMain.class);
        i.putExtra("phoneNumber", mPhoneNumber);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
