package com.tortafen.utility;

/**
 * The trip server calls' progress, reported on the main thread.
 */
public interface TripUpdateInterface {
	void OnStart();

	void OnComplete();

	void OnError();
}
