package com.tortafen.ads.utils.DownloadManager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches files over HTTP on a pool of worker threads, the queued ones by priority, and tells each
 * request's listener on the main thread.
 */
public class ThinDownloadManager {

	/**
	 * The error code of a failure that is no HTTP status: the connection, the stream or the file.
	 */
	public static final int ERROR_IO = 0;

	static final int PROGRESS = -1, COMPLETE = -2;

	final ThreadPoolExecutor mExecutor;
	final Handler mHandler = new Handler(Looper.getMainLooper());
	static final AtomicInteger sLastId = new AtomicInteger();

	public ThinDownloadManager(int threadPoolSize) {
		mExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "ThinDownloadManager");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Queues the request; returns its id, which the listener's calls carry.
	 */
	public int add(DownloadRequest request) {
		Download download = new Download(sLastId.incrementAndGet(), request);
		mExecutor.execute(download);
		return download.mId;
	}

	/**
	 * Stops the workers; queued requests are dropped and a running one is interrupted.
	 */
	public void release() {
		mExecutor.shutdownNow();
	}

	class Download implements Runnable, Comparable<Download> {

		final int mId;
		final DownloadRequest mRequest;

		Download(int id, DownloadRequest request) {
			mId = id;
			mRequest = request;
		}

		@Override
		public int compareTo(Download other) {
			int priority = other.mRequest.mPriority.compareTo(mRequest.mPriority);
			return priority != 0 ? priority : mId - other.mId;
		}

		@Override
		public void run() {
			File file = new File(mRequest.mDestinationURI.getPath());
			while (true) {
				try {
					int status = fetch(file);
					if (status / 100 == 2) {
						post(COMPLETE, 0, 0, 0, null);
					} else {
						file.delete();
						post(status, 0, 0, 0, "HTTP " + status);
					}
					return;
				} catch (IOException e) {
					file.delete();
					if (!mRequest.mRetryPolicy.retry()) {
						post(ERROR_IO, 0, 0, 0, String.valueOf(e.getMessage()));
						return;
					}
				}
			}
		}

		/**
		 * Writes the answer's body to the file; returns the HTTP status.
		 */
		int fetch(File file) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.mUri.toString()).openConnection();
			connection.setConnectTimeout(mRequest.mRetryPolicy.getCurrentTimeout());
			connection.setReadTimeout(mRequest.mRetryPolicy.getCurrentTimeout());
			try {
				int status = connection.getResponseCode();
				if (status / 100 != 2) {
					return status;
				}
				long total = connection.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastProgress = -1;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						int progress = total > 0 ? (int) (done * 100 / total) : 0;
						if (progress != lastProgress) {
							lastProgress = progress;
							post(PROGRESS, total, done, progress, null);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				return status;
			} finally {
				connection.disconnect();
			}
		}

		/**
		 * Tells the listener on the main thread: PROGRESS, COMPLETE, or else a failure's code.
		 */
		void post(final int code, final long total, final long done, final int progress, final String message) {
			final DownloadStatusListener listener = mRequest.mDownloadListener;
			if (listener == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (code == PROGRESS) {
						listener.onProgress(mId, total, done, progress);
					} else if (code == COMPLETE) {
						listener.onDownloadComplete(mId);
					} else {
						listener.onDownloadFailed(mId, code, message);
					}
				}
			});
		}
	}
}
