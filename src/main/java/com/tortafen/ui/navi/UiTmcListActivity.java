/*
 * Shows one list view from the info_navi_tmc_list layout; no adapter, listeners or extras are set
 * up.
 */
package com.tortafen.ui.navi;

import android.os.Bundle;
import android.widget.ListView;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

public class UiTmcListActivity extends BaseActivity
{
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews()
	{
		super.findViews();
		// Nothing here fills this list.
		mListView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void setListener()
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.info_navi_tmc_list;
	}

	@Override
	protected void getBundle(Bundle bundle)
	{
	}
}
