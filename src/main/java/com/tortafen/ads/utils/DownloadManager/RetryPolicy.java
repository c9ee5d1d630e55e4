package com.tortafen.ads.utils.DownloadManager;

/**
 * How long a download waits for the server, and how often a failed one is tried again.
 */
public interface RetryPolicy {

	int getCurrentTimeout();

	/**
	 * Makes ready for the next try; false when no try is left.
	 */
	boolean retry();
}
