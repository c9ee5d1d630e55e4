/*
 * Builds the JSON request body for account, password, settings and home/office services, and the
 * service id decides what goes into input_datas. getJSONResult opens the envelope, lets one helper
 * write a single object into the open array, then closes the envelope and logs the text. Most
 * helpers read mParameter by position, so each service needs its own array layout. The home/office
 * upload reads mDestinationArray from the second constructor instead.
 */
package com.tortafen.model.json;

import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.utility.DebugHelper;

import org.json.JSONException;
import org.json.JSONStringer;

public class RegisterNaviKingInfo extends WebPostImpl {
	public static final String TAG = "RegisterNaviKingInfo";
	/**
	 * Service ids compared against mService; an id not handled below produces an envelope with an
	 * empty input_datas array.
	 */
	public static final int CREATE_PHONE_ACCOUNT = 0;
	public static final int REGISTER_PHONE_NUMBER = 1;
	public static final int SEND_REGISTER_CPTCHA = 2;
	public static final int CHECK_REGISTER_CAPTCHA = 3;
	public static final int CHECK_ALL_REGISTER_STATUS = 4;
	public static final int REGISTER_FB_ACCOUNT = 5;
	public static final int FORGET_PASSWORD = 6;
	public static final int COMFIRM_FORGET_PASSWORD = 7;
	public static final int CHANGE_NEW_PW = 8;
	public static final int GET_LK_USER_DATA = 9;
	public static final int UPLOAD_SETTING_VALUES = 10;
	public static final int DOWNLOAD_SETTING_VALUES = 11;
	public static final int UPLOAD_HOME_AND_OFFICE = 12;
	public static final int DOWNLOAD_HOME_AND_OFFICE = 13;
	public static final int GET_USER_OPTIONS = 14;
	
	int mService;
	String[] mParameter;
	HomeOrOffice[] mDestinationArray; 
		
	public RegisterNaviKingInfo(String PASS_CODE, int SERVICE_ID, String[] PARAMETERS){
		mPassCode = PASS_CODE;
		mService = SERVICE_ID;
		mParameter = PARAMETERS;		
		mDestinationArray = null;
	}
	
	/**
	 * Sets mParameter to null, so use this constructor only for services that read
	 * mDestinationArray or send no input data.
	 */
	public RegisterNaviKingInfo(String PASS_CODE, int SERVICE_ID, HomeOrOffice[] destinationArray){
		mPassCode = PASS_CODE;
		mService = SERVICE_ID;
		mParameter = null;		
		mDestinationArray = destinationArray;
	}
	
