package com.tortafen.utility;

import android.content.Context;

import java.io.File;

/**
 * Where the previous version (N3) left its favourites: a BIG5 text file in its data folder,
 * which FavoriteHelper.importN3FavDataFile reads.
 */
public class N3DataDirectoryHelper {

	public static final String N3_FAV_DATA_FILE = "UserData" + File.separator + "Favorite.txt";

	public static String getN3NaviKingUserDataPath(Context ctx) {
		return new File(DataDirectoryHelper.getEngineDBPathN3(ctx), N3_FAV_DATA_FILE).getAbsolutePath();
	}

	public static boolean isFindN3FavDataFile(Context ctx) {
		return DataDirectoryHelper.isN3DataBaseDirExist(ctx) && new File(getN3NaviKingUserDataPath(ctx)).isFile();
	}
}
