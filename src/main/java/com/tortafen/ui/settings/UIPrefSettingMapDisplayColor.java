/*
 * Lets the user choose the map colour mode (auto, sun or night) through three radio buttons that
 * are built in code and added to a group taken from the layout. Checking a button unchecks the
 * others by their position in the group and stores the mode through SettingsManager. The
 * preference listener then sees the "naviColorType" key and passes the stored mode to the engine.
 * updatePrefs copies the stored mode into a static field, and onResume checks the matching button.
 * The buttons are created in setListener, so they must exist before addRadioButtonToGroup and
 * fixRadioButtonStatus use them.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.widget.SettingsRadioButtonWidget;
import com.tortafen.widget.SettingsRadioGroupWidget;

public class UIPrefSettingMapDisplayColor extends BasePreferenceActivity {

    public static final int MODE_SUN = 0;
    public static final int MODE_NIGHT = 1;
    public static final int MODE_AUTO = 2;

    /**
     * Static, so the value is shared across instances. It holds the mode last read in updatePrefs.
     */
    private static int mRadioBtnStatus;
    public final String GA_PAGEVIEW = "地圖配色設定頁";

    SettingsRadioButtonWidget mRadioColorAuto;
    SettingsRadioButtonWidget mRadioColorSun;
    SettingsRadioButtonWidget mRadioColorNight;
    SettingsRadioGroupWidget mRadioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRadioButtonToGroup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_color;
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Override
    public String getPageViewName() {
        return GA_PAGEVIEW;
    }

    private void initRadioButton() {
        mRadioColorAuto = new SettingsRadioButtonWidget(this);
        mRadioColorSun = new SettingsRadioButtonWidget(this);
        mRadioColorNight = new SettingsRadioButtonWidget(this);

        mRadioColorAuto.setTitle(getString(R.string.map_color_auto));
        mRadioColorSun.setTitle(getString(R.string.map_color_sun));
        mRadioColorNight.setTitle(getString(R.string.map_color_night));
    }

    // Group order (auto, sun, night) gives the button positions used below
    private void addRadioButtonToGroup() {

        // Group positions are auto = 0, sun = 1, night = 2. These differ from the MODE values,
        // where auto is 2 and sun is 0.
        mRadioGroup.addRadioButton(mRadioColorAuto);
        mRadioGroup.addRadioButton(mRadioColorSun);
        mRadioGroup.addRadioButton(mRadioColorNight);
    }

    /**
     * Passes 0, 1 or 2 to the engine for sun, night and auto. Any other value leaves the engine
     * unchanged.
     */
    private void setEngineMapColor(int colorType) {
        switch (colorType) {
            case MODE_SUN:
                SettingEngine.MapColor.setMapColorMode(0);
                break;

            case MODE_NIGHT:
                SettingEngine.MapColor.setMapColorMode(1);
                break;

            case MODE_AUTO:
                SettingEngine.MapColor.setMapColorMode(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void findViews() {
        mRadioGroup = (SettingsRadioGroupWidget) findViewById(R.id.mapColor_radio_group_widget);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = false;

        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, UIPrefSettingMapDisplaySetting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            isDone = true;
            
            break;
            
        default:
            isDone = super.onOptionsItemSelected(item);
        }

        return isDone;
    }


    @Override
    public void onResume() {
        super.onResume();
        
        // Checking a button here also fires its listener, which writes the same mode back and
        // unchecks the other buttons.
        fixRadioButtonStatus();
    }

    private void fixRadioButtonStatus() {
        // A value outside the three modes leaves every button as it was.
        switch (mRadioBtnStatus) {
            case MODE_SUN:
                mRadioColorSun.setChecked(true);
                break;

            case MODE_NIGHT:
                mRadioColorNight.setChecked(true);
                break;

            case MODE_AUTO:
                mRadioColorAuto.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void updatePrefs() {
        mRadioBtnStatus = SettingsManager.getMapColorType();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only the colour key updates the engine; changes to other preferences are ignored.
        if (key.equals("naviColorType")) {
            int colorType = SettingsManager.getMapColorType();
            setEngineMapColor(colorType);
        }
    }

    @Override
    public void setListener() {
        // The buttons are created here, before their listeners are attached.
        initRadioButton();
        mRadioColorAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Position 0 is the auto button, but it stores MODE_AUTO, which is 2. The
                    // position passed here and the mode stored are separate numbers.
                    mRadioGroup.setOtherRadioButtonUncheck(0);
                    SettingsManager.setMapColorType(MODE_AUTO);
                }
            }
        });

        mRadioColorSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRadioGroup.setOtherRadioButtonUncheck(1);
                    SettingsManager.setMapColorType(MODE_SUN);
                }
            }
        });

        mRadioColorNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRadioGroup.setOtherRadioButtonUncheck(2);
                    SettingsManager.setMapColorType(MODE_NIGHT);
                }
            }
        });
    }
}
