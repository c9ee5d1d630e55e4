/*
 * Shows one coupon's detail screen: the list entry passed in is drawn at once, then the full
 * coupon content is fetched in the background by its cpid and drawn into the same views, including
 * a list of places. setActiveGroup switches the screen between loading, content and no-data
 * states, using fade animations that onCreate loads before any fetch starts. The use button hands
 * the coupon to another app through LocalKingFunCaller and sets bUpdateCouponForMember. onRestart
 * then refetches, refreshes only the button and sends an update broadcast. Saved state holds both
 * coupon objects so a recreated screen can skip the fetch.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortafen.api.caller.LocalKingFunCaller;
import com.tortafen.api.exception.ApiException;
import com.tortafen.api.exception.NotInstalledException;
import com.tortafen.api.exception.VersionNotSupportException;
import com.tortafen.model.CouponContentByCPIDResult;
import com.tortafen.model.CouponContentByCPIDResult.CPData;
import com.tortafen.model.CouponInfoPoi;
import com.tortafen.model.CouponListResult.CouponData;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.info.BaseNaviActivity.IntentAgent;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.web.WebAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoCoupon extends BaseActivity implements SwitchActiveGroupInterface{

	protected static String TAG = "UIInfoCoupon";
	public String GA_EVENT_CATEGORY;

	/**
	 * Marker stored in mCpStatus for coupons that are not member-exclusive; within this class
	 * mCpStatus is only ever set to this value, otherwise it stays 0.
	 */
	final int NOT_FOR_MEMBER = -1;

	/**
	 * The list entry this screen was opened with; its cpid keys the background fetch, so it must
	 * be non-null before checkCouponWebData runs.
	 */
	CouponData mCouponData;
	/**
	 * Full coupon content from the fetch or from saved state; it stays null until one of them
	 * supplies it, and the click handlers check it for null.
	 */
	CPData mCPData;
	int mCpStatus;

	FrameLayout mFrameLayoutView;
	ImageView mImageViewImage;
	ImageView mImageViewTag;
	TextView mTextViewName;
	TextView mTextViewTitle;
	TextView mTextViewMarketingTitle;
	TextView mTextViewContent;
	TextView mTextViewTime;
	TextView mTextViewPriceMsg;
	TextView mTextViewNote;
	TextView mTextViewMone;
	TextView mTextViewDetails;
	TextView mTextViewPrecautions;
	Button mTextViewPoiListSpace;
	LinearLayout mLinearLayouPoiList;
	Button mButtonUseBtn;
	View mViewLine;

	TextView mTextViewNoData;
	ProgressBar mProgressBarLoading;

	Animation mAniFadeIn;
	Animation mAniFadeOut;
	ArrayList<CouponInfoPoi> mPoiDatas;

	/**
	 * True from a use-button tap until the next fetch result is handled; while set, the fetch
	 * shows neither the loading nor the no-data state and only the use button is redrawn. It is
	 * cleared in onPostExecute and in setupCouponDataToContentView, and stays set if goToCoupon
	 * throws NotInstalledException or VersionNotSupportException.
	 */
	boolean bUpdateCouponForMember = false;

	/**
	 * Builds the launch intent; the "CouponData" extra key matches the one getBundle reads.
	 */
	public static Intent getIntent(Context ctx, CouponData couponData){
		Intent intent = new Intent(ctx, UIInfoCoupon.class);
		intent.putExtra("CouponData", couponData);
		return intent;
	}

	/**
	 * Both coupon objects are restored only when saved state has them. If either is missing, the
	 * list entry is drawn and the content fetched again; otherwise the saved content is redrawn
	 * with no network call. Animations are set up first in both branches because setActiveGroup,
	 * reached from the fetch or the redraw, starts them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null && savedInstanceState.containsKey("CouponData")){
			mCouponData = (CouponData) savedInstanceState.getParcelable("CouponData");
			mCPData = (CPData) savedInstanceState.getParcelable("cpData");
		}

		if(mCouponData == null || mCPData == null){
			setupAnimation();
			setCouponData(mCouponData);
			checkCouponWebData();
			setGACategoryName();
		}else{
			setupAnimation();
			setGACategoryName();
			setCouponData(mCouponData);
			setupCouponDataToContentView(mCPData);
		}
	}

	/**
	 * Saves nothing unless both objects exist, so onCreate never gets one without the other from
	 * this method.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if(mCouponData != null && mCPData != null){
			outState.putParcelable("CouponData", mCouponData);
			outState.putParcelable("cpData", mCPData);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_coupon_info;
	}

	private void setGACategoryName(){
		GA_EVENT_CATEGORY = getString(R.string.ga_category_coupon);
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_coupon_page);
	}

	/**
	 * Replaces the layout on a configuration change; if content has not been fetched yet, only the
	 * list-entry fields are refilled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(getLayoutId());
		// The new layout's views are looked up and filled again, as after a recreation.
		findViews();
		setListener();
		setCouponData(mCouponData);
		if (mCPData != null) setupCouponDataToContentView(mCPData);
	}

	/**
	 * The share item is registered here and matched by the same menu id in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 1048576);
		return true;
	}

	/**
	 * Only the share item has an action; every selection returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case 1048576:
			gaClickEvent(GA_EVENT_CATEGORY, R.string.ga53_action_coupon_click_share);
			shareCouponInformation();
			break;
		}
		return true;
	}

	/**
	 * setListener dereferences three of these views, so it must run after this lookup.
	 */
	@Override
	public void findViews() {
		super.findViews();

		mTextViewPoiListSpace = (Button)findViewById(R.id.coupon_poi_list_space);

		mFrameLayoutView = (FrameLayout)findViewById(R.id.framelayout_view);

		mTextViewNoData = (TextView)findViewById(R.id.no_data);
		mProgressBarLoading = (ProgressBar)findViewById(R.id.progressbar_loading);

		mImageViewTag = (ImageView)findViewById(R.id.coupon_tag);

		mImageViewImage = (ImageView)findViewById(R.id.coupon_image);
		mTextViewTitle = (TextView)findViewById(R.id.coupon_title);

		mTextViewMarketingTitle = (TextView)findViewById(R.id.coupon_marketing_title);
		mTextViewName = (TextView)findViewById(R.id.coupon_name);
		mViewLine = (View)findViewById(R.id.coupon_line);
		mTextViewPriceMsg = (TextView)findViewById(R.id.coupon_price_msg);

		mTextViewContent = (TextView)findViewById(R.id.coupon_content);
		mTextViewNote = (TextView)findViewById(R.id.coupon_note);
		mTextViewTime = (TextView)findViewById(R.id.coupon_time);

		mButtonUseBtn = (Button)findViewById(R.id.coupon_use_btn);
		mLinearLayouPoiList = (LinearLayout)findViewById(R.id.coupon_poi_list);

		mTextViewDetails = (TextView)findViewById(R.id.coupon_details);
		mTextViewPrecautions = (TextView)findViewById(R.id.coupon_precautions);
	}

	/**
	 * Reads the same "CouponData" key that getIntent writes; a null bundle leaves mCouponData as
	 * it is.
	 */
	@Override
	public void getBundle(Bundle bundle) {
		if(bundle != null){
			mCouponData = (CouponData) bundle.getParcelable("CouponData");
		}
	}

	@Override
	public void setListener() {

		// Opens the coupon's article address in an outside viewer, only when fetched content
		// exists and that address passes isLengthNotZero.
		mTextViewDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mCPData != null){
					if(isLengthNotZero(mCPData.getArtUrl())){
						gaClickEvent(GA_EVENT_CATEGORY, R.string.ga51_action_coupon_click_coupon_detail);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCPData.getArtUrl()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						stopAppendCallingActivity();
						startActivity(intent);
					}
				}
			}
		});

		// Opens the precautions screen for the fetched content; taps before the fetch finishes do
		// nothing.
		mTextViewPrecautions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mCPData != null){
					gaClickEvent(GA_EVENT_CATEGORY, R.string.ga52_action_coupon_click_attention);
					Intent intent = UIInfoCouponPrecautions.getIntent(UIInfoCoupon.this, mCPData);
					startActivity(intent);
				}
			}
		});

		mButtonUseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Acts only when fetched content exists and its btn_type is positive.
				if(mCPData != null && mCPData.btn_type > 0){

					DebugHelper.debugLog(TAG,"mCPData.cpid:" + mCPData.cpid);

					try {

						// Set before the call so that onRestart, on coming back from the other
						// app, refetches the coupon; an ApiException clears it again.
						bUpdateCouponForMember = true;
						stopAppendCallingActivity();
						LocalKingFunCaller.goToCoupon(UIInfoCoupon.this, String.valueOf(mCPData.cpid));

					} catch (ApiException e) {
						e.printStackTrace();
						bUpdateCouponForMember = false;
					} catch (NotInstalledException e) {
						e.printStackTrace();
						// On confirming the dialog, goToGooglePlay is given the package name of
						// the app to install.
						DialogAgent.showDialogNotInstall(UIInfoCoupon.this, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Utility.goToGooglePlay(UIInfoCoupon.this, "com.tortafen.localkingfun.tw");
							}
						});
					} catch (VersionNotSupportException e) {
						e.printStackTrace();
						DialogAgent.showDialogVersionNotSupport(UIInfoCoupon.this);
					}
				}
			}
		});
	}

	/**
	 * Fills the header views from the list entry; null input changes nothing. Text fields that
	 * fail isLengthNotZero are hidden, and the divider line follows the name's visibility. The
	 * image is loaded by a WebImageLoader task when picurl is non-empty.
	 */
	public void setCouponData(CouponData couponData){
		if(couponData != null){
			if(!couponData.picurl.isEmpty()){
				String imgeURL = couponData.picurl;
				WebImageLoader webImageLoaderTask = new WebImageLoader(UIInfoCoupon.this, mImageViewImage, imgeURL);
				webImageLoaderTask.setFitToScreenWhileDisplay();
				webImageLoaderTask.execute();
			}

			if(isLengthNotZero(couponData.title)){
				mTextViewTitle.setText(couponData.title);
				mTextViewTitle.setVisibility(View.VISIBLE);
			}else{
				mTextViewTitle.setVisibility(View.GONE);
			}

			if(isLengthNotZero(couponData.marketingTitle)){
				mTextViewMarketingTitle.setText(couponData.marketingTitle);
				mTextViewMarketingTitle.setVisibility(View.VISIBLE);
			}else{
				mTextViewMarketingTitle.setVisibility(View.GONE);
			}

			if(isLengthNotZero(couponData.name)){
				mTextViewName.setText(couponData.name);
				mTextViewName.setVisibility(View.VISIBLE);
				mViewLine.setVisibility(View.VISIBLE);
			}else{
				mTextViewName.setVisibility(View.GONE);
				mViewLine.setVisibility(View.GONE);
			}

			mTextViewTime.setText(couponData.getStartdtAndEnddt());

			// cptype 2 and 1 pick different tag images; 3 and any other value hide the tag.
			// setCouponData() later replaces this tag once content arrives.
			int couponType = couponData.cptype;
			if(couponType == 2){
				mImageViewTag.setImageResource(R.drawable.coupon_shop);
				mImageViewTag.setVisibility(View.VISIBLE);
			}else if(couponType == 1){
				mImageViewTag.setImageResource(R.drawable.coupon_lk);
				mImageViewTag.setVisibility(View.VISIBLE);
			}else if(couponType == 3){
				mImageViewTag.setVisibility(View.GONE);
			}else{
				mImageViewTag.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Starts the fetch only when Utility.isNetworkWorking passes; otherwise nothing is fetched and
	 * the screen state is left unchanged. The request runs in doInBackground, and its result is
	 * applied in onPostExecute.
	 */
	public void checkCouponWebData(){
		boolean isNetworkWorking = Utility.isNetworkWorking(this);
		if(isNetworkWorking){
			new AsyncTask<Void, Void, CouponContentByCPIDResult>() {
				protected void onPreExecute() {
					super.onPreExecute();
					if(!bUpdateCouponForMember){
						setActiveGroup(300);
					}
				};

				@Override
				protected CouponContentByCPIDResult doInBackground(Void... arg0) {

					CouponContentByCPIDResult couponContentByCPIDResult = WebAgent.getCouponContentByCPID(UIInfoCoupon.this, Integer.toString(mCouponData.cpid));
					return couponContentByCPIDResult;
				}

				protected void onPostExecute(CouponContentByCPIDResult result) {
					super.onPostExecute(result);
					// A missing result or missing content shows the no-data state, except during a
					// member refresh, where the current content stays on screen.
					if(result != null && result.getCPData() != null){
						mCPData = result.getCPData();
						setupCouponDataToContentView(mCPData);
					}else{
						if(!bUpdateCouponForMember){
							setActiveGroup(302);
						}
					}
					// Cleared here as well because the failure branch never reaches
					// setupCouponDataToContentView.
					bUpdateCouponForMember = false;
				}
			}.execute();
		}
	}

	/**
	 * Applies fetched content. On a member refresh only the use button changes; otherwise every
	 * content field and the place list are filled and the content state is shown.
	 */
	private void setupCouponDataToContentView(CPData cpData) {
		if(cpData != null){
			if(bUpdateCouponForMember){
				setMemberCoupon();
			}
			else{
				setCouponData();	// for coupon status
				updatePoiList();
				setActiveGroup(301);
			}
		}else{
			if(!bUpdateCouponForMember){
				setActiveGroup(302);
			}
		}
		bUpdateCouponForMember = false;
	}

	/**
	 * Needs mCPData non-null, which its only caller has checked. Member-exclusive content shows
	 * the use button and keeps the spacer's room with INVISIBLE; other content hides the button
	 * and removes the spacer with GONE. The tag set here overrides the one chosen from cptype.
	 */
	private void setCouponData(){
		if(mCPData.checkFormember()){
			// 是會員專屬優惠
			setMemberCoupon();

			if(mImageViewTag !=null){
				mImageViewTag.setImageResource(R.drawable.coupon_lk);
				mImageViewTag.setVisibility(View.VISIBLE);
			}
			mTextViewPoiListSpace.setVisibility(View.INVISIBLE);

		}else{
			// 非會員專屬優惠
			mButtonUseBtn.setVisibility(View.GONE);

			mCpStatus = NOT_FOR_MEMBER;

			if(mImageViewTag !=null){
				mImageViewTag.setImageResource(R.drawable.coupon_shop);
				mImageViewTag.setVisibility(View.VISIBLE);
			}
			mTextViewPoiListSpace.setVisibility(View.GONE);
		}

		// Content text is only ever shown here, never hidden, so an empty value leaves the view as
		// the layout defines it.
		if(mTextViewContent != null && isLengthNotZero(mCPData.content)){
			mTextViewContent.setText(mCPData.content);
			mTextViewContent.setVisibility(View.VISIBLE);
		}

		if(mTextViewNote != null && isLengthNotZero(mCPData.note)){
			mTextViewNote.setText(mCPData.getNote());
			mTextViewNote.setVisibility(View.VISIBLE);
		}
		else{
			mTextViewNote.setVisibility(View.GONE);
		}

		if(mTextViewDetails != null && isLengthNotZero(mCPData.getArtUrl())){
			mTextViewDetails.setVisibility(View.VISIBLE);
		}else{
			mTextViewDetails.setVisibility(View.GONE);
		}

		if(mTextViewPriceMsg != null && isLengthNotZero(mCPData.getPriceMsg())){
			mTextViewPriceMsg.setText(mCPData.getPriceMsg());
			mTextViewPriceMsg.setVisibility(View.VISIBLE);
		}else{
			mTextViewPriceMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * Background and label both come from the content, so each refetch redraws them from the
	 * latest data.
	 */
	private void setMemberCoupon() {
		int btnBackGroundDrawableID = mCPData.getBtnBackGround();
		mButtonUseBtn.setBackgroundResource(btnBackGroundDrawableID);
		mButtonUseBtn.setText(mCPData.getBtnMsg());
		mButtonUseBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps only the date part of a "yyyy/MM/dd HH:mm" string by parsing it and reformatting with
	 * "yyyy/MM/dd". Any exception, such as from a null or non-matching input, returns the input
	 * unchanged.
	 */
	public static String replaceDateFormat(String raw){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat rdf = new SimpleDateFormat("yyyy/MM/dd");
			Date date = sdf.parse(raw);

			rdf.format(date);
			raw = rdf.format(date).toString();
		}catch (Exception e) {

		}
		return raw;
	}

	public void setupAnimation() {
		mAniFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mAniFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	}

	/**
	 * Rebuilds the place list from the content's places after passing them through
	 * CouponInfoPoi.qsortCouponInfoPoiByDist; a null or empty result hides the list.
	 */
	public void updatePoiList() {
		mPoiDatas = new ArrayList<CouponInfoPoi>();

		if(mCPData != null){
			mPoiDatas = CouponInfoPoi.qsortCouponInfoPoiByDist(this, mCPData.getPoiDatas());

			if(mPoiDatas != null && mPoiDatas.size() > 0){
				updatePoiDataListView(mPoiDatas);
				mLinearLayouPoiList.setVisibility(View.VISIBLE);
			}
			else{
				mLinearLayouPoiList.setVisibility(View.GONE);
			}
		}else{
			mLinearLayouPoiList.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears old rows first so a refetch does not duplicate them. A NullPointerException while
	 * building, such as from a null entry, hides the whole list.
	 */
	private void updatePoiDataListView(ArrayList<CouponInfoPoi> couponPoiDatas) {
		mLinearLayouPoiList.removeAllViews();

		try{
			for (int i = 0; i < couponPoiDatas.size(); i++) {
				mLinearLayouPoiList.addView(getPoiDataView(couponPoiDatas.get(i),i));
			}
			mLinearLayouPoiList.setVisibility(View.VISIBLE);
		}catch (NullPointerException e) {
			mLinearLayouPoiList.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one place row. index is zero-based but shown one-based, so the first place shows 1;
	 * tapping the row opens that place.
	 */
	public View getPoiDataView(final CouponInfoPoi couponPoiData, int index) {

		View view = LayoutInflater.from(this).inflate(R.layout.listitem_coupon_poi, null);
		view.setMinimumHeight(10);

		LinearLayout linearlayout_view = (LinearLayout)view.findViewById(R.id.item_poi_layout);
		linearlayout_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(couponPoiData != null){
					startActivityByCouponInfo(couponPoiData);
				}
			}
		});

		final FrameLayout frameLayoutIndex = (FrameLayout)view.findViewById(R.id.item_poi_index_bg);
		final TextView textViewIndex = (TextView)view.findViewById(R.id.item_poi_index);
		final TextView textViewName = (TextView)view.findViewById(R.id.item_poi_name);
		final TextView textViewAddress = (TextView)view.findViewById(R.id.item_poi_address);
		final RatingBar ratingBarComment = (RatingBar)view.findViewById(R.id.item_poi_ratingbar);
		final TextView textViewComment = (TextView)view.findViewById(R.id.item_poi_count);
		final TextView textViewCategory = (TextView)view.findViewById(R.id.item_poi_category);
		final TextView textViewDist = (TextView)view.findViewById(R.id.item_poi_dist);

		textViewIndex.setText(String.valueOf(index+1));
		frameLayoutIndex.setVisibility(View.VISIBLE);

		if(textViewName != null){
			textViewName.setText(couponPoiData.getName());
		}

		if(ratingBarComment != null){
			ratingBarComment.setRating(couponPoiData.level);
		}

		if(textViewComment != null){
			final String str = String.format(getString(R.string.ui_coupon_comment_count), couponPoiData.commentcount);
			textViewComment.setText(str);
		}

		if(textViewAddress != null){
			textViewAddress.setText(couponPoiData.getAddress());
		}

		if(textViewCategory != null){
			textViewCategory.setText(couponPoiData.getCateName());
		}

		if(textViewDist != null){
			// Distance is set only when both coordinates are positive; otherwise the view keeps
			// its layout text.
			if (couponPoiData.lat > 0.0 && couponPoiData.lon > 0.0) {
				textViewDist.setText(couponPoiData.getDist(this));
			}
		}
		return view;
	}

    /**
     * Opens the place screen by ubcode. When SearchEngine has no result for the ubcode, the intent
     * also carries this place's own data through IntentAgent.appendCouponPoiInfo and
     * changeDisplayTypeToWgs84IfUbcodeNotExist.
     */
    public void startActivityByCouponInfo(CouponInfoPoi couponPoiData){
    	String ubcode = couponPoiData.getUbcode();
    	boolean isUbcodeMissing = !checkUbcodeAvaliable(ubcode);

		Intent intent = IntentAgent.getIntentByUbcode(UIInfoCoupon.this, UIInfoPOIInfo.class, ubcode);
		if(isUbcodeMissing){
			intent = IntentAgent.changeDisplayTypeToWgs84IfUbcodeNotExist(IntentAgent.appendCouponPoiInfo(intent, couponPoiData));
		}
		startActivity(intent);
    }

    public boolean checkUbcodeAvaliable(String ubcode){
    	ArrayList<NDB_RESULT> ndbResult = SearchEngine.getNdbResultByUbcode(ubcode);
    	return  notNullNotEmpty(ndbResult);
    }

	/**
	 * Shares a title and text built from fetched content; before a fetch finishes it does nothing.
	 */
	void shareCouponInformation(){
		if(mCPData != null){
			String shareTitle = mCPData.getShareTitle();
			String shareContent = mCPData.getShareContent(this);
			Utility.share(this, shareTitle, shareContent);
		}
	}

	/**
	 * 300 shows only the progress bar, 301 shows the content and 302 shows the no-data text, the
	 * last two with fade animations; other values change nothing. setupAnimation must have run
	 * first.
	 */
	@Override
	public void setActiveGroup(int GROUP_STATE) {
		switch (GROUP_STATE) {
		case 300:
			mFrameLayoutView.setVisibility(View.GONE);
			mTextViewNoData.setVisibility(View.GONE);
			mProgressBarLoading.setVisibility(View.VISIBLE);
			break;
		case 301:
			// loading
			mProgressBarLoading.setVisibility(View.GONE);
			mProgressBarLoading.startAnimation(mAniFadeOut);
			// no data
			mTextViewNoData.setVisibility(View.GONE);
			// content
			mFrameLayoutView.setVisibility(View.VISIBLE);
			mFrameLayoutView.startAnimation(mAniFadeIn);
			break;
		case 302:
			// loading
			mProgressBarLoading.setVisibility(View.GONE);
			mProgressBarLoading.startAnimation(mAniFadeOut);
			// content
			mFrameLayoutView.setVisibility(View.GONE);
			// no data
			mTextViewNoData.setVisibility(View.VISIBLE);
			mTextViewNoData.startAnimation(mAniFadeIn);
			break;
		}
	}

	/**
	 * Coming back after a use-button tap refetches the content and sends the
	 * "broadcast_update_coupon" broadcast; other restarts do nothing extra.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if(bUpdateCouponForMember){
			checkCouponWebData();

			Intent intent = new Intent();
			intent.setAction("broadcast_update_coupon");
			sendBroadcast(intent);
		}
	}
}
