package com.tortafen.navi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.utility.DialogAgent;

/**
 * A route planning run off the UI thread. The subclass's doInBackground asks NaviEngine to plan,
 * which reports here: on success the route overview opens, from where guidance (or the simulated
 * drive of a route from a chosen start) begins through the navigation permission check; when a
 * plan was made while already guiding and the caller allows it, the map opens again (a
 * simulated drive restarts). On failure the targets are cleared and the engine's error is shown.
 */
public abstract class BaseRoutingPlanTask extends AsyncTask<Object, Object, Object> {

	protected Activity mActivity;
	final boolean mGotoMapIfInNavi;
	boolean mGotoMapDirectly;

	public BaseRoutingPlanTask(Activity activity) {
		this(activity, true);
	}

	public BaseRoutingPlanTask(Activity activity, boolean gotoMapIfInNavi) {
		mActivity = activity;
		mGotoMapIfInNavi = gotoMapIfInNavi;
	}

	protected boolean willClearTargetManagerAfterFail() {
		return true;
	}

	protected boolean willBeGotoSimulateModeIfSuccess() {
		return false;
	}

	public boolean checkGotoNaviMapDirectlyIfInNavi() {
		return mGotoMapIfInNavi;
	}

	public void onRoutePlanResultSuccess() {
		if (mGotoMapDirectly) {
			if (willBeGotoSimulateModeIfSuccess()) {
				NaviEngine.guideDemo();
			}
			mActivity.startActivity(new Intent(mActivity, MapViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			mActivity.startActivity(RouteActivity.getIntent(mActivity, willBeGotoSimulateModeIfSuccess()));
		}
	}

	public void onRoutePlanResultFail(final RoutingPlanCode routingPlanCode) {
		if (willClearTargetManagerAfterFail()) {
			(NaviEngine.isDemoMode() ? NaviEngine.getSimulatetargetManager() : NaviEngine.getNaviTargetManger()).clearAllPosition();
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing()) {
					DialogAgent.getRoutePlanErrorDialog(mActivity, routingPlanCode.getErrorTitle(mActivity),
							routingPlanCode.getErrorText(mActivity), getOnDismissClick()).show();
				}
			}
		});
	}

	/** What the error dialog's button does besides closing it; nothing by default. */
	public DialogInterface.OnClickListener getOnDismissClick() {
		return null;
	}
}
