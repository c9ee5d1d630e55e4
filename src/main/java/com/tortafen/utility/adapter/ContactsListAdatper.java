/*
 * Renders contact rows showing name, phone, address, distance, an optional contact photo and a
 * direction arrow. getView and the static getContactLayout(Context, ContactItem, ...) both read a
 * ContactItem's fields and feed the ten-argument getContactLayout. That method reuses the recycled
 * row or inflates listitem_contact, then fills its views. The two callers differ in name and
 * search key: getView passes the plain name and the adapter's search key, and the static helper
 * passes getDisplayName and an empty key.
 */
package com.tortafen.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.model.ContactItem;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.KwBaseAdapter;

import java.util.ArrayList;

public class ContactsListAdatper extends KwBaseAdapter{

    public ContactsListAdatper(Context context, ArrayList<? extends Object> list) {
        super(context, list, R.layout.listitem_contact);
    }

    public ContactsListAdatper(Context context, ArrayList<? extends Object> list, String match) {
        super(context, list, R.layout.listitem_contact, match);
    }

    protected ContactsListAdatper(Context context, int resId) {
        super(context, resId);
    }

    public static RelativeLayout getContactLayout(Context context, ContactItem listItem, View convertView, int position){
        String displayName = getDisplayName(listItem, position);
        String address = listItem.getAddress(0);
        String phone = listItem.getPhone(0);
        String distant = listItem.getDistant();
        String searchKey = "";
        int angle = listItem.getAngle();
        long position_id = listItem.getId();
        boolean showPhoneNumber = listItem.isShowPhoneNumber();

        return getContactLayout(context, displayName, address, phone, distant, convertView, searchKey, position_id, angle, showPhoneNumber);
    }

    public static RelativeLayout getContactLayout(Context mCtx, String poiName, String poiAddress, String poiPhone,
                                                  String poiDistant, View convertView, String searchKey ,long poi_id ,int angle, boolean showPhoneNumber){
        RelativeLayout rLayout =  null;

        // A recycled row must come from the same layout, since it is cast to RelativeLayout and
        // searched for the same view ids.
        if (convertView == null) {
            rLayout = (RelativeLayout) inflateLayout(mCtx, R.layout.listitem_contact);
        } else {
            rLayout = (RelativeLayout) convertView;
        }

        TextView numberText = (TextView) rLayout.findViewById(R.id.item_poi_number);
        TextView nameText = (TextView) rLayout.findViewById(R.id.item_poi_name);
        TextView addrText = (TextView) rLayout.findViewById(R.id.item_poi_address);
        TextView distText = (TextView) rLayout.findViewById(R.id.item_poi_distance);
        ImageView headshot = (ImageView) rLayout.findViewById(R.id.item_poi_image_direction);
        ImageView directImage = (ImageView) rLayout.findViewById(R.id.item_poi_direction);

        // The photo is loaded only when DebugHelper enables it. When the bitmap is null, the image
        // view is cleared so a recycled row does not keep an earlier item's photo.
        if(DebugHelper.isLoadContactPhoto()){
            Bitmap bmp = getContactIcon(mCtx, poi_id);
            if(bmp!=null)
                headshot.setImageBitmap(bmp);
            else
                headshot.setImageDrawable(null);
        }

        // GONE rather than INVISIBLE, so the row closes up the space when the phone number is
        // hidden.
        if(!showPhoneNumber) {
            numberText.setVisibility(View.GONE);
        } else {
            numberText.setVisibility(View.VISIBLE);
        }

        if(numberText != null){
            numberText.setText(poiPhone);
        }

        if(nameText != null){
            nameText.setText(changeTextColorbySearchKey(poiName, searchKey));
        }

        if(addrText != null){
            addrText.setText(poiAddress);
        }

        if(distText != null){
            distText.setText(poiDistant);
        }
        //show direction icon
        if(directImage != null && angle >=0){
            Bitmap bmp = getPOIDirect(mCtx, angle);
            directImage.setImageBitmap(bmp);
            directImage.setVisibility(View.VISIBLE);
        } else{
            directImage.setVisibility(View.INVISIBLE);
        }

        return rLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list must hold ContactItem objects; the cast fails for any other element.
        ContactItem listItem = (ContactItem) mArrayList.get(position);

        String poiName = listItem.getName();
        String poiAddress = listItem.getAddress(0);
        String poiPhone = listItem.getPhone(0);
        String poiDistant = listItem.getDistant();
        String searchKey = getContactSearchKey();
        int angle = listItem.getAngle();
        long poi_id = listItem.getId();
        boolean showPhoneNumber = listItem.isShowPhoneNumber();

        return getContactLayout(mCtx, poiName, poiAddress, poiPhone,
                poiDistant, convertView, searchKey,poi_id, angle, showPhoneNumber);
    }

    /**
     * Prefixes a 1-based list number when the item asks for it: position 2 with isShowListNumber
     * true turns "Cafe" into "3.Cafe".
     */
    public static String getDisplayName(ContactItem listItem, int poisition){
        String sReturn = listItem.getName();
        if(listItem.isShowListNumber()){
            sReturn = (poisition+1) + "." +  sReturn;
        }
        return sReturn;
    }
}
