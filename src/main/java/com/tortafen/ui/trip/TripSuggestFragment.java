/*
 * Shows a grid of suggested trip plans that are read from the local trip database, after an
 * optional fetch from the server. Once the view exists, init checks the network and a stored flag
 * to choose one path: download the suggest list, redownload flagged plan details, or only read
 * local data. The TripUpdateInterface callbacks drive a progress dialog and call updateUI on
 * completion. updateUI keeps only plans that have detail info, picks which of three layout groups
 * is visible and rebuilds the adapter, whose item size adjustUi derives from screen width and
 * orientation. Tapping an item logs an analytics event and opens the plan preview.
 */
package com.tortafen.ui.trip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.PlanMainData;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.TripUpdateInterface;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class TripSuggestFragment extends Fragment implements SwitchActiveGroupInterface
{
	public static final int TITLE_RES_ID = R.string.ui_trip_main_suggest_title;
	public static final int VIEW_PAGER_INDEX = 0;
	
	/**
	 * Column counts that onConfigurationChanged applies to the grid for portrait and landscape.
	 */
	public static final int GRID_VIEW_PORTRAIT_SIZE = 1;
	public static final int GRID_VIEW_LANDSPACE_SIZE = 2;

	private static final String TAG = "TripSuggestFragment";

	ProgressDialog mProgessDialog;

	TripListAdapter mTripListAdapter;
	/**
	 * Created only by setUiCallBack on the network path, then handed to the TripManager server
	 * calls as their progress callback.
	 */
	TripUpdateInterface mUpdateUiInterface;

	LinearLayout mGroupNoTrip;
	LinearLayout mGroupHasTrip;
	LinearLayout mGroupNeedNetwork;

	/**
	 * The filtered plan list shared by the adapter and the click listener, so a click position
	 * indexes the same list the grid shows; it is replaced on each updateUI.
	 */
	ArrayList<PlanMainData> mPlansDatas;

	/**
	 * Analytics category, set in onCreate from a string resource and read on each item click.
	 */
	String GA_EVENT_CATEGORY_NAME;

	ViewHolder mViewHolder = new ViewHolder();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setGACategoryName();
	}
	
	private void setGACategoryName()
	{
		GA_EVENT_CATEGORY_NAME = (String) getActivity().getString(R.string.ga_category_suggest_trip);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.trip_main_suggest, null);
		return mLinearLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Order matters: init may call updateUI, which needs the group layouts and grid that
		// findViews fills. adjustUi does nothing until an adapter exists.
		findViews();
		setListener();
		init();
		adjustUi();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Orientations other than landscape or portrait keep the current column count; item sizes
		// are recomputed either way.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mViewHolder.mGridView.setNumColumns(GRID_VIEW_LANDSPACE_SIZE);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mViewHolder.mGridView.setNumColumns(GRID_VIEW_PORTRAIT_SIZE);
		}

		adjustUi();
	}

	/**
	 * Item width is the full screen width in portrait and half of it in landscape, matching the
	 * two columns. Height keeps TripManager's image aspect ratio.
	 */
	void adjustUi()
	{
		if (mTripListAdapter != null)
		{
			Point screenSize = Utility.getScreenSize2(getActivity());
			int width = screenSize.x;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				width /= 2;

			// Example: a 1920-pixel landscape width is halved to 960, multiplied by
			// IMAGE_HEIGHT_RATE, divided by IMAGE_WIDTH_RATE in float math, then truncated to an
			// int.
			int height = (int) ((float) width * TripManager.IMAGE_HEIGHT_RATE / TripManager.IMAGE_WIDTH_RATE);

			mTripListAdapter.setLayoutSize(width, height);
			mTripListAdapter.notifyDataSetChanged();
		}
	}

	void findViews()
	{
		mViewHolder.mGridView = (GridView) getView().findViewById(R.id.gridView);
		mGroupNoTrip = (LinearLayout) getView().findViewById(R.id.groupViewNoTrip);
		mGroupHasTrip = (LinearLayout) getView().findViewById(R.id.groupViewHasTrip);
		mGroupNeedNetwork = (LinearLayout) getView().findViewById(R.id.groupViewNeedNetwork);
	}

	void setListener()
	{

	}

	/**
	 * Rebuilt on every updateUI so the adapter always wraps the current mPlansDatas. It ends with
	 * adjustUi so new items get the computed size.
	 */
	void setAdpater()
	{
		mTripListAdapter = new TripListAdapter(mPlansDatas);
		mViewHolder.mGridView.setAdapter(mTripListAdapter);

		mViewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tag is the plan title that getView stores on each item.
				String title = view.getTag().toString();
				((BaseActivity) getActivity()).gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga60_action_trip_click_trip, title);
				String planId = mPlansDatas.get(position).mPlanId;

				Intent intent = UITripPreview.getIntentWithPlanId(getActivity(), planId, 1);
				startActivity(intent);
			}
		});

		adjustUi();
	}

	void init()
	{
		// Without a network nothing is fetched. updateUI shows what the database already holds, or
		// the need-network group if there is nothing.
		if (Utility.isNetworkWorking(getActivity().getApplicationContext()))
		{
			setUiCallBack();

			if (SettingsManager.Trip.hasGetSuggestListWhenAppStartOnce(getActivity()))
			{
				String[] ids = TripManager.Sync.getNeedRedownloadPlanIds(getActivity(), 1);
				// Redownload happens only for a real id list: at least one id, a non-empty first
				// id, and a printed form other than an empty array. Otherwise local data are shown
				// at once.
				if (ids.length > 0 && !ids[0].equals("") && !Arrays.toString(ids).equals("[]"))
				{
					TripManager.ServerAgent.getPlanDetail(getActivity().getApplicationContext(), ids, mUpdateUiInterface);
				}
				else
					updateUI();
			}
			else
			{
				// Taken while the stored flag is unset; it fetches the whole suggest list instead
				// of individual plan details.
				TripManager.ServerAgent.getSuggestTrip(getActivity().getApplicationContext(), mUpdateUiInterface, true);
			}
		}
		else
		{
			updateUI();
		}
	}

	void setUiCallBack()
	{
		// OnStart creates one non-cancelable dialog on first use and reuses it on later calls,
		// showing it only if it is hidden.
		mUpdateUiInterface = new TripUpdateInterface()
		{
			@Override
			public void OnStart()
			{
				if (mProgessDialog == null)
				{
					mProgessDialog = 
							Utility.buildProgressDialogAndSetCancelIfDismiss(getActivity(), R.string.trip_downloading, R.string.ui_dialog_body_msg_wait, null);
					mProgessDialog.setCancelable(false);
				}

				if (!mProgessDialog.isShowing())
				{
					mProgessDialog.show();
					mProgessDialog.setIndeterminate(false);
				}
			}

			@Override
			public void OnComplete()
			{
				// Clears the stored redownload ids before the database is read, so a later init
				// with the flag set finds none to redownload.
				SettingsManager.Trip.setSuggestRedownloadPlanIds(getActivity(), "");
				updateUI();

				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();
			}

			@Override
			public void OnError()
			{
				// A failed download shows the need-network group and builds no new adapter.
				setActiveGroup(143);
				if (mProgessDialog.isShowing())
					mProgessDialog.dismiss();
			}
		};
	}

	void updateUI()
	{
		mPlansDatas = getFullContentPlan();

		// An empty result, from no stored plans or none with detail info, also shows the
		// need-network group rather than the no-trip group.
		if (mPlansDatas != null && mPlansDatas.size() > 0)
		{
			setActiveGroup(141);
			setAdpater();
		}
		else
		{
			setActiveGroup(143);
		}
	}

	ArrayList<PlanMainData> getFullContentPlan()
	{
		// Keeps database order and drops plans whose mDetailInfo is null or empty.
		ArrayList<PlanMainData> clientPlansDatas = TripManager.TripDataBase.getSuggestTripData(getActivity());

		ArrayList<PlanMainData> plansDatas = new ArrayList<PlanMainData>();
		for (PlanMainData plan : clientPlansDatas)
		{
			if ((plan.mDetailInfo != null) && !plan.mDetailInfo.equals(""))
				plansDatas.add(plan);
		}

		return plansDatas;
	}

	@Override
	public void setActiveGroup(int GROUP_STATE)
	{
		// Hides all three groups first, so exactly one stays visible, or none for an unmatched
		// state: 140 shows no-trip, 141 the grid, 143 need-network.
		mGroupNoTrip.setVisibility(View.GONE);
		mGroupHasTrip.setVisibility(View.GONE);
		mGroupNeedNetwork.setVisibility(View.GONE);

		switch (GROUP_STATE)
		{
		case 140:
			mGroupNoTrip.setVisibility(View.VISIBLE);
			break;
		case 141:
			mGroupHasTrip.setVisibility(View.VISIBLE);
			break;

		case 143:
			mGroupNeedNetwork.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	void hideProgressDialog()
	{
		if (mProgessDialog.isShowing())
			mProgessDialog.dismiss();
	}

	/**
	 * Holds the list it is given without copying it. mWidth and mHeight stay 0 until
	 * setLayoutSize, and while either is 0 the item keeps the size from its layout file.
	 */
	class TripListAdapter extends BaseAdapter
	{
		ArrayList<PlanMainData> mPlansDatas;
		LayoutInflater mLayoutInflater;
		public int mHeight = 0;
		public int mWidth = 0;

		public TripListAdapter(ArrayList<PlanMainData> plansDatas)
		{
			mPlansDatas = plansDatas;
		}

		@Override
		public int getCount()
		{
			return mPlansDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mPlansDatas.get(position);
		}

		public String getItemTitle(int position)
		{
			return mPlansDatas.get(position).mPlanName;
		}

		public String getItemDays(int position)
		{
			// The day count followed by a fixed unit suffix.
			return mPlansDatas.get(position).mDaysOfPlan + " 天";
		}

		public String getItemUpdateTime(int position)
		{
			// The update time is stored as UTC seconds and formatted by FormalString.
			String updateDate = FormalString.getTripTimeStringByUtcSecond(mPlansDatas.get(position).mUpdateTimeUtc, true);
			return updateDate;
		}

		public boolean hasCoupon(int position)
		{
			return mPlansDatas.get(position).mIsCoupon;

		}

		public String getItemImageUrl(int position)
		{
			return mPlansDatas.get(position).mImageUrl;
		}

		public void setLayoutSize(int width, int height)
		{
			mWidth = width;
			mHeight = height;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			// The inflater is fetched on the first call and then reused. Each call inflates a
			// fresh item view and ignores the recycled view passed in.
			if (mLayoutInflater == null)
				mLayoutInflater = UtilityApi.getInflater(getActivity());
			View itemView = mLayoutInflater.inflate(R.layout.include_trip_item, null);

			LinearLayout layout = (LinearLayout) itemView;
			LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
			TextView textTitile = (TextView) layout.findViewById(R.id.trip_title);
			TextView textCoupon = (TextView) layout.findViewById(R.id.coupon);
			TextView textDays = (TextView) layout.findViewById(R.id.day);
			TextView textUpdateTime = (TextView) layout.findViewById(R.id.update_time);
			ImageView imageViewIcon = (ImageView) layout.findViewById(R.id.main_icon);

			if ((mWidth != 0) && (mHeight != 0))
				myimageviewsize(mainLayout);

			textTitile.setText(getItemTitle(position));
			textDays.setText(getItemDays(position));
			// INVISIBLE rather than GONE keeps the coupon label's space, so items stay aligned.
			textCoupon.setVisibility(hasCoupon(position) ? View.VISIBLE : View.INVISIBLE);
			textUpdateTime.setText(getItemUpdateTime(position));

			// imageViewIcon
			if (!getItemImageUrl(position).isEmpty())
			{
				// Starts a new asynchronous image load into this item's icon on every getView
				// call, only when the URL is non-empty.
				WebImageLoader webImageLoaderTask = new WebImageLoader(getActivity(), imageViewIcon, getItemImageUrl(position));
				webImageLoaderTask.setFitToScreenWhileDisplay();
				webImageLoaderTask.execute(new String[0]);
			}

			// The click listener reads this title tag for the analytics event.
			itemView.setTag(getItemTitle(position));
			return layout;
		}
		/**
		 * Writes width and height into the existing layout params, or creates plain ViewGroup
		 * params if there are none; a null layout is ignored.
		 */
		private void myimageviewsize(LinearLayout layout)
		{
			if (null != layout)
			{
				ViewGroup.LayoutParams p = layout.getLayoutParams();
				if (null == p)
				{
					layout.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
				}
				else
				{
					layout.getLayoutParams().width = mWidth;
					layout.getLayoutParams().height = mHeight;
				}
			}
		}
	}

	/**
	 * Holds the grid so that findViews, setAdpater and onConfigurationChanged share one reference.
	 */
	class ViewHolder
	{
		GridView mGridView;

		public ViewHolder()
		{
		}

	}
}
