package com.tortafen.web;

import android.content.Context;
import android.util.Base64;

import com.tortafen.model.BackupHomeAndOfficeResult;
import com.tortafen.model.BackupSettingValueResult;
import com.tortafen.model.BackupUserOptionsValueResult;
import com.tortafen.model.CameraPlusJSONResult;
import com.tortafen.model.CheckDeviceStatusN5Result;
import com.tortafen.model.ClientUpdateResult;
import com.tortafen.model.CouponContentByCPIDResult;
import com.tortafen.model.CouponListResult;
import com.tortafen.model.DownloadFavoriteResult;
import com.tortafen.model.GetPlanDetailResult;
import com.tortafen.model.GetPlanListResult;
import com.tortafen.model.InsertNaviKingTrackingResult;
import com.tortafen.model.KwPosition;
import com.tortafen.model.LKUserDataResult;
import com.tortafen.model.LoginCodeResult;
import com.tortafen.model.MemberLastUpdateResult;
import com.tortafen.model.NKCouponsListResult;
import com.tortafen.model.NKCouponsResult;
import com.tortafen.model.POIPhotoResult;
import com.tortafen.model.POIRichResult;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.ParkingByUKsResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.QpCheckRegisterResult;
import com.tortafen.model.QpRegisterResult;
import com.tortafen.model.RegisterNfcResult;
import com.tortafen.model.RegisterResult;
import com.tortafen.model.ReviewAvgInfoResult;
import com.tortafen.model.ReviewInfoResult;
import com.tortafen.model.TripCopyPlanResult;
import com.tortafen.model.TripDeleetePlanResult;
import com.tortafen.model.TripUploadPlanResult;
import com.tortafen.model.json.AuthInfo;
import com.tortafen.model.json.CameraId;
import com.tortafen.model.json.CheckDeviceStatusN5;
import com.tortafen.model.json.ClientUpdateInfo;
import com.tortafen.model.json.CouponInfoContentByCPID;
import com.tortafen.model.json.CouponInfoList;
import com.tortafen.model.json.FavoriteBackupInfo;
import com.tortafen.model.json.GetRoadInfo;
import com.tortafen.model.json.GetTripInfo;
import com.tortafen.model.json.InsertNavikingTrackingInfo;
import com.tortafen.model.json.NKCouponsInfo;
import com.tortafen.model.json.NKCouponsListInfo;
import com.tortafen.model.json.ParkingUKArrayInfo;
import com.tortafen.model.json.RegisterNFCInfo;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.model.json.TmcRoadGetKmptRoad;
import com.tortafen.model.json.TmcRoadKmptCameraId;
import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.model.json.UKArrayInfo;
import com.tortafen.model.json.UKExtraInfo;
import com.tortafen.model.json.UKInfo;
import com.tortafen.model.json.WebPostImpl;
import com.tortafen.model.tmc.CMS;
import com.tortafen.model.webdata.request.CheckDeviceActiveState;
import com.tortafen.model.webdata.request.KmptCctvByNode;
import com.tortafen.model.webdata.request.KmptRoadId;
import com.tortafen.model.webdata.response.CheckDeviceActiveStateWebResult;
import com.tortafen.model.webdata.response.kmpt.GetKmptCameraResult;
import com.tortafen.model.webdata.response.kmpt.GetKmptRoadResult;
import com.tortafen.model.webdata.response.kmpt.KmptCctvInfoByNodeIdResult;
import com.tortafen.model.webdata.response.kmpt.KmptRoadByRoudIdMainResult;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.encode.FBTokenEncode;

import org.json.JSONException;

/**
 * The app server's calls. Each builds its request, posts it through WebService to
 * &lt;base&gt;&lt;Action&gt; and parses the answer text with the result class. A call that gets no
 * answer (no network, a timeout, an HTTP error) returns null, or an empty result (code -2) where
 * the callers read the result without a check. Nothing is thrown to the caller.
 */
