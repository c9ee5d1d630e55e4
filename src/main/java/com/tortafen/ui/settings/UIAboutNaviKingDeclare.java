/*
 * Displays a fixed declaration layout: beyond the base setup, onCreate only calls
 * setActionMenuMode(0), and the page reads no bundle and registers no listeners.
 */
package com.tortafen.ui.settings;

import android.os.Bundle;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

public class UIAboutNaviKingDeclare extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionMenuMode(0);
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.info_about_naviking_declare;
	}

	@Override
	protected void getBundle(Bundle bundle) {
	}

	@Override
	public void setListener(){
		
	}
}
