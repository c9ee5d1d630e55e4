/*
 * Shows the setup screen for a home or office address, with its title, icon and texts chosen by
 * the entry type. updateUI fills every view once in onCreate, using the fields that findViews
 * assigned, so those fields must be set before it runs. One button opens the UIInfoMain search
 * screen to type an address. The other opens a place page for the last known device position.
 * Callers pass the entry type in through getIntent.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.model.KwPosition;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.MyLocationManager;

public class UIInfoHomeOrCompany extends BaseActivity{

    private static final String TAG = UIInfoHomeOrCompany.class.getSimpleName();
	
	private Button mBtnInputAddr;
	private Button mBtnSetCurLocation;
	private ImageView mTypeIcon;
	private TextView mTvMoreExplain;
	private TextView mTvNotSetYet;
	
	/**
	 * Stores entryType under the "EntryType" extra key and sets FLAG_ACTIVITY_CLEAR_TOP, so if the
	 * target activity is already in the task, the activities above it are finished rather than a
	 * new copy being stacked.
	 */
	public static Intent getIntent(Context ctx, Class<? extends Activity> targetActivityClass, int entryType){
		Intent intent = new Intent(ctx, targetActivityClass);
		intent.putExtra("EntryType", entryType);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_home_or_company;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateUI();
	}
	
	@Override
	public void findViews() {
		super.findViews();
		
		mTypeIcon = (ImageView)findViewById(R.id.my_type_icon);
		mBtnInputAddr = (Button)findViewById(R.id.btn_input_addr);
		mBtnSetCurLocation = (Button)findViewById(R.id.btn_set_current_location);
		mTvNotSetYet = (TextView)findViewById(R.id.tv_not_set_yet);
		mTvMoreExplain = (TextView)findViewById(R.id.tv_more_explain);
	}


	@Override
	public void setListener() {
		
		mBtnInputAddr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = UIInfoMain.getIntent(UIInfoHomeOrCompany.this, R.string.ui_name_home_search_choose_setting);
				// setFlags replaces whatever flags UIInfoMain.getIntent put on the intent;
				// SINGLE_TOP lets a search screen that is already topmost receive the intent
				// instead of a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			
		});

		// The current position opens as a place page, whose Go button saves it as home or office.
		mBtnSetCurLocation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				KwPosition position = MyLocationManager.getLastKnowKwPositionLocation(UIInfoHomeOrCompany.this);
				startActivity(BaseNaviActivity.IntentAgent.getIntentByWGS84(UIInfoHomeOrCompany.this,
						UIInfoLocationOrGPSPhotoInfo.class, position, getString(R.string.ui_set_simulate_current_pos)));
			}
		});
		
	}
	
	/**
	 * Entry types 1 and 2 both count as home; any other value, such as 0 or 3, gives the office
	 * variant.
	 */
	boolean isHomeType(){
		return mEntryType == 1 || mEntryType == 2;
	}
	
	/**
	 * Each branch sets the same six views, so a view added to one branch needs its counterpart in
	 * the other.
	 */
	private void updateUI(){
		if(isHomeType()){
			getActionBar().setTitle(R.string.ui_name_login_go_home);
			mTypeIcon.setImageResource(R.drawable.icon_home);
			mBtnInputAddr.setText(R.string.ui_btn_set_home_addr);
			mBtnSetCurLocation.setText(R.string.ui_btn_set_current_loc_to_home);
			mTvNotSetYet.setText(R.string.ui_tv_not_set_home_yet);
			mTvMoreExplain.setText(R.string.ui_tv_home_info);
			
		}else{
			getActionBar().setTitle(R.string.ui_name_login_go_to_company);
			mTypeIcon.setImageResource(R.drawable.icon_office);
			mBtnInputAddr.setText(R.string.ui_btn_set_company_addr);
			mBtnSetCurLocation.setText(R.string.ui_btn_set_current_loc_to_company);
			mTvNotSetYet.setText(R.string.ui_tv_not_set_company_yet);
			mTvMoreExplain.setText(R.string.ui_tv_company_info);
		}
	}


	/**
	 * Uses the same home/office split as updateUI, so the reported page name matches the variant
	 * on screen.
	 */
	@Override
	public String getPageViewName() {
		
		if(isHomeType()){
			return getString(R.string.ga_page_view_pref_home_setting);
		}	
		
		return getString(R.string.ga_page_view_pref_office_setting);
	}

}
