/*
 * Model for one cell of an icon grid: a label plus an icon given either as a drawable resource id
 * or as a bitmap, with an optional target activity class and an int passed in as pGAName that is
 * kept for click handling. Each constructor sets only one icon source, so readers check
 * getIconBitmap for null or getIconResId for -1. The static helpers build items from engine kind
 * info and map a kind icon index, given as text, to a drawable resource id.
 */
package com.tortafen.model;

import android.graphics.Bitmap;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

import kr.co.citus.engine.struct.NDB_KIND_INFO;

public class GridViewItem {

	Bitmap mIconBmp = null;
	/**
	 * -1 means no resource icon; the bitmap constructor leaves it at -1, and the resource
	 * constructors leave mIconBmp null.
	 */
	int mIconResId = -1;
	String mIconName;
	Class<? extends BaseActivity> mTargetActivtyClass;
	int mGAClickItemName;
	
	public GridViewItem(String iconName,int iconResId) {
		mIconName = iconName;
		mIconResId = iconResId;
	}
	
	public GridViewItem(String iconName,Bitmap iconBmp){
		mIconName = iconName;
		mIconBmp = iconBmp;
	}
	
	/**
	 * Delegates to the name and resource constructor, so the resource id is set before the target
	 * class and the pGAName value.
	 */
	public GridViewItem(String iconName,int pGAName,int iconResId,Class<? extends BaseActivity> targetActivtyClass) {
		this(iconName,iconResId);
		this.mTargetActivtyClass = targetActivtyClass;
		this.mGAClickItemName = pGAName;
	}
	
	public Bitmap getIconBitmap() {
		return mIconBmp;
	}
	
	public int getIconResId() {
		return this.mIconResId;
	}

	public String getIconName() {
		return this.mIconName;
	}
	
	public int getGAName() {
		return this.mGAClickItemName;
	}
	
	
	/**
	 * Uses kind1_name as the label and resource id 0, the same value the index lookup below
	 * returns for an unknown index.
	 */
	public static GridViewItem createByDBKindInfo(NDB_KIND_INFO dbKindInfo){
		
		int iconResId = 0;
		
		GridViewItem gridViewItem = new GridViewItem(dbKindInfo.kind1_name,iconResId);
		
		return gridViewItem;
	}

	public Class<? extends BaseActivity> getTargetClass() {
		return this.mTargetActivtyClass;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for null or non-numeric text such as "a".
	 * Indexes 0 to 11 map to drawables, so "2" gives icon_near_spot, while "12" or "-1" fall to
	 * default and return 0.
	 */
	public static int getIconResourceIdByKind1IconIndex(String kindIconIndex) throws NumberFormatException {
		
		int resId = 0;
		
		int kindIndex = Integer.valueOf(kindIconIndex);
		switch (kindIndex) {
		case 0:
			resId = R.drawable.icon_near_more;
			break;
		case 1:
			resId = R.drawable.icon_near_food;
			break;
		case 2:
			resId = R.drawable.icon_near_spot;
			break;
		case 3:
			resId = R.drawable.icon_near_hotel;
			break;
		case 4: 
			resId = R.drawable.icon_near_entertainment;
			break;
		case 5:
			resId = R.drawable.icon_near_shopping;
			break;
		case 6:
			resId = R.drawable.icon_near_station;
			break;
		case 7:
			resId = R.drawable.icon_near_toilet;
			break;
		case 8:
			resId = R.drawable.icon_near_fuel;
			break;
		case 9:
			resId = R.drawable.icon_near_parking;
			break;
		case 10:
			resId = R.drawable.icon_near_atm;
			break;
		case 11:
			resId = R.drawable.icon_near_cht;
			break;
		default:
			break;
		}
		
		
		return resId;
	}
}
