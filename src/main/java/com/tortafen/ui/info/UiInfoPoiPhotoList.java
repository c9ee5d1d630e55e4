/*
 * Shows all photos of a point of interest as a grid of square thumbnails, and opens a full-size
 * viewer when a loaded thumbnail is tapped. The photos, total count and code arrive through the
 * intent built by getIntent and are read back in getBundle. onCreate draws the grid from those
 * photos and then, if the count is above 10, fetches the full set in the background and rebuilds
 * the grid with it. updatePhotoGridView is the one place the grid is built: it sets the column
 * count for the orientation, works out the thumbnail size and installs a fresh ImageAdapter,
 * including after a rotation.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.POIPhotoResult;
import com.tortafen.model.POIPhotoResult.PhotoData;
import com.tortafen.model.json.UKExtraInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.FetchPhotoInterface;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.FetchPhotoFromWebAsync;

import java.util.ArrayList;

public class UiInfoPoiPhotoList extends BaseActivity {

	/**
	 * Assigned in findViews; every grid update goes through it.
	 */
	GridView mPhotoGridView;
	/**
	 * Starts as the list from the intent and is replaced by a copy of the fetched list once the
	 * background fetch finishes.
	 */
	ArrayList<PhotoData> mPhotoDatas;
	/**
	 * Number of grid slots the adapter reports, which can be more than the photos loaded;
	 * getBundle sets it to -1 when the intent has no count.
	 */
	int mMax = 0;
	String mUbcode;
	FetchPhotoFromWebAsync mFetchPhoto;
	/**
	 * Recomputed by getThumbPhotoSize before each adapter is built, so 50 is only the value before
	 * the first update.
	 */
	int mThumbSize = 50;

	private static final int GRIDVIEW_ITEM_COUNT_LAND = 6;
	private static final int GRIDVIEW_ITEM_COUNT_PORT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The grid is drawn from fields set by getBundle and findViews, so both must have run by
		// the time super.onCreate returns.
		super.onCreate(savedInstanceState);

		updatePhotoGridView(mPhotoDatas);

		updateMorePhotoFromWeb();
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_poi_photo_list;
	}

	private void updateMorePhotoFromWeb() {

		try {

			// With 10 or fewer photos the intent's list is taken as complete and no fetch starts.
			if (mUbcode != null && mMax > 10) {
				mFetchPhoto = new FetchPhotoFromWebAsync(this, mUbcode, mMax,
						new FetchPhotoInterface() {

							@Override
							public void updateView(ArrayList<PhotoData> photoDatas) {
								// The callback's list is copied, so later changes to it do not
								// reach the adapter.
								mPhotoDatas = new ArrayList<PhotoData>(photoDatas);
								updatePhotoGridView(mPhotoDatas);
							}
						});
				mFetchPhoto.execute();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getPageViewName() {
		return "POI 所有照片";
	}

	private void updatePhotoGridView(ArrayList<PhotoData> photoDatas) {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPhotoGridView.setNumColumns(GRIDVIEW_ITEM_COUNT_LAND);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPhotoGridView.setNumColumns(GRIDVIEW_ITEM_COUNT_PORT);
		}

		getThumbPhotoSize();

		// A new adapter each time takes the current list and thumbnail size; recycled views keep
		// their old layout params.
		ImageAdapter mAllImageAdapter = new ImageAdapter(this, photoDatas,
				mUbcode, mThumbSize);
		mPhotoGridView.setAdapter(mAllImageAdapter);

	}

	/**
	 * Adapter for the photo thumbnail grid
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<PhotoData> mPhotoDatas;
		private String mUbCode;
		private int mThumbSize;

		public ImageAdapter(Context c, ArrayList<PhotoData> photoDatas,
				String ubcode, int thumbSize) {
			mContext = c;
			mPhotoDatas = photoDatas;
			mUbCode = ubcode;
			mThumbSize = thumbSize;
		}

		@Override
		public int getCount() {
			// The grid shows mMax slots whatever the list length; slots past the list keep the
			// default image.
			return mMax;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView = null;

			// resizeView creates a square view of mThumbSize pixels when there is no view to
			// recycle.
			View view = resizeView(convertView);

			if (view == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) view;
			}

			// A recycled view still holds the previous photo, so it is reset to the default before
			// the new image loads.
			imageView.setImageResource(R.drawable.photo_default);

			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Placeholder slots past the loaded photos do nothing when tapped.
					if (position < mPhotoDatas.size()) {
						showPhotoViewer(position);
					}
				}

			});

			// Slots beyond the loaded photos keep the default image
			if (position < mPhotoDatas.size()) {
				String smallImageUrl = mPhotoDatas.get(position)
						.getImgUrlSmall();

				WebImageLoader imgLoader =new WebImageLoader(UiInfoPoiPhotoList.this, imageView, smallImageUrl);
				imgLoader.execute();

			}

			return imageView;

		}

		View resizeView(View convertView) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new GridView.LayoutParams(
						mThumbSize, mThumbSize));
			}
			return convertView;
		}

		public void showPhotoViewer(int index) {
			// The viewer gets the whole list and the tapped index, with the list size as its
			// count.
			int maxCount = mPhotoDatas.size();
			Intent intent = UIPOIPhotoViewer.getIntent((Activity) mContext,
					mPhotoDatas, mUbCode, maxCount, index);
			mContext.startActivity(intent);
		}

	}

	@Override
	public void findViews() {
		super.findViews();
		mPhotoGridView = (GridView) findViewById(R.id.gridview);
	}

	/**
	 * The extra keys here must match the ones getBundle reads.
	 */
	public static Intent getIntent(Activity activity,
			ArrayList<PhotoData> photoDatas, String ubcode, int max) {
		Intent intent = new Intent(activity, UiInfoPoiPhotoList.class);
		intent.putExtra("mPhotoDatas", photoDatas);
		intent.putExtra("photo_max_count", max);
		intent.putExtra("photo_ubcode", ubcode);
		return intent;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		mPhotoDatas = bundle.getParcelableArrayList("mPhotoDatas");
		mMax = bundle.getInt("photo_max_count", -1);
		mUbcode = bundle.getString("photo_ubcode", null);
	}

	@Override
	public void setListener() {
	}

	/**
	 * Reads the first mMax photos for the code on a background thread, with a toast at the start,
	 * then rebuilds the grid from the result.
	 */
	void fetchPhotoFromWeb() {

		if (mUbcode != null && mMax > 10) {
			AsyncTask<String, Object, POIPhotoResult> async = new AsyncTask<String, Object, POIPhotoResult>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showStartToFetchPhoto();
				}

				@Override
				protected POIPhotoResult doInBackground(String... params) {
					String UB_CODE = params[0];

					UKExtraInfo photoInfo = new UKExtraInfo(
							"", UB_CODE, 1, mMax);

					POIPhotoResult result = WebAgent.getPhotos(
							UiInfoPoiPhotoList.this, photoInfo);
					return result;
				}

				@Override
				protected void onPostExecute(POIPhotoResult result) {
					super.onPostExecute(result);
					updatePhotoGridView(result.getPhotoDataList());
				}

			};
			async.execute(mUbcode);
		}
	}

	public void showStartToFetchPhoto() {
		Toast.makeText(this, "抓取照片資訊...", Toast.LENGTH_LONG).show();
	}

	void getThumbPhotoSize() {
		DisplayMetrics dm = UtilityApi.getDisplayMetrics(this);
		int screenWidth = dm.widthPixels;
		int itemCount = GRIDVIEW_ITEM_COUNT_LAND;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			itemCount = GRIDVIEW_ITEM_COUNT_PORT;
		}

		// Dividing by the count plus 0.1 leaves a little width for spacing: a 1080-pixel-wide
		// portrait screen gives 1080 / 4.1 = 263 pixels, and a 1920-pixel landscape one gives 1920
		// / 6.1 = 314.
		mThumbSize = (int) (screenWidth / (itemCount + 0.1));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The column count changes here, and the adapter is rebuilt so thumbnails take the size
		// for the new orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPhotoGridView.setNumColumns(GRIDVIEW_ITEM_COUNT_LAND);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPhotoGridView.setNumColumns(GRIDVIEW_ITEM_COUNT_PORT);
		}

		updatePhotoGridView(mPhotoDatas);

	}

}
