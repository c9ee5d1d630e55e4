/*
 * Reads an NFC registration reply: parsingData takes the integer "result" from the first object of
 * the result array into mResultStatus, whose values match the RESULT_ constants.
 * isResultCodeSuccess instead checks the separate result code for 1.
 */
package com.tortafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNfcResult  extends WebResultAbstract{
	
	private final String TAG = "RegisterNfcResult";
	private final int  UNINIT = -99;
	int mResultStatus ;
	
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_NOT_RELEASED = -1;
	public static final int RESULT_NOT_ACTIVIATED = -2;
	public static final int RESULT_HAS_BEEN_USED = -3;
	public static final int RESULT_FORMAT_ERROR = -4;
	public static final int RESULT_NOT_EXIST = -5;
	public static final int RESULT_ACTIVATED = 1;
	
	public RegisterNfcResult(String _jsonData) {
		super(_jsonData);
	}
	
	public int getResultStatus(){
		return mResultStatus;
	}
	
	public static boolean isResultCodeSuccess(RegisterNfcResult result){
		return result == null? false:(result.getResultCode() == 1?true:false);
	}

	@Override
	public void parsingData(JSONArray _jsonResult) {
		// For a null or empty array nothing is set, and mResultStatus stays 0, the same value as
		// RESULT_ERROR.
		if(_jsonResult == null ? false:(_jsonResult.length() == 0?false:true)){
			JSONObject jsonResult;
			try {
				jsonResult = _jsonResult.getJSONObject(0);
				if (!jsonResult.isNull("result")){
					mResultStatus = jsonResult.getInt("result");
				}else{
					// isNull is true both for a missing key and for a JSON null, so either case
					// gives UNINIT (-99).
					mResultStatus = UNINIT;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
