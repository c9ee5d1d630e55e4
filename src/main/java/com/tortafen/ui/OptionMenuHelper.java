package com.tortafen.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.tortafen.samsung.R;

/**
 * Fills the action bar from a menu event: a bit set where each bit adds one item whose id is the
 * bit's value, in the order of the table below. The highway route list uses whole values from
 * 536870912 to 536870916, one toggle item each. 0 adds nothing.
 */
public class OptionMenuHelper {

	/**
	 * Bit, icon, title (0 for none).
	 */
	static final int[][] MENU_ITEMS = {
		{ 4, R.drawable.head_icon_sort, R.string.acton_bar_item_sort },
		{ 64, R.drawable.head_icon_edit, R.string.acton_bar_item_edit },
		{ 2, R.drawable.head_icon_home, 0 },
		{ 8, R.drawable.head_icon_more, R.string.acton_bar_item_more },
		{ 16, R.drawable.head_icon_viewmap, R.string.acton_bar_item_view_map },
		{ 128, R.drawable.head_icon_cloud_restore, 0 },
		{ 512, R.drawable.head_icon_list, 0 },
		{ 1024, R.drawable.head_icon_ok, 0 },
		{ 2048, R.drawable.head_icon_ok, 0 },
		{ 4096, R.drawable.head_icon_ok, 0 },
		{ 8192, R.drawable.head_icon_ok, 0 },
		{ 32768, R.drawable.head_icon_ok, 0 },
		{ 65536, R.drawable.head_icon_edit, R.string.acton_bar_item_edit },
		{ 524288, 0, R.string.menu_hide_info },
		{ 1048576, R.drawable.head_icon_share, 0 },
		{ 2097152, R.drawable.head_icon_more, R.string.acton_bar_item_more },
		{ 4194304, R.drawable.head_icon_add, R.string.acton_bar_item_add_new_trip },
		{ 8388608, R.drawable.head_icon_ok, 0 },
		{ 16777216, R.drawable.head_icon_delete, R.string.acton_bar_item_delete_plan },
		{ 33554432, R.drawable.head_icon_viewmap, R.string.acton_bar_item_map },
		{ 67108864, R.drawable.head_icon_ok, 0 },
		{ 268435456, R.drawable.head_icon_delete, R.string.acton_bar_item_clear_history },
	};

	static final int KMPT_TWO_WAY = 536870912;

	/**
	 * Titles of the highway route list toggle, from 536870912 up.
	 */
	static final int[] KMPT_TITLES = {
		R.string.acton_bar_item_kmpt_two_way,
		R.string.acton_bar_item_kmpt_positive_way,
		R.string.acton_bar_item_kmpt_reverse_way,
		R.string.acton_bar_item_kmpt_positive_way2,
		R.string.acton_bar_item_kmpt_reverse_way2,
	};

	public static void setMenuOptionsByMenuEvent(Menu menu, int menuEvent) {
		menu.clear();
		int kmptIndex = menuEvent - KMPT_TWO_WAY;
		if (kmptIndex >= 0 && kmptIndex < KMPT_TITLES.length) {
			addItem(menu, menuEvent, 0, KMPT_TITLES[kmptIndex]);
			return;
		}
		for (int[] item : MENU_ITEMS) {
			if ((menuEvent & item[0]) != 0) {
				addItem(menu, item[0], item[1], item[2]);
			}
		}
	}

	static void addItem(Menu menu, int itemId, int iconResId, int titleResId) {
		MenuItem menuItem = titleResId == 0 ? menu.add(Menu.NONE, itemId, Menu.NONE, "")
				: menu.add(Menu.NONE, itemId, Menu.NONE, titleResId);
		if (iconResId != 0) {
			menuItem.setIcon(iconResId);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
}
