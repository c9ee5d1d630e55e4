/*
 * Decides whether an unlicensed device may enter the app. It asks the licence server for the trial
 * and turns the remaining days into a dialog: one that continues, or one whose only button closes
 * the whole task. Every dialog is non-cancelable, so the user has to choose a button.
 */
package com.tortafen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.TrialPermissonCallBack;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.auther.TrialPermissonCheck;

/**
 * The trial gate of a device without a licence: the licence server gives the trial period. While
 * days remain the user goes on to the declaration or the app; an expired trial, a refusal or no
 * connection leaves the app.
 */
public class UI30DaysTrial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_splash_screen);
		BaseActivity.hideActionBar(this);

		// Without a network the server is never asked and the leave dialog appears at once.
		if (UtilityApi.isNetworkWorking(this)) {
			new TrialPermissonCheck(this, new TrialPermissonCallBack() {
				@Override
				public void OnSuccess() {
					// The days are read back from AuthManager after the check succeeds, not passed
					// in by the callback.
					showRemainDays(AuthManager.getRemainTrialDay(UI30DaysTrial.this));
				}

				@Override
				public void OnFail() {
					showConnectFail();
				}
			}, true).execute();
		} else {
			showConnectFail();
		}
	}

	void showRemainDays(int remainDays) {
		// Zero or fewer days count as expired: the dialog offers only leaving.
		if (remainDays <= 0) {
			showLeaveDialog(R.string.thirty_days_trial_title,
					getString(AuthManager.RemindTrialDay.getExpiredRemindStringId(this)));
			return;
		}
		// More than 30 days gets the first-use text, and 1 to 30 gets the remaining-days text; for
		// example, 45 picks the first text, 12 the second, and either is formatted with the day
		// count.
		int messageId = remainDays > 30 ? AuthManager.RemindTrialDay.getFirstUseRemindStringId(this)
				: AuthManager.RemindTrialDay.getLessThirsthDayRemindStringId(this);
		getDialog(R.string.thirty_days_trial_title, getString(messageId, remainDays))
				.setPositiveButton(R.string.thirty_days_trial_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This screen is not finished here, so it stays under the declaration or
						// home screen.
						startActivity(UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(UI30DaysTrial.this));
					}
				}).show();
	}

	void showConnectFail() {
		showLeaveDialog(R.string.dlg_title_connect_fail, getString(R.string.dlg_msg_connect_fail));
	}

	void showLeaveDialog(int titleId, String message) {
		getDialog(titleId, message).setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UtilityApi.forceCloseTask();
			}
		}).show();
	}

	AlertDialog.Builder getDialog(int titleId, String message) {
		// setCancelable(false) stops back or an outside touch from dismissing the dialog.
		return new AlertDialog.Builder(this).setTitle(titleId).setMessage(message).setCancelable(false);
	}
}
