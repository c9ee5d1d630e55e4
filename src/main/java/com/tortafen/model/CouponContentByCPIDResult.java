/*
 * Turns a web response for one coupon into a CPData record and keeps the raw JSON text next to it.
 * parsingData reads only the first object of the result array and copies each field whose key
 * checkObjNotEmpty accepts, so rejected keys leave Java defaults (0 or null). A JSONException
 * discards the whole record, and getCPData then returns null. CPData is Parcelable so it can pass
 * between Android components. Its getters turn raw server strings into display text: date ranges,
 * bullet lists, share text and button styling.
 */
package com.tortafen.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.samsung.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponContentByCPIDResult extends WebResultAbstract {
	
	protected static String TAG = CouponContentByCPIDResult.class.getSimpleName();
	
	public final static String JSON_KEY_CPID = "cpid";
	public final static String JSON_KEY_CONTENT = "content";
	public final static String JSON_KEY_STARTDT = "startdt";
	public final static String JSON_KEY_ENDDT = "enddt";
	public final static String JSON_KEY_ACTIVEDT = "activedt";
	public final static String JSON_KEY_TITLE = "title";
	public final static String JSON_KEY_FORMEMBER = "formember";
	public final static String JSON_KEY_LEFTNUM = "leftnum";
	public final static String JSON_KEY_NOTE = "note";
	public final static String JSON_KEY_INTRO = "intro";
	public final static String JSON_KEY_PICURL = "picurl";
	public final static String JSON_KEY_GOTCP = "gotcp";
	public final static String JSON_KEY_POIS = "pois";
	public final static String JSON_KEY_CPURL = "cpurl";
	public final static String JSON_KEY_NAME = "name";
	public final static String JSON_KEY_BTN_TYPE = "btn_type";
	public final static String JSON_KEY_BTN_MSG = "btn_msg";
	
	public final static String KEY_PRICE_MSG = "price_msg";
	public final static String KEY_PRICE = "price";
	public final static String KEY_ARTURL = "arturl";
	
	/**
	 * Kept unchanged so getRawData returns exactly the text the constructor received, whether or
	 * not parsing succeeded.
	 */
	String mRawJsonData;
	
	public CouponContentByCPIDResult(String jsonData) {
		super(jsonData);
		
		mRawJsonData = jsonData;
	}

	@Override
	public void parsingData( JSONArray _jsonResult ) {
		try {
			// A new record is created on every call, so a second parse never mixes in fields from
			// an earlier response.
			mCPData = new CPData();
			
			// Only index 0 is read and any further entries are ignored. An empty array throws
			// JSONException, which reaches the catch below and leaves mCPData null.
			JSONObject jsonResult = _jsonResult.getJSONObject( 0 );
			
			// Each key is copied only when checkObjNotEmpty accepts it. A rejected key keeps its
			// field default (0 for ints, null for Strings) instead of making getInt or getString
			// throw for a missing key.
			if(checkObjNotEmpty(jsonResult, JSON_KEY_CPID))
				mCPData.cpid = jsonResult.getInt( JSON_KEY_CPID );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_CONTENT))
				mCPData.content = jsonResult.getString( JSON_KEY_CONTENT );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_STARTDT))
				mCPData.startdt = jsonResult.getString( JSON_KEY_STARTDT );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_ENDDT))
				mCPData.enddt = jsonResult.getString( JSON_KEY_ENDDT );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_ACTIVEDT))
				mCPData.activedt = jsonResult.getString( JSON_KEY_ACTIVEDT );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_TITLE))
				mCPData.title = jsonResult.getString( JSON_KEY_TITLE );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_FORMEMBER))
				mCPData.formember = jsonResult.getString( JSON_KEY_FORMEMBER );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_LEFTNUM))
				mCPData.leftnum = jsonResult.getInt( JSON_KEY_LEFTNUM );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_NOTE))
				mCPData.note = jsonResult.getString( JSON_KEY_NOTE );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_INTRO))
				mCPData.intro = jsonResult.getString( JSON_KEY_INTRO );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_PICURL))
				mCPData.picurl = jsonResult.getString( JSON_KEY_PICURL );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_GOTCP))
				mCPData.gotcp = jsonResult.getInt( JSON_KEY_GOTCP );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_POIS))
				mCPData.pois = jsonResult.getString( JSON_KEY_POIS );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_CPURL))
				mCPData.cpurl = jsonResult.getString( JSON_KEY_CPURL );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_NAME))
				mCPData.name = jsonResult.getString( JSON_KEY_NAME );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_BTN_MSG))
				mCPData.btn_msg = jsonResult.getString( JSON_KEY_BTN_MSG );
			
			if(checkObjNotEmpty(jsonResult, JSON_KEY_BTN_TYPE))
				mCPData.btn_type = jsonResult.getInt( JSON_KEY_BTN_TYPE );
			
			// The price keys use the outer class's KEY_ constants; CPData declares no matching
			// keys of its own.
			if(checkObjNotEmpty(jsonResult, KEY_PRICE_MSG))
				mCPData.price_msg = jsonResult.getString( KEY_PRICE_MSG );
			
			if(checkObjNotEmpty(jsonResult, KEY_PRICE))
				mCPData.price = jsonResult.getInt( KEY_PRICE );
			
			if(checkObjNotEmpty(jsonResult, KEY_ARTURL))
				mCPData.arturl = jsonResult.getString( KEY_ARTURL );
			
		} catch (JSONException e) {
			// Dropping the record on any parse failure means callers get either the parsed record
			// or null, never the partly filled object from this call.
			mCPData = null;
			e.printStackTrace();
		}
	}
	
	private CPData mCPData;
	
	/**
	 * Returns null when the last parse ended in a JSONException.
	 */
	public CPData getCPData() {
		return mCPData;
	}
	
	@Override
	public String getRawData() {
		return mRawJsonData;
	}
	
	/**
	 * Plain holder for one coupon. Its public fields are written directly by parsingData, by the
	 * two filled constructors and by CREATOR.
	 */
	public static class CPData implements Parcelable {
		public int cpid;
		public String content;
		public String startdt;
		public String enddt;
		public String activedt;
		public String title;
		public String formember;
		public int leftnum;
		public String note;
		public String intro;
		public String picurl;
		public int gotcp;
		public String pois;
		public String cpurl;
		public String name;
		public String btn_msg;
		public int btn_type;
		public int price;
		public String price_msg;
		public String arturl;
		
		//for formember from server
		public static final String COUPON_LK = "True"; 
		/**
		 * getFormember and checkFormember compare formember with these exact, case-sensitive
		 * strings.
		 */
		public static final String COUPON_SHOP = "False"; 
		
		public final static String KEY_CPID = "cpid";
		public final static String KEY_CONTENT = "content";
		public final static String KEY_STARTDT = "startdt";
		public final static String KEY_ENDDT = "enddt";
		public final static String KEY_ACTIVEDT = "activedt";
		public final static String KEY_TITLE = "title";
		public final static String KEY_FORMEMBER = "formember";
		public final static String KEY_LEFTNUM = "leftnum";
		public final static String KEY_NOTE = "note";
		public final static String KEY_INTRO = "intro";
		public final static String KEY_PICURL = "picurl";
		public final static String KEY_GOTCP = "gotcp";
		public final static String KEY_POIS = "pois";
		public final static String KEY_CPURL = "cpurl";
		public final static String KEY_NAME = "name";
		public final static String KEY_BTN_MSG = "btn_msg";
		public final static String KEY_BTN_TYPE = "btn_type";
		
		private final static String TAG = CPData.class.getSimpleName();
		
		public ArrayList<String> introList;
		
		public CPData() {
		}
		
		/**
		 * The argument order matches the write order in writeToParcel, and CREATOR relies on that
		 * order to rebuild the record field for field.
		 */
		public CPData(int _cpid, String _content, String _startdt,
				String _enddt, String _activedt, String _title,
				String _formember, int _leftnum, String _note, String _intro,
				String _picurl, int _gotcp, String _pois, String _cpurl,
				String _name,String _btn_msg, int _btn_type,int _price,String _price_msg,String _arturl) {
			
			cpid =   _cpid;
			content =   _content;
			startdt =   _startdt;
			enddt =   _enddt;
			activedt =   _activedt;
			title =   _title;
			formember = _formember;
			leftnum =   _leftnum;
			note = _note;
			intro =  _intro;
			picurl =   _picurl;
			gotcp =   _gotcp;
			pois =   _pois;
			cpurl =   _cpurl;
			name =   _name;
			btn_msg = _btn_msg;
			btn_type = _btn_type;
			price = _price;
			price_msg = _price_msg;
			arturl = _arturl;
		}
		
		/**
		 * Builds a record from a 20-element string array, in the same field order as the
		 * constructor above. Indexes 0, 7, 11, 16 and 17 go through Integer.valueOf, so a
		 * non-numeric entry throws NumberFormatException and a shorter array throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public CPData(String[] data) throws NumberFormatException{
			
				cpid = Integer.valueOf(data[0]);
				content =  data[1];
				startdt = data[2];
				enddt = data[3];
				activedt = data[4];
				title = data[5];
				formember = data[6];
				leftnum = Integer.valueOf(data[7]);
				note = data[8];
				intro =data[9];
				picurl = data[10];
				gotcp = Integer.valueOf(data[11]);
				pois = data[12];
				cpurl = data[13];
				name = data[14];
				btn_msg = data[15];
				btn_type = Integer.valueOf(data[16]);
				price = Integer.valueOf(data[17]);
				price_msg = data[18];
				arturl = data[19];
			
		}



		public int describeContents() {
			return 0;
		}

		/**
		 * Parcel data is positional, so this write order must match the read order in
		 * CREATOR.createFromParcel exactly. Swapping two lines would shift every field after them.
		 * introList is not written, so it comes back null after a round trip.
		 */
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeInt(cpid);
			parcel.writeString(content);
			parcel.writeString(startdt);
			parcel.writeString(enddt);
			parcel.writeString(activedt);
			parcel.writeString(title);
			parcel.writeString(formember);
			parcel.writeInt(leftnum);
			parcel.writeString(note);
			parcel.writeString(intro);
			parcel.writeString(picurl);
			parcel.writeInt(gotcp);
			parcel.writeString(pois);
			parcel.writeString(cpurl);
			parcel.writeString(name);
			parcel.writeString(btn_msg);
			parcel.writeInt(btn_type);
			parcel.writeInt(price);
			parcel.writeString(price_msg);
			parcel.writeString(arturl);
			
		}
		
		/**
		 * Returns formember only when it is exactly "True" or "False". Null or any other value,
		 * such as "true", gives an empty string.
		 */
		public String getFormember() {
			if(formember == null || (!formember.equals(COUPON_LK) && !formember.equals(COUPON_SHOP)) )
				return "";
			else
				return formember;
		}
		
		/**
		 * Only the exact string "True" gives true. Null, "False" and any other value give false.
		 */
		public boolean checkFormember() {
			boolean isMember = false;
			if(formember != null) {
				if(formember.equals(COUPON_LK))
					isMember = true;
				else if(formember.equals(COUPON_SHOP))
					isMember = false;
				else 
					isMember = false;
			}			
			return isMember;
		}
		
		/**
		 * Each "@" in the server text becomes a blank line, so "A@B" displays as "A", an empty
		 * line, then "B". Null gives an empty string.
		 */
		public String getContent() {
			return  content != null ? content.replaceAll("@","\n\n") : "";
		}
		
		public String getNote() {
			return note != null ? note.replaceAll("@","\n\n") : "";
		}
		
		public int getPrice() {
			return price;
		}
		
		public String getPriceMsg() {
			return price_msg !=null ? price_msg : "";
		}

		/**
		 * Prefers arturl and falls back to cpurl. Returns an empty string when both are null or
		 * empty.
		 */
		public String getArtUrl() {
			if( arturl != null && !arturl.equals(null) && arturl.length() > 0 ){
				return arturl;
			}
			else if( cpurl != null  && !cpurl.equals(null) && cpurl.length() > 0 ){
				return cpurl;
			}
			else{
				return "";
			}
		}
		
		/**
		 * intro is read as a JSON array of strings, so ["a","b"] becomes "● a\n\n● b\n\n". Text
		 * that does not parse as an array is returned unchanged, and null or empty intro gives an
		 * empty string.
		 */
		public String getIntro() {
			String _intro = "";
			if(intro != null && !intro.isEmpty())
		    {
		    	 try{
		    		JSONArray jsonArray = new JSONArray(intro);
		    		for(int i = 0; i < jsonArray.length(); i++){
		    			_intro = _intro.concat("● " + jsonArray.getString(i) + "\n\n");
		    		}
		    	}catch(JSONException ex) {
		    		ex.printStackTrace();
		    		_intro = intro;
		    	}
		    }
			
			return _intro;
		}
		
		/**
		 * Each call hands pois to POIInfoListResult.PoiListResult again, so getShareTitle and
		 * getShareContent parse the string several times. Null or empty pois gives null rather
		 * than an empty list.
		 */
		public ArrayList<CouponInfoPoi> getPoiDatas() {
			
			if(pois != null) {
				if(!pois.isEmpty()) {
					return POIInfoListResult.PoiListResult(pois);
				}
			} 
			return null;
		}
		
		
		/**
		 * The two dates are joined with " ~ " only when both are non-empty. If either is missing,
		 * the result is empty.
		 */
		public String getStartdtAndEnddt () {
			String starttimeAndEndtime = "";

			if(startdt != null && enddt != null && !startdt.isEmpty() && !enddt.isEmpty())
			{
				starttimeAndEndtime = replaceDateFormat(startdt) +" ~ "+replaceDateFormat(enddt);	
			}
			return starttimeAndEndtime;
		}
		
		
		/**
		 * Keeps only the date part of a "yyyy-MM-dd HH:mm" value and writes it with slashes as
		 * "yyyy/MM/dd". If parsing fails, the input string is returned unchanged.
		 */
		public static String replaceDateFormat(String date)
		{
			try{
		    	 // Both formatters are created per call, so no SimpleDateFormat state is shared
		    	 // between threads.
		    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    	 SimpleDateFormat rdf = new SimpleDateFormat("yyyy/MM/dd");	    	 
		    	 Date d = sdf.parse(date);
		    	 date = rdf.format(d).toString();
		    	 
		     }catch(Exception e){
		    	 e.printStackTrace();
		     }
			return date;
		}
		
		/**
		 * Reads fields in the order writeToParcel writes them and passes them straight to the
		 * 20-argument constructor. The first, unlabeled readInt is cpid, and the unlabeled
		 * readString before arturl is price_msg.
		 */
		public static final Parcelable.Creator<CPData> CREATOR = new Parcelable.Creator<CPData>() {
			public CPData createFromParcel(Parcel in) {
				
				
				return new CPData(
						 in.readInt(), 
						 in.readString(), //content
						 in.readString(),//startdt
						 in.readString(), //enddt
						 in.readString(), //activedt
						 in.readString(),//title
						 in.readString(),//formember
						 in.readInt(), //leftnum
						 in.readString(), //note
						 in.readString(), //intro
						 in.readString(), //picurl
						 in.readInt(), //gotcp
						 in.readString(),   //pois
						 in.readString(),  //cpurl
						 in.readString(),//name
						 in.readString(),//btn_msg
						 in.readInt(),//btn_type
						 in.readInt(),//price
						 in.readString(),
						 in.readString()//arturl
						 );
			}

			public CPData[] newArray(int size) {
				return new CPData[size];
			}
		};
		
		
		/**
		 * Only a null cpurl falls back to the app string resource ui_tv_localking_addr. An empty,
		 * non-null cpurl is returned as it is.
		 */
		public String getCpUrl(Activity activity){
			if( null != cpurl){
				return cpurl;
			}
			else{
				return activity.getString(R.string.ui_tv_localking_addr);
			}
		}
		
		public String getName() {
			return name != null ? name : "";
		}
		
		/**
		 * Puts the first store's name in brackets in front of the title, as in "[Shop] Title".
		 * With no stores, or a null first name, the plain title is returned.
		 */
		public String getShareTitle() {
			String title_string = title;
			if(getPoiDatas() != null){
				if(getPoiDatas().size() > 0){
					if (getPoiDatas().get(0).name != null )
						title_string = "[" + getPoiDatas().get(0).name + "] " + title; 
				}
			}
			return title_string;
		}
		
		/**
		 * Builds share text line by line, each line ending in a newline: the title (with a
		 * bracketed store name when one is available), the date range if any, the content if
		 * non-empty, then the coupon URL. The raw content is used here, so its "@" markers stay as
		 * they are, unlike in getContent.
		 */
		public String getShareContent(Activity activity) {
			String share_content = "";
			if(getPoiDatas() != null && getPoiDatas().size() > 0 && getPoiDatas().get(0).name != null)
				share_content = share_content + "[" + getPoiDatas().get(0).name + "] " + title + "\n";
			else
				share_content = share_content + title + "\n";
			
			if(!getStartdtAndEnddt().isEmpty()) 
				share_content = share_content + getStartdtAndEnddt() + "\n";
			
			if(content != null && !content.isEmpty()) 
				share_content = share_content + content + "\n";
			
			share_content = share_content + getCpUrl(activity) + "\n";
			
			return share_content;
		}
		
		/**
		 * Only btn_type 1 gets the highlight selector. Every other value, including the default 0
		 * left when the key was absent, uses the disabled drawable.
		 */
		public int getBtnBackGround() {
			int background = R.drawable.button_disable;
			
			if(btn_type == 1) {
				background = R.drawable.button_selector_highlight_1;
			}
			return background;
		}
		
		public String getBtnMsg() {
			
			return (btn_msg != null && btn_msg.length()>0) ? btn_msg : "";
		}

	}
}
