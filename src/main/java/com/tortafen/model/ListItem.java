/*
 * Row model for list adapters: four text slots (left/right, top/bottom), kind and brand ids, a
 * direction angle, an icon, display flags, highlight ranges and selection state. The constructors
 * fill the slots from different sources, such as road info, favorite items or plain strings, and
 * later setters change flags and extra data. The static helpers count selected rows in a list or
 * clear their selection.
 */
package com.tortafen.model;

import com.tortafen.jni.VRRoadInfoN5;
import com.tortafen.samsung.R;
import com.tortafen.utility.FormalString;

import java.util.ArrayList;

public class ListItem {
	
	public static final int DISPLAY_TYPE_DEFAULT = 0;
	public static final int DISPLAY_TYPE_TELPHONE = 1;
	public static final int DISPLAY_TYPE_INTERSECTION = 2;
	public static final int DISPLAY_TYPE_ADDRESS = 3;
	
	String mTextLeftTop;
	String mTextRightTop;
	String mTextLeftBottom;
	String mTextRightBottom;
	/**
	 * Starts at -1, but the no-arg constructor and every constructor that delegates with a kind id
	 * set it to 0.
	 */
	int mKindId = -1;
	int mBrandId = -1;
	
	/**
	 * -1 means no direction; ListItem(String) passes -1 explicitly.
	 */
	int mDirectAngle = -1;
	int mHightLightPosition = -1;
	int mIconResourceId = -1;
	Object mExtraData;
	/**
	 * Public and also set through setExtraDataType; -1 until a caller sets it.
	 */
	public int mExtraDataType = -1;
	String mExtraTelphone = null;

	/**
	 * Starts true, and only hideDirect and the VRRoadInfoN5 constructor clear it.
	 */
	boolean bShowDirect = true;
	boolean bShowExtraData = false;
	boolean bDisplayMoreFunction = false;
	boolean bHideSecondLine = false;
	boolean bSetTwoLinesHeight = false;
	boolean bShowListNubmer = false;
	boolean bIsGroupByItem = false;
	boolean bSelected = false;
	
	int mDisplayType = DISPLAY_TYPE_DEFAULT;
	
	/**
	 * Stays null until setHightlight, so callers of getHightLight must handle null.
	 */
	ArrayList<HightLight> mHightLightList = null;


	/**
	 * Sets every text to "", so the getters never return null for this instance; the other
	 * constructors store their arguments as given.
	 */
	public ListItem() {
		super();
		mKindId = 0;
		mTextLeftTop = "";
		mTextRightTop = "";
		mTextLeftBottom = "";
		mTextRightBottom = "";
	}
	
	public ListItem(int kindId,String textLeft1,String textLeft2,String textRight1,String textRight2,int directIdx) {
		super();
		
		mKindId = kindId;
		mTextLeftTop = textLeft1;
		mTextRightTop = textRight1;
		mTextLeftBottom = textLeft2;
		mTextRightBottom = textRight2;
		mDirectAngle = directIdx;

	}
	
	/**
	 * The only constructor that sets an icon; it stores the road angle but also turns off
	 * direction display.
	 */
	public ListItem(VRRoadInfoN5 item){
		super();
		mIconResourceId = R.drawable.icon_search_cross;
		mTextLeftTop = item.addr;
		mTextRightTop = "";
		mTextLeftBottom = "";
		mTextRightBottom = "";
		mDirectAngle = item.angle;
		
		this.bShowDirect = false;
	}
	
	/**
	 * The right top slot shows the distance converted by FormalString after the engine distance is
	 * cast to int. The left bottom slot falls back to region when location is empty. basicOption 4
	 * with non-empty bufferString turns on the extra data flag without storing any extra data
	 * object.
	 */
	public ListItem(FavItemN3 plFav) {
		super();

		mKindId = plFav.kind_index;
		mTextLeftTop = plFav.poiName;
		mTextRightTop = FormalString.convertEngineDistanceToKwDistance((int)plFav.dist);
		mTextLeftBottom = plFav.location.length()==0?plFav.region:plFav.location;
		mTextRightBottom = "";
		mDirectAngle = plFav.angle;
		mBrandId = plFav.brandId;
		
		if(plFav.basicOption == 4 && plFav.bufferString.length()>0){
			this.showExtraData();
		}
		
		
	}
	
	/**
	 * Edit mode leaves the distance text empty and the angle at -1. Brand id becomes kind_index
	 * only when basicOption is 4 and bufferString is non-empty; otherwise it stays -1.
	 */
	public ListItem(FavItemN3 plFav,boolean bEditMode) {
		super();

		mKindId = plFav.kind_index;
		mTextLeftTop = plFav.poiName;
		mTextRightTop = "";
		mTextLeftBottom = plFav.location.length()==0?plFav.region:plFav.location;
		mTextRightBottom = "";
		
		if(plFav.basicOption == 4 && plFav.bufferString.length()>0){
			mBrandId = plFav.kind_index;
		}
	}
	
	

	/**
	 * Uses kind id 0 for rows that have no kind.
	 */
	public ListItem(String textLeft1,String textLeft2,String textRight1,String textRight2,int directIdx) {
		this(0,textLeft1,textLeft2,textRight1,textRight2,directIdx);
	}
	
