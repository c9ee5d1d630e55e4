/*
 * Decides on entry whether navigation may start, based on network state and the app version code
 * from DeviceHelper. Without a connection, or when the trial check fails, a non-cancelable dialog
 * sends the user back to the calling activity or to UIHome. Some version codes start navigation at
 * once. Others run an asynchronous trial check, whose success shows the remaining days and then
 * starts navigation, or goes back once the trial has expired. The simulate flag and route index
 * arrive as extras and go unchanged to AuthManager.starNavi.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.RegisterResult;
import com.tortafen.model.json.AuthInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.TrialPermissonCallBack;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.auther.TrialPermissonCheck;
import com.tortafen.web.WebAgent;

import java.util.concurrent.Executors;

public class UIVerifyNaviPermission extends BaseNaviActivity
{
	public static final int REGISTER_RESULT_SUCCESS = 0;
	public static final int STD_RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 2;

	private boolean bDoSimulate;
	private int curRouteType;

	protected static String TAG = "UIVerifyNaviPermisson";

	/**
	 * Lets one dialog helper run either leaving the screen (goBackFunction) or starting navigation
	 * (goNavi).
	 */
	public interface MyClickFunction
	{
		public void doClick();
	};

	MyClickFunction goBackFunction = new MyClickFunction()
	{
		public void doClick()
		{
			goBackPreviousActivity();
		}
	};

	MyClickFunction goNavi = new MyClickFunction()
	{
		public void doClick()
		{
			startNavi();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionMenuMode(0);
		startAuthenticationProcess();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.verify_navi_permisson;
	}

	@Override
	public void setListener()
	{
	}
	
	@Override
	protected void addFavorite()
	{
			
	}
	
	@Override
	protected void updateIcon()
	{
			
	}

	@Override
	public void getBundle(Bundle bundle)
	{
		super.getBundle(bundle);
		// Keys match getIntentByRoutingInfo; a missing key reads as false or 0.
		bDoSimulate = bundle.getBoolean("SimulateMode");
		curRouteType = bundle.getInt("CurrentRouteMode");
	}


	/**
	 * Works for any activity class, putting the simulate flag and route index under the keys
	 * getBundle reads.
	 */
	public static Intent getIntentByRoutingInfo(Context ctx, Class<? extends Activity> targetActivityClass, boolean bDoSimulate, int currentRouteIndex)
	{
		Intent intent = new Intent(ctx, targetActivityClass);
		intent.putExtra("SimulateMode", bDoSimulate);
		intent.putExtra("CurrentRouteMode", currentRouteIndex);

		return intent;
	}

	private void startAuthenticationProcess()
	{
		boolean bInternetConnected = Utility.isNetworkWorking(this);

		if (bInternetConnected)
		{
			int navikingVersion = DeviceHelper.getAppVerion(this);

			// Unlisted codes fall to default and do nothing, leaving this screen open without a
			// dialog.
			switch (navikingVersion)
			{
				case 0:
				case 10:
				case 50:
				case 60:
				case 90:
				case 120:
				case 1012:
					startNavi()	;
					break;
					
				case 20:
				case 220:
				case 1002:
				case 1013:
				{
					// The result arrives later through the callbacks from getTrilPerssionCallBack;
					// each check gets a fresh cached thread pool.
					checkTrialDayLicense(this);
					break;
				}
				default:
			}

		}
		else
		{
			showConnectFailDlg();
		}

	}


	private void showConnectFailDlg()
	{
		// Starts from the generic failure text and swaps in a version-specific one for codes 1002,
		// 1013 and 20. Both confirm and cancel go back.
		int msgStringId = R.string.dlg_msg_register_fail;
		int navikingVersion = DeviceHelper.getAppVerion(this);

		switch (navikingVersion)
		{
			case 1002:
			case 1013:
				msgStringId = R.string.dlg_msg_n5_connect_fail;
				break;

			case 20:
				msgStringId = R.string.dlg_msg_connect_fail;
				break;
		}
		
		showMsgDlg(getString(R.string.dlg_title_connect_fail), getString(msgStringId), goBackFunction, goBackFunction);

	}


	private void goBackPreviousActivity()
	{
		// Falls back to UIHome when no calling activity is recorded.
		Class<?> targetClass = UIHome.class;

		if (mCallingActivity != null)
		{
			if (DebugHelper.checkOpen())
				Log.i(TAG, "class" + mCallingActivity);

			targetClass = mCallingActivity;
		}

		Intent intent = new Intent(this, targetClass);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		RouteActivity.setNotStartTimer(intent);
		startActivity(intent);

	}

	private void startNavi()
	{
		AuthManager.starNavi(this, bDoSimulate, curRouteType);
	}

	private void showMsgDlg(String title, String msg, final MyClickFunction confirm, final MyClickFunction cancel)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Back presses and outside touches do not dismiss the dialog, so the positive button is
		// the way on.
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.dlg_btn_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (confirm != null)
					confirm.doClick();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			public void onCancel(DialogInterface dialog)
			{
				if (cancel != null)
					cancel.doClick();
			}
		});
			
		builder.show();
	}


	public void checkTrialDayLicense(final Context ctx)
	{
		TrialPermissonCallBack trialPermissionCallBack = getTrilPerssionCallBack();
		new TrialPermissonCheck(ctx, trialPermissionCallBack, true).executeOnExecutor(Executors.newCachedThreadPool(), "");
	}

	private TrialPermissonCallBack getTrilPerssionCallBack()
	{
		TrialPermissonCallBack trialPermissonCallback = new TrialPermissonCallBack()
		{
			@Override
			public void OnSuccess()
			{
				// Runs only after a successful check; showMsgDlg(int) chooses the dialog from this
				// count.
				int remainDays = AuthManager.getRemainTrialDay(UIVerifyNaviPermission.this);
				showMsgDlg(remainDays);
			}

			@Override
			public void OnFail()
			{
				// A failed trial check shows the same dialog as having no connection.
				showConnectFailDlg();
			}
		};
		return trialPermissonCallback;
	}

	/**
	 * Queries the standard license on the calling thread, with the hardware id as user name and
	 * the version name as password. Returns STD_RESULT_SUCCESS only for a non-null result with
	 * code 1 whose message passes isStdResultVaild; otherwise RESULT_FAIL.
	 */
	@SuppressWarnings("unused")
	public int startCheckSTDLicense(final Context ctx)
	{
		String password = UtilityApi.AppInfo.getAppVersionName(ctx);// 密碼
		String username = UtilityApi.getHardwareId(ctx);
		String[] paras =
		{ username, password };

		AuthInfo authInfo = new AuthInfo("", 1, paras);
		RegisterResult result = WebAgent.Permission.checkNavi_N5(ctx, authInfo);

		if (result != null)
			if (result.getResultCode() == 1)
			{
				if (isStdResultVaild(result.getResultMsg()))
					return STD_RESULT_SUCCESS;
				else
					return RESULT_FAIL;
			}
			else return RESULT_FAIL;
		else return RESULT_FAIL;
	}

	private boolean isStdResultVaild(final String resultMsg)
	{
		boolean valid = true;

		// String.split drops trailing empty fields: "a,b,c" gives 3, but "a,b," gives 2. Only
		// exactly RESULT_SIZE fields are saved and counted valid.
		String[] stdRemainData = resultMsg.split(",");
		if (stdRemainData.length != AuthManager.CheckNaviResult.RESULT_SIZE)
		{
			if (DebugHelper.checkOpen())
				Toast.makeText(this, "資料格式出錯", Toast.LENGTH_LONG).show();

			valid = false;
		}
		else
		{
			AuthManager.saveStdExpiredData(this, stdRemainData);
		}

		return valid;
	}

	/**
	 * 31 days or more shows the welcome text and 1 to 30 the thanks text with the count; both lead
	 * to navigation. 0 or fewer shows the expired text and goes back.
	 */
	private void showMsgDlg(int remainDays)
	{
		if (remainDays > 30)
		{
			showMsgDlg(
					getString(R.string.dlg_title_welcome_for_use),
					getString(AuthManager.RemindTrialDay.getFirstUseRemindStringId(UIVerifyNaviPermission.this), remainDays),
					goNavi,
					goNavi
					);
		}
		else if (remainDays > 0 && remainDays <= 30)
		{
			showMsgDlg(
					getString(R.string.dlg_title_thanks_for_use),
					getString(AuthManager.RemindTrialDay.getLessThirsthDayRemindStringId(UIVerifyNaviPermission.this), remainDays),
					goNavi,
					goNavi
					);
		}
		else
		{
			showMsgDlg(
					getString(R.string.dlg_title_thanks_for_use),
					getString(AuthManager.RemindTrialDay.getExpiredRemindStringId(UIVerifyNaviPermission.this)),
					goBackFunction,
					goBackFunction);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

}
