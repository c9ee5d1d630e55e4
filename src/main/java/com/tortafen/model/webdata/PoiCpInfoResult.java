/*
 * Reads one record from the first element of a web result array and formats its fields for
 * display. parsingData fills the public fields, mapping JSON null to 0 or null. The text helpers
 * combine those fields with Android string resources. replaceDateFormat shortens the date-time
 * strings for display.
 */
package com.tortafen.model.webdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.WebResultAbstract;
import com.tortafen.samsung.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiCpInfoResult extends WebResultAbstract implements
		Parcelable {

	public int mCpid;
	
	public String mName;
	public String mStartdt;
	public String mEnddt;
	public String mTitle;
	public String mMarketingTitle;
	public String mPicurl;
	
	public int mCptype;
	public int mLimitdays;
	public int mReceivenum;
	public int mLeftnum;
	public int mPrice;
	
	/**
	 * These hold server-supplied text next to the numeric fields; only mPrice_msg has a getter.
	 */
	public String mPrice_msg;
	public String mLimitdays_msg;
	public String mReceivenum_msg;
	
	public PoiCpInfoResult(JSONObject jsonData) {
		super(jsonData);
	}

	/**
	 * Only element 0 is read, and an empty array leaves every field at its default. org.json also
	 * treats a missing key as null here, so absent fields become 0 or null. A value of the wrong
	 * type throws; the exception is printed, and the fields after it keep their earlier values.
	 */
	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			if(_jsonResult.length() != 0)
			{
				JSONObject jsonCpinfoObject = _jsonResult.getJSONObject(0);
				
				mCpid = jsonCpinfoObject.isNull("cpid") ? 0 : jsonCpinfoObject.getInt("cpid");
				mName = jsonCpinfoObject.isNull("name") ? null : jsonCpinfoObject.getString("name");
				mStartdt = jsonCpinfoObject.isNull("startdt") ? null : jsonCpinfoObject.getString("startdt");
				mEnddt = jsonCpinfoObject.isNull("enddt") ? null : jsonCpinfoObject.getString("enddt");
				mTitle = jsonCpinfoObject.isNull("title") ? null : jsonCpinfoObject.getString("title");
				mMarketingTitle = jsonCpinfoObject.isNull("marketingtitle") ? null : jsonCpinfoObject.getString("marketingtitle");
				mPicurl = jsonCpinfoObject.isNull("picurl") ? null : jsonCpinfoObject.getString("picurl");
				
				mCptype = jsonCpinfoObject.isNull("cptype") ? 0 : jsonCpinfoObject.getInt("cptype");
				mLimitdays = jsonCpinfoObject.isNull("limitdays") ? 0 : jsonCpinfoObject.getInt("limitdays");
				mReceivenum = jsonCpinfoObject.isNull("receivenum") ? 0 : jsonCpinfoObject.getInt("receivenum");
				mLeftnum = jsonCpinfoObject.isNull("leftnum") ? 0 : jsonCpinfoObject.getInt("leftnum");
				mPrice = jsonCpinfoObject.isNull("price") ? 0 : jsonCpinfoObject.getInt("price");
				
				mPrice_msg = jsonCpinfoObject.isNull("price_msg") ? null : jsonCpinfoObject.getString("price_msg");
				mLimitdays_msg = jsonCpinfoObject.isNull("limitdays_msg") ? null : jsonCpinfoObject.getString("limitdays_msg");
				mReceivenum_msg = jsonCpinfoObject.isNull("receivenum_msg") ? null : jsonCpinfoObject.getString("receivenum_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getPicUrl()
	{
		return mPicurl;
	}
	
	public String getPriceMsg()
	{
		return mPrice_msg;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getMarketingTitle() {
		return UtilityApi.adjustNull(mMarketingTitle);
	}
	
	public String getName(){
		return mName;
	}
	
	public int getLimitDays(){
		return mLimitdays;
	}
	
	public String getLimitDaysText(Context context){

		// A non-negative count, such as 3, fills the days-left string. A negative count switches
		// to the expired string, which carries the end date reformatted to yyyy/MM/dd.
		return getLimitDays()>=0 ? String.format(context.getString(R.string.ui_coupon_left_day), mLimitdays) :
			String.format(context.getString(R.string.ui_coupon_expired), replaceDateFormat(mEnddt));
	}
	
	public String getReceivenumAndLeftnumText(Context context){
		// Both counts must be non-negative for the received and left text to show. If either is
		// negative, the expired text with the reformatted end date is used instead.
		return mReceivenum>=0&&mLeftnum>=0 ?
				String.format(context.getString(R.string.ui_coupon_received_and_leftnum),mReceivenum, mLeftnum) :
					String.format(context.getString(R.string.ui_coupon_expired), replaceDateFormat(mEnddt));
	}
	
	public String getStartdtAndEnddt(){
		// An empty string comes back if either bound is null or empty, so callers can show it
		// directly; otherwise each end is reformatted and they are joined by " ~ ".
		return mStartdt == null || mEnddt == null || mStartdt.isEmpty() || mEnddt.isEmpty() ? "" : replaceDateFormat(mStartdt) + " ~ " + replaceDateFormat(mEnddt);
	}
	
	// Converts "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd"; returns the input unchanged if it cannot be parsed
	public static String replaceDateFormat(String raw){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat rdf = new SimpleDateFormat("yyyy/MM/dd");
			
			// parse reads only a leading match, so text after the seconds is ignored. The default
			// lenient mode rolls out-of-range parts over, so month 13 becomes January of the next
			// year.
			Date date = sdf.parse(raw);
			rdf.format(date);
			
			raw = rdf.format(date).toString();
		}catch(Exception ex){}
		return raw;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {

	}

}
