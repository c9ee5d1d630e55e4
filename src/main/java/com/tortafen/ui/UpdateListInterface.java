package com.tortafen.ui;

/**
 * A screen whose main list can be rebuilt.
 */
public interface UpdateListInterface {

	void updateMainList();
}
