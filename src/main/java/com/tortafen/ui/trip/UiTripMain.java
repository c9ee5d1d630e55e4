/*
 * Shows a two-tab trip screen whose action-bar tabs drive the base class's view pager: tab
 * position 0 holds a suggestion fragment and position 1 the member's own trips. The starting tab
 * comes from an intent extra read in getBundle, and setCurrentPage applies it after creation, on
 * resume and after a configuration change. updateMenuStatus records whichever page was last shown
 * so those later calls restore it. On page 1 a "new trip" menu action appears only when the member
 * has non-local trips, and adding a trip is refused once the stored trip count reaches
 * TripManager.TRIP_MAX_SIZE.
 */
package com.tortafen.ui.trip;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.tortafen.model.PlanMainData;
import com.tortafen.model.TargetPoint;
import com.tortafen.samsung.R;
import com.tortafen.utility.BaseGoogleAnalytics;
import com.tortafen.utility.TripManager;

import java.util.ArrayList;

public class UiTripMain extends BaseTripFragementActivity {

    /**
     * Tab index to restore; 1 means the own-trips page, any other value leaves the pager where it
     * is.
     */
    int mPageIndex;
    /**
     * Set by the own-trips fragment callback just before onGotoBtnClick, which reaches it through
     * getTargetPoint.
     */
    TargetPoint mTargetPointForMyTripShortcut;
    ArrayList<PlanMainData> myPlanDatas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setCurrentPage moves the pager, so createTab must install the adapter before it runs.
        super.onCreate(savedInstanceState);
        createTab();
        setCurrentPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.trip_main;
    }

    @Override
    public void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // With no bundle or no "trip_main_page_index" key, mPageIndex stays 0 and the suggestion
        // tab is shown.
        if (bundle != null) {
            mPageIndex = bundle.getInt("trip_main_page_index", 0);
        }
    }

    ProgressDialog mProgessDialog;

    void createTab() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Tabs are only built when an action bar exists, and the pager adapter is only
            // installed inside this branch too.
            actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
            ActionBar.TabListener tabListener = new ActionBar.TabListener() {

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }

                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    // Selecting a tab pages the pager to the same position, so the tab order below
                    // must match the positions used by getFragment.
                    mViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }
            };

            // Added first, so it becomes position 0 and pairs with TripSuggestFragment; the next
            // tab becomes position 1 and pairs with TripMyFragment.
            actionBar.addTab(actionBar.newTab().setText(R.string.ui_trip_main_suggest_title).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setText(R.string.ui_trip_main_my_title).setTabListener(tabListener));

            mViewPager.setAdapter(new TripPagerAdapter(getSupportFragmentManager()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Existing tabs are removed first; otherwise createTab would append a second pair of
            // tabs.
            actionBar.removeAllTabs();
            createTab();
            // Reapplies mPageIndex, which updateMenuStatus keeps current, so the user stays on the
            // same tab after the rebuild.
            setCurrentPage();
        }
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_event_trip_page);
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrentPage();
    }

    public static Intent getIntentWithPageIndex(Activity activity, int page) {
        Intent intent = new Intent(activity, UiTripMain.class);
        // CLEAR_TOP drops any activities above an existing instance of this screen on the back
        // stack; pass page 1 to open the own-trips tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("trip_main_page_index", page);
        return intent;
    }

    private void setCurrentPage() {
        // Only index 1 moves the pager; for index 0 the pager is left at its current item and the
        // menu action is just hidden.
        if (mPageIndex == 1) {
            mViewPager.setCurrentItem(1);
            showAddNewTripMenu();
        } else {
            hideAddNewTripMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // "new trip" action menu item
            case 4194304:
                addNewTrip();
                break;
        }
        // Returns true for every item, including ids handled by neither case.
        return true;
    }

    private boolean isOverTripMaxSize() {
        ArrayList<PlanMainData> clientPlansDatas = TripManager.TripDataBase.getMemberTripData(this);
        // A null list counts as under the limit; a list whose size equals TRIP_MAX_SIZE already
        // counts as full.
        return clientPlansDatas != null && (clientPlansDatas.size() >= TripManager.TRIP_MAX_SIZE);
    }

    String GA_EVENT_CATEGORY_NAME = "我的行程清單頁行為";

    private void addNewTrip() {
        // The click is logged before the limit check, so refused attempts are counted as well.
        gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga613_action_trip_click_new_trip);
        if (isOverTripMaxSize()) {
            TripManager.showOverTripLimit(this);
        } else {
            Intent intent = UITripCreate.getIntentByParams(this, new String[]{"", "", ""});
            startActivity(intent);
        }
    }

    private void showAddNewTripMenu() {
        ArrayList<PlanMainData> tripData = TripManager.TripDataBase.getMemberTripDataWithoutLocalTrip(this);
        // Local-only trips are excluded from this count, so a member with only local trips gets
        // menu mode 0 and no "new trip" action.
        if (tripData == null || tripData.size() == 0) {
            setActionMenuMode(0);
        } else {
            setActionMenuMode(4194304);
        }
        // Forces the options menu to be rebuilt so the new action menu mode takes effect.
        invalidateOptionsMenu();
    }

    private void hideAddNewTripMenu() {
        setActionMenuMode(0);
        invalidateOptionsMenu();
    }

    @Override
    protected TargetPoint getTargetPoint() {
        return mTargetPointForMyTripShortcut;
    }

    @Override
    public Fragment getFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                // The callback stores the chosen point before calling onGotoBtnClick, so
                // getTargetPoint returns it during that call.
                fragment = new TripMyFragment(new TripMyFragment.NaviToCallback() {

                    @Override
                    public void onClickPoiOfTripSelected(TargetPoint targetPoint) {
                        mTargetPointForMyTripShortcut = targetPoint;
                        onGotoBtnClick();
                    }
                });
                break;
            default:
                fragment = new TripSuggestFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void updateMenuStatus(int position) {
        switch (position) {
            case 0:
                hideAddNewTripMenu();
                break;
            case 1:
                showAddNewTripMenu();
                break;
            default:
                break;
        }
        // Stored so a later onResume or configuration change reopens this page through
        // setCurrentPage.
        mPageIndex = position;
    }

    @Override
    public void updateGAStatus(int position) {
        switch (position) {
            case 0:
                // Sends a separate analytics page view per tab; positions other than 0 and 1 send
                // nothing.
                BaseGoogleAnalytics.startEasyTrackerThenSendPageView(this, getString(R.string.ga_event_trip_page));
                break;
            case 1:
                BaseGoogleAnalytics.startEasyTrackerThenSendPageView(this, getString(R.string.ga_event_trip_my_list_page));
                break;
            default:
                break;
        }
    }
}
