/*
 * Base for activities that show an array of strings in a grid from the info_city_filter layout,
 * with the data and click handling left to subclasses. After creation the column count comes from
 * getGridViewNumColums. updateGridView wraps getGridViewData in a GridTextAdapter, and each item
 * click is passed on with its view, position and id to onGridViewItemClick.
 */
package com.tortafen.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.adapter.GridTextAdapter;

public abstract class BaseGridTextActivity extends BaseActivity{

	GridView mGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This needs mGridView to be assigned by findViews before it runs; otherwise setNumColumns
		// would be called on null.
		setGridViewNumColums();
	}
	
	@Override
	public void findViews() {
		super.findViews();
		mGridView = (GridView) findViewById(R.id.gridViewCityFilter);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.info_city_filter ;
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	void setGridViewNumColums(){
		int num = getGridViewNumColums();
		mGridView.setNumColumns(num);
	}

	/**
	 * The defaults are no highlight colour and three columns; subclasses override these methods to
	 * change the adapter and the grid.
	 */
	boolean isUsingHightlightTextColor(){
		return  false ;
	}
	
	int getGridViewNumColums(){
		return 3 ;
	}

	void updateGridView() {
		String[] gridViewData = getGridViewData();
		// A new adapter is built on every call, so calling this again after the data changes
		// replaces the whole grid content.
		GridTextAdapter gridTextAdapter = new GridTextAdapter(this,  gridViewData , isUsingHightlightTextColor());
		mGridView.setAdapter(gridTextAdapter);
	}

	/**
	 * @return the grid data to let {@link GridTextAdapter} show the information.
	 * */
	public abstract String[] getGridViewData() ;


	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onGridViewItemClick(view, position, id);
			}
		});
	}


	/**
	 * 如果要監聽Item click 用這個
	 * **/
	public abstract void onGridViewItemClick(View view, int position, long id) ;
}
