/*
 * Shows a reminder screen that offers member registration after first use. On creation it clears
 * the first-use flag so the reminder is not requested again, hides the action bar, and hides the
 * register button for a user already logged in as a local member. Skip refreshes favourite data
 * for members and then opens whatever screen UIHome chooses after its version check. Register
 * opens the login flow with come-from type 2. Both buttons finish this screen.
 */
package com.tortafen.ui.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;

public class UIInfoRegisterMemberRemind extends BaseNaviActivity{
	
	Button mBtnSkip, mBtnRegister;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This runs first, so the flag is cleared as soon as the screen is created, even if the
		// user leaves without pressing either button.
		remindUserFinish();
		hideActionBar();
		updateUI();
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_register_member_remind;
	}
	
	/**
	 * Runs from onCreate after super.onCreate and needs mBtnRegister to be set by findViews by
	 * then.
	 */
	void updateUI(){
		boolean isMember = MemberHelper.isLoginLocalMember(this);
		// A member has nothing to register, so only Skip stays visible.
		if(isMember){
			mBtnRegister.setVisibility(View.GONE);
		}
	}

	void hideActionBar(){
		ActionBar actionBar = getActionBar();
		if (actionBar != null){
			actionBar.hide();
		}
	}
	
	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void findViews() {
		mBtnSkip = (Button) findViewById(R.id.skip);
		mBtnRegister = (Button) findViewById(R.id.register);
	}

	@Override
	protected void addFavorite() {
	}

	@Override
	protected void updateIcon() {
	}
	
	private void remindUserFinish(){
		SettingsManager.setShowRegisterMemberWhenFirstTimeUse(this, false);
	}

	@Override
	public void setListener() {
		mBtnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isMember = MemberHelper.isLoginLocalMember(UIInfoRegisterMemberRemind.this);
				if(isMember){
					MemberHelper.updateServerFavDataStatus(UIInfoRegisterMemberRemind.this);
				}
					
				Class target = UIHome.getIntentClassAfterCheckVersionUpdateStatus(UIInfoRegisterMemberRemind.this);
				Intent intent = new Intent(UIInfoRegisterMemberRemind.this, target);
				startActivity(intent);
				finish();
			}
		});
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = UILoginMain.getIntentWithComeFromType(UIInfoRegisterMemberRemind.this, 2);
				startActivity(intent);
				finish();
			}
		});
		
		
	}
	
	

}
