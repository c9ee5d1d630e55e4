/*
 * Stores one favorite place with its name, contact details, coordinates, source type and
 * bookkeeping values, and passes it between components as a Parcelable. The no-arg,
 * name/phone/address and TripPoiDetail constructors all start from init, which sets empty strings,
 * zero numbers and the current time, then overwrite selected fields. The Parcel constructor and
 * writeToParcel handle the same 23 fields in the same order, and CREATOR rebuilds items through
 * that constructor.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

/**
 * Favorite data structure
 */

public class FavItemN3 implements Parcelable {

	/*
	 * Favorite source types
	 */
	public final static byte POITYPE_GUIDEBOOK	= 0x00;
	public final static byte POITYPE_PARKING	= 0x01;
	public final static byte POITYPE_THEATER	= 0x02;
	public final static byte POITYPE_AIRPORT	= 0x03;
	public final static byte POITYPE_POI		= 0x04;
	public final static byte POITYPE_CONTACT	= 0x05;
	public final static byte POITYPE_GPSPHOTO	= 0x06;
	public final static byte POITYPE_SHARE 		= 0x07;
	public final static byte POITYPE_SMS		= 0x08;
	public final static byte POITYPE_ROAD 		= 0x09;
	public final static byte POITYPE_POLE 		= 0x0a;
	public final static byte POITYPE_TRIPPOI 	= 0x0b;
	public final static byte POITYPE_TRIPPOI_IOS = 0x0e;
	public final static byte POITYPE_SEARCHLOCATION = 0x0d;
	public final static byte POITYPE_SEARCHLOCATION_CROSS = 0x0f;
	
	


	
	public String poiName;
	public int poiImageId;
	public String poiImageName;
	public String poiPhotoPath;
	public String categoryName;

	public String phoneNumber;
	public String location;
	public double lat;
	public double lon;
	public String bufferString;
	public int bufferIndex;
	/**
	 * basicOption holds the source type: setFavType and two constructors write it, getSourceType
	 * reads it, and the POITYPE values above are the source codes.
	 */
	public int basicOption;
	public int extraOption;

	public String region;
	public long createTime;
	public int useFrequency;
	public int spareInt;
	public int createTimeIndex;
	
	public int road_id;
	public float dist;
	public int kind_index;
	public int brandId;
	public int angle;
	
	
	public FavItemN3(){
		init();
	}

	


	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * value.
	 */
	public FavItemN3(Parcel in) {
		poiName = in.readString();
		poiImageId = in.readInt();
		poiImageName = in.readString();
		poiPhotoPath = in.readString();
		categoryName = in.readString();
		phoneNumber = in.readString();
		location = in.readString();
		lat = in.readDouble();
		lon = in.readDouble();
		bufferString = in.readString();
		bufferIndex = in.readInt();
		basicOption = in.readInt();
		extraOption = in.readInt();
		region = in.readString();
		createTime = in.readLong();
		useFrequency = in.readInt();
		spareInt = in.readInt();
		createTimeIndex = in.readInt();
		road_id = in.readInt();
		dist = in.readFloat();
		kind_index = in.readInt();
		brandId = in.readInt();
		angle = in.readInt();
	}


	/**
	 * region and spareInt are not touched here, so they stay null and 0 after init.
	 */
	protected void init(){
		poiName = "";
		poiImageId = -1;
		poiImageName = "";
		poiPhotoPath = "";
		categoryName = "";
		phoneNumber = "";
		location = "";
		basicOption = 0;
		extraOption = 0;
		lat = (double) 0;
		lon = (double) 0;
		bufferString = "";
		bufferIndex = 0;
		// toMillis(true) ignores the isDst flag of the Time value when converting to milliseconds
		// since the epoch.
		Time tm = new Time();
		tm.setToNow();
		createTime = tm.toMillis(true);
		useFrequency = 0;
		poiPhotoPath = "";
		createTimeIndex = 0;
		road_id = 0;
		dist = 0;
		kind_index = 0;
		brandId = 0;
		angle = 0;
	}
	
	/**
	 * FavType goes into basicOption and ubcode into bufferString, and everything else keeps its
	 * init value.
	 */
	public FavItemN3(String name,String tel,String addr,String ubcode,int FavType){
		init();
		this.basicOption = FavType;
		this.poiName = name;
		this.phoneNumber = tel;
		this.location = addr;
		this.bufferString = ubcode;
	}
	
	
	

	public FavItemN3(TripPoiDetail poiDetail){
		init();
		this.location = poiDetail.mAddress;
		this.basicOption = 13;
		// Integer coordinates are scaled down by 1,000,000; for example, 121565000 becomes
		// 121.565.
		this.lat = ((double)poiDetail.mLat)/1000000;
		this.lon =((double)poiDetail.mLon)/1000000;
		this.phoneNumber = poiDetail.mTel;
		this.poiName = poiDetail.mPoiname;
	}
	
	public void setFavType(int Type){
		this.basicOption = Type;
	}
	public void setName(String Name){this.poiName = Name;}
	public void setPhoneNumber(String Tel){this.phoneNumber = Tel;}
	public void setAddr(String Addr){this.location = Addr;}	

	public void setRegion( String region) {
		this.region = region;
	}
	public void setLatLon(KwPosition kwPostion){
		lat = kwPostion.getLat();
		lon = kwPostion.getLon();
	}

	public int getSourceType(){ return basicOption;}
	@Override
	public int describeContents() {
		return 0;
	}




	@Override
	public void writeToParcel(Parcel parcel, int flags){
		parcel.writeString(poiName);
		parcel.writeInt(poiImageId);
		parcel.writeString(poiImageName);
		parcel.writeString(poiPhotoPath);
		parcel.writeString(categoryName);
		parcel.writeString(phoneNumber);
		parcel.writeString(location);
		parcel.writeDouble(lat);
		parcel.writeDouble(lon);
		parcel.writeString(bufferString);
		parcel.writeInt(bufferIndex);
		parcel.writeInt(basicOption);
		parcel.writeInt(extraOption);
		parcel.writeString(region);
		parcel.writeLong(createTime);
		parcel.writeInt(useFrequency);
		parcel.writeInt(spareInt);
		parcel.writeInt(createTimeIndex);
		parcel.writeInt(road_id);
		parcel.writeFloat(dist);
		parcel.writeInt(kind_index);
		parcel.writeInt(brandId);
		parcel.writeInt(angle);
	}
	

	
	/**
	 * Rebuilds single items through the Parcel constructor and creates correctly sized arrays for
	 * parcelled arrays.
	 */
	public static final Parcelable.Creator<FavItemN3> CREATOR = new Parcelable.Creator<FavItemN3>(){

		@Override
		public FavItemN3 createFromParcel(Parcel in) {				
			return new FavItemN3(in);
		}

		@Override
		public FavItemN3[] newArray(int size) {			
			return new FavItemN3[size];
		}
	};
}
