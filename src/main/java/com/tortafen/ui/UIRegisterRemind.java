/*
 * Gates use of the app behind serial-number registration. The confirm button is wired, according
 * to the value DeviceHelper.getAppVerion returns, to the 3D flow, the N5 flow, or a placeholder
 * that only shows a toast. The 3D and N5 flows each check an attempt limit, network availability
 * and a local format test, then run an AsyncTask that asks WebAgent for a verify number and checks
 * it locally. On success the registration is stored through SettingsManager, the license is marked
 * valid and the screen chosen by UIDeclareActivity is started; on failure a dialog offers to leave
 * or to retry. A hidden mode, turned on by tapping the logo twenty times, writes the accepted
 * serial Base64-encoded to a file, and autoInputSerialNumber reads that file back into the field
 * on later creation.
 */
package com.tortafen.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.CheckDeviceStatusN5Result;
import com.tortafen.model.json.CheckDeviceStatusN5;
import com.tortafen.model.webdata.response.CheckDeviceActiveStateWebResult;
import com.tortafen.samsung.R;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.auther.LicenseHelper;
import com.tortafen.utility.auther.OfficialN5;
import com.tortafen.utility.encode.AuthEncode;
import com.tortafen.web.WebAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.Executors;

public class UIRegisterRemind extends Activity{

