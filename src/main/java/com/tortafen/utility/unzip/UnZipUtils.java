/*
 * Runs extraction on a background thread in two passes over the entries: the first sums their
 * sizes for the space check, the second writes them. onPostExecute maps the result code from
 * doInBackground to exactly one callback. The callback must not be null, because every hook calls
 * it directly.
 */
package com.tortafen.utility.unzip;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a folder. The free space of the folder's volume is compared with the
 * extracted size first; progress is reported in percent of the extracted bytes.
 */
public class UnZipUtils extends AsyncTask<Void, Integer, Integer> {

	static final String TAG = "UnZipUtils";
	static final int RESULT_SUCCESS = 0;
	static final int RESULT_FAIL = 1;
	static final int RESULT_STORAGE_NOT_ENOUGH = 2;

	public interface UnZipCallBack {
		void onUnZipFailed(String zipFilePath);

		void onStorageSizeNotEnought();

		void onProgressUpdate(Integer progressValue);

		void onPreExecute();

		void onPostExecute(String zipFilePath);
	}

	String mZipFilePath;
	String mUnzipFolderPath;
	UnZipCallBack mCallBack;

	public UnZipUtils(String zipFilePath, String unzipFolderPath, UnZipCallBack callBack) {
		mZipFilePath = zipFilePath;
		mUnzipFolderPath = unzipFolderPath;
		mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		mCallBack.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(mZipFilePath);
			File folder = new File(mUnzipFolderPath);
			folder.mkdirs();

			long total = 0;
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();)
				total += Math.max(0, e.nextElement().getSize());
			if (folder.getUsableSpace() < total)
				return RESULT_STORAGE_NOT_ENOUGH;

			long done = 0;
			int lastReported = -1;
			byte[] buffer = new byte[64 * 1024];
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				// Cancellation is checked only between entries, so an entry in progress is written
				// to its end.
				if (isCancelled())
					return RESULT_FAIL;
				ZipEntry entry = e.nextElement();
				File target = new File(folder, entry.getName());
				String base = folder.getCanonicalPath();
				String path = target.getCanonicalPath();
				// An entry whose path resolves outside the folder, such as ../a.txt, fails the
				// whole run; files already written stay.
				if (!path.equals(base) && !path.startsWith(base + File.separator))
					return RESULT_FAIL;
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created because a zip need not list directory entries before
				// their files.
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						// Percent of all bytes, not of entries: 30 MB of 120 MB gives 25. With a
						// total of 0 it reports 100.
						int percent = total > 0 ? (int) (done * 100 / total) : 100;
						if (percent != lastReported) {
							lastReported = percent;
							publishProgress(percent);
						}
					}
				} finally {
					out.close();
					in.close();
				}
			}
			return RESULT_SUCCESS;
		} catch (Exception e) {
			Log.e(TAG, "unzip fail: " + mZipFilePath, e);
			return RESULT_FAIL;
		} finally {
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mCallBack.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// STORAGE_NOT_ENOUGH and FAIL each have their own callback; SUCCESS reaches onPostExecute
		// with the zip path.
		if (result == RESULT_STORAGE_NOT_ENOUGH)
			mCallBack.onStorageSizeNotEnought();
		else if (result == RESULT_FAIL)
			mCallBack.onUnZipFailed(mZipFilePath);
		else
			mCallBack.onPostExecute(mZipFilePath);
	}
}
