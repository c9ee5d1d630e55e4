/*
 * On each retry the timeout grows by timeout * multiplier, and retries are counted against the
 * maximum.
 */
package com.tortafen.ads.utils.DownloadManager;

/**
 * 5 s to connect and between reads, one more try with twice the time.
 */
public class DefaultRetryPolicy implements RetryPolicy {

	int mCurrentTimeout;
	int mRetries;
	final int mMaxRetries;
	final float mBackoffMultiplier;

	public DefaultRetryPolicy() {
		this(5000, 1, 1f);
	}

	public DefaultRetryPolicy(int timeout, int maxRetries, float backoffMultiplier) {
		mCurrentTimeout = timeout;
		mMaxRetries = maxRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeout;
	}

	@Override
	public boolean retry() {
		mRetries++;
		// With the defaults, 5000 becomes 10000 and mRetries 1 passes 1 <= 1, so a second try
		// runs; the next call makes the timeout 20000, but 2 > 1 returns false.
		mCurrentTimeout += (int) (mCurrentTimeout * mBackoffMultiplier);
		return mRetries <= mMaxRetries;
	}
}
