package com.tortafen.model;

/**
 * Called when the favourites imported from the old data file are in the database.
 */
public interface LoadN3FavDataCallBack {

	void updateUi();
}
