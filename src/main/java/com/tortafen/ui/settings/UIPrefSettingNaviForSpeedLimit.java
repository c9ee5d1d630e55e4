/*
 * Lets the user pick how speed-limit alerts sound and which of three rules applies, using two
 * groups of three radio buttons. onCreate registers each button with its group, and updatePrefs
 * checks the stored choice in each group. When a button becomes checked, its listener stores the
 * choice and asks its group to uncheck the other buttons. The ring type is sent only to
 * SettingEngine.RoadSpeedLimit, while the rule is written both to SettingsManager and to
 * SettingEngine.
 */
package com.tortafen.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsRadioButtonWidget;
import com.tortafen.widget.SettingsRadioGroupWidget;

public class UIPrefSettingNaviForSpeedLimit extends BasePreferenceActivity
{
	private String mGAPageName;
	public static final boolean HIDE_SPEED_LIMIT_RULE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getPageViewName returns null until this line has run.
		mGAPageName = "限速/超速提示";
		addRadioButtonToGroup();
	}
	
	@Override
	public String getPageViewName()
	{
		return mGAPageName;
	}
	
	@Override
	public void findViews()
	{
		mRadioGroupRingType = (SettingsRadioGroupWidget) findViewById(R.id.radio_group_overSpeedRemindVoice);
		mRadioGroupRuleType = (SettingsRadioGroupWidget) findViewById(R.id.radio_group_overSpeedRemindRule);
		
		mRadioButtonRingType_Voice = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_hint_voice);
		mRadioButtonRingType_Ring = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_hint_ring);
		mRadioButtonRingType_Close = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_hint_close);
		
		mRadioButtonRuleType_Normal = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_remind_normal_speed);
		mRadioButtonRuleType_Over5 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_remind_over_five_speed);
		mRadioButtonRuleType_Over10 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_remind_over_ten_speed);
	}
	
	private SettingsRadioGroupWidget mRadioGroupRingType;
	private SettingsRadioGroupWidget mRadioGroupRuleType;
	
	private SettingsRadioButtonWidget mRadioButtonRingType_Voice;
	private SettingsRadioButtonWidget mRadioButtonRingType_Ring;
	private SettingsRadioButtonWidget mRadioButtonRingType_Close;

	private SettingsRadioButtonWidget mRadioButtonRuleType_Normal;
	private SettingsRadioButtonWidget mRadioButtonRuleType_Over5;
	private SettingsRadioButtonWidget mRadioButtonRuleType_Over10;
	
	/**
	 * The adding order fixes each button's position in its group: Voice 0, Ring 1, Close 2, and
	 * Normal 0, Over5 1, Over10 2. The listeners pass these positions to
	 * setOtherRadioButtonUncheck, so reordering these calls means changing those arguments too.
	 */
	private void addRadioButtonToGroup()
	{
		mRadioGroupRingType.addRadioButtonToList(mRadioButtonRingType_Voice);
		mRadioGroupRingType.addRadioButtonToList(mRadioButtonRingType_Ring);
		mRadioGroupRingType.addRadioButtonToList(mRadioButtonRingType_Close);
		
		mRadioGroupRuleType.addRadioButtonToList(mRadioButtonRuleType_Normal);
		mRadioGroupRuleType.addRadioButtonToList(mRadioButtonRuleType_Over5);
		mRadioGroupRuleType.addRadioButtonToList(mRadioButtonRuleType_Over10);
	}

	@Override
	public void updatePrefs()
	{
		updateRoadLimitPrefs();
	}
	
	private void updateRoadLimitPrefs()
	{
		// The stored ring type is 0 for Close, 1 for Ring and 2 for Voice, which is the reverse of
		// the buttons' positions in the group.
		int limitRingType = SettingEngine.RoadSpeedLimit.getVoiceTip();
		
		// All three buttons are cleared first so that at most one is checked afterwards; a stored
		// value outside 0 to 2 leaves the group with none checked.
		mRadioButtonRingType_Voice.setChecked(false);
		mRadioButtonRingType_Ring.setChecked(false);
		mRadioButtonRingType_Close.setChecked(false);
		
		switch(limitRingType)
		{
		case 0:
			mRadioButtonRingType_Close.setChecked(true);
			break;
		case 1:
			mRadioButtonRingType_Ring.setChecked(true);
			break;
		case 2:
			mRadioButtonRingType_Voice.setChecked(true);
			break;
		}
		
		// Unlike the ring type, the rule is read from SettingsManager, and its values 0, 1 and 2
		// match the button positions directly.
		int nRule = SettingsManager.getLimitRulePref();
		mRadioButtonRuleType_Normal.setChecked(false);
		mRadioButtonRuleType_Over5.setChecked(false);
		mRadioButtonRuleType_Over10.setChecked(false);
		
		switch(nRule)
		{
		case 0: mRadioButtonRuleType_Normal.setChecked(true); break;
		case 1: mRadioButtonRuleType_Over5.setChecked(true); break;
		case 2: mRadioButtonRuleType_Over10.setChecked(true); break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}
	
	@Override
	public void setListener()
	{
		// Every listener acts only when isChecked is true, so uncheck calls from the group or from
		// updateRoadLimitPrefs never write a setting; only the newly chosen button does.
		mRadioButtonRingType_Voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// For example, choosing Voice stores type 2 but passes position 0 to the
					// group, because the stored type and the list position run in opposite order.
					SettingEngine.RoadSpeedLimit.setVoiceTipType(UIPrefSettingNaviForSpeedLimit.this, 2);
					mRadioGroupRingType.setOtherRadioButtonUncheck(0);
				}
			}
		});

		mRadioButtonRingType_Ring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					SettingEngine.RoadSpeedLimit.setVoiceTipType(UIPrefSettingNaviForSpeedLimit.this, 1);
					mRadioGroupRingType.setOtherRadioButtonUncheck(1);
				}
			}
		});
		
		mRadioButtonRingType_Close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					SettingEngine.RoadSpeedLimit.setVoiceTipType(UIPrefSettingNaviForSpeedLimit.this, 0);
					mRadioGroupRingType.setOtherRadioButtonUncheck(2);
				}
			}
		});
		
		mRadioButtonRuleType_Normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// The rule goes to both SettingsManager and SettingEngine, so
					// updateRoadLimitPrefs, which reads SettingsManager, sees the same value the
					// engine was given.
					SettingsManager.setLimitRulePref(0);
					SettingEngine.RoadSpeedLimit.setShowRoadLimitRuleRingType(0);
					mRadioGroupRuleType.setOtherRadioButtonUncheck(0);
				}
			}
		});

		mRadioButtonRuleType_Over5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					SettingsManager.setLimitRulePref(1);
					SettingEngine.RoadSpeedLimit.setShowRoadLimitRuleRingType(1);
					mRadioGroupRuleType.setOtherRadioButtonUncheck(1);
				}
			}
		});
		
		mRadioButtonRuleType_Over10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					SettingsManager.setLimitRulePref(2);
					SettingEngine.RoadSpeedLimit.setShowRoadLimitRuleRingType(2);
					mRadioGroupRuleType.setOtherRadioButtonUncheck(2);
				}
			}
		});
	}

	@Override
	public void getBundle(Bundle extras){}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_navi_over_speed;
	}
}
