/*
 * Launch screen that collects caller data from the starting intent, asks for missing permissions,
 * and then checks the license. After a short splash delay it opens the declaration screen or the
 * next startup step, with task flags chosen by how the app was started. onStart drives each
 * launch: it parses a scheme URL into MyApplication.mCallerData, falls back to system navigation
 * data, and runs executeCheckLicense only when PermissionManager's check returns true. A failed
 * license check hands over to LicenseHelper.checkPermission with the two register listeners. Their
 * success paths record the registration and open the same declaration-or-next intent.
 */
package com.tortafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tortafen.api.caller.NaviKing3dCaller;
import com.tortafen.api.exception.ApiException;
import com.tortafen.api.model.XiaoMiDeviceChecker;
import com.tortafen.model.QpRegisterResult;
import com.tortafen.samsung.R;
import com.tortafen.ui.NullBackgroundActivity;
import com.tortafen.ui.UIDeclareActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.BaseCallerHandleActivity;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.PermissionManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.auther.GoogleStdQpPermission;
import com.tortafen.utility.auther.LicenseHelper;
import com.tortafen.utility.auther.MatsuPermission;
import com.tortafen.utility.auther.SoftMobileHelper;
import com.tortafen.utility.navi.GeoSchemeDecoder;

public class OpeningActivity extends NullBackgroundActivity {
	
	private final static String TAG = "OpeningActivity";
	private final static boolean DEBUG = DebugLog.OPENING_ACTIVITY; 
	private static final long SPLASH_DELAY_TIME_IN_MS = 300; // 300ms.
	
	ProgressDialog mProgressDialog;	
	
	/**
	 * Listener for the Google standard registration. On success it stores the result, marks the
	 * license valid and moves on; on failure it falls back to the trial license check. Its
	 * progress hooks do nothing.
	 */
	GoogleStdQpPermission.QpRegisterImpl mGoogleStdRegisterImpl = new GoogleStdQpPermission.QpRegisterImpl() {

		@Override
		public void onSuccess(QpRegisterResult result) {
			
			GoogleStdQpPermission.setRegisterSuccess(OpeningActivity.this, result);
        	LicenseHelper.setLicenseState(true);
			Intent intentDeclare = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(OpeningActivity.this);				
        	startActivity(intentDeclare);									
        }

		@Override
		public void onFail() {
			// show trail version here.
			LicenseHelper.checkTrailLicense(OpeningActivity.this);
		}		

		@Override
		public void showProgressDialog() {
		}

		@Override
		public void hideProgressDialog() {
		}		
    };
    
    /**
     * Same pattern for the Matsu registration, whose success path also sets the navigate-to-home
     * status before moving on.
     */
    MatsuPermission.RegisterImpl mMatsuRegisterImpl = new MatsuPermission.RegisterImpl() {
    	
    	@Override
		public void onFail() {
			// show trail version here.
			LicenseHelper.checkTrailLicense(OpeningActivity.this);
		}		
    	
    	@Override
		public void showProgressDialog() {
		}

		@Override
		public void hideProgressDialog() {
		}

		@Override
		public void onSuccess() {
				    			
			MatsuPermission.setRegisterSuccess(OpeningActivity.this);							
			MatsuPermission.setNaviToHomeStatus(true);

			MatsuPermission.setNaviToHomeStatus(true);
        	LicenseHelper.setLicenseState(true);
			Intent intentDeclare = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(OpeningActivity.this);				
        	startActivity(intentDeclare);
		}		
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// For the SoftMobile bundle the splash layout is skipped, which leaves the activity
		// without a content view.
		boolean isShowSplashScreen = checkIfShowSplashScreen();
		if(isShowSplashScreen) {

			setContentView(R.layout.app_splash_screen);
		}
	}

	boolean checkIfShowSplashScreen(){

		boolean isShowSplashScreen = SoftMobileHelper.isSoftMobileBundle(this) == false;
		return isShowSplashScreen;
	}

    /**
     * Runs on every start, not only on creation. Returning here from the permission screen
     * therefore repeats the whole path, including the caller-data parsing.
     */
    @Override    
	protected void onStart (){
		
		super.onStart();
		
		printIntent();
		getCallerDataIfExistBeforeCheck();
		getCallerAddressIfSystemNavigationCalled();
			
		// Missing permissions are asked for first; the start path runs again once they are
		// granted.
		if (PermissionManager.checkPermissionsForOpeningActivity(this))
			executeCheckLicense();			
		initFunction();
	}
		
	void initFunction(){
		
	    // ClientUpdateHelper's version flag is cleared on every start, whether or not the
	    // permission check passed.
	    ClientUpdateHelper.clearVersionFlag();
	}
	    
	public void executeCheckLicense(){
		
		boolean isNfcTagCall = MatsuPermission.checkMatsuLicenseIfNfcTagCalled(this, getIntent());		
		Log.i(TAG, "executeCheckLicense()"
				+ "\n isNfcTagCall:" + isNfcTagCall);
		
		// A launch from an NFC tag goes straight to the Matsu screen and skips the normal license
		// check.
		if(isNfcTagCall){
						
			final Intent intent = MatsuPermission.getIntent(this);
			startActivity(intent);								
		}else{
			
			checkLicense();			
		}			
	}
	
