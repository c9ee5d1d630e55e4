/*
 * Android settings screen for the navigation voice. It covers a seek bar for voice volume, a
 * button that opens a recognition-language dialog, a button that opens the UiPrefSettingVoiceN5
 * screen, and switches for call, other-media, rerouting and Bluetooth-receiver voice options.
 * onResume reloads every widget from SettingsManager and SettingEngine through updatePrefs, and
 * the listeners in setListener write user changes straight back. onSharedPreferenceChanged pushes
 * stored language and media settings into the engine. Row heights are recomputed from the screen
 * size whenever the orientation is applied, in onCreate and on configuration changes.
 */
package com.tortafen.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.service.EngineSoundHelper;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.SettingsButtonWidget;
import com.tortafen.widget.SettingsSeekBarWidget;
import com.tortafen.widget.SettingsSwitchWidget;

public class UIPrefSettingVoiceSetting extends BasePreferenceActivity{

	SettingsSeekBarWidget mSeekBar;
	SettingsButtonWidget  mButtonVoiceControl;
	SettingsSwitchWidget  mSwitchVoiceWhenPhoneIn;
	SettingsSwitchWidget  mSwitchDownOtherMedia;
    SettingsSwitchWidget  mSwitchVoiceRerouting;
	SettingsSwitchWidget  mSwitchBluetoothReceiver;
	SettingsButtonWidget  mButtonUIPrefSettingForN5Vr;
	/**目前音量*/
	private int nCurrentVol = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setVoiceControlView and resetWidgetLayout dereference the widget fields, which only
		// findViews assigns and this class never calls itself, so findViews must have run by the
		// time super.onCreate returns.
		super.onCreate(savedInstanceState);

		if(!DeviceHelper.isShowVrFunction(UIPrefSettingVoiceSetting.this)) {
		}

		// Decides whether the two voice-recognition buttons are shown before the layout sizes are
		// applied.
		setVoiceControlView();

