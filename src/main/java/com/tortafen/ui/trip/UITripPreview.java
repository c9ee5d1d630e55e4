/*
 * Shows one stored trip plan: a header with title, update time, copy count, day count, memo,
 * visibility icon, member icon and cover image, above a list with one row per day naming that
 * day's places. The plan id and a status arrive as intent extras, which getIntentWithPlanId writes
 * and getBundle reads. onCreate builds the server callbacks, loads the plan from the local
 * database and draws the page, and onResume redraws it. The status chooses the header button, the
 * menu entries, the title and the analytics category: with 1 the plan can be copied to the user's
 * own trips, and with 2 it can be edited or deleted. Copy and delete run through
 * TripManager.ServerAgent and report back through two TripUpdateInterface callbacks that share one
 * progress dialog.
 */
package com.tortafen.ui.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.PlanMainData;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.TripUpdateInterface;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;

import java.util.ArrayList;

public class UITripPreview extends BaseActivity {

	/**
	 * Default for mPlanStatus when the intent carries no status; the switches in this class
	 * compare the status with 1 and 2, the values of COPY_PLAN and EDIT_PLAN.
	 */
	public static final int UNDEFINE = 0;
	public static final int COPY_PLAN = 1;
	public static final int EDIT_PLAN = 2;
	
	ListView mListView;
	ImageView mImageViewTopPreview, mTripVisibleIcon, mMemberIcon;
	Button mBtnAddOrEdit;
	TextView mTitle, mUpdateTime, mCopyCount, mDayOfplan;
	TextView mMemoDescribe;
	ImageView mMemoDescribeLine;
	ProgressDialog mProgessDialog;
	/**
	 * Starts empty; getBundle fills it, and initPlanData may swap it for the id of a plan found by
	 * its replace id.
	 */
	String mPlanId = "";	
	String GA_EVENT_CATEGORY_NAME;
	
	TripUpdateInterface mDeleteAgentUpdateUiInterface, mCopyAgentUpdateUiInterface;
	PlanMainData mPlanMainData;
	int mPlanStatus;

