/*
 * Shows a swipeable set of POI photos with the current position in the title, and can replace that
 * set with photos fetched from the web. A caller builds the intent with one of the getIntent
 * overloads, and getBundle copies those extras into the fields. onCreate passes the bundled list
 * to updatePhotoList and may then start an asynchronous fetch, whose callback feeds
 * updatePhotoList again. updatePhotoList creates the ImagePagerAdapter once and afterwards only
 * swaps its list; it and the page-change listener both refresh the title through updateTitleIndex.
 * Each page inflates its own layout and loads its large image in the background, and tapping the
 * image toggles the caption overlay and the action bar.
 */
package com.tortafen.ui.info;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.POIPhotoResult.PhotoData;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.FetchPhotoInterface;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.widget.FetchPhotoFromWebAsync;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class UIPOIPhotoViewer extends BaseActivity {

	ViewPager mViewPager;
	ImagePagerAdapter mImageAdapter;

	// Bundle
	ArrayList<PhotoData> mPhotoDatas;
	/**
	 * Page to open first. getBundle stores -1 when the extra is absent, and moveToUserSelecteIndex
	 * then leaves the pager on its current page.
	 */
	int mIndex = 0;

	String mUbcode;
	/**
	 * Photo total passed to the web fetch, and shown as the title's denominator outside the trip
	 * page. It is -1 when the intent carries no count.
	 */
	int mMax = 0;
	boolean isFromTripPage = false;

	FetchPhotoFromWebAsync mFetchPhoto;
	RelativeLayout mDetailLayout;
	ImageView mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mViewPager is dereferenced inside updatePhotoList, so findViews must have run by the
		// time super.onCreate returns. The bundled list is null for the ubcode-only getIntent
		// overload; updatePhotoList then returns early and the pager stays empty until the fetch
		// delivers.
		updatePhotoList(mPhotoDatas);
		updateMorePhotoFromWeb();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_poi_photo_viewer;
	}

	private void updateMorePhotoFromWeb() {

		// Fetches only when a ubcode is present and either more than 10 photos are expected or the
		// viewer came from the trip page. For example, a max of 8 from a POI page skips the fetch
		// and a max of 25 starts it; a missing count (-1) outside the trip page also skips it.
		if (mUbcode == null || (mMax <= 10 && !isFromTripPage))
			return;

		mFetchPhoto = new FetchPhotoFromWebAsync(this, mUbcode, mMax,
				new FetchPhotoInterface() {
					@Override
					public void updateView(ArrayList<PhotoData> photoDatas) {
						// Wraps the delivered photos in a new ArrayList, so the activity and the
						// adapter hold their own list object rather than the one the task handed
						// over.
						mPhotoDatas = new ArrayList<PhotoData>(photoDatas);
						updatePhotoList(mPhotoDatas);
					}
				});
		// Each fetch runs on a newly created cached thread pool instead of the task's default
		// executor.
		mFetchPhoto.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_photo_viewer);
	}

	@Override
	public void findViews() {
		super.findViews();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	void updatePhotoList(ArrayList<PhotoData> photoDatas) {

		if (photoDatas == null)
			return;

		this.mPhotoDatas = photoDatas;

		// The first non-null list creates the adapter and jumps to the requested page. Later lists
		// reuse the adapter, and notifyDataSetChanged makes the pager query getCount again; a
		// fetched replacement does not move the user to mIndex a second time.
		if (mPhotoDatas != null) {
			if (mImageAdapter == null) {
				mImageAdapter = new ImagePagerAdapter(this, mPhotoDatas);
				mViewPager.setAdapter(mImageAdapter);
				moveToUserSelecteIndex();
			} else {
				mImageAdapter.setDatas(mPhotoDatas);
				mImageAdapter.notifyDataSetChanged();
			}
		}

		// Runs even when only the list changed, so the total in the title follows the new list
		// size on the trip page.
		updateTitleIndex(mViewPager.getCurrentItem());
	}

	void moveToUserSelecteIndex() {
		if (mIndex != -1)
			mViewPager.setCurrentItem(mIndex);

	}

	public void showStartToFetchPhoto() {

		Toast.makeText(this, "抓取照片資訊...", Toast.LENGTH_LONG).show();
	}

	/**
	 * Carries photos together with a ubcode and count, so the viewer can later extend the list
	 * from the web.
	 */
	public static Intent getIntent(Activity activity,
			ArrayList<PhotoData> photos, String ubcode,int max,
			int index) {

		Intent intent = new Intent(activity, UIPOIPhotoViewer.class);
		intent.putExtra("mPhotoDatas", photos);
		intent.putExtra("photo_index", index);
		intent.putExtra("photo_max_count", max);
		intent.putExtra("photo_ubcode", ubcode);
		return intent;
	}

	/**
	 * Without a ubcode, updateMorePhotoFromWeb returns at once and only the bundled photos are
	 * shown.
	 */
	public static Intent getIntent(Activity activity,
			ArrayList<PhotoData> photos, int index) {

		Intent intent = new Intent(activity, UIPOIPhotoViewer.class);
		intent.putExtra("mPhotoDatas", photos);
		intent.putExtra("photo_index", index);
		return intent;
	}
	
	/**
	 * Puts no photo list in the intent, so the pager stays empty until the web fetch returns. The
	 * trip flag also lets the fetch run for 10 or fewer photos.
	 */
	public static Intent getIntent(Activity activity,
			String ubcode, int index, int max,boolean isfromtrip) {

		Intent intent = new Intent(activity, UIPOIPhotoViewer.class);
		intent.putExtra("photo_ubcode", ubcode);
		intent.putExtra("photo_index", index);
		intent.putExtra("photo_max_count", max);
		intent.putExtra("photo_from_trip", isfromtrip);
		return intent;
	}

	@Override
	public void getBundle(Bundle bundle) {
		// If the key is absent this is null, which the null guard in updatePhotoList handles.
		mPhotoDatas = bundle.getParcelableArrayList("mPhotoDatas");
		mIndex = bundle.getInt("photo_index", -1);
		mMax = bundle.getInt("photo_max_count", -1);
		mUbcode = bundle.getString("photo_ubcode", null);
		isFromTripPage = bundle.getBoolean("photo_from_trip", false);
	}
	
	
	
	@Override
	public void setListener() {
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			updateTitleIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Builds "<name> (n/total)" with a 1-based position. The trip page uses the loaded list size
	 * as the total, other pages use mMax. For example, index 2 with 12 loaded photos on the trip
	 * page gives "(3/12)".
	 */
	void updateTitleIndex(int index) {

		int totalPhotoBytheTitle = 0;

		if (mPhotoDatas != null)
			totalPhotoBytheTitle = mPhotoDatas.size();

		String title = getString(R.string.ui_name_info_photo_viewer);
		if (isFromTripPage)
			title += " (" + (index + 1) + "/" + totalPhotoBytheTitle + ")";
		else
			title += " (" + (index + 1) + "/" + mMax + ")";

		setTitle(title);
	}

	/**
	 * Pages are built on demand from mAdapterPhotoDatas. Each page's root RelativeLayout is also
	 * the key object the pager uses to match and remove views.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		Context mCtx;
		ArrayList<PhotoData> mAdapterPhotoDatas = null;

		public ImagePagerAdapter(Context ctx, ArrayList<PhotoData> photoDatas) {
			super();
			this.mCtx = ctx;
			setDatas(photoDatas);
		}

		public void setDatas(ArrayList<PhotoData> photoDatas) {
			this.mAdapterPhotoDatas = photoDatas;
		}

		@Override
		public int getCount() {
			return mAdapterPhotoDatas != null ? mAdapterPhotoDatas.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself as the key, so comparing by
			// identity is enough.
			return view == (RelativeLayout) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout rLayout = (RelativeLayout) KwBaseAdapter
					.inflateLayout(mCtx, R.layout.pager_photo_info);
			final RelativeLayout childLayout = (RelativeLayout) rLayout.findViewById(R.id.info_review_suggest_time);
			// A null entry still gets a page attached, but with no image, text or tap handling.
			PhotoData photoData = mAdapterPhotoDatas.get(position);

			if (photoData == null) {
				((ViewPager) container).addView(rLayout, 0);
				return rLayout;
			}

			// Prepare data
			final TextView postDateText = (TextView) rLayout.findViewById(R.id.info_viewer_date);
			final TextView userNameText = (TextView) rLayout.findViewById(R.id.info_viewer_user);
			final TextView titleText = (TextView) rLayout.findViewById(R.id.info_viewer_title);
			final TextView descText = (TextView) rLayout.findViewById(R.id.info_viewer_description);
			ImageView imageView = (ImageView) rLayout.findViewById(R.id.info_viewer_photo);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo toggles between showing and hiding the caption block, the
					// date, the user name and the action bar. A caption block in the GONE state
					// matches no case, so nothing changes.
					int status = childLayout.getVisibility();
					ActionBar actionBar = getActionBar();
					switch(status)
					{
						case View.VISIBLE:
							childLayout.setVisibility(View.INVISIBLE);
							postDateText.setVisibility(View.GONE);
							userNameText.setVisibility(View.GONE);
							actionBar.hide();
							break;
						case View.INVISIBLE:
							childLayout.setVisibility(View.VISIBLE);
							postDateText.setVisibility(View.VISIBLE);
							userNameText.setVisibility(View.VISIBLE);
							actionBar.show();
							break;
					}
				}
			});
			// Loading Image
			String largeImageUrl = photoData.getImgUrlLarge();
			// The large-image URL goes through Utility.replacePhotoUrl before loading. Each page
			// starts its own WebImageLoader on a new cached thread pool.
			largeImageUrl = Utility.replacePhotoUrl(largeImageUrl);
			new WebImageLoader(UIPOIPhotoViewer.this, imageView,
					largeImageUrl).executeOnExecutor(Executors.newCachedThreadPool());

			postDateText.setText((CharSequence) photoData.getTime());
			userNameText.setText((CharSequence) photoData.getUserName());

			// The same remarks text fills both the title and the description views. Both views are
			// hidden when remarks are null or empty.
			if (photoData.getRemarks() != null
					&& !photoData.getRemarks().equals("")) {
				titleText.setVisibility(View.VISIBLE);
				descText.setVisibility(View.VISIBLE);

				titleText.setText(photoData.getRemarks());
				descText.setText(photoData.getRemarks());
			} else {
				titleText.setVisibility(View.GONE);
				descText.setVisibility(View.GONE);
			}

			((ViewPager) container).addView(rLayout, 0);
			return rLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Once the activity has stopped, any later title update uses mMax instead of the loaded
		// list size.
		isFromTripPage = false;
	}
}