	public ListItem(String textLeft1) {
		this(0,textLeft1,"","","",-1);
	}
	

	/**
	 * 設定方向
	 * */
	public void setDirectAngle(int directIdx){
		mDirectAngle = directIdx;
	}
	
	
	
	public int getDirectAngle(){
		return mDirectAngle;
	}
	
	public int getKindId(){
		return mKindId;
	}
	
	public void setTextLeftTop(String textleftTop) {
		mTextLeftTop = textleftTop;
	}
	
	public String getTextLeftTop(){
		return mTextLeftTop;
	}

	public String getTextLeftBottom(){
		return mTextLeftBottom;
	}
	
	public String getTextRightTop() {
		return mTextRightTop;
	}

	public void setTextRightTop(String textRightTop) {
		this.mTextRightTop = textRightTop;
	}

	public String getTextRightBottom() {
		return mTextRightBottom;
	}
	
	public void setBrandId(int brandId){
		mBrandId = brandId;
	}
	
	
	public int getBrandId(){
		return mBrandId;
	}

	
	
	public void hideDirect(){
		bShowDirect = false;
	}
	
	public boolean isHideDirect(){
		return !bShowDirect;
	}

	public void showExtraData(){
		bShowExtraData = true;
	}

	
	public boolean isShowExtraData(){
		return bShowExtraData;
	}
	
	public void setShowExtraDataFlag(boolean isShow) {
		bShowExtraData = isShow;
	}
	
	/**
	 * Storing extra data also turns its flag on; setShowExtraDataFlag can turn it off again
	 * without clearing the object.
	 */
	public void setExtraData(Object extraObj) {
		mExtraData = extraObj;
		bShowExtraData = true;
	}
	
	public Object getExtraData() {
		return mExtraData;
	}

	public void setExtraDataType(int extraDataType) {
		this.mExtraDataType = extraDataType;
	}
	
	public int getExtraDataType(){
		return mExtraDataType;
	}
	
	/**
	 * Writes the left bottom slot, replacing any location or region text from a constructor.
	 */
	public void setAddress(String address) {
		mTextLeftBottom = address;
	}

	
	public void setTelphone(String telphone) {
		mExtraTelphone = telphone;
	}
	
	
	public String getTelphone() {
		return mExtraTelphone;
	}
	

	
	/**
	 * No range check is made; callers pass one of the DISPLAY_TYPE_* values, and the default is
	 * DISPLAY_TYPE_DEFAULT.
	 */
	public void setDisplayType(int displayType){
		mDisplayType = displayType;
	}
	
	
	public boolean isHideSecondLine(){
		return bHideSecondLine;
	}
	
	/**
	 * One way: no method clears bHideSecondLine, and the same holds for setTwoLineHeight,
	 * showListNumber and setDisplayMoreItem.
	 */
	public void hideSecondeLine(){
		bHideSecondLine = true;
	}
	
	public boolean isTwoLineHeight(){
		return bSetTwoLinesHeight;
	}
	
	public void setTwoLineHeight(){
		bSetTwoLinesHeight = true;
	}
	
	
	public void setHightlight(ArrayList<HightLight> hightLightList){
		this.mHightLightList = hightLightList;
	}
	
	
	public ArrayList<HightLight> getHightLight(){
		return mHightLightList;
	}

	public int getDisplayType(){
		return mDisplayType;
	}

	public void setHightLightPosition(int poisition) {
		mHightLightPosition = poisition;	
	}

	public int getHightLightPosition(){
		return mHightLightPosition;
	}
	
	public int getIconResourceId() {
		return this.mIconResourceId;
	}
	
	public void setIconResouceId(int iconResId) {
		this.mIconResourceId = iconResId;
	}
	
	public void setDisplayMoreItem(){
		bDisplayMoreFunction = true;
	}
	
	public boolean getDisplayMoreItem(){
		return bDisplayMoreFunction;
	}
	
	public void showListNumber(){
		bShowListNubmer = true;
	}
	
	public boolean isShowListNumber(){
		return bShowListNubmer;
	}
	
	public void setIsGroupByItemForSearchList(){
		bIsGroupByItem = true;
	}
	
	public boolean isGroupItemForSearch(){
		return bIsGroupByItem;
	}
	
	public void setSelected(boolean _selected){
		bSelected = _selected;
	}
	
	public boolean getSelected(){
		return bSelected;
	}
	
	public void toggleSelected(){
		bSelected = !bSelected;
	}
	
	//helper function
	public static int getSelectedCountOfArray(ArrayList<ListItem> arrayList){
		
		int i=0;
		
		if(arrayList!=null){
		        for (ListItem listItem : arrayList) {
	        		if(listItem.getSelected()){
	        			i++;
	        		}
			}
		}
		return i;
	}
	
	/**
	 * Does nothing for a null list.
	 */
	public static void setAllSelectedToFalse(ArrayList<ListItem> arrayList){
		
		if(arrayList!=null){
			for (ListItem listItem : arrayList) {
				listItem.setSelected(false);
			}
		}
		
	}

}
