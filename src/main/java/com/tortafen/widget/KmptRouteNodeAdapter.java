/*
 * Binds each merged interchange node to one row: getView sets the name and its highlight, then
 * bindSide fills the positive and the reverse half the same way, each from its own node. The
 * display mode hides one half's speed, camera and switch buttons, and the orientation reported by
 * the list picks the speed drawables. None of the setters calls notifyDataSetChanged, so a change
 * to the list, road, mode or closest index shows only when rows are bound again. Clicks on camera
 * and switch buttons go to the listener given at construction.
 */
package com.tortafen.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortafen.model.webdata.response.kmpt.KmptNodeByRouteIdResult;
import com.tortafen.model.webdata.response.kmpt.KmptOtherRoadInfo;
import com.tortafen.model.webdata.response.kmpt.KmptRoad;
import com.tortafen.samsung.R;
import com.tortafen.utility.kmpt.KmptMergeNode;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of a highway's interchanges (layout_include_kmpt_item): the name in the middle, and on each
 * side the speed towards the next interchange in that direction, a camera button when the node
 * has cameras and a button to the crossing highway. The speed's background shows its colour and
 * the direction: down and up in the portrait list, right and left in the landscape one.
 */
public class KmptRouteNodeAdapter extends BaseAdapter {

	/**
	 * TWO_WAY shows both halves, POSITIVE hides the reverse half and REVERSE hides the positive
	 * half, as tested in getView.
	 */
	public enum RouteDisplayMode {
		TWO_WAY, POSITIVE, REVERSE
	}

	public interface IListViewDirection {
		boolean isPortraitDirection();
	}

	public interface KmptSwitchRouteClick {
		void onSwitchToOtherRoute(KmptOtherRoadInfo otherRoadInfo);

		void onCameraClick(int nodeId);
	}

	/**
	 * No row position is negative, so with this value no row gets bg_junction_now.
	 */
	static final int NO_CLOSEST_INDEX = -1;

	Context mContext;
	KmptRoad mKmptSelectedRoad;
	ArrayList<KmptMergeNode> mMergeNodeList;
	IListViewDirection mListViewDirection;
	KmptSwitchRouteClick mSwitchRouteClick;
	RouteDisplayMode mRouteDisplayMode = RouteDisplayMode.TWO_WAY;
	int mClosestIndex = NO_CLOSEST_INDEX;

	public KmptRouteNodeAdapter(Context context, KmptRoad kmptSelectedRoad, ArrayList<KmptMergeNode> mergeNodeList,
			IListViewDirection listViewDirection, KmptSwitchRouteClick switchRouteClick) {
		mContext = context;
		mKmptSelectedRoad = kmptSelectedRoad;
		mMergeNodeList = mergeNodeList;
		mListViewDirection = listViewDirection;
		mSwitchRouteClick = switchRouteClick;
	}

	public ArrayList<KmptMergeNode> getMergeNodeList() {
		return mMergeNodeList;
	}

	public void setMergeNodeList(ArrayList<KmptMergeNode> mergeNodeList) {
		mMergeNodeList = mergeNodeList;
	}

	public void updateKmptSelectedRoad(KmptRoad kmptSelectedRoad) {
		mKmptSelectedRoad = kmptSelectedRoad;
	}

	public void setRouteDisplayMode(RouteDisplayMode routeDisplayMode) {
		mRouteDisplayMode = routeDisplayMode;
	}

	/**
	 * Takes the position of the row drawn with bg_junction_now; the highlight moves only when rows
	 * are bound again.
	 */
	public void setCloesetIndex(int closestIndex) {
		mClosestIndex = closestIndex;
	}

	public void clearCloesetIndex() {
		mClosestIndex = NO_CLOSEST_INDEX;
	}

	@Override
	public int getCount() {
		return mMergeNodeList == null ? 0 : mMergeNodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMergeNodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to come from the same layout, since bindSide looks up its
		// views by id without checking for null.
		View row = convertView != null ? convertView : View.inflate(mContext, R.layout.layout_include_kmpt_item, null);
		KmptMergeNode mergeNode = mMergeNodeList.get(position);

		TextView nodeName = (TextView) row.findViewById(R.id.txtNodeName);
		// The middle name comes from the positive node alone; the reverse node's name is not
		// shown.
		nodeName.setText(mergeNode.getPositiveNode().getNodeName());
		nodeName.setBackgroundResource(position == mClosestIndex ? R.drawable.bg_junction_now : R.drawable.bg_junction);

		// Asked on every bind, so a change of orientation takes effect on rows bound after it.
		boolean isPortrait = mListViewDirection.isPortraitDirection();
		bindSide(row, mergeNode.getPositiveNode(), mRouteDisplayMode != RouteDisplayMode.REVERSE, true, isPortrait,
				R.id.btnPositiveSpeed, R.id.btnShowPositiveCamera, R.id.btnMoveToPositiveRoute, R.id.btnMoveToPositiveRouteOuter);
		bindSide(row, mergeNode.getReverseNode(), mRouteDisplayMode != RouteDisplayMode.POSITIVE, false, isPortrait,
				R.id.btnReverseSpeed, R.id.btnShowReverseCamera, R.id.btnMoveToReverseRoute, R.id.btnMoveToReverseRouteOuter);
		return row;
	}

