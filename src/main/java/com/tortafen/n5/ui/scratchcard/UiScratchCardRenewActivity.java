/*
 * Renews an existing registration. The serial number is read from settings, so only the new
 * activation code is typed. Selecting the action-menu item validates the pair with
 * checkCarNaviSerial. On success, a dialog's button records the license, stores the pair again and
 * starts the screen chosen by UIDeclareActivity. On failure, the scratch_card_error toast appears.
 * Unlike the input screen, there is no map-version or limit-date check here.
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
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.auther.LicenseHelper;

public class UiScratchCardRenewActivity extends BaseActivity {

	EditText mEditTextActiveCode;
	TextView mTextDeviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(8388608);
		showHardwardId();
		// The title changes only when a stored serial exists. Otherwise the layout's default title
		// stays.
		updateTitleIfTimeout();
	}

	void updateTitleIfTimeout()
	{
		if (isTimeOut())
		   this.setTitle(R.string.scratch_card_renew_title);
	}
	
	boolean isTimeOut()
	{
		// Returns true when ScratchCardHelper reports a stored serial, the same test used by the
		// intro screen.
		return !ScratchCardHelper.isCarNaviSerialEmpty(this);
	}
	
   void showHardwardId()
   {
	   try{
		   String imeiAddCheckSum = ScratchCardHelper.getImeiShorterAddCheckSum(this);
		   // mTextDeviceId comes from findViews. A null view is caught below, leaving the id
		   // unset.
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
		return R.layout.ui_scratch_card_renew;
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mEditTextActiveCode = (EditText)this.findViewById(R.id.editTextActiveCode);
		mTextDeviceId = (TextView)this.findViewById(R.id.textDeivceId);
	}

	@Override
	public void setListener() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		AlertDialog.Builder dialog = DialogAgent.getScratchCardRegisterSucess(UiScratchCardRenewActivity.this, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				LicenseHelper.setLicenseSuccess();
				// Stores the same serial that getSerialNumber read, paired with the newly accepted
				// code, so the saved code is replaced while the serial stays the same.
				SettingsManager.RegisterN5.setSoftMobileAppScratchCard(UiScratchCardRenewActivity.this,seriesNumber, verifyNumber);
				Intent intent = UIDeclareActivity.getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(UiScratchCardRenewActivity.this);
				// Only NEW_TASK is set here, whatever the declaration flag says. This differs from
				// the input screen's flag choice.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UiScratchCardRenewActivity.this.startActivity(intent);
			}
		});
	    
		dialog.show();
	}
	
	private void showErorrMessage()
	{
		Utility.showToast(this, R.string.scratch_card_error);
	}
	
	String getSerialNumber()
	{
		return SettingsManager.RegisterN5.getSoftMobileAppScratchCardSeriesNumber(this);
	}
	
	String getLimitDate()
	{
		return mEditTextActiveCode.getEditableText().toString();
	}
	
	void startToCheck()
	{
		String strServerSN = getSerialNumber();
		String strActive = getLimitDate();
		// The pair is checked once: success goes straight to the dialog, and failure shows the
		// fixed error toast.
		boolean bSuccess = ScratchCardHelper.checkCarNaviSerial(this, strServerSN, strActive);
		if (bSuccess)
			startActivityForDone(strServerSN, strActive);
		else
			showErorrMessage();
	}

}