public class WebAgent {

	private static final String TAG = "WebAgent";

	/**
	 * Posts info to baseUrl + action: the answer text, or null when the call failed. Callers send
	 * "" as pass code even for member data, so an empty one is filled in with the member's.
	 */
	static String post(Context ctx, String baseUrl, String action, WebPostImpl info) {
		if (ctx != null && Utility.isStringEmptyOrNull(info.getPassCode())) {
			info.setPassCode(SettingsManager.Member.getGetPass(ctx));
		}
		try {
			return WebService.getResponseByType(new WebItem(baseUrl, action, info.getJSONResult()));
		} catch (Exception e) {
			DebugHelper.debugLog(TAG, action + ": " + e);
		}
		return null;
	}

	static String postN5(Context ctx, String action, WebPostImpl info) {
		return post(ctx, WebService.BASE_URL_JSON, action, info);
	}

	static String postTmc(Context ctx, String action, WebPostImpl info) {
		return post(ctx, WebService.BASE_URL_JSON_FOR_TMC, action, info);
	}

	/**
	 * The update check of downloadType (3 voice data only; others app, map and voice data).
	 */
	public static ClientUpdateResult checkClientUpdate(Context ctx, int downloadType, boolean isManualUpdate) {
		ClientUpdateInfo info = ClientUpdateInfo.getClientUpdateInfo(ctx, downloadType,
				SettingsManager.Member.getGetPass(ctx), SettingsManager.getCouponCheckTime(ctx), isManualUpdate);
		String text = postN5(ctx, "CheckClientUpdate", info);
		return text != null ? new ClientUpdateResult(text) : null;
	}

	public static CheckDeviceStatusN5Result checkDeviceActiveStateN5(Context ctx, CheckDeviceStatusN5 info) {
		return new CheckDeviceStatusN5Result(postN5(ctx, "CheckDeviceActiveStateN5", info));
	}

	public static CameraPlusJSONResult getCameraUrlById(Context ctx, CameraId cameraId) {
		String text = postTmc(ctx, "GetCameraUrlById", cameraId);
		return text != null ? new CameraPlusJSONResult(text) : null;
	}

	/**
	 * The coupon with its shops ordered by distance from the last known position (micro-degrees).
	 */
	public static CouponContentByCPIDResult getCouponContentByCPID(Context ctx, String cpid) {
		KwPosition position = MyLocationManager.getLastKnowKwPositionLocation(ctx);
		CouponInfoContentByCPID info = new CouponInfoContentByCPID(cpid,
				String.valueOf((int) (position.getLat() * 1E6)), String.valueOf((int) (position.getLon() * 1E6)));
		String text = postN5(ctx, "GetCouponContentByCPID", info);
		return text != null ? new CouponContentByCPIDResult(text) : null;
	}

	public static CouponListResult getCouponList(Context ctx, CouponInfoList info) {
		String text = postN5(ctx, "GetCouponList", info);
		return text != null ? new CouponListResult(text) : null;
	}

	public static NKCouponsListResult getNKCouponsList(Context ctx, NKCouponsListInfo info) {
		return new NKCouponsListResult(postN5(ctx, "GetNKCouponsList", info));
	}

	public static NKCouponsResult getNKCoupons(Context ctx, NKCouponsInfo info) {
		return new NKCouponsResult(postN5(ctx, "GetNKCoupons", info));
	}

	/**
	 * A POI's info, detail, first photos and reviews, review averages and coupon in one answer.
	 */
	public static POIRichResult getPOIRichContnet(Context ctx, UKExtraInfo info) {
		String text = postN5(ctx, "GetPOIRichContent", info);
		return text != null ? new POIRichResult(text) : null;
	}

	public static POISearchListResult getPOISearchList(Context ctx, UKArrayInfo info) {
		return new POISearchListResult(postN5(ctx, "GetPOISearchList", info));
	}

