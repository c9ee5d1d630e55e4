package com.tortafen.n5.vr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;
import com.tortafen.n5.ui.vr.UI3DVoiceIntro;
import com.tortafen.n5.ui.vr.Ui3DVoiceMain;
import com.tortafen.n5.ui.vr.UiVoiceRestore;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseDownloadActivity;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;

import java.io.File;

/**
 * Voice control's entrances and checks: its data, its purchase and whether it is listening.
 */
public class VRHelper {

	/** The voice data is installed when its command list is. */
	public static boolean checkVREngineDataExist(Context context) {
		return new File(VrDataDirectory.getCommandListFile(context)).isFile();
	}

	/** The voice data doesn't depend on the map's version, so it only has to be there. */
	public static boolean check3DVRMapVersion(Context context) {
		return checkVREngineDataExist(context);
	}

	/** True only with the store's purchase record for this device. */
	public static boolean checkVRPurchased(Context context) {
		PurchaseData data = PurchaseManager.getPurchaseDatas(context).get(PurchaseManager.VR_ITEM_INDEX);
		return PurchaseManager.checkPurchaseItem(context, data);
	}

	/** Voice control on N5 needs the purchase; without it the purchase screen opens instead. */
	public static Intent getVrEntrance(Context context, int entryPage) {
		if (DeviceHelper.N5.isNaviKingN5(context) && !checkVRPurchased(context)) {
			return new Intent(context, UiVoiceRestore.class);
		}
		return getVrEntranceFromDownLoad(context, entryPage);
	}

	/** The intro (until it is turned off), else the main voice screen. */
	public static Intent getVrEntranceFromDownLoad(Context context, int entryPage) {
		Intent intent = new Intent(context, SettingsManager.hasShowVRIntro(context) ? UI3DVoiceIntro.class
				: Ui3DVoiceMain.class);
		intent.putExtra("BUNDLE_VOICE_ENTRY_PAGE", entryPage);
		return intent;
	}

	public static boolean isVoiceRecognizing() {
		return BaseVoiceControlActivity.mCnpRecog != null && BaseVoiceControlActivity.mCnpRecog.isRecog();
	}

	public static void show3DVRDBDownLoadDialog(final Activity activity) {
		DialogAgent.getDialog(activity, R.string.dialog_title_remind, R.string.db_download_start_vr,
				R.string.immedialy_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(BaseDownloadActivity.getIntentWithFlag(activity, 3, 2));
					}
				}, R.string.cancel, null).show();
	}
}
