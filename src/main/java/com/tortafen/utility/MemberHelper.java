/*
 * Keeps the signed-in member's state and syncs member data with the server. Membership comes from
 * the phone-account and Facebook ids stored through SettingsManager, and the public wrappers check
 * it before handing work to the SyncAgent.Setting tasks. Local settings and home/office values are
 * compared with a snapshot string saved after each successful upload or download, so only changed
 * parts are uploaded. Login prompts open UILoginMain tagged with a LOGIN_FROM_* code, and that
 * code later tells the favorite sync and backPreviousPageWhenSycnError which page to reopen. Many
 * methods cast the Context to Activity or UIHome, so callers must pass an Activity.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.BackupHomeAndOfficeResult;
import com.tortafen.model.BackupSettingValueResult;
import com.tortafen.model.BackupUserOptionsValueResult;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LKUserDataResult;
import com.tortafen.model.LocalkingUserData;
import com.tortafen.model.MemberLastUpdateResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.model.json.SyncHomeAndOffice;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoFav;
import com.tortafen.ui.info.UIInfoFavManager;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.ui.navi.UINaviMenu;
import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.ui.trip.UITripPreview;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberHelper {

    public static final String TAG = "MemberHelper";
	/**
	 * Lifetime of the cached pass in milliseconds: 3600 × 12 = 43,200 seconds, × 1000 = 43,200,000
	 * ms, which is 12 hours. It is a mutable static, so any change applies to every later
	 * isGetPassExpired call.
	 */
	public static int UPDATE_GETPASS_TIME = (3600 * 12) * 1000;

    //互動頁進入登入頁
	public static final int LOGIN_FROM_LOGIN_PAGE = 1;  
	
    //App第一次開啟進入登入頁
	public static final int LOGIN_FROM_FIRST_STRAT_APP = 2;
	
	//行程登入頁
	public static final int LOGIN_FROM_TRIP = 3;
	
	//最愛管理登入頁
	public static final int LOGIN_FROM_FAV_MANAGER = 4;
	
	//POI更多>>加到最愛的登入頁
	public static final int LOGIN_FROM_ADD_OR_REMOVE_FAV = 5;
	
	//互動頁紀錄當前位置時登入頁
	public static final int LOGIN_FROM_RECORED_CURRENT_LOCTION = 6;
	
	//互動頁>>自動同步時，最愛清單為空
	public static final int LOGIN_FROM_FAV_LIST_IS_EMPTY = 7;
	
	//互動頁>>最愛清單時登入
	public static final int LOGIN_FROM_FAVORITE_LIST = 8;
	
	//互動頁>>設定
	public static final int LOGIN_FROM_SETTINGS_MAIN = 9;
	
	//互動頁>>第一次開啟互動頁登入
	public static final int LOGIN_FROM_UI_HOME = 10;

	//互動頁>>回家(按鈕)
	public static final int LOGIN_FROM_UI_HOME_GO_HOME = 11;
	
	//互動頁>>去公司(按鈕)
	public static final int LOGIN_FROM_UI_HOME_GO_OFFICE = 12;
	
	//帳號建立完成
	public static final int LOGIN_FROM_REGISTER_SUCCESS = 13;
	
	//行程預覽
	public static final int LOGIN_FROM_TRIP_PREVIEW = 14;
	
	//更新地圖(UIDBDownloadActivity)
	public static final int LOGIN_FROM_UPDATE_MAP_VERSION = 15;
	
	
	public static final boolean SHOW_TOAST_FOR_DEVELOP = false;//正式版請改成false

	/**
	 * A member counts as logged in when either the phone-account id or the Facebook id is
	 * non-empty. Both stored objects are dereferenced directly here, whereas getMemberId skips a
	 * null object.
	 */
	public static boolean isLoginLocalMember(Context ctx){
		boolean isLocalMember = false;
		LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(ctx);
		FacebookData fbData = SettingsManager.Member.getFbUserData(ctx);
		boolean isPhoneLogin = Utility.checkStringNotEmpty(lkData.getId());
		boolean isFbLogin = Utility.checkStringNotEmpty(fbData.getId());
		
		if (isPhoneLogin || isFbLogin) {
			isLocalMember = true;
		}
		
		return isLocalMember;
	}
	
	/**
	 * Returns the phone-account id when present, else the Facebook id, else the empty string, so
	 * when both are set the phone account wins.
	 */
	public static String getLoginId(Context ctx){
		String LoginId = "";
		LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(ctx);
		FacebookData fbData = SettingsManager.Member.getFbUserData(ctx);
		boolean isPhoneLogin = Utility.checkStringNotEmpty(lkData.getId());
		boolean isFbLogin = Utility.checkStringNotEmpty(fbData.getId());
		
		if (isPhoneLogin) {
			LoginId = lkData.getId();
		}else if(isFbLogin){
			LoginId = fbData.getId();
		}
		
		return LoginId;
	}
	
	public static LocalkingUserData getUserPhoneAccount(Context ctx){
		LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(ctx);
		return lkData;
	}
	
	public static FacebookData getUserFbAccount(Context ctx){
		FacebookData fbData = SettingsManager.Member.getFbUserData(ctx);
		return fbData;
	}

	public static String getCacheUserName(Context ctx){
		return SettingsManager.Member.getCacheUserName(ctx);
	}

	/**
	 * The stored score is turned into its decimal text with String.valueOf for display.
	 */
	public static String getCacheUserScore(Context ctx){
		return String.valueOf(SettingsManager.Member.getCacheUserScore(ctx));
	}
	
	/**
	 * Erases the stored member record first, then member trip rows and the trip upload and
	 * redownload caches, so the next login starts from a clean trip state. ctx is cast to Activity
	 * for the trip database, so passing a non-Activity Context throws ClassCastException.
	 */
	public static void clearMemberData(Context ctx){
		SettingsManager.Member.eraseMemberData(ctx);//清空登入會員資訊
		TripManager.TripDataBase.clearMemberTripData((Activity)ctx);
		SettingsManager.Trip.setMemberNeedUploadIds(ctx,"");//清空上傳行程快取:登出清除會員上傳資訊
		SettingsManager.Trip.setSuggestRedownloadPlanIds(ctx,"");
		SettingsManager.Trip.setMemberRedownloadPlanIds(ctx,"");
		SettingsManager.Trip.setGetSuggestListWhenAppStartOnce(ctx, false);//登出後，下次登入再重抓推薦行程
		SettingsManager.Trip.setSyncMemberTripOnce(ctx,false);//登出需要清除 sync會員行程狀態
	}
	
	/**
	 * Stores the raw server reply, its save time and the cached name and score. The time goes to
	 * the same key isGetPassExpired reads, so saving member info also restarts the 12-hour window.
	 */
	public static void saveMemberInfo(Context ctx,LKUserDataResult result){
		SettingsManager.Member.setUserInfo(ctx,result.getResultString());
		SettingsManager.Member.setUserInfoLastUpdata(ctx,Utility.getTimeMillis());
		
		SettingsManager.Member.setCacheUserName(ctx, result.getUserName());
		SettingsManager.Member.setCacheUserScore(ctx, result.getScore());
	}
	
	/**
	 * 判斷會員getPass是否過期
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isGetPassExpired(Context ctx){
		// The pass is expired when the stored time plus UPDATE_GETPASS_TIME is earlier than now.
		// For example, a pass stored at 1,000,000 ms stays valid through 44,200,000 ms and counts
		// as expired from 44,200,001 ms on. When no time is stored, the string "0" is parsed
		// instead.
		long cacheTime = 0;
		String lastUpdateTime = "0";
		
		if (Utility.checkStringNotEmpty(SettingsManager.Member.getUserInfoLastUpdata(ctx))) {
			lastUpdateTime = SettingsManager.Member.getUserInfoLastUpdata(ctx);
		}
		cacheTime = Utility.getTimeMillisFromString(lastUpdateTime);
		long curTime = System.currentTimeMillis();
		long vaildTime = cacheTime + UPDATE_GETPASS_TIME;
		return vaildTime < curTime;
	}
	
	/**
	 * Shows a login prompt with a "don't show again" checkbox. The checkbox writes its state on
	 * every toggle, whichever button is pressed afterwards, and isShowRegistherTip reads that flag
	 * to suppress later prompts.
	 */
	public static void showLoginMemberTipWithCheckBox(final Context ctx,final int comeFromWhere,final boolean isFinishCurrentActivity){
		
		View checkBoxView = View.inflate(ctx, R.layout.dialog_view_checkbok, null);
        CheckBox checkBox = (CheckBox)checkBoxView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SettingsManager.setSelectedCheckboxInRegisterMemberEverytime(ctx, true);
				}else{
					SettingsManager.setSelectedCheckboxInRegisterMemberEverytime(ctx, false);
				}
			}
		});
        checkBox.setText(R.string.checkbox_not_show_again);
        
        AlertDialog.Builder tipDialog = new AlertDialog.Builder(ctx);
		tipDialog.setTitle( ctx.getString(R.string.login_dialog_title));
		tipDialog.setMessage(ctx.getString(R.string.remind_login_and_sync_fav));
		// Not cancelable, so back or outside taps cannot close it; the user must pick login or
		// skip.
		tipDialog.setCancelable(false);
		tipDialog.setView(checkBoxView);
		
		tipDialog.setPositiveButton( ctx.getString(R.string.btn_immediately_login),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Opens the login page tagged with comeFromWhere so it can route back afterwards.
				// ctx must be an Activity both for getIntentWithComeFromType and for finish(),
				// which runs only after the login page has been started.
				Intent intent = UILoginMain.getIntentWithComeFromType((Activity)ctx, comeFromWhere);
				ctx.startActivity(intent);
				if (isFinishCurrentActivity) {
					((Activity) ctx).finish();
				}
			}
		});
		tipDialog.setNegativeButton( ctx.getString(R.string.btn_sync_favorite_skip),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Skipping from the go-home or go-office button still continues that action
				// through onclickHomeOrOffice, which requires ctx to be a UIHome. For other
				// origins skip only optionally finishes the Activity.
				if (comeFromWhere == LOGIN_FROM_UI_HOME_GO_HOME || comeFromWhere == LOGIN_FROM_UI_HOME_GO_OFFICE) {
					onclickHomeOrOffice(ctx, comeFromWhere);
				}
				if (isFinishCurrentActivity) {
					((Activity) ctx).finish();
				}
			}
		});
		tipDialog.show();
		
	}
	
	/**
	 * Same dialog as showLoginMemberTipWithCheckBox but without the checkbox, so it never changes
	 * the suppress flag.
	 */
	public static void showLoginMemberTip(final Context ctx,final int comeFromWhere,final boolean isFinishCurrentActivity){
		AlertDialog.Builder tipDialog = new AlertDialog.Builder(ctx);
		tipDialog.setTitle( ctx.getString(R.string.login_dialog_title));
		tipDialog.setMessage(ctx.getString(R.string.remind_login_and_sync_fav));
		tipDialog.setCancelable(false);
		tipDialog.setPositiveButton( ctx.getString(R.string.btn_immediately_login),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = UILoginMain.getIntentWithComeFromType((Activity)ctx, comeFromWhere);
				ctx.startActivity(intent);
				if (isFinishCurrentActivity) {
					((Activity) ctx).finish();
				}
			}
		});
		tipDialog.setNegativeButton( ctx.getString(R.string.btn_sync_favorite_skip),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (comeFromWhere == LOGIN_FROM_UI_HOME_GO_HOME || comeFromWhere == LOGIN_FROM_UI_HOME_GO_OFFICE) {
					onclickHomeOrOffice(ctx, comeFromWhere);
				}
				if (isFinishCurrentActivity) {
					((Activity) ctx).finish();
				}
			}
		});
		tipDialog.show();
	}
	
	/**
	 * Codes 11 and 12 map to the arguments UIHome.checkHomeOrCompanyExist takes: 1 for home and 3
	 * for office. Any type other than LOGIN_FROM_UI_HOME_GO_HOME takes the office branch.
	 */
	public static void onclickHomeOrOffice(Context ctx,int type){
		boolean isHomeType = (type == MemberHelper.LOGIN_FROM_UI_HOME_GO_HOME) ? true : false;
		if (isHomeType) {
            ((UIHome) ctx).checkHomeOrCompanyExist(1);//家
        }else {
            ((UIHome) ctx).checkHomeOrCompanyExist(3);//公司
        }
	}
	
	/**
	 * Uses the same update-time key as saveMemberInfo, so storing a new pass restarts the 12-hour
	 * expiry window.
	 */
	public static void saveGetPassAndUpdateTime(Context ctx,PassCodeResult result){
		SettingsManager.Member.setGetPass(ctx, result.getPassCode());
		SettingsManager.Member.setUserInfoLastUpdata(ctx, Utility.getTimeMillis());
	}
	
	public static String cacheGetPass(Context ctx){
		String getPass = SettingsManager.Member.getGetPass(ctx);
		return getPass;
	}
	
	/**
	 * Wraps the cached pass in a PassCodeResult without a network call, giving callers the same
	 * type that saveGetPassAndUpdateTime consumes.
	 */
	public static PassCodeResult getCachePassCode(Context ctx){
		String getPass = SettingsManager.Member.getGetPass(ctx);
		PassCodeResult passCodeResult = new PassCodeResult(1, getPass);
		return passCodeResult;
	}
	
	/**
	 * The every-start flag is cleared before the dialog is shown. The prompt therefore appears at
	 * most once until other code sets the flag again, even if the user never ticks the checkbox.
	 */
	public static void checkRegisterStatusAndShowTip(Context ctx,int comeFromWhere,boolean bFinishActivity){
		boolean bShowTip = isShowRegistherTip(ctx, comeFromWhere);
		
		if (bShowTip) {
			SettingsManager.setShowRegisterMemberWhenStartAppEveryTime(ctx, false);
			MemberHelper.showLoginMemberTipWithCheckBox(ctx, comeFromWhere, bFinishActivity);
		}
	}
	
	/**
	 * The tip is due only when all three conditions hold: no phone or Facebook id is stored, the
	 * every-start flag is set, and the "don't show again" box is not ticked.
	 */
	public static boolean isShowRegistherTip(Context ctx,int comeFromWhere){
		boolean bShowTip = false;
		boolean isNotLocalMember = !MemberHelper.isLoginLocalMember(ctx);
		boolean isShowTipSet = SettingsManager.isShowRegisterMemberWhenStartAppEveryTime(ctx);
		boolean isNotSelect = !SettingsManager.isSelectedCheckboxInRegisterMemberEverytime(ctx);
		
		if (isNotLocalMember && isShowTipSet && isNotSelect) {
			bShowTip = true;
		}

		return bShowTip;
	}
	
	/**
	 * Local favorites are uploaded only for a logged-in member with a working network. In every
	 * other case nothing is sent, and only a debug line is logged for non-members.
	 */
	public static void uploadMemberLocalFavData(Context ctx,boolean bShowProgressDlg){
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		if (isMember) {
			if (Utility.isNetworkWorking(ctx)) {
				FavoriteHelper.ServerAgent.uploadClientFavoriteData(ctx,false);
			}
		}else{
			//debug
			DebugHelper.debugLog(TAG, "isMember: "+isMember);
		}
	}
	
	/**
	 * Retries a download that failed before, but only while local values still equal the last
	 * synced snapshot, which is what the two negated change checks test. This way pending local
	 * edits are not replaced by server data; changed values go up through uploadSettingsValues
	 * instead.
	 */
	public static void syncAgainIfPreviousFail(Context ctx){
		
		boolean isStatusChange_setting = !isSettingsValuseChanged(ctx);
		boolean isNeedRecoverySetting = !SettingsManager.isRecoverySettingsValuesSuccess(ctx);
		
		boolean isStatusChange_homeOffice = !isHomeAndOfficeChanged(ctx);
		boolean isNeedRecoveryHomeOffice = !SettingsManager.isRecoveryHomeAndOfficeSuccess(ctx);
		
		
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		boolean isNetworkWorking = Utility.isNetworkWorking(ctx);
		
        if (isMember && isNetworkWorking) {
        	// Home/office and settings are checked independently, so either download can run
        	// without the other.
        	if (isNeedRecoveryHomeOffice && isStatusChange_homeOffice) {
        		SyncAgent.Setting.downloadHomeAndOffice(ctx,false);
			}
        	if (isNeedRecoverySetting && isStatusChange_setting) {
        		SyncAgent.Setting.downloadNaviKingOption(ctx,false);
			}
		}
	}
	
	public static void syncUserOptionsData(Context ctx,int comeFromType){
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		if (isMember) {
			// Runs the combined download with the progress dialog shown. ctx must therefore be an
			// Activity, because the result handler casts it for the toast and the trip database.
			SyncAgent.Setting.getUserOptionsData(ctx, true,comeFromType);
		}
	}
	
	/**
	 * 同步遠端最愛資料
	 * 
	 * @param ctx
	 */
	public static void syncSeverFavoriteData(Context ctx,int comeFromType){
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		if (isMember) {
			FavoriteHelper.ServerAgent.syncFavoriteDate(ctx,comeFromType);
		}
	}
	
	/**
	 * Builds the settings payload with isClearServerdata set to true and skips the upload without
	 * a network.
	 */
	public static void uploadEmptySettings(Context ctx){
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		if (isMember) {
			if (Utility.isNetworkWorking(ctx)) {
				SyncAgent.Setting.uploadNaviKingOption(ctx,false,true);
			}
		}
	}
	
	/**
	 * Each part is uploaded only if its current string differs from its saved snapshot. For
	 * example, with only home changed, only uploadHomeAndOffice runs.
	 */
	public static void uploadSettingsValues(Context ctx){
		boolean isMember = MemberHelper.isLoginLocalMember(ctx);
		boolean isHomeOrOfficeChanged = isHomeAndOfficeChanged(ctx);
		boolean isSettingsValuseChanged = isSettingsValuseChanged(ctx);
		
		if (isMember) {
			if (isSettingsValuseChanged) {
				SyncAgent.Setting.uploadNaviKingOption(ctx,false,false);
			}
			if (isHomeOrOfficeChanged) {
				SyncAgent.Setting.uploadHomeAndOffice(ctx,false,false);
			}
		}
	}
	
	/**
	 * Settings count as changed when the current upload string differs in any character from the
	 * last saved one. The saved string must be non-null, because equals is called on it.
	 */
	public static boolean isSettingsValuseChanged(Context ctx){
		boolean isChanged = false;
		boolean isNotChanged = false;
		boolean isSame = false;
		String lastUploadData = SyncSettingsValuesHelper.getlastUploadString(ctx);
		String currentUploadData = SyncSettingsValuesHelper.getCurrentUploadString(ctx);
		
		//debug
		DebugHelper.debugLog(TAG, "Setings lastUploadData:"+lastUploadData);
		DebugHelper.debugLog(TAG, "Setings currentUploadData:"+currentUploadData);
		
		isNotChanged = lastUploadData.equals(currentUploadData);
		isSame = !isNotChanged;
		if (isSame) {
			isChanged = true;
		}
		return isChanged;
	}
	
	/**
	 * Same comparison as isSettingsValuseChanged, applied to the home/office snapshot kept by
	 * SyncHomeAndOffice.
	 */
	public static boolean isHomeAndOfficeChanged(Context ctx){
		boolean isChanged = false;
		boolean isNotChanged = false;
		boolean isSame = false;
		String lastUploadData = SyncHomeAndOffice.getlastUploadString(ctx);
		String currentUploadData = SyncHomeAndOffice.getCurrentUploadString(ctx);
		
		//debug
		DebugHelper.debugLog(TAG, "HomeAndOffice lastUploadData:"+lastUploadData);
		DebugHelper.debugLog(TAG, "HomeAndOffice currentUploadData:"+currentUploadData);
		
		isNotChanged = lastUploadData.equals(currentUploadData);
		isSame = !isNotChanged;
		if (isSame) {
			isChanged = true;
		}
		return isChanged;
	}
	
	/**
	 * Destination code 1 reads home and 0 reads office. Any other code is logged and returns a
	 * freshly constructed HomeOrOffice. These codes differ from the 1/3 pair used by
	 * onclickHomeOrOffice.
	 */
	public static HomeOrOffice getHomeOrOffice(Context ctx,int destinatin){
		HomeOrOffice destinationInfo = new HomeOrOffice();
		if (destinatin == 1) {//家
			destinationInfo = SettingsManager.getHomeInfo(ctx);
		}else if (destinatin == 0){//公司
			destinationInfo = SettingsManager.getOfficeInfo(ctx);
		}else{
			DebugHelper.debugLog(TAG, "Undefine Destination type");
		}
		return destinationInfo;
	}
	
	/**
	 * Same phone-first order as getLoginId, but a null account object is skipped instead of
	 * dereferenced.
	 */
	public static String getMemberId(Context ctx){
		String memberId = "";
		LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(ctx);
		FacebookData fbData = SettingsManager.Member.getFbUserData(ctx);
		
		if (lkData != null && Utility.checkStringNotEmpty(lkData.getId())) {
			memberId = lkData.getId();
		}else if (fbData != null && Utility.checkStringNotEmpty(fbData.getId())) {
			memberId = fbData.getId();
		}
		
		return memberId;
	}
	
	/**
	 * Each SyncAgent.Setting method starts an AsyncTask on a new cached thread pool created per
	 * call, so tasks run concurrently rather than one after another on AsyncTask's default serial
	 * executor. Results are handled in onPostExecute on the main thread.
	 */
	public static class SyncAgent{
		public static class Setting{
			
			
			public static void uploadNaviKingOption(final Context ctx,final boolean showProgressDlg,final boolean isClearServerdata){
				new AsyncTask<Void, Void, BackupSettingValueResult>(){
					ProgressDialog mProgessDialog = null;
					@Override
					protected void onPreExecute() {
						if (showProgressDlg) {
							mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.checking_member_date, R.string.ui_dialog_body_msg_wait, this);
							mProgessDialog.show();
						}
					}
					@Override
					protected BackupSettingValueResult doInBackground(
							Void... params) {
						
						// With isClearServerdata true the JSON comes from the clearing branch of
						// toJsonString, which is the path uploadEmptySettings uses.
						String settingsJson = SyncSettingsValuesHelper.toJsonString(ctx,isClearServerdata);
						String[] paras = {settingsJson};
						
						RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 10, paras);
						return WebAgent.Register.uploadnaviKingOption(ctx,info);
					}

					@Override
					protected void onPostExecute(BackupSettingValueResult result) {
						int resultCode = result.getErrorCode();

						// The flag is tested first; with showProgressDlg false the dialog stays
						// null, and isShowing() is never reached.
						if (showProgressDlg && mProgessDialog.isShowing()) {
							mProgessDialog.dismiss();
						}
						String msg = "";
						switch (resultCode) {
						// Only error code 1 counts as success. On success the current settings
						// string becomes the new snapshot, so isSettingsValuseChanged reports
						// false until the next local edit. Any other code leaves the snapshot as
						// it was, so a later uploadSettingsValues call sends the data again.
						case 1:
							msg = ctx.getString(R.string.sync_success);
							
							String uploadDataString = SyncSettingsValuesHelper.getCurrentUploadString(ctx);
							SyncSettingsValuesHelper.saveLastUploadString(ctx, uploadDataString);//更新同步狀態
							//debug && test
							msg += "(所有設定值下載成功)";
							break;
						default:
							msg = ctx.getString(R.string.sync_error);
							break;
						}
					}
				}.executeOnExecutor(Executors.newCachedThreadPool());
				
			}
			//先記錄同步狀態，只要有從server下載資料，就記錄成功
			public static void downloadNaviKingOption(final Context ctx,final boolean showProgressDlg){
				new AsyncTask<Void, Void, BackupSettingValueResult>(){
					Dialog mProgessDialog = null;

					@Override
					protected void onPreExecute() {
						if (showProgressDlg) {
							mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss( ctx, R.string.checking_member_date, R.string.ui_dialog_body_msg_wait, this);
							mProgessDialog.show();
						}
					}

					@Override
					protected BackupSettingValueResult doInBackground(Void... params) {
						
						String[] paras = new String[0];
						RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 11, paras);
						return WebAgent.Register.downloadNaviKingOption(ctx,info);
					}

					@Override
					protected void onPostExecute(BackupSettingValueResult result) {
						int resultCode = result.getErrorCode();
						
						// The snapshot is taken before the result code is checked and before any
						// server values are applied. It therefore records the local values as they
						// were when the reply arrived, even when the download fails.
						SyncSettingsValuesHelper.saveLastUploadString(ctx, SyncSettingsValuesHelper.getCurrentUploadString(ctx));//更新同步狀態
						
						if (showProgressDlg && mProgessDialog.isShowing()) {
							mProgessDialog.dismiss();
						}
						
						String msg = "";
						switch (resultCode) {
						// On code 1 the settings are applied and the recovery flag is set to true.
						// Any other code sets the flag to false, which lets
						// syncAgainIfPreviousFail retry later, and shows a short error toast.
						case 1:
							recoverySettingValues(result);
							//記錄從server完整下載資料
						    SettingsManager.setRecoverySettingsValuesSuccess(ctx, true);
							msg = ctx.getString(R.string.sync_success);
							//debug
							msg += "(下載設定值)";
							break;
						default:
							SettingsManager.setRecoverySettingsValuesSuccess(ctx, false);
							msg = ctx.getString(R.string.sync_error);
							Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					
					// When setSettings reports the values applied, the snapshot is refreshed to
					// the new values and the engine is restarted so they take effect. A
					// JSONException is printed and swallowed, and the caller still marks recovery
					// as successful.
					void recoverySettingValues(BackupSettingValueResult result){
						try {
							boolean isRecoveryFinish = SyncSettingsValuesHelper.setSettings(ctx, result.getOutputDataResult());
							if (isRecoveryFinish) {
								SyncSettingsValuesHelper.saveLastUploadString(ctx, SyncSettingsValuesHelper.getCurrentUploadString(ctx));//更新同步狀態
								//同步設定值生效
								SettingEngine.startSetUpCitusEngine(ctx,false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.executeOnExecutor(Executors.newCachedThreadPool());
				
			}
			
			/**
			 * 
			 * @param ctx
			 * @param isClearServerdata true=上傳空資料，清除伺服器上的家和公司
			 */
			public static void uploadHomeAndOffice(final Context ctx,final boolean showProgressDlg,final boolean isClearServerdata){
				new AsyncTask<Void, Void, BackupHomeAndOfficeResult>(){
					Dialog mProgessDialog = null;
					@Override
					protected void onPreExecute() {
						if (showProgressDlg) {
							mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.checking_member_date, R.string.ui_dialog_body_msg_wait, this);
							mProgessDialog.show();
						}
					}
					@Override
					protected BackupHomeAndOfficeResult doInBackground(Void... params) {
						
						//用戶端資料上傳Server時，應不區分刪除不刪除，結構內容先給齊地點為空字串即可
						HomeOrOffice uploadHome = getHomeOrOffice(ctx, 1);
						HomeOrOffice uploadOffice = getHomeOrOffice(ctx, 0);
						// The array order is home first and office second in both modes, so the
						// server always receives both entries.
						if (isClearServerdata) {
							//使用者要刪除的話，上傳空資料
							uploadHome = new HomeOrOffice();
							uploadOffice = new HomeOrOffice();
						}
						HomeOrOffice[] destinationArray = {uploadHome,uploadOffice};
						RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 12, destinationArray);
						return WebAgent.Register.uploadHomeAndOffice(ctx, info);
					}

					@Override
					protected void onPostExecute(BackupHomeAndOfficeResult result) {
						int resultCode = result.getErrorCode();
						if (showProgressDlg && mProgessDialog.isShowing()) {
							mProgessDialog.dismiss();
						}
						String msg = "";
						switch (resultCode) {
						// On code 1 the current home/office string is saved as the snapshot, so
						// isHomeAndOfficeChanged turns false. On any other code the snapshot is
						// left unchanged, and the next uploadSettingsValues call retries.
						case 1:
							msg = ctx.getString(R.string.sync_success);
							
							//更新同步狀態
							String uploadDataString = SyncHomeAndOffice.getCurrentUploadString(ctx);
							SyncHomeAndOffice.savelastUploadString(ctx, uploadDataString);
							//debug
							msg += "(上傳家和公司)";
							break;
						default:
							msg = ctx.getString(R.string.sync_error);
							break;
						}
					}
				}.executeOnExecutor(Executors.newCachedThreadPool());
			}
			//先記錄同步狀態，只要有從server下載資料，就記錄成功
			public static void downloadHomeAndOffice(final Context ctx,final boolean showProgressDlg){
				new AsyncTask<Void, Void, BackupHomeAndOfficeResult>(){
					Dialog mProgessDialog = null;
					@Override
					protected void onPreExecute() {
						if (showProgressDlg) {
							mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.checking_member_date, R.string.ui_dialog_body_msg_wait, this);
							mProgessDialog.show();
						}
					}
					@Override
					protected BackupHomeAndOfficeResult doInBackground(Void... params) {
						
						String[] paras = new String[0];
						RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 13, paras);
						return WebAgent.Register.downloadHomeAndOffice(ctx, info);
					}

					@Override
					protected void onPostExecute(BackupHomeAndOfficeResult result) {
						int resultCode = result.getErrorCode();
						
						if (showProgressDlg && mProgessDialog.isShowing()) {
							mProgessDialog.dismiss();
						}
						
						//跟伺服器資料同步後，保存最新狀態
						SyncHomeAndOffice.savelastUploadString(ctx, SyncHomeAndOffice.getCurrentUploadString(ctx));
						
						String msg = "";
						switch (resultCode) {
						// Code 1 restores home and office from the returned array and sets the
						// recovery flag. Any other code clears the flag so syncAgainIfPreviousFail
						// can try again. The snapshot saved above was taken before these values
						// were restored.
						case 1://伺服器有家和公司資料
							SyncHomeAndOffice.recoveryDestinationValuse(ctx, result.getJSONArrayResult());
							msg = ctx.getString(R.string.sync_success);
							//debug
							msg += "(下載家和公司)";
							//記錄完整下載資料
							SettingsManager.setRecoveryHomeAndOfficeSuccess(ctx, true);
							break;
						default:
							SettingsManager.setRecoveryHomeAndOfficeSuccess(ctx, false);
							msg = ctx.getString(R.string.sync_error);
							break;
						}
					}
				}.executeOnExecutor(Executors.newCachedThreadPool());
				
			}
			
			/**
			 * Fetches settings, home/office, favorites and member trips in one request and
			 * restores them all. Both snapshots are saved first, so they reflect the local state
			 * at reply time whatever the result code is.
			 */
			public static void getUserOptionsData(final Context ctx,final boolean showProgressDlg,final int comeFromWhere){
				new AsyncTask<Void, Void, BackupUserOptionsValueResult>(){
					ProgressDialog mProgessDialog = null;
					@Override
					protected void onPreExecute() {
						if (showProgressDlg) {
							mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss( ctx, R.string.checking_member_date, R.string.ui_dialog_body_msg_wait, this);
							mProgessDialog.show();
						}
					}
					@Override
					protected BackupUserOptionsValueResult doInBackground(Void... params) {
						
						String[] paras = {""};
						RegisterNaviKingInfo info = new RegisterNaviKingInfo("", 14, paras);
						return WebAgent.Register.getUserOptionInfo(ctx,info);
					}

					@Override
					protected void onPostExecute(BackupUserOptionsValueResult result) {
						int resultCode = result.getErrorCode();
						
						SyncSettingsValuesHelper.saveLastUploadString(ctx, SyncSettingsValuesHelper.getCurrentUploadString(ctx));//更新同步狀態
						SyncHomeAndOffice.savelastUploadString(ctx, SyncHomeAndOffice.getCurrentUploadString(ctx));
						
						if (showProgressDlg && mProgessDialog.isShowing()) {
							mProgessDialog.dismiss();
						}
						
						String msg = "";
						switch (resultCode) {
						// Success restores everything through handlerResult. Any other code sends
						// the user back with backPreviousPageWhenSycnError and marks both
						// recoveries as failed, so syncAgainIfPreviousFail may later retry each
						// one separately.
						case 1:
							handlerResult(result);
							msg = ctx.getString(R.string.sync_all_success);
							break;
	
						default:
							//還原所有資料
							MemberHelper.backPreviousPageWhenSycnError(ctx, comeFromWhere);
							//記錄沒有完整下載資料
							SettingsManager.setRecoverySettingsValuesSuccess(ctx, false);
							SettingsManager.setRecoveryHomeAndOfficeSuccess(ctx, false);
							msg = ctx.getString(R.string.sync_all_error);
							break;
						}
					    // The toast appears only when a dialog was shown, which keeps background
					    // syncs silent.
					    if (showProgressDlg) {
                            Toast.makeText((Activity) ctx, msg, Toast.LENGTH_LONG).show();
				
						}

					}
					
					// Both recovery flags are set to true before any data is applied, so they stay
					// true even if a step throws. The steps run in the order settings,
					// home/office, favorites, trips. A JSONException from the home/office restore
					// or from building MemberLastUpdateResult skips every step after it.
					void handlerResult(BackupUserOptionsValueResult result){
						//記錄從server完整下載資料
						SettingsManager.setRecoverySettingsValuesSuccess(ctx, true);
						SettingsManager.setRecoveryHomeAndOfficeSuccess(ctx, true);
						//復原設定值成功，但最愛還原失敗不用跳錯誤訊息
						try {
							recoverySettingValues(ctx, result.getSettingsResult());
							SyncHomeAndOffice.recoveryDestinationValuse(ctx, result.getHomeAndOfficeResult());
								
							MemberLastUpdateResult lastUpdateResult = new MemberLastUpdateResult(result.getFavoriteResult());
							recoveryFav(lastUpdateResult);
							recoveryMemberTripList(result.getMemberTripListResult());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
					
					// Converts the raw trip array into plan objects and writes them into the
					// member trip database; ctx must be an Activity.
					void recoveryMemberTripList(JSONArray rawTripListArray) {
						//將rawdata轉成ArrayList
						ArrayList<JSONObject> planlist = TripManager.Sync.getPlanListFromRawJson(rawTripListArray);
						TripManager.Sync.updateMemberTripDb((Activity)ctx, planlist);
					}
					
					// Same apply, snapshot and restart sequence as in downloadNaviKingOption. The
					// JSONException is caught inside, so none reaches handlerResult from this
					// step.
					void recoverySettingValues(Context ctx,JSONArray settingArray) throws JSONException{
						try {
							boolean isRecoveryFinish = SyncSettingsValuesHelper.setSettings(ctx, settingArray);
							if (isRecoveryFinish) {
								SyncSettingsValuesHelper.saveLastUploadString(ctx, SyncSettingsValuesHelper.getCurrentUploadString(ctx));//更新同步狀態
								//同步設定值生效
								SettingEngine.startSetUpCitusEngine(ctx,false);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					void recoveryFav(MemberLastUpdateResult serverlastUpdateInfo){
						
						// The comparison result selects the action. Values 0 and 2 download the
						// server favorites using the server's last upload time, 1 uploads the
						// local favorites, and 3 shows a confirmation dialog. Every other value
						// only reopens the previous page. All branches except 3 call
						// openPreviousPage with comeFromWhere.
						int action = FavoriteHelper.checkWhichFavDataNewestBetweenServerAndClient(ctx, serverlastUpdateInfo);
						switch (action) {
						case 0:
						case 2:
							FavoriteHelper.ServerAgent.downloadFavDataFromServer(ctx, false, comeFromWhere,serverlastUpdateInfo.getLastUploadTime());
							FavoriteHelper.Sync.openPreviousPage(ctx, comeFromWhere);
							break;
						case 1:
							FavoriteHelper.ServerAgent.uploadClientFavoriteData(ctx, false);
							FavoriteHelper.Sync.openPreviousPage(ctx, comeFromWhere);
							break;
						case 3:
							FavoriteHelper.Sync.showConfirmDialog(ctx,serverlastUpdateInfo,comeFromWhere);
							break;
						default:
							FavoriteHelper.Sync.openPreviousPage(ctx, comeFromWhere);
							break;
						}
					}
					
					
					

				}.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
	}
	
	/**
	 * 從最愛清單開啟，自動同步
	 * 
	 */
	public static void syncFavoriteWhenOpenFavoriteList(Context ctx){
		// Acts only for a logged-in member whose sync-once flag is false; the stored behaviorType
		// then picks the step. The favorite count is read on every call, even when no sync
		// follows.
		boolean bNotSyncOnceWhenOpenFavoirteList = !SettingsManager.Member.getSyncOnecAtFavoriteList(ctx);
		int behaviorType = SettingsManager.Member.getBehavoirAfterSyncServerFavoriteData(ctx);
		boolean isMmeber = MemberHelper.isLoginLocalMember(ctx);
		FavoriteDBAdapter favoriteAdapter = new FavoriteDBAdapter(ctx);
		int count = FavoriteHelper.DataBase.getFavCount(favoriteAdapter);
		
		
		DebugHelper.debugLog(TAG, "behaviorType: "+behaviorType);
		if (isMmeber && bNotSyncOnceWhenOpenFavoirteList) {
			switch (behaviorType) {
			// The come-from code depends on the local favorites. For example, 3 stored favorites
			// give LOGIN_FROM_FAVORITE_LIST (8) and none give LOGIN_FROM_FAV_LIST_IS_EMPTY (7),
			// which later decides the page to reopen.
			case 1://游標在server端，靠著server判斷是否有上傳錯誤
				//判斷清單是否為空，判斷是否進行同步
				if (count > 0) {
					syncSeverFavoriteData(ctx,MemberHelper.LOGIN_FROM_FAVORITE_LIST);
				}else{
					syncSeverFavoriteData(ctx,MemberHelper.LOGIN_FROM_FAV_LIST_IS_EMPTY);
				}
				
				break;
			case 2:
				//上傳最愛失敗，嘗試重新上傳最愛
				MemberHelper.uploadMemberLocalFavData(ctx, false);
				break;	
			// Behavior 3 and any unlisted value do nothing here. Value 4 is what
			// updateServerFavDataStatus leaves behind when it could not reach the server.
			case 4:
				MemberHelper.updateServerFavDataStatus(ctx);
				//不需要同步server上的最愛資料
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Sets behavior 3 and clears the sync-once flag before contacting the server, then asks the
	 * server to update the favorite timestamp for a networked member. Without network or
	 * membership it sets behavior 4 instead, so the next syncFavoriteWhenOpenFavoriteList call for
	 * a member runs this method again.
	 */
	public static void updateServerFavDataStatus(Context ctx){
		boolean isMmeber = MemberHelper.isLoginLocalMember(ctx);
		//更新favoriteSyncDB內最愛更新時間的狀態，讓它永遠都會是最新的
		SettingsManager.Member.setBehavoirAfterSyncServerFavoriteData(ctx, 3);
		SettingsManager.Member.setSyncOnecAtFavoriteList(ctx, false);//下次一開始再同步一次伺服器上的最愛資料
		if (isMmeber && Utility.isNetworkWorking(ctx)) {
			DebugHelper.debugLog(TAG, "Localing Mmeber, FavoriteHelper.ServerAgent.updateServerFavDataLastUpdateTime(ctx)");
			new FavoriteHelper(ctx);
			FavoriteHelper.ServerAgent.updateServerFavDataLastUpdateTime(ctx);
		}else{
			//沒有網路直接跳過，把狀態改回一進入最愛清單時的狀態，下跳回互動頁再進入最愛清單時，就可以再進行同步
			SettingsManager.Member.setBehavoirAfterSyncServerFavoriteData(ctx, 4);
		}
	}
	
	/**
	 * 同步設定值FAIL後，回到登入前的頁面
	 * 
	 * @param ctx
	 * @param comeFromWhere
	 */
	public static void backPreviousPageWhenSycnError(Context ctx,int comeFromWhere){
		// The default target is UISettingsTotalActivity, which none of the launch branches below
		// handle. Unknown codes, LOGIN_FROM_REGISTER_SUCCESS, LOGIN_FROM_LOGIN_PAGE and every
		// target other than UIInfoFav, UIHome and UiTripMain therefore end by finishing the
		// current Activity. The toast for unknown codes appears only when DebugHelper.checkOpen()
		// is true.
		Class<?> target = UISettingsTotalActivity.class;
		switch (comeFromWhere) {
		case LOGIN_FROM_REGISTER_SUCCESS:
		case LOGIN_FROM_LOGIN_PAGE:
			target = UISettingsTotalActivity.class;
			break;
		case LOGIN_FROM_UI_HOME:
		case LOGIN_FROM_UI_HOME_GO_HOME:
		case LOGIN_FROM_UI_HOME_GO_OFFICE:
		case LOGIN_FROM_FIRST_STRAT_APP:
			target = UIHome.class;
			break;
		case LOGIN_FROM_TRIP:
			target = UiTripMain.class;
			break;
		case LOGIN_FROM_FAV_MANAGER:
			target = UIInfoFavManager.class;
			break;
		case LOGIN_FROM_ADD_OR_REMOVE_FAV:
			target = UIInfoPOIInfo.class;
			break;
		case LOGIN_FROM_RECORED_CURRENT_LOCTION:
			target = UINaviMenu.class;
			break;
		case LOGIN_FROM_FAV_LIST_IS_EMPTY:
		case LOGIN_FROM_FAVORITE_LIST:
			target = UIInfoFav.class;
			break;
		case LOGIN_FROM_SETTINGS_MAIN:
			target = UIPrefSettingMain.class;
			break;
		case LOGIN_FROM_TRIP_PREVIEW:
			target = UITripPreview.class;
			break;
		case LOGIN_FROM_UPDATE_MAP_VERSION:
			target = UIDBDownloadActivity.class;
			break;
		default:
			if (DebugHelper.checkOpen()) {
				Toast.makeText(ctx, "undefine case, comeFromWhere:"+comeFromWhere, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
		//復原最愛
		if (target == UIInfoFav.class) {
			Intent i = new Intent(ctx, target);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
		}else if (target == UIHome.class) {
			// On first start the home class is replaced by the one UIHome chooses after its
			// version-update check.
			if (comeFromWhere == LOGIN_FROM_FIRST_STRAT_APP) {
				target = UIHome.getIntentClassAfterCheckVersionUpdateStatus(ctx);
			}
			Intent i = new Intent(ctx, target);
			// NEW_TASK together with CLEAR_TASK empties the task, so the target becomes its only
			// activity. loginFromWhere tells it where the login began.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("loginFromWhere", comeFromWhere);
			ctx.startActivity(i);
		}else if (target == UiTripMain.class) {
			// For example, LOGIN_FROM_TRIP (3) opens UiTripMain as the new task root with
			// trip_main_page_index set to 1.
			Intent i = new Intent(ctx, target);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("loginFromWhere", comeFromWhere);
			i.putExtra("trip_main_page_index", 1);
			ctx.startActivity(i);
		}else{
			((Activity)ctx).finish();
		}
	}
	
}
