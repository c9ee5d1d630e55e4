/*
 * Feeds a list of KmptRoad items to a list view. Each row is an icon-and-text layout showing the
 * road name, and the image is chosen from that name by KmptRouteNodeAdapter.getHighwayImageResId.
 */
package com.tortafen.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.model.webdata.response.kmpt.KmptRoad;
import com.tortafen.samsung.R;

import java.util.ArrayList;

public class RouteSelectedAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<KmptRoad> mKmptRoadList;

	public RouteSelectedAdapter(Context context, ArrayList<KmptRoad> kmptRoadList) {
		mContext = context;
		mKmptRoadList = kmptRoadList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView still index the list directly.
		return (mKmptRoadList == null) ? 0 : mKmptRoadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mKmptRoadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is never reused.
		LinearLayout groupLayout = (LinearLayout)View.inflate(mContext, R.layout.layout_include_kmpt_selecte_item_icon_text, null);

		TextView textView = (TextView)groupLayout.findViewById(R.id.textView);
		ImageView imageView = (ImageView)groupLayout.findViewById(R.id.imageView);

		KmptRoad kmptRoad = mKmptRoadList.get(position);
		String roadName = kmptRoad.getName();

		textView.setText(roadName);

		// The icon depends only on the road name, so two roads with the same name get the same
		// image.
		int resImageId = KmptRouteNodeAdapter.getHighwayImageResId(roadName);
		imageView.setBackgroundResource(resImageId);

		return groupLayout;
	}
}
