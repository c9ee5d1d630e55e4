/*
 * Parses a register-check reply whose result message has three comma-separated parts: auth key,
 * server time and expiry time. isCheckRegisgerSuccess first requires result code 1, then calls
 * isCheckRegisterDataVaild. That method rejects a wrong part count or an empty part, recomputes
 * the key with AuthEncode from the caller's phone number and the received expiry, and compares it
 * with the received key.
 */
package com.tortafen.model;

import android.content.Context;

import com.tortafen.utility.encode.AuthEncode;

public class QpCheckRegisterResult extends RegisterResult {
	
	public static int AUTH_KEY_INDEX = 0;
	public static int SERVER_TIME = 1;
	public static int EXPIRED_TIME = 2;
	
	public QpCheckRegisterResult(String _jsonData) {
		super(_jsonData);
	}
	
	public static boolean isCheckRegisgerSuccess(Context ctx,QpCheckRegisterResult result,String phoneNumber){
		
		boolean returnValue = false;
		if(RegisterResult.isResultCodeSuccess(result)){
			returnValue = result.isCheckRegisterDataVaild(phoneNumber);
		}
		return returnValue;
	}
	
	public boolean isCheckRegisterDataVaild(String phoneNumber){
		
		boolean returnValue = false,isVaild = false;
		String resultMsg = getResultMsg();
		if(resultMsg != null){
			String[] data = resultMsg.split(",");
			
			// String.split drops trailing empty parts, so "k,t," yields 2 parts and fails this
			// count check, while "k,,e" yields 3 parts and is caught by the empty-part loop below.
			if(data == null?false:(data.length == getResultSize()?true:false)){
			
				for(int i=0;i<data.length;i++){
					if(data[i] == null || data[i].length() == 0){
						return returnValue;
					}
				}
			
				// These getters split the message again through the inherited
				// getResultMessageData, which throws unless there are exactly 3 parts; the checks
				// above already guarantee that here.
				String authKey = getAuthKeyIfSuccess();
				String limiteDate = getExpiredTimeIfSuccess();
				
				String localAuthKey = AuthEncode.getEncode(phoneNumber,limiteDate);
				
				if(authKey.equals(localAuthKey)){
					isVaild = true;
				}
			}
			returnValue = isVaild;
		}
		
		
		return returnValue;
	}
	
/*INFO:[authkey],[server time],[expire time]*/
	public String getAuthKeyIfSuccess(){
		
		String[] registerData = getResultMessageData();
		return registerData[AUTH_KEY_INDEX];
	}
	
	public String getServiceTimeIfSuccess(){
		
		String[] registerData = getResultMessageData();
		return registerData[SERVER_TIME];
	}
	
	public String getExpiredTimeIfSuccess(){
		
		String[] registerData = getResultMessageData();
		return registerData[EXPIRED_TIME];
	}
	

	@Override
	public int getResultSize() {
		// Also stores 3 in the inherited RESULT_SIZE field on every call.
		RESULT_SIZE = 3;
		return RESULT_SIZE;
	}

}