	public void checkLicense(){
		
		Log.i(TAG, "checkLicense()");
				
		// Success leads to the delayed startup. Failure starts registration through the two
		// listeners above.
		LicenseHelper.hasLicensePermisson(this, new LicenseHelper.CheckResultImple() {
			
			@Override
			public void onSuccess() {			

				lauchStartupActivityWithTimer();
			}
			
			@Override
			public void onFail() {
				// check permission
				LicenseHelper.checkPermission(OpeningActivity.this, mGoogleStdRegisterImpl, mMatsuRegisterImpl);
			}
		});

		boolean isSamsungVersion = DeviceHelper.getAppVerion(this) == 120 || DeviceHelper.getAppVerion(this) == 1012;
		boolean isGoogleStd      = DeviceHelper.getAppVerion(this) == 50;
		boolean isXiaoMiStd      = DeviceHelper.getAppVerion(this) == 1013;
		boolean isXiaoMiPro      = DeviceHelper.getAppVerion(this) == 1014;
	}

	void printIntent(){

        if (getIntent() == null) return;
        DebugLog.logD(DEBUG, TAG, getIntent().toString());
    }
	    
	private void getCallerDataIfExistBeforeCheck() {
		
		try {
			
			// Caller data already held in MyApplication is kept; only a null field is filled from
			// the intent's data string. A URL that fails to parse raises ApiException, which is
			// printed and leaves the field null.
			if (MyApplication.mCallerData == null) {
				
				String strSchemeUrl = getIntent().getDataString();
				Log.i(TAG, "getCallerDataIfExistBeforeCheck()"
						   + "\n schemeData: " + strSchemeUrl);
				
				if (strSchemeUrl != null) {
					MyApplication.mCallerData = NaviKing3dCaller.parseSchemeUrl(strSchemeUrl);
								
				}
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
	
	private void getCallerAddressIfSystemNavigationCalled() {
		
		// System navigation data is read only when GeoSchemeDecoder holds nothing and no scheme
		// caller data was found.
		boolean isCallByTelephone  = GeoSchemeDecoder.isEmpty() && MyApplication.mCallerData == null;
		if (isCallByTelephone) {
			
			GeoSchemeDecoder.getSystemNavigationData(this, getIntent());
		}
	}
	
	public void startActivityForNaviKing() {
		
    	final Intent intentDeclare = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(this);				
		boolean hasNotShowDeclard = SettingsManager.hasShowedDeclare(this) == false;
        boolean isNfcTagCall      = MatsuPermission.checkMatsuLicenseIfNfcTagCalled(this, getIntent());
        boolean isSystemNavigationAddress = GeoSchemeDecoder.isEmpty() == false && BaseCallerHandleActivity.getCallerData() == null;
		Log.i(TAG, "getCallerDataIfExistBeforeCheck()"
				   + "\n hasNotShowDeclard: " + hasNotShowDeclard
				   + "\n isNfcTagCall: " + isNfcTagCall
		);

		// Caller data is handed to UIHome before the shared field is cleared below, so UIHome
		// still has it after the reset.
		if (MyApplication.mCallerData != null) {

			UIHome.setCallerData(MyApplication.mCallerData);
	    } else {
            
            UIHome.clearCallerData();
        }
        
		// Flags by case. A first run without the declaration shown gets
		// NO_HISTORY|NEW_TASK|CLEAR_TOP. A plain launch with no NFC, caller or geo data gets
		// SINGLE_TOP|RESET_TASK_IF_NEEDED. Any other external request gets NEW_TASK|CLEAR_TOP.
		if (hasNotShowDeclard) {

			intentDeclare.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (isNfcTagCall == false && MyApplication.mCallerData == null && isSystemNavigationAddress == false) {

			intentDeclare.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else {

			intentDeclare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// Clearing the field makes the next launch parse its own intent instead of reusing this
		// launch's data.
		clearCallerData();
		startActivity(intentDeclare);
	}
    
    private static void clearCallerData() {
		
		MyApplication.mCallerData = null;
	}
    
    void lauchStartupActivityWithTimer(){
    	
	    // The Handler is created on the UI thread, so startActivityForNaviKing runs there after
	    // SPLASH_DELAY_TIME_IN_MS. This activity is not finished.
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
							public void run() {
								startActivityForNaviKing();
							}
	    }, SPLASH_DELAY_TIME_IN_MS);
    }
    
    /**
     * Restarts the launch flow with the task cleared. NEW_TASK is added only when
     * XiaoMiDeviceChecker reports a XiaoMi device.
     */
    public static void restartFromStartup(Context context) {
		
		Intent intent = new Intent(context, OpeningActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		if(XiaoMiDeviceChecker.IsXiaoMiDevice(context)){
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}
}
