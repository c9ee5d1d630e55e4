/*
 * Supplies the shared parts of expandable list adapters: ids equal to positions, every child
 * selectable, an icon lookup for a child that is a ListItem, an opening animation for the list and
 * the expand-bar styling of group rows. Subclasses provide the data and the group and child views.
 */
package com.tortafen.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.model.ListItem;
import com.tortafen.samsung.R;
import com.tortafen.utility.KwBaseAdapter;

public abstract class KwBaseExpandableListAdapter extends BaseExpandableListAdapter {
	
	protected Context mContext;

	public KwBaseExpandableListAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Only the child position is used, so ids repeat across groups: child 0 of every group has id
	 * 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public abstract Object getChild(int groupPosition, int childPosition);

	@Override
	public abstract int getChildrenCount(int groupPosition);

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public abstract Object getGroup(int groupPosition);

	@Override
	public abstract int getGroupCount();

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public abstract View getChildView(int groupPosition,
			int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	@Override
	public abstract View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	public Bitmap getBitmapIconByChildIndex(int groupPosition,
			int childPosition) {
		
		// getChild must return a ListItem here, or the cast fails.
		ListItem listItem = (ListItem) getChild(groupPosition, childPosition);
		
		Bitmap icon
			= KwBaseAdapter.IconAgent.getIconBitmapByListItem(mContext, listItem);
		
		return icon;
		
	}
	
	public static void addAnimation(ExpandableListView expandableListView)
	{
		// The set shares one interpolator. The list fades in over 500 ms while sliding down into
		// place from one own height above over 100 ms.
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		
		set.addAnimation(animation);
		
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		
		set.addAnimation(animation);
		
		expandableListView.setAnimation(set);
	}
	
	protected void setExpandBarIcon(boolean isExpanded, View convertView,
			TextView groupNameText) 
	{
		// The name text must sit directly inside a LinearLayout, whose background shows the
		// expanded or collapsed colour; the arrow points up while expanded and down while
		// collapsed.
		LinearLayout topLayout = (LinearLayout)groupNameText.getParent();
		
		ImageView image = (ImageView)convertView.findViewById(R.id.exp_list_group_img);
		if(isExpanded){
			image.setBackgroundResource(R.drawable.triangle_up);
			topLayout.setBackgroundColor(mContext.getResources().getColor(R.color.expendablelist_isexpand_true));
		}
		else{
			image.setBackgroundResource(R.drawable.triangle_down);
			topLayout.setBackgroundColor(mContext.getResources().getColor(R.color.expendablelist_isexpand_false));
		}
	}
	
}
