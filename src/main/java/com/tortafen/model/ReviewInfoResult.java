/*
 * Parses a reply listing reviews: parsingData reads "max" and the "reviews_datas" array from the
 * first object of the result array and builds one ReviewsDatas per element. ReviewsDatas holds a
 * review's eight fields as strings and implements Parcelable, writing and reading them in one
 * fixed order so entries can be passed in Android Parcels. Ratings stay as strings and are
 * converted to floats by POIInfoResult.convertRatingToFloat on each getter call.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewInfoResult extends WebResultAbstract {

	int mMax;
	ArrayList<ReviewsDatas> mReviewDataList;

	public static class ReviewsDatas implements Parcelable{

		public String mName;
		public String mUserPhotoUrl;
		public String mRating1;
		public String mRating2;
		public String mRating3;
		public String mRating4;
		public String mTime;
		public String mContent;

		/**
		 * Sets only name, content and time to fixed sample values; the photo URL and the four
		 * ratings stay null.
		 */
		public ReviewsDatas() {
			this.mName = "DemoName";
			this.mContent = "DemoContent";
			this.mTime = "2013-12-23";
		}

		public ReviewsDatas(JSONObject jsonObj) {
			// A missing key leaves only its own field null; the other fields are still read.
			try {
				mName = optField(jsonObj, "name");
				this.mUserPhotoUrl = optField(jsonObj, "photo");
				this.mRating1 = optField(jsonObj, "rating1");
				this.mRating2 = optField(jsonObj, "rating2");
				this.mRating3 = optField(jsonObj, "rating3");
				this.mRating4 = optField(jsonObj, "rating4");
				this.mTime = optField(jsonObj, "time");
				this.mContent = optField(jsonObj, "content");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		private static String optField(JSONObject jsonObj, String key) throws JSONException {
			// Uses has() so an absent key gives null instead of throwing; getString coerces
			// numbers, so a rating of 4 is stored as "4".
			return jsonObj.has(key) ? jsonObj.getString(key) : null;
		}

		/**
		 * Must read the fields in exactly the order writeToParcel writes them; swapping two reads
		 * would shift every later value into the wrong field.
		 */
		public ReviewsDatas(Parcel in){
			this.mName = in.readString();
			this.mUserPhotoUrl = in.readString();
            this.mRating1 = in.readString();
            this.mRating2 = in.readString();
            this.mRating3 = in.readString();
            this.mRating4 = in.readString();
            this.mTime = in.readString();
            this.mContent = in.readString();
		}

		public String getName() {
			return mName;
		}

		public String getUserPhotoUrl() {
			return mUserPhotoUrl;
		}

		public float getRating1() {
			return POIInfoResult.convertRatingToFloat(mRating1);
		}

		public float getRating2() {
			return POIInfoResult.convertRatingToFloat(mRating2);
		}

		public float getRating3() {
			return POIInfoResult.convertRatingToFloat(mRating3);
		}

		public float getRating4() {
			return POIInfoResult.convertRatingToFloat(mRating4);
		}

		public String getTime() {
			return mTime;
		}

		public String getContent() {
			return mContent;
		}

		@Override
		public String toString() {
			return "Name:" + mName + ",Content:" + mContent + ",Time:" + mTime;
		}

        /**
         * Android uses this static CREATOR to rebuild ReviewsDatas objects and arrays from a
         * Parcel.
         */
        public static final Parcelable.Creator<ReviewsDatas> CREATOR
          = new Parcelable.Creator<ReviewsDatas>() {
        public ReviewsDatas createFromParcel(Parcel in) {
          return new ReviewsDatas(in);
        }

        public ReviewsDatas[] newArray(int size) {
          return new ReviewsDatas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeString(this.mUserPhotoUrl);
        parcel.writeString(mRating1);
        parcel.writeString(mRating2);
        parcel.writeString(mRating3);
        parcel.writeString(mRating4);
        parcel.writeString(mTime);
        parcel.writeString(mContent);
    }
}

public ReviewInfoResult(String _jsonData) {
    super(_jsonData);
}

public ReviewInfoResult(JSONObject _jsonData){
    super(_jsonData);
}

/**
 * Fills the fields directly from already-built data, without going through parsingData.
 */
public ReviewInfoResult(int max,ArrayList<ReviewsDatas> reviewDataList){
    super(max,reviewDataList);
    mMax = max;
    mReviewDataList = reviewDataList;
}

@Override
public void parsingData(JSONArray _jsonResult) {
    try{

        // A missing "max" or "reviews_datas", or an empty result array, throws JSONException. It
        // is caught below and leaves the list null.
        JSONObject jsonResult = _jsonResult.getJSONObject(0);
        mMax = jsonResult.getInt("max");
        JSONArray jsonArray = jsonResult.getJSONArray("reviews_datas");
        if(jsonArray != null){
            mReviewDataList = new ArrayList<ReviewInfoResult.ReviewsDatas>();
            for(int i=0;i<jsonArray.length();i++){
                // An element that is not an object throws out of the loop, leaving the list
                // holding only the reviews parsed before it.
                mReviewDataList.add(new ReviewsDatas(jsonArray.getJSONObject(i)));
            }
        }

    }catch (JSONException e) {
        e.printStackTrace();
    }

}

/**
 * Null if parsing failed before the list was created.
 */
public ArrayList<ReviewsDatas> getReviewsList(){
    return mReviewDataList;
}

public int getReviewMaxCount(){
    return mMax;
}

}
