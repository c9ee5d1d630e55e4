/*
 * Wraps one route-planning result code and turns it into text for the user: a localized title
 * carrying the number and, for some codes, a fixed Traditional Chinese explanation. It can be
 * built from a plain int or a WrapInt, and isRouteSuccess tells whether the code still means a
 * usable plan.
 */
package com.tortafen.navi;

import android.content.Context;

import com.tortafen.samsung.R;

import kr.co.citus.engine.wrap.WrapInt;

public class RoutingPlanCode {
	public final static int RP_ERROR_SUCCESS = 0;
	public final static int RP_ERROR_LOOP_OVER_FLOW = 14;
	public final static int RP_ERROR_NETWORK_ROAD_CONNECTION = 21;
	public final static int RP_ERROR_CANNOT_MAKE_ROUTE = 22;
	public final static int RP_ERROR_ROAD_BLOCKED_START = 23;
	public final static int RP_ERROR_ROAD_BLOCKED_END = 24;
	public final static int RP_ERROR_BECAUSE_AVOID = 25;
	
	public final static int RP_ERROR_NO_START_POS = 1000;
	public final static int RP_ERROR_NO_END_POS = 1001;
	public final static int RP_ERROR_NO_VIA_POS = 1002;
	public final static int RP_ERROR_TOO_CLOSE_START_END = 1003;
	public final static int RP_ERROR_TOO_CLOSE_START_VIA = 1004;
	public final static int RP_ERROR_TOO_CLOSE_VIA_END = 1005;
	public final static int RP_ERROR_TOO_CLOSE_VIA_VIA = 1006;
	public final static int RP_ERROR_WRONG_START_POS = 1007;
	public final static int RP_ERROR_WRONG_END_POS = 1008;
	public final static int RP_ERROR_ISOLATED_START_END = 1009;
	public final static int RP_ERROR_ISOLATED_VIA_END = 1010;
	public final static int RP_ERROR_SHOULD_USE_FERRY = 1011;  
	public final static int RP_ERROR_HAS_UNREACHABLE = 1012;
	
	int mRoutingPlanErrorCode = RP_ERROR_SUCCESS;
	
	/**
	 * Accepts any int without validation; an unknown code still works and just gets an empty
	 * explanation.
	 */
	public RoutingPlanCode(int errorCode)
	{
		mRoutingPlanErrorCode = errorCode;
	}
	
	/**
	 * Copies the wrapper's value once, so later changes to that WrapInt do not reach this object;
	 * a null wrapper throws NullPointerException.
	 */
	public RoutingPlanCode(WrapInt wrapInt)
	{
		this(wrapInt.value);
	}
	
	public int getErrorCode()
	{
		return mRoutingPlanErrorCode;
	}
	
	/**
	 * Example: code 22 gives the route_plan_fail string followed by "(22)".
	 */
	public String getErrorTitle(Context mContext)
	{
		String errorTitleText = 
			mContext.getString(R.string.route_plan_fail) + 
			"(" + mRoutingPlanErrorCode + ")";
		return errorTitleText;
	}

	public String getErrorText(Context mContext)
	{
		// The empty string is returned for every code without its own message, including success,
		// unknown codes and all codes below 1000 except 25.
		String errorText = "";
		switch(mRoutingPlanErrorCode)
		{
			case RP_ERROR_SUCCESS:
			case RP_ERROR_HAS_UNREACHABLE:
				break;
			case RP_ERROR_LOOP_OVER_FLOW:
				break;
			case RP_ERROR_NETWORK_ROAD_CONNECTION:
				break;
			case RP_ERROR_CANNOT_MAKE_ROUTE:
				break;
			case RP_ERROR_ROAD_BLOCKED_START:
				break;
			case RP_ERROR_ROAD_BLOCKED_END:
				break;
			case RP_ERROR_BECAUSE_AVOID:
				errorText = "因迴避路段造成規劃失敗。";
				break;
			case RP_ERROR_NO_END_POS:
				break;
			case RP_ERROR_NO_VIA_POS:
				break;
				
			case RP_ERROR_TOO_CLOSE_START_END:
				errorText = "出發地與目的地太過接近。";
				break;	
			case RP_ERROR_TOO_CLOSE_START_VIA:
				errorText = "出發地與中途點太過接近。";
				break;
			case RP_ERROR_TOO_CLOSE_VIA_END:
				errorText = "中途點與目的地太過接近。";
				break;	
			case RP_ERROR_TOO_CLOSE_VIA_VIA:
				
				break;
				
			case RP_ERROR_NO_START_POS:
				break;
			case RP_ERROR_WRONG_START_POS:			
				errorText = "請檢查出發地附近，是否有路可通行。";
				break;
			case RP_ERROR_WRONG_END_POS:
				errorText = "請檢查目的地附近，是否有路可通行。";
				break;
			case RP_ERROR_ISOLATED_START_END:
				errorText = "請檢查出發地與目的地之間，是否有路可通行。";
				break;
			case RP_ERROR_ISOLATED_VIA_END:	
				errorText = "請檢查中途點與目的地之間，是否有路可通行。";
				break;	
			case RP_ERROR_SHOULD_USE_FERRY:
				break;
			default:
				
				break;
		}
		
		return errorText;
	}
	
	/**
	 * HAS_UNREACHABLE counts as success alongside 0, and getErrorText gives it no message.
	 */
	public boolean isRouteSuccess()
	{
		return mRoutingPlanErrorCode == RP_ERROR_SUCCESS
				|| mRoutingPlanErrorCode == RP_ERROR_HAS_UNREACHABLE;
	}
}
