/*
 * Builds the rows of the favourites edit list. getView looks up the ListItem at the position, and
 * setFavEditLayout reuses or inflates listitem_fav_edit and then fills its icon, name and address.
 */
package com.tortafen.utility.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.model.ListItem;
import com.tortafen.samsung.R;
import com.tortafen.utility.KwBaseAdapter;

import java.util.ArrayList;

public class FavoriteEditListAdapter extends KwBaseAdapter{
    public FavoriteEditListAdapter(Context context, ArrayList<? extends Object> list) {
        super(context, list, R.layout.listitem_fav_edit);
    }

    public FavoriteEditListAdapter(Context context, ArrayList<? extends Object> list, String match) {
        super(context, list, R.layout.listitem_fav_edit, match);
    }

    protected FavoriteEditListAdapter(Context context, int resId) {
        super(context, resId);
    }

    protected static RelativeLayout setFavEditLayout(Context context, int position , View convertView, ListItem listItem){
        RelativeLayout rLayout = null;
        //inflate new layout if convert view is null
        if (convertView == null) {
            rLayout = (RelativeLayout) inflateLayout(context, R.layout.listitem_fav_edit);
        } else {
            rLayout = (RelativeLayout) convertView;
        }

        TextView nameText = (TextView) rLayout.findViewById(R.id.item_poi_name);
        TextView addrText = (TextView) rLayout.findViewById(R.id.item_poi_address);
        ImageView iconImage = (ImageView) rLayout.findViewById(R.id.item_poi_icon);

        //set poi icon
        if(listItem.getKindId() == listItem.getBrandId())
            IconAgent.setIcon(listItem, iconImage);
        else
            iconImage.setImageResource(listItem.getKindId());

        //set name
        if (nameText != null) {
            nameText.setText(listItem.getTextLeftTop());
        }

        //set address
        if (addrText != null) {
            addrText.setText(listItem.getTextLeftBottom());
        }


        return rLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Elements of the list must be ListItem objects, or the cast fails.
        ListItem listItem = (ListItem) mArrayList.get(position);

        return setFavEditLayout(mCtx, position, convertView, listItem);

    }
}
