/*
 * Builds the search hub screen: a grid of eight destination entries and two buttons that open
 * point search and address search. The grid's entries come from getMainMenuItem, which builds a
 * new list on every call. That list is used both to fill the adapter and to resolve a tapped
 * position, so the two stay in the same order only because they share that method. Each tap logs
 * an analytics event under the category name loaded in onCreate, then starts the matching screen.
 * The title comes from the launching intent's label extra, read in getBundle.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortafen.model.GridViewItem;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.CateogryAdapter;
import com.tortafen.widget.DrawableButton;

import java.util.ArrayList;

public class UIInfoMain extends BaseActivity {
	
	DrawableButton mBtnSearchPoi;
    DrawableButton mBtnSearchAddress;
    GridView mMenuGridView;
    
    /**
     * Set only by getBundle when the intent carries a non-empty label; it stays null otherwise,
     * and the default title is kept.
     */
    String mActivityLabel = null;
    /**
     * Analytics category used by every click event here; it is filled in onCreate, so it is null
     * until then.
     */
    String GA_EVENT_CATEGORY_NAME;
    
    public static Intent getIntent(Context parent, int resId) {
    	Intent intent = new Intent(parent, UIInfoMain.class);
    	// The string is resolved here from the caller's resources and sent as text, so getBundle
    	// receives the final label, not the resource id.
    	intent.putExtra("BUNDLE_LABEL", parent.getString(resId));
		return intent;
	}
	public static Intent getIntent(Context parent) {
		return getIntent(parent, R.string.ui_name_info_main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionMenuMode(2);		
		// Requires findViews to have assigned mMenuGridView already; if it has not, the failure is
		// caught and logged inside updateGridViewMenu and the grid stays empty.
		updateGridViewMenu();
		// Applies the label that getBundle stored, so the bundle must be read before this point
		// for a custom title to show.
		updateActivityLabel();
		setGACategoryName();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_main;
	}
	
	private void setGACategoryName() {
		GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_search);		
	}
	
	private void updateActivityLabel() {		
		if (mActivityLabel != null) {
			setTitle(mActivityLabel);
		}
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_event_search_page);
	}	
	
	
	@Override
	public void findViews() {
		super.findViews();
		
		mMenuGridView = (GridView)findViewById(R.id.info_main_gridview);
		
		mBtnSearchPoi = (DrawableButton)findViewById(R.id.btn_keyword_search);     
        mBtnSearchAddress = (DrawableButton)findViewById(R.id.btn_search_address);
	}

	@Override
	public void setListener() {

		mMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The analytics event is sent before navigation; both calls look up the same
				// position in a freshly built item list.
				clickMenuGAEvent(position);
				clickMenu(position);			
			}
		});

		((View)mBtnSearchPoi.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener sits on the button's parent view, so a tap anywhere on the
				// enclosing container starts the search.
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga18_1_action_search_click_poi);				
				Intent intent = UiInfoPoiSearch.getIntetnForSearchPoi(UIInfoMain.this);
				startActivity(intent);
				
			}
		});
		
		((View)mBtnSearchAddress.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga18_2_action_search_click_address);
				Intent intent = UiInfoPoiSearch.getIntetnForSearchAddress(UIInfoMain.this);
				startActivity(intent);
			}
		});	
	}
	
	
	
	private void clickMenuGAEvent(int position) {

		// Position indexes the eight items built below, so it is valid from 0 to 7; the list is
		// rebuilt here rather than read from the adapter.
		ArrayList<GridViewItem> array = getMainMenuItem(this);
		int clickActionName = array.get(position).getGAName();
		
		gaClickEvent(GA_EVENT_CATEGORY_NAME, clickActionName);
	}

	/**
	 * Returns a new list on each call, and its order defines the grid positions, so reordering
	 * entries changes which screen and analytics action each cell maps to. Each item pairs a
	 * label, an analytics action string id, an icon and the activity to open.
	 */
	public static ArrayList<GridViewItem> getMainMenuItem(Activity activity) {
		ArrayList<GridViewItem> mArray = new ArrayList<GridViewItem>();

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_myfav),
				R.string.ga11_action_search_click_favorite,
				R.drawable.icon_fav,
				UIInfoFav.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_history),
				R.string.ga18_3_action_search_click_history,
				R.drawable.icon_history,
				UIInfoHistory.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_around),
				R.string.ga12_action_search_click_around,
				R.drawable.icon_cat,
				UIInfoAroundQuick.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_intersection),
				R.string.ga13_action_search_click_intersection,
				R.drawable.icon_cross,
				UIInfoIntersection.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_gps_photo),
				R.string.ga14_action_search_click_gps_photo,
				R.drawable.icon_gpsphoto,
				UIInfoGPSPhoto.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_contact),
				R.string.ga15_action_search_click_contacts,
				R.drawable.icon_contacts,
				UIInfoContact.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_phone),
				R.string.ga16_action_search_click_phone,
				R.drawable.icon_phone,
				UIInfoPhone.class));

		mArray.add(new GridViewItem(activity.getString(R.string.ui_name_info_location_title),
				R.string.ga17_action_search_click_location,
				R.drawable.icon_coordinate,
				UIInfoLocation.class));
		
		return mArray;
	}

	
	protected void clickMenu(int position) {
		Class<? extends BaseActivity> TARGET_ACTIVITY_CLASS = getMainMenuItem(this).get(position).getTargetClass();
		
		if (TARGET_ACTIVITY_CLASS != null) {
			
			// Outside trip mode, this screen is first relaunched with FLAG_ACTIVITY_CLEAR_TOP,
			// which removes any activities stacked above an existing instance, so the target opens
			// directly on top of the hub instead of piling up.
			if ( ! isFromTrip() ) {
								
				Intent intent = new Intent(this, UIInfoMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			// The target class is passed through checkShowFisrtUseFav, and the class it returns is
			// the one actually started.
			Intent intent = new Intent(this, checkShowFisrtUseFav(TARGET_ACTIVITY_CLASS));
			
			startActivity(intent);
		}
	}

	private void updateGridViewMenu()
	{
		try {
			ArrayList<GridViewItem> gridViewItems = getMainMenuItem(this);
			CateogryAdapter gridAdapter = new CateogryAdapter(this, gridViewItems);		
			mMenuGridView.setAdapter(gridAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void getBundle(Bundle bundle) {
		if(bundle != null){
			String titleName = bundle.getString("BUNDLE_LABEL");
			// A null or empty label is ignored, so the existing title is never replaced with blank
			// text.
			if(titleName != null && !titleName.isEmpty()){
				mActivityLabel = titleName;
			}
		}
		
	}
	
}
