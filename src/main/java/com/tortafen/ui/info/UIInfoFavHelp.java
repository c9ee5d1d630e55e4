/*
 * Shows a swipeable help page for favorites, with a radio group used as the page indicator.
 * HelperPagerAdapter inflates its pages once and serves them to the ViewPager. It also listens for
 * scrolling so the checked radio button follows the visible page. Pressing the button on the page
 * records first use of favorites and replaces this screen with UIInfoFav.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.SettingsManager;

import java.util.ArrayList;

public class UIInfoFavHelp extends BaseActivity {
	ViewPager mViewPager;
	RadioGroup mRadioGroup;
	static final int SELECTED_ZHUIN = 0;
	static final int SELECTED_PININ = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewPagger();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_fav_help;
	}

	@Override
	public void findViews() {
		super.findViews();

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	public void setViewPagger() {
		HelperPagerAdapter tabAdapter = new HelperPagerAdapter(this);
		mViewPager.setAdapter(tabAdapter);
		mViewPager.setOnPageChangeListener(tabAdapter);
	}

	public class HelperPagerAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {
		ArrayList<View> viewList;
		/**
		 * -1 matches no page, so the first scroll callback always checks a radio button.
		 */
		int currentPageIndex = -1;

		public HelperPagerAdapter(Activity activity) {
			viewList = new ArrayList<View>();

			LayoutInflater inflater = activity.getLayoutInflater();
			View pageView = inflater.inflate(R.layout.info_fav_help_00, null);
			inflater.inflate(R.layout.info_fav_first_start,
					null);
			// Only this page is added, so getCount returns 1.
			viewList.add(pageView);

			Button btnStartToUse = (Button) pageView.findViewById(R.id.first_start);
			if (btnStartToUse != null) {
				btnStartToUse.setOnClickListener(onSelectBtnClick);
			}
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing identities is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			Log.v(TAG, "onPageScrolled:" + position + "," + arg1 + "arg2");
			// onPageScrolled fires many times during a swipe, so the radio is checked only when
			// the page index changes. The position indexes selecteRadioBtnId, so page 0 checks
			// radio0.
			if (currentPageIndex != position) {
				currentPageIndex = position;
				int checkID = selecteRadioBtnId[position];
				mRadioGroup.check(checkID);
			}
		}

		@Override
		public void onPageSelected(int position) {
		}

		int[] selecteRadioBtnId = { R.id.radio0, R.id.radio1 };
	}

	View.OnClickListener onSelectBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int mSelectedNumx  = 1;
			// Stores 1 as the favorites first-use value before leaving.
			SettingsManager.setFirstUseFav(UIInfoFavHelp.this, mSelectedNumx);
			
			
			Intent intent = new Intent(UIInfoFavHelp.this, UIInfoFav.class);
			// If UIInfoFav is already in the task, CLEAR_TOP closes the activities above it
			// instead of stacking another copy; finish then closes this help screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void setListener() {
		
	}

}
