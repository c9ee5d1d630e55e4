/*
 * Base for register replies: parsingData keeps the string "result" from the first object of the
 * result array. getResultMessageData splits that string on commas and throws NullPointerException
 * when the message is missing or the part count differs from getResultSize().
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResult extends WebResultAbstract{
	
	public int RESULT_SIZE;
	String mResultMessage;
	private final String TAG = "LoginCodeResult";
	public RegisterResult(String _jsonData) {
		super(_jsonData);
	}
	
	public String getResultMsg(){
		return mResultMessage;
	}
	
	/**
	 * A null result counts as failure instead of throwing.
	 */
	public static boolean isResultCodeSuccess(RegisterResult result){
		return (result == null? false:(result.getResultCode() == 1?true:false));
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		if(_jsonResult == null ? false:(_jsonResult.length() == 0?false:true)){
			JSONObject jsonResult;
			try {
				jsonResult = _jsonResult.getJSONObject(0);
				if (!jsonResult.isNull("result"))
					mResultMessage = jsonResult.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String[] getResultMessageData() throws NullPointerException{
		String resultMsg = getResultMsg();
		if(resultMsg == null)throw new NullPointerException();
		
		String[] registerData = resultMsg.split(",");
		
		if(registerData == null || registerData.length != getResultSize())throw new NullPointerException();
		
		return registerData;
	}
	
		/**
		 * Subclasses override this with their own part count. Each call also writes that count
		 * into RESULT_SIZE, which stays 0 until the first call.
		 */
		public int getResultSize() {
			RESULT_SIZE = 3;
			return RESULT_SIZE;
	}
}
