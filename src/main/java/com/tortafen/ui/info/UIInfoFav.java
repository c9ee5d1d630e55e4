/*
 * Shows the user's saved favorites as a list, reading them from the local favorites database,
 * sorting them by the stored sort setting and adding POI details fetched from the web with each
 * item's buffer string. When the database is empty, an empty view shows instead. It offers a
 * download button to non-members and a last sync time to members, and it can prompt to import an
 * N3 favorites file. Upload and download of the backup run as AsyncTasks that check login first
 * and refresh an expired pass code before calling the web agent. mActionAfterLogin, read from the
 * bundle, decides whether onCreate starts an upload, a download or only a list refresh. Clicking a
 * row stores a higher use frequency and opens a POI info page or the simple favorite page.
 */
package com.tortafen.ui.info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.DownloadFavoriteResult;
import com.tortafen.model.FacebookData;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.KwPosition;
import com.tortafen.model.ListItem;
import com.tortafen.model.LoadN3FavDataCallBack;
import com.tortafen.model.LocalkingUserData;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.PassCodeResult;
import com.tortafen.model.json.FavoriteBackupInfo;
import com.tortafen.model.json.UKArrayInfo;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.utility.ContactDBAdpater;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.N3DataDirectoryHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.POIListAdapter;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.MyAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import kr.co.citus.engine.struct.NDB_RESULT;

import org.json.JSONArray;
import org.json.JSONException;

