/*
 * Lets the user type a location in one of four forms (decimal WGS84 degrees, WGS84
 * degrees/minutes/seconds, TWD67 X/Y or a pole ID), each on its own tab, and opens an info screen
 * for it when the result lies in Taiwan's range. The active tab's tag lives in
 * mTabUserSelectedName: it is loaded from SettingsManager in onCreate, applied in onResume, and
 * replaced by each tab indicator's click listener, which also saves it through setTabHostPage. On
 * submit, getSearchResult reads only the active tab's fields, turns them into a Coordinate through
 * LocationSearchManager, and rebuilds mQueryString, which the submit handler then passes on as the
 * destination's name.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.jni.Coordinate;
import com.tortafen.model.KwPosition;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.LocationSearchManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;

public class UIInfoLocation extends BaseActivity {

	private TabHost mTabHost;

	private EditText mEditWgs84DegE;
	private EditText mEditWgs84DegN;
	
	private EditText mEditWgs84DegDegE;
	private EditText edit_wgs84deg_min_e;
	private EditText edit_wgs84deg_sec_e;
	private EditText edit_wgs84deg_deg_n;
	private EditText edit_wgs84deg_min_n;
	private EditText edit_wgs84deg_sec_n;

	private EditText mEditTwd67X;
	private EditText mEditTwd67Y;
	private EditText mEditPoleId;
	
	Button mBtnSubmit;
	
	/**
	 * Holds one of the four tag strings given to newTabSpec and picks both the shown tab and the
	 * branch in getSearchResult; any other value makes getSearchResult return null.
	 */
	String mTabUserSelectedName;
	/**
	 * Readable echo of the user's input, rebuilt on each getSearchResult call and passed on as the
	 * name of the opened info screen.
	 */
	String mQueryString;
	
	@Override		
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The saved tag is read here, before onResume, which selects the tab from it.
		getUserSelectedDefaultTabName();
		showInputMethodOnCreate(mEditWgs84DegE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideInputMethodOnPause(mEditWgs84DegE);
	}
		
	@Override
	public int getLayoutId() {
		return R.layout.info_location;
	}
	
	/**
	 * Loads the tag that setTabHostPage last saved.
	 */
	void getUserSelectedDefaultTabName() {
		mTabUserSelectedName = SettingsManager.getLocationSearchSelTag(this);
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_search_location);
	}
	
	@Override
	public void findViews() {
		super.findViews();

		mTabHost = (TabHost) findViewById(R.id.tabhost);

		mTabHost.setup();		
		
		// All four indicators are inflated from the same layout and differ only in their label
		// text.
		View tab_wgs84deg = LayoutInflater.from(this).inflate(R.layout.info_location_tab, null);
		TextView text = (TextView) tab_wgs84deg.findViewById(R.id.tab_label);
		text.setText(R.string.ui_name_info_location_search_wgs84deg);

		View tab_wgs84deg_min_sec = LayoutInflater.from(this).inflate(R.layout.info_location_tab, null);
		text = (TextView) tab_wgs84deg_min_sec.findViewById(R.id.tab_label);
		text.setText(R.string.ui_name_info_location_search_wgs84deg_min_sec);

		View tab_twd67 = LayoutInflater.from(this).inflate(R.layout.info_location_tab, null);
		text = (TextView) tab_twd67.findViewById(R.id.tab_label);
		text.setText(R.string.ui_name_info_location_search_twd67);
		
		View tab_pole_id = LayoutInflater.from(this).inflate(R.layout.info_location_tab, null);
		text = (TextView) tab_pole_id.findViewById(R.id.tab_label);
		text.setText(R.string.ui_name_info_location_search_pole_id);
		
		// These tags must match the strings compared in getSearchResult and the keys of
		// LocationSearchManager.uiInfoLocationTabID, because tab indexes are always looked up
		// through that map.
		mTabHost.addTab(mTabHost.newTabSpec("tab_wgs84deg")
				.setIndicator(tab_wgs84deg)
				.setContent(R.id.tab_wgs84deg));
		
		mTabHost.addTab(mTabHost.newTabSpec("tab_wgs84deg_min_sec")
				.setIndicator(tab_wgs84deg_min_sec)
				.setContent(R.id.tab_wgs84deg_min_sec));
		
		mTabHost.addTab(mTabHost.newTabSpec("tab_twd67")
				.setIndicator(tab_twd67)
				.setContent(R.id.tab_twd67));

		mTabHost.addTab(mTabHost.newTabSpec("tab_pole_id")
				.setIndicator(tab_pole_id)
				.setContent(R.id.tab_pole_id));
		
		
        mEditWgs84DegE = (EditText) findViewById(R.id.location_search_wgs84deg_e);
        mEditWgs84DegN = (EditText) findViewById(R.id.location_search_wgs84deg_n);
        
        mEditWgs84DegDegE = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__deg_e);
        edit_wgs84deg_min_e = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__min_e);
        edit_wgs84deg_sec_e = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__sec_e);
        edit_wgs84deg_deg_n = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__deg_n);
        edit_wgs84deg_min_n = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__min_n);
        edit_wgs84deg_sec_n = (EditText) findViewById(R.id.location_search_wgs84deg_min_sec__sec_n);

        mEditTwd67X = (EditText) findViewById(R.id.location_search_twd67_x);
        mEditTwd67Y = (EditText) findViewById(R.id.location_search_twd67_y);

        mEditPoleId = (EditText) findViewById(R.id.location_search_pole_id);
        
        mBtnSubmit = (Button) findViewById(R.id.button_search);
        
	}
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}
	
	/**
	 * Opens the pole ID intro screen only while the first-use flag is set; that screen clears the
	 * flag in its own onCreate, so it appears once.
	 */
	private void checkFisrtPoleIDSearch() {
		boolean bFirstTimeUse = SettingsManager.getFirstUsePoleIDSearch(this);
		if (bFirstTimeUse) {
			Intent intent = new Intent(this , UIInfoLocationFirstPoleID.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Saves the tag first, then switches to the index the map gives for it; before findViews has
	 * set mTabHost it does nothing, not even the save.
	 */
	public void setTabHostPage(String tag) {
		if (mTabHost != null) {
			SettingsManager.setLocationSearchSelTag(this, tag);
			mTabHost.setCurrentTab(LocationSearchManager.uiInfoLocationTabID.get(tag));
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reapplies the stored tag every time the activity returns to the foreground.
		setTabHostPage(mTabUserSelectedName);
	}	
		
	/**
	 * Only the active tab's fields are read; the result is whatever LocationSearchManager returns,
	 * and the submit handler treats null as bad input.
	 */
	public Coordinate getSearchResult() {

		Coordinate location = null;
		boolean isWGS84DEG = mTabUserSelectedName.equals("tab_wgs84deg");
		
		if (isWGS84DEG) {
			
			if (DebugHelper.checkOpen()) {
				Log.v(TAG, "TAB_WGS84DEG");
			}		
			
			location = LocationSearchManager.WGS84Deg(
					mEditWgs84DegE.getText().toString(),
					mEditWgs84DegN.getText().toString());
			
			// Example: E "121.5" and N "25.03" give "E 121.5, N 25.03".
			mQueryString = "E "+mEditWgs84DegE.getText().toString()+", N "+mEditWgs84DegN.getText().toString();
			
		} else if (mTabUserSelectedName.equals("tab_wgs84deg_min_sec")) {

			if (DebugHelper.checkOpen()) {
				Log.v(TAG, "TAB_WGS84DEG_MIN_SEC");
			}		
			
			location = LocationSearchManager.WGS84DegMinSec(
					mEditWgs84DegDegE.getText().toString(),
					edit_wgs84deg_min_e.getText().toString(),
					edit_wgs84deg_sec_e.getText().toString(),
					edit_wgs84deg_deg_n.getText().toString(),
					edit_wgs84deg_min_n.getText().toString(),
					edit_wgs84deg_sec_n.getText().toString()
			);
			
			// Example: fields 121, 30, 15, 25, 2, 10 give E 121° 30' 15", N 25° 2' 10".
			mQueryString = "E "+mEditWgs84DegDegE.getText().toString()+"° "+
						edit_wgs84deg_min_e.getText().toString()+"' "+
						edit_wgs84deg_sec_e.getText().toString()+"\", N "+
						edit_wgs84deg_deg_n.getText().toString()+"° "+
						edit_wgs84deg_min_n.getText().toString()+"' "+
						edit_wgs84deg_sec_n.getText().toString()+"\"";
			
		} else if (mTabUserSelectedName.equals("tab_twd67")) {

			if (DebugHelper.checkOpen()) {
				Log.v(TAG, "TAB_TWD67");
			}		
			
			location = LocationSearchManager.TWD67(mEditTwd67X.getText().toString(), 
												   mEditTwd67Y.getText().toString());
			
			mQueryString = "X "+mEditTwd67X.getText().toString()+", Y "+mEditTwd67Y.getText().toString();
			
		} else if (mTabUserSelectedName.equals("tab_pole_id")) {
			
			if (DebugHelper.checkOpen()) {
				Log.v(TAG, "TAB_POLE_ID");
			}	
			
			location = LocationSearchManager.PoleIDSearch(mEditPoleId.getText().toString());
			
			// For a pole ID the raw ID text itself becomes the name.
			mQueryString = mEditPoleId.getText().toString();
		}
		
		return location;
	}

	@Override
	public void setListener()
	{
		// Three outcomes: a null location shows the input hint, an in-range location opens
		// UIInfoLocationOrGPSPhotoInfo, and anything else shows the out-of-range toast.
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Coordinate location;
				boolean isInTaiwan = false;

				location = getSearchResult();
				
				// The range check needs a KwPosition, so it runs only for a non-null result;
				// isInTaiwan stays false otherwise, but null is handled first below anyway.
				if (location != null) {
					KwPosition kwPostion = KwPosition.create(location);
					isInTaiwan = Utility.isCooridateInTaiwanRange(kwPostion);
				}
				
				if (location == null) {
					showHint();
				} else if (isInTaiwan) {
					
					// mQueryString was set by the getSearchResult call above, so the name matches
					// the input just converted.
					KwPosition kwPosition = KwPosition.create(location);
					String name = mQueryString;
					
					Intent intent = BaseNaviActivity.IntentAgent.getIntentByWGS84(
							UIInfoLocation.this,
							UIInfoLocationOrGPSPhotoInfo.class, 
							kwPosition, 
							name, 
							0);
					startActivity(intent);					
				} else {
					showOutOfRange();
				}
			}

		});
				
		// Each indicator gets its own click listener, so a tap goes through setTabHostPage, which
		// stores the tag and switches tabs in one step.
		mTabHost.getTabWidget().getChildAt(
				LocationSearchManager.uiInfoLocationTabID.get("tab_wgs84deg"))
				.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View v) {
						mTabUserSelectedName = "tab_wgs84deg";
						setTabHostPage(mTabUserSelectedName);
					}
				});
		
		mTabHost.getTabWidget().getChildAt(
				LocationSearchManager.uiInfoLocationTabID.get("tab_wgs84deg_min_sec"))
				.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View v) {
						mTabUserSelectedName = "tab_wgs84deg_min_sec";
						setTabHostPage(mTabUserSelectedName);
					}
				});		
		
		mTabHost.getTabWidget().getChildAt(
				LocationSearchManager.uiInfoLocationTabID.get("tab_twd67"))
				.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View v) {
						mTabUserSelectedName = "tab_twd67";
						setTabHostPage(mTabUserSelectedName);
					}
				});		

		mTabHost.getTabWidget().getChildAt(
				LocationSearchManager.uiInfoLocationTabID.get("tab_pole_id"))
				.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View v) {
						// The first-use check runs before switching, so the intro screen opens on
						// top of the pole ID tab.
						checkFisrtPoleIDSearch();
						mTabUserSelectedName = "tab_pole_id";
						setTabHostPage(mTabUserSelectedName);
					}
				});	
	}

	void getInputname() {
		
	}
		
	void showHint() {
		Toast.makeText(this,
				getString(R.string.data_is_not_correct_plz_check_your_input),
				Toast.LENGTH_SHORT)
				.show();
	}

	void showOutOfRange() {
		
		Toast.makeText(this,
				getString(R.string.gps_location_is_out_of_range),
				Toast.LENGTH_LONG)
				.show();	
	}
		
}
