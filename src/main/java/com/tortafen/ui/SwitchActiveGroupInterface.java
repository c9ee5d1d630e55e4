package com.tortafen.ui;

/**
 * A screen or page whose content switches between groups (tabs, kinds) by index.
 */
public interface SwitchActiveGroupInterface {

	void setActiveGroup(int groupIndex);
}
