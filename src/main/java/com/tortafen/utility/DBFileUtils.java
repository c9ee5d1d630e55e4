package com.tortafen.utility;

import java.io.File;

/**
 * Space checks for the data downloads, and the steps reported while downloaded data is moved into
 * place (see DownloadSeviceDBFileUtils).
 */
public class DBFileUtils {

	/**
	 * Reported on the main thread, in the order the steps run.
	 */
	public interface DBFileUtilsCallBack {
		void deletingDBFolder();

		void movingUnzipDBFiles();

		void deletingTempFolder();

		void allDone(boolean result);

		int getDownloadCategory();
	}

	/**
	 * The zip files and their extracted content are on the card at the same time.
	 */
	public static long getDBNeedSize(long zipFilesSize) {
		return zipFilesSize * 2;
	}

	/**
	 * Free space on the card, plus what the temp folder already holds: a partial download there is
	 * continued, not fetched again.
	 */
	public static long getRemindSpace(String sdcardRootDirPath, String sdcardNaviDirPath, String tempDirPath) {
		return new File(sdcardRootDirPath).getUsableSpace() + getFolderSize(new File(tempDirPath));
	}

	public static boolean isSizeEnought(long remainSize, long needSize) {
		return remainSize > needSize;
	}

	static long getFolderSize(File file) {
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				size += getFolderSize(child);
		}
		return size;
	}
}