	EditText mEditTextSerialNumber;
	Button mBtnConfirm;
	Button mBtnLeave;
	ImageView mImageViewLogo;
	/**
	 * Counts logo taps and is never reset in this class; once it reaches 20, save mode stays on
	 * for this activity instance, so a serial accepted on success is written to the output file.
	 */
	private int mDebugSerialNumberSaveClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_register_remind);
		BaseActivity.hideActionBar(this);
		
		// findViews must run before setListener and autoInputSerialNumber, because both
		// dereference the view fields it fills.
		findViews();
		setListener();
		
		//Debug用 可讓輸入的序號自動輸入
		autoInputSerialNumber();
	}

	/**
	 * 自動將序號輸入
	 */
	private void autoInputSerialNumber() {
		File file = getOutputFile();
		try {
			// When no serial was ever saved, FileReader throws FileNotFoundException, which is
			// only logged, and the field stays empty; only the first line is read, which matches
			// the single line outputSerialNumberToFile writes.
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String serialNumberEncode = reader.readLine();
			// A null or empty first line leaves the field unchanged instead of decoding it.
			if(UtilityApi.checkStringNotEmpty(serialNumberEncode)) {
				String serialNumber = AuthEncode.decodeBase64(serialNumberEncode);
				mEditTextSerialNumber.setText(serialNumber);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
 
	public void findViews() {
		mEditTextSerialNumber = (EditText) findViewById(R.id.editText);
		mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
		mBtnLeave = (Button) findViewById(R.id.btnLeave);
		mImageViewLogo = (ImageView) findViewById(R.id.imageView_logo);
	}
	
	public void setListener() {
		setRegisterOnListener();
		
		mBtnLeave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leave();
			}
		});
		
		mImageViewLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because the check uses >=, every tap from the twentieth onward shows the toast
				// again.
				mDebugSerialNumberSaveClickTime++;
				if(isDebugSerialNumberSaveMode()) {
					UtilityApi.showToast(UIRegisterRemind.this, "開啟SerialNumber儲存模式");
				}
			}

		});
	}

	/**
	 *  此為判斷廠商之驗證Step1,目前分為NaviKing 3D版與NaviKingN5版本。故設定不同的Listener
	*/
	private void setRegisterOnListener() {
		// Only 0 and 1000 select a real registration flow; any other value wires the confirm
		// button to the placeholder listener.
		int navikingVersion = DeviceHelper.getAppVerion(this);
		switch (navikingVersion) {
		case 0:
			mBtnConfirm.setOnClickListener(register3dOfficial);
			break;
		case 1000:
			mBtnConfirm.setOnClickListener(registerN5Official);
			break;
		default:
			mBtnConfirm.setOnClickListener(undefineOnClickLister);
			break;
		}

	}
	
	/**
	 * 開啟將序號進行儲存開關
	 * Debugger專用
	 * @return
	 */
	private boolean isDebugSerialNumberSaveMode() {
		return mDebugSerialNumberSaveClickTime >= 20;
	}


	protected String getSerialNumberOfEditText() {
		return mEditTextSerialNumber.getEditableText().toString();
	}

	/*
	 * 針對3D廠商 輸入完序號後的按鈕監聽
	 */
	View.OnClickListener register3dOfficial = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean bConnecting = UtilityApi.isNetworkWorking(UIRegisterRemind.this);  //檢查是否有網路
			// The limit is checked before network use, so once it is exceeded the user gets the
			// leave dialog even when offline; attempts made offline are never counted.
			if(AuthManager.OfficalRegisterChecker.hasOutOfInputCount()) {
				//輸入次數已經超過
				showOutOfInputCount();
			} else {
				//若已經有網路連線，就開始進行CheckBox驗證
				if(bConnecting) {
					String serinalNumber = getSerialNumberOfEditText();
					String imei = UtilityApi.getHardwareId(UIRegisterRemind.this);
					// A CRC failure is counted in the else branch, and a CRC pass is counted in
					// AuthSerialNumberTask.onPreExecute, so each attempt that reaches this check
					// adds exactly one to the try count.
					boolean checkCrc = AuthManager.VerifyChecker.checkCrcPass(serinalNumber);  //進行CRC的check ,第一次的驗證
					if(checkCrc) {  //若CRC check 成功 則
						new AuthSerialNumberTask(serinalNumber, imei).execute(); //已經過CRC check ,顯示圖示，再進行register登入動作
					} else {
						AuthManager.OfficalRegisterChecker.increaseTryCount();
						showCrcCheckFail(); //若CRC check失敗 則直接顯示
					}
				}else {
					Utility.showToast(UIRegisterRemind.this, R.string.not_connect_internet);	
				}
			}
		}
	};
	
	/*
	 * 針對N5 廠商 輸入完序號後的按鈕監聽
	 */
	View.OnClickListener registerN5Official = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean bConnecting = UtilityApi.isNetworkWorking(UIRegisterRemind.this);  //檢查是否有網路

			if(OfficialN5.RegisterChecker.hasOutOfInputCount()) {
				//輸入次數已經超過
				showOutOfInputCount();
			} else {
				//若已經有網路連線，就開始進行CheckBox驗證
				if(bConnecting) {
					String strSerial_2_7 = getSerialNumberOfEditText();  //取得輸入的序號
					String imei = UtilityApi.getHardwareId(UIRegisterRemind.this);
					// The auth code is derived before the length check, so getAuthNum6 receives
					// the raw input whatever its length.
					String strAuthNum6 = OfficialN5.RegisterChecker.getAuthNum6(strSerial_2_7); //由序號算出授權碼
					// Example: a 7-character input such as "1234567" is counted as a failed try
					// and shows the register-fail dialog without any network request.
					if(strSerial_2_7.length() == 8) {  //序號須為8碼
						// Runs on a newly created cached thread pool instead of AsyncTask's
						// default executor; as in the 3D flow, the try count is raised in the
						// task's onPreExecute.
						new AuthN5SerialNumberTask(strSerial_2_7, strAuthNum6, imei).executeOnExecutor(Executors.newCachedThreadPool()); //顯示圖示，再進行register登入動作
					} else {
						OfficialN5.RegisterChecker.increaseTryCount();
						showCrcCheckFail(); //序號長度不符 則直接顯示
					}
				}else {
					Utility.showToast(UIRegisterRemind.this, R.string.not_connect_internet);	
				}
			}
		}
	};
	
	View.OnClickListener undefineOnClickLister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DebugLog.toast(UIRegisterRemind.this, true, "未定義的版本");
			
		}
	};

	/**
	 * Performs one 3D verification: on the UI thread it shows a non-cancelable progress dialog and
	 * counts the try, then fetches the verify number from the server in the background, then
	 * decides success or failure back on the UI thread.
	 */
	class AuthSerialNumberTask extends AsyncTask<Object, Object, String> {

		String mSerialNumber;
		String mImei;
		ProgressDialog mProgressDlg;

		public AuthSerialNumberTask(String serialNumber, String imei) {
			mSerialNumber = serialNumber;
			mImei = imei;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			AuthManager.OfficalRegisterChecker.increaseTryCount();
		}

		@Override
		protected String doInBackground(Object... params) {
			CheckDeviceActiveStateWebResult checkDeviceActiveResult = WebAgent.Auth.checkDeviceActiveState(UIRegisterRemind.this, mSerialNumber, mImei);
			return checkDeviceActiveResult.getVerifyNumber();
		}

		@Override
		protected void onPostExecute(String verifyNumber) {
			super.onPostExecute(verifyNumber);
			mProgressDlg.dismiss();
			boolean bSuccess = false;
			try {
				// A ParifyErroException is only logged and leaves bSuccess false, so the attempt
				// ends in the failure dialog with the server's verify number as its error code.
				bSuccess = AuthManager.VerifyChecker.checkstrAuthNumberCorrect(mImei, mSerialNumber, verifyNumber);
			} catch (AuthManager.ParifyErroException e) {
				e.printStackTrace();
			}
			if (bSuccess) {
				success(mSerialNumber, verifyNumber);
			} else {
				showAuthFail(verifyNumber);
			}
		}

		protected void showProgressDialog() {
			if (mProgressDlg == null) {
				mProgressDlg = new ProgressDialog(UIRegisterRemind.this);
				mProgressDlg.setMessage(getString(R.string.progress_dialog_authing));
				mProgressDlg.setCancelable(false);
			}
			mProgressDlg.show();
		}
	}
	
	/**
	 * N5 counterpart of AuthSerialNumberTask; the request is built as a CheckDeviceStatusN5 from
	 * the serial and hardware id, and the returned verify number is checked against mAuthNumber6
	 * instead of the serial.
	 */
	class AuthN5SerialNumberTask extends AsyncTask<Object, Object, String> {

		String mSerialNumber;  //輸入的8碼序號
		String mAuthNumber6;  //由序號算出的授權碼
		String mImei;
		ProgressDialog mProgressDlg;

		public AuthN5SerialNumberTask(String serialNumber, String authNumber6, String imei) {
			mSerialNumber = serialNumber;
			mAuthNumber6 = authNumber6;
			mImei = imei;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			OfficialN5.RegisterChecker.increaseTryCount();
		}

		@Override
		protected String doInBackground(Object... params) {
			CheckDeviceStatusN5 checkDeviesStatusN5 = new CheckDeviceStatusN5(mSerialNumber, mImei);
			CheckDeviceStatusN5Result checkDeviceActiveN5Result = WebAgent.checkDeviceActiveStateN5(UIRegisterRemind.this, checkDeviesStatusN5);
			return checkDeviceActiveN5Result.getVerifyNumber();
		}

		@Override
		protected void onPostExecute(String verifyNumber) {
			super.onPostExecute(verifyNumber);
			mProgressDlg.dismiss();
			boolean bSuccess = false;
			// A null verify number skips the check and fails; showAuthFail then reports it as
			// error code -99.
			if(verifyNumber != null) {
				bSuccess = OfficialN5.VerifyChecker.checkstrAuthNumberCorrect(mImei, mAuthNumber6, verifyNumber);
			}
			
			if (bSuccess) {
				successN5(mSerialNumber, mImei, mAuthNumber6, verifyNumber);
			} else {
				showAuthFail(verifyNumber);
			}
		}

		protected void showProgressDialog() {
			if (mProgressDlg == null) {
				mProgressDlg = new ProgressDialog(UIRegisterRemind.this);
				mProgressDlg.setMessage(getString(R.string.progress_dialog_authing));
				mProgressDlg.setCancelable(false);
			}
			mProgressDlg.show();
		}
	}
	
	public void leave() {
		// The leave button and the leave choice of both failure dialogs all route here.
		UtilityApi.forceCloseTask();
	}
	
	public void showOutOfInputCount() {
		DialogAgent.getOutOfInputCountDialog(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				leave();
			}

		}).show();
	}
	
	/**
	 * 驗證失敗
	 * @param verifyNumber
	 */
	void showAuthFail(String verifyNumber) {
		String title = getAuthFailTitleResId(verifyNumber);
		showFailDialog(title);
	}
	
	public void showCrcCheckFail() {
		String title = getString(R.string.dialog_register_fail); //驗證失敗，請輸入正確的序號後，再重新嘗試
		showFailDialog(title);
	}
	
	public void showFailDialog(String title){
		// The first listener quits through leave(); the second only dismisses, which keeps the
		// screen open for another attempt while the try limit allows it.
		DialogAgent.getAuthFailDialog(this, title, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				leave();
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		}).show();
	}
	
	/**
	 * 取得驗證失敗的原因
	 * @param verifyNumber
	 * @return
	 */
	public String getAuthFailTitleResId(String verifyNumber) {
		// -99 is kept when verifyNumber is null or not an integer. Example: "7" yields the
		// auth_error_code_0 text followed by "(7)", while "abc" or null yields "(-99)".
		int errorCode = -99;
		try {
			errorCode = Integer.parseInt(verifyNumber);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String result = getString(R.string.auth_error_code_0) + "(" + errorCode + ")";
		return result;
	}

	public void success(String SERIAL_NUMBER, String VERIFY_NUMBER) {
		if(isDebugSerialNumberSaveMode()) {
			outputSerialNumberToFile(SERIAL_NUMBER);
		}
		// Stores the serial and the server's verify number before setting the license flag, then
		// opens whichever screen UIDeclareActivity picks.
		SettingsManager.OfficalAuth.setOfficalSerialAndVerifyNumber(this, SERIAL_NUMBER, VERIFY_NUMBER);
		LicenseHelper.setLicenseState(true);
		Intent intent = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(this);
		startActivity(intent);
	}

	private void outputSerialNumberToFile(String SERIAL_NUMBER) {
		File file = getOutputFile();
		if (!file.exists()) {
			try {
				// A failed createNewFile is only logged; the FileOutputStream below then tries to
				// create the file itself.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// Without append mode the stream truncates the file, so it always holds only the
			// latest serial, as one Base64 line with no trailing newline.
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter pw = new PrintWriter(fos);
			pw.write(AuthEncode.encodeBase64(SERIAL_NUMBER));
			pw.flush();
			pw.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 針對N5廠商，註冊成功，進行註冊資訊的儲存
	 * @param serialNumber
	 * @param imei
	 * @param authNum6
	 * @param verifyNumber
	 */
	public void successN5(String serialNumber, String imei, String authNum6, String verifyNumber) {
		if(isDebugSerialNumberSaveMode()) {
			outputSerialNumberToFile(serialNumber);
		}
		SettingsManager.RegisterN5.setRegisterInfo1(this, imei, authNum6, verifyNumber);
		// The same three values are stored twice; this second call passes verifyNumber and
		// authNum6 in the opposite order from the first.
		SettingsManager.RegisterN5.setRegisterInfo2(this, imei, verifyNumber, authNum6);
		LicenseHelper.setLicenseState(true);
		Intent intent = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(this);
		startActivity(intent);
	}

	/**
	 * 取得輸出序號檔案路徑
	 * @return
	 */
	private File getOutputFile() {
		File file = new File(DataDirectoryHelper.getRegisterSerialNumberPath(this));
		return file;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating the layout discards any typed text; view fields and listeners are rebound
		// to the new views, and the field is refilled from the saved serial file if one exists.
		setContentView(R.layout.info_register_remind);
		findViews();
		setListener();
		autoInputSerialNumber();
	}
}