public class UIInfoFav extends BaseListActivity implements
		SwitchActiveGroupInterface {
	private static final String TAG = "UIInfoFav";
	/**
	 * Action codes carried under the "backupOrUploadAfterLogin" extra; checkBehaviorByIntentAction
	 * acts on UPLOAD, DOWNLOAD and SYNC_BOTH_EMPTY, and syncFavoriteData runs only for NONE.
	 */
	public static final int FAV_INFO_NONE = -1;
	public static final int FAV_INFO_UPLOAD = 0;
	public static final int FAV_INFO_DOWNLOAD = 1;
	public static final int FAV_INFO_MANAGER = 2;
	public static final int FAV_SYNC_FINISH = 3;
	public static final int FAV_MANAGER_CLEAR_ALL = 4;
	public static final int FAV_SYNC_BOTH_EMPTY = 5;
	/**
	 * Static, so it outlives this activity instance; either button of the N3 import dialog sets
	 * it, and after that findOutN3Db stops prompting for the rest of the process.
	 */
	private static boolean hasCheckedLoadN3Dlg = false;
	/**
	 * Filled by getBundle from the extras; defaults to FAV_INFO_NONE, which means a plain list
	 * view plus a sync.
	 */
	private int mActionAfterLogin = FAV_INFO_NONE;

	private ContactDBAdpater mContactDB;
	private FavoriteDBAdapter mFavDB;
	protected FavoriteHelper mFavoriteHelper;

	private POIListAdapter mAdapter;
	private KwPosition mCurLatLon;
	/**
	 * onListItemClick indexes this list by the clicked row position, so it must stay in the order
	 * the adapter rows were built from, which is the order after sort.
	 */
	private ArrayList<FavItemN3> mAllDBItemN3;
	private ArrayList<ListItem> mFavArrayList;
	private LinearLayout mLayoutFavlist;
	private LinearLayout mLayoutFavEmpty;
	/**
	 * POI details from the last successful web fetch; null until one succeeds, and reused by later
	 * rebuilds in updateMainList.
	 */
	private HashMap<String, POISearchListResult.POISearchList> mPoiResultList;
	private Button mBtnDownloadFav;
	private TextView mTvDownloadFavHint;
	private TextView mTvLastUpdateTime;
	private TextView mListViewUpdateTime;
	
	/**
	 * First visible row saved on item click so updateMainList can scroll back on return.
	 */
	private int mPreviousListViewPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFavoriteHelper();
		
		// -1 keeps updateMainList from restoring a scroll position, because it only restores
		// values greater than 0.
		mPreviousListViewPosition = -1;

		initSearchEngine();

		addListViewFooter();

		// favorite list menu mode
		setActionMenuMode(68);

		// Reads mActionAfterLogin, which stays FAV_INFO_NONE unless getBundle has set it from the
		// extras.
		checkBehaviorByIntentAction();
		
		// Skipped when an after-login action was requested, so that action is not mixed with the
		// automatic sync.
		syncFavoriteData();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.info_fav;
	}

	@Override
	public void initFavoriteHelper() {
		mFavoriteHelper = FavoriteHelper.getInstance(this);
		mFavDB = mFavoriteHelper.getFavoriteAdapter();
	}
	
	public void addListViewFooter() {
		// The footer is added only for logged-in local members; otherwise mListViewUpdateTime
		// stays null, which updateSyncTime allows for.
		final boolean isMember = MemberHelper.isLoginLocalMember(this);
		if (isMember && mListView != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = inflater.inflate(R.layout.fav_listview_footer_update_time, null, false);
			mListViewUpdateTime = (TextView) footerView.findViewById(R.id.synctime);
			mListViewUpdateTime.setText(getLastSyncTime());
			mListView.addFooterView(footerView);
		}
	}
	
	/**
	 * Either label can be null: the footer label when the user is not a member, the empty-view
	 * label before findViews has run.
	 */
	void updateSyncTime() {
		final String updateTime = getLastSyncTime();
		
		if (mListViewUpdateTime != null ) {
			mListViewUpdateTime.setText(updateTime);
		}
		
		if (mTvLastUpdateTime != null) {
			mTvLastUpdateTime.setText(updateTime);
		}
	}
	
	/**
	 * Formats the last server sync time for display; clientEditTime only decides whether the
	 * database-file fallback applies and is never shown.
	 */
	String getLastSyncTime() {
		long syncServerTime = FavoriteHelper.SyncTime.getLastSyncServerTime();
		long clientEditTime = FavoriteHelper.SyncTime.getLastUpdateClientTime();
		
		// Never synced: fall back to the modification time of the local favorites database
		if (syncServerTime == 0 && clientEditTime == 0) {
			// lastModified is in milliseconds, so a file changed at 5,000 ms gives 5 seconds; if
			// neither time is set and the file is missing, 0 reaches the formatter.
			File file = new File(DataDirectoryHelper.getUserDataFolderPath(UIInfoFav.this) + "favorites.db");
	        if (file.exists()) {
	        	long dbEditTime = file.lastModified() / 1000;
	        	syncServerTime = dbEditTime;
	        }
		}
		
		
		String strTwTime = FormalString.getDisplayFavorteTime(syncServerTime, true);
		String lastSyncTime = getString(R.string.sync_server_favorite_time, strTwTime);
		return lastSyncTime;
	}
	
	/**
	 * Upload or download replaces the immediate list refresh; onResume, which follows onCreate,
	 * still reloads the list afterwards.
	 */
	private void checkBehaviorByIntentAction() {
		if (mActionAfterLogin == FAV_INFO_UPLOAD) {
			uploadFavorite();

		} else if (mActionAfterLogin == FAV_INFO_DOWNLOAD) {
			recoveryFavorite();
		} else {
			updateMainList();
			updateExtraByUbcodeList();
			
			// Still shows the list, then opens the same no-backup dialog that an empty download
			// result shows.
			if (mActionAfterLogin == FAV_SYNC_BOTH_EMPTY) {
				showEmptyAlertDlg();
			}
		}
	}
	
	private void syncFavoriteData() {
		if (mActionAfterLogin == FAV_INFO_NONE) {
			MemberHelper.syncFavoriteWhenOpenFavoriteList(this);
		}
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_favorite_list);
	}

	/**
	 * mFavDB is created here only if initFavoriteHelper left it null.
	 */
	@Override
	public void findViews() {
		super.findViews();
		if (mEditText != null)
			mEditText.setVisibility(View.GONE);
		if (mFavDB == null) {
			mFavDB = new FavoriteDBAdapter(this);
		}
		if (mContactDB == null) {
			mContactDB = new ContactDBAdpater(this);
		}
		mLayoutFavlist = (LinearLayout) findViewById(R.id.linearlayout_fav_list);
		mLayoutFavEmpty = (LinearLayout) findViewById(R.id.linearlayout_fav_empty);
		mBtnDownloadFav = (Button) findViewById(R.id.btn_download_fav);
		mTvDownloadFavHint = (TextView) findViewById(R.id.donwloadFavHint);
		mTvLastUpdateTime = (TextView) findViewById(R.id.lastUpdateTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made on other pages, such as the favorite
		// manager, and fetches the web extras again.
		updateMainList();
		updateExtraByUbcodeList();
		updateSyncTime();

		DebugHelper.debugLog(TAG, "mActionAfterLogin:" + mActionAfterLogin);
	}

	@Override
	public void getBundle(Bundle bundle) {
		boolean hasBundle = bundle != null;
		if (hasBundle) {
			// A missing key yields FAV_INFO_NONE, the same as having no bundle.
			mActionAfterLogin = bundle.getInt("backupOrUploadAfterLogin", FAV_INFO_NONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the first menu it is given so setActionBarClickable can change it later.
		if (mMenu == null) {
			mMenu = menu;
		}

		// 68 is the same mode passed to setActionMenuMode in onCreate.
		OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 68);
		setActionBarClickable();

		return true;
	}

	/**
	 * Runs only once both the menu and the database list exist, so onCreateOptionsMenu and
	 * updateMainList both call it and whichever runs later applies it. With no favorites every
	 * item is disabled, and when exactly two items exist their icons switch to the disabled
	 * versions.
	 */
	private void setActionBarClickable() {
		if (mMenu != null && mAllDBItemN3 != null) {
			
			boolean bEnable = false;
			if (mAllDBItemN3.size() > 0) {
				bEnable = true;
			}
			for (int i = 0; i < mMenu.size(); i++) {
				mMenu.getItem(i).setEnabled(bEnable);
			}
			
			if (mMenu.size() == 2) {
				if (bEnable) {
					mMenu.getItem(0).setIcon(R.drawable.head_icon_sort);
					mMenu.getItem(1).setIcon(R.drawable.head_icon_edit);
				} else {
					mMenu.getItem(0).setIcon(R.drawable.head_icon_sort_disable);
					mMenu.getItem(1).setIcon(R.drawable.head_icon_edit_disable);
				}
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 4:

			// The first listener saves each picked type at once and the second rebuilds the list
			// with it. The third writes back ori_tyep_sort, which undoes any pick made in the
			// dialog.
			int ori_tyep_sort = SettingsManager.getFavSortType(this);

			DialogAgent.showFavSortDialog(this, ori_tyep_sort,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SettingsManager.setFavSortType(UIInfoFav.this,
									which);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateMainList();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SettingsManager.setFavSortType(UIInfoFav.this,
									ori_tyep_sort);

						}
					});
			break;

		case 64:
			goFavManager();
			break;
		}
		return true;
	}

	/**
	 * Reloads the favorites from the database and shows either the list or the empty view.
	 */
	@Override
	public void updateMainList() {

		mAllDBItemN3 = mFavDB.getAllFavItemN3();	
		// The item count may have changed, so menu enablement is worked out again from the fresh
		// list.
		setActionBarClickable();

		if (notNullNotEmpty(mAllDBItemN3)) {

			FavoriteHelper.updateFavInfo(this, mAllDBItemN3);

			// Only types 1 and 2 reorder; any other value keeps the order the database returned.
			sort(SettingsManager.getFavSortType(this));

			// Uses the cached web POI details when an earlier fetch succeeded, so rows do not lose
			// that data between fetches.
			if (mPoiResultList == null) {
				mFavArrayList = FavoriteHelper.convertToListItmeN3(mAllDBItemN3);
			} else {
				mFavArrayList = FavoriteHelper.convertToListItmeN3(mAllDBItemN3, mPoiResultList);
			}
			
			mAdapter = new POIListAdapter(this, mFavArrayList);

			mListView.setAdapter(mAdapter);
			// Restores only a saved position that is still inside the list. For example, a saved
			// 12 with 10 rows left is ignored and the list starts at the top.
			if(mPreviousListViewPosition > 0 && mFavArrayList != null && mFavArrayList.size() > mPreviousListViewPosition) {
				mListView.setSelectionFromTop(mPreviousListViewPosition, 0);
			}
			setActiveGroup(130);
		} else {

			setActiveGroup(131);
		}
	}

	/**
	 * Sorts the favorites by distance (1) or by use frequency (2).
	 */
	private void sort(int nSortType) {

		switch (nSortType) {
		case 1:

			Collections.sort(mAllDBItemN3, comperatorDist);
			break;

		case 2:
			Collections.sort(mAllDBItemN3, comperatorFrequency);
			break;

		}
	}

	/**
	 * Sends each item's bufferString, duplicates included; nothing is requested when the list is
	 * empty or null.
	 */
	private void updateExtraByUbcodeList() {
		ArrayList<String> ubCodeList = new ArrayList<String>();
		if (mAllDBItemN3 != null && mAllDBItemN3.size() > 0) {
			for (FavItemN3 favItem : mAllDBItemN3) {
				ubCodeList.add(favItem.bufferString);
			}
			syncExtraDataFromWeb(ubCodeList);
		}
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(onListItemClick);
	}

	public void onBtnDownloadFav(View view) {
		LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(this);
		FacebookData fbData = SettingsManager.Member.getFbUserData(this);
		// Either a local or a Facebook id counts as logged in here. Without one, the login page
		// opens with come-from type 7 instead of restoring.
		if (Utility.checkStringNotEmpty(lkData.getId()) || Utility.checkStringNotEmpty(fbData.getId())) {
			recoveryFavorite();
		} else {
			Intent intent = getAutoDownloadFavoriteIntent();
			startActivity(intent);
		}
	}
	
	/**
	 * 顯示專屬愛用項目
	 */
	private Intent getAutoDownloadFavoriteIntent() {
		Intent intent = UILoginMain.getIntentWithComeFromType(this, 7);
		return intent;
	}
	
	/**
	 * 顯示下載愛用
	 * @ref {@link #getAutoDownloadFavoriteIntent()}
	 */
	private Intent getManualDownloadFavoriteIntent() {
		Intent intent = new Intent(this, UILoginMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backupOrUploadAfterLogin", FAV_INFO_DOWNLOAD);
		return intent;
	}

	/**
	 * A logged-in member with an expired pass code gets a new one first and the download follows.
	 * Anyone else goes to login with FAV_INFO_DOWNLOAD under the same extra key that getBundle
	 * reads.
	 */
	private void recoveryFavorite() {
		boolean isMember = MemberHelper.isLoginLocalMember(this);

		if (isMember) {
			if (MemberHelper.isGetPassExpired(this)) {
				getPassThenBackupFavoriteAgent(this, FAV_INFO_DOWNLOAD);
			} else {
				getDownloadFavAgent(this);
			}

		} else {
			gotToLoginMain(FAV_INFO_DOWNLOAD);
		}
	}

	private void uploadFavorite() {
		boolean isMember = MemberHelper.isLoginLocalMember(this);
		if (isMember) {
			if (MemberHelper.isGetPassExpired(this)) {
				getPassThenBackupFavoriteAgent(this, FAV_INFO_UPLOAD);
			} else {
				getUploadFavAgent(this);
			}
		} else {
			gotToLoginMain(FAV_INFO_UPLOAD);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing UILoginMain in the task
	 * instead of stacking a second copy.
	 */
	void gotToLoginMain(int actionAfterLogin) {
		Intent intent = new Intent(this, UILoginMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backupOrUploadAfterLogin", actionAfterLogin);
		startActivity(intent);
	}

	/**
	 * Opens the POI info page for a favorite, or the simple favorite info page
	 * when the favorite has no matching POI record.
	 */
	private void startPOIInfo(FavItemN3 favItem) {

		// These option codes, and an empty bufferString, skip the search engine lookup and go
		// straight to the simple page.
		if (favItem.basicOption == 5 || favItem.basicOption == 6 || favItem.basicOption == 13 || favItem.basicOption == 10) {
			startSimpleFavInfo(favItem);
		} else if (favItem.basicOption == 9 || favItem.bufferString.length() == 0) {
			startSimpleFavInfo(favItem);
		} else {
			String ubcode = favItem.bufferString;
			ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(ubcode);
            if (mArray != null && mArray.size() > 0){
    			Class<UIInfoPOIInfo> c = UIInfoPOIInfo.class;
    			// Only the first lookup result is used for the POI page.
    			NDB_RESULT ndbResult = mArray.get(0);
    			Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultThenFavName(this, c, ndbResult, favItem.poiName);
    			startActivity(intent);
            }
            else{
            	// When the lookup finds nothing, the simple page opens only if both coordinates
            	// are nonzero; with lat or lon exactly 0.0 the click opens no page.
            	if (favItem.lat != 0.0D && favItem.lon != 0.0D) {
            		startSimpleFavInfo(favItem);
            	}
            }
		}
	}

	public void syncExtraDataFromWeb(final ArrayList<String> mUbCodeList) {
		boolean isNetworkWorking = Utility.isNetworkWorking(this);
		// Offline, the list keeps its database-only rows and no request is made.
		if (isNetworkWorking == false) {
			return;
		}

		if (mAllDBItemN3 != null && mAllDBItemN3.size() > 0) {
			new AsyncTask<Object, Object, POISearchListResult>() {

				@Override
				protected POISearchListResult doInBackground(Object... params) {
					Log.i(TAG, "DoInBackground...");

					UKArrayInfo ukArrayInfo = new UKArrayInfo("",
							mUbCodeList);
					POISearchListResult result = WebAgent.getPOISearchList(
							UIInfoFav.this, ukArrayInfo);
					return result;
				}

				@Override
				protected void onPostExecute(POISearchListResult result) {
					super.onPostExecute(result);
					if(DebugHelper.checkOpen())
					   Log.i(TAG, "GetPostResult:" + result.getResultCode());
					
					// Only code 1 updates the rows, refreshing the existing adapter in place; any
					// other code leaves the list as it was.
					if (result.getResultCode() == 1) {
						 
						mPoiResultList = result.getPOISearchList();

						mFavArrayList = FavoriteHelper.convertToListItmeN3(mAllDBItemN3, mPoiResultList);						
						mAdapter.setListItems(mFavArrayList);
						mAdapter.notifyDataSetChanged();
					} else if (result.getResultCode() == -2) {
					}

				}

			}.execute();
		}
	}

	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int idx, long id) {
			// Rows past the last favorite belong to the footer. With 3 favorites the footer is
			// index 3, and 3 <= 2 fails, so it is only logged.
			if ((mAllDBItemN3 != null && idx <= mAllDBItemN3.size() - 1)) {
				
				// Saved before leaving so the resume reload can scroll back to where the user was.
				mPreviousListViewPosition = mListView.getFirstVisiblePosition();
				
				FavItemN3 favItem = mAllDBItemN3.get(idx);

				if (favItem != null) {
					// The higher count is written to the database at once, so the frequency sort
					// sees it when onResume reloads the list.
					favItem.useFrequency++;

					if (DebugHelper.checkOpen()) {
						Log.i("", "favItem" + favItem.useFrequency);
					}

					mFavDB.open();
					mFavDB.updateEntryFrequency(favItem);
					mFavDB.close();
					startPOIInfo(favItem);

				}

			} else {
				DebugLog.logD(DEBUG, TAG, "click foot view");
			}
		}
	};

	/**
	 * 使用頻率排序 (使用頻率大的排序在前面)
	 */
	Comparator<FavItemN3> comperatorFrequency = new Comparator<FavItemN3>() {

		// Returns -1 when the first item is used more often. For example, 5 against 2 gives -1, so
		// 5 sorts first.
		public int compare(FavItemN3 object1, FavItemN3 object2) {
			return (object1.useFrequency == object2.useFrequency) ? 0 : (object1.useFrequency > object2.useFrequency) ? -1
					: 1;
		}
	};

	/**
	 * 距離排序 (距離近的排序在前面)
	 */
	Comparator<FavItemN3> comperatorDist = new Comparator<FavItemN3>() {

		// Returns 1 when the first item is farther away, so the sort is ascending by dist.
		public int compare(FavItemN3 object1, FavItemN3 object2) {
			return (object1.dist == object2.dist) ? 0 : (object1.dist > object2.dist) ? 1
					: -1;
		}
	};

	private void startSimpleFavInfo(FavItemN3 favItem) {
		Intent intent = new Intent(this, UIInfoFavSimpleInfo.class);
		// The receiving page must read the item under this exact key spelling.
		intent.putExtra("FavItmeN3", favItem);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void goFavManager() {
		Intent intent = new Intent(this, UIInfoFavManager.class);
		startActivity(intent);
	}

	/**
	 * Uses the local account when it has an id and Facebook otherwise. On code 1 it stores the
	 * pass code and the update time, then goes on to the download or upload that type names. Other
	 * codes show the account and password mismatch message, and a null result does nothing.
	 */
	public void getPassThenBackupFavoriteAgent(final Context ctx,
			final int type) {
		new AsyncTask<Void, Void, PassCodeResult>() {

			@SuppressWarnings("deprecation")
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {

				int titleResId = R.string.upload_favorite;
				if (type == FAV_INFO_DOWNLOAD) {
					titleResId = R.string.download_favorite; 
				}
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, titleResId, -1, this);
				mProgessDialog.show();
			}

			protected PassCodeResult doInBackground(Void... params) {
				final LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(UIInfoFav.this);
				final FacebookData fbData = SettingsManager.Member.getFbUserData(UIInfoFav.this);				
				PassCodeResult result = Utility.checkStringNotEmpty(lkData.getId()) 
										? WebAgent.PassCode.getPassFromPhone(ctx, lkData.getId(), lkData.getPassword()) 
										: WebAgent.PassCode.getPassFromFB(ctx, fbData.getId());
				return result;
			}

			protected void onPostExecute(PassCodeResult result) {
				// The progress dialog is dismissed before any follow-up task starts its own
				// dialog.
				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();
				if (result != null) {
					int resultCode = result.getErrorCode();
					switch (resultCode) {
					case 1:
						SettingsManager.Member.setGetPass(UIInfoFav.this,
								result.getPassCode());
						SettingsManager.Member.setUserInfoLastUpdata(
								UIInfoFav.this, Utility.getTimeMillis());
						if (type == FAV_INFO_DOWNLOAD)
							getDownloadFavAgent(UIInfoFav.this);
						else
							getUploadFavAgent(UIInfoFav.this);
						break;
					default:
						String msg1 = result.getMsg();
						msg1 = getString(R.string.warning_account_not_match_pw);
						Utility.showToast(UIInfoFav.this, msg1);
						break;
					}
				}
			}
		}.execute();

	}

	public void getDownloadFavAgent(final Context ctx) {

		new AsyncTask<Void, Void, DownloadFavoriteResult>() {
			@SuppressWarnings("deprecation")
			ProgressDialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.download_favorite, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			protected DownloadFavoriteResult doInBackground(Void... params) {

				// Download sends mode 1 with no payload; getUploadFavAgent sends mode 0 with the
				// favorites JSON as its only parameter.
				String[] paras = {};
				FavoriteBackupInfo info = new FavoriteBackupInfo("", 1,
						paras);
				DownloadFavoriteResult result = WebAgent.Register
						.getDownloadFavorites(UIInfoFav.this, info);

				return result;
			}

			protected void onPostExecute(DownloadFavoriteResult result) {
				int resultCode = result.getErrorCode();

				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();
				switch (resultCode) {
				case 1:

					handlerFavResult(result.getFavoriteArray());
					break;
				default:
					String msg = getString(R.string.error_download_favorite);
					Utility.showToast(UIInfoFav.this, msg);
					break;
				}
			}

			// An empty backup shows the no-backup dialog. If the local database is empty the
			// backup is restored directly; otherwise the user must confirm before it is restored.
			void handlerFavResult(JSONArray jSONfavArray) {
				if (jSONfavArray.length() == 0) {
					String title = getString(R.string.no_backup_favorite_data_title);
					String msg = getString(R.string.no_backup_favorite_data_msg);
					Utility.setDialog(UIInfoFav.this, title, msg);
				} else {

					mFavDB.open();
					int localSize = mFavDB.getCount();
					mFavDB.close();

					if (localSize == 0) {
						recoveryFavlist(jSONfavArray);
					} else {
						showConfirmDialog(jSONfavArray);
					}
				}
			}

			void showConfirmDialog(final JSONArray jSONfavArray) {

				String uploadtime = "";
				try {
					// The upload time comes from the first backup entry; if reading it fails, the
					// message shows an empty time.
					uploadtime = jSONfavArray.getJSONObject(0).getString("UploadTime");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				AlertDialog.Builder editDialog = new AlertDialog.Builder(UIInfoFav.this);
				editDialog.setTitle(getResources().getString(
						R.string.dilog_item_download_fav));
				editDialog.setMessage(Html.fromHtml(getResources().getString(R.string.download_confirm_msg, uploadtime)));

				editDialog.setPositiveButton(getResources().getString(
						R.string.dilog_btn_confirm), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						recoveryFavlist(jSONfavArray);
					}
				});

				editDialog.setNegativeButton(getResources().getString(
						R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
					// Cancel leaves the local favorites untouched.
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				editDialog.show();
			}

			// After the database is restored, the list and its web extras are rebuilt so the
			// screen shows the restored items.
			void recoveryFavlist(JSONArray jSONfavArray) {
				
				mFavDB.open();
				mFavDB.recoveryFavDB(jSONfavArray);
				mFavDB.close();
				updateMainList();
				updateExtraByUbcodeList();
			}

		}.execute();
	}

	public void getUploadFavAgent(final Context ctx) {

		new AsyncTask<Void, Void, DownloadFavoriteResult>() {

			Dialog mProgessDialog = null;

			@Override
			protected void onPreExecute() {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx, R.string.upload_favorite, R.string.ui_dialog_body_msg_wait, this);
				mProgessDialog.show();
			}

			protected DownloadFavoriteResult doInBackground(Void... params) {

				// The upload JSON is built from mFavDB on the background thread, right before the
				// request.
				String myFavoriteUpload = FavoriteHelper.DataBase.getUploadJson(mFavDB);
				String[] paras = { myFavoriteUpload };

				FavoriteBackupInfo info = new FavoriteBackupInfo("", 0, paras);
				DownloadFavoriteResult result = WebAgent.Register.getUploadFavorites(UIInfoFav.this, info);

				return result;
			}

			protected void onPostExecute(DownloadFavoriteResult result) {
				int resultCode = result.getErrorCode();
				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();
				String msg;
				switch (resultCode) {
				case 1:
					msg = getString(R.string.upload_fav_success);
					Utility.showToast(UIInfoFav.this, msg);
					break;
				default:
					msg = getString(R.string.upload_fav_error);
					Utility.showToast(UIInfoFav.this, msg);
					break;
				}
			}
		}.execute();
	}

	@Override
	public void setActiveGroup(int GROUP_STATE) {

		// Any state other than 130 or 131 hides both layouts.
		int showEmptyVisible = View.GONE;
		int showListVisible = View.GONE;

		switch (GROUP_STATE) {
		case 130:
			// favorites list
			showListVisible = View.VISIBLE;
			break;
		case 131:
			// no favorites
			showEmptyVisible = View.VISIBLE;
			// The N3 import check runs only when there are no favorites to show.
			findOutN3Db();
			break;

		default:
			break;
		}
		mLayoutFavEmpty.setVisibility(showEmptyVisible);
		// Runs for every state, so the empty view's member-dependent parts stay current even while
		// they are hidden.
		updateFavEmpty();
		mLayoutFavlist.setVisibility(showListVisible);
	}
	
	void updateFavEmpty() {
		final boolean isMember = MemberHelper.isLoginLocalMember(this);
		
		// Members cannot use the download button here and see the last sync time instead;
		// non-members see the hint and the button.
		if (isMember) {
			mTvDownloadFavHint.setVisibility(View.GONE);
			mBtnDownloadFav.setVisibility(View.GONE);
			
			mTvLastUpdateTime.setVisibility(View.VISIBLE);
			mTvLastUpdateTime.setText(getLastSyncTime());
			
		} else {
			mTvDownloadFavHint.setVisibility(View.VISIBLE);
			mBtnDownloadFav.setVisibility(View.VISIBLE);

			mTvLastUpdateTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Kept after its first creation, so one activity instance builds and shows the import prompt
	 * only once.
	 */
	private MyAlertDialog mLoadN3FavData;

	public void findOutN3Db() {
		boolean bFileExist = N3DataDirectoryHelper.isFindN3FavDataFile(this);
		if (bFileExist && hasCheckedLoadN3Dlg == false) {
			showLoadN3FavoriteAlert();
		}
	}

	public void showLoadN3FavoriteAlert() {

		// After an import, the list is reloaded, the local edit time is marked, and the local
		// favorites are uploaded through MemberHelper.
		LoadN3FavDataCallBack callback = new LoadN3FavDataCallBack() {

			@Override
			public void updateUi() {
				updateMainList();
				
				FavoriteHelper.SyncTime.updateLastEditClientTime();
				MemberHelper.uploadMemberLocalFavData(UIInfoFav.this, false);
			}
		};

		DialogInterface.OnClickListener btnConfirm = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				hasCheckedLoadN3Dlg = true;
				FavoriteHelper.importN3FavDataFile(UIInfoFav.this, callback);
			}
		};

		DialogInterface.OnClickListener btnCancel = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				hasCheckedLoadN3Dlg = true;
			}
		};

		if (mLoadN3FavData == null) {
			String n3FavPath = N3DataDirectoryHelper.getN3NaviKingUserDataPath(UIInfoFav.this);
			String title = getString(R.string.load_n3_favorite_data_title);
			String msg = getString(R.string.load_n3_favorite_data_msg, n3FavPath);
			mLoadN3FavData = new MyAlertDialog(UIInfoFav.this, msg, btnConfirm, btnCancel);
			mLoadN3FavData.setTitle(title);
			// Not cancelable, so the user must press a button, and both buttons set
			// hasCheckedLoadN3Dlg.
			mLoadN3FavData.setCancelable(false);
			mLoadN3FavData.show();
		}
	}

	public void showEmptyAlertDlg() {
		String title = getString(R.string.no_backup_favorite_data_title);
		String msg = getString(R.string.no_backup_favorite_data_msg);
		Utility.setDialog(this, title, msg);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The label is formatted again with getString so it matches the new configuration.
		updateSyncTime();
	}
	

}