		// Runs here for the first layout and again from onConfigurationChanged, so row sizes
		// always match the current orientation.
		resetWidgetLayout();
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_pref_voice);
	}

	@Override
	public void findViews() {
		mSeekBar                       = (SettingsSeekBarWidget) findViewById(R.id.seekBar_widget);
		mButtonVoiceControl            = (SettingsButtonWidget)  findViewById(R.id.btn_widget_voice_control);
		mSwitchVoiceWhenPhoneIn        = (SettingsSwitchWidget)  findViewById(R.id.switch_widget_voice_when_phone_in);
		mSwitchDownOtherMedia          = (SettingsSwitchWidget)  findViewById(R.id.switch_widget_other_volume_down);
		mSwitchVoiceRerouting          = (SettingsSwitchWidget)  findViewById(R.id.switch_widget_rerouting_voice);
		mSwitchBluetoothReceiver       = (SettingsSwitchWidget)  findViewById(R.id.switch_widget_bluetooth_receiver);
		mButtonUIPrefSettingForN5Vr    = (SettingsButtonWidget)  findViewById(R.id.btn_setting_for_n5_vr);
	}
	
	public void hideVoiceItem(){
		
		// Hides only the voice control button and leaves the button that opens
		// UiPrefSettingVoiceN5 as it is.
		mButtonVoiceControl.setVisibility(SettingsButtonWidget.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		 boolean ret;

		 switch (item.getItemId()) {

		 case android.R.id.home:

			 // FLAG_ACTIVITY_CLEAR_TOP makes Up return to an existing UISettingsTotalActivity in
			 // the task and closes the activities above it, instead of stacking another copy.
			 Intent intent = new Intent(UIPrefSettingVoiceSetting.this, UISettingsTotalActivity.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 ret = true;
			 break;
		 default:
			 ret = super.onOptionsItemSelected(item);
			 break;
		 }

		 return ret;
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Refreshing on every resume picks up values changed on other screens, such as
		// UiPrefSettingVoiceN5, once the user comes back.
		updatePrefs();
	}

	@Override
	public void getBundle(Bundle savedInstanceState) {
	}

	@Override
	public void updatePrefs() {

		if (mSeekBar != null){
			nCurrentVol = EngineSoundHelper.SoundApi.getCurrentSoundValue(this);
			// The maximum is set before the progress, so the current volume is applied within the
			// up-to-date range.
			mSeekBar.setProgressMax(EngineSoundHelper.SoundApi.getMaxSoundValue(this));
			mSeekBar.setProgress(nCurrentVol);
		}
		
		String sCurrentVoice = SettingEngine.VRVoiceLanaguageType.getVoiceRecognizeLanguageType();
		// N5 devices show the VR language type, and all others show the 3D language type, so the
		// first read is discarded off N5. The same device test picks the dialog in setListener.
		if (!DeviceHelper.N5.isNaviKingN5(UIPrefSettingVoiceSetting.this))
			sCurrentVoice = SettingEngine.VR3DVoiceLanaguageType.get3DVoiceRecognizeLanguageType();

		if (mButtonVoiceControl != null){
			mButtonVoiceControl.setSummary(sCurrentVoice);
		}

		mSwitchVoiceWhenPhoneIn.setChecked(SettingsManager.getVoiceWhenPhoneInPref(this));
		mSwitchDownOtherMedia.setChecked(SettingsManager.getOtherVolumeDownPref());
		mSwitchVoiceRerouting.setChecked(SettingEngine.PlayReRoutingVoice.getPlayReRoutingVoice());
		mSwitchBluetoothReceiver.setChecked(SettingsManager.getVrBluetoothReceiver(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;

		// Volume keys change the navigation voice through Utility.setNaviVoice and move the seek
		// bar to match. Returning true keeps the system from handling the key as well.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
		|| keyCode == KeyEvent.KEYCODE_VOLUME_UP){

			AudioManager fAudioMgr = (AudioManager)getSystemService(AUDIO_SERVICE);
			Utility.setNaviVoice(getBaseContext(), fAudioMgr, keyCode);
			mSeekBar.setProgressWithKeyCode(getBaseContext(), keyCode);
			ret = true;
		}
		else{

			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// The stored language is read back and handed to the engine, then updatePrefs refreshes
		// the button summary to show it.
		if (key.equals("voiceRecognizeLanguageType")){

			String str = SettingEngine.VRVoiceLanaguageType.getVoiceRecognizeLanguageType();
			SettingEngine.VRVoiceLanaguageType.setVoiceRecognizeLanguageTypeToEngine(this, str);
			updatePrefs();
		}
		
		if (key.equals("voice3DRecognizeLanguageType")){

			String str = SettingEngine.VR3DVoiceLanaguageType.get3DVoiceRecognizeLanguageType();
			SettingEngine.VR3DVoiceLanaguageType.set3DVoiceRecognizeLanguageTypeToEngine(this, str);
			updatePrefs();
		}

		// Runs on every preference change, not only for the phone-call key. It reapplies media
		// player stop mode 1 when the phone-in preference is true and mode 2 when it is false.
		if (SettingsManager.getVoiceWhenPhoneInPref(this) == true){
            SettingEngine.MediaPlayerType.setMediaPlayerStop(this, 1);
        }else{
            SettingEngine.MediaPlayerType.setMediaPlayerStop(this, 2);
        }
		
        // Only the other-media key reapplies MediaFadeInFadeOut through setRousenEngine.
        if (key.equals("setOtherMediaVolumeLow")){
            SettingEngine.MediaFadeInFadeOut.setRousenEngine();
		}
	}


	/**
	 * Two-choice picker. Entry 0 is preselected only when the stored type equals the first array
	 * entry; any other stored value selects entry 1. For example, with entries A and B, a stored A
	 * selects 0, while B or C selects 1. Cancel only closes the dialog.
	 */
	private void showVoiceTypeDialog() {

		final String[] voiceItems = getResources().getStringArray(R.array.setting_voice_recognize_selected);
		int defaultSelected = 0;

		if (voiceItems[0].equals(SettingsManager.getVoiceTypePref())) {
			defaultSelected = 0;
		} else {
			defaultSelected = 1;
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.pref_screen_title_voice_recognize_setting))
				.setNeutralButton(getString(R.string.cancel), null)
				.setSingleChoiceItems(voiceItems, defaultSelected, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// Choosing an entry stores its text and closes the dialog at once,
								// with no confirm step.
								SettingsManager.setVoiceTypePref(voiceItems[0]);
								dialog.dismiss();
								break;
							case 1:
								SettingsManager.setVoiceTypePref(voiceItems[1]);
								dialog.dismiss();
								break;
						}
					}
				})
				.create().show();
	}

	/**
	 * Three-choice picker for the 3D language. The first or second entry is preselected on an
	 * exact match, and any other stored value, including an empty one, falls to the third. The
	 * array therefore needs at least three entries.
	 */
	private void show3DVoiceTypeDialog() {

		final String[] voiceItems = getResources().getStringArray(R.array.setting_3d_voice_recognize_selected);
		int defaultSelected = 0;

		if (voiceItems[0].equals(SettingsManager.get3DVoiceTypePref())) {
			defaultSelected = 0;
		} else if (voiceItems[1].equals(SettingsManager.get3DVoiceTypePref())) {
			defaultSelected = 1;
		} else {
			defaultSelected = 2;
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.pref_screen_title_voice_recognize_setting))
				.setNeutralButton(getString(R.string.cancel), null)
				.setSingleChoiceItems(voiceItems, defaultSelected, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								SettingsManager.set3DVoiceTypePref(voiceItems[0]);
								dialog.dismiss();
								break;
							case 1:
								SettingsManager.set3DVoiceTypePref(voiceItems[1]);
								dialog.dismiss();
								break;
							case 2:
								SettingsManager.set3DVoiceTypePref(voiceItems[2]);
								dialog.dismiss();
								break;
						}
					}
				})
				.create().show();
	}

	@Override
	public void setListener() {

		mButtonVoiceControl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Uses the same N5 test as updatePrefs, so the dialog edits the value the summary
				// displays.
				if (DeviceHelper.N5.isNaviKingN5(UIPrefSettingVoiceSetting.this))
					showVoiceTypeDialog();
				else
					show3DVoiceTypeDialog();
			}
		});

		mSwitchVoiceWhenPhoneIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsManager.setVoiceWhenPhoneInPref(isChecked);
			}
		});

		mSwitchDownOtherMedia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsManager.setOtherVolumeDownPref(isChecked);
			}
		});

        mSwitchVoiceRerouting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingEngine.PlayReRoutingVoice.setPlayReRoutingVoice(UIPrefSettingVoiceSetting.this, isChecked);
            }
        });
		
        mSwitchBluetoothReceiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	SettingsManager.setVrBluetoothReceiver(UIPrefSettingVoiceSetting.this, isChecked);
            }
        });
        
        // Opens the UiPrefSettingVoiceN5 screen. The button can be tapped only when
        // setVoiceControlView has made it visible.
        mButtonUIPrefSettingForN5Vr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UIPrefSettingVoiceSetting.this, UiPrefSettingVoiceN5.class);
                startActivity(intent);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_settings_voice_setting;
	}
	
	/**
	 * 取得目前螢幕高度
	 */
	private int getScreenHeight() {
		return Utility.getScreenSize2(this).y;
	}
	
	/**
	 * 取得目前螢幕寬度
	 */
	private int getScreenWidth() {
		return Utility.getScreenSize2(this).x;
	}

	/**
	 * 取得目前螢幕方向
	 */
	private int getOrientation() {
		return Utility.getScreenOreintation(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles configuration changes itself;
		// otherwise the activity is recreated and onCreate applies the layout.
		super.onConfigurationChanged(newConfig);
		resetWidgetLayout();
	}
	
	/**
	 * 調整Layout 配置
	 */
	void resetWidgetLayout() {
		// Any value from getScreenOreintation other than SCREEN_ORIENTATION_PORTRAIT takes the
		// landscape branch.
		if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setWidgetLayoutPortrait();
		else
			setWidgetLayoutLandScape();
	}
	
	
	/**
	 * 寬螢幕配置
	 */
	private void setWidgetLayoutLandScape() {
		
		// Each of the six rows gets a sixth of the screen height. For example, 1080 px tall gives
		// 180 px per row. All six share one LayoutParams instance, and the button that opens
		// UiPrefSettingVoiceN5 is not resized.
		int layoutHeight = getScreenHeight() / 6;
		Log.i("ScreenInfo", getScreenHeight() + " " + layoutHeight);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
		
		mSeekBar.setWidgetLayoutParams(layoutParam);
		mButtonVoiceControl.setWidgetLayoutParams(layoutParam);
		mSwitchVoiceWhenPhoneIn.setWidgetLayoutParams(layoutParam);
		mSwitchDownOtherMedia.setWidgetLayoutParams(layoutParam);
		mSwitchVoiceRerouting.setWidgetLayoutParams(layoutParam);
		mSwitchBluetoothReceiver.setWidgetLayoutParams(layoutParam);
		
		// 兩行字顯示不完整, 
		mSwitchDownOtherMedia.setTitle(getString(R.string.pref_set_other_media_volume_low).replace("\n", ""));
		mSwitchVoiceRerouting.setTitle(getString(R.string.pref_set_reouting_voice).replace("\n", ""));
	}
	
	/**
	 * 窄螢幕配置
	 */
	private void setWidgetLayoutPortrait() {
		
		// The phone-call switch wraps its content, while the seek bar and voice button get a sixth
		// of the screen width.
		LinearLayout.LayoutParams layoutReduceParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		int startPadding = getScreenWidth() / 6;
		Log.i("ScreenInfo", getScreenWidth() + " " + startPadding );
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, startPadding);

		mSeekBar.setWidgetLayoutParams(layoutParams);
		mButtonVoiceControl.setWidgetLayoutParams(layoutParams);
		mSwitchVoiceWhenPhoneIn.setWidgetLayoutParams(layoutReduceParms);
		
		// The three lower switches are 1.2 times taller, truncated to int. For example, 720 px
		// wide gives 120 px, and those switches get 144 px. At 1080 px wide it gives 180 px and
		// 216 px.
		startPadding = (int) (startPadding * 1.2);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, startPadding);
		mSwitchDownOtherMedia.setWidgetLayoutParams(layoutParams);
		mSwitchVoiceRerouting.setWidgetLayoutParams(layoutParams);
		mSwitchBluetoothReceiver.setWidgetLayoutParams(layoutParams);
		
		// Restores the full titles with their line breaks, undoing the single-line titles set in
		// landscape.
		mSwitchDownOtherMedia.setTitle(getString(R.string.pref_set_other_media_volume_low));
		mSwitchVoiceRerouting.setTitle(getString(R.string.pref_set_reouting_voice));
	}

	/**
	 * Both recognition buttons are always shown or hidden together. They are visible only when the
	 * VR function is enabled, and then only if a non-N5 device passes check3DVRMapVersion or an N5
	 * device passes checkVRPurchased. Every other case hides both.
	 */
	private void setVoiceControlView(){
				
		if(!DeviceHelper.isShowVrFunction(UIPrefSettingVoiceSetting.this)){
			
			mButtonVoiceControl.setVisibility(View.GONE);
			mButtonUIPrefSettingForN5Vr.setVisibility(View.GONE);
		}else{
			
			if (!DeviceHelper.N5.isNaviKingN5(UIPrefSettingVoiceSetting.this)){
				
				if (!VRHelper.check3DVRMapVersion(UIPrefSettingVoiceSetting.this)){
					
					mButtonVoiceControl.setVisibility(View.GONE);
					mButtonUIPrefSettingForN5Vr.setVisibility(View.GONE);
				}else{
					
					mButtonVoiceControl.setVisibility(View.VISIBLE);
					mButtonUIPrefSettingForN5Vr.setVisibility(View.VISIBLE);
				}
			}else{
				
				if (VRHelper.checkVRPurchased(UIPrefSettingVoiceSetting.this)){						

					mButtonVoiceControl.setVisibility(View.VISIBLE);
					mButtonUIPrefSettingForN5Vr.setVisibility(View.VISIBLE);
				}else{
							
					mButtonVoiceControl.setVisibility(View.GONE);
					mButtonUIPrefSettingForN5Vr.setVisibility(View.GONE);
				}
			}
		}
	}
}
