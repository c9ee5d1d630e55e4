/*
 * Turns a web response array into a list of coupon records and keeps the raw JSON text for
 * getRawData. parsingData builds one CouponData for each array element, copying each known key
 * only when checkObjNotEmpty accepts it, so a missing key leaves 0 or null. CouponData is a
 * Parcelable value holder whose parcel write order matches the argument order of its 13-argument
 * constructor, and CREATOR uses that constructor to rebuild it. Its text helpers choose between a
 * remaining-days or received/left message and an expired message, and reformat timestamps from
 * "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd".
 */
package com.tortafen.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.webdata.PoiCpInfoResult;
import com.tortafen.samsung.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class CouponListResult extends WebResultAbstract{

	protected static String TAG = "CouponListResult";
	/**
	 * Stays null until parsingData sees a non-empty array, so getCouponDataList can return null.
	 */
	ArrayList<CouponData> couponDataList;
	/**
	 * Holds the response text exactly as passed to the constructor, and getRawData returns it
	 * unchanged.
	 */
	String mRawJsonData;
	
	public CouponListResult(String jsonData) {
		super(jsonData);
		mRawJsonData = jsonData;
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// A null or empty array skips parsing entirely and leaves any earlier list in place.
			if(_jsonResult != null && _jsonResult.length() > 0){
				// Each non-empty parse creates a fresh list, so a repeated call replaces the
				// earlier coupons rather than appending to them.
				couponDataList = new ArrayList<CouponData>();
				for(int idx = 0 ; idx < _jsonResult.length() ; idx++){
					CouponData couponData = new CouponData();
					// Each key is read only when checkObjNotEmpty accepts it for this element;
					// otherwise the field keeps its default of 0 or null.
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_CPID) ){
						couponData.cpid = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_CPID);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_STARTDT) ){
						couponData.startdt = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_STARTDT);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_ENDDT) ){
						couponData.enddt = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_ENDDT);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_TITLE) ){
						couponData.title = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_TITLE);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_MARKETING_TITLE) ){
						couponData.marketingTitle = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_MARKETING_TITLE);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_PICURL) ){
						couponData.picurl = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_PICURL);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_CPTYPE) ){
						couponData.cptype = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_CPTYPE);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_LIMIT_DAY) ){
						couponData.limitdays = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_LIMIT_DAY);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_NAME) ){
						couponData.name = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_NAME);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_RECEIVENUM) ){
						couponData.receivenum = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_RECEIVENUM);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_LEFTNUM) ){
						couponData.leftnum = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_LEFTNUM);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_PRICE_MSG) ){
						couponData.price_msg = _jsonResult.getJSONObject(idx).getString(CouponData.KEY_PRICE_MSG);
					}
					if(checkObjNotEmpty(_jsonResult.getJSONObject(idx),CouponData.KEY_PRICE)){
						couponData.price = _jsonResult.getJSONObject(idx).getInt(CouponData.KEY_PRICE);
					}
					
					// Every element is added, even one with none of the recognised keys.
					couponDataList.add(couponData);
				}
				
			}
		} catch (Exception e) {
			// Any exception, such as a non-object element or a non-numeric int value, ends the
			// loop, and elements parsed before it stay in the list.
			e.printStackTrace();
		}
	}

	@Override
	public String getRawData() {
		return mRawJsonData;
	}
	
	public ArrayList<CouponData> getCouponDataList(){
		return couponDataList;
	}
	
	/**
	 * Coupon record whose public fields mirror the JSON keys below, passed between components as a
	 * Parcelable.
	 */
	public static class CouponData implements Parcelable{
		private static final String TAG = "CouponData";
		
		public final static int CLOSED = -1;
		public final static int ORDINARY = 0;
		
		//	cptype value
		public final static int COUPON_LK = 1;
		public final static int COUPON_SHOP = 2;
		public final static int COUPON_VIP = 3;
		public final static int COUPON_PAY = 4;
		public final static int COUPON_LUCKY_DRAW = 5;
		
		public int cpid;
		public String startdt;
		public String enddt;
		public String title;
		public String marketingTitle;
		public String picurl;
		public int cptype;
		public int limitdays;
		public String name;
		public int receivenum;
		public int leftnum;
		public String price_msg;
		public int price;
		
		/**
		 * Key names read by parsingData; changing one changes which response field fills the
		 * matching member.
		 */
		public final static String KEY_CPID = "cpid";
		public final static String KEY_STARTDT = "startdt";
		public final static String KEY_ENDDT = "enddt";
		public final static String KEY_TITLE = "title";
		public final static String KEY_MARKETING_TITLE = "marketingtitle";
		public final static String KEY_PICURL = "picurl";
		public final static String KEY_CPTYPE = "cptype";
		public final static String KEY_LIMIT_DAY = "limitdays";
		public final static String KEY_NAME = "name";
		public final static String KEY_RECEIVENUM = "receivenum";
		public final static String KEY_LEFTNUM = "leftnum";
		public final static String KEY_PRICE_MSG = "price_msg";
		public final static String KEY_PRICE = "price";
		
		public CouponData() {
			super();
		}
		
		/**
		 * The argument order here is the same as the write order in writeToParcel, which lets
		 * CREATOR rebuild a coupon by reading values straight into this call.
		 */
		public CouponData(int _cpid, String _startdt, String _enddt,
				String _title, String _marketingTitle, String _picurl,
				int _cptype, int _limitdays, String _name, int _receivenum,
				int _leftnum, String _price_msg, int _price) {
			this.cpid = _cpid;
			this.startdt = _startdt;
			this.enddt = _enddt;
			this.title = _title;
			this.marketingTitle = _marketingTitle;
			this.picurl = _picurl;
			this.cptype = _cptype;
			this.limitdays = _limitdays;
			this.name = _name;
			this.receivenum = _receivenum;
			this.leftnum = _leftnum;
			this.price_msg = _price_msg;
			this.price = _price;
		}
		
		/**
		 * Needs at least 13 elements in the field order of the full constructor. A shorter array
		 * throws ArrayIndexOutOfBoundsException, and non-numeric text at index 0, 6, 7, 9, 10 or
		 * 12 throws NumberFormatException.
		 */
		public CouponData(String[] data) throws NumberFormatException{
			this.cpid = Integer.valueOf(data[0]);
			this.startdt = data[1];
			this.enddt = data[2];
			this.title = data[3];
			this.marketingTitle = data[4];
			this.picurl = data[5];
			this.cptype = Integer.valueOf(data[6]);
			this.limitdays = Integer.valueOf(data[7]);
			this.name = data[8];
			this.receivenum = Integer.valueOf(data[9]);
			this.leftnum = Integer.valueOf(data[10]);
			this.price_msg = data[11];
			this.price = Integer.valueOf(data[12]);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		public static final Parcelable.Creator<CouponData> CREATOR
			= new Parcelable.Creator<CouponData>() {
				@Override
				public CouponData createFromParcel(Parcel in) {
					// Java evaluates arguments left to right, so these reads happen in exactly the
					// writeToParcel order. Adding or reordering a field means changing both places
					// together.
					return new CouponData(in.readInt(), in.readString(),
							in.readString(), in.readString(),in.readString(),
							in.readString(), in.readInt(), in.readInt(),in.readString(),
							in.readInt(), in.readInt(),in.readString(),in.readInt());
				}

				@Override
				public CouponData[] newArray(int size) {
					return new CouponData[size];
				}
			};
				
		

		/**
		 * Writes 13 values, and the sequence must stay in step with createFromParcel.
		 */
		@Override
		public void writeToParcel(Parcel arg0, int arg1) {
			arg0.writeInt(this.cpid);
			arg0.writeString(this.startdt);
			arg0.writeString(this.enddt);
			arg0.writeString(this.title);
			arg0.writeString(this.marketingTitle);
			arg0.writeString(this.picurl);
			arg0.writeInt(this.cptype);
			arg0.writeInt(this.limitdays);
			arg0.writeString(this.name);
			arg0.writeInt(this.receivenum);
			arg0.writeInt(this.leftnum);
			arg0.writeString(this.price_msg);
			arg0.writeInt(this.price);
		}
		
		/**
		 * The String getters pass their field through UtilityApi.adjustNull, while the int getters
		 * return their fields directly.
		 */
		public String getPriceMsg(){
			return UtilityApi.adjustNull(this.price_msg);
		}
		
		public String getPicurl() {
			return UtilityApi.adjustNull(this.picurl);
		}

		public String getMarketingTitle() {
			return UtilityApi.adjustNull(this.marketingTitle);
		}
		
		public String getTitle() {
			return UtilityApi.adjustNull(this.title);
		}
		
		public int getPrice(){
			return this.price;
		}
		
		public int getLimitDays(){
			return this.limitdays;
		}
		
		public String getName() {
			return UtilityApi.adjustNull(this.name);
		}
		
		public int getReceivenum() {
			return this.receivenum;
		}
		
		public int getLeftnum() {
			return this.leftnum;
		}
		
		/**
		 * A limitdays of 0 or more fills the remaining-days resource with that number; for
		 * example, 3 gives that text with 3. Any negative value shows the expired resource
		 * instead, with enddt reformatted.
		 */
		public String getLimitDaysText(Context context){
			String limitDaysText = "";
			if(getLimitDays() >= 0)
				limitDaysText = String.format(context.getString(R.string.ui_coupon_left_day), 
						this.limitdays);
			else
				limitDaysText = String.format(context.getString(R.string.ui_coupon_expired), 
						replaceDateFormat(this.enddt));
			
			return limitDaysText;
		}
		
		/**
		 * Both counts must be non-negative to show the received/left text, for example with 12 and
		 * 8. If either count is negative, the expired message with the reformatted end date is
		 * shown.
		 */
		public String getReceivenumAndLeftnumText(Context context){
			String receivenumAndLeftnum = "";
			if(getReceivenum() >= 0 && getLeftnum() >= 0)
				receivenumAndLeftnum = String.format(context.getString(R.string.ui_coupon_received_and_leftnum), 
						this.receivenum,this.leftnum);
			else
				receivenumAndLeftnum = String.format(context.getString(R.string.ui_coupon_expired), 
						replaceDateFormat(this.enddt));
			
			return receivenumAndLeftnum;
		}
		
		
		/**
		 * Joins both reformatted dates with " ~ ", so two full timestamps become two "yyyy/MM/dd"
		 * dates separated by a tilde.
		 */
		public String getStartdtAndEnddt(){
			String startdtAndEnddtText = "";
			// If either startdt or enddt is null or empty, the result is "".
			if(this.startdt != null && !this.startdt.isEmpty() && this.enddt != null && !this.enddt.isEmpty())
				startdtAndEnddtText = replaceDateFormat(this.startdt) + " ~ " + 
						replaceDateFormat(this.enddt);
			return startdtAndEnddtText;
		}
		
		/**
		 * Parses "yyyy-MM-dd HH:mm:ss" text and returns only its "yyyy/MM/dd" date part. Text that
		 * fails to parse comes back unchanged, and a null input comes back as null. Both
		 * formatters are created on each call, so no SimpleDateFormat instance is shared between
		 * threads.
		 */
		public static String replaceDateFormat(String raw){
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat rdf = new SimpleDateFormat("yyyy/MM/dd");
				Date date = sdf.parse(raw);
				rdf.format(date);
				raw = rdf.format(date).toString();
			}
			catch(Exception ex){
				return raw;
			}
			
			return raw;
		}
		
		/**
		 * Overwrites all 13 fields with the matching fields of a PoiCpInfoResult, so a coupon can
		 * be filled from a POI coupon-info response.
		 */
		public void setCouponData(PoiCpInfoResult poiCpInfoResult){
			this.cpid = poiCpInfoResult.mCpid;
			this.startdt = poiCpInfoResult.mStartdt;
			this.enddt = poiCpInfoResult.mEnddt;
			this.title = poiCpInfoResult.mTitle;
			this.marketingTitle = poiCpInfoResult.mMarketingTitle;
			this.picurl = poiCpInfoResult.mPicurl;
			this.cptype = poiCpInfoResult.mCptype;
			this.limitdays = poiCpInfoResult.mLimitdays;
			this.name = poiCpInfoResult.mName;
			this.receivenum = poiCpInfoResult.mReceivenum;
			this.leftnum = poiCpInfoResult.mLeftnum;
			this.price_msg = poiCpInfoResult.mPrice_msg;
			this.price = poiCpInfoResult.mPrice;
		}
		
	}
}
