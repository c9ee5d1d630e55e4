/*
 * Shows the member's plans from the local trip database. It first syncs them with the server when
 * needed. onViewCreated finds the three state groups and the grid, wires the listeners and calls
 * init. init either runs the two sync steps, fetching the member's trips and then uploading and
 * re-downloading plans, or calls updateUI at once. updateUI runs on every onResume and at the end
 * of each sync step through SyncCallBack. It replaces mPlansDatas, picks the visible group and
 * gives the grid a new adapter. The grid click listener and the adapter both read mPlansDatas by
 * position.
 */
package com.tortafen.ui.trip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.PlanMainData;
import com.tortafen.model.TargetPoint;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.samsung.R;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.TripUpdateInterface;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.utility.adapter.KwBaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * The member's trip plans, kept in step with the server once per start of the app: the plan list
 * is fetched, then local changes are uploaded and changed plans downloaded. A plan opens its
 * preview; its shortcut offers its attractions, day by day, to navigate to.
 */
public class TripMyFragment extends Fragment implements SwitchActiveGroupInterface {

	public interface NaviToCallback {
		void onClickPoiOfTripSelected(TargetPoint targetPoint);
	}

	/**
	 * Null with the no-argument constructor; picking an attraction in the dialog then only closes
	 * the dialog.
	 */
	NaviToCallback mNaviToCallback;
	/**
	 * Created on the first OnStart and reused by every later sync step, so both steps share one
	 * dialog.
	 */
	ProgressDialog mProgessDialog;
	LinearLayout mGroupNoTrip;
	LinearLayout mGroupHasTrip;
	LinearLayout mGroupNotLogin;
	GridView mGridView;
	/**
	 * updateUI swaps in a new list rather than changing this one. The grid click listener reads
	 * from whichever list the current adapter was built on.
	 */
	ArrayList<PlanMainData> mPlansDatas = new ArrayList<PlanMainData>();

	public TripMyFragment() {
	}

	public TripMyFragment(NaviToCallback naviToCallback) {
		mNaviToCallback = naviToCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trip_my_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGroupNoTrip = (LinearLayout) view.findViewById(R.id.groupViewNoTrip);
		mGroupHasTrip = (LinearLayout) view.findViewById(R.id.groupViewHasTrip);
		mGroupNotLogin = (LinearLayout) view.findViewById(R.id.groupViewNotLogin);
		mGridView = (GridView) view.findViewById(R.id.myTripGridView);
		// Runs after the views are found, because setListener and the updateUI that init may call
		// both use mGridView and the group fields.
		setListener(view);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}

