/*
 * Lets the user register by typing a serial number and an activation code, and shows a device
 * identifier they can copy. Selecting the action-menu item runs startToCheck, which validates the
 * pair with ScratchCardHelper and then checks the code against the installed map version. Only
 * when both checks pass does a success dialog appear. Its button records the license, stores the
 * pair in settings and starts the screen chosen by UIDeclareActivity. Any failed step ends in a
 * toast instead.
 */
package com.tortafen.n5.ui.scratchcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.tortafen.n5.utility.ScratchCardHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIDeclareActivity;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.LicenseHelper;

public class UiScratchCardInputActivity extends BaseActivity {

	EditText mEditTextSerialNumber, mEditTextActiveCode;
	TextView mTextDeviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same value is matched as the item id in onOptionsItemSelected, where it triggers
		// startToCheck.
		setActionMenuMode(8388608);
		showHardwardId();
	}

   void showHardwardId()
   {
	   try{
		   // mTextDeviceId is filled by findViews. If it is still null, the catch leaves the id
		   // blank instead of crashing the screen.
		   String imeiAddCheckSum = ScratchCardHelper.getImeiShorterAddCheckSum(this);
		   mTextDeviceId.setText(imeiAddCheckSum);
		   mTextDeviceId.setTextIsSelectable(true);
	   }catch(NullPointerException e){
		   e.printStackTrace();
	   }
   }

   @Override
   	protected void getBundle(Bundle bundle) {
   	}
   
	@Override
	public int getLayoutId() {
		return R.layout.ui_scratch_card_input;
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mEditTextSerialNumber = (EditText)this.findViewById(R.id.editTextSerialNumber);
		mEditTextActiveCode = (EditText)this.findViewById(R.id.editTextActiveCode);
		mTextDeviceId = (TextView)this.findViewById(R.id.textDeivceId);
	}

	@Override
	public void setListener() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true, whether or not its id matched.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case	8388608:
			startToCheck();
			break;
		}
		
		return true;
	}

	public void startActivityForDone(String seriesNumber, String verifyNumber)
	{
		AlertDialog.Builder dialog = DialogAgent.getScratchCardRegisterSucess(UiScratchCardInputActivity.this, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The license flag and the stored pair are written before the next screen starts,
				// so that screen already sees the registration.
				LicenseHelper.setLicenseSuccess();
				SettingsManager.RegisterN5.setSoftMobileAppScratchCard(UiScratchCardInputActivity.this,seriesNumber, verifyNumber);
				Intent intent = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(UiScratchCardInputActivity.this);
				boolean hasNotShowDeclard = !SettingsManager.hasShowedDeclare(UiScratchCardInputActivity.this);
				// If the declaration has not been shown yet, CLEAR_TOP and NO_HISTORY are added to
				// NEW_TASK, so the started screen clears what sits above it and is not kept in
				// history. Otherwise only NEW_TASK is set.
				if (hasNotShowDeclard)
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK );
				else
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UiScratchCardInputActivity.this.startActivity(intent);
			}
		});
	    
		dialog.show();
	}
	
	private void showErorrMessage(String msg)
	{
		Utility.showToast(this, msg);
	}
	
	String getSerialNumber()
	{
		return mEditTextSerialNumber.getEditableText().toString();
	}
	
	String getLimitDate()
	{
		// Returns the activation-code field's text, which startToCheck uses both as the code for
		// checkCarNaviSerial and as the value for checkDataBaseLimitDate.
		return mEditTextActiveCode.getEditableText().toString();
	}
	
	void startToCheck()
	{
		String strServerSN = getSerialNumber();
		String strActive = getLimitDate();
		// The checks run in order: serial and code, then map version present, then the code
		// against that map version. Example: a valid pair with getMapVersion returning null gives
		// the fixed no-map toast and no dialog.
		boolean bSuccess = ScratchCardHelper.checkCarNaviSerial(this, strServerSN, strActive);
		if (bSuccess)
		{
			String mapVersion = ClientUpdateHelper.getMapVersion(this);
			if(mapVersion==null)
			{
					showErorrMessage("無圖資，請下載圖資後再試");
			}
			else if (ScratchCardHelper.checkDataBaseLimitDate(this, mapVersion, strActive))
				startActivityForDone(strServerSN, strActive);
			else
				showErorrMessage(getString(R.string.scratch_card_error));
		}
		else
		{
			showErorrMessage(getString(R.string.scratch_card_error));
		}	
	}

	
}