	OnClickListener onClickEditPlan = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga64_action_trip_click_edit_trip);	

			// to edit plan page
			Intent i = UITripCreate.getIntentByParams(UITripPreview.this, new String[] {mPlanId, mPlanMainData.mPlanName, ""});
			startActivity(i);
		}
	};

	/**
	 * A logged-in user copies the plan on the server, and the outcome arrives in
	 * mCopyAgentUpdateUiInterface. Otherwise the plan id is saved in settings before the login
	 * page opens, so it is still stored after this page is left.
	 */
	OnClickListener onClickCopyPlan = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Log in or not
			if ( MemberHelper.isLoginLocalMember(UITripPreview.this)  ) {
				
				String title = mTitle.getText().toString();
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga63_action_trip_click_add_my_trip, title);
				
				// Without a network only a toast is shown, so OnStart never runs and no progress
				// dialog appears.
				if ( Utility.isNetworkWorking(UITripPreview.this) )
					TripManager.ServerAgent.copyPlanFromServer(getApplicationContext(), mPlanId, mCopyAgentUpdateUiInterface);							
					else
						Toast.makeText(UITripPreview.this, R.string.not_connect_internet, Toast.LENGTH_SHORT).show();										
					
			}	
			else
			{
				Intent intent = UILoginMain.getIntentWithComeFromType(UITripPreview.this, 14);
				SettingsManager.Trip.setTripPreviewCurrentPlanId(UITripPreview.this, mPlanId);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The callbacks must exist before any button can start a server call, and the plan must be
		// loaded before initUI reads it.
		setUpdateUiCallBack();
		initPlanData();
		initUI();
		
		setGACategoryName();
	}	

	@Override
	public int getLayoutId() {
		return R.layout.info_trip_preview;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws on every return to this page, so changes made on the edit page show up here.
		refreshUI();
		adjustUi();
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_trip_abstract_page);
	}
	
	OnClickListener onClickmMainIcon = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga62_action_trip_click_trip_pic);							
		}
	};
	
	/**
	 * Each status outside 1 and 2, UNDEFINE included, keeps the default category.
	 */
	private void setGACategoryName() {
		String mCategory = getString(R.string.ga_category_abstract_trip);
		
		if (mPlanStatus == 1) {
			mCategory = getString(R.string.ga_category_suggest_abstract_trip);
		}
		else if (mPlanStatus == 2) {
			mCategory = getString(R.string.ga_category_my_trip_abstract_trip);
		}
		GA_EVENT_CATEGORY_NAME = mCategory;
	}
	
	OnClickListener onClickmMemberIcon = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga61_action_trip_click_user_pic);							
		}
	};

	@Override
	public void findViews() {
		
		mListView = (ListView)findViewById(R.id.listView);
		
		// In landscape the header views sit in the activity layout and only the memo views live in
		// the inflated header. In portrait every header view is inside the inflated header. The
		// mHeaderView null check adds the header to the list only once.
		Configuration mConfig = getResources().getConfiguration();
		if ( mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			
			mImageViewTopPreview = (ImageView)findViewById(R.id.image_top_backgroud);
			mMemberIcon = (ImageView)findViewById(R.id.image_member_icon);
			mTripVisibleIcon = (ImageView)findViewById(R.id.image_visible_icon);
			mTitle = (TextView)findViewById(R.id.trip_title);
			mUpdateTime = (TextView)findViewById(R.id.trip_druing_date);
			mCopyCount = (TextView)findViewById(R.id.added_times);
			mDayOfplan = (TextView)findViewById(R.id.trip_days);
			mBtnAddOrEdit = (Button)findViewById(R.id.btn_add_or_edit);	
			if (mHeaderView == null) {
				mHeaderView = ((LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trip_preview_land_header_layout, null, false);
				mMemoDescribe = (TextView)mHeaderView.findViewById(R.id.memo_describe); 	
				mMemoDescribeLine = (ImageView)mHeaderView.findViewById(R.id.memo_describe_line);
				mListView.addHeaderView(mHeaderView);
			}
		}
		
		if ( mConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mHeaderView == null) {
			
			mHeaderView = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trip_preview_portrait_header_layout, null, false);			
			mImageViewTopPreview = (ImageView)mHeaderView.findViewById(R.id.image_top_backgroud);
			mMemberIcon = (ImageView)mHeaderView.findViewById(R.id.image_member_icon);
			mTripVisibleIcon = (ImageView)mHeaderView.findViewById(R.id.image_visible_icon);
			mTitle = (TextView)mHeaderView.findViewById(R.id.trip_title);
			mUpdateTime = (TextView)mHeaderView.findViewById(R.id.trip_druing_date);
			mCopyCount = (TextView)mHeaderView.findViewById(R.id.added_times);
			mDayOfplan = (TextView)mHeaderView.findViewById(R.id.trip_days);
			mBtnAddOrEdit = (Button)mHeaderView.findViewById(R.id.btn_add_or_edit);				
			mMemoDescribe = (TextView)mHeaderView.findViewById(R.id.memo_describe);
			mMemoDescribeLine = (ImageView)mHeaderView.findViewById(R.id.memo_describe_line);
			mListView.addHeaderView(mHeaderView);	
		}
	}
	
	/**
	 * Sizes the cover image to the screen width, or half of it in landscape, and keeps the ratio
	 * of TripManager.IMAGE_HEIGHT_RATE to IMAGE_WIDTH_RATE. For example, a 1080-pixel-wide screen
	 * in landscape gives width 540 and height 540 × IMAGE_HEIGHT_RATE / IMAGE_WIDTH_RATE, with the
	 * cast dropping the fraction.
	 */
	void adjustUi() {
		
		if ( mImageViewTopPreview != null ){
			
			Point size = Utility.getScreenSize(this);
			int width = size.x;
			final Configuration mConfig = getResources().getConfiguration();
			if ( mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
				width /= 2;
							
			int height = (int)((float)(width) * TripManager.IMAGE_HEIGHT_RATE / TripManager.IMAGE_WIDTH_RATE);
			mImageViewTopPreview.getLayoutParams().height = height;
			mImageViewTopPreview.getLayoutParams().width = width;
		}
	}



	/**
	 * The menu values are ORed together as flags, and onOptionsItemSelected matches the same two
	 * values as item ids. Any status other than 1 or 2 shows no menu and keeps the default title.
	 */
	void setActionBar() {
		int actionMenuType = 0;
		int actionBarTitleId = R.string.ui_name_trip_my;
		
		switch (mPlanStatus) {
			case 1:
				// share
				actionMenuType = 1048576;
				actionBarTitleId = R.string.ui_name_trip_suggest;
				break;
			case 2:
				// share and delete
				actionMenuType = 1048576 | 16777216;
				break;
		}
					
		setActionMenuMode(actionMenuType);
		getActionBar().setTitle(actionBarTitleId);
	}
	
	
	/**
	 * Draws the built-in icon into a circle by filling a circle with the bitmap as a shader. A
	 * 100×100 icon gives centre (50, 50) and radius 50, and the radius is always half the width.
	 * updatePlanInfo may later replace this bitmap with the user's downloaded image.
	 */
	void setUserIcon() {
		
		int iconId;
		if ( mPlanStatus == 1 )
			iconId = R.drawable.user_icon_official;
		else
			iconId = R.drawable.user_icon_default;
		
		Bitmap mFaceBitMap = BitmapFactory.decodeResource(this.getResources(), iconId);
		Bitmap b = Bitmap.createBitmap(mFaceBitMap.getWidth(), mFaceBitMap.getHeight(),
				Bitmap.Config.ARGB_8888);
		BitmapShader mBitMapShader = new BitmapShader(mFaceBitMap, TileMode.MIRROR, TileMode.MIRROR);
		Paint paint = new Paint();
		paint.setShader(mBitMapShader);
		Canvas c = new Canvas(b);
		c.drawCircle(mFaceBitMap.getWidth() / 2, mFaceBitMap.getHeight() / 2,mFaceBitMap.getWidth() / 2, paint);
		mMemberIcon.setImageBitmap(b);
		mMemberIcon.setPadding(10, 10, 10, 10);
	}
	
	/**
	 * Status 1 turns the button into copy and status 2 into edit; any other status hides it.
	 */
	void setBtnAddOrEdit() {
		
		switch (mPlanStatus) {
		case 1:
			mBtnAddOrEdit.setText(R.string.trip_add_to_my_trip);
			mBtnAddOrEdit.setOnClickListener(onClickCopyPlan);
			break;
		case 2:
			mBtnAddOrEdit.setText(R.string.trip_edit_my_trip);
			mBtnAddOrEdit.setOnClickListener(onClickEditPlan);
			break;
		default:
			mBtnAddOrEdit.setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * Returns true for every item, including ones it does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
		case 1048576:
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga66_action_trip_click_share);
			shareInformation();
			break;
		case 16777216:
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga67_action_trip_click_delete);
			showConfirmDialag();
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	
	
	 /**
	  * Reads the plan from the database again instead of using the field. A null name, memo or
	  * link becomes an empty string, so the shared text is always the title, a blank line, the
	  * memo, a blank line and the link.
	  */
	 void shareInformation() {
		
		PlanMainData mPlanMainData = TripManager.TripDataBase.getPlanDetailByPlanId(this, mPlanId);
		String title, recommend, url;
		title = mPlanMainData.mPlanName == null ? "" : mPlanMainData.mPlanName;
		recommend = (mPlanMainData.getDetailInfo() != null && mPlanMainData.getDetailInfo().mMemoDescribe != null) ? 
				mPlanMainData.getDetailInfo().mMemoDescribe : "";
		url = (mPlanMainData.getDetailInfo() != null && mPlanMainData.getDetailInfo().mLocalkingUrl != null) ? 
				mPlanMainData.getDetailInfo().mLocalkingUrl : "";
		
		Utility.share(this, title, title + "\n\n" + recommend + "\n\n" + url);		
	}



	@Override
	public void setListener() {
		mImageViewTopPreview.setOnClickListener(onClickmMainIcon);
		mMemberIcon.setOnClickListener(onClickmMemberIcon);
	}

	/**
	 * setActionBar runs only once, because the status cannot change while the page is open.
	 */
	private void initUI() {

		setActionBar();
		refreshUI();
	}
	
	/**
	 * Both callbacks store their dialog in the same mProgessDialog field. Whichever OnStart runs
	 * first builds it with its own title, and later calls reuse that dialog. OnError and
	 * OnComplete only dismiss the dialog if it is showing.
	 */
	void setUpdateUiCallBack() {
		
		mDeleteAgentUpdateUiInterface = new TripUpdateInterface() {
			
			@Override
			public void OnStart() {
				
				if ( mProgessDialog == null ) {
					mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(UITripPreview.this, 
						R.string.trip_delete_plan, R.string.ui_dialog_body_msg_wait, null);
				}
				
				if ( !mProgessDialog.isShowing() ){
					mProgessDialog.show();
					mProgessDialog.setCancelable(false);
					mProgessDialog.setIndeterminate(false);
				}
			}
			
			@Override
			public void OnError() {
				
				Toast.makeText(UITripPreview.this, R.string.not_connect_internet, Toast.LENGTH_SHORT).show();
				
				if ( mProgessDialog.isShowing() ){	
					mProgessDialog.dismiss();
				}
			}
			
			@Override
			public void OnComplete() {
				
				Toast.makeText(UITripPreview.this, R.string.delete_plan_success, Toast.LENGTH_SHORT).show();			
				// The activity finishes before the dialog is dismissed; the dismissal still runs
				// in the same call.
				finish();
				
				if ( mProgessDialog.isShowing() ){
					mProgessDialog.dismiss();
				}
			}
		};
		
		mCopyAgentUpdateUiInterface = new TripUpdateInterface() {
			
			
			@Override
			public void OnStart() {
				
				if ( mProgessDialog == null ) {
					mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(UITripPreview.this, 
						R.string.trip_copy_plan, R.string.ui_dialog_body_msg_wait, null);
				}
				
				if ( !mProgessDialog.isShowing() ){
					mProgessDialog.show();
					mProgessDialog.setCancelable(false);
				}
				
			
			}
			@Override
			public void OnError() {
				
				Toast.makeText(UITripPreview.this, R.string.not_connect_internet, Toast.LENGTH_SHORT).show();
				
				if ( mProgessDialog.isShowing() ){
					
					mProgessDialog.dismiss();
				}
			}
			
			@Override
			public void OnComplete() {
				
				showCopyPlanSuccessDialag();
				
				if ( mProgessDialog.isShowing() ){
					
					mProgessDialog.dismiss();
				}
				
			}
		};
		
	}
	
	/**
	 * The plan is looked up by mPlanId first and then by its replace id. If the second lookup
	 * finds it, mPlanId takes the plan's own id, so every later lookup (share, delete, day list)
	 * uses that id. If both lookups fail, the page returns to the trip main page.
	 */
	void initPlanData() {
		
		mPlanMainData = TripManager.TripDataBase
					.getPlanDetailByPlanId(this, mPlanId);
		
		
		
		if ( mPlanMainData == null ) {
			
			mPlanMainData = TripManager.TripDataBase
					.getPlanDetailByReplaceId(this, mPlanId);
	
			
			if ( mPlanMainData == null )
				backToTripMain();					
			else			
				mPlanId = mPlanMainData.mPlanId;			
		}
	}

	/**
	 * setUserIcon runs before updatePlanInfo, so the built-in icon shows until any download of the
	 * user's image replaces it.
	 */
	void refreshUI() {
		
		if ( mPlanMainData == null )
			backToTripMain();					
			
		setBtnAddOrEdit();
		setUserIcon();	
		updatePlanInfo();
	}

	
	/**
	 * The day list is loaded even when the plan is null. A null list becomes empty so the adapter
	 * can still count its rows.
	 */
	void updatePlanInfo() {
		// list view
		
		ArrayList<ArrayList<TripPoiDetail>> allOfDailyPlan = TripManager.getAllOfDailyPois(this, mPlanId);
		
		if (mPlanMainData != null){
						
			mTitle.setText(mPlanMainData.mPlanName);
			
			// update Time
			String lastUpdateTime = FormalString.getTripTimeStringByUtcSecond(mPlanMainData.mUpdateTimeUtc, true);
			mUpdateTime.setText(lastUpdateTime);
			mCopyCount.setText(String.valueOf(mPlanMainData.mCopyCount));
			mDayOfplan.setText(getString(R.string.trip_trip_days_of_plan, getPlanDay(allOfDailyPlan)));
						
			// memo
			if (mPlanMainData.getDetailInfo() != null && 
					mPlanMainData.getDetailInfo().mMemoDescribe != null && !mPlanMainData.getDetailInfo().mMemoDescribe.isEmpty())  {
				mMemoDescribe.setText(mPlanMainData.getDetailInfo().mMemoDescribe);
			}
			else
			{
				mMemoDescribe.setVisibility(View.GONE);
				mMemoDescribeLine.setVisibility(View.GONE);
			}

			
			// private status			
			boolean isPrivate = (mPlanMainData.getDetailInfo() != null && mPlanMainData.getDetailInfo().mStatus == 0) ? 
									true : false;
			
			
			if ( isPrivate )
				mTripVisibleIcon.setImageResource(R.drawable.icon_private);
			else
				mTripVisibleIcon.setImageResource(R.drawable.icon_public);
			
			
			// user icon
			if ( mPlanMainData.getDetailInfo() != null && 
					mPlanMainData.getDetailInfo().mUserImage != null && !mPlanMainData.getDetailInfo().mUserImage.isEmpty()) {
				
									
				// The image loads in the background and, once displayed, is cut to a circle like
				// the built-in icon.
				WebImageLoader webImageLoaderTask = new WebImageLoader(this, this.mMemberIcon,
						mPlanMainData.getDetailInfo().mUserImage);
								
				webImageLoaderTask.setCircleImageWhileDisplay();			
				webImageLoaderTask.execute();
				
				if ( mPlanStatus == 1 ) {
					
					mMemberIcon.setBackgroundResource(0);
				}
			}
				
			
			
			
			// main icon
			String url = mPlanMainData.mImageUrl;
			if (url != null && !url.isEmpty()) {
				WebImageLoader webImageLoaderMainIconTask = new WebImageLoader(this,
						this.mImageViewTopPreview, url);
				
				webImageLoaderMainIconTask.execute();
			}
		}
		
		if ( allOfDailyPlan == null )
			allOfDailyPlan = new ArrayList<ArrayList<TripPoiDetail>> ();
		
		setAdpater(allOfDailyPlan);
		
	}
	
	/**
	 * Uses the stored day count, except that a count of 0 with places on the first day gives 1.
	 * For example, a count of 0 with two places on day one gives 1, a count of 0 with no days
	 * gives 0, and a count of 3 gives 3.
	 */
	int getPlanDay(ArrayList<ArrayList<TripPoiDetail>> allOfDailyPlan) {
		
		int allDayInPlan = mPlanMainData.mDaysOfPlan;
		
		if ( mPlanMainData.mDaysOfPlan == 0 && allOfDailyPlan != null && !allOfDailyPlan.isEmpty() &&
				allOfDailyPlan.get(0) != null && allOfDailyPlan.get(0).size() > 0 )
			allDayInPlan = 1;
		
		return allDayInPlan;
	}
	
	void backToTripMain() {
		
		// The status is passed on as the page index of the main trip page.
		Intent i = UiTripMain.getIntentWithPageIndex(this, mPlanStatus);	
		startActivity(i);
		finish();
		
		if (DebugHelper.checkOpen())
			DebugHelper.debugLog(TAG, "Plan id:" + mPlanId);
	}
	
	
	/**
	 * Asks for confirmation, with the plan's name as the message. Plans whose id has the temp
	 * prefix are deleted only from the local database and the page closes at once. Every other
	 * plan is deleted on the server, and mDeleteAgentUpdateUiInterface reports the result.
	 */
	private void showConfirmDialag() {
 		
 		AlertDialog.Builder mEditDialog = null;
 		mEditDialog = new AlertDialog.Builder(this);
 		
 		PlanMainData mPlanMainData = TripManager.TripDataBase
 				.getPlanDetailByPlanId(this, mPlanId);
 		
 		String mDialogMsg = mPlanMainData.mPlanName;
 				
 		mEditDialog.setTitle(getResources().getString(R.string.trip_delete_plan_title));										
 		mEditDialog.setMessage(mDialogMsg);

 		mEditDialog.setPositiveButton(getResources().getString(R.string.trip_delete_plan), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					
					// plans not yet uploaded are only deleted locally
					if(mPlanId.startsWith("temp_crate_plan_id"))
					{
						ArrayList<String> mId = new ArrayList<String>();
						mId.add(mPlanId);
						TripManager.TripDataBase.deleteTripDataByIds(UITripPreview.this, mId);
						finish();
					}	
					else
						TripManager.ServerAgent.deletePlanFromServer(getApplicationContext(), mPlanId, mDeleteAgentUpdateUiInterface);
				}
		});
 		
 		mEditDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
			}
 		});
 			
 		mEditDialog.show();
 	}
	
	/**
	 * The message is built from the plan's name read again from the database after the copy; the
	 * button only closes the dialog.
	 */
	private void showCopyPlanSuccessDialag() {
 		
 		AlertDialog.Builder mEditDialog = null;
 		mEditDialog = new AlertDialog.Builder(this);
 		
 		PlanMainData mPlanMainData = TripManager.TripDataBase
 				.getPlanDetailByPlanId(this, mPlanId);
 		
 		String mDialogMsg = getString(R.string.trip_copy_plan_success, mPlanMainData.mPlanName);
 		
 		mEditDialog.setMessage(mDialogMsg);

 		mEditDialog.setPositiveButton(getResources().getString(R.string.dilog_btn_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
		}
 		});
 		

 		mEditDialog.show();
 	}
	
	
	/**
	 * Writes the two extras under the same keys that getBundle reads.
	 */
	public static Intent getIntentWithPlanId(Activity activity, String plainId, int planStatus){
		Intent intent = new Intent(activity, UITripPreview.class);
		intent.putExtra("trip_plan_id", plainId);
		intent.putExtra("trip_preview_status", planStatus);
		return intent;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		// With a null bundle the fields keep their defaults: an empty id and status 0.
		boolean isBundleExist = (bundle != null) ;
		
		if ( isBundleExist ) {
			mPlanId = bundle.getString("trip_plan_id", "");
			mPlanStatus = bundle.getInt("trip_preview_status", UNDEFINE);
		}
	}
	
	View mHeaderView = null; 

	
	/**
	 * The adapter keeps a reference to the list it is given rather than a copy. planData.size() is
	 * passed on as the number of days.
	 */
	void setAdpater(final ArrayList<ArrayList<TripPoiDetail>> planData) {
		EachDayPlanListAdapter adapter = new EachDayPlanListAdapter(planData);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga65_action_trip_click_abstract_trip);	
				
				// position 0 is the list header
				Intent intent = UITripEachDayDetailInfo.getIntentWithPlanId(UITripPreview.this, mPlanId, planData.size(), position - 1);
				startActivity(intent);
			}
		});
	}
		

	/**
	 * Each row is one day of the plan, indexed from 0 in the order of the list.
	 */
	class EachDayPlanListAdapter extends BaseAdapter {

		ArrayList<ArrayList<TripPoiDetail>> mAllDayOfPlan;
		
		public EachDayPlanListAdapter(ArrayList<ArrayList<TripPoiDetail>> planData) {
			mAllDayOfPlan = planData;
		}
		
		@Override
		public int getCount() {
			return this.mAllDayOfPlan.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mAllDayOfPlan.get(position);
		}
		
		boolean mHasCoupon;
		
		/**
		 * True if any place of the day has mCpType above 0; an empty day gives false. The loop
		 * runs to the end even after a match.
		 */
		public boolean hasCouponPoisOfDay(int position) {
			
			ArrayList<TripPoiDetail> poiOfDayPlan = mAllDayOfPlan.get(position);
			boolean isCoupon = false;
			for(int i = 0; i < poiOfDayPlan.size(); i++) {
	    		if (poiOfDayPlan.get(i).mCpType > 0)
	    			isCoupon = true;
			}	
			
	    	return isCoupon;
		}
		
		/**
		 * Joins the day's place names with a colored " > " between each pair, as HTML that getView
		 * renders with Html.fromHtml. For example, places A, B and C give A, separator, B,
		 * separator, C; one place gives its bare name and an empty day gives "".
		 */
		public String getPoiSortString(int position) {
			
			String resut = "";
			
			ArrayList<TripPoiDetail> poiOfDayPlan = mAllDayOfPlan.get(position);
			
			for(int i = 0; i < poiOfDayPlan.size(); i++) {				
				resut += poiOfDayPlan.get(i).mPoiname;
				if ( i != poiOfDayPlan.size() - 1 )
					resut += "<font color='#AAAAAA'>" + " > " + "</font>";
			}
			
	    	return resut;
		}
		
		public String getDayTitle(int position) {
			
			// Rows are numbered from 1 in the title, so position 0 becomes day 1.
			String dayTitle = getString(R.string.trip_which_day, position + 1);
			
	    	return dayTitle;
		}

		@Override
		public long getItemId(int arg0) {
			// Every row has id 0; the click handler uses the position, not this id.
			return 0;
		}

		LayoutInflater mLayoutInflater;
		/**
		 * Inflates a new row on every call and does not use the recycled view passed in, so each
		 * row is built from scratch.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			
			if (mLayoutInflater == null) {
				mLayoutInflater = UtilityApi.getInflater(UITripPreview.this);
			}
			
			RelativeLayout mDayPoiLayout = (RelativeLayout)mLayoutInflater.inflate(R.layout.include_trip_preview_item, null);
			ImageView mCoupon = (ImageView)mDayPoiLayout.findViewById(R.id.coupon);
	    	TextView mDay = (TextView)mDayPoiLayout.findViewById(R.id.day);
	    	TextView mAllPoi = (TextView)mDayPoiLayout.findViewById(R.id.all_poi);
	    		    	
	    	mCoupon.setVisibility(hasCouponPoisOfDay(position) ? View.VISIBLE : View.GONE);
	    	mAllPoi.setText(Html.fromHtml(getPoiSortString(position)));
	    	mDay.setText(getDayTitle(position));
				    	
			return mDayPoiLayout;
		}
		
	}
}
