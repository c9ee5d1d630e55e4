package com.tortafen.utility;

/**
 * Answer of the name dialog shown before a favourite is added.
 */
public interface AddFavInterface {

	void OnConfirm(String editTextAddedFavName);

	void OnCancel();
}
