/*
 * Base for web-service replies shaped as an object with output_code and output_data. The String
 * and JSONObject constructors set defaults, call the init hook, extract output_data as a JSONArray
 * and pass it to the subclass parsingData, so parsed state is ready as soon as construction ends.
 * Because this runs inside the super constructor, subclass fields assigned in parsingData must
 * have no initializer, or the initializer would overwrite the parsed value afterwards.
 */
package com.tortafen.model;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class WebResultAbstract {
	
	public static final String JSON_KEY_OUTPUT_CODE = "output_code";
	public static final String JSON_KEY_OUTPUT_DATA = "output_data";
   
	protected int	mErrorCode;
    String mResultMessage;
    String mRawData;

    public WebResultAbstract(int count, ArrayList<ReviewInfoResult.ReviewsDatas> reviewData) {
    	mErrorCode = -2;
    	mResultMessage = "";
    }

    public WebResultAbstract(Parcel in) {
        mErrorCode = -2;
        mResultMessage = "";
    }
    
    /**
     * mErrorCode starts at -2 and stays there when the text is null, is not valid JSON or lacks
     * output_code. Those exceptions are printed and parsingData is not called.
     */
    public WebResultAbstract(String jsonData){
    	mErrorCode = -2;
    	mResultMessage = "";
    	mRawData = jsonData;
    	init();
	    try {
			JSONArray jsonResult = getJSONOutputObject(jsonData);
			parsingData(jsonResult);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
    }
    
    /**
     * Follows the same flow but keeps no raw text, so getRawData returns null. A null object
     * yields a null array, which is still passed to parsingData.
     */
    public WebResultAbstract(JSONObject jsonData){
    	mErrorCode = -2;
    	mResultMessage = "";
    	init();
	    try {
			JSONArray jsonResult = getJSONOutputObject(jsonData);
			parsingData(jsonResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    protected void init() {
    	/* Override if need  */
    }
    
    public abstract void parsingData(JSONArray jsonResult);
    
    /**
     * output_data may be an array, used as is, or a single object, which is wrapped in a
     * one-element array so every subclass can read element 0.
     */
    public JSONArray getJSONOutputObject(String jsonData) throws JSONException{
    	if ( jsonData == null ){
    		throw new NullPointerException("JSON data cant not be null");
    	}
	    JSONArray jsonResult = null;
		JSONObject jsonTop = new JSONObject(jsonData);
		if ( jsonTop != null ){
			/* Output code */
			mErrorCode = jsonTop.getInt(JSON_KEY_OUTPUT_CODE);
			/* Output Data */
			// mutli-data
			jsonResult = jsonTop.optJSONArray(JSON_KEY_OUTPUT_DATA);
			// single-data
			if ( jsonResult == null ){
				jsonResult = createJsonArrayIfSpecailCase(jsonTop);
			}
		}
		
		return jsonResult;
    }
    
    /* Wraps a single output_data object in a JSONArray */
    JSONArray createJsonArrayIfSpecailCase(JSONObject jsonTop){
    	JSONArray jsonResult = new JSONArray();
    	JSONObject jsonObject = jsonTop.optJSONObject(JSON_KEY_OUTPUT_DATA);
		jsonResult.put(jsonObject);
    	return jsonResult;
    }
    
    public JSONArray getJSONOutputObject(JSONObject jsonObjData) throws JSONException{
        JSONArray jsonResult = null;
        
        if ( jsonObjData != null ){
            /* Output code */
            mErrorCode = jsonObjData.getInt(JSON_KEY_OUTPUT_CODE);
            /* Output Data */
            // mutli-data
            jsonResult = jsonObjData.optJSONArray(JSON_KEY_OUTPUT_DATA);
            // single-data
            if (jsonResult == null) {
                jsonResult = createJsonArrayIfSpecailCase(jsonObjData);
            }
        }
        
        return jsonResult;
    }

    public int getResultCode(){
    	return mErrorCode;
    }
    
    /**
     * Only output_code 1 counts as success.
     */
    public boolean isSuccess(){
    	boolean bool = false;
    	if ( mErrorCode == 1 ){
    		bool = true;
    	}
    	return bool;
    }
    
    public static boolean checkObjNotEmpty(JSONObject obj, String key){
    	return (obj.has(key) && !obj.isNull(key))? true:false; 
    }
    
    public String getRawData(){
    	return mRawData;
    }

}
