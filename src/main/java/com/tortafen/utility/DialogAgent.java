/*
 * Builds the app's alert dialogs as static factories over AlertDialog.Builder. Methods that return
 * a Builder leave showing it to the caller, who may still change it first; the void methods build
 * the dialog and show it at once. Many factories start from one of the _getBaseDialog overloads,
 * which set the title and message, and then add buttons. Those buttons run listeners passed in by
 * the caller, or local listeners that dismiss, finish the activity, open settings or start another
 * activity. The download dialogs read storage sizes and saved choices from DataDirectoryHelper and
 * SettingsManager, and get the download screen's intent from getDownloadActivityWithNewTask. No
 * fields are kept, so nothing is shared between calls.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

import com.tortafen.NaviKing;
import com.tortafen.api.utility.FileApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIDBDownloadActivity;

public class DialogAgent {

	/**
	 * 刮刮卡授權問題
	 * 
	 * @param ctx
	 * @param reAuth
	 * @param cancle
	 * @return
	 */
	public static Builder getScratchCardOutOfLimitTimeHint(Context ctx,OnClickListener reAuth,OnClickListener cancle) {
		// The builder is returned unshown. The renew button runs reAuth and the close button runs
		// cancle. setCancelable is never called, so the back key can also close the dialog, and
		// then neither listener runs.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.scratch_card_renew_hint_title));
		dialog.setMessage(ctx.getString(R.string.scratch_card_renew_hint_desc));
		dialog.setPositiveButton(
				ctx.getString(R.string.scratch_card_renew_hint_renew_button),
				reAuth);
		dialog.setNegativeButton(ctx.getString(R.string.close),
				cancle);
		return dialog;
	}

	/**
	 * 刮刮卡註冊成功
	 * 
	 * @param ctx
	 * @param dismiss
	 * @return
	 */
	public static Builder getScratchCardRegisterSucess(Context ctx,OnClickListener dismiss) {
		// The dialog has one button, which runs dismiss. It stays cancelable, so backing out skips
		// that listener.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.scratch_card_succss_dialog_title));
		dialog.setMessage(ctx.getString(R.string.scratch_card_succss_dialog_descption));
		dialog.setPositiveButton(ctx.getString(R.string.confirm), dismiss);
		return dialog;
	}

	/**
	 * google 付費序號到期
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getGoolgeStdQpExpired(Context ctx) {
		// Confirm uses a new listener from getDismissClick, so the caller gets no callback when
		// the user acknowledges the expiry.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.google_qp_expired_title));
		dialog.setMessage(ctx.getString(R.string.google_qp_expired));
		dialog.setPositiveButton(ctx.getString(R.string.confirm),
				getDismissClick());
		return dialog;
	}

	/**
	 * google 付費序號無法使用
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getGoolgeStdQpNotAvaliable(Context ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.google_qp_not_avaliable_title));
		dialog.setMessage(ctx.getString(R.string.google_qp_not_avaliable));
		dialog.setPositiveButton(ctx.getString(R.string.confirm),
				getDismissClick());
		// Because the dialog is not cancelable, the back key cannot close it; the confirm button,
		// which only dismisses, is the user's single way out.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * google 付費序號成功
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getGoolgeStdQpSuccess(Context ctx,OnClickListener onConfirmBtnClick) {
		// The dialog blocks the back key, so onConfirmBtnClick is the only user exit. Any
		// continuation after success belongs in that listener.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.welcome));
		dialog.setMessage(ctx.getString(R.string.google_std_qp_version_title));
		dialog.setPositiveButton(ctx.getString(R.string.confirm),
				onConfirmBtnClick);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * google 4G 付費序號成功
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getGoolge4GPassSuccess(Context ctx,OnClickListener onConfirmBtnClick) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.welcome));
		// This is built the same way as getGoolgeStdQpSuccess; only the message resource differs.
		dialog.setMessage(ctx.getString(R.string.google_std_hami_pass_version_title));
		dialog.setPositiveButton(ctx.getString(R.string.confirm),
				onConfirmBtnClick);
		dialog.setCancelable(false);
		return dialog;
	}	

	/**
	 * 沒有任何導航可進行的Dialog
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getSystemNavigationFailDialog(Context ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.route_plan_fail));
		dialog.setMessage(ctx.getString(R.string.routing_fail_system_navigation_message));
		// The close button only dismisses, so callers that need to react must do it after show()
		// themselves.
		dialog.setPositiveButton(ctx.getString(R.string.close), getDismissClick());
		return dialog;
	}

	/**
	 * 沒有網路的Dialog
	 * 
	 * @param ctx
	 * @return
	 */
	public static Builder getNetworkUnavaliableDialog(final Context ctx) {
		// ctx is final because the positive listener below captures it to start the settings
		// screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.no_network_title));
		dialog.setMessage(ctx.getString(R.string.no_network_content));
		dialog.setPositiveButton(ctx.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the device's general settings screen through
						// Settings.ACTION_SETTINGS, then calls cancel() rather than dismiss().
						// cancel() also fires any OnCancelListener the caller adds to this
						// builder.
						ctx.startActivity(new Intent(
								Settings.ACTION_SETTINGS));
						dialog.cancel();
					}
				});
		// The cancel label goes in the neutral slot, not the negative one, so this dialog has a
		// positive and a neutral button only.
		dialog.setNeutralButton(ctx.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return dialog;
	}
	
	/*
	 * 申請碼申請超過次數
	 */
	public static Builder getOutOfInputCountDialog(Context ctx,
			OnClickListener onNegativeBtnClick) {
		// A titleResId of -1 makes _getBaseDialog skip the title, so only the message shows. The
		// single leave button is the positive one and runs onNegativeBtnClick, and the back key is
		// disabled.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx, -1,
				R.string.dialog_register_out_of_try_count);
		confirmDialog.setPositiveButton(R.string.leave, onNegativeBtnClick);
		confirmDialog.setCancelable(false);
		return confirmDialog;
	}

	/*
	 * 授權失敗,有重新輸入的點擊處理時才顯示重新輸入按鈕
	 */
	public static Builder getAuthFailDialog(Context ctx, String title,
			OnClickListener onPostiveBtnClick, OnClickListener onNegativeBtnClick) {
		// A null message leaves only the title. The leave button is the negative one and runs
		// onPostiveBtnClick. The reinput button is positive, runs onNegativeBtnClick, and is added
		// only when that listener is non-null, so passing null gives a one-button dialog.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx, title, null);
		confirmDialog.setNegativeButton(R.string.leave, onPostiveBtnClick);
		if (onNegativeBtnClick != null) {
			confirmDialog.setPositiveButton(R.string.reinput,
					onNegativeBtnClick);
		}
		return confirmDialog;
	}
	
	/* ---------------------------------------------------------------------------------- */
	/* ------------------------ Generic Dialog ---------------------------------------------------------*/
	/* ---------------------------------------------------------------------------------- */

	public static AlertDialog.Builder getRestartDialog(Context ctx,
			OnClickListener onPostiveBtnClick, OnClickListener onNegativeBtnClick) {

		// The base title and message set here are replaced by the setTitle and setMessage calls
		// below, so the dialog shows the download-finished text.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.ui_db_cancel_download,
				R.string.ui_ask_for_remind_db_temp_file);
		confirmDialog.setTitle(R.string.dialog_download_db_finish_title);
		confirmDialog.setMessage(R.string.dialog_download_db_finish_msg);
		// The restart button is positive and runs onNegativeBtnClick. The next-time button is
		// negative and runs onPostiveBtnClick. Callers must pass their listeners with this mapping
		// in mind.
		confirmDialog.setPositiveButton(
				R.string.dialog_download_db_finish_btn_restart,
				onNegativeBtnClick);
		confirmDialog.setNegativeButton(
				R.string.dialog_download_db_finish_btn_next_time,
				onPostiveBtnClick);
		// The dialog is not cancelable, so the user must press one of the two buttons.
		confirmDialog.setCancelable(false);

		return confirmDialog;
	}

	public static AlertDialog.Builder getLeaveDownloadServiceDialog(
			Context ctx, OnClickListener onPostiveBtnClick,
			OnClickListener onNegativeBtnClick) {

		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.ui_db_cancel_download,
				R.string.ui_ask_for_remind_db_temp_file);
		// As in getRestartDialog, these calls override the title and message from the base
		// builder.
		confirmDialog.setTitle(R.string.dialog_leave_ui_download_title);
		confirmDialog.setMessage(R.string.dialog_leave_ui_download_msg);
		// Background download is the positive button and runs onNegativeBtnClick. Stop download is
		// the negative button and runs onPostiveBtnClick.
		confirmDialog.setPositiveButton(R.string.dialog_leave_ui_download_btn_background_download,
				onNegativeBtnClick);
		confirmDialog.setNegativeButton(R.string.dialog_leave_ui_download_btn_stop_download,
				onPostiveBtnClick);
		confirmDialog.setCancelable(false);

		return confirmDialog;
	}

	public static AlertDialog.Builder getCancelDownloadServiceDialog(
			Context ctx, OnClickListener onPostiveBtnClick,
			OnClickListener onNegativeBtnClick) {

		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.ui_db_cancel_download,
				R.string.ui_ask_for_remind_db_temp_file);
		confirmDialog.setTitle(R.string.ui_db_cancel_download);
		confirmDialog.setMessage(R.string.ui_ask_for_remind_db_temp_file);
		// Keep is the positive button and runs onNegativeBtnClick. Delete is the negative button
		// and runs onPostiveBtnClick. With setCancelable(false) one of them must be chosen.
		confirmDialog.setPositiveButton(R.string.keep, onNegativeBtnClick);
		confirmDialog.setNegativeButton(R.string.delete, onPostiveBtnClick);
		confirmDialog.setCancelable(false);

		return confirmDialog;
	}

	public static AlertDialog.Builder getCancelDownloadDialog(Context ctx,
			OnClickListener onPostiveBtnClick, OnClickListener onNegativeBtnClick) {

		// The text and button mapping match getCancelDownloadServiceDialog, but
		// setCancelable(false) is not called. The back key can therefore close this dialog without
		// running either listener.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.ui_db_cancel_download,
				R.string.ui_ask_for_remind_db_temp_file);
		confirmDialog.setTitle(R.string.ui_db_cancel_download);
		confirmDialog.setMessage(R.string.ui_ask_for_remind_db_temp_file);
		confirmDialog.setPositiveButton(R.string.keep, onNegativeBtnClick);
		confirmDialog.setNegativeButton(R.string.delete, onPostiveBtnClick);

		return confirmDialog;
	}
	
	public static AlertDialog.Builder getCancelDownloadVRDialog(Context ctx, OnClickListener onPostiveBtnClick) {

		// The two-argument base overload sets only a title, with no message. Stop runs the
		// caller's listener, while continue just dismisses the dialog locally.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.db_download_stop_download_vr);
		confirmDialog.setPositiveButton(R.string.db_download_stop,
				onPostiveBtnClick);
		confirmDialog.setNegativeButton(R.string.contiue,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return confirmDialog;
	}
	
	public static AlertDialog.Builder getCancelDownloadAppDialog(Context ctx, OnClickListener onPostiveBtnClick) {

		// Same shape as getCancelDownloadVRDialog: a title only, stop runs the caller's listener
		// and continue dismisses.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.download_apk_to_stop_title);
		confirmDialog.setPositiveButton(R.string.db_download_stop,
				onPostiveBtnClick);
		confirmDialog.setNegativeButton(R.string.contiue,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return confirmDialog;
	}

	public static Builder getDialog(Context ctx, int titleResId,
			int messageResId, int leftButtonResId,
			OnClickListener onLeftBtnClick, int rightButtonResId,
			OnClickListener onRightBtnClick) {

		// Resolves both resource IDs to strings with ctx.getString and delegates to the String
		// overload, so both overloads build the same dialog.
		return getDialog(ctx, ctx.getString(titleResId),
				ctx.getString(messageResId), leftButtonResId, onLeftBtnClick,
				rightButtonResId, onRightBtnClick);
	}

	public static Builder getDialog(Context ctx, String title, String message,
			int leftButtonResId, OnClickListener onLeftBtnClick,
			int rightButtonResId, OnClickListener onRightBtnClick) {

		// The left button becomes the positive button and the right one the negative. Button
		// labels stay resource IDs, while a null title or message is skipped by _getBaseDialog.
		AlertDialog.Builder dialog = _getBaseDialog(ctx, title, message);
		dialog.setPositiveButton(leftButtonResId, onLeftBtnClick);
		dialog.setNegativeButton(rightButtonResId, onRightBtnClick);

		return dialog;
	}

	/* ---------------------------------------------------------------------------------- */
	/* ------------------------ Dialog Utilization ---------------------------------------------------------*/
	/* ---------------------------------------------------------------------------------- */

	public static AlertDialog.Builder showMapRestartDialog(final Context ctx) {
		// Despite the name, this only returns a builder, and the caller must show it. It is not
		// cancelable, so confirm is the only exit.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.ui_db_download_complete,
				R.string.ui_db_click_confirm_to_lauch_naviking);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NEW_TASK combined with CLEAR_TASK clears every activity in the target
						// task before the target activity starts. The app therefore starts again
						// from a fresh root and does not return to the download screens.
						Intent intent = new Intent(ctx, NaviKing.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);

						ctx.startActivity(intent);
					}
				});
		return confirmDialog;
	}

	public static AlertDialog.Builder showVRRestartDialog(final Context ctx,
			final boolean isIntentToVR) {
		// ctx must be an Activity, because both branches of the listener cast it to finish it. A
		// plain Context throws ClassCastException when the button is clicked.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.setup_ok, R.string.db_download_start_vr);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// When isIntentToVR is true, the VR entrance intent is started before the
						// current activity finishes; otherwise the activity only finishes.
						if (isIntentToVR) {
							Intent intent = VRHelper.getVrEntranceFromDownLoad(
									ctx,
									1);
							ctx.startActivity(intent);
							((Activity) ctx).finish();
						} else {
							((Activity) ctx).finish();
						}
					}
				});
		return confirmDialog;
	}

	public static AlertDialog.Builder getStartDownloadDialog(final Activity activity) {
		// The dialog is not cancelable and has two buttons, so the user either leaves, which
		// finishes the activity, or downloads.
		AlertDialog.Builder confirmDialog = _getBaseDialog(activity,
				R.string.ui_db_has_not_download,
				R.string.you_have_to_download_first);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.leave_app,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});

		confirmDialog.setPositiveButton(R.string.immedialy_download,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked when the button is clicked, not when the dialog
						// is built. If there is no connection, a toast is shown and the activity
						// finishes instead of opening the download screen.
						boolean isConnected = Utility
								.isNetworkWorking(activity);
						if (isConnected) {
							// Unlike the offline branch, this branch does not call finish(). The
							// intent carries the task flags set in getDownloadActivityWithNewTask.
							Intent intent = getDownloadActivityWithNewTask(activity);
							activity.startActivity(intent);
						} else {
							UtilityApi.showToast(activity,
									R.string.ui_download_connect_fail);
							activity.finish();
						}
					}
				});
		return confirmDialog;
	}

	public static AlertDialog.Builder getMissingFileDialog(final Activity activity) {
		AlertDialog.Builder confirmDialog = _getBaseDialog(activity,
				R.string.dialog_check_missing_file_title,
				R.string.dialog_check_missing_file_content);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.leave_app,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});

		confirmDialog.setPositiveButton(R.string.immedialy_download,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The whole engine DB directory is deleted before the download screen
						// starts, so the new download begins from an empty directory. Unlike
						// getStartDownloadDialog, this path does no network check first.
						String dbPath = DataDirectoryHelper.getEngineDBPath(activity);
						FileApi.deleteDir(dbPath);
						Intent intent = getDownloadActivityWithNewTask(activity);
						activity.startActivity(intent);
					}
				});
		return confirmDialog;
	}

	/**
	 * 路徑規劃錯誤的Dialog,按下關閉只關閉Dialog
	 */
	public static AlertDialog.Builder getRoutePlanErrorDialog(final Activity activity,String titleText,String contentText) {
		// Passing null selects the default close behaviour in the four-argument overload.
		return getRoutePlanErrorDialog(activity, titleText, contentText, null);
	}
	
	public static AlertDialog.Builder getRoutePlanErrorDialog(final Activity activity,String titleText,String contentText,OnClickListener onDismissClick) {
		AlertDialog.Builder dialog = _getBaseDialog(activity, titleText, contentText);
		dialog.setCancelable(false);
		// A null onDismissClick is replaced by a local listener that only dismisses; a non-null
		// one is used as given. The dialog is not cancelable, so close is the only exit.
		dialog.setNegativeButton(R.string.close, onDismissClick == null ? new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : onDismissClick);

		return dialog;
	}
	
	/**
	 * 開啟下載Activity with new task flag
	 * 
	 * @param ctx
	 *            - Current activity
	 * @return
	 */
	public static Intent getDownloadActivityWithNewTask(Context ctx) {
		// ctx must be an Activity because of this cast. The two int arguments are passed straight
		// through to getIntentWithFlag.
		Intent intent = UIDBDownloadActivity.getIntentWithFlag((Activity) ctx,
				2,
				1);
		// setFlags replaces any flags that getIntentWithFlag put on the intent with NEW_TASK and
		// CLEAR_TASK. The two addFlags calls then add RESET_TASK_IF_NEEDED and CLEAR_TOP. The
		// order matters, because calling setFlags last would drop those two.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	/* ---------------------------------------------------------------------------------- */
	/* ------------------------ Base Dialog ---------------------------------------------------------*/
	/* ---------------------------------------------------------------------------------- */

	/**
	 * titleResId 為 -1 時不設定標題
	 */
	static AlertDialog.Builder _getBaseDialog(Context ctx, int titleResId,
			int contentResId) {
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ctx);

		// The message is always set, so contentResId must name a real string resource. Only the
		// title has the -1 sentinel: for example, getOutOfInputCountDialog passes -1 and gets a
		// dialog with a message but no title.
		if (titleResId != -1) {
			confirmDialog.setTitle(titleResId);
		}

		confirmDialog.setMessage(contentResId);
		return confirmDialog;
	}

	static AlertDialog.Builder _getBaseDialog(Context ctx, int titleResId) {
		// This overload sets a title only and no message; the stop-download dialogs for VR and the
		// app use it.
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ctx);
		confirmDialog.setTitle(titleResId);
		return confirmDialog;
	}

	public static AlertDialog.Builder _getBaseDialog(Context ctx, String titleText,
			String contentText) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		// Either string may be null and is then skipped. getAuthFailDialog relies on this to show
		// a title with no message.
		if (titleText != null)
			dialog.setTitle(titleText);
		if (contentText != null)
			dialog.setMessage(contentText);
		return dialog;
	}

	/**
	 * 通用的警告訊息,按下後強制關閉.
	 */
	public static AlertDialog.Builder getCanNotUseHintDialog(final Context ctx) {
		// The title, message and button text are string literals rather than resources, so they do
		// not follow the device locale. The single button calls UtilityApi.forceCloseTask, and
		// setCancelable(false) removes the back-key exit.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx, "即將關閉",
				"此為測試版本,已經失效且不可使用。");
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton("強制關閉",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilityApi.forceCloseTask();
					}
				});

		return confirmDialog;
	}

	public static Builder getCloseAppDialog(Context ctx) {
		// Same forced-close pattern as getCanNotUseHintDialog, but the text comes from resources:
		// a single close button that calls forceCloseTask, with the back key disabled.
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.app_name, R.string.dlg_msg_no_permission);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilityApi.forceCloseTask();
					}
				});

		return confirmDialog;
	}

	public static Builder getForceCloseAppDialog(Context ctx) {
		AlertDialog.Builder confirmDialog = _getBaseDialog(ctx,
				R.string.app_name, R.string.app_name);
		confirmDialog.setCancelable(false);
		confirmDialog.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilityApi.forceCloseTask();
					}
				});

		return confirmDialog;
	}

	public static Builder getFavoriteOverLimitCountDialog(Context ctx,
			DialogInterface.OnClickListener onPositiveButtonClick) {
		// Cancel dismisses the dialog locally, and continue runs the caller's listener. The dialog
		// stays cancelable, so backing out runs neither.
		Builder confirmDialog = _getBaseDialog(ctx,
				R.string.dialog_favorite_over_limit_count_title,
				R.string.dialog_favorite_over_limit_count_desc);
		confirmDialog.setNegativeButton(R.string.cancle,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		confirmDialog.setPositiveButton(R.string.contiue, onPositiveButtonClick);
		return confirmDialog;
	}

	public static void showMsgDlg(Context ctx, int titleResId, int msgResId,
			final Runnable confirmRunnable, final Runnable cancleRunnable) {
		// Resolves the resource IDs and delegates to the String overload, which shows the dialog
		// right away.
		showMsgDlg(ctx, ctx.getString(titleResId), ctx.getString(msgResId),
				confirmRunnable, cancleRunnable);
	}

	public static void showMsgDlg(Context ctx, String title, String msg,
			final Runnable confirmRunnable, final Runnable cancleRunnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.dlg_btn_confirm,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// A null confirmRunnable is allowed; confirm then just closes the dialog,
						// because AlertDialog buttons dismiss after their listener runs.
						if (confirmRunnable != null)
							confirmRunnable.run();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancleRunnable != null)
					cancleRunnable.run();
			}
		});

		// The dialog is built and shown here, and the AlertDialog is not returned, so callers get
		// no handle to it.
		builder.show();
	}

	public static void showDialogVersionNotSupport(Activity activity) {
		// The dialog is shown immediately from the activity's resources. Confirm cancels it, and
		// no other listener is attached.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(activity
				.getResources()
				.getString(
						R.string.dialog_title_version_not_support_localkingfun));
		dialog.setMessage(activity
				.getResources()
				.getString(
						R.string.dialog_message_version_not_support_localkingfun));

		dialog.setPositiveButton(
				activity.getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		dialog.show();
	}

	public static void showDialogNotInstall(Activity activity,
			DialogInterface.OnClickListener onComfirmClick) {
		// Download runs onComfirmClick. Cancel is placed in the neutral slot and cancels the
		// dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(activity.getResources().getString(
				R.string.dialog_title_not_install_localkingfun));
		dialog.setMessage(activity.getResources().getString(
				R.string.dialog_message_not_install_localkingfun));

		dialog.setPositiveButton(
				activity.getResources().getString(R.string.download),
				onComfirmClick);

		dialog.setNeutralButton(
				activity.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		dialog.show();
	}

	public static void showFavSortDialog(Activity activity,
			int ori_tyep_sort,
			DialogInterface.OnClickListener onSortClick,
			DialogInterface.OnClickListener onConfirm,
			DialogInterface.OnClickListener onCancelClick) {
		AlertDialog.Builder sortDialog = new AlertDialog.Builder(activity);

		sortDialog.setTitle(activity.getResources().getString(
				R.string.dilog_srot_title));

		String[] sortList = new String[] {
				activity.getResources().getString(R.string.dilog_sort_item_time),
				activity.getResources().getString(R.string.dilog_sort_item_dist),
				activity.getResources().getString(R.string.dilog_sort_item_frequency) };
		// ori_tyep_sort is the pre-checked index into the list: 0 time, 1 distance, 2 frequency.
		// onSortClick receives the tapped index as which. Single-choice taps do not close the
		// dialog, so the choice takes effect through onConfirm.
		sortDialog.setSingleChoiceItems(sortList, ori_tyep_sort,
				onSortClick);

		sortDialog.setPositiveButton(
				activity.getResources().getString(R.string.dilog_btn_confirm),
				onConfirm);
		sortDialog.setNegativeButton(
				activity.getResources().getString(R.string.dilog_btn_cancel),
				onCancelClick);

		sortDialog.show();
	}

	public static void showEditList(Activity activity,
			DialogInterface.OnClickListener onConfirm) {
		AlertDialog.Builder editDialog = new AlertDialog.Builder(activity);
		
		String[] editList = new String[] {
				activity.getString(R.string.dilog_item_upload_fav),
				activity.getString(R.string.dilog_item_download_fav),
				activity.getString(R.string.dilog_item_manager_fav) };
		
		OnClickListener onCancelClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		
		OnClickListener onItemClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		
		// Item 0 is pre-checked, and the item and cancel listeners are empty. onConfirm receives
		// the button constant as which, not the checked row.
		editDialog.setSingleChoiceItems(editList, 0,onItemClick);
		editDialog.setPositiveButton(
				activity.getString(R.string.dilog_btn_confirm),
				onConfirm);
		editDialog.setNegativeButton(
				activity.getString( R.string.dilog_btn_cancel),
				onCancelClick);
		
		editDialog.show();
	}

	public static OnClickListener getDismissClick() {
		// Each call returns a new listener that only dismisses the dialog. It is used for
		// one-button acknowledgement dialogs.
		return new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		};
	}
	public static void showSelectDownloadSDCardDialog(Activity activity,
			DialogInterface.OnClickListener onSortClick,
			DialogInterface.OnClickListener onConfirm,
			DialogInterface.OnClickListener onCancelClick) {
		
		// The two remaining sizes are compared below to pick a default, and each is also shown in
		// its row's label.
		long internalSize = DataDirectoryHelper.getInternalSdRemainSize(activity);
		long externalSize = DataDirectoryHelper.getExternalSdRemainSize(activity);
		AlertDialog.Builder selectDialog = new AlertDialog.Builder(activity);
		// The three float divisions by 1024 avoid integer truncation. For example, 1610612736
		// becomes 1.5, and that value is passed as the format argument of the label.
		String strIntenrSD = activity.getResources().getString(R.string.selecte_internal_db, internalSize / 1024F / 1024F / 1024F);
		String strExtenrSD = activity.getResources().getString(R.string.selecte_external_db, externalSize / 1024F / 1024F / 1024F);
		selectDialog.setTitle(activity.getResources().getString(
				R.string.selecte_db_download_path));

		String[] sortList = new String[] {strIntenrSD,strExtenrSD};
		
		// Row 0 is internal storage and row 1 is external. The saved value is used directly as the
		// checked index, so the INTERNAL and EXTERNAL constants must equal 0 and 1 for the right
		// row to be checked.
		int previousSelected = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(activity);

		if(previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_UNSELECTED){
			//以剩下空間較大的那一磁碟作為預設值
			if(internalSize > externalSize){
				previousSelected = SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL;
			}
			else{
				previousSelected = SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL;
			}
		}	
		
		selectDialog.setSingleChoiceItems(sortList, previousSelected,
				onSortClick);

		selectDialog.setPositiveButton(
				activity.getString(R.string.dilog_btn_confirm), onConfirm);
		selectDialog.setNegativeButton(
				activity.getString(R.string.dilog_btn_cancel), onCancelClick);

		selectDialog.show();
	}

	public static void showSelectDownloadResDialog(Activity activity,
			DialogInterface.OnClickListener onSortClick,
			DialogInterface.OnClickListener onConfirm,
			DialogInterface.OnClickListener onCancelClick) {
		AlertDialog.Builder selectDialog = new AlertDialog.Builder(activity);

		selectDialog.setTitle(activity.getResources().getString(
				R.string.selecte_db_res_download_title));

		String[] sortList = new String[] {
				activity.getResources().getString(
						R.string.selecte_normal_downlad),
				activity.getResources().getString(
						R.string.selecte_high_speed_downlad) };
		
		int previousSelected = SettingsManager.DownloadMapDb
				.getSelectedDownloadType(activity);
		// -1 means no download type has been saved. The default becomes index 1, the second entry,
		// so a first-time user sees the second option checked.
		if (previousSelected == -1) {
			previousSelected = 1;
		} 
		
		selectDialog.setSingleChoiceItems(sortList, previousSelected,
				onSortClick);

		selectDialog.setPositiveButton(
				activity.getString(R.string.dilog_btn_confirm), onConfirm);
		selectDialog.setNegativeButton(
				activity.getString(R.string.dilog_btn_cancel), onCancelClick);

		selectDialog.show();
	}
	
	public static void showConflictChoiseDBDidlog(Context ctx,
			DialogInterface.OnClickListener onPositiveButtonClick) {
		// Unlike getFavoriteOverLimitCountDialog, this shows the dialog itself. Cancel dismisses,
		// and continue runs the caller's listener.
		Builder confirmDialog = _getBaseDialog(ctx,
				R.string.selecte_downlad_db_conflict_title,R.string.selecte_downlad_db_conflict_msg);
		confirmDialog.setNegativeButton(R.string.cancle,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		confirmDialog.setPositiveButton(R.string.contiue, onPositiveButtonClick);
		confirmDialog.show();		
	}
	
	public static AlertDialog.Builder getNavikingCouponHeplDialog(Context ctx) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(ctx.getString(R.string.nkcoupon_tutorial_title));
        dialog.setMessage(ctx.getString(R.string.nkcoupon_tutorial_content));
        // The tutorial dialog is returned unshown, and confirm only dismisses it.
        dialog.setPositiveButton(ctx.getString(R.string.confirm), getDismissClick());
        return dialog;
	}
	
	  public static AlertDialog.Builder getPermissionDialog(Context ctx,DialogInterface.OnClickListener onClickListener) {
	        // There is no title, only a message and one continue button. The dialog stays
	        // cancelable, so when the user backs out onClickListener is never called.
	        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
	        dialog.setMessage(ctx.getString(R.string.dialog_message_get_permission));
	        dialog.setPositiveButton(ctx.getString(R.string.contiue), onClickListener);
	    
	        return dialog;
	    }
	  
	  public static AlertDialog.Builder getPointPermissionDialog(Context ctx,DialogInterface.OnClickListener onClickListener) {
	        // Built like getPermissionDialog, with a different message, so backing out likewise
	        // skips onClickListener.
	        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
	        dialog.setMessage(ctx.getString(R.string.dialog_message_get_point_permission));
	        dialog.setPositiveButton(ctx.getString(R.string.contiue), onClickListener);
	    
	        return dialog;
	    }
}
