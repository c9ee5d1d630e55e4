/*
 * Keeps trip plans in step between an edit copy held in settings, a local plan table reached
 * through TripListDBAdapter, and the server. The static edit methods parse the current plan detail
 * JSON from SettingsManager, change its points of interest, and write it back; updatePlanPoisToDB
 * then moves that edit copy into the database row. ServerAgent runs each server call as an
 * AsyncTask and reports through TripUpdateInterface, while TripDataBase opens a fresh adapter for
 * every operation. Two comma-terminated id lists in settings tie the flows together: plans waiting
 * for upload and plans whose detail must be fetched again. The list fetch fills both lists, and
 * syncMemberPlanData drains them, uploading first and then fetching details.
 */
package com.tortafen.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tortafen.db.TripListDBAdapter;
import com.tortafen.model.GetPlanDetailResult;
import com.tortafen.model.GetPlanListResult;
import com.tortafen.model.POIRichResult;
import com.tortafen.model.PlanDetails;
import com.tortafen.model.PlanMainData;
import com.tortafen.model.TripCopyPlanResult;
import com.tortafen.model.TripDeleetePlanResult;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.model.TripUploadPlanResult;
import com.tortafen.model.UploadPlanData;
import com.tortafen.model.json.GetTripInfo;
import com.tortafen.samsung.R;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripManager {
	/**
	 * Prefix for plan ids that exist only on the device; every upload path sends such an id as an
	 * empty string, so the server treats the plan as new.
	 */
	public static final String TEMP_CRATE_PLAN_ID = "temp_crate_plan_id";

	private static final String TAG = "TripManager";
	/**
	 * Stored as the member id on suggested plans, so getSuggestTripData can select them separately
	 * from the logged-in member's plans.
	 */
	private static final String SUGGEST_PLAN_FAKE_MEMBER_ID = "suggest_paln";

	public static int TRIP_MAX_SIZE = 100;
	public static int IMAGE_WIDTH_RATE = 3;
	public static int IMAGE_HEIGHT_RATE = 2;

	/**
	 * Status values written into plan details; uploadPlanQuene falls back to TRIP_STATUS_OPEN when
	 * a plan row has no parsable detail.
	 */
	public static int TRIP_STATUS_PRIVATE = 0;
	public static int TRIP_STATUS_OPEN = 1;
	
	/**
	 * @param Context
	 * @param String planId
	 */
	public static void cleanTempPlanData(Context ctx , String planId) {		
		// Both settings values are cleared whatever planId is passed, so a later
		// rawDateToPlanDetail call on the edit copy returns a default PlanDetails.
		SettingsManager.Trip.setCurrentEditOrCreatePlanID(ctx, "");
		SettingsManager.Trip.setCurrentEditOriginalRawPlanDetail(ctx, "");		
	}

	/**
	 * @param Context
	 * @param String planId
	 */
	public static void addNewPoiToTripPlan(Context ctx, String planId, UploadPlanData data) {
		// Works only on the edit copy in settings, not on the database row; updatePlanPoisToDB is
		// what later writes the edited detail into the database.
		String rawPlanDetail = SettingsManager.Trip.getCurrentEditOriginalRawPlanDetail(ctx);
		// The page index is zero-based, while day numbers start at one, so page 0 becomes day 1 in
		// UploadPlanDataToPoiDetail.
		int currentPage = SettingsManager.Trip.getCurrentEditPageIndex(ctx);
		PlanDetails detail = TransferDataType.rawDateToPlanDetail(rawPlanDetail);
		TripPoiDetail poiDeail = TransferDataType.UploadPlanDataToPoiDetail(data, currentPage);
		ArrayList<ArrayList<TripPoiDetail>> allOfPoi = detail.getAllOfDailyPoisData();
		// If fewer days are stored than the current page needs, the whole day list is replaced by
		// a single day that holds only the new point. For example, page 2 with one stored day
		// leaves one day containing just this point.
		if (allOfPoi == null || allOfPoi.size() < (currentPage + 1)) {
			allOfPoi = new ArrayList<ArrayList<TripPoiDetail>>();
			ArrayList<TripPoiDetail> allOfPois = new ArrayList<TripPoiDetail>();
			allOfPois.add(poiDeail);
			allOfPoi.add(allOfPois);

		} else {
			// Appending gives the point the next order number: a day holding 3 points gives the
			// new one order 4. An empty day keeps the order copied from data.mOrderInSequence.
			if (allOfPoi.get(currentPage).size() > 0) {
				poiDeail.mOrdter = allOfPoi.get(currentPage).size() + 1;
			}
			allOfPoi.get(currentPage).add(poiDeail);
		}
		
		// PlanDetails keeps its points as one flat JSON list, with the day and order stored inside
		// each point, so all days are flattened again; a point whose JSON fails to parse is left
		// out.
		ArrayList<JSONObject> pois = new ArrayList<JSONObject>();
		for (ArrayList<TripPoiDetail> dayOfpois : allOfPoi) {
			for (TripPoiDetail poiDetails : dayOfpois) {
				try {
					JSONObject jsonObj = new JSONObject(poiDetails.toJSONString());
					pois.add(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		detail.setPoisData(pois);
		// Writing the result back to settings makes the next edit call start from this updated
		// state.
		SettingsManager.Trip.setCurrentEditOriginalRawPlanDetail(ctx, detail.toJSONString());
	}

	/**
	 * @param Context
	 * @param String planId
	 */	
	public static void deletePoiOrderInplan(Context ctx, String planId,
			int page, int killIndex) {			
		DebugHelper.debugLog(TAG ,"delete Poi Order Inplan:" + planId);
		String rawPlanDetail = SettingsManager.Trip.getCurrentEditOriginalRawPlanDetail(ctx);
		PlanDetails detail = null;
		// A missing or empty edit copy, or one that fails to parse, leaves detail as null.
		if (rawPlanDetail != null && rawPlanDetail.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(rawPlanDetail);
				detail = new PlanDetails(jsonObj);
			} catch (JSONException e) {
			}
		}
		ArrayList<ArrayList<TripPoiDetail>> getAllOfDailyPois = detail
				.getAllOfDailyPoisData();
		// A point is removed only when both the page and the index are in range; otherwise the
		// detail is written back unchanged.
		if (getAllOfDailyPois != null && getAllOfDailyPois.size() > page){
			if(getAllOfDailyPois.get(page).size() > killIndex){
				getAllOfDailyPois.get(page).remove(killIndex);
			}
		}		
	
		// The points that remain keep their old order numbers. Removing the middle of orders 1, 2,
		// 3 leaves 1 and 3; transToUploadFormat renumbers them when the plan is uploaded.
		ArrayList<JSONObject> pois = new ArrayList<JSONObject>();
		for (ArrayList<TripPoiDetail> day : getAllOfDailyPois) {
			for (TripPoiDetail poi : day) {
				try {
					JSONObject jsonObj = new JSONObject(poi.toJSONString());
					pois.add(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		detail.setPoisData(pois);
		SettingsManager.Trip.setCurrentEditOriginalRawPlanDetail(ctx, detail.toJSONString());	
	}

	/**
	 * @param Context
	 * @param String planId
	 * @param ArrayList<UploadPlanData> uploadPlanPois
	 */	
	public static void updatePlanPoisToDB(Context ctx, String planId, ArrayList<UploadPlanData> uploadPlanPois) {	
		// The stored row is read first because its mUpdateTimeUtc is the base for the time passed
		// on the final write.
		PlanMainData oriPlanData = TripDataBase.getPlanDetailByPlanId(ctx, planId);
		String rawPlanDetail = SettingsManager.Trip.getCurrentEditOriginalRawPlanDetail(ctx);
		PlanDetails detail = null;
		if (rawPlanDetail != null && rawPlanDetail.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(rawPlanDetail);
				detail = new PlanDetails(jsonObj);
			} catch (JSONException e) {
			}
		}		

		ArrayList<ArrayList<TripPoiDetail>> getAllOfDailyPois = detail.getAllOfDailyPoisData();

		if (getAllOfDailyPois == null) {
			getAllOfDailyPois = new ArrayList<ArrayList<TripPoiDetail>>();
			Log.e(TAG, "upload plan have to one poi at least");
		}

		ArrayList<JSONObject> pois = new ArrayList<JSONObject>();
		boolean isUpdateUtcTime = true;
		// The new list follows uploadPlanPois exactly, so stored points missing from it are
		// dropped from the plan. Points absent from the list are rebuilt from the upload data.
		for (int i = 0; i < uploadPlanPois.size(); i++) {
			TripPoiDetail newPoiDetail = new TripPoiDetail();
			boolean isFind = false;
			// 1.Make a new poi structure
			// 2.Detect if it is necessary to update memo and images
			for (ArrayList<TripPoiDetail> tempTripPois : getAllOfDailyPois) {
				for (TripPoiDetail tempTripPoi : tempTripPois) {

					// A stored point matches when its name and address are equal to the upload
					// entry's. Its ub code must also match, but only when both sides carry one.
					// Scanning does not stop at a match, so the last matching stored point wins.
					boolean isSameName = tempTripPoi.mPoiname.equals(uploadPlanPois.get(i).mName);
					boolean isSameAddress = tempTripPoi.mAddress.equals(uploadPlanPois.get(i).mAddr);
					boolean isSameUbCode = true;
					if (tempTripPoi.mUbCode != null && uploadPlanPois.get(i).mUKCode != null) 
						isSameUbCode = tempTripPoi.mUbCode.equals(uploadPlanPois.get(i).mUKCode);

					if (isSameName && isSameAddress && isSameUbCode) {
						newPoiDetail = tempTripPoi;
						isFind = true;
					} 

				}
			}
			// A matched point keeps its stored fields, such as the memo, and takes only the new
			// order and day. An unmatched point is built entirely from the upload entry.
			if (isFind) {
				newPoiDetail.mOrdter = uploadPlanPois.get(i).mOrderInSequence;
				newPoiDetail.mDayInPlan = uploadPlanPois.get(i).mDaysOfPlan;
			} else {
				newPoiDetail.mPoiname = uploadPlanPois.get(i).mName;
				newPoiDetail.mLat = uploadPlanPois.get(i).mLat;
				newPoiDetail.mLon = uploadPlanPois.get(i).mLon;
				newPoiDetail.mTel = uploadPlanPois.get(i).mTelephone;
				newPoiDetail.mAddress = uploadPlanPois.get(i).mAddr;
				newPoiDetail.mDayInPlan = uploadPlanPois.get(i).mDaysOfPlan;
				newPoiDetail.mOrdter = uploadPlanPois.get(i).mOrderInSequence;		
				newPoiDetail.mMemoDescribe = uploadPlanPois.get(i).mMemoDescribe;
				newPoiDetail.mUbCode = uploadPlanPois.get(i).mUKCode;
			}	
			
			// Update Poi Detail Info
			POIRichResult cacheResult = getCacheData(ctx ,newPoiDetail.mUbCode);
			if (cacheResult != null) {
				if (cacheResult.getPOIInfo() != null) {
					newPoiDetail.mRank = cacheResult.getPOIInfo().getRating();	
				}
					
			
				if (cacheResult.getPOIReviews() != null && cacheResult.getPOIReviews().getReviewsList() != null) {
					newPoiDetail.mRevies = cacheResult.getPOIReviews().getReviewsList().size();	
				}
			}
			try {
				JSONObject jsonObj = new JSONObject(newPoiDetail.toJSONString());
				pois.add(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		}
		detail.setPoisData(pois);
		// The stored time plus one is passed with the update flag set: 1000 becomes 1001. If the
		// adapter stores it, getUploadIdByCompareUtcTime then sees a client time above a server
		// time of 1000 and queues the plan.
		TripDataBase.updateTripDetail(ctx, planId, detail.toJSONString(), oriPlanData.mUpdateTimeUtc + 1, isUpdateUtcTime);
	}
	
	
	/**
	 * Rebuilds a comma-terminated id list without any copy of id and without empty pieces. For
	 * example, "a,b,a," with id "a" gives "b,", and an empty list gives "".
	 */
	private static String removeQueuedId(String ids, String id) {
		StringBuilder kept = new StringBuilder();
		for (String queued : ids.split(",")) {
			if (!queued.isEmpty() && !queued.equals(id)) {
				kept.append(queued).append(",");
			}
		}
		return kept.toString();
	}

	/**
	 * Returns null when the settings cache holds no JSON for the given code.
	 */
	public static POIRichResult getCacheData(Context context, String ubcode) {
		POIRichResult poiRichResult = null;
		
		String jsonData = SettingsManager.PoiCache.getPoiCacheData(context, ubcode);
		if(jsonData != null){
			poiRichResult = new POIRichResult(jsonData);			
		}
		
		return poiRichResult;
	}
	/**
	 * @param Context
	 * @param String planId
	 * @return ArrayList<ArrayList<TripPoiDetail>> 
	 */
	public static ArrayList<ArrayList<TripPoiDetail>> getAllOfDailyPois(
			Context ctx, String planId) {
		// Returns null when there is no row, no detail, or no point list. Each day is sorted in
		// place by order, so callers get points in visiting order.
		ArrayList<ArrayList<TripPoiDetail>> allOfDailyPois = null;
		PlanMainData planData = TripDataBase.getPlanDetailByPlanId(ctx, planId);
		if (planData != null) {
			PlanDetails planDetail = planData.getDetailInfo();
			if (planDetail != null) {
				allOfDailyPois = planDetail.getAllOfDailyPoisData();
				if (allOfDailyPois != null) {
					for (int i = 0; i < allOfDailyPois.size(); i++) {
						Collections.sort(allOfDailyPois.get(i), comperatorOrder);
					}
				}
			}
		}
		return allOfDailyPois;
	}

	/**
	 * Ascending by mOrdter. The three-way compare avoids the overflow that subtracting two ints
	 * could cause.
	 */
	static Comparator<TripPoiDetail> comperatorOrder = new Comparator<TripPoiDetail>() {
		@Override
		public int compare(TripPoiDetail object1, TripPoiDetail object2) {
			return (object1.mOrdter == object2.mOrdter) ? 0 : (object1.mOrdter > object2.mOrdter) ? 1 : -1;
		}
	};

	/**
	 * Each call builds its own AsyncTask on a new cached thread pool, so separate calls can run at
	 * the same time. onPreExecute and onPostExecute run on the UI thread and drive the
	 * TripUpdateInterface callbacks.
	 */
	public static class ServerAgent {

		/**
		 * @param Context
		 * @param TripUpdateInterface
		 */
		public static void getMemberTrip(final Context ctx,
				final TripUpdateInterface updateUi) {
			// handleResult is called from doInBackground, so the database work for the member list
			// happens off the UI thread. OnComplete is called whatever the result was.
			AsyncTask<Void, Void, GetPlanListResult> tripTask = new AsyncTask<Void, Void, GetPlanListResult>() {

				@Override
				protected void onPreExecute() {
					if (updateUi != null)
						updateUi.OnStart();
				}

				@Override
				protected GetPlanListResult doInBackground(Void... params) {
					String mParas[] = {};
					GetTripInfo info = new GetTripInfo("", 0, mParas);
					GetPlanListResult result = WebAgent.Trip.getPlanList(ctx,
							info);
					handleResult(result);
					return result;
				}

				@Override
				protected void onPostExecute(GetPlanListResult result) {
					if (updateUi != null)
						updateUi.OnComplete();
				}

				void handleResult(GetPlanListResult result) {
					if (result == null || (result == null && !result.isSuccess()))
						return;

					// Only error code 1 changes the database; any other code leaves local data as
					// it is.
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						updateTripDb(result);
						break;
					}
				}

				// The order matters here. Server plans first take the logged-in id. Server plans
				// absent from the list are deleted locally, and the client list is read again
				// after that deletion. Both queues are then computed against it. The server list
				// is saved last, so saveTripData skips any id just queued for upload and keeps
				// locally newer plans.
				void updateTripDb(GetPlanListResult result) {
					String memberId = MemberHelper.getLoginId(ctx);
					ArrayList<PlanMainData> serverPlansDatas = transRawDataToPlanList(result.getPlanList(), memberId);
					ArrayList<PlanMainData> clientTripDatasWithoutLocalTrip = TripDataBase.getMemberTripDataWithoutLocalTrip(ctx);
					deleteTripIfPlanIdNotExist(ctx, serverPlansDatas, clientTripDatasWithoutLocalTrip);
					ArrayList<PlanMainData> clientPlansDatas = TripDataBase.getMemberTripData(ctx);
					setMemberRedownloadPlanDetailIds(ctx, serverPlansDatas, clientPlansDatas);
					setMemberUploadPlanid(serverPlansDatas, clientPlansDatas);
					TripDataBase.saveTripData(ctx, serverPlansDatas);
				}

				void setMemberRedownloadPlanDetailIds(Context ctx, 
						ArrayList<PlanMainData> serverPlansDatas, 
						ArrayList<PlanMainData> clientPlansDatas) {

					String needRedownloadPlanIds = getRedownloadIdByCompareUtcTime(ctx, serverPlansDatas, clientPlansDatas);
					SettingsManager.Trip.setMemberRedownloadPlanIds(ctx, needRedownloadPlanIds);		

				}

				void setMemberUploadPlanid(ArrayList<PlanMainData> serverPlansDatas, 
						ArrayList<PlanMainData> clientPlansDatas) {

					String needUploadPlanIds = getUploadIdByCompareUtcTime(serverPlansDatas, clientPlansDatas);
					SettingsManager.Trip.setMemberNeedUploadIds(ctx, needUploadPlanIds);
				}
			};
			tripTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(),new Void[] {});
		}

		/**
		 * @param Context
		 * @param TripUpdateInterface
		 * @param boolean bGetDeatilInfo
		 */
		public static void getSuggestTrip(final Context ctx,
				final TripUpdateInterface updateUi, final boolean bGetDeatilInfo) {
			// The "fetched once" flag is cleared on start and set again only on error code 1, so a
			// failed or unfinished fetch leaves it false.
			AsyncTask<Void, Void, GetPlanListResult> suggestTask = new AsyncTask<Void, Void, GetPlanListResult>() {

				@Override
				protected void onPreExecute() {
					SettingsManager.Trip.setGetSuggestListWhenAppStartOnce(ctx, false);
					if (updateUi != null)
						updateUi.OnStart();
				}

				@Override
				protected GetPlanListResult doInBackground(Void... params) {
					String mParas[] = {};
					GetTripInfo info = new GetTripInfo("", 0, mParas);
					return WebAgent.Trip.getTravelPlanList(ctx, info);
				}

				@Override
				protected void onPostExecute(GetPlanListResult result) {
					if (result == null) {
						if (updateUi != null)
							updateUi.OnError();
						return;
					}
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						handleResult(result);
						SettingsManager.Trip.setGetSuggestListWhenAppStartOnce(ctx, true);
						break;
					default:
						if (updateUi != null)
							updateUi.OnError();
						SettingsManager.Trip.setGetSuggestListWhenAppStartOnce(ctx, false);
					}
				}

				// Runs in onPostExecute, so this database work is on the UI thread. When details
				// are requested, it reads back the suggest redownload ids that updateTripDb has
				// just stored and fetches them.
				void handleResult(GetPlanListResult result) {
					updateTripDb(result);
					if (bGetDeatilInfo) {
						String[] ids = Sync.getNeedRedownloadPlanIds(ctx, Sync.SUGGEST_REDOWNLOAD_PLAN_ID);
						ServerAgent.getPlanDetail(ctx, ids, updateUi);
					}
				}

				// The client list is read before the server list is saved, so the redownload
				// comparison is made against the old local state.
				void updateTripDb(GetPlanListResult result) {
					ArrayList<PlanMainData> clientPlansDatas = TripDataBase.getSuggestTripData(ctx);
					ArrayList<PlanMainData> serverPlansDatas = transRawDataToPlanList(result.getPlanList(), SUGGEST_PLAN_FAKE_MEMBER_ID);	                

					TripDataBase.saveTripData(ctx,serverPlansDatas);
					setSuggestRedownloadPlanIds(serverPlansDatas, clientPlansDatas);
				}

				void setSuggestRedownloadPlanIds(ArrayList<PlanMainData> serverPlansDatas, 
						ArrayList<PlanMainData> clientPlansDatas) {
					String needRedownloadPlanIds = getRedownloadIdByCompareUtcTime(ctx, serverPlansDatas, clientPlansDatas);		
					SettingsManager.Trip.setSuggestRedownloadPlanIds(ctx,needRedownloadPlanIds);
				}
			};
			suggestTask.executeOnExecutor(Executors.newCachedThreadPool(),new Void[] {});
		}

		/**
		 * @param Context
		 * @param String[] mPlanIds
		 * @param TripUpdateInterface updateUi
		 */
		public static void getPlanDetail(final Context ctx,
				final String[] mPlanIds, final TripUpdateInterface updateUi) {

			AsyncTask<Void, Void, GetPlanDetailResult> getPlanDetailTask = new AsyncTask<Void, Void, GetPlanDetailResult>() {

				@Override
				protected void onPreExecute() {
					if (updateUi != null)
						updateUi.OnStart();

					DebugHelper.debugLog(TAG,"getPlanDetail() start");
				}

				@Override
				protected GetPlanDetailResult doInBackground(Void... params) {
					// Request type 1 asks for the details of the given plan ids.
					GetTripInfo info = new GetTripInfo("", 1, mPlanIds);
					return WebAgent.Trip.getPlanDetail(ctx, info);
				}

				@Override
				protected void onPostExecute(GetPlanDetailResult result) {
					if (result == null || result.equals("[]")) {
						DebugHelper.debugLog(TAG,"getPlanDetail is null");
						return;
					}

					int resultCode = result.getErrorCode();
					DebugHelper.debugLog(TAG,"getPlanDetail() resultCode:"+ resultCode);
					switch (resultCode) {
					case 1:
						handleResult(result);
						break;
					default:
						if (updateUi != null) updateUi.OnError();
					}
				}

				// Each raw detail is stored under the plan id parsed from it, with time 0 and the
				// update flag off. OnComplete is reached only through this path for error code 1.
				void handleResult(GetPlanDetailResult result) {
					ArrayList<JSONObject> rawDataPlansDetail = result.getPlansDetail();
					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<String> details = new ArrayList<String>();		
					
					for (JSONObject rawPlanData : rawDataPlansDetail) {
						PlanDetails planDetail = new PlanDetails(rawPlanData);
						ids.add(planDetail.mPlanid);
						details.add(rawPlanData.toString());
					}
					TripDataBase.updateTripsDetail(ctx, ids, details, 0, false);
					if (updateUi != null) updateUi.OnComplete();					
				}
			};
			getPlanDetailTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(),
					new Void[] {});
		}

		/**
		 * @param Context
		 * @param String planId
		 * @param TripUpdateInterface updateUi
		 */
		public static void copyPlanFromServer(final Context ctx,
				final String planId, final TripUpdateInterface updateUi) {
			AsyncTask<Void, Void, TripCopyPlanResult> copyPlanTask = new AsyncTask<Void, Void, TripCopyPlanResult>() {

				// Unlike getMemberTrip, this task calls updateUi without a null check, so callers
				// must pass a listener.
				@Override
				protected void onPreExecute() {
					updateUi.OnStart();
				}

				@Override
				protected TripCopyPlanResult doInBackground(Void... params) {
					String mParas[] = { planId };
					// Request type 3 carries the id of the plan to copy.
					GetTripInfo info = new GetTripInfo("", 3, mParas);
					return WebAgent.Trip.copyPlan(ctx, info);
				}

				@Override
				protected void onPostExecute(TripCopyPlanResult result) {
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						handleResult(result);
						break;
					default:
						updateUi.OnError();
					}

				}

				// 1.get the new plan 2.add it into DB 3.get the detail and add
				// it to DB
				void handleResult(TripCopyPlanResult result) {
					String newPlanId = result.getAddedSuccessPlanId();
					int lastUpdateTime = result.getLastUpdateUtcTime();
					if (newPlanId == null || newPlanId.isEmpty()) {
						if (DebugHelper.checkOpen()) {
						}
						
						return;
					} else {
						savePlanToDb(newPlanId, lastUpdateTime);
					}
				}

				void getPlanDetail(Context ctx,String planId) {
					String id[] = { planId };
					ServerAgent.getPlanDetail(ctx, id, updateUi);
				}

				// The copy is built from the local row of the source plan, so that plan must
				// already be in the database. It is re-keyed to the new id and owner, and its copy
				// count and client time are reset. The text replace turns only the exact spelling
				// "status":1 into 0, making the copy private. The saved row is then completed by
				// fetching the detail for the new id.
				void savePlanToDb(String newPlanId, int lastUpdateTime) {
					PlanMainData planMainData = TripDataBase.getPlanDetailByPlanId(ctx, planId);
					planMainData.mPlanId = newPlanId;
					planMainData.mMemberId = MemberHelper.getLoginId(ctx);
					planMainData.mUpdateTimeUtc = lastUpdateTime;
					planMainData.mCopyCount = 0;
					planMainData.mClientUpdateTime = 0L;
					String tempDetailInfo = planMainData.mDetailInfo;
					if(tempDetailInfo != null && !tempDetailInfo.isEmpty()){
						tempDetailInfo = tempDetailInfo.replace("\"status\":1", "\"status\":0");
						planMainData.mDetailInfo = tempDetailInfo;
					} 
					PlanDetails detailInfo = planMainData.getDetailInfo();
					detailInfo.mUserImage = "";
					planMainData.mDetailInfo = detailInfo.toJSONString();
					
					ArrayList<PlanMainData> data = new ArrayList<PlanMainData>();
					data.add(planMainData);
					TripDataBase.saveTripData(ctx, data);
					getPlanDetail(ctx, newPlanId);
				}

				void addToRedownload(String planId) {
					String redownlodIds =SettingsManager.Trip.getMeberRedownloadPlanId(ctx);
					SettingsManager.Trip.setMemberRedownloadPlanIds(ctx,redownlodIds);					
				}
			} ;
			copyPlanTask.executeOnExecutor(
					java.util.concurrent.Executors.newCachedThreadPool(),
					new Void[] {});
		}

		/**
		 * @param Context
		 * @param String planId 
		 * @param TripUpdateInterface updateUi 
		 */
		public static void deletePlanFromServer(final Context ctx,
				final String planId, final TripUpdateInterface updateUi) {
			AsyncTask<Void, Void, TripDeleetePlanResult> deletePlanTask = new AsyncTask<Void, Void, TripDeleetePlanResult>() {

				@Override
				protected void onPreExecute() {
					updateUi.OnStart();
				}

				@Override
				protected TripDeleetePlanResult doInBackground(Void... params) {
					String mParas[] = { planId };
					// Request type 4 deletes the given plan on the server.
					GetTripInfo info = new GetTripInfo("", 4, mParas);
					return WebAgent.Trip.deletePlan(ctx, info);
				}

				@Override
				protected void onPostExecute(TripDeleetePlanResult result) {
					if (result == null) {
						updateUi.OnError();
						return;
					}
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						handleSuccess();
						break;
					default:
						updateUi.OnError();
					}
				}

				// After a server delete, the local row is removed and the id is dropped from the
				// upload queue, so a later sync does not upload the plan again.
				void handleSuccess() {
					ArrayList<String> deleteIds = new ArrayList<String>();
					deleteIds.add(planId);
					TripDataBase.deleteTripDataByIds(ctx, deleteIds);
					clearUploadId();
					updateUi.OnComplete();
				}

				void clearUploadId() {
					String uploadIds = SettingsManager.Trip.getMemberNeedUploadIds(ctx);

					uploadIds = removeQueuedId(uploadIds, planId);
					SettingsManager.Trip.setMemberNeedUploadIds(ctx, uploadIds);
				}	
				
				
			};
			deletePlanTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(),new Void[] {});
		}
		


		
		/**
		 * @param Context
		 * @param TripUpdateInterface updateUI 
		 * @param String[] uploadIds 
		 * @param String[] redownloadsPlans 
		 */
		public static void syncMemberPlanData(final Context ctx,
				final TripUpdateInterface updateUI, final String[] uploadIds,
				final String[] redownloadsPlans) {
			AsyncTask<Void, Void, Integer> syncMemberPlanDataTask = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected void onPreExecute() {
					updateUI.OnStart();
				}

				// Both steps run one after the other on the same background thread. Uploads go
				// first because each successful upload adds the server id to the member redownload
				// list, which getPlanDetail then reads from settings in this same run.
				@Override
				protected Integer doInBackground(Void... params) {
					uploadPlanQuene();
					getPlanDetail();
					return 0;
				}
				
				@Override
				protected void onPostExecute(Integer resultCode) {
					updateUI.OnComplete();
				}

				// The ids come from settings, not from the redownloadsPlans argument. An empty
				// setting splits into one empty string, which Arrays.toString prints as "[]", so
				// no request is made.
				void getPlanDetail() {
					String[] newRedownloadsPlans = Sync.getNeedRedownloadPlanIds(ctx, Sync.MEMBER_REDOWNLOAD_PLAN_ID);
					if(newRedownloadsPlans == null || newRedownloadsPlans.length < 0){
						return;
					} else if (Arrays.toString(newRedownloadsPlans).equals("[]")) {
						return;
					} 
										
					GetTripInfo info = new GetTripInfo("", 1, newRedownloadsPlans);
					GetPlanDetailResult result = WebAgent.Trip.getPlanDetail(ctx, info);
					if (result == null || result.equals("[]"))
						return;

					int resultCode = result.getErrorCode();
					DebugHelper.debugLog(TAG,"getPlanDetail() resultCode:" + resultCode);
					switch (resultCode) {
					case 1:
						handleGetPlanDetailResult(result);
						break;
					}
				}

				// Same storage step as ServerAgent.getPlanDetail, but it calls no listener; the
				// task's onPostExecute reports completion.
				void handleGetPlanDetailResult(GetPlanDetailResult result) {
					ArrayList<JSONObject> rawDataPlansDetail = result.getPlansDetail();

					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<String> details = new ArrayList<String>();

					for (JSONObject rawPlanData : rawDataPlansDetail) {
						PlanDetails planDetail = new PlanDetails(rawPlanData);
						ids.add(planDetail.mPlanid);
						details.add(rawPlanData.toString());
					}
					TripDataBase.updateTripsDetail(ctx, ids, details, 0, false);
				}

				// Works through the uploadIds array given by the caller, a snapshot of the queue.
				// Empty entries are skipped, and the queue in settings is edited as each id is
				// handled.
				void uploadPlanQuene() {
					if (uploadIds == null || uploadIds.length == 0)
						return;
					// upload to server
					for (int i = 0; i < uploadIds.length; i++) {
						if (uploadIds[i].isEmpty())
							continue;

						PlanMainData mainData = TripDataBase
								.getPlanDetailByPlanId(ctx, uploadIds[i]);
						
						// With no local row there is nothing to upload, so the id is taken out of
						// the queue.
						if(mainData == null){
							deleteUploadPlanid(ctx,uploadIds[i]);
							return;
						}
						
						ArrayList<ArrayList<TripPoiDetail>> mGetAllOfDailyPois = TripManager
								.getAllOfDailyPois(ctx, uploadIds[i]);

						// Transfer the data type to fit format
						ArrayList<ArrayList<UploadPlanData>> mPlanList = new ArrayList<ArrayList<UploadPlanData>>();
						mPlanList = TransferDataType.tripPoiDetailToUploadPlanData(mGetAllOfDailyPois);
						ArrayList<UploadPlanData> uploadPlan = transToUploadFormat(mPlanList);

						String plainId = mainData.mPlanId;
						// A device-only id goes out empty so that the server creates the plan;
						// handleResult then replaces the temporary id with the id the server
						// returns.
						if (mainData.mPlanId.startsWith(TEMP_CRATE_PLAN_ID)) {
							plainId = "";
						}
						int tripStatus = TRIP_STATUS_OPEN;
						PlanDetails details = mainData.getDetailInfo();
						if (details != null) {
							tripStatus = details.mStatus;
						}

						// Five parameters in the same order that uploadPlan builds: plan id, name,
						// an empty third value, status and number of days.
						String[] para = { plainId, mainData.mPlanName, "",
								String.valueOf(tripStatus),
								String.valueOf(mainData.mDaysOfPlan) };

						GetTripInfo info = new GetTripInfo("", 2, para,
								uploadPlan);
						TripUploadPlanResult uploadResult = WebAgent.Trip
								.uploadPlan(ctx, info);

						// On failure the id is appended to the queue again, so it can appear
						// twice. On success removeQueuedId later drops every copy.
						if (uploadResult == null
								|| uploadResult.getErrorCode() != 1) {
							handleUploadFail(uploadIds[i]);
						} else {
							handleResult(uploadResult, uploadIds[i], mainData);
							deleteUploadPlanid(ctx, uploadIds[i]);
						}
					}

				}

				void deleteUploadPlanid(Context ctx ,String id){
					String reUploadIds = SettingsManager.Trip.getMemberNeedUploadIds(ctx);
					reUploadIds = removeQueuedId(reUploadIds, id);
					SettingsManager.Trip.setMemberNeedUploadIds(ctx, reUploadIds);
				}

				// Flattens the days into one list and renumbers from the position in the sorted
				// lists. For days [[A,B],[C]] this gives A day 1 order 1, B day 1 order 2 and C
				// day 2 order 1.
				ArrayList<UploadPlanData> transToUploadFormat(ArrayList<ArrayList<UploadPlanData>> planList) {
					ArrayList<UploadPlanData> uploadPlan = new ArrayList<UploadPlanData>();

					if (planList != null) {
						for (int i = 0; i < planList.size(); i++) {
							ArrayList<UploadPlanData> eachDay = planList.get(i);
							if (eachDay != null) {
								for (int j = 0; j < eachDay.size(); j++) {
									UploadPlanData poi = eachDay.get(j);
									poi.mOrderInSequence = (j + 1);
									poi.mDaysOfPlan = (i + 1);
									planList.get(i).get(j).mOrderInSequence = poi.mOrderInSequence;
									planList.get(i).get(j).mDaysOfPlan = poi.mDaysOfPlan;
									uploadPlan.add(poi);
								}
							}
						}
					}
					return uploadPlan;
				}

				// A non-empty server id replaces the old id in the local row, takes the current
				// login as owner, and is queued for redownload so that getPlanDetail fetches its
				// server detail in this run.
				void handleResult(TripUploadPlanResult result, String oldId, PlanMainData oriPlanData) {
					if (!result.getNewPlanId().isEmpty()) {
						oriPlanData.mPlanId = result.getNewPlanId();
						oriPlanData.mMemberId = MemberHelper.getLoginId(ctx);
						oriPlanData.mUpdateTimeUtc = result.getLastUpdateUtcTime();
						oriPlanData.mUpdateTime = FormalString.getTripTimeStringByUtcSecond(oriPlanData.mUpdateTimeUtc, true);
						TripDataBase.updateTempPlanToMemberPlan(ctx, oldId, oriPlanData.mPlanId, oriPlanData.mMemberId, oriPlanData.mUpdateTimeUtc);
						
						Sync.addMemberRedownloadPlanId(ctx, result.getNewPlanId());
					} else {
						DebugHelper.debugLog(TAG,"mParas is null");
					}
				}

				void handleUploadFail(String oldId) {
					String reUploadString = SettingsManager.Trip.getMemberNeedUploadIds(ctx);
					// The id is appended with a trailing comma, keeping the comma-terminated list
					// format that the split and the queue removal depend on. A repeated
					// failure appends the id again.
					reUploadString = reUploadString + oldId + ",";
					SettingsManager.Trip.setMemberNeedUploadIds(ctx,reUploadString);
				}
			};
			syncMemberPlanDataTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(),new Void[] {});
		}

		/**
		 * @param Context
		 * @param TripUpdateInterface updateUI
		 * @param ArrayList<String> paras 
		 * @param ArrayList<UploadPlanData> uploadDatas 
		 */
		public static void uploadPlan(final Context ctx,
				final TripUpdateInterface updateUI,
				final ArrayList<String> paras,
				final ArrayList<UploadPlanData> uploadDatas) {
			// paras must hold five entries in the order id, name, third value, status, days. An id
			// with the temporary prefix is sent as empty, which creates the plan on the server.
			AsyncTask<Void, Void, TripUploadPlanResult> UploadTeipPlanTask = new AsyncTask<Void, Void, TripUploadPlanResult>() {

				@Override
				protected void onPreExecute() {
					updateUI.OnStart();
				}

				@Override
				protected TripUploadPlanResult doInBackground(Void... params) {
					String[] tempParas;
					if (paras.get(0).startsWith(TEMP_CRATE_PLAN_ID)) {
						// Handle CrateTrip
						tempParas = new String[] { "", paras.get(1), paras.get(2), paras.get(3), paras.get(4) };			
					} else {
						// Handle EditTrip
						tempParas = new String[] { paras.get(0), paras.get(1), paras.get(2), paras.get(3), paras.get(4) };
					}
					GetTripInfo info = new GetTripInfo("", 2, tempParas,
							uploadDatas);
					return WebAgent.Trip.uploadPlan(ctx, info);
				}

				@Override
				protected void onPostExecute(TripUploadPlanResult result) {
					if (result == null) {
						handleUploadFail();
						updateUI.OnError();
						return;
					}
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						handleResult(result);
						break;
					default:
						handleUploadFail();
						updateUI.OnError();
					}
				}

				// The create and edit branches do the same work: re-key the local row to the id
				// returned by the server and fetch that plan's detail. An empty returned id leaves
				// the row as it is.
				void handleResult(TripUploadPlanResult result) {

					if (paras.get(0).startsWith(TEMP_CRATE_PLAN_ID)	&& !result.getNewPlanId().isEmpty()) { // Crate New Trip Successfully
						PlanMainData oriPlanData = TripDataBase.getPlanDetailByPlanId(ctx, paras.get(0));
						oriPlanData.mPlanId = result.getNewPlanId();
						oriPlanData.mMemberId = MemberHelper.getLoginId(ctx);
						oriPlanData.mUpdateTimeUtc = result.getLastUpdateUtcTime();
						oriPlanData.mUpdateTime = FormalString.getTripTimeStringByUtcSecond(oriPlanData.mUpdateTimeUtc, true);
						TripDataBase.updateTempPlanToMemberPlan(ctx, paras.get(0), oriPlanData.mPlanId, oriPlanData.mMemberId, oriPlanData.mUpdateTimeUtc);
						getPlanDetail(ctx, result.getNewPlanId()); 	// get from server and update DB using series ID
					} else if (!paras.get(0).isEmpty()	&& !result.getNewPlanId().isEmpty()) { // Edit Trip Successfully
						PlanMainData oriPlanData = TripDataBase.getPlanDetailByPlanId(ctx, paras.get(0));
						oriPlanData.mPlanId = result.getNewPlanId();
						oriPlanData.mMemberId = MemberHelper.getLoginId(ctx);
						oriPlanData.mUpdateTimeUtc = result.getLastUpdateUtcTime();
						oriPlanData.mUpdateTime = FormalString.getTripTimeStringByUtcSecond(oriPlanData.mUpdateTimeUtc, true);
						TripDataBase.updateTempPlanToMemberPlan(ctx, paras.get(0), oriPlanData.mPlanId, oriPlanData.mMemberId, oriPlanData.mUpdateTimeUtc);
						getPlanDetail(ctx, result.getNewPlanId()); 	// get from server and update DB using series ID
					} else {
						DebugHelper.debugLog(TAG,"mParas is null");
					}
				}
				
				void getPlanDetail(Context ctx,String planId) {
					if (planId != null
							&& planId.isEmpty()) {
						Toast.makeText(ctx, "Plan id is null", Toast.LENGTH_SHORT).show();
					}
					String id[] = { planId };
					ServerAgent.getPlanDetail(ctx, id, updateUI);
				}
				
				// Queues paras.get(0) as passed, which can be the temporary id, with a trailing
				// comma so the list keeps its comma-terminated format.
				void handleUploadFail() {
					String reUploadString = SettingsManager.Trip
							.getMemberNeedUploadIds(ctx);
					reUploadString = reUploadString + paras.get(0) + ",";
					SettingsManager.Trip.setMemberNeedUploadIds(ctx,
							reUploadString);
				}
			};
			UploadTeipPlanTask
					.executeOnExecutor(java.util.concurrent.Executors
							.newCachedThreadPool(), new Void[] {});
		}
	}

	/**
	 * Every method opens its own adapter and closes it before returning. Only the methods marked
	 * synchronized lock on TripDataBase.class, so those exclude one another but not the
	 * unsynchronized readers and updaters.
	 */
	public static class TripDataBase {

		/**
		 * @param Context
		 * @param ArrayList<PlanMainData> data
		 */
		public synchronized static void saveTripData(Context ctx,
				ArrayList<PlanMainData> data) {
			// A null or empty list returns before the database is opened.
			if (data == null || data.size() < 1)
				return;

			// Plans whose id is waiting for upload are not inserted, so a server copy cannot
			// overwrite local changes that have not been sent yet.
			String[] uploadsPlans = Sync.getNeedUploadPlanIds(ctx);
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			// All inserts run inside one adapter transaction that closes before the connection is
			// closed.
			tripDb.beginTransctionMode();
			for (int i = 0; i < data.size(); i++) {
				boolean bInsert = true;
				if (uploadsPlans != null) {
					for (String id : uploadsPlans) {
						if (id.equals(data.get(i).mPlanId)) {
							bInsert = false;
						}
					}
				}

				if (bInsert) {
					tripDb.insertEntry(data.get(i));
				}

			}
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		/**
		 * @param Context
		 */
		public synchronized static void clearMemberTripData(Context ctx) {
			DebugHelper.debugLog(TAG,"Delete All of Trip Data()");
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.removeAllEntries();
			tripDb.close();
		}

		/**
		 * @param Context
		 * @return ArrayList<PlanMainData>
		 */
		public synchronized static ArrayList<PlanMainData> getTripData(
				Context ctx) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			ArrayList<PlanMainData> datas = tripDb.getAllList();
			tripDb.close();
			return datas;
		}

		/**
		 * @param Context
		 * @return boolean : true if the member has no trip data in Db
		 */
		public synchronized static boolean isMemberTripDataEmpty(
				Context ctx) {
			return (getMemberTripData(ctx).size() == 0);
		}

		/**
		 * Get TripDB without considering Suggest Trip
		 * 
		 * @param Context
		 * @return ArrayList<PlanMainData>
		 */
		public static ArrayList<PlanMainData> getMemberTripData(Context ctx) {
			String memberid = MemberHelper.getLoginId(ctx);
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			ArrayList<PlanMainData> datas = tripDb.getMemberAllList(memberid);
			tripDb.close();
			return datas;
		}

		/**
		 * @param Context
		 * @return ArrayList<PlanMainData>
		 */
		public static ArrayList<PlanMainData> getMemberTripDataWithoutLocalTrip(
				Context ctx) {
			String memberid = MemberHelper.getLoginId(ctx);
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			ArrayList<PlanMainData> datas = tripDb.getMemberList(memberid);
			tripDb.closeTransctionMode();
			tripDb.close();
			return datas;
		}

		/**
		 * @param Context
		 * @return ArrayList<PlanMainData>
		 */
		public static ArrayList<PlanMainData> getSuggestTripData(
				Context ctx) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			ArrayList<PlanMainData> datas = tripDb.getSuggestList(SUGGEST_PLAN_FAKE_MEMBER_ID);
			tripDb.closeTransctionMode();
			tripDb.close();
			return datas;
		}

		/**
		 * @param Context
		 * @param ArrayList<String> planIds
		 */
		public synchronized static void deleteTripDataByIds(Context ctx,
				ArrayList<String> planIds) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			for (String id : planIds) {
				tripDb.deleteTrip(id);
			}
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		public synchronized static void updateTripDetail(Context ctx,
				String planId, String details, int utcTime, boolean isUpdateUtc) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			tripDb.updateTripDetail(planId, details, utcTime, isUpdateUtc);
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		public synchronized static void updateTripName(Context ctx, String planId, String name, boolean isUpdateUtc) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			tripDb.updateTripName(planId, name, isUpdateUtc);
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		public static void updateTempPlanToMemberPlan(Context ctx,
				String oldPlanId, String newTripId, String memberId, int utcTime) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			tripDb.updateTempPlanToMemberPlan(oldPlanId, newTripId, memberId, utcTime);
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		public synchronized static void updateTripsDetail(Context ctx,
				ArrayList<String> planId, ArrayList<String> details, int utcTime, boolean isUpdateUtc) {
			// planId and details are parallel lists: entry i of details belongs to entry i of
			// planId, and details needs at least as many entries.
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			tripDb.beginTransctionMode();
			for (int i = 0; i < planId.size(); i++) {
				tripDb.updateTripDetail(planId.get(i), details.get(i),
						utcTime, isUpdateUtc);
			}
			tripDb.closeTransctionMode();
			tripDb.close();
		}

		public static PlanMainData getPlanDetailByPlanId(Context ctx,
				String planId) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			PlanMainData datas = tripDb.getTripData(planId);
			tripDb.close();
			return datas;
		}

		public static PlanMainData getPlanDetailByReplaceId(Context ctx,
				String planId) {
			TripListDBAdapter tripDb = new TripListDBAdapter(ctx);
			tripDb.open();
			PlanMainData datas = tripDb.getTripDataByReplaceId(planId);
			tripDb.close();
			return datas;
		}
	}

	/**
	 * Shows the over-limit message dialog with no button handlers.
	 */
	public static void showOverTripLimit(Context ctx) {
		DialogAgent.showMsgDlg(ctx, R.string.trip_size_over_limint_title,
				R.string.trip_size_over_limint_msg, null, null);
	}

	// Transfer the output data to PlanMainData format
	public static ArrayList<PlanMainData> transRawDataToPlanList(
			ArrayList<JSONObject> datas, String memberId) {
		// Every parsed plan takes the given member id. The try block wraps the whole loop, so the
		// first entry that fails ends it and only the plans parsed before it are returned; null or
		// empty input gives an empty list.
		ArrayList<PlanMainData> planDatas = new ArrayList<PlanMainData>();
		if(datas != null && datas.size() > 0){
			try {
				for (int i = 0; i < datas.size(); i++) {
					PlanMainData data = new PlanMainData(datas.get(i));
					data.mMemberId = memberId;
					planDatas.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return planDatas;
	}

	// compare server and client data to
	// decide is it necessary to upload client trip to server
	public static String getUploadIdByCompareUtcTime(
			ArrayList<PlanMainData> serverPlansDatas,
			ArrayList<PlanMainData> clientPlansDatas) {
		String needUploadPlanIds = "";

		if (clientPlansDatas == null || clientPlansDatas.size() == 0) {
			DebugHelper.debugLog(TAG,"clientPlansDatas is null");
		}

		for (PlanMainData clientData : clientPlansDatas) {
			boolean isAddPlanId = true;
			for (PlanMainData serverData : serverPlansDatas) {
				if (serverData.mPlanId.equals(clientData.mPlanId)) {
					if (serverData.mUpdateTimeUtc >= clientData.mUpdateTimeUtc) {
						isAddPlanId = false;
					}
				}
			}
			if (isAddPlanId) {
				needUploadPlanIds += clientData.mPlanId + ",";
			}
		}
		DebugHelper.debugLog(TAG,"Have to upload PlanIds:" + needUploadPlanIds);
		return needUploadPlanIds;
	}
	
	// compare server and client data to
	// decide is it necessary to delete client local trip
	public static String deleteTripIfPlanIdNotExist(Context ctx ,
			ArrayList<PlanMainData> serverPlansDatas,
			ArrayList<PlanMainData> clientPlansDatas) {
		String needRedownloadPlanIds = "";

		if (clientPlansDatas == null || clientPlansDatas.size() == 0) {
			DebugHelper.debugLog(TAG,"clientPlansDatas is null");
		}
		ArrayList<String> planIds = new ArrayList<String>();
		for (PlanMainData clientData : clientPlansDatas) {
			boolean isDelete = true;
			for (PlanMainData serverData : serverPlansDatas) {
				if (serverData.mPlanId.equals(clientData.mPlanId)) {
					isDelete = false;
				}
			}
			if (isDelete) {
				planIds.add(clientData.mPlanId);
			}
		}
		if(planIds.size() > 0){
			TripDataBase.deleteTripDataByIds(ctx, planIds);
		}
		
		DebugHelper.debugLog(TAG,"Have to Detail PlanIds:" + needRedownloadPlanIds);
		return needRedownloadPlanIds;
	}

	
	// compare server and client data to
	// decide is it necessary to re download plan detail info
	public static String getRedownloadIdByCompareUtcTime(Context ctx , 
			ArrayList<PlanMainData> serverPlansDatas,
			ArrayList<PlanMainData> clientPlansDatas) {
		String needRedownloadPlanIds = "";

		if (clientPlansDatas == null || clientPlansDatas.size() == 0) {
			DebugHelper.debugLog(TAG,"clientPlansDatas is null");
		}

		for (PlanMainData serverData : serverPlansDatas) {
			boolean isAddPlanId = true;
			for (PlanMainData clientData : clientPlansDatas) {
				if (serverData.mPlanId.equals(clientData.mPlanId)) {
					if (serverData.mUpdateTimeUtc <= clientData.mUpdateTimeUtc) {
						if (clientData.mDetailInfo != null && !(clientData.mDetailInfo.equals(""))) {
							isAddPlanId = false;
						}
					}
				}
			}
			if (isAddPlanId) {
				String id = serverData.mPlanId + ",";
				needRedownloadPlanIds += id;
			}
		}
		DebugHelper.debugLog(TAG,"Have to Redownload Detail PlanIds:" + needRedownloadPlanIds);
		return needRedownloadPlanIds;
	}


	public static class Sync {

		public static final int SUGGEST_REDOWNLOAD_PLAN_ID = 1;
		public static final int MEMBER_REDOWNLOAD_PLAN_ID = 0;

		/**
		 * A type other than the two constants reads nothing. String.split drops trailing empty
		 * pieces, so "a,b," gives [a, b], while an empty setting gives a single empty string that
		 * callers must skip.
		 */
		public static String[] getNeedRedownloadPlanIds(Context ctx, int type) {
			String redownlodIds = "";
			if(type == MEMBER_REDOWNLOAD_PLAN_ID ){
				// Get needRedownloadPlanId
				redownlodIds = SettingsManager.Trip.getMeberRedownloadPlanId(ctx);
			} else if (type == SUGGEST_REDOWNLOAD_PLAN_ID) {
				redownlodIds = SettingsManager.Trip.getSuggestRedownloadPlanIds(ctx);
			}
			String s = (type == MEMBER_REDOWNLOAD_PLAN_ID ? "Member trip" : "Suggest Trip"); 
			String[] splitIds = redownlodIds.split(",");
			DebugHelper.debugLog(TAG,"[Sync]" + s + " redownload Plan Ids size: " + splitIds.length + "\nredownlodIds=" + Arrays.toString(splitIds));
			return splitIds; 
		}

		/**
		 * @param Context */
		public static String[] getNeedUploadPlanIds(Context ctx) {
			// Same split rules as getNeedRedownloadPlanIds; saveTripData compares each entry with
			// plan ids to decide which plans to skip.
			String[] splitIds = SettingsManager.Trip.getMemberNeedUploadIds(ctx).split(",");
			DebugHelper.debugLog(TAG,"[Sync] upload Plan Ids Size: " + splitIds.length + "\nuploadIds=" + Arrays.toString(splitIds));
			return splitIds;
		}

		/**
		 * An element that is not an object ends the loop; the objects read before it are still
		 * returned.
		 */
		public static ArrayList<JSONObject> getPlanListFromRawJson(JSONArray _jsonResult) {

			ArrayList<JSONObject> plansData = new ArrayList<JSONObject>();
			if (_jsonResult != null && _jsonResult.length() > 0) {
				try {
					for (int i = 0; i < _jsonResult.length(); i++) {
						plansData.add(_jsonResult.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				DebugHelper.debugLog(TAG,"output_data is null");
			}
			return plansData;
		}

		/**
		 * Unlike getMemberTrip, this path sets each plan's client time to its server time and
		 * saves before clearing the upload queue, so ids still queued are skipped in that save.
		 * Redownload ids are then computed against the client list read before the save.
		 */
		public static void updateMemberTripDb(Context ctx, ArrayList<JSONObject> planList) {
			// 1.update trip list to Db
			// 2.record which plan details have to be redownloaded

			String memberId = MemberHelper.getLoginId(ctx);
			ArrayList<PlanMainData> serverPlansDatas = TripManager.transRawDataToPlanList(planList, memberId);
			setMemberUpdateClientTime(serverPlansDatas);

			ArrayList<PlanMainData> clientPlansDatas = TripDataBase.getMemberTripData(ctx);
			// Save meberTripData which get from server Db
			TripDataBase.saveTripData(ctx, serverPlansDatas);
			// clean all upload ids
			SettingsManager.Trip.setMemberNeedUploadIds(ctx, "");
			// set NeedRedownloadPlanId
			setMemberRedownloadPlanDetailIds(ctx, serverPlansDatas, clientPlansDatas);
		}

		public static void setMemberUpdateClientTime(ArrayList<PlanMainData> plansDatas) {
			for (PlanMainData data : plansDatas) {
				 data.mClientUpdateTime = data.mUpdateTimeUtc;
			}			
		}

		 static void setMemberRedownloadPlanDetailIds(Context ctx,
				 ArrayList<PlanMainData> serverPlansDatas,
				 ArrayList<PlanMainData> clientPlansDatas) {

			String needRedownloadPlanIds = getRedownloadIdByCompareUtcTime(ctx, serverPlansDatas, clientPlansDatas); 
			SettingsManager.Trip.setMemberRedownloadPlanIds(ctx, needRedownloadPlanIds);		

		}

		/**
		 * Appends without checking for duplicates and keeps the trailing comma that the
		 * split-based readers expect.
		 */
		public static void addMemberRedownloadPlanId(Context ctx,
				String tripId) {
			String reDownloadIds = SettingsManager.Trip.getMeberRedownloadPlanId(ctx);
			reDownloadIds += tripId+ ",";
			SettingsManager.Trip.setMemberRedownloadPlanIds(ctx, reDownloadIds);
		}
	}

	public static class TransferDataType {
		// Transfer the data type to fit server format
		public static ArrayList<ArrayList<UploadPlanData>> tripPoiDetailToUploadPlanData(ArrayList<ArrayList<TripPoiDetail>> tripPoiDetail) {
			ArrayList<ArrayList<UploadPlanData>> uploadPlanData = new ArrayList<ArrayList<UploadPlanData>>();

			if (tripPoiDetail != null) {
				for (int i = 0; i < tripPoiDetail.size(); i++) {
					ArrayList<TripPoiDetail> tripPoiDetailTemp01 = tripPoiDetail.get(i);
					ArrayList<UploadPlanData> uploadPlanDataTemp01 = new ArrayList<UploadPlanData>();
					for (int j = 0; j < tripPoiDetailTemp01.size(); j++) {
						TripPoiDetail tripPoiDetailTemp02 = tripPoiDetailTemp01.get(j);
						UploadPlanData uploadPlanDataTemp02 = new UploadPlanData(
								tripPoiDetailTemp02.mPoiname,
								tripPoiDetailTemp02.mLat,
								tripPoiDetailTemp02.mLon,
								tripPoiDetailTemp02.mTel, 
								tripPoiDetailTemp02.mAddress, 
								tripPoiDetailTemp02.mDayInPlan,
								tripPoiDetailTemp02.mOrdter,
								tripPoiDetailTemp02.mMemoDescribe,
								tripPoiDetailTemp02.mUbCode);
						uploadPlanDataTemp01.add(uploadPlanDataTemp02);
					}
					uploadPlanData.add(uploadPlanDataTemp01);
				}
			}
			return uploadPlanData;
		}

		/**
		 * The day comes from the page rather than from data, so page 0 gives day 1, while the
		 * order is taken from data.
		 */
		public static TripPoiDetail UploadPlanDataToPoiDetail(UploadPlanData data,
				int currentPage) {
			TripPoiDetail poiDeail = new TripPoiDetail();
			poiDeail.mAddress = data.mAddr;
			poiDeail.mPoiname = data.mName;
			poiDeail.mLat = data.mLat;
			poiDeail.mLon = data.mLon;
			poiDeail.mTel = data.mTelephone;
			poiDeail.mDayInPlan = currentPage + 1;
			poiDeail.mOrdter = data.mOrderInSequence;
			poiDeail.mMemoDescribe = data.mMemoDescribe;
			poiDeail.mUbCode = data.mUKCode;
			return poiDeail;
		}

		/**
		 * Returns a default PlanDetails instead of null when the input is empty or fails to parse.
		 */
		public static PlanDetails rawDateToPlanDetail(String rawPlanDetail) {
			PlanDetails detail = new PlanDetails();
			if (rawPlanDetail != null && rawPlanDetail.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(rawPlanDetail);
					detail = new PlanDetails(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return detail;
		}

	}
}