	void setListener(View view) {
		view.findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UILoginMain.getIntentWithComeFromType(getActivity(), 3));
			}
		});
		view.findViewById(R.id.buttonAddNewTrip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UITripCreate.getIntentByParams(getActivity(), new String[] { "", "", "" }));
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(UITripPreview.getIntentWithPlanId(getActivity(), mPlansDatas.get(position).mPlanId, 2));
			}
		});
	}

	void init() {
		// Syncs only when all three hold: a local member is logged in, no sync has succeeded yet
		// and the network works. Otherwise the stored plans are shown as they are.
		boolean needSync = MemberHelper.isLoginLocalMember(getActivity())
				&& !SettingsManager.Trip.hasSyncMemberTripOnce(getActivity())
				&& Utility.isNetworkWorking(getActivity());
		// Kept in a final local so that the nested anonymous callbacks can reach it; the server
		// calls get its application context.
		final FragmentActivity activity = getActivity();
		if (needSync)
			TripManager.ServerAgent.getMemberTrip(activity.getApplicationContext(), new SyncCallBack() {
				@Override
				public void OnComplete() {
					TripManager.ServerAgent.syncMemberPlanData(activity.getApplicationContext(),
							new SyncCallBack() {
								@Override
								public void OnComplete() {
									// The sync-once flag is set only when the second step
									// completes. After a failure it stays unset, so the next init
									// tries again.
									SettingsManager.Trip.setSyncMemberTripOnce(activity, true);
									super.OnComplete();
								}

								@Override
								public void OnError() {
									// Calls super.OnComplete rather than this class's OnComplete,
									// which hides the dialog and refreshes the list without
									// setting the flag.
									super.OnComplete();
								}
							}, TripManager.Sync.getNeedUploadPlanIds(activity),
							TripManager.Sync.getNeedRedownloadPlanIds(activity, TripManager.Sync.MEMBER_REDOWNLOAD_PLAN_ID));
				}
			});
		else
			updateUI();
	}

	/**
	 * Shows the progress while a sync step runs, and the plans when it ends.
	 */
	class SyncCallBack implements TripUpdateInterface {
		@Override
		public void OnStart() {
			// Built on first use, not cancellable, and shown only if it is not already on screen,
			// so repeated starts do not stack dialogs.
			if (mProgessDialog == null) {
				mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(getActivity(),
						R.string.trip_downloading, R.string.ui_dialog_body_msg_wait, null);
				mProgessDialog.setCancelable(false);
			}
			if (!mProgessDialog.isShowing())
				mProgessDialog.show();
		}

		@Override
		public void OnComplete() {
			// Expects OnStart to have created the dialog first.
			if (mProgessDialog.isShowing())
				mProgessDialog.dismiss();
			updateUI();
		}

		@Override
		public void OnError() {
			// An error ends a step the same way as success: the dialog closes and the stored plans
			// are shown.
			OnComplete();
		}
	}

	void updateUI() {
		// A sync callback can arrive after the fragment's view is gone; with no view there is
		// nothing to update.
		if (getView() == null)
			return;
		if (!MemberHelper.isLoginLocalMember(getActivity())) {
			// 142 shows only the not-logged-in group.
			setActiveGroup(142);
			return;
		}
		mPlansDatas = TripManager.TripDataBase.getMemberTripData(getActivity());
		// 141 shows the plan grid and 140 the empty-state group. A new adapter is set every time,
		// so the grid always reflects the list just read.
		setActiveGroup(mPlansDatas.size() > 0 ? 141 : 140);
		mGridView.setAdapter(new MyTripAdapter());
	}

	@Override
	public void setActiveGroup(int GROUP_STATE) {
		// Each of 140, 141 and 142 makes exactly one group visible; any other value hides all
		// three.
		mGroupNoTrip.setVisibility(GROUP_STATE == 140 ? View.VISIBLE : View.GONE);
		mGroupHasTrip.setVisibility(GROUP_STATE == 141 ? View.VISIBLE : View.GONE);
		mGroupNotLogin.setVisibility(GROUP_STATE == 142 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The plan's attractions grouped by day; the chosen one is handed to the callback.
	 */
	void showSelectPoiDialog(PlanMainData plan) {
		// A null result opens no dialog at all.
		final ArrayList<ArrayList<TripPoiDetail>> days = TripManager.getAllOfDailyPois(getActivity(), plan.mPlanId);
		if (days == null)
			return;
		View view = KwBaseAdapter.inflateLayout(getActivity(), R.layout.dialog_trip_select_poi_of_trip_to_navi);
		ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.tripExpendableList);
		// The dialog is created before the listeners are attached so that the child click handler
		// can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(plan.mPlanName).setView(view).create();
		listView.setAdapter(new KwBaseExpandableListAdapter(getActivity()) {
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return days.get(groupPosition).get(childPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return days.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return days.get(groupPosition);
			}

			@Override
			public int getGroupCount() {
				return days.size();
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = KwBaseAdapter.inflateLayout(getActivity(), R.layout.expendlist_group_item);
				TextView title = (TextView) convertView.findViewById(R.id.exp_list_group_title);
				// Days are shown 1-based: group position 0 reads as day 1.
				title.setText(getString(R.string.trip_which_day, groupPosition + 1));
				TextView count = (TextView) convertView.findViewById(R.id.exp_list_group_count);
				// The count is the number of attractions that day; setExpandBarIcon also receives
				// the count view along with the expanded state.
				count.setText(String.valueOf(getChildrenCount(groupPosition)));
				setExpandBarIcon(isExpanded, convertView, count);
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = KwBaseAdapter.inflateLayout(getActivity(), android.R.layout.simple_list_item_1);
				((TextView) convertView).setText(days.get(groupPosition).get(childPosition).mPoiname);
				return convertView;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				TripPoiDetail poi = days.get(groupPosition).get(childPosition);
				// The dialog is closed before the callback runs, so navigation starts with the
				// dialog gone.
				dialog.dismiss();
				if (mNaviToCallback != null)
					mNaviToCallback.onClickPoiOfTripSelected(new TargetPoint(poi.getWgs84(), poi.mPoiname));
				// Returning true marks the click as handled.
				return true;
			}
		});
		dialog.show();
	}

	class MyTripAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPlansDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlansDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no row carries
			// a loader or listener from another plan.
			View itemView = UtilityApi.getInflater(getActivity()).inflate(R.layout.include_trip_my_item, null);
			final PlanMainData plan = mPlansDatas.get(position);
			((TextView) itemView.findViewById(R.id.trip_title)).setText(plan.mPlanName);
			((TextView) itemView.findViewById(R.id.trip_day)).setText(plan.mDaysOfPlan + " 天");
			((TextView) itemView.findViewById(R.id.trip_date)).setText(
					FormalString.getTripTimeStringByUtcSecond(plan.mUpdateTimeUtc, true));
			// INVISIBLE rather than GONE keeps the coupon mark's space, so rows line up whether or
			// not the plan has a coupon.
			itemView.findViewById(R.id.trip_hasCoupon).setVisibility(plan.mIsCoupon ? View.VISIBLE : View.INVISIBLE);
			if (plan.mImageUrl != null && plan.mImageUrl.length() > 0) {
				WebImageLoader loader = new WebImageLoader(getActivity(),
						(ImageView) itemView.findViewById(R.id.main_icon), plan.mImageUrl);
				loader.setFitToScreenWhileDisplay();
				loader.execute(new String[0]);
			}
			itemView.findViewById(R.id.imageViewShortCut).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// plan is the final local captured for this row, so the shortcut opens that
					// plan's own attractions.
					showSelectPoiDialog(plan);
				}
			});
			return itemView;
		}
	}
}
