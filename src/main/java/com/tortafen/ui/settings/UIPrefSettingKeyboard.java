/*
 * Shows two keyboard choices that exclude each other and stores the one the user picks. setViews
 * checks the button that matches the stored flag from
 * SettingsManager.SearchIMEInput.getIsSystemIME. Each click listener logs an analytics event,
 * flips both check marks and writes the new type through SettingEngine.KeyboardImeTypeSetting.
 * Every path that touches the buttons sets them to opposite states, so exactly one is checked.
 */
package com.tortafen.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsSelectButtonWidget;

public class UIPrefSettingKeyboard extends BaseActivity{
	
	/**
	 * Assigned in findViews; setViews and both click listeners dereference these fields, so
	 * findViews must run before either of them.
	 */
	SettingsSelectButtonWidget mBtnLocalkingKeyBoard ;
	SettingsSelectButtonWidget mBtnSystemKeyBoard ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, because the button fields it uses must already be assigned by
		// then.
		setViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_pref_keyboard;
	}
	
	@Override
	public void findViews() {
		super.findViews();
		 mBtnLocalkingKeyBoard = (SettingsSelectButtonWidget) findViewById(R.id.button_localking_keyboard);
		 mBtnSystemKeyBoard = (SettingsSelectButtonWidget) findViewById(R.id.button_system_keyboard);
		
	}
	
	@Override
	public void setListener() {
		mBtnLocalkingKeyBoard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaClickEvent(R.string.ga_label_setting_click_keyboard, R.string.ga_label_setting_localking_keyboard);
				
				// Both buttons are updated by hand so only the tapped one stays checked, then
				// KEYBOARD_QUICK_PIN is saved.
				mBtnLocalkingKeyBoard.setChecked(true);
				mBtnSystemKeyBoard.setChecked(false);
				SettingEngine.KeyboardImeTypeSetting.setKeyboardImeType(UIPrefSettingKeyboard.this, SettingEngine.KeyboardImeTypeSetting.KEYBOARD_QUICK_PIN);
			}
		});
		
		mBtnSystemKeyBoard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaClickEvent(R.string.ga_label_setting_click_keyboard, R.string.ga_label_setting_system_keyboard);
				
				// Mirror of the other listener: the system button becomes the checked one and
				// KEYBOARD_SYSTEM is saved.
				mBtnLocalkingKeyBoard.setChecked(false);
				mBtnSystemKeyBoard.setChecked(true);
				SettingEngine.KeyboardImeTypeSetting.setKeyboardImeType(UIPrefSettingKeyboard.this, SettingEngine.KeyboardImeTypeSetting.KEYBOARD_SYSTEM);
			}
		});
	}

	@Override
	protected void getBundle(Bundle bundle) {

	}
	/**
	 * Titles are fixed literals here, not resource strings. The initial state comes from the
	 * stored flag: true checks the system button, and false checks the other one.
	 */
	private void setViews(){
		mBtnLocalkingKeyBoard.setTitle("樂客鍵盤（支援快拼）");
		mBtnSystemKeyBoard.setTitle("系統內建鍵盤");
		
			boolean bIsSystemIME= SettingsManager.SearchIMEInput.getIsSystemIME(this);
			if(bIsSystemIME){
				mBtnLocalkingKeyBoard.setChecked(false);
				mBtnSystemKeyBoard.setChecked(true);
			}else{
				mBtnLocalkingKeyBoard.setChecked(true);
				mBtnSystemKeyBoard.setChecked(false);
				
			}
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_pref_keyboard);
	}
		
}