	@Override
	public String getJSONResult() {
		String result = null;
		try{
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code"); jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();
			
			if(mService == CREATE_PHONE_ACCOUNT){
				addInputDataForCreatePhoneAccount(jsonText);
			}
			else if (mService == CHECK_REGISTER_CAPTCHA) {
				addInputDataForCheckRegisterCaptcha(jsonText);
			}
			else if(mService == CHECK_ALL_REGISTER_STATUS || mService == REGISTER_PHONE_NUMBER || mService == SEND_REGISTER_CPTCHA || mService == FORGET_PASSWORD ){
				addCommonInputData(jsonText);
			}
			else if(mService == REGISTER_FB_ACCOUNT){				
				addInputDataForCreateLocalPlayAccount(jsonText);
			}else if (mService==GET_LK_USER_DATA || mService == DOWNLOAD_SETTING_VALUES
					|| mService==DOWNLOAD_HOME_AND_OFFICE || mService==GET_USER_OPTIONS){
				// these services send no input data
			}else if(mService == COMFIRM_FORGET_PASSWORD){
				addInputDataForCheckForgetPasswordCaptcha(jsonText);
			}else if(mService == CHANGE_NEW_PW){
				addInputDataForChangeNewPassword(jsonText);
			}else if(mService == UPLOAD_SETTING_VALUES){
				// Returns mParameter[0] unchanged as the whole request body, skipping the envelope
				// and the debug log. With a null mParameter it falls through and sends an empty
				// input_datas array.
				if(mParameter!=null)return mParameter[0];
			}else if(mService == UPLOAD_HOME_AND_OFFICE){
				addInputDataForUploadHomeAndOffice(jsonText);
			}
			
			jsonText.endArray();
			jsonText.endObject();
			
			result = jsonText.toString();
			DebugHelper.debugLog(TAG, result);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void addCommonInputData(JSONStringer jsonText){
		try {
			jsonText.object();
			jsonText.key("account").value(mParameter[0]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void addInputDataForCreatePhoneAccount(JSONStringer jsonText){
		try{
			jsonText.object();
			// mParameter must hold at least eight entries in exactly this order, because each key
			// reads a fixed index from 0 to 7.
			jsonText.key("sourceid"); jsonText.value(mParameter[0]);
			jsonText.key("username"); jsonText.value(mParameter[1]);
			jsonText.key("phonenum"); jsonText.value(mParameter[2]);
			jsonText.key("password"); jsonText.value(mParameter[3]);
			jsonText.key("birthday"); jsonText.value(mParameter[4]);
			jsonText.key("sex"); jsonText.value(mParameter[5]);
			jsonText.key("email"); jsonText.value(mParameter[6]);
			jsonText.key("did"); jsonText.value(mParameter[7]);
			jsonText.endObject();		
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects the account at index 0 and the captcha at index 1.
	 */
	public void addInputDataForCheckRegisterCaptcha(JSONStringer jsonText){
		try {
			jsonText.object();
			jsonText.key("account").value(mParameter[0]);
			jsonText.key("captcha").value(mParameter[1]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addInputDataForCreateLocalPlayAccount(JSONStringer jsonText){
		try{
			jsonText.object();
			// Reads seven positional parameters, indices 0 to 6, in the key order below.
			jsonText.key("username"); jsonText.value(mParameter[0]);
			jsonText.key("fb_name"); jsonText.value(mParameter[1]);
			jsonText.key("birthday"); jsonText.value(mParameter[2]);
			jsonText.key("sex"); jsonText.value(mParameter[3]);
			jsonText.key("email"); jsonText.value(mParameter[4]);
			jsonText.key("openid"); jsonText.value(mParameter[5]);
			jsonText.key("appid"); jsonText.value(mParameter[6]);
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addInputDataForCheckForgetPasswordCaptcha(JSONStringer jsonText){
		try{
			jsonText.object();
			// Uses the same account and captcha layout as the register captcha check, here for
			// confirming a forgotten password.
			jsonText.key("account"); jsonText.value(mParameter[0]);
			jsonText.key("captcha"); jsonText.value(mParameter[1]);
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addInputDataForChangeNewPassword(JSONStringer jsonText){
		try{
			jsonText.object();
			// Account and captcha at indices 0 and 1, followed by the new password at index 2.
			jsonText.key("account"); jsonText.value(mParameter[0]);
			jsonText.key("captcha"); jsonText.value(mParameter[1]);
			jsonText.key("password"); jsonText.value(mParameter[2]);
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addInputDataForUploadHomeAndOffice(JSONStringer jsonText){
		try{
			jsonText.object();
			// Nests Home and Company inside one Address object; mDestinationArray needs at least
			// two entries, with index 0 as Home and index 1 as Company.
			jsonText.key("Address");
			jsonText.object();
			
			jsonText.key("Home");
			// SyncHomeAndOffice writes the value for the key just opened; the last argument is 1
			// here and 0 for the Company entry.
			SyncHomeAndOffice.putDestinationValuse(jsonText, mDestinationArray[0], 1);
			
			jsonText.key("Company");
			SyncHomeAndOffice.putDestinationValuse(jsonText, mDestinationArray[1], 0);
			
			jsonText.endObject();
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
