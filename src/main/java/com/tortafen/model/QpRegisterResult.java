/*
 * Parses a register reply whose result message has four comma-separated parts: auth key, phone
 * number, server time and expiry time. isSuccess first requires result code 1, then calls
 * isRegisterDataVaild. That method rejects a wrong part count or an empty part, recomputes the key
 * with AuthEncode from the phone number and expiry carried in the same message, and compares it
 * with the received key.
 */
package com.tortafen.model;

import com.tortafen.utility.encode.AuthEncode;

public class QpRegisterResult extends RegisterResult {
	
	public static int AUTH_KEY_INDEX = 0;
	public static int PHONE_INDEX = 1;
	public static int SERVER_TIME = 2;
	public static int EXPIRED_TIME = 3;
	
	public QpRegisterResult(String _jsonData) {
		super(_jsonData);
	}
	
	public boolean isRegisterDataVaild(){
		
		boolean returnValue = false,isVaild = false;
		String resultMsg = getResultMsg();
		if(resultMsg != null){
			String[] data = resultMsg.split(",");
			
			// This call sets RESULT_SIZE to 4, and the getters below depend on that value through
			// getResultMessageData.
			if(data == null?false:(data.length == getResultSize()?true:false)){
			
				for(int i=0;i<data.length;i++){
					if(data[i] == null || data[i].length() == 0){
						return returnValue;
					}
				}
			
				String phoneNumber = getPhoneNumberIfSuccess();
				String limitData = getExpiredTimeIfSuccess();
				String authKey = getAuthKeyIfSuccess();
				
				String localAuthKey = AuthEncode.getEncode(phoneNumber, limitData);
				
				if(authKey.equals(localAuthKey)){
					isVaild = true;
				}
			}
			returnValue = isVaild;
		}
		
		
		return returnValue;
	}
	
/*INFO:[authkey],[phone number],[server time],[expire time]*/
	public String getAuthKeyIfSuccess(){
		
		String[] registerData = getResultMessageData();
		return registerData[AUTH_KEY_INDEX];
	}
	
	public String getPhoneNumberIfSuccess(){
		
		String[] registerData = getResultMessageData();
		return registerData[PHONE_INDEX];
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
	public String[] getResultMessageData() throws NullPointerException {
		String resultMsg = getResultMsg();
		if(resultMsg == null)throw new NullPointerException();
		
		String[] registerData = resultMsg.split(",");
		
		if(registerData == null || registerData.length != RESULT_SIZE)throw new NullPointerException();
		
		return registerData;
	}
	
	public static boolean isSuccess(QpRegisterResult result){
		
		boolean returnValue = false;
		if(RegisterResult.isResultCodeSuccess(result)){
			returnValue = result.isRegisterDataVaild();
		}
		return returnValue;
	}

	@Override
	public int getResultSize() {
		RESULT_SIZE = 4;
		return RESULT_SIZE;
	}

}
