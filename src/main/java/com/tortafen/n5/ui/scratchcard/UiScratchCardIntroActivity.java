/*
 * Serves as the entry screen for scratch-card registration. In onCreate, if a serial is already
 * stored, it switches to the renew title and shows a hint dialog with two buttons: one only
 * dismisses, the other also finishes this activity. The action-menu item then opens the renew
 * screen when a serial is stored, or the input screen when none is.
 */
package com.tortafen.n5.ui.scratchcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tortafen.n5.utility.ScratchCardHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.DialogAgent;

public class UiScratchCardIntroActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(8388608);
		showTimeOutHintAndUpdateTextIfTimeOut();
	}

	   @Override
	   	protected void getBundle(Bundle bundle) {
	   	}
	   
	@Override
	public int getLayoutId() {
		return R.layout.ui_scratch_card_intro;
	}

	@Override
	public void setListener() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case	8388608:
			startActivityForInput();
			break;
		}
		
		return true;
	}
	
	boolean hasOutOfLimitTime()
	{
		// Returns true when ScratchCardHelper reports a stored serial. The same test drives both
		// the hint in onCreate and the target chosen in startActivityForInput.
		return !ScratchCardHelper.isCarNaviSerialEmpty(this);
	}
	
	private void showTimeOutHintAndUpdateTextIfTimeOut()
	{
		if (hasOutOfLimitTime()){
			this.setTitle(R.string.scratch_card_renew_title);
			showOutOfLimitTimeHint();
		}
	}
	
	private void showOutOfLimitTimeHint()
	{
		DialogAgent.getScratchCardOutOfLimitTimeHint(this, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}, 
		new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				UiScratchCardIntroActivity.this.finish();
			}
		}).show();;
	}
	
	public void startActivityForInput()
	{
		if (hasOutOfLimitTime())
		{
			Intent intent = new Intent(this, UiScratchCardRenewActivity.class);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, UiScratchCardInputActivity.class);
			startActivity(intent);
		}
	}
}
