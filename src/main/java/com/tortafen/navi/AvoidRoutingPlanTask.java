package com.tortafen.navi;

import android.app.Activity;

/**
 * Plans the current targets again after an avoidance was added, run with whether the simulated
 * drive was on (Boolean). The new route is guided (or driven again) where the caller stands.
 */
public class AvoidRoutingPlanTask extends BaseRoutingPlanTask {

	boolean mIsDemo;

	public AvoidRoutingPlanTask(Activity activity) {
		super(activity);
	}

	@Override
	protected Object doInBackground(Object... params) {
		mIsDemo = params.length > 0 && Boolean.TRUE.equals(params[0]);
		TargetManager targetManager = mIsDemo ? NaviEngine.getSimulatetargetManager() : NaviEngine.getNaviTargetManger();
		NaviEngine.naviToByGuideMode(mActivity, targetManager, true, this);
		return null;
	}

	@Override
	public void onRoutePlanResultSuccess() {
		if (mIsDemo) {
			NaviEngine.guideDemo();
		}
	}
}
