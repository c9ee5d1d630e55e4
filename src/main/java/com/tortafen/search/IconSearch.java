package com.tortafen.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortafen.utility.DataDirectoryHelper;

import java.io.File;

/**
 * The category and brand icons of the map data: PNG files in its icon folder (MAP/IMAGE), named by
 * the kind code (six digits, "071002.png"), the brand code ("1000012.png") or a key such as
 * "N05.png". init must have given the folder; without it, or without the file, the icon is null.
 */
public class IconSearch {

	static String sIconFolder;

	public static void init(Context context) {
		sIconFolder = DataDirectoryHelper.getNaviIconCatgoryFolder(context);
	}

	/**
	 * The brand's icon, else the kind's.
	 */
	public static Bitmap getIcon(int kindCode, int brandCode) {
		Bitmap icon = brandCode > 0 ? getIconByKindCode(brandCode) : null;
		return icon != null ? icon : getIconByKindCode(kindCode);
	}

	public static Bitmap getIconByKindCode(int code) {
		return code > 0 ? getIconByString(String.format("%06d", code)) : null;
	}

	public static Bitmap getIconByString(String name) {
		if (sIconFolder == null) {
			return null;
		}
		File file = new File(sIconFolder, name + ".png");
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
