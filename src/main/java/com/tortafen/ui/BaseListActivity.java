package com.tortafen.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;

/**
 * Base of the list screens: the list "listView", an optional search field "edit_text", and the
 * keyboard hidden while the list scrolls.
 */
public abstract class BaseListActivity extends BaseActivity {

	protected ListView mListView;
	protected EditText mEditText;

	public abstract void updateMainList();

	@Override
	public void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.listView);
		mEditText = (EditText) findViewById(R.id.edit_text);
	}

	protected void setScrollToHideKeyboard(AbsListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Utility.hideSystemKeyboard(BaseListActivity.this, view.getWindowToken());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * The app's own keyboard, keyboardLayout, is hidden once the list starts to scroll.
	 */
	protected void setScrollToHideCustomKeyboard(AbsListView listView, final LinearLayout keyboardLayout) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE && keyboardLayout != null) {
					keyboardLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
