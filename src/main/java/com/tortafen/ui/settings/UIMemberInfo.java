/*
 * Shows the member page: name and score from the local cache, a profile picture loaded from stored
 * Facebook data, and a logout button. On creation the cached values are drawn first. Then, when
 * the network works, a background task refreshes the member data from the server, renewing the
 * pass code first if it has expired. A successful member fetch saves the data, redraws the page
 * and, on qualifying devices, chains to a coupon-list request; tapping the coupon button then
 * fetches the coupon itself. Each request runs as an AsyncTask with a progress dialog, and the two
 * coupon fields carry state from the list step to the coupon step.
 */
package com.tortafen.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LKUserDataResult;
import com.tortafen.model.LocalkingUserData;
import com.tortafen.model.NKCouponsData;
import com.tortafen.model.NKCouponsListData;
import com.tortafen.model.NKCouponsListResult;
import com.tortafen.model.NKCouponsResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.json.NKCouponsInfo;
import com.tortafen.model.json.NKCouponsListInfo;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.demo.UIDemoActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.utility.auther.OfficialN5;
import com.tortafen.web.WebAgent;

/**
 * 會員資料頁面
 */
public class UIMemberInfo extends BaseActivity {
    protected static String TAG = UIMemberInfo.class.getSimpleName();

	TextView mMemberName,mGrade, mScoreLink;
	ImageView mMemberIcon, mScoreLineMgView;
	Button mLogout, mNKCouponBtn;
	LinearLayout mNKCouponLv,mlinearLayoutScore;
	TextView mNKCouponHelpTv;

	/**
	 * Set by refreshNKCouponInfo after a successful list request; onClickCouponId needs it
	 * non-null before it can fetch a coupon.
	 */
	NKCouponsListData mNKCouponsListData;
	/**
	 * Set by refreshNKCodeInfo after a coupon is fetched; while non-null, further taps on the
	 * coupon button start no new request.
	 */
	NKCouponsData mNKCouponsData;

