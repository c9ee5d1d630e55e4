/*
 * Holds one camera snapshot record from a web response. parsingData reads only the first object of
 * the result array it is given and copies four string fields out for the getters. If the array has
 * no first object, the JSONException is printed and all fields stay null.
 */
package com.tortafen.model.webdata.response.kmpt;

import com.tortafen.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKmptCameraResult extends WebResultAbstract {

    String mDcUrl;
    String mDcImage;
    String mDcType;
    String mRecordTime;

    public GetKmptCameraResult(String jsonData) {
        super(jsonData);
    }

    public GetKmptCameraResult(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
            JSONObject jsonResult = _jsonResult.getJSONObject(0);

            // optString yields an empty string for an absent key, so a partial record still fills
            // every field.
            mDcUrl = jsonResult.optString("DC_Url");
            mDcImage = jsonResult.optString("DC_Image");
            mDcType = jsonResult.optString("DC_Type");
            mRecordTime = jsonResult.optString("DC_RecordTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getUrl() {
        return mDcUrl;
    }

    /**
     * Returns the DC_Image text exactly as received; nothing here decodes it.
     */
    public String getImageByBase64Encode() {
        return mDcImage;
    }

    /**
     * Declared as Object though it holds a String, so callers must cast to use it as text.
     */
    public Object getType() {
        return mDcType;
    }

    public Object getRecordTime() {
        return mRecordTime;
    }
}
