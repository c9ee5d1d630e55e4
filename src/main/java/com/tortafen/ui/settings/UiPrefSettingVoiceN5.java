/*
 * Screen for choosing between two mutually exclusive voice recognition prompt sounds. The choice
 * is stored through SettingsManager.Vr as 0 for the system default and 1 for the beep. onCreate
 * calls updateStatus, which checks the button matching the stored value, so findViews must have
 * run during super.onCreate. A tap on the unchecked option flips both buttons and saves the new
 * value.
 */
package com.tortafen.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsButtonWidget;
import com.tortafen.widget.SettingsSelectButtonWidget;

/**
 * N5放的擴充語音設定<br/>
 */
public class UiPrefSettingVoiceN5 extends BaseActivity {
  
	SettingsButtonWidget mButtonVoiceControl;
	SettingsSelectButtonWidget mBtnVrSoundDefault;//系統預設
	SettingsSelectButtonWidget mBtnVrSoundBeep;//短音
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		updateStatus();
	}
	
	private void updateStatus() {

		// Only 0 and 1 are mapped; any other stored value leaves both buttons in their layout
		// state.
		int state = SettingsManager.Vr.getBeepSoundType(this);
		
		switch (state) {
		case 0:
			mBtnVrSoundDefault.setChecked(true);
			mBtnVrSoundBeep.setChecked(false);
			break;

		case 1:
			mBtnVrSoundDefault.setChecked(false);
			mBtnVrSoundBeep.setChecked(true);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void getBundle(Bundle bundle) {
	}

	/**
	 * @return {@link R.layout.setting_pref_voice_n5}
	 */
	@Override
	public int getLayoutId() {
		return R.layout.setting_pref_voice_n5;
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mButtonVoiceControl = (SettingsButtonWidget)findViewById(R.id.btn_widget_voice_control);
	
		// The default-sound option uses the id button_vr_on and the beep option uses
		// button_vr_off.
		mBtnVrSoundDefault = (SettingsSelectButtonWidget)findViewById(R.id.button_vr_on);
		mBtnVrSoundBeep = (SettingsSelectButtonWidget)findViewById(R.id.button_vr_off);
	
	}

	@Override
	public void setListener() {
		mBtnVrSoundDefault.setOnClickListener(clickListener);
		mBtnVrSoundBeep.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			
			// The cast holds because setListener attaches this listener only to the two select
			// buttons.
			SettingsSelectButtonWidget clickedButton = (SettingsSelectButtonWidget)v;
			
			//clicked button has been checked,do nothing.
			boolean isCheckedAlready = clickedButton.isChecked();
			
			// Tapping the checked option does nothing. Otherwise both buttons toggle: with default
			// checked, a tap on beep unchecks default and checks beep, and 1 is stored.
			if (!isCheckedAlready) {
				mBtnVrSoundDefault.toggleChecked();
				mBtnVrSoundBeep.toggleChecked();
				
				if (mBtnVrSoundDefault.isChecked()) {
					SettingsManager.Vr.setBeepSoundType(UiPrefSettingVoiceN5.this, 0);
				} else if (mBtnVrSoundBeep.isChecked()) {
					SettingsManager.Vr.setBeepSoundType(UiPrefSettingVoiceN5.this, 1);
				}
			}
			
		}
	};

	
}
