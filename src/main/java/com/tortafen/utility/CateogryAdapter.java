/*
 * Adapter for a grid of category cells, backed by the list given at construction and read by
 * position. The background flag starts false. Once setRemoveEachGridItemBackground is called, it
 * applies to every cell bound after that.
 */
package com.tortafen.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.model.GridViewItem;
import com.tortafen.samsung.R;

import java.util.ArrayList;

/**
 * Grid of category cells (griditem_text_image): an icon, from its drawable resource or else its
 * bitmap, above its name.
 */
public class CateogryAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<GridViewItem> mGridItems;
	boolean bRemoveItemBackground = false;

	public CateogryAdapter(Context context, ArrayList<GridViewItem> gridItems) {
		mContext = context;
		mGridItems = gridItems;
	}

	/**
	 * Cells drawn without their own background (the grid inside a dialog).
	 */
	public void setRemoveEachGridItemBackground() {
		bRemoveItemBackground = true;
	}

	public String getIconNameByIndex(int position) {
		return mGridItems.get(position).getIconName();
	}

	@Override
	public int getCount() {
		// A null list counts as no cells, so the grid never calls getItem or getView on it.
		return mGridItems != null ? mGridItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.griditem_text_image, parent, false);
		}
		GridViewItem item = mGridItems.get(position);

		ImageView image = (ImageView) view.findViewById(R.id.grid_image);
		// A resource id above 0 takes priority; with an id of 0 or less the item's bitmap is used
		// instead.
		if (item.getIconResId() > 0) {
			image.setImageResource(item.getIconResId());
		} else {
			image.setImageBitmap(item.getIconBitmap());
		}
		((TextView) view.findViewById(R.id.grid_text)).setText(item.getIconName());

		// The flag is never reset and nothing restores a removed background, so cells bound after
		// the call stay without it, while cells bound earlier keep theirs until they are bound
		// again.
		if (bRemoveItemBackground) {
			view.findViewById(R.id.grid_outter_group).setBackground(null);
		}
		return view;
	}
}
