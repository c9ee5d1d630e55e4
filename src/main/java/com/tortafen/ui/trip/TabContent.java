package com.tortafen.ui.trip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.tortafen.model.UploadPlanData;
import com.tortafen.samsung.R;

import java.util.ArrayList;

/**
 * The content of one day's tab on the attractions screen: the day's attraction list, or a hint
 * while the day has none. The list object is shared with the screen's plan list.
 */
public class TabContent implements DataCallBack {

	View mView;
	ViewSwitcher mViewSwitcher;
	UITripAttractionsAdapter mAdapter;

	public TabContent(Context context, ArrayList<UploadPlanData> dataList,
			UITripAttractions.RefreshMeunCallBack meunCallBack) {
		mView = LayoutInflater.from(context).inflate(R.layout.trip_attraction_tab_item, null);
		mViewSwitcher = (ViewSwitcher) mView.findViewById(R.id.viewSwitcher);
		mAdapter = new UITripAttractionsAdapter(context, dataList, this, meunCallBack);
		((ListView) mView.findViewById(R.id.listView)).setAdapter(mAdapter);
		changeViewDependsOnData(mAdapter.getCount() == 0);
	}

	/**
	 * The list is the switcher's first child, the hint its second.
	 */
	@Override
	public void changeViewDependsOnData(boolean isEmpty) {
		mViewSwitcher.setDisplayedChild(isEmpty ? 1 : 0);
	}
}
