package com.tortafen.ui.trip;

/**
 * Told when a day's attraction list becomes empty or not.
 */
public interface DataCallBack {
	void changeViewDependsOnData(boolean isEmpty);
}
