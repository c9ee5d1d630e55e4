/*
 * Builds the JSON request body for trip-plan services, and the service id given to the constructor
 * decides what goes into input_datas. getJSONResult opens the envelope, calls addUploadPlanData or
 * addPlanIds or adds nothing, then closes the envelope and logs the text. The helpers write into
 * the caller's open array, so they belong between array() and endArray(). mParameter is read by
 * position, so its layout depends on the service.
 */
package com.tortafen.model.json;

import com.tortafen.model.UploadPlanData;
import com.tortafen.utility.DebugHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class GetTripInfo extends WebPostImpl {
	public static final String TAG = "GetTripInfo";
	/**
	 * Service ids compared against mService; any other value falls through and sends an empty
	 * input_datas array.
	 */
	public static final int GET_PLAN_LIST_MEMBER_OR_SUGGEST = 0;
	public static final int GET_PLAN_DETAILS = 1;
	public static final int UPLOAD_PLAN = 2;
	public static final int COPY_PLAN = 3;
	public static final int DELETE_PLAN = 4;
	int mService;
	String[] mParameter;
	ArrayList<UploadPlanData> mPlanPois;
	
	/**
	 * Starts with an empty POI list, so an upload built with this constructor sends no points key.
	 */
	public GetTripInfo(String PASS_CODE, int SERVICE_ID, String[] PARAMETERS){
		mPassCode = PASS_CODE;
		mService = SERVICE_ID;
		mParameter = PARAMETERS;	
		mPlanPois = new ArrayList<UploadPlanData>();
	}

	public GetTripInfo(String PASS_CODE, int SERVICE_ID, String[] PARAMETERS, ArrayList<UploadPlanData> POISOFPLAN) {
		mPassCode = PASS_CODE;
		mService = SERVICE_ID;
		mParameter = PARAMETERS;		
		mPlanPois = POISOFPLAN;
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
			// A plan list request sends an empty input_datas array.
			if(mService == GET_PLAN_LIST_MEMBER_OR_SUGGEST){				
				// no input data for the plan list
			}else if(mService == UPLOAD_PLAN){
				addUploadPlanData(jsonText);
			}else if(mService == GET_PLAN_DETAILS || mService == COPY_PLAN || mService == DELETE_PLAN){
				addPlanIds(jsonText);	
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

	public void addUploadPlanData(JSONStringer jsonText){
		try{
			jsonText.object();
			// Expects mParameter to hold id, name, memo, status and days in that order; status and
			// days must be decimal integer strings because Integer.valueOf parses them.
			jsonText.key("planid").value(mParameter[0]);
			jsonText.key("planname").value(mParameter[1]);
			jsonText.key("planmemo").value(mParameter[2]);
			jsonText.key("status").value(Integer.valueOf(mParameter[3]));
			jsonText.key("days").value(Integer.valueOf(mParameter[4]));
			addPoiIntoPlan(jsonText);
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public void addPoiIntoPlan(JSONStringer jsonText){
		// A null or empty list leaves out the points key altogether instead of sending an empty
		// array.
		if(mPlanPois!=null && mPlanPois.size()>0){
			try {
				jsonText.key("points");
				jsonText.array();
				for(int i=0;i<mPlanPois.size();i++){
					jsonText.object();
					
					jsonText.key("name").value(mPlanPois.get(i).mName);
					jsonText.key("lat").value(mPlanPois.get(i).mLat);
					jsonText.key("lon").value(mPlanPois.get(i).mLon);
					jsonText.key("tel").value(mPlanPois.get(i).mTelephone);
					jsonText.key("address").value(mPlanPois.get(i).mAddr);
					jsonText.key("day").value(mPlanPois.get(i).mDaysOfPlan);
					jsonText.key("order").value(mPlanPois.get(i).mOrderInSequence);
					jsonText.key("memo").value(mPlanPois.get(i).mMemoDescribe);
					jsonText.key("uk").value(mPlanPois.get(i).mUKCode);
					
					jsonText.endObject();
				}
				jsonText.endArray();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addPlanIds(JSONStringer jsonText){
		try{
			// Each parameter becomes its own object, so {"a","b"} sends
			// [{"planid":"a"},{"planid":"b"}] and an empty array sends nothing.
			for(String planId:mParameter){
				jsonText.object();
				jsonText.key("planid").value(planId);
				jsonText.endObject();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
