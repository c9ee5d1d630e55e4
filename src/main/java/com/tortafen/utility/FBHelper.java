/*
 * Signs in through the Facebook SDK session API and stores the user's profile through
 * SettingsManager.Member. login opens a new active session for read with birthday and email
 * permissions, and the host Activity must pass its activity results to setResult so the session
 * can finish. Once the session opens, statusCallback builds the picture URL into mImageurl and
 * starts an asynchronous me request. graphUserCallback then parses the reply into FacebookData,
 * saves it, and notifies FBInterface. logout closes the session, clears the stored profile and
 * notifies the listener. mImageurl is the state the two callbacks share.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.tortafen.model.FacebookData;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper {

	public static final String TAG = "FBHelper";
	
	Activity mActivity;
	FacebookData mFbData;
	FBInterface mFbInterface;
	
	/**
	 * fbInterface may be null; each notification checks it first.
	 */
	public FBHelper(Activity activity, FBInterface fbInterface){
		this.mActivity = activity;
		this.mFbInterface = fbInterface;
	}
	
	/**
	 * Replaces any active session with a new one; the outcome arrives through statusCallback.
	 */
	public void login(){	
		Session session = new Session(mActivity);
		Session.setActiveSession(session);
		Session.OpenRequest request = new Session.OpenRequest(mActivity)
			.setCallback(statusCallback);
		request.setPermissions(Arrays.asList("user_birthday", "email"));
		session.openForRead(request);
	}
	
	public void logout(){
		
		Session session = Session.getActiveSession();
		// With no active session, a new one is created and registered so there is a session to
		// close.
		if(session == null){
			session = new Session(mActivity);
			Session.setActiveSession(session);
		}
		
		if(session != null){
			// The stored profile is reset to empty strings only when the session was not already
			// closed. OnLogOut fires in every case.
			if(!session.isClosed()){
		        session.closeAndClearTokenInformation();
		        setFbDataToManager(new FacebookData("", "", "", "", "", ""));
		    }
		}

		if(mFbInterface != null)
			mFbInterface.OnLogOut();
	}
	
	public void setResult(int requestCode, int resultCode, Intent data){
		// Expects an active session, so login or logout must have run first.
		Session.getActiveSession().onActivityResult(mActivity, requestCode, resultCode, data);
	}
	
	public FacebookData getFbData(){
		return SettingsManager.Member.getFbUserData(mActivity);
	}
	
	public void setFbDataToManager(FacebookData fbData){
		SettingsManager.Member.setFbUserData(mActivity
				, fbData.getId()
				, fbData.getName()
				, fbData.getSex()
				, fbData.getEmail()
				, fbData.getImageUrl()
				, fbData.getBirthday());
	}
	
	/**
	 * Written by statusCallback before the me request starts and read by getFbData when the
	 * request completes. It stays empty if no session has opened.
	 */
	String mImageurl = "";
	
    Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            onSessionStateChange(session, state, exception);
        }

        // Runs on every state change. Each call with an opened session starts another me request.
        private void onSessionStateChange(Session session, SessionState state, Exception exception){

            if (session.isOpened()) {
                if (DebugHelper.checkOpen()) Log.i(TAG, "session is opened");
                
                // The access token is embedded so the stored URL loads the large picture without
                // separate authorization.
                mImageurl = "https://graph.facebook.com/me/picture" +
    			 		  "?access_token="+ session.getAccessToken() +
    			 		  "&type=large";
                
                Request newMeRequest = Request.newMeRequest(session, graphUserCallback);
                newMeRequest.executeAsync();

            } else {
            	if (DebugHelper.checkOpen()) Log.i(TAG, "session is closed");
            }
        }
    };
	
    public static final String PREFS_NAME_COMMON_SETTINGS = "NaviKing2_Settings";
    
    /**
     * Used below as field names in the me reply JSON.
     */
    private static final String PREF_FB_ID = "id";
    private static final String PREF_FB_NAME = "name";
    private static final String PREF_FB_GENDER = "gender";
    private static final String PREF_FB_EMAIL = "email";
    private static final String PREF_FB_BIRTHDAY = "birthday";
    
    Request.GraphUserCallback graphUserCallback = new Request.GraphUserCallback() {
        @Override
        public void onCompleted(GraphUser user, Response response) {

        	// A null user shows a failure toast, stores nothing and does not notify the listener.
        	if(user == null){
        		Utility.showToast(mActivity, "login fail");
			}
			else{			
				try {
					fbDataHandler(response);
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
        }

		private void fbDataHandler(Response response) {
			// A null response is skipped silently.
			if (response != null){
            	FacebookData fbData;
				try {
					fbData = getFbData(response);
					setFbData(fbData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
		}
		
		// Each field defaults to an empty string when it is absent or JSON null. Any exception,
		// such as a missing graph object, is caught, and fields read before it are kept.
		private FacebookData getFbData(Response response) throws JSONException {
            String id = "";
            String name = "";
            String sex = "";
            String email = "";
            String birthday = "";

            try {
	            	JSONObject json = response.getGraphObject().getInnerJSONObject();
	                
	                if(checkObjNotEmpty(json, PREF_FB_ID))
	                     id = json.getString(PREF_FB_ID);
	                 
	                if(checkObjNotEmpty(json, PREF_FB_NAME))
	                     name = json.getString(PREF_FB_NAME);
	                 
	                if(checkObjNotEmpty(json, PREF_FB_GENDER))
	                     sex = json.getString(PREF_FB_GENDER);                
	                 
	                if(checkObjNotEmpty(json, PREF_FB_EMAIL))
	                     email = json.getString(PREF_FB_EMAIL);
	                
	                 if(checkObjNotEmpty(json, PREF_FB_BIRTHDAY)){
	                     birthday = json.getString(PREF_FB_BIRTHDAY);
	                     // The raw value is split on slashes as month, day, year and rebuilt in
	                     // year, month, day order with unit markers. With fewer than three parts,
	                     // the exception is caught and birthday keeps the raw string.
	                     String[] tmpBirth = birthday.split("/");
	                     String year = tmpBirth[2];
	                     String month = tmpBirth[0];
	                     String day = tmpBirth[1];
	                     birthday = year + "年" + month + "月" + day + "日";
	                 }
            }catch(Exception e){
            	e.printStackTrace();
            }

            FacebookData fb = new FacebookData(id, mImageurl, name, sex, email, birthday);

            return fb;
        }
		
		// Stores the data first, then notifies the listener.
		private void setFbData(FacebookData fbData) {
            setFbDataToManager(fbData);

			if(mFbInterface != null)
				mFbInterface.onGetDataDone(fbData);
		}
    };
    
    /**
     * True when the key exists and is not JSON null; an empty string still passes.
     */
    public static boolean checkObjNotEmpty(JSONObject obj, String key){
    	return obj.has(key) && !obj.isNull(key);
    }
	
}
