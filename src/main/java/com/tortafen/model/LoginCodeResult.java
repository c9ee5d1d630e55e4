/*
 * Parses a login or register reply into a single message string. The text depends on the inherited
 * error code when the array is empty or the object has no "msg" or "register" key.
 */
package com.tortafen.model;

import android.util.Log;

import com.tortafen.utility.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeResult extends WebResultAbstract {

	private final String TAG = "LoginCodeResult";

	String mCode;
	
	public LoginCodeResult(String jsonData) {
		super(jsonData);
	}
	


	public String getResultMsg() {
		return mCode;
	}

	public int getErrorCode(){
		return mErrorCode;
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		
		// For an empty array, error code 1 gives "finished" and any other code gives text such as
		// "Error code is 3".
		if(_jsonResult.length() == 0){
			if(DebugHelper.checkOpen()){
				Log.i(TAG, "_jsonResult == null");
			}
			if(mErrorCode == 1){ //output_code
				mCode = "finished";
			}else{
				mCode = "Error code is "+ mErrorCode;
			}
			return;
		}
		
		JSONObject jsonResult;
		try {
			jsonResult = _jsonResult.getJSONObject(0);
			
			// "msg" takes precedence over "register" when both keys are present. If neither is
			// present, code 1 returns the whole object as text.
			if(!jsonResult.isNull("msg")){ //login
				mCode = jsonResult.getString("msg");
			}else if(!jsonResult.isNull("register")){
				mCode = jsonResult.getString("register");	
			}else{
				if(mErrorCode == 1){ //output_code
					mCode = jsonResult.toString();
				}else{
					mCode = "Error code is "+ mErrorCode;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
