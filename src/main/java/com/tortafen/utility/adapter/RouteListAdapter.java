/*
 * Binds RouteItems into rows of a caller-chosen layout, shaped by flags set after construction:
 * navi mode with its first distance, autofit road names, highway colours and the traffic event
 * mode. getView binds either an event or camera item through bindEvent, or an ordinary step. It
 * then always sets the background and, when the layout has one, the speed bar. Only
 * setIsHighwayMode refreshes the list itself; after the other setters the caller must notify.
 */
package com.tortafen.utility.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.model.RouteItem;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.widget.TmcSpeedView;
import com.tortafen.utility.FormalString;
import com.tortafen.widget.AutofitHelper;

import java.util.ArrayList;

/**
 * Rows of route steps: turn icon, road name, distance and the traffic speed bar. The distance is
 * from the car; in the guidance list (navi mode) it is from the coming turn, whose own distance
 * the map screen shows above the list. With the traffic event mode on, event and camera items of
 * the route list show their icon, text and distance from the car.
 */
public class RouteListAdapter extends BaseAdapter {

	Activity mActivity;
	ArrayList<RouteItem> mRouteItems;
	int mRowLayoutId;
	boolean mIsNaviMode = false;
	/**
	 * Subtracted from each step's distance in navi mode; outside navi mode the engine's passed
	 * distance is used instead.
	 */
	int mFirstDistance = 0;
	/**
	 * Read only when a row is inflated, so canAdjustFontSize must come before rows are made;
	 * recycled rows keep whatever they were given.
	 */
	boolean mCanAdjustFontSize = false;
	boolean mIsHighwayMode = false;
	boolean mShowTmcEvent = false;

	public RouteListAdapter(Activity activity, ArrayList<RouteItem> routeItems, int rowLayoutId) {
		mActivity = activity;
		mRouteItems = routeItems;
		mRowLayoutId = rowLayoutId;
	}

	public static RouteListAdapter getAdapterByNaviModeFirstDistance(Activity activity, ArrayList<RouteItem> routeItems,
			int rowLayoutId, int firstDistance) {
		RouteListAdapter adapter = new RouteListAdapter(activity, routeItems, rowLayoutId);
		adapter.setDataByNaviModeFirstDistane(routeItems, firstDistance);
		return adapter;
	}

	/**
	 * Once called, navi mode stays on for this adapter.
	 */
	public void setDataByNaviModeFirstDistane(ArrayList<RouteItem> routeItems, int firstDistance) {
		mRouteItems = routeItems;
		mIsNaviMode = true;
		mFirstDistance = firstDistance;
	}

	/**
	 * Long road names shrink to fit their row.
	 */
	public void canAdjustFontSize() {
		mCanAdjustFontSize = true;
	}

	public void setIsHighwayMode(boolean isHighwayMode) {
		// Refreshes only on a real change.
		if (mIsHighwayMode != isHighwayMode) {
			mIsHighwayMode = isHighwayMode;
			notifyDataSetChanged();
		}
	}

	public void showTmcEventMode() {
		mShowTmcEvent = true;
	}

	@Override
	public int getCount() {
		return mRouteItems == null ? 0 : mRouteItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mRouteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mActivity.getLayoutInflater().inflate(mRowLayoutId, parent, false);
			if (mCanAdjustFontSize) {
				AutofitHelper.create((TextView) row.findViewById(R.id.tbtTextRoadName));
			}
		}
		ImageView image = (ImageView) row.findViewById(R.id.tbtImage);
		TextView roadName = (TextView) row.findViewById(R.id.tbtTextRoadName);
		TextView distance = (TextView) row.findViewById(R.id.tbtTextDistance);
		TmcSpeedView tmcBar = (TmcSpeedView) row.findViewById(R.id.tmcBar);

		RouteItem item = mRouteItems.get(position);
		int backgroundColorId = mIsHighwayMode ? R.color.navi_route_nextroad_list_in_highway_background_color
				: R.color.navi_route_nextroad_list_background_color;
		// Without event mode, event items fall through and show turn data.
		if (mShowTmcEvent && item.isEvent()) {
			bindEvent(item, image, roadName, distance);
			backgroundColorId = item.getCityEvent() != null ? R.color.tmc_route_list_event_background
					: R.color.tmc_route_list_cctv_background;
		} else {
			image.setImageResource(item.getTurnResId());
			roadName.setText(item.getRoadName());
			int fromDistance = mIsNaviMode ? mFirstDistance : EngineApi.RG_GetPastDist();
			// Distances are clamped at 0 so passed steps never go negative: a step at 1500 with
			// 400 passed shows 1100, and with 2000 passed it shows 0.
			distance.setText(FormalString.convertEngineDistanceToKwDistance(Math.max(item.getDistance() - fromDistance, 0)));
		}
		// Set on every bind because a recycled row may carry an event or highway colour.
		row.setBackgroundColor(mActivity.getResources().getColor(backgroundColorId));

		// The layout may lack the bar; for event items it is INVISIBLE, keeping its space, and it
		// still receives the speed data.
		if (tmcBar != null) {
			tmcBar.setVisibility(item.isEvent() ? View.INVISIBLE : View.VISIBLE);
			tmcBar.setHighwayMode(mIsHighwayMode);
			tmcBar.setTmcSpeed(item.getKwtRoadKind(), item.getTmcSpeedWeight(), item.getTmcNextRoadKindId(),
					item.getNextTmcSpeedWeight());
			tmcBar.invalidate();
		}
		return row;
	}

	/**
	 * A city event wins over cameras. A camera item lists every camera name joined by commas, e.g.
	 * "A, B", and measures from the first camera's road.
	 */
	void bindEvent(RouteItem item, ImageView image, TextView text, TextView distance) {
		DT_CityEvent cityEvent = item.getCityEvent();
		int roadId;
		if (cityEvent != null) {
			image.setImageResource(cityEvent.getCityEventIconResId());
			text.setText(cityEvent.getType() + " " + cityEvent.getContent());
			roadId = cityEvent.getRoadID();
		} else {
			ArrayList<GetCCTVByRoadID> cctvs = item.getCCTVLists();
			StringBuilder names = new StringBuilder();
			for (GetCCTVByRoadID cctv : cctvs) {
				names.append(names.length() > 0 ? ", " : "").append(cctv.getCameraName());
			}
			image.setImageResource(R.drawable.icon_cctv);
			text.setText(names);
			roadId = cctvs.get(0).getRoadId();
		}
		// The distance from the car to that road comes from PathManager, clamped at 0.
		distance.setText(FormalString.convertEngineDistanceToKwDistance(Math.max(PathManager.getCurrentToRoadIdDistance(roadId), 0)));
	}
}