	public static ParkingByUKsResult getParkingByUKs(Context ctx, ParkingUKArrayInfo info) {
		return new ParkingByUKsResult(postN5(ctx, "GetParkingByUKs", info));
	}

	public static POIPhotoResult getPhotos(Context ctx, UKExtraInfo info) {
		return new POIPhotoResult(postN5(ctx, "GetPhotos", info));
	}

	public static ReviewInfoResult getReviews(Context ctx, UKExtraInfo info) {
		return new ReviewInfoResult(postN5(ctx, "GetReviews", info));
	}

	public static ReviewAvgInfoResult getReviewAvgInfo(Context ctx, UKInfo info) {
		return new ReviewAvgInfoResult(postN5(ctx, "GetReviewAvgInfo", info));
	}

	public static InsertNaviKingTrackingResult insertNaviKingTracking(Context ctx, InsertNavikingTrackingInfo info) {
		return new InsertNaviKingTrackingResult(postN5(ctx, "InsertNaviKingTracking", info));
	}

	/**
	 * Member sign-up, password, profile and backups (RegisterNaviKingInfo, FavoriteBackupInfo).
	 */
	public static class Register {

		static LoginCodeResult login(Context ctx, String action, RegisterNaviKingInfo info) {
			return new LoginCodeResult(postN5(ctx, action, info));
		}

		public static LoginCodeResult registerPhoneNumber(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "RegisterPhoneNumber", info);
		}

