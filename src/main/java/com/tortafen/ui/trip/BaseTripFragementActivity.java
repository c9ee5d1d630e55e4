package com.tortafen.ui.trip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseNaviActivity;

/**
 * Base of the trip screens whose pages sit in a ViewPager under action bar tabs. A page's POI can
 * be navigated to through BaseNaviActivity's goto handling.
 */
public abstract class BaseTripFragementActivity extends BaseNaviActivity {

	ViewPager mViewPager;

	public abstract Fragment getFragment(int position);

	public abstract void updateMenuStatus(int position);

	public abstract void updateGAStatus(int position);

	@Override
	public void findViews() {
		super.findViews();
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * Turning the pager selects the same tab and updates the menu and the page view.
	 */
	@Override
	public void setListener() {
		super.setListener();
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getActionBar().setSelectedNavigationItem(position);
				updateMenuStatus(position);
				updateGAStatus(position);
			}
		});
	}

	/**
	 * The two pages of the trip main screen.
	 */
	public class TripPagerAdapter extends FragmentPagerAdapter {

		public TripPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
