/*
 * Shows a list of coupons near the device's last known position, either fetched from the web
 * service or restored from saved state after the activity is recreated. Fetched data goes from the
 * background task in updateCouponListWebData into mCouponDataList, then through
 * setupCouponDataListToContentView to the adapter, while setActiveGroup switches between the
 * loading, list and no-data views. A "broadcast_update_coupon" broadcast sets bUpdateCpforMember
 * and fetches again. From then on the loading and no-data states are skipped, so a refresh keeps
 * the current view instead of flashing the spinner.
 */
package com.tortafen.ui.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.model.CouponListResult;
import com.tortafen.model.CouponListResult.CouponData;
import com.tortafen.model.KwPosition;
import com.tortafen.model.json.CouponInfoList;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.DelayGridCouponAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UIInfoCouponList extends BaseActivity implements SwitchActiveGroupInterface {

	protected static String TAG = "UIInfoCouponList";

	/**
	 * Read by the restore, fetch, click and save paths. It stays null until a non-empty fetch
	 * result or a saved bundle provides it.
	 */
	ArrayList<CouponData> mCouponDataList;
	ListView mListView;
	TextView mTextViewNoData;

	ProgressBar mProgressBarLoading;
	DelayGridCouponAdapter couponAdapter;

	public String GA_EVENT_CATEGORY;
	/**
	 * Once true it stays true for the life of the activity, so every later fetch is quiet and no
	 * longer shows the loading or no-data view.
	 */
	boolean bUpdateCpforMember = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) { // for orientation change bundle
			mCouponDataList = savedInstanceState.getParcelableArrayList("couponDataList");
		}
		// A restored list is shown without any network call; otherwise the web fetch drives the
		// first display.
		if (mCouponDataList != null) {
			setupCouponDataListToContentView(mCouponDataList);
		} else {
			updateCouponListWebData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCouponDataList != null) {
			// Saved only when a list exists, so after an empty or failed fetch a recreated
			// activity fetches again.
			outState.putParcelableArrayList("couponDataList", mCouponDataList);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflates the same layout id, so resources for the new configuration are used; its
		// views are looked up and the list shown again.
		setContentView(getLayoutId());
		findViews();
		setListener();
		// Dropping the adapter makes updateView create a new one and attach it to the newly
		// inflated ListView. Reusing it would only notify a data change and leave the new ListView
		// without an adapter.
		couponAdapter = null;
		if (mCouponDataList != null) setupCouponDataListToContentView(mCouponDataList);
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_coupon_info_list;
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_coupon_list_page);
	}

	@Override
	public void findViews() {
		super.findViews();
		mTextViewNoData = (TextView) findViewById(R.id.no_data);
		mListView = (ListView) findViewById(R.id.listview_coupon);
		mProgressBarLoading = (ProgressBar) findViewById(R.id.progressbar_loading);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen for the tapped coupon after logging a click event with
				// its name.
				if (mCouponDataList != null && mCouponDataList.get(position) != null) {
					GA_EVENT_CATEGORY = getString(R.string.ga_category_coupon);
					gaClickEvent(GA_EVENT_CATEGORY, R.string.ga50_action_coupon_enter_content, mCouponDataList.get(position).name);
					Intent intent = UIInfoCoupon.getIntent(UIInfoCouponList.this, mCouponDataList.get(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * With no working network nothing runs, so the views keep whatever state they already had.
	 */
	public void updateCouponListWebData() {
		boolean isNetworkWorking = Utility.isNetworkWorking(this);
		if (isNetworkWorking) {
			new AsyncTask<Void, Void, CouponListResult>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (!bUpdateCpforMember) {
						setActiveGroup(300);
					}
				}

				protected CouponListResult doInBackground(Void... params) {
					KwPosition kwPosition = MyLocationManager.getLastKnowKwPositionLocation(UIInfoCouponList.this);
					// Coordinates are sent as integer micro-degrees: a latitude of 25.5 becomes
					// 25500000, and the cast drops any digits beyond the sixth decimal.
					CouponInfoList couponInfoList = new CouponInfoList("", (int) (kwPosition.getLat() * 1E6),
							(int) (kwPosition.getLon() * 1E6));
					couponInfoList.setPassCode("");
					return WebAgent.getCouponList(UIInfoCouponList.this, couponInfoList);
				}

				@Override
				protected void onPostExecute(CouponListResult result) {
					super.onPostExecute(result);
					// A null result and an empty list are treated alike, as no data.
					if (notNull(result) && notNullNotEmpty(result.getCouponDataList())) {
						mCouponDataList = result.getCouponDataList();
						setupCouponDataListToContentView(mCouponDataList);
					} else {
						if (!bUpdateCpforMember) {
							// Recording the check time here as well means an empty answer still
							// counts as a check for the day.
							setCouponCheckTime();
							setActiveGroup(302);
						}
					}
				}

			}.execute();
		}
	}

	private void setupCouponDataListToContentView(ArrayList<CouponData> couponDataList) {
		if (notNullNotEmpty(couponDataList)) {
			updateView(couponDataList);
			setCouponCheckTime();
			// During a quiet refresh the list is made visible only if it is not already, for
			// example after an earlier empty result left the no-data view showing.
			if (!bUpdateCpforMember || mListView.getVisibility() != View.VISIBLE) {
				setActiveGroup(301);
			}
		} else if (!bUpdateCpforMember) {
			setActiveGroup(302);
		}
	}

	private void updateView(ArrayList<CouponData> couponDataList) {
		int resourceDefaultID = R.drawable.photo_default;
		if (couponAdapter == null) {
			couponAdapter = new DelayGridCouponAdapter(this, couponDataList, resourceDefaultID);
			mListView.setAdapter(couponAdapter);
		} else {
			couponAdapter.updateData(couponDataList);
			couponAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setActiveGroup(int GROUP_STATE) {
		// Any state value other than these three leaves all visibility unchanged.
		switch (GROUP_STATE) {
		case 300: // loading
			mListView.setVisibility(View.GONE);
			mTextViewNoData.setVisibility(View.GONE);
			mProgressBarLoading.setVisibility(View.VISIBLE);
			break;
		case 301: // list shown
			mTextViewNoData.setVisibility(View.GONE);
			mProgressBarLoading.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		case 302: // no data
			mListView.setVisibility(View.GONE);
			mProgressBarLoading.setVisibility(View.GONE);
			mTextViewNoData.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 儲存上次查詢的日期
	 */
	public void setCouponCheckTime() {
		// Stores only the day, as yyyy-MM-dd text, and clears the new-coupon flag. It runs
		// whenever a list is shown and when a non-quiet fetch comes back empty.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String time = sdFormat.format(date);

		SettingsManager.setCouponCheckTime(this, time);
		ClientUpdateHelper.Coupon.setNewCouponData(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Registered in onResume and unregistered in onDestroy. Actions other than
	 * "broadcast_update_coupon" are ignored.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent.getAction().equals("broadcast_update_coupon"))) {
				bUpdateCpforMember = true;
				updateCouponListWebData();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_update_coupon");
		registerReceiver(mBroadcast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
		}
	}
}
