package com.tortafen.ui;

import com.tortafen.model.KwPosition;

/**
 * A screen that shows a place given by WGS84 coordinates.
 */
public interface InfoWGS84Interface {

	KwPosition getWGS84();
}
