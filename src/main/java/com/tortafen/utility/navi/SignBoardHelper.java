/*
 * Renders up to two highway sign boards from engine signpost data into a panel holding left and
 * right text and arrow views. updateSignBoard asks the engine for the signpost count, passing 300,
 * and shows the panel only when road signs are enabled and at least two are found. For each slot
 * it fetches a SIGNPOST_GUIDEINFO and wraps it in an instance whose methods map turn type to an
 * arrow, active state to a text color, and info text to one word per line. The fake-info flag
 * forces two boards with fixed text.
 */
package com.tortafen.utility.navi;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.fake.MapViewFakeInfo;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;

import kr.co.citus.engine.struct.SIGNPOST_GUIDEINFO;

public class SignBoardHelper {

	// static

	public static final int NO_TURN = 0;
	public final static int SIGN_BOARD_MAX_COUNT = 2;
	public final static int SIGN_POST_INFO_DISPLAY_MIN_DISTANCE = 300;
	public final static int SIGN_BOARD_AT_LEAST_MIN_COUNT = 2;

	// member
	SIGNPOST_GUIDEINFO signPostGuideInfo;

	public SignBoardHelper(SIGNPOST_GUIDEINFO _signPostGuideInfo) {
		signPostGuideInfo = _signPostGuideInfo;
	}

	/**
	 * Turn type 0 means the arrow view is hidden.
	 */
	public boolean needToHideTurnView() {
		return signPostGuideInfo.turn_type == NO_TURN;
	}

	/**
	 * Types 1 to 9 map to arrows 01 to 09; 0 and any other value get arrow 10, which for 0 is
	 * hidden anyway.
	 */
	public int getTurnTypeResId() {

		int signBoardDir = signPostGuideInfo.turn_type;
		int i;

		switch (signBoardDir) {
		case 1:
			i = R.drawable.exit_panel_arrow_01;
			break;

		case 2:
			i = R.drawable.exit_panel_arrow_02;
			break;

		case 3:
			i = R.drawable.exit_panel_arrow_03;
			break;

		case 4:
			i = R.drawable.exit_panel_arrow_04;
			break;

		case 5:
			i = R.drawable.exit_panel_arrow_05;
			break;

		case 6:
			i = R.drawable.exit_panel_arrow_06;
			break;

		case 7:
			i = R.drawable.exit_panel_arrow_07;
			break;

		case 8:
			i = R.drawable.exit_panel_arrow_08;
			break;

		case 9:
			i = R.drawable.exit_panel_arrow_09;
			break;

		default:
			i = R.drawable.exit_panel_arrow_10;
			break;
		}

		return i;
	}

	public int getActiveColorResId() {
		return signPostGuideInfo.is_active ? R.color.navi_signborad_is_active : R.color.navi_signborad_is_not_active;
	}

	/**
	 * A null info yields "null"; each of &, |, space, / and backslash becomes a line break, so
	 * "A&B C" shows as three lines.
	 */
	public String getDisplayFilterText() {
		return String.valueOf(signPostGuideInfo.info).replace("&", "\n").replace("|", "\n").replace(" ", "\n")
				.replace("/", "\n").replace("\\", "\n");
	}

	/**
	 * Mutates the wrapped struct, so it must run before the text is read.
	 */
	public void changeToDebugInfoIfOpen() {
		if (MapViewFakeInfo.IS_SIGN_BOARD_OPEN) {
			signPostGuideInfo.exit_num = "2";
			signPostGuideInfo.info = "高雄&岡山交流道";
		}
	}

	/**
	 * 
	 * @param ctx
	 * @param mSignBoardPanel
	 */
	public static void updateSignBoard(Context ctx, FrameLayout mSignBoardPanel) {
		// 轉向資訊(左右轉接近交流道的圖示)
		TextView mSignPostLeft = (TextView) mSignBoardPanel.findViewById(R.id.signboard_left_text);
		TextView mSignPostRight = (TextView) mSignBoardPanel.findViewById(R.id.signboard_right_text);
		ImageView mSignBoardLeftTurnView = (ImageView) mSignBoardPanel.findViewById(R.id.signboard_left_direct);
		ImageView mSignBoardRightTurnView = (ImageView) mSignBoardPanel.findViewById(R.id.signboard_right_direct);

		// 取得接近的標誌數目
		int signPostInfoCount = EngineApi
				.GUIDE_GetCurrSignpostInfoCount(SignBoardHelper.SIGN_POST_INFO_DISPLAY_MIN_DISTANCE);

		// 是否使用電子標誌
		boolean bUsingSignBoard = EngineApi.SYS_GetUsingRoadSign()
				&& (signPostInfoCount >= SignBoardHelper.SIGN_BOARD_AT_LEAST_MIN_COUNT) ? true : false;

		if (MapViewFakeInfo.IS_SIGN_BOARD_OPEN) {
			signPostInfoCount = SignBoardHelper.SIGN_BOARD_MAX_COUNT;
			bUsingSignBoard = true;
		}

		// 設定是使用器可見
		if (bUsingSignBoard) {
			// Visibility changes only between GONE and VISIBLE; an INVISIBLE panel is left as it
			// is.
			if (mSignBoardPanel.getVisibility() == View.GONE)
				mSignBoardPanel.setVisibility(View.VISIBLE);
		} else {
			if (mSignBoardPanel.getVisibility() == View.VISIBLE)
				mSignBoardPanel.setVisibility(View.GONE);
		}

		// 設定電子標誌左右的方向
		if (bUsingSignBoard) {
			// At most slots 0 and 1 run: slot 0 fills the left views, slot 1 the right.
			for (int i = 0; (i <= signPostInfoCount) && (i < SignBoardHelper.SIGN_BOARD_MAX_COUNT); i++) {

				boolean isLeftView = (i == 0);

				// A fresh struct per slot keeps the left and right boards from sharing data.
				SIGNPOST_GUIDEINFO signPostGuideInfo = new SIGNPOST_GUIDEINFO();
				EngineApi.GUIDE_GetCurrSignpostInfoAt(i, signPostGuideInfo);

				boolean isActive = signPostGuideInfo.is_active;
				TextView signTextView = isLeftView ? mSignPostLeft : mSignPostRight;
				ImageView signTurnView = isLeftView ? mSignBoardLeftTurnView : mSignBoardRightTurnView;

				SignBoardHelper signBoardInfo = new SignBoardHelper(signPostGuideInfo);
				signBoardInfo.changeToDebugInfoIfOpen();

				String displayInfo = signBoardInfo.getDisplayFilterText();
				// Inactive arrows are drawn at 30 percent opacity.
				float turnTypeActiveAlphaValue = (isActive ? 1.0f : 0.3f);
				boolean bHideTurnView = signBoardInfo.needToHideTurnView();
				int textColorResId = signBoardInfo.getActiveColorResId();
				int imageDirectResId = signBoardInfo.getTurnTypeResId();

				// 設定文字內容
				signTextView.setText(displayInfo);
				// 設定文字顏色
				signTextView.setTextColor(ctx.getResources().getColor(textColorResId));
				// 設定方向內容圖像
				signTurnView.setImageResource(imageDirectResId);
				signTurnView.setAlpha(turnTypeActiveAlphaValue);
				signTurnView.setVisibility((bHideTurnView ? View.GONE : View.VISIBLE));
			}
		}

	}

}
