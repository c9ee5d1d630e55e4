/*
 * Parses a user profile reply: takes the first object of the result array, keeps its full JSON
 * text, and copies the optional name, image, birthday, sex, email and score fields for the
 * getters.
 */
package com.tortafen.model;

import android.util.Log;

import com.tortafen.utility.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LKUserDataResult extends WebResultAbstract{

	private final String TAG = "LKUserDataResult";
	
	String mUserName;
	String mUserimage;
	String mBirthday;
	String mEmail;
	String mSex;
	int mScore;
	String mOutputData;
	
	public LKUserDataResult(String jsonStr) {
		super(jsonStr);
	}

	
	public int getErrorCode(){
		return mErrorCode;
	}
	
	public String getResultString() {
		return mOutputData;
	}
	
	public String getUserName(){
		return mUserName;
	}
	
	public String getUserimage() {
		return mUserimage;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getSex() {
		return mSex;
	}
	
	public int getScore() {
		return mScore;
	}
	
	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		// An empty array is only logged. The getJSONObject(0) below then throws JSONException,
		// which is caught, so every field keeps its default.
		if(_jsonResult.length() == 0){
			if(DebugHelper.checkOpen()){
				Log.i(TAG, "_jsonResult == null");
			}
		}

		JSONObject jsonResult;
		try {
			jsonResult = _jsonResult.getJSONObject(0);
			
			// The whole object text is kept before any field is read, so it is set even if a later
			// getter throws.
			mOutputData = jsonResult.toString();
			
			// Each field is copied only when its key exists and is not JSON null; missing keys
			// leave Strings null and mScore 0.
			if(!jsonResult.isNull("username")){
				mUserName = jsonResult.getString("username");				
			}
			
			if(!jsonResult.isNull("userimage")){
				mUserimage = jsonResult.getString("userimage");
			}
			
			if(!jsonResult.isNull("birthday")){
				mBirthday = jsonResult.getString("birthday");			
			}
			
			if(!jsonResult.isNull("sex")){
				mSex = jsonResult.getString("sex");			
			}
			
			if(!jsonResult.isNull("email")){
				mEmail = jsonResult.getString("email");				
			}
			
			if(!jsonResult.isNull("score")){
				mScore = jsonResult.getInt("score");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
