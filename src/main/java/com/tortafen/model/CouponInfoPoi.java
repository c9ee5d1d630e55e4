/*
 * Holds one store location tied to a coupon, copies it field by field through an Android Parcel,
 * and turns its raw server strings into display values. Several getters replace null with an empty
 * string or "0", and numeric strings become ints with 0 on failure. Telephone, opening time,
 * category and name text are reformatted for display. qsortCouponInfoPoiByDist sets each entry's
 * distance from the last known device location and sorts the list nearest first. getDist reuses a
 * stored positive distance and otherwise computes one on demand.
 */
package com.tortafen.model;

import android.app.Activity;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponInfoPoi implements Parcelable {

	/**
	 * 附近店家Bean
	 */

	public String poiid;
	public String name;
	public String location;
	public double lat; //緯度
	public double lon; //經度
	public String subbranch;
	public String poi_no;
	public String maincatename; // 分類(大類別)
	public String subcatename; // 分類(小類別)
	public String address; // 地址
	public String piccounts;
	public String photo; // 照片索引
	public String picurl;
	public float level; // 抓評論star個數
	public String commentcount; // 抓評論發表則數
	public String cptype; // cp的型態
	public String aroundpic;
	public int opentype;
	public String opentime;
	public String tel;
	/**
	 * 網址
	 */
	public String url;
	public double distance;
	public String uk;
	
	public String brd_no; // 品牌

	public final static String TAG = "CouponPoi";

	public final static int ORDINARY = 0;
	public final static int CLOSED = -1;
	
	public final static int COUPON_LK = 1;
	public final static int COUPON_SHOP = 2;
	public final static int COUPON_VIP = 3;

	public CouponInfoPoi() {
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CouponInfoPoi> CREATOR = new Parcelable.Creator<CouponInfoPoi>() {
		public CouponInfoPoi createFromParcel(Parcel in) {
			return new CouponInfoPoi(in);
		}

		public CouponInfoPoi[] newArray(int size) {
			return new CouponInfoPoi[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
	 * the same position in both. picurl_l is not parceled and comes back null.
	 */
	public CouponInfoPoi(Parcel in) {

		poiid = in.readString();
		name = in.readString();
		location = in.readString();
		lat = in.readDouble();
		lon = in.readDouble();
		subbranch = in.readString();
		poi_no = in.readString();
		maincatename = in.readString();
		subcatename = in.readString();
		address = in.readString();
		piccounts = in.readString();
		photo = in.readString();
		picurl = in.readString();
		level = in.readFloat();
		commentcount = in.readString();
		cptype = in.readString();
		aroundpic = in.readString();
		opentype = in.readInt();
		opentime = in.readString();
		tel = in.readString();
		url = in.readString();
		distance = in.readDouble();
		uk = in.readString();
		brd_no = in.readString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(poiid);
		parcel.writeString(name);
		parcel.writeString(location);
		parcel.writeDouble(lat);
		parcel.writeDouble(lon);
		parcel.writeString(subbranch);
		parcel.writeString(poi_no);
		parcel.writeString(maincatename);
		parcel.writeString(subcatename);
		parcel.writeString(address);
		parcel.writeString(piccounts);
		parcel.writeString(photo);
		parcel.writeString(picurl);
		parcel.writeFloat(level);
		parcel.writeString(commentcount);
		parcel.writeString(cptype);
		parcel.writeString(aroundpic);
		parcel.writeInt(opentype);
		parcel.writeString(opentime);
		parcel.writeString(tel);
		parcel.writeString(url);
		parcel.writeDouble(distance);
		parcel.writeString(uk);
		parcel.writeString(brd_no);
	}

	/**
	 * Joins name and subbranch. When both are present and the name's last character and the
	 * subbranch's first character are both ASCII (below 128), a space goes between them, so "Cafe"
	 * and "North" give "Cafe North". Otherwise the two are joined directly.
	 */
	public String getName() {
		
		String _subbranch = "";
		String _name = "";
		boolean bMainName = false;
		boolean bSubName = false;
		
		if(!name.isEmpty())
			bMainName = true;
		
		if(!subbranch.isEmpty())
			bSubName = true;
		
		if(bSubName)
			_subbranch = subbranch;
		
		if(bMainName)
			_name = name;
		
		if(bMainName&&bSubName) {
			// separate with a space when both the joined characters are ASCII
			try{
				String sub = _subbranch.substring(0, 1);
				String main = _name.substring(_name.length() - 1, _name.length());
				if( sub.charAt( 0 ) < 128 && main.charAt( 0 ) < 128 ) 
					return _name + " " + _subbranch;
				
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return _name + _subbranch ;
	}

	public String getAddress() {

		String _address = address;

		// An empty address is replaced by the coordinates written as "lon,lat", longitude first.
		if (address.isEmpty())
			_address = lon + "," + lat;

		return _address;

	}
	
	/**
	 * Both parts present give "main > sub". One part alone gives just that part, and neither gives
	 * an empty string.
	 */
	public String getCateName() {
		
		String catename = "";
		boolean bMainCate = false;
		boolean bSubCate = false;
		
		if(!maincatename.isEmpty())
			bMainCate = true;
		
		if(!subcatename.isEmpty())
			bSubCate = true;
		
		if(bMainCate && bSubCate)
			catename = maincatename + " > " + subcatename;
		else {
			if(bSubCate)
				catename = subcatename;
			if(bMainCate)
				catename = maincatename;
		}
			
		return catename;
	}

	/**
	 * tel may hold a JSON array, and its first element is returned when non-empty. An empty first
	 * element, an empty array or non-JSON text returns the raw tel value. Null gives an empty
	 * string.
	 */
	public String getTel() {
		if (tel != null) {
			try{
				JSONArray jsonResult = new JSONArray(tel);
				if (!jsonResult.get(0).toString().isEmpty())
					return jsonResult.get(0).toString();
				else
					return tel;
			}catch(JSONException ex) {
				ex.printStackTrace();
				return tel;
			}
		} else
			return "";
	}

	/**
	 * Turns text such as ["1000-2100 1200-1400"] into "10:00~21:00 12:00~14:00 ", with a trailing
	 * space. Brackets and quotes are stripped, ranges are split on spaces, and each end is
	 * reparsed from HHmm. A malformed range stops the loop but keeps the ranges already converted.
	 */
	public String getOpenTime() {
		String newTime = "";
		if (!opentime.isEmpty()) {
			SimpleDateFormat oldDateFormat = new SimpleDateFormat("HHmm");
			SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm");
			// [0900-1700"]

			String oldTime = opentime.replace("[", "").replace("]", "").replaceAll("\"", "");
			//1000-2100 1200-1400 1700-2100
			if (!oldTime.isEmpty()) {
				try {
					String[] timeTempArray = oldTime.split(" ");
					if (timeTempArray.length > 0) {
						for (int i = 0; i < timeTempArray.length; i++) {
							String[] timeTempArray2 = timeTempArray[i].split("-");
							String newTime2 = "";
							newTime2 = newDateFormat.format(oldDateFormat.parse(timeTempArray2[0])) + "~" +newDateFormat.format(oldDateFormat.parse(timeTempArray2[1]))+" ";
							newTime = newTime +newTime2;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return newTime;
	}

	public String getCommentCount() {
		return getStringIfNotNull(commentcount, "0");
	}
	
	/**
	 * A null or non-numeric commentcount gives 0.
	 */
	public int getIntCommentCount() {
		int count = 0;
		try{
			count = Integer.valueOf(commentcount);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return count;
		
	}

	/**
	 * A null or non-numeric cptype gives 0. getBrandId and getKindId treat their fields the same
	 * way.
	 */
	public int getCPType() {
		int result = 0;
		
		try{
			result = Integer.valueOf(cptype);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Clamps the rating into 0 to 5, so 6.5 becomes 5 and -1 becomes 0.
	 */
	public float getLevel() {
		float _level = level;
		if(_level >= 5)
			_level = 5;
		else if(_level <= 0)
			_level = 0;
		return _level;
	}

	public String getSubcatename() {
		return getStringIfNotNull(subcatename);
	}

	public String getPicCounts() {
		return getStringIfNotNull(piccounts, "0");
	}

	/**
	 * Sorts the given list in place and returns the same list. The last known location is looked
	 * up again for each entry. When no location is available, that entry's stored distance is left
	 * as it was. A calculation that throws IllegalArgumentException stores 0, which sorts that
	 * store first.
	 */
	public static ArrayList<CouponInfoPoi> qsortCouponInfoPoiByDist(
			Activity activity, ArrayList<CouponInfoPoi> couponInfoPoi) {

		if (couponInfoPoi != null) {
			if (couponInfoPoi.size() > 0) {

				for (int i = 0; i < couponInfoPoi.size(); i++) {
					Location location = MyLocationManager
							.getLastKnowLocation(activity);
					if (location != null) {

						double latSrc = location.getLatitude();
						double lonSrc = location.getLongitude();

						double dist = 0;
						try{
							dist = Utility.calculateDistance(latSrc, lonSrc,
								couponInfoPoi.get(i).lat,
								couponInfoPoi.get(i).lon);
						}catch(IllegalArgumentException e) {
							e.printStackTrace();
						}
						
						couponInfoPoi.get(i).distance = dist;
					}
				}

				if (couponInfoPoi != null) {
					if (couponInfoPoi.size() > 0) {
						Collections.sort(couponInfoPoi,
								new Comparator<CouponInfoPoi>() {

									public int compare(CouponInfoPoi o1,
											CouponInfoPoi o2) {

										// Ascending distance, so the nearest store comes first.
										return Double.compare(o1.distance, o2.distance);
									}

								});
					}
				}

			}
		}
		return couponInfoPoi;
	}

	public String getStrLat() {
		String _strlat = "";

		try {
			_strlat = String.valueOf(lat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _strlat;

	}

	public String getStrLon() {
		String _strlon = "";

		try {
			_strlon = String.valueOf(lon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _strlon;
	}
	public String getStringIfNotNull(String str) {
		return getStringIfNotNull(str, ""); 
	}
	
	/**
	 * Only null is replaced. An empty string is returned unchanged.
	 */
	public String getStringIfNotNull(String str, String defaultValue) {
		if( str == null ) {
			return defaultValue;
		} else {
			return str;
		}
	}
	
	public String getPicUrl(){
		return getStringIfNotNull(this.picurl);
	}
	
	public String picurl_l;
	
	public String getPicUrlL(){
		return getStringIfNotNull(this.picurl_l);
	}
	
	/**
	 * Uses picurl_l when it is set, then picurl, then an empty string.
	 */
	public String getFBPicUrl(){
		
		return getStringIfNotNull(this.picurl_l, getPicUrl());
	}
	
	public String getUrl(){
		return getStringIfNotNull(this.url);
	}
	
	public String getUbcode() {
		return getStringIfNotNull(this.uk);
	}
	
	public KwPosition toWGS84Position() {
		return new KwPosition( this.lat, this.lon );
	}

	public int getBrandId() {
		int id = 0;
		try {
			id = Integer.valueOf(brd_no);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public int getKindId() {
		int kid = 0;
		try {
			kid = Integer.valueOf(this.poi_no);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kid;
	}
	
	/**
	 * A positive stored distance, such as one set by qsortCouponInfoPoiByDist, is formatted
	 * directly. Otherwise the distance is computed from the last known location and is not stored.
	 * No location gives an empty string, and a calculation that throws IllegalArgumentException
	 * gives "0.0m".
	 */
	public String getDist(Activity activity) {
		
		String dist = "";
		if( this.distance > 0 ) {
			dist = Utility.adjustDistaUnit(this.distance);
		}else{
			Location location = MyLocationManager.getLastKnowLocation(activity);
			if( location != null ) {
				double latSrc = location.getLatitude();
				double lonSrc = location.getLongitude();
				try{
					double d = Utility.calculateDistance( latSrc, lonSrc, lat, lon );
					dist = Utility.adjustDistaUnit(d);
				}catch( IllegalArgumentException e ){
					dist = "0.0m";
					e.printStackTrace();
				}
			}
		}
		return dist;
	}
}
