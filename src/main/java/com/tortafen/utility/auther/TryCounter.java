package com.tortafen.utility.auther;

/**
 * Counts the serial numbers tried on a registration screen since the app started.
 */
class TryCounter {

	static final int MAX_TRY_COUNT = 5;

	int mCount = 0;

	boolean hasOutOfInputCount() {
		return mCount >= MAX_TRY_COUNT;
	}

	void increaseTryCount() {
		mCount++;
	}
}
