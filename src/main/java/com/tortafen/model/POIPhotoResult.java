/*
 * Turns a photo-listing JSON response into a count and a list of PhotoData items, each with small
 * and large image URLs, remarks, user name and time. parsingData reads the first array element for
 * the count and the photo array, and builds one PhotoData per entry. A PhotoData can also be sent
 * through an Android Parcel, which writes and reads its five fields in the same order.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIPhotoResult extends WebResultAbstract {
	
	/**
	 * Stays null until parsingData reaches the photo array. If "max" is missing, the exception is
	 * thrown before that point and the getter returns null.
	 */
	ArrayList<PhotoData> mPhotoDataList;
	int mMax;
	
	public POIPhotoResult(String jsonData) {
		super(jsonData);
	}
	
	public POIPhotoResult(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		try {
			// Only element 0 is read and any later elements are ignored. An empty array throws
			// JSONException, which the catch below logs.
			JSONObject jsonResult = _jsonResult.getJSONObject(0);
            
			mMax = jsonResult.getInt("max");
			
			JSONArray photoJsonArrays = jsonResult.getJSONArray("photo_datas");
			// A new list is built on each parse, so calling parsingData again replaces the list
			// rather than adding to it. A bad entry partway through stops the loop, and the
			// entries read before it are kept.
			mPhotoDataList = new ArrayList<POIPhotoResult.PhotoData>();
            for (int i=0;i<photoJsonArrays.length();i++) {
                JSONObject _photoData = (JSONObject)photoJsonArrays.get(i);
                
                mPhotoDataList.add(new PhotoData(_photoData));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getMax() {
		return mMax;
	}
	
	public ArrayList<PhotoData> getPhotoDataList() {
		return mPhotoDataList;
	}
	
	@Override
	public String toString() {
		return "Max:" + mMax;
	}

	public static class PhotoData implements Parcelable {
		
		String mImgUrlSmall;
		String mImgUrlLarge;
		String mRemarks;
		String mUserName;
		String mTime;

        /**
         * Fields are read in order, so if one key is missing, that field and every field after it
         * stay null. A null object leaves all five fields null.
         */
        public PhotoData(JSONObject jArrayObject) {
            if (jArrayObject != null) {
                try {
                    mImgUrlSmall = jArrayObject.getString("img_url_s");
                    mImgUrlLarge = jArrayObject.getString("img_url_l");
                    mRemarks = jArrayObject.getString("remarks");
                    mUserName = jArrayObject.getString("username");
                    mTime = jArrayObject.getString("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Must read the strings in exactly the order writeToParcel writes them, or the fields come
         * back swapped.
         */
        private PhotoData(Parcel in) {
            mImgUrlSmall = in.readString();
            mImgUrlLarge = in.readString();
            mRemarks = in.readString();
            mUserName = in.readString();
            mTime = in.readString();
        }

        public String getImgUrlSmall() {
            return mImgUrlSmall;
        }

        public String getImgUrlLarge() {
            return mImgUrlLarge;
        }

        /**
         * The only mutator, so callers can replace the large image URL after parsing.
         */
        public void setImageUrlLarge(String url){
            mImgUrlLarge = url;
        }

        public String getRemarks() {
            return mRemarks;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getTime() {
            return mTime;
        }
        
        public String toString() {
        	return "UserName:" + mUserName + ",ImgUrl:" + mImgUrlLarge + ",Time:" + mTime;
        }

        public int describeContents() {
            return 0;
        }
        public void writeToParcel(Parcel parcel, int arg1) {
            parcel.writeString(mImgUrlSmall);
            parcel.writeString(mImgUrlLarge);
            parcel.writeString(mRemarks);
            parcel.writeString(mUserName);
            parcel.writeString(mTime);
        }
        public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
            public PhotoData createFromParcel(Parcel in) {
                return new PhotoData(in);
            }

            public PhotoData[] newArray(int size) {
                return new PhotoData[size];
            }
        };

	}
	
}
