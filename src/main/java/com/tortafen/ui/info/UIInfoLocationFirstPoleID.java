/*
 * One-time intro screen for pole ID search: creating it clears the first-use flag that
 * UIInfoLocation checks, and onBtnFirstPoleIDSearch closes it.
 */
package com.tortafen.ui.info;

import android.os.Bundle;
import android.view.View;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;

public class UIInfoLocationFirstPoleID extends BaseActivity {

	@Override		 
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		BaseActivity.hideActionBar(this);
		// The flag clears when the screen is created, so leaving with back also counts as having
		// seen it.
		SettingsManager.setFirstUsePoleIDSearch(this, false);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.info_location_search_pole_first_start;
	}

	@Override
	public void findViews() {
		super.findViews();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}	
	
	@Override
	public void setListener()
	{
		
	}
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}	
	
	public void onBtnFirstPoleIDSearch(View view) {
		finish();
	}
	
}
