/*
 * Parses the first element of a JSON detail array into opening times, card info, URL, intro,
 * transport guides, an optional local-king URL and an equipment list. The getters route every
 * string through checkAndSetEmptyContent, so an empty string and a missing value both read as
 * null. getTotalTrafficGuide, getEquimentInfo and isNotEmpty build display text and an emptiness
 * check on top of those getters. The raw JSON text is kept only by the String constructor and is
 * what isNotSameData compares. Instances travel between components as a Parcelable in a fixed
 * field order.
 */
package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailResult extends WebResultAbstract implements Parcelable {

    String mTime;
    String mResttime;
    String mCredit_card_info;
    String mUrl;
    String mIntro;
    String mShuttleBus_guide;
    String mDrive_guide;
    String mTraffic_guide;
    String mLocalKingUrl;
    ArrayList<String> mEquimentData; //提供設備
    /**
     * Set only by the String constructor. Objects made from a JSONObject or from a Parcel keep it
     * null, so getRawData returns null for them.
     */
    String mRawJsonData;
    static final String NONE = "無";

    public POIDetailResult(String jsonData) {
        super(jsonData);
        mRawJsonData = jsonData;
    }

    public POIDetailResult(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
            // Only the first array element is read, and an empty array throws here. Keys up to
            // traffic_guide are read in order, so a missing one leaves it and all later fields null.
            // The local-king URL and equipment are optional and are read even if the other is absent.
            JSONObject jsonResult = _jsonResult.getJSONObject(0);
            mTime = jsonResult.getString("time");
            mResttime = jsonResult.getString("resttime");
            mCredit_card_info = jsonResult.getString("credit_card_info");
            mUrl = jsonResult.getString("url");
            mIntro = jsonResult.getString("intro");
            mShuttleBus_guide = jsonResult.getString("shuttleBus_guide");
            mDrive_guide = jsonResult.getString("drive_guide");
            mTraffic_guide = jsonResult.getString("traffic_guide");

            mLocalKingUrl = jsonResult.optString("url_localking", null);

            JSONArray equimentJsonArray = jsonResult.optJSONArray("equipment");
            mEquimentData = getEquimentFromJson(equimentJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty list, never null, when the array is absent. An element whose read throws is
     * skipped, and the rest are kept.
     */
    ArrayList<String> getEquimentFromJson(JSONArray equimentArray) {
        ArrayList<String> equimentData = new ArrayList<String>();
        if (equimentArray != null) {
            for (int i = 0; i < equimentArray.length(); i++) {
                try {
                    equimentData.add(equimentArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return equimentData;
    }


    public String getTime() {
        return checkAndSetEmptyContent(mTime);
    }

    public String getRestTime() {
        return checkAndSetEmptyContent(mResttime);
    }

    public String getCredit_card_info() {
        return checkAndSetEmptyContent(mCredit_card_info);
    }

    public String getUrl() {
        return  checkAndSetEmptyContent(mUrl);
    }

    public String getIntro() {
        return checkAndSetEmptyContent(mIntro);
    }

    public String getShuttleBus_guide() {
        return checkAndSetEmptyContent(mShuttleBus_guide);
    }

    public String getDrive_guide() {
        return checkAndSetEmptyContent(mDrive_guide);
    }

    public String getTraffic_guide() {
        return checkAndSetEmptyContent(mTraffic_guide);
    }

    /**
     * Appends a heading and then the text for each guide that is present, with no separator after
     * the text. For example, drive "A", traffic "B" and shuttle "C" give "自行開車\nA大眾運輸\nB轉乘資訊\nC".
     * The joined text is returned only when all three guides are non-empty. If any one is missing
     * or empty the result is null, even though the buffer holds the others.
     */
    public String getTotalTrafficGuide() {
        String result = null;

        StringBuffer sb = new StringBuffer();

        if (getDrive_guide() != null) {
            sb.append("自行開車\n");
            sb.append(mDrive_guide);
        }

        if (getTraffic_guide() != null) {
            sb.append("大眾運輸\n");
            sb.append(mTraffic_guide);
        }

        if (getShuttleBus_guide() != null) {
            sb.append("轉乘資訊\n");
            sb.append(mShuttleBus_guide);
        }

        if (getDrive_guide() != null &&
                getTraffic_guide() != null &&
                getShuttleBus_guide() != null) {
            result = sb.toString();
        }

        return result;
    }

    public String getLocalKingUrl() {
        return checkAndSetEmptyContent(mLocalKingUrl);
    }

    /**
     * Joins equipment names with "/", so ["wifi","parking"] gives "wifi/parking". A null or empty
     * list gives null rather than an empty string.
     */
    public String getEquimentInfo() {
        String result = null;

        if (mEquimentData != null && mEquimentData.size() > 0) {
            StringBuffer sb = new StringBuffer();

            sb.append(mEquimentData.get(0));

            for (int i = 1; i < mEquimentData.size(); i++) {
                sb.append("/" + mEquimentData.get(i));
            }

            result = sb.toString();
        }

        return result;
    }

    @Override
    public String toString() {
        return "Credit_card_info:" + mCredit_card_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps only the empty string to null and returns every other value, including null, unchanged.
     */
    String checkAndSetEmptyContent(String str) {
        String result = str;

        if (str != null && str.length() == 0) {
            result = null;
        }
        return result;
    }

    /**
     * The base-class Parcel constructor runs first, and then fields are read in the order
     * writeToParcel writes them. The equipment list and the local-king URL come last. mRawJsonData
     * is not part of the parcel.
     */
    public POIDetailResult(Parcel in) {
        super(in);
        mTime = in.readString();
        mResttime = in.readString();
        mCredit_card_info = in.readString();
        mUrl = in.readString();
        mIntro = in.readString();
        mShuttleBus_guide = in.readString();
        mDrive_guide = in.readString();
        mTraffic_guide = in.readString();
        mEquimentData = in.createStringArrayList();
        mLocalKingUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mTime);
        parcel.writeString(mResttime);
        parcel.writeString(mCredit_card_info);
        parcel.writeString(mUrl);
        parcel.writeString(mIntro);
        parcel.writeString(mShuttleBus_guide);
        parcel.writeString(mDrive_guide);
        parcel.writeString(mTraffic_guide);
        parcel.writeStringList(mEquimentData);
        parcel.writeString(mLocalKingUrl);
    }

    public static final Parcelable.Creator<POIDetailResult> CREATOR = new Parcelable.Creator<POIDetailResult>() {
        @Override
        public POIDetailResult createFromParcel(Parcel in) {
            return new POIDetailResult(in);
        }

        @Override
        public POIDetailResult[] newArray(int size) {
            return new POIDetailResult[size];
        }
    };

    /**
     * True when any one of the listed values is non-null after the empty-to-null mapping. The
     * traffic entry counts only if all three guides exist, and the local-king URL is not checked
     * at all.
     */
    public boolean isNotEmpty() {
        boolean isOk = (getTime() != null ||
                getRestTime() != null ||
                getCredit_card_info() != null ||
                getUrl() != null ||
                getIntro() != null ||
                getTotalTrafficGuide() != null ||
                getEquimentInfo() != null);

        return isOk;
    }

    @Override
    public String getRawData() {
        return mRawJsonData;
    }

    /**
     * Returns false only when both objects and both raw strings are non-null and the strings are
     * equal. If either object or either raw string is null, the result is true, so two detail
     * objects built from a JSONObject always count as different.
     */
    static public boolean isNotSameData(POIDetailResult poiRichResult, POIDetailResult poiRichResult2) {
        boolean isNotSame = true;

        if (poiRichResult != null && poiRichResult2 != null) {
            String rawData1 = poiRichResult.getRawData();
            String rawData2 = poiRichResult2.getRawData();

            if (rawData1 != null && rawData2 != null) {
                if (rawData1.equals(rawData2)) {
                    isNotSame = false;
                } else {
                    isNotSame = true;
                }
            }
        }

        return isNotSame;
    }
  }