		public static LoginCodeResult sendRegisterCaptcha(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "SendRegisterCaptcha", info);
		}

		public static LoginCodeResult checkRegisterCaptcha(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "CheckRegisterCaptcha", info);
		}

		public static LoginCodeResult createPhoneAccount(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "CreatePhoneAccount", info);
		}

		/**
		 * A member bound to a Facebook id; info carries the device's pass code.
		 */
		public static LoginCodeResult createLocalPlayAccount(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "CreateLocalPlayAccount", info);
		}

		public static LoginCodeResult sendForgetPasswordCaptcha(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "SendForgetPasswordCaptcha", info);
		}

		public static LoginCodeResult checkForgetPasswordCaptcha(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "CheckForgetPasswordCaptcha", info);
		}

		public static LoginCodeResult changeNewPassword(Context ctx, RegisterNaviKingInfo info) {
			return login(ctx, "ChangeNewPassword", info);
		}

		public static LKUserDataResult getLKUserData(Context ctx, RegisterNaviKingInfo info) {
			return new LKUserDataResult(postN5(ctx, "GetLKUserData", info));
		}

		public static BackupSettingValueResult uploadnaviKingOption(Context ctx, RegisterNaviKingInfo info) {
			return new BackupSettingValueResult(postN5(ctx, "UploadNaviKingOption", info));
		}

		public static BackupSettingValueResult downloadNaviKingOption(Context ctx, RegisterNaviKingInfo info) {
			return new BackupSettingValueResult(postN5(ctx, "DownloadNaviKingOption", info));
		}

		public static BackupHomeAndOfficeResult uploadHomeAndOffice(Context ctx, RegisterNaviKingInfo info) {
			return new BackupHomeAndOfficeResult(postN5(ctx, "UploadHomeAndOffice", info));
		}

		public static BackupHomeAndOfficeResult downloadHomeAndOffice(Context ctx, RegisterNaviKingInfo info) {
			return new BackupHomeAndOfficeResult(postN5(ctx, "DownloadHomeAndOffice", info));
		}

		/**
		 * Settings, home and office, favourites' time and count, and trip list after a login.
		 */
		public static BackupUserOptionsValueResult getUserOptionInfo(Context ctx, RegisterNaviKingInfo info) {
			return new BackupUserOptionsValueResult(postN5(ctx, "GetUserOptionInfo", info));
		}

		public static DownloadFavoriteResult getUploadFavorites(Context ctx, FavoriteBackupInfo info) {
			return new DownloadFavoriteResult(postN5(ctx, "UploadFavorites", info));
		}

		public static DownloadFavoriteResult getDownloadFavorites(Context ctx, FavoriteBackupInfo info) {
			return new DownloadFavoriteResult(postN5(ctx, "DownloadFavorites", info));
		}

		public static MemberLastUpdateResult checkLastFavorites(Context ctx, FavoriteBackupInfo info) {
			return new MemberLastUpdateResult(postN5(ctx, "CheckLastFavorites", info));
		}
	}

	/**
	 * Pass codes: a member's by phone and password or by Facebook id, a device's by hardware id.
	 */
	public static class PassCode {

		/**
		 * The password goes out Base64-encoded, as the account was created with it.
		 */
		public static PassCodeResult getPassFromPhone(Context ctx, String phone, String password) {
			String text = postN5(ctx, "GetPassFromPhone", new PassCodeInfo("account", phone, "password",
					Base64.encodeToString(password.getBytes(), Base64.DEFAULT)));
			return text != null ? new PassCodeResult(text) : null;
		}

		/**
		 * The id goes out in the encoded form the Facebook sign-up sends as openid.
		 */
		public static PassCodeResult getPassFromFB(Context ctx, String fbId) {
			String text = postN5(ctx, "GetPassFromFB", new PassCodeInfo("openid", FBTokenEncode.getOPID(fbId)));
			return text != null ? new PassCodeResult(text) : null;
		}

		public static PassCodeResult getPassByDeviceId(String hardwareId) {
			return new PassCodeResult(postN5(null, "GetPassByDeviceId", new PassCodeInfo("did", hardwareId)));
		}
	}

	/**
	 * A request of one input object made of key and value pairs.
	 */
	static class PassCodeInfo extends WebPostImpl {

		String[] mKeyValues;

		PassCodeInfo(String... keyValues) {
			mKeyValues = keyValues;
		}

		@Override
		public String getJSONResult() {
			return toJSONResult((Object[]) mKeyValues);
		}
	}

	/**
	 * Trip plans (GetTripInfo): the member's and the suggested lists, details, upload, copy,
	 * delete.
	 */
	public static class Trip {

		public static GetPlanListResult getPlanList(Context ctx, GetTripInfo info) {
			String text = postN5(ctx, "GetPlanList", info);
			return text != null ? new GetPlanListResult(text) : null;
		}

		public static GetPlanListResult getTravelPlanList(Context ctx, GetTripInfo info) {
			return new GetPlanListResult(postN5(ctx, "GetTravelPlanList", info));
		}

		public static GetPlanDetailResult getPlanDetail(Context ctx, GetTripInfo info) {
			String text = postN5(ctx, "GetPlanDetail", info);
			return text != null ? new GetPlanDetailResult(text) : null;
		}

		public static TripUploadPlanResult uploadPlan(Context ctx, GetTripInfo info) {
			return new TripUploadPlanResult(postN5(ctx, "UploadPlan", info));
		}

		public static TripCopyPlanResult copyPlan(Context ctx, GetTripInfo info) {
			return new TripCopyPlanResult(postN5(ctx, "CopyPlan", info));
		}

		public static TripDeleetePlanResult deletePlan(Context ctx, GetTripInfo info) {
			return new TripDeleetePlanResult(postN5(ctx, "DeletePlan", info));
		}
	}

	/**
	 * Highway roads, their nodes and cameras.
	 */
	public static class Kmpt {

		public static GetKmptRoadResult getRoad(Context ctx) {
			String text = postTmc(ctx, "GetKmptRoad", new TmcRoadGetKmptRoad());
			return text != null ? new GetKmptRoadResult(text) : null;
		}

		public static KmptRoadByRoudIdMainResult getKmptNodeByRoadId(Context ctx, KmptRoadId info) {
			String text = postTmc(ctx, "GetKmptNodeByRoadId", info);
			return text != null ? new KmptRoadByRoudIdMainResult(text) : null;
		}

		/**
		 * Null unless the node has cameras: the caller reads null as an error and shows the first
		 * camera of any other result.
		 */
		public static KmptCctvInfoByNodeIdResult getCctvByNodeId(Context ctx, KmptCctvByNode info) {
			String text = postTmc(ctx, "GetKmptCctvByNodeId", info);
			KmptCctvInfoByNodeIdResult result = text != null ? new KmptCctvInfoByNodeIdResult(text) : null;
			return result != null && result.isSuccess() && !result.getCctvList().isEmpty() ? result : null;
		}

		public static GetKmptCameraResult getCameraInfoById(Context ctx, TmcRoadKmptCameraId info) {
			String text = postTmc(ctx, "GetKmptCameraInfoById", info);
			return text != null ? new GetKmptCameraResult(text) : null;
		}
	}

	/**
	 * Traffic: speed uploads and road information.
	 */
	public static class Tmc {

		/**
		 * Uploads the 1-second dot records; true when the server took them.
		 */
		public static boolean updateStaticEpochTimeTmcArray(Context ctx, TmcSpeedUploadInfo info) {
			return new RegisterResult(postTmc(ctx, "UpdateStaticEpochTimeTmcArray", info)).isSuccess();
		}

		/**
		 * Uploads the per-road speeds; true when the server took them.
		 */
		public static boolean updateStaticEpochTimeTmcRoadArray(Context ctx, TmcSpeedUploadInfo info) {
			return new RegisterResult(postTmc(ctx, "UpdateStaticEpochTimeTmcRoadArray", info)).isSuccess();
		}

		/**
		 * Speeds, cameras, signs, notes, events and accident spots of the roads asked for.
		 */
		public static CMS getRoadInfo(Context ctx, GetRoadInfo info) {
			String text = postTmc(ctx, "GetRoadInfo", info);
			try {
				return text != null ? new CMS(text) : null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Licence checks of AuthInfo and NFC tags.
	 */
	public static class Permission {

		public static RegisterResult checkNavi_N5(Context ctx, AuthInfo info) {
			String text = postN5(ctx, "CheckNavi_N5", info);
			return text != null ? new RegisterResult(text) : null;
		}

		/**
		 * The trial services of AuthInfo (start and query).
		 */
		public static RegisterResult checkTrial(Context ctx, AuthInfo info) {
			String text = postN5(ctx, "CheckTrial", info);
			return text != null ? new RegisterResult(text) : null;
		}

		public static RegisterNfcResult registerNFC(Context ctx, RegisterNFCInfo info) {
			String text = postN5(ctx, "RegisterNFC", info);
			return text != null ? new RegisterNfcResult(text) : null;
		}

		/**
		 * The Google standard QP registration (AuthInfo REGISTER_SERVICE_3DN5).
		 */
		public static QpRegisterResult qpRegister(Context ctx, AuthInfo info) {
			String text = postN5(ctx, "QpRegister", info);
			return text != null ? new QpRegisterResult(text) : null;
		}

		/**
		 * The recheck of a QP registration (AuthInfo CHECK_SERVICE_3D).
		 */
		public static QpCheckRegisterResult qpCheckRegister(Context ctx, AuthInfo info) {
			String text = postN5(ctx, "QpCheckRegister", info);
			return text != null ? new QpCheckRegisterResult(text) : null;
		}
	}

	/**
	 * Serial-number registration.
	 */
	public static class Auth {

		public static CheckDeviceActiveStateWebResult checkDeviceActiveState(Context ctx, String serialNumber, String imei) {
			return new CheckDeviceActiveStateWebResult(postN5(ctx, "CheckDeviceActiveState",
					new CheckDeviceActiveState(serialNumber, imei)));
		}
	}
}
