/*
 * Builds one day's attraction grid from the plan's stored data. onViewCreated reads the plan id
 * and day from the arguments, asks TripManager for every day of the plan and keeps only this day's
 * list in mPois. PoiAdapter reads mPois by position, and each row's click listeners capture that
 * row's position and attraction. Navigation goes out only through mNaviToCallback, which only the
 * one-argument constructor sets.
 */
package com.tortafen.ui.trip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.TargetPoint;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.info.UIPOIPhotoViewer;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.WebImageLoader;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * One day of a trip plan: its attractions in order, each with its picture, introduction and memo.
 * An attraction opens its POI page, its picture the photo viewer, and its goto button starts the
 * navigation through the callback. Arguments: "trip_plan_id" and "trip_day" (from 0).
 */
public class TripDetailInfoFragment extends Fragment {

	/**
	 * Passed to UIPOIPhotoViewer.getIntent together with a start of 0 when a picture is tapped.
	 */
	static final int PHOTO_COUNT = 10;

	public interface NaviToCallback {
		void onClickPoiOfTripSelected(TargetPoint targetPoint);
	}

	/**
	 * Stays null when the fragment is built with the no-argument constructor, as the framework
	 * does when it recreates a fragment; goto taps are then ignored.
	 */
	NaviToCallback mNaviToCallback;
	String mPlanId;
	int mDay;
	/**
	 * Starts as an empty list, so the adapter shows no rows when the plan has no data or lacks the
	 * requested day.
	 */
	ArrayList<TripPoiDetail> mPois = new ArrayList<TripPoiDetail>();

	public TripDetailInfoFragment() {
	}

	public TripDetailInfoFragment(NaviToCallback naviToCallback) {
		mNaviToCallback = naviToCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trip_detail_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPlanId = getArguments().getString("trip_plan_id");
		mDay = getArguments().getInt("trip_day");
		ArrayList<ArrayList<TripPoiDetail>> days = TripManager.getAllOfDailyPois(getActivity(), mPlanId);
		// The size check keeps the day index in range: with 3 stored days, a trip_day of 3 leaves
		// mPois empty instead of throwing.
		if (days != null && days.size() > mDay)
			mPois = days.get(mDay);
		((GridView) view.findViewById(R.id.gridView)).setAdapter(new PoiAdapter());
	}

	/**
	 * The POI page of the attraction; an attraction missing from the map data is shown from the
	 * plan alone.
	 */
	void showPoiInfo(int position) {
		// The attraction is looked up by its ub code; when there are several matches, only the
		// first is used.
		ArrayList<NDB_RESULT> results = SearchEngine.getNdbResultByUbcode(mPois.get(position).mUbCode);
		Intent intent;
		if (results != null && results.size() > 0) {
			intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(getActivity(), UIInfoPOIInfo.class,
					results.get(0));
		} else {
			intent = new Intent(getActivity(), UIInfoPOIInfo.class);
			intent.putExtra("DataDisplayType", BaseNaviActivity.DATA_DISPLAY_TYPE_BY_TRIP_POI_NOT_EXITS);
		}
		// Both kinds of intent carry the plan id, the day and the attraction's position within
		// that day.
		intent.putExtra("trip_plan_id", mPlanId);
		intent.putExtra("trip_day", mDay);
		intent.putExtra("trip_poi_order_in_day", position);
		getActivity().startActivity(intent);
	}

	class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPois.size();
		}

		@Override
		public Object getItem(int position) {
			return mPois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every text, visibility and listener below is set again on each
			// call and none of them keeps an earlier row's value.
			if (convertView == null)
				convertView = UtilityApi.getInflater(getActivity()).inflate(R.layout.trip_detail_info_item, null);
			// The number shown is position + 1, so the first attraction is labelled 1.
			final TripPoiDetail poi = mPois.get(position);

			((TextView) convertView.findViewById(R.id.tv_poi_number)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.poi_title)).setText(poi.mPoiname);
			((TextView) convertView.findViewById(R.id.comment)).setText(
					String.format(getString(R.string.ui_coupon_comment_count), String.valueOf(poi.mRevies)));
			((TextView) convertView.findViewById(R.id.poi_intro)).setText(poi.mIntro);
			((TextView) convertView.findViewById(R.id.memo_describe)).setText(poi.mMemoDescribe);
			// A null or empty memo hides both the memo icon and its text. Both are set to visible
			// otherwise, because a reused row may have hidden them.
			boolean hasMemo = poi.mMemoDescribe != null && poi.mMemoDescribe.length() > 0;
			convertView.findViewById(R.id.memo_image).setVisibility(hasMemo ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.memo_describe).setVisibility(hasMemo ? View.VISIBLE : View.GONE);

			ImageView picture = (ImageView) convertView.findViewById(R.id.poi_picture);
			// The tag under R.id.poi_picture holds the loader last started for this ImageView. On
			// a reused row it is cancelled, so the previous attraction's picture cannot arrive
			// after this one is bound.
			WebImageLoader previous = (WebImageLoader) picture.getTag(R.id.poi_picture);
			if (previous != null)
				previous.cancel(false);
			picture.setTag(R.id.poi_picture, null);
			// Clears the previous picture, so nothing stale shows while loading or when the
			// attraction has no image URL.
			picture.setImageDrawable(null);
			if (poi.mPoiImageUrl != null && poi.mPoiImageUrl.length() > 0) {
				WebImageLoader loader = new WebImageLoader(getActivity(), picture, poi.mPoiImageUrl);
				// The loader is stored in the tag so that the next reuse of this row can cancel
				// it.
				picture.setTag(R.id.poi_picture, loader);
				loader.execute(new String[0]);
			}
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(UIPOIPhotoViewer.getIntent(getActivity(), poi.mUbCode, 0, PHOTO_COUNT, true));
				}
			});

			convertView.findViewById(R.id.left_content).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the final parameter captured when the row was bound, so it names
					// the attraction the row shows now.
					showPoiInfo(position);
				}
			});
			convertView.findViewById(R.id.btn_goto).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target is built from the attraction's WGS84 point and name.
					if (mNaviToCallback != null)
						mNaviToCallback.onClickPoiOfTripSelected(new TargetPoint(poi.getWgs84(), poi.mPoiname));
				}
			});
			return convertView;
		}
	}
}
