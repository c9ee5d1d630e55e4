/*
 * Shows the saved home or office entry and lets the user open it on the map or go back to search.
 * onCreate hides the add-favourite button, then updateInfo loads a HomeOrOffice record from
 * SettingsManager and fills the icon, label, region and map button. Tapping the map button runs
 * viewMap, which prefers stored map coordinates and otherwise looks the label up as an address.
 * The loaded record is shared state read by viewMap, openMapByCitusXY and getTargetPoint, so
 * updateInfo must run before any of them.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.utility.SettingsManager;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoHomeOrCompanyInfo extends BaseInfoActivity {

	// XML widget
	TextView mAddressText;
	Button mBtnViewMap;
	TextView mDistText;
	TextView mRegionText;
	ImageView mDirectIcon;
	ImageView mIcon;
	
	RelativeLayout mAddressLayout;
	
	HomeOrOffice homeOrOfficeInfo;
	float mWGS84Lat;
	float mWGS84Lon;
	/**
	 * Returned unchanged by getPageViewName as the page view name.
	 */
	String GA_EVENT_CATEGORY_NAME = "家或公司設定";
	
	/**
	 * Extra keys under which getIntent stores the address and region; the entry type goes under
	 * "EntryType", as on the setup screen.
	 */
	static final String BUNDLE_HOME_OR_COMPANY_ADDR = "homeOrCompanyAddr";
	static final String BUNDLE_HOME_OR_COMPANY_REGION = "homeOrCompanyRegion";
	String mRegion;
	String mRoadName;
	String mTargetName;
	String mRoadRegionName;

	public static Intent getIntent(Context ctx, Class<? extends Activity> targetActivityClass, String addr, String region, int entryType){
		Intent intent = new Intent(ctx, targetActivityClass);
		intent.putExtra(BUNDLE_HOME_OR_COMPANY_ADDR, addr);
		intent.putExtra(BUNDLE_HOME_OR_COMPANY_REGION, region);
		intent.putExtra("EntryType", entryType);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// 65536 is also the item id that onOptionsItemSelected maps to startSearchActivity.
		setActionMenuMode(65536);
		updateUI();
		updateInfo();
	}
	
	@Override
	protected void updateIcon() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.info_home_or_company_info;
	}
	
	@Override
	public String getPageViewName() {
		return GA_EVENT_CATEGORY_NAME;
	}
	
	private void updateUI(){
		// INVISIBLE keeps the button's space in the layout; the null check skips this when
		// mBtnAddFav was left unset by the base class.
		if(mBtnAddFav != null){
			mBtnAddFav.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base handler runs first for every item, and true is returned for every id, so each
        // selection is reported as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case 65536:
                startSearchActivity();
                break;

            default:
                break;
        }
        return true;

    }

    public void startSearchActivity(){
        Intent intent = UIInfoMain.getIntent(this, R.string.ui_name_home_search_choose_setting);
        // Replaces the flags from UIInfoMain.getIntent with CLEAR_TOP, which returns to an
        // existing search screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Search launches call setPutEntryTypeToIntent, while map launches in startMapActivity
        // call setNotPutEntryTypeToIntent, each just before startActivity.
        setPutEntryTypeToIntent();
        startActivity(intent);
    }
	
	@Override
	public void findViews(){
		super.findViews();
		
		mBtnViewMap = (Button) findViewById(R.id.btn_view_map);
		mAddressText = (TextView) findViewById(R.id.item_poi_name);
		mDistText = (TextView) findViewById(R.id.item_poi_distance);	
		mRegionText = (TextView) findViewById(R.id.item_poi_address);
		
		mIcon = (ImageView) findViewById(R.id.item_poi_icon);
		mDirectIcon = (ImageView) findViewById(R.id.item_poi_image_direction);
		
		mAddressLayout = (RelativeLayout) findViewById(R.id.item_poi_layout);
	}
	
	@Override
	public void setListener() {
		super.setListener();
	}
	
	private void updateInfo(){
		hideNouseView();
		// Only entry type 2 loads the home record; every other value, including 1, loads the
		// office record.
		if(mEntryType == 2){
			homeOrOfficeInfo = SettingsManager.getHomeInfo(this);
			mIcon.setImageResource(R.drawable.icon_poi_home_small);
			mAddressText.setText(R.string.ui_tv_home);						
		}else{
			homeOrOfficeInfo = SettingsManager.getOfficeInfo(this);
			mAddressText.setText(R.string.ui_tv_company);
			mIcon.setImageResource(R.drawable.icon_poi_office_small);
		}
		
		mRegionText.setText(homeOrOfficeInfo.region);

		// The label falls back to the name when the address is empty: addr "" with name "Office A"
		// gives "Office A". A null addr would throw here.
		mTargetName = homeOrOfficeInfo.addr.length() == 0 ? homeOrOfficeInfo.name : homeOrOfficeInfo.addr;
		mBtnViewMap.setText(mTargetName);
		
		mBtnViewMap.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				viewMap(mTargetName);
			}
		});
	}
	
	void hideNouseView(){
		// INVISIBLE rather than GONE keeps the row layout from shifting.
		mDistText.setVisibility(View.INVISIBLE);
		mDirectIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public String getShareContent() {

		return null;
	}
	
	@Override
	public String getShareTitle() {

		return null;
	}
	
	/**
	 * The address search runs before the checks, even when the coordinates end up being used.
	 * Coordinates are used only if both citusX and citusY are nonzero: citusX 0 with citusY 5
	 * falls through to the search result, and a null result shows a toast asking the user to check
	 * the address format.
	 */
	protected void viewMap(String strNaviAddr){
		NDB_RESULT result = SearchEngine.getNdbResultByAddress(strNaviAddr);
		Class<UIMap> mapActivityClass = UIMap.class;		
		
		int iconId;
		if(mEntryType == 2){
			iconId = R.drawable.icon_poi_home_small;
		}else{
			iconId = R.drawable.icon_poi_office_small;
		}
		
		if(homeOrOfficeInfo.citusX != 0 && homeOrOfficeInfo.citusY != 0){
			openMapByCitusXY(iconId);
		}else if(result != null){			
			Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(this, mapActivityClass, result);
			startMapActivity(intent);			
		}else{
            Toast.makeText(this, "無效的地址，請檢查地址格式", Toast.LENGTH_SHORT).show();
		}
	}

	private void openMapByCitusXY(int homeOrOfficeIcon){
		Class<UIMap> mactivityClass = UIMap.class;
		// Converts the stored map-projection coordinates to a WGS84 position for the map intent,
		// labelled with mTargetName and the home or office icon.
		KwPosition pos = CitusApi.PROJ_MaptoWGS84(homeOrOfficeInfo.citusX, homeOrOfficeInfo.citusY);
		
		Intent intent = BaseNaviActivity.IntentAgent.getIntentByWGS84(this, mactivityClass, pos, mTargetName, homeOrOfficeIcon);
		startMapActivity(intent);						
	}
	
	void startMapActivity(Intent intent){
		setNotPutEntryTypeToIntent();
		startActivity(intent);
	}
	
	@Override
	protected TargetPoint getTargetPoint() {
		// Builds the target from the stored coordinates, road id and name, so an entry without
		// coordinates passes zeros.
		return new TargetPoint(homeOrOfficeInfo.citusX, homeOrOfficeInfo.citusY, homeOrOfficeInfo.roadId, homeOrOfficeInfo.name);
	}


	@Override
	public boolean isInSelectedMode() {
		return false;
	}

	@Override
	public String getPoiId() {
		return null;
	}
}
