/*
 * This Hami SDK forwarding activity records Hami authorization success and a valid license state,
 * then sends the user to OpeningActivity.
 */
package com.tortafen;

import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.auther.LicenseHelper;

import net.emome.hamiapps.sdk.ForwardActivity;

public class CheckLicense extends ForwardActivity {
    @Override
    public Class<OpeningActivity> getTargetActivity() {
        SettingsManager.HamiAuth.setHamiSuccess(this);
        LicenseHelper.setLicenseState(true);
        return OpeningActivity.class;
    }
}
