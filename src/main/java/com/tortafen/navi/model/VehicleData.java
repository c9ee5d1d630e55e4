package com.tortafen.navi.model;

/**
 * What the screens show for one vehicle type: the car-mark setting title, the short name and the
 * asset folder that holds its car-mark styles.
 */
public class VehicleData {

	final int mSettingTitleResId;
	final int mShortName;
	final String mFolderPath;

	VehicleData(int settingTitleResId, int shortName, String folderPath) {
		mSettingTitleResId = settingTitleResId;
		mShortName = shortName;
		mFolderPath = folderPath;
	}

	public int getSettingTitleResId() {
		return mSettingTitleResId;
	}

	public int getShortName() {
		return mShortName;
	}

	public String getFolderPath() {
		return mFolderPath;
	}
}
