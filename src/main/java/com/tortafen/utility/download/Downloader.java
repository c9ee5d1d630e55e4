/*
 * Downloads one URL on a background thread into the temp folder, in a file named after the URL's
 * last path segment without its query. Call setResumeDownloadMode before execute, and pass the URL
 * as the first argument. Progress and the result come back through the optional callback on the UI
 * thread. The saved path is set in doInBackground and read in onPostExecute, so the done callback
 * gets that path even when the download fails.
 */
package com.tortafen.utility.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file by HTTP GET into the temp folder, under the last segment of its address. In
 * resume mode a partial file left by an earlier attempt is continued with a Range request; a
 * server that answers 200 instead of 206 sends the whole file again. Progress is reported in
 * percent, each time it grows by 0.1.
 */
public class Downloader extends AsyncTask<String, Float, Boolean> {

	static final String TAG = "Downloader";
	static final int TIMEOUT_MILLISEC = 30000;

	public interface DownloadCallBack {
		void onPreExecute();

		void onProgressUpate(Float progressValue);

		void onDownloadDone(String fileNamePath, boolean bSuccess);
	}

	String mTempFolderPath;
	DownloadCallBack mCallBack;
	boolean mIsResumeDownload;
	String mSavePath;

	public Downloader(Context context, String tempFolderPath, DownloadCallBack callBack) {
		mTempFolderPath = tempFolderPath;
		mCallBack = callBack;
	}

	public void setResumeDownloadMode(boolean isResume) {
		mIsResumeDownload = isResume;
	}

	@Override
	protected void onPreExecute() {
		if (mCallBack != null)
			mCallBack.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		String url = urls[0];
		// For ".../maps/a.zip?v=2" the segment is "a.zip?v=2", which the next step cuts to
		// "a.zip".
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		if (fileName.indexOf('?') >= 0)
			fileName = fileName.substring(0, fileName.indexOf('?'));
		File file = new File(mTempFolderPath, fileName);
		mSavePath = file.getAbsolutePath();
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			// Resume continues from the size of the file already there. Outside resume mode the
			// old file is deleted and no Range header is sent.
			long done = (mIsResumeDownload && file.exists()) ? file.length() : 0;
			if (!mIsResumeDownload)
				file.delete();

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLISEC);
			connection.setReadTimeout(TIMEOUT_MILLISEC);
			if (done > 0)
				connection.setRequestProperty("Range", "bytes=" + done + "-");

			int status = connection.getResponseCode();
			// The partial file already holds the whole file.
			if (status == 416)
				return true;
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
				return false;
			// A 200 answer to a Range request restarts at byte 0 and overwrites the file instead
			// of appending.
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			if (!append)
				done = 0;
			long length = contentLength(connection);
			// The expected final size: 4,000 bytes on disk plus a Content-Length of 6,000 gives
			// 10,000. It is -1 when the length is unknown.
			long total = length >= 0 ? done + length : -1;

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[64 * 1024];
				int lastReported = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					if (isCancelled())
						return false;
					out.write(buffer, 0, n);
					done += n;
					// Progress is counted in tenths of a percent: 6,170 of 10,000 bytes gives 617,
					// published as 61.7. Without a known total it stays 0, so 0 is published once.
					int tenths = total > 0 ? (int) (done * 1000 / total) : 0;
					if (tenths != lastReported) {
						lastReported = tenths;
						publishProgress(tenths / 10f);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// An unknown total counts as success. A known one needs every byte, so a stream that
			// ends early gives false and leaves the partial file for a later resume.
			return total <= 0 || done == total;
		} catch (Exception e) {
			Log.e(TAG, "download fail: " + url, e);
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static long contentLength(HttpURLConnection connection) {
		try {
			// A missing header throws inside the try and, like a non-numeric value, yields -1.
			return Long.parseLong(connection.getHeaderField("Content-Length").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (mCallBack != null)
			mCallBack.onProgressUpate(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mCallBack != null)
			mCallBack.onDownloadDone(mSavePath, result);
	}
}