	// ---------------------------------------------------------------
	// 覆寫呼叫函式
	// ---------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(0);
		// Cached values are drawn before any network work, so the page shows data at once, even
		// offline; getUserInfo redraws them when it finishes.
		refreshUserInfo();
		updateMemberInfo();
		setScoreLink();
	}
	
	// ---------------------------------------------------------------
	// 繼承實作函式
	// ---------------------------------------------------------------
	
	@Override
	public int getLayoutId() {
		return R.layout.info_member_info;
	}

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_member_center);
    }

	@Override
	public void findViews() {
		super.findViews();
		mScoreLink = (TextView) findViewById(R.id.score_link);
		mMemberIcon = (ImageView) findViewById(R.id.member_icon);
		mLogout = (Button) findViewById(R.id.logout);
		mMemberName = (TextView) findViewById(R.id.member_name);
		// mGrade is bound to the view with id score; refreshUserInfo writes the cached score into
		// it.
		mGrade = (TextView) findViewById(R.id.score);
		mScoreLineMgView = (ImageView) findViewById(R.id.div_line_score);
		mlinearLayoutScore = (LinearLayout)findViewById(R.id.linearLayout_score);
		mNKCouponLv = (LinearLayout) findViewById(R.id.linearLayout_naviking_coupons);
		mNKCouponBtn = (Button) findViewById(R.id.naviking_coupons_btn);
		mNKCouponHelpTv = (TextView) findViewById(R.id.naviking_coupons_link);
	}

	@Override
	protected void getBundle(Bundle bd) {
	    // Do nothing
    }

	@Override
	public void setListener() {
		mLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandle = false;
        switch (item.getItemId()) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing settings activity in the back stack to the
        // front and removes the activities above it, this one included, instead of stacking a new
        // copy.
        case android.R.id.home:
        	Intent mIntent = new Intent(this, UISettingsTotalActivity.class);
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(mIntent);
			isHandle = true;
        break;
        default:
        	// Any other menu item goes to the base class, and its answer is returned as this
        	// method's result.
        	isHandle = super.onOptionsItemSelected(item);
        }
        return isHandle;
    }
	
	// ---------------------------------------------------------------
	// 邏輯函式
	// ---------------------------------------------------------------

	/**
	 * 設定積分獲取辦法連結
	 */
	private void setScoreLink(){
		String strScoreLink = getResources().getString(R.string.score_rule);
		SpannableString underLineString = new SpannableString(strScoreLink);		
		// The underline spans the whole string, from index 0 to its length, so the entire rule
		// text looks like a link.
		underLineString.setSpan(new UnderlineSpan(), 0, underLineString.length(), 0);
		mScoreLink.setText(underLineString);
		mScoreLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.openBrowserWithScoreRuleLink(UIMemberInfo.this);
				// After a tap the link text turns dark green and stays that way for the rest of
				// this page's life.
				mScoreLink.setTextColor(getResources().getColor(R.color.text_dark_green));
			}
		});
	}
	
	/**
	 * 更新會員資料，通行碼過期時會先重新取得
	 */
	private void updateMemberInfo() {

		FacebookData mFbData = SettingsManager.Member.getFbUserData(this);
		// The profile picture is loaded only when Facebook data is stored; otherwise the icon
		// keeps whatever the layout gives it.
		if (mFbData != null) {
			new WebImageLoader(this, mMemberIcon, mFbData.getImageUrl()).execute();
		}

		boolean isNetworkAvaliable = UtilityApi.isNetworkWorking(this);

		// Without a network neither request runs; a toast is shown and the page keeps the cached
		// values drawn in onCreate.
		if (isNetworkAvaliable) {
			// An expired pass code is renewed first, and that task calls getUserInfo on success;
			// otherwise member data is fetched with the stored pass code.
			if (MemberHelper.isGetPassExpired(this)) {
				getPassThenUpdateMemberInfo(this);
			} else {
				getUserInfo(this);
			}
		} else {
			Utility.showToast(this, R.string.not_connect_internet);
		}
	}

	/**
	 * 將從 memory 取出的值，來刷新頁面
	 */
	private void refreshUserInfo() {
		mMemberName.setText(MemberHelper.getCacheUserName(this));
		
		int score = SettingsManager.Member.getCacheUserScore(this);
		// A negative cached score hides the score row, the rule link and its divider; zero or more
		// shows them, so a score of 0 appears as "0".
		if(score>=0){
			mGrade.setText(score+"");
			mlinearLayoutScore.setVisibility(View.VISIBLE);
			mScoreLink.setVisibility(View.VISIBLE);
			mScoreLineMgView.setVisibility(View.VISIBLE);
		}else{
			mlinearLayoutScore.setVisibility(View.GONE);
			mScoreLink.setVisibility(View.GONE);
			mScoreLineMgView.setVisibility(View.GONE);
		}
	}

	/**
	 * 重新向伺服器拿通行碼，再拿會員資料
	 */
	public void getPassThenUpdateMemberInfo(final Context ctx) {
		new AsyncTask<Void,Void,PassCodeResult>(){
			
			ProgressDialog mProgessDialog;
			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.refresh_member_info, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected PassCodeResult doInBackground(Void... params) {
				LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(ctx);
				FacebookData fbData = SettingsManager.Member.getFbUserData(ctx);

				// A non-empty stored account id selects the phone login with that id and its
				// password; otherwise the stored Facebook id is sent.
				return Utility.checkStringNotEmpty(lkData.getId()) ? 
						WebAgent.PassCode.getPassFromPhone(ctx, lkData.getId(), lkData.getPassword()) :
						WebAgent.PassCode.getPassFromFB(ctx, fbData.getId())
				;
			}
			
			@Override
			protected void onPostExecute(PassCodeResult result) {
				// The dialog is dismissed only if it is still showing.
				if(mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				// A null result ends the flow with no toast and no member fetch.
				if (result != null) {
					int resultCode = result.getErrorCode();
					switch (resultCode) {
						case 1 :
							// The new pass code must be stored before getUserInfo runs, because
							// that task reads the stored pass code in the background; the current
							// time is saved as the last update.
							SettingsManager.Member.setGetPass(ctx, result.getPassCode());
							SettingsManager.Member.setUserInfoLastUpdata(ctx, Utility.getTimeMillis());
							UIMemberInfo.this.getUserInfo(ctx);
							break;
						
						default: {
							result.getMsg();
							// Any code other than 1 shows the account/password mismatch message,
							// whatever the server returned.
							String msg = getString(R.string.warning_account_not_match_pw);
							// The cast assumes ctx is an Activity, as it is when this page passes
							// itself.
							Utility.showToast((Activity) ctx, msg);
							break;
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * 跳顯示登出的提示視窗
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		editDialog.setTitle("");
		editDialog.setMessage(getResources().getString(R.string.ui_dialog_body_logout_comfirm));
		editDialog.setPositiveButton(getResources().getString(R.string.dilog_btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Member data is cleared before leaving; this page is then finished so going back
				// from settings does not return to it.
				MemberHelper.clearMemberData(UIMemberInfo.this);
				Intent i = new Intent(UIMemberInfo.this, UISettingsTotalActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				UIMemberInfo.this.finish();
			}
		});
		// The cancel handler is empty, so the dialog just closes and nothing changes.
		editDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		editDialog.show();
	}

    @SuppressWarnings("unused")
    public void btnOnClickDeclare(View view){
        // With the debug switch on, this button opens the developer demo screen instead of the
        // declaration page.
        if(DebugHelper.checkOpen()){
            Intent intent = UIDemoActivity.getIntentByDeveloperMode(this);
            startActivity(intent);
        }else{
            startActivity(new Intent(this, UIAboutNaviKingDeclare.class));
        }
    }
    
    
	// ---------------------------------------------------------------
	// 跟LocalKing伺服器連線，取得會員資料函
	// ---------------------------------------------------------------
	/**
	 * 取得會員資料，成功後會更新這一頁的資料內容以及將資料快取到 memory
	 */
	public void getUserInfo(final Context ctx) {

		new AsyncTask<Void,Void, LKUserDataResult>(){
			ProgressDialog mProgessDialog;
			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.refresh_member_info, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected LKUserDataResult doInBackground(Void... params) {
				String[] removeListStr = {};
				// The request carries the stored pass code, the fixed value 9 and an empty remove
				// list; this is why updateMemberInfo renews an expired pass code before calling
				// here.
				RegisterNaviKingInfo registerNKinfo = new RegisterNaviKingInfo(SettingsManager.Member.getGetPass(ctx),
                        9, removeListStr);
				return WebAgent.Register.getLKUserData(ctx, registerNKinfo);
			}
			
			@Override
			protected void onPostExecute(LKUserDataResult result) {
				
				int resultCode = result.getErrorCode();
				
				if(mProgessDialog!=null && mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				switch (resultCode) {
				// Member data is saved before the coupon check, so the save happens even if no
				// coupon request follows; other codes show a toast only in debug mode.
				case 1 :
					MemberHelper.saveMemberInfo(ctx, result);
					checkShowCouponInfo(ctx);
					break;

				default:
					if (DebugHelper.checkOpen()) { 
						Utility.showToast((Activity)ctx, "無法取得會員資料");
					}
					break;
				}
				// refreshUserInfo runs for every result code, so a success shows the newly saved
				// values and a failure redraws the old cache.
				refreshUserInfo();
			}
		}.execute();
	}


	public void onClickCouponId(View view){
		// A coupon is requested only when list data exists, its coupon id passes checkCouponId,
		// and no coupon has been fetched yet.
		if(mNKCouponsListData != null && mNKCouponsListData.checkCouponId()
		&& mNKCouponsData == null){
			getNKCoupons(this, mNKCouponsListData);
		}
	}
	
	public void onClickCouponLink(View view){
		DialogAgent.getNavikingCouponHeplDialog(this).show();
	}
	
	/**
	 * 確認是否顯示拓務優惠訊息
	 */
	private void checkShowCouponInfo(Context ctx){
		if(DeviceHelper.N5.isNaviKingN5(ctx)){
			// For app version 1000 the list is requested only if the license is registered; 1002,
			// 1003, 1005 and 1006 always request it; any other value requests nothing.
			switch(DeviceHelper.getAppVerion(ctx)){
			case 1000:
				if(OfficialN5.License.isRegistered(ctx)){
					getNKCouponsList(ctx);
				}
				break;
            case 1002:
            case 1003:
            case 1005:
            case 1006:
                getNKCouponsList(ctx);
                break;
			}
		}
	}
	
	/**
	 * 顯示/更新 拓務優惠碼資訊
	 */
	private void refreshNKCouponInfo(NKCouponsListData nkCouponsListData){
		// Storing the list data here is what lets onClickCouponId use its coupon id; the button,
		// the underlined help link and their container all become visible.
		mNKCouponsListData = nkCouponsListData;
		mNKCouponBtn.setText(mNKCouponsListData.getBtnMsg());
		mNKCouponBtn.setVisibility(View.VISIBLE);
		mNKCouponHelpTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mNKCouponHelpTv.setVisibility(View.VISIBLE);
		mNKCouponLv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 顯示/更新 拓務優惠碼資訊
	 */
	private void refreshNKCodeInfo(NKCouponsData nkCouponsData){
	    // Storing the coupon data blocks later coupon requests; only the button text changes, and
	    // the help link stays as the list step left it.
	    mNKCouponsData = nkCouponsData;
		mNKCouponBtn.setText(nkCouponsData.getBtnMsg());
		mNKCouponBtn.setVisibility(View.VISIBLE);
		mNKCouponLv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 取得拓務優惠碼所需之Id資料
	 */
	public void getNKCouponsList(final Context ctx) {

		new AsyncTask<Void,Void, NKCouponsListResult>(){
			ProgressDialog mProgessDialog;
			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.refresh_check_nkcoupon_id, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected NKCouponsListResult doInBackground(Void... params) {
				// The list request is built from a new default info object and takes nothing from
				// this page.
				NKCouponsListInfo nkCouponsListInfo = new NKCouponsListInfo();
				return WebAgent.getNKCouponsList(ctx, nkCouponsListInfo);
			}
			
			@Override
			protected void onPostExecute(NKCouponsListResult result) {
				
				int resultCode = result.getResultCode();
				
				if(mProgessDialog!=null && mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				switch (resultCode) {
				case 1 :
					refreshNKCouponInfo(result.getNKCouponData());
					break;

				default:
					if (DebugHelper.checkOpen()) { 
						Utility.showToast((Activity)ctx, "無法取得優惠資料");
					}
					break;
				}
			}
		}.execute();
	}
	
	
	/**
	 * 取得拓務優惠碼資訊
	 */
	public void getNKCoupons(final Context ctx, final NKCouponsListData nkCouponsListData) {

		new AsyncTask<Void,Void, NKCouponsResult>(){
			ProgressDialog mProgessDialog;
			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.refresh_nkcoupon_id, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			@Override
			protected NKCouponsResult doInBackground(Void... params) {
				// The coupon request carries the coupon id string taken from the list data stored
				// by the earlier step.
				NKCouponsInfo nkCouponsInfo = new NKCouponsInfo("", nkCouponsListData.getCouponIdStr());
				return WebAgent.getNKCoupons(ctx, nkCouponsInfo);
			}
			
			@Override
			protected void onPostExecute(NKCouponsResult result) {
				
				int resultCode = result.getResultCode();
				
				if(mProgessDialog!=null && mProgessDialog.isShowing())
					mProgessDialog.dismiss();

				switch (resultCode) {
				case 1 :
					// On success the button text is replaced by the coupon's message; other codes
					// leave the button as it was.
					refreshNKCodeInfo(result.getNKCouponsData());
					break;

				default:
					if (DebugHelper.checkOpen()) { 
						Utility.showToast((Activity)ctx, "無法取得優惠資料");
					}
					break;
				}
			}
		}.execute();
	}
}