	void bindSide(View row, final KmptNodeByRouteIdResult node, boolean isShown, boolean isPositive, boolean isPortrait,
			int speedId, int cameraId, int switchId, int switchOuterId) {
		TextView speed = (TextView) row.findViewById(speedId);
		View camera = row.findViewById(cameraId);
		View switchRoute = row.findViewById(switchId);
		View switchRouteOuter = row.findViewById(switchOuterId);

		// INVISIBLE rather than GONE keeps the hidden half's space in the row.
		speed.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
		// A speed of zero or less leaves the text empty, and getSpeedBackgroundResId gives it the
		// grey background.
		speed.setText(node.getNodeSpeed() > 0 ? String.valueOf(node.getNodeSpeed()) : "");
		speed.setBackgroundResource(getSpeedBackgroundResId(node.getNodeSpeed(), isPositive, isPortrait));

		boolean hasCamera = isShown && node.getCameraCount() > 0;
		camera.setVisibility(hasCamera ? View.VISIBLE : View.INVISIBLE);
		// The listener is replaced on every bind, so a recycled row reports this node's id, not
		// the id of the node it showed before.
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwitchRouteClick.onCameraClick(node.getNodeId());
			}
		});

		final KmptOtherRoadInfo otherRoadInfo = node.getKmptOtherRoadInfo();
		// The crossing highway is offered only when it differs from the selected road; with no
		// selected road, any crossing road counts.
		boolean canSwitch = isShown && otherRoadInfo != null
				&& (mKmptSelectedRoad == null || otherRoadInfo.getRoadId() != mKmptSelectedRoad.getRoadId());
		switchRouteOuter.setVisibility(canSwitch ? View.VISIBLE : View.INVISIBLE);
		// Only a shown button gets a new sign, so a hidden one in a recycled row keeps its old
		// image while invisible.
		if (canSwitch) {
			switchRoute.setBackgroundResource(getHighwayImageResId(otherRoadInfo.getRoadName()));
		}
		switchRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwitchRouteClick.onSwitchToOtherRoute(otherRoadInfo);
			}
		});
	}

	/**
	 * Green from 80 km/h, yellow from 60, orange from 40, red below, grey without a speed.
	 */
	static int getSpeedBackgroundResId(int speed, boolean isPositive, boolean isPortrait) {
		int[] green = { R.drawable.bg_speed_green_down, R.drawable.bg_speed_green, R.drawable.bg_speed_green_right, R.drawable.bg_speed_green_left };
		int[] yellow = { R.drawable.bg_speed_yellow_down, R.drawable.bg_speed_yellow, R.drawable.bg_speed_yellow_right, R.drawable.bg_speed_yellow_left };
		int[] orange = { R.drawable.bg_speed_orange_down, R.drawable.bg_speed_orange, R.drawable.bg_speed_orange_right, R.drawable.bg_speed_orange_left };
		int[] red = { R.drawable.bg_speed_red_down, R.drawable.bg_speed_red, R.drawable.bg_speed_red_right, R.drawable.bg_speed_red_left };
		int[] grey = { R.drawable.bg_speed_grey_down, R.drawable.bg_speed_grey, R.drawable.bg_speed_grey_right, R.drawable.bg_speed_grey_left };
		// Each colour array holds four arrows, indexed as portrait positive 0, portrait reverse 1,
		// landscape positive 2, landscape reverse 3. For example, speed 65 is below 80 but at
		// least 60, so yellow, and a landscape reverse side takes index 2 + 1 = 3,
		// bg_speed_yellow_left.
		int[] colour = speed <= 0 ? grey : speed >= 80 ? green : speed >= 60 ? yellow : speed >= 40 ? orange : red;
		return colour[(isPortrait ? 0 : 2) + (isPositive ? 0 : 1)];
	}

	/**
	 * The highway's number sign, by the first number in its name and "甲" for its branch road, for
	 * example "國道3甲" gives icon_highway3a; the Nankang link road and unknown roads have their own
	 * signs.
	 */
	public static int getHighwayImageResId(String roadName) {
		if (roadName == null) {
			return R.drawable.icon_highway;
		}
		if (roadName.contains("南港")) {
			return R.drawable.icon_highway_nankang;
		}
		// Only the first run of digits counts, so for "國道10" the number is 10.
		Matcher number = Pattern.compile("\\d+").matcher(roadName);
		if (!number.find()) {
			return R.drawable.icon_highway;
		}
		// For "國道10" this gives icon_highway10; a "甲" anywhere in the name appends "a".
		String name = "icon_highway" + number.group() + (roadName.contains("甲") ? "a" : "");
		try {
			// Looks the name up as a static field of the generated R.drawable class, so getInt
			// takes null; a road whose sign has no drawable falls back to the generic
			// icon_highway.
			return R.drawable.class.getField(name).getInt(null);
		} catch (NoSuchFieldException e) {
			return R.drawable.icon_highway;
		} catch (IllegalAccessException e) {
			return R.drawable.icon_highway;
		}
	}
}
