package com.tortafen.ads.utils.DownloadManager;

import android.net.Uri;

/**
 * One file to fetch (uri) into a destination file, with its listener, priority and retry policy.
 */
public class DownloadRequest {

	/**
	 * Queued requests of a higher priority start first.
	 */
	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	final Uri mUri;
	Uri mDestinationURI;
	RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	Priority mPriority = Priority.NORMAL;
	DownloadStatusListener mDownloadListener;

	public DownloadRequest(Uri uri) {
		mUri = uri;
	}

	public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public DownloadRequest setDestinationURI(Uri destinationURI) {
		mDestinationURI = destinationURI;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		mPriority = priority;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener downloadListener) {
		mDownloadListener = downloadListener;
		return this;
	}
}
