/*
 * Shows one page per day of a trip plan in a ViewPager, paired with action-bar tabs. getBundle
 * reads the plan id, day count and starting page, and it finishes the screen if there is no
 * bundle. Tabs and pager stay in step both ways: selecting a tab moves the pager, and a page
 * change selects the tab. Each page is a TripDetailInfoFragment given the plan id and its day
 * index. Picking a POI there stores the target point and calls onGotoBtnClick, and getTargetPoint
 * then returns that point. The map menu item opens UITripMap on the day now shown, and a
 * configuration change rebuilds the adapter and tabs at the same day.
 */
package com.tortafen.ui.trip;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.Toast;

import com.tortafen.model.TargetPoint;
import com.tortafen.samsung.R;

public class UITripEachDayDetailInfo extends BaseTripFragementActivity {
    public static final int VIEW_PAGER_ONE = 0;
    public static final int VIEW_PAGER_TWO = 1;
    public static final int VIEW_PAGER_THREE = 2;
    public static final int VIEW_PAGER_FOUR = 3;
    public static final int VIEW_PAGER_FIVE = 4;
    public static final int VIEW_PAGER_SIX = 5;
    public static final int VIEW_PAGER_SEVEN = 6;
    String mPlanId;
    int mPlanDateCount;
    int mCurrentPage;
    ViewPager mViewPager;
    /**
     * Set by the fragment callback just before onGotoBtnClick, and returned from getTargetPoint.
     */
    TargetPoint mTargetPointForMyTripShorcut;
    String GA_EVENT_CATEGORY_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTab();
        setViews();
        // The same id is handled in onOptionsItemSelected to open the map.
        setActionMenuMode(33554432);

        setGACategoryName();

    }

    @Override
    public int getLayoutId() {
        return R.layout.trip_each_day_detail;
    }

    private void setGACategoryName() {
        GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_detail_trip);
    }

    /**
     * These extra keys must match the ones getBundle reads.
     */
    public static Intent getIntentWithPlanId(Activity act, String plainId,
                                             int mPlanDateCount, int position) {
        Intent intent = new Intent(act, UITripEachDayDetailInfo.class);
        intent.putExtra("trip_plan_id", plainId);
        intent.putExtra("trip_day_count", mPlanDateCount);
        intent.putExtra("trip_current_page", position);

        return intent;
    }

    @Override
    public void getBundle(Bundle bundle) {
        boolean isBundleExist = bundle != null;

        if (isBundleExist) {

            mPlanId = bundle.getString("trip_plan_id");
            // getInt gives 0 for a missing key, which leaves no tabs and no pages.
            mPlanDateCount = bundle.getInt("trip_day_count");
            mCurrentPage = bundle.getInt("trip_current_page");

        } else {
            Toast.makeText(this, "資料錯誤", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_event_trip_detail_page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case 33554432:
                showPoisOnMap();

                break;
        }
        return true;
    }

    private void showPoisOnMap() {

        gaClickEvent(GA_EVENT_CATEGORY_NAME,
                R.string.ga611_action_trip_click_map);

        Intent i = new Intent(this, UITripMap.class);

        String planId = mPlanId;
        // The pager index is the 0-based day, which is passed to the map as the daily page index.
        int currentIndex = mViewPager.getCurrentItem();
        i.putExtra("trip_plan_id", planId);

        // 目前顯示的天數索引
        i.putExtra("trip_daily_page_index", currentIndex);

        startActivity(i);

    }

    @Override
    public void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void setListener() {
        // Page changes select the matching tab, mirroring tabListener.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                getActionBar().setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager gets its pages here, with one page per day from mPlanDateCount.
        mViewPager.setAdapter(new EachDayDetailPageAdapter(
                getSupportFragmentManager()));

    }

    void createTab() {

        ActionBar ab = getActionBar();
        // Without an action bar no tabs are added, but the pager still works by swiping.
        if (ab != null) {
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            addTabPage(ab);
        }
    }

    void setViews() {
        // The pager already starts at page 0, so only a later starting page needs setting.
        if (mCurrentPage > 0) {
            mViewPager.setCurrentItem(mCurrentPage);
        }
    }

    private void addTabPage(ActionBar ab) {

        if (mPlanDateCount > 0) {

            for (int idx = 0; idx < mPlanDateCount; idx++) {

                // Tab labels count from 1, so index 0 is labelled "第1天".
                String chineseNumber = "第" + (idx + 1) + "天";
                ab.addTab(ab.newTab().setText(chineseNumber)
                        .setTabListener(tabListener));
            }
        }
    }

    /**
     * 切換分頁的接收器
     */
    ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tab positions match page indexes because tabs are added in day order.
            mViewPager.setCurrentItem(tab.getPosition());

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };

    public class EachDayDetailPageAdapter extends FragmentStatePagerAdapter {

        public EachDayDetailPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int idx) {
            return getFragment(idx);

        }

        @Override
        public int getCount() {
            // One page per day, the same count used for the tabs.
            return mPlanDateCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs use their own labels from addTabPage, not these titles.
            return "OBJECT " + (position + 1);
        }

    }

    @Override
    protected TargetPoint getTargetPoint() {
        return mTargetPointForMyTripShorcut;
    }

    @Override
    public Fragment getFragment(int position) {
        // Each page gets a new fragment whose callback routes a chosen POI to this activity's
        // go-to action.
        Fragment dailyPlanFrgment = new TripDetailInfoFragment(
                new TripDetailInfoFragment.NaviToCallback() {

                    @Override
                    public void onClickPoiOfTripSelected(
                            TargetPoint targetPoint) {
                        mTargetPointForMyTripShorcut = targetPoint;
                        onGotoBtnClick();

                    }
                });
        Bundle b = new Bundle();
        b.putString("trip_plan_id", mPlanId);
        // The day index is 0-based, matching the pager position.
        b.putInt("trip_day", position);
        dailyPlanFrgment.setArguments(b);

        return dailyPlanFrgment;
    }

    @Override
    public void updateMenuStatus(int position) {

    }

    @Override
    public void updateGAStatus(int position) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A new adapter rebuilds the day pages after the configuration change. mCurrentPage keeps
        // the day shown now, so the pager returns to that day once the tabs are rebuilt.
        mCurrentPage = mViewPager.getCurrentItem();
        mViewPager.setAdapter(new EachDayDetailPageAdapter(
                getSupportFragmentManager()));

        ActionBar ab = getActionBar();
        if (ab != null) {
            // Old tabs are removed first because createTab adds a full set; a three-day plan would
            // otherwise show six tabs.
            ab.removeAllTabs();
            createTab();
        }
        mViewPager.setCurrentItem(mCurrentPage);

    }

}
