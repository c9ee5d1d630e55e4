/*
 * Shows a declaration screen until the user agrees. Agreeing stores the shown flag and starts
 * NaviKing in a new task, while leaving force-closes the task. The static helper reads the same
 * flag, so launchers can skip this screen once it has been accepted.
 */
package com.tortafen.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortafen.NaviKing;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;

public class UIDeclareActivity extends Activity {

	Button mBtnAgree;
	Button mBtnLeave;
	TextView mTextViewDebug;
	TextView mTextViewName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.declare_info);
		hideActionBarIcon();

		findViews();
		setListener();
	}

	void hideActionBarIcon() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	public void findViews() {

		mBtnAgree = (Button) findViewById(R.id.btn_agree);
		mBtnLeave = (Button) findViewById(R.id.btn_leave);
	}

	public void setListener() {
		
		mBtnAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag is saved before leaving so the next launch goes straight to NaviKing.
				SettingsManager.setHasShowedDeclare(UIDeclareActivity.this, true);
				Intent intent = new Intent(UIDeclareActivity.this,NaviKing.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		mBtnLeave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UtilityApi.forceCloseTask();
			}
		});
	}
	
	/**
	 * Returns an intent for this screen while the flag is unset, or for NaviKing once it is set,
	 * with CLEAR_TOP added in both cases. It also finishes ctx, so ctx must be an Activity; any
	 * other Context fails the cast with a ClassCastException.
	 */
	public static  Intent getDeclareOrNaviKingIntentByCheckHasShowedDeclareFlag(Context ctx){
		
		boolean hasNotShowDeclard = false;
		
		if (!SettingsManager.hasShowedDeclare(ctx)) {
			
			hasNotShowDeclard = true;
		}
		
		Intent intent;
		if(hasNotShowDeclard){
			intent = new Intent(ctx,UIDeclareActivity.class);
		}
		else{
			
			intent = new Intent(ctx,NaviKing.class);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		( (Activity)ctx ).finish();
		return intent;
	}
}
