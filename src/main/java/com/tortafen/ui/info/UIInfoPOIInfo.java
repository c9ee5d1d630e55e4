/*
 * Shows one point of interest: its name, address, phone, category icon and, once web data arrives,
 * its rating, reviews, photo strip, coupon card and detail link. onCreate fills the basic fields
 * at once from a coupon record, a map database result or a trip-plan stop. It then loads the rich
 * web data through an AsyncTask that shows any cached copy first, fetches a fresh copy and redraws
 * only when the two differ. mPoiRichResult holds that data; click handlers, sharing, the map
 * intent and the analytics category all read it. Views are looked up once in findViews and kept in
 * a ViewHolder.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.FunctionManager;
import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.helper.AllHistoryHelper;
import com.tortafen.model.CouponInfoPoi;
import com.tortafen.model.CouponListResult;
import com.tortafen.model.POIDetailResult;
import com.tortafen.model.POIInfoResult;
import com.tortafen.model.POIPhotoResult;
import com.tortafen.model.POIRichResult;
import com.tortafen.model.ReviewInfoResult;
import com.tortafen.model.TripPoiDetail;
import com.tortafen.model.json.UKExtraInfo;
import com.tortafen.model.webdata.PoiCpInfoResult;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.UpdateListInterface;
import com.tortafen.ui.trip.UITripEachDayDetailInfo;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.BaseGoogleAnalytics;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.utility.adapter.ReviewListAdapter;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoPOIInfo extends BaseInfoActivity implements UpdateListInterface,SwitchActiveGroupInterface{

	/**
	 * Alpha of the black mask drawn over the background image: 75 of 255 is about 29% opacity.
	 */
	static final int BACKGROUND_ALPHA_VALUE = 75; // value should be between 0 ~ 255;

	protected static String TAG = UIInfoPOIInfo.class.getSimpleName();

	/**
	 * updateReviewsList stops after this many rows. With 25 reviews, only the first 10 are drawn
	 * inline; the review button opens the full list.
	 */
	static final int REVIEW_DISPLAY_MAX_COUNT = 10;
	/**
	 * Sent with the ubcode in the UKExtraInfo request that checkPOIExtraWebData builds for the web
	 * fetch.
	 */
	static final int POI_INFO_PHOTO_PAGE_ROW_COUNT = 10;
	/**
	 * Set by setGACategoryName from which sections the web data holds. It stays null until web
	 * data has been rendered, and the click events use it as their category.
	 */
	public String GA_EVENT_CATEGORY_NAME;
	// 行程規劃玩使用的資訊
	public String mPlanId; // 行程表的ID
	/**
	 * getBundle defaults this and mPosition to -1 when the bundle lacks the keys. getTripData only
	 * uses them when a plan id is present.
	 */
	public int mDay; // 第幾天
	public int mPosition; // 在那一天的第幾個行程點。需要注意的是，這邊是index，所以要從0開始

	/**
	 * Created only inside addToHistoryIfNecessary, and only when the POI is actually written to
	 * history.
	 */
	AllHistoryHelper<AllHistoryDBAdapter> mHistoryHelper;

	/**
	 * Rich web data for this POI. It is null until the cache or a fetch supplies it. Click
	 * handlers read it at click time rather than keeping their own copies.
	 */
	POIRichResult mPoiRichResult;

	ViewHolder mViewHolder = new ViewHolder();

	/**
	 * Attached to the review button only by showReviewIfExist, after reviews were found. It passes
	 * the average, the total count and the loaded review list to the review page.
	 */
	View.OnClickListener onReviewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga36_action_poi_page_click_all_comments);
			ReviewInfoResult poiReviews = mPoiRichResult.getPOIReviews();
			Intent intent = UIInfoPOIReview.getIntent(UIInfoPOIInfo.this, getUbCode(),
					mPoiRichResult.getPOIAvgReviews(), poiReviews.getReviewMaxCount(),
					poiReviews.getReviewsList());
			startActivity(intent);
		}
	};

    /**
     * The order matters. The requery and the trip lookup replace or fill the source records before
     * updateUI and updateIcon read them. updateFavInfo runs after updateUI so a saved favorite
     * name overwrites the plain name.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Replaces mDbResult and mDbMixResult with a fresh lookup by ubcode before anything reads
        // them.
        requeryNDBResultByUbcode();
        
		// Needs mPlanId, mDay and mPosition from getBundle; it sets mPoiDetail and the WGS84
		// fields used by updateUI and the map.
		getTripData();

		setActionMenuMode(8);

		updateUI();
		updateMainList(); 
		updateBackgroundImageWithMask();

		// Asynchronous: the sections and the analytics category appear only when cached or fetched
		// data is applied.
		checkPOIExtraWebData();

		updateIcon();
		updateFavInfo();
        addToHistoryIfNecessary();

		// Runs last so the views and favorite state are already set when the dialog opens.
		displayEditFavDialogIfNecessary();
	}

    /**
     * Each flag holds the negation of its class check, so each is true when the caller is NOT that
     * page. The POI is written to history only when the caller is none of the trip day detail,
     * favorites or history pages. Opening an entry from the history list therefore does not add it
     * again.
     */
    private void addToHistoryIfNecessary() {
        boolean isFromTripDetailPage = !CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UITripEachDayDetailInfo.class);
        boolean isFromFavorite = !CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UIInfoFav.class);
        boolean isFromHistory = !CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UIInfoHistory.class);
        if(isFromFavorite && isFromHistory && isFromTripDetailPage) {
        	mHistoryHelper = new AllHistoryHelper<AllHistoryDBAdapter>(this, new AllHistoryDBAdapter(this));
        	mHistoryHelper.addToHistoryWithType(mDbResult, 4);
        }
    }

	@Override
	public int getLayoutId() {
		return R.layout.info_poi_info;
	}

    /**
     * Only runs when a mixed result already exists. It takes the first result found for the
     * ubcode. An empty or null lookup keeps the records passed in.
     */
    protected void requeryNDBResultByUbcode() {
        if(mDbMixResult != null) {
            String ubcode = getUbCode();
            ArrayList<NDB_RESULT> ndbResults = SearchEngine.getNdbResultByUbcode(ubcode);
            if(notNullNotEmpty(ndbResults)) {
                mDbResult = ndbResults.get(0);
                mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
            }
        }
    }

    @Override
	public String getPageViewName() {
		return null;
	}

	/**
	 * Besides the base fields, it reads the saved favorite name (default empty), an optional
	 * coupon POI and the trip-plan keys.
	 */
	@Override
	public void getBundle(Bundle bundle) {
		super.getBundle(bundle);
		
		mFavoriteHelper.setAddedFavName(bundle.getString("FavItemName", ""));
		
		// A coupon POI supplies the WGS84 position and target name used for the map and favorites.
		mCouponPoiInfo = (CouponInfoPoi) bundle.getParcelable("poiinfo_coupon_poi_info");
		if (mCouponPoiInfo != null) {
			mWGS84Position = mCouponPoiInfo.toWGS84Position();
			mWgs84TargetName = mCouponPoiInfo.getName();
		}
        // Missing trip keys leave mPlanId null and the indexes at -1.
        if(bundle != null)
        {
            mPlanId = bundle.getString("trip_plan_id");
            mDay = bundle.getInt("trip_day", -1);
            mPosition = bundle.getInt("trip_poi_order_in_day", -1);
        }
	}

	/**
	 * Copies a trip stop's coordinates, name and address into the base fields that the map intent
	 * and addFavoriteToDB use.
	 */
	public void transTripPoiInfoToWgs84() {
		if (mPoiDetail != null) {
			mWGS84Position = mPoiDetail.getWgs84();
			mWgs84TargetName = mPoiDetail.mPoiname;
			mRoadAddress = mPoiDetail.mAddress;
		}
	}

	/**
	 * Loads every day's stops for the plan and picks stop mPosition of day mDay. For example, mDay
	 * 1 and mPosition 2 select the third stop of the second day. Both indexes must be in range
	 * whenever a plan id is set.
	 */
	public void getTripData() {
		if (mPlanId != null && mPlanId.length() > 0) {
			ArrayList<ArrayList<TripPoiDetail>> tirpData = TripManager.getAllOfDailyPois(this, mPlanId);
			mPoiDetail = tirpData.get(mDay).get(mPosition);

            transTripPoiInfoToWgs84();
		}
	}

	/**
	 * Re-checks the favorite button so it reflects favorites changed while this page was not in
	 * front.
	 */
	@Override
	public void onResume() {
		super.onResume();

		checkAddFavoriteButtonState(mBtnAddFav);
	}

	/**
	 * 重新整理收藏的資訊(目前僅包含名稱)
	 */
	protected void updateFavInfo() {
		// Only when the caller is the favorites page: the title changes, and a non-empty saved
		// favorite name replaces the POI name shown by updateUI.
		if (mCallingActivity != null && mCallingActivity.equals(UIInfoFav.class)) {
			setTitle(R.string.ui_name_info_myfav);

			String addedFavName = mFavoriteHelper.getAddedFavName();

			if (notNull(addedFavName) && addedFavName.length() != 0) {
				mViewHolder.mTvPoiName.setText(addedFavName);
				checkAddFavoriteButtonState(mBtnAddFav);
			}
		}
	}

	/**
	 * With data already held, it only redraws. Otherwise it starts an AsyncTask. onPreExecute
	 * shows the cache on the UI thread, doInBackground fetches when the network works, and
	 * onPostExecute redraws and recaches only if the fresh data differs.
	 */
	public void checkPOIExtraWebData() {
		if (mPoiRichResult == null) {
            // Request for the ubcode, asking for the first page of photos with
            // POI_INFO_PHOTO_PAGE_ROW_COUNT rows.
            final UKExtraInfo ukExtraInfo = new UKExtraInfo("", getUbCode(), 1, POI_INFO_PHOTO_PAGE_ROW_COUNT);
            new AsyncTask<UKExtraInfo, Object, POIRichResult>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

                    String ubcode = ukExtraInfo.getUbcode();
                    // The cache read runs on the UI thread, before the background fetch starts.
                    POIRichResult result = getCacheData(UIInfoPOIInfo.this, ubcode);

                    // With no cache, group 200 hides the coupon, "more" and photo sections while
                    // the loading group stays visible.
                    if(result == null){
                        setActiveGroup(200);
                    }else{
                        // Assigned before rendering, because setGACategoryName reads the field
                        // rather than its argument.
                        mPoiRichResult = result;
                        setWebDataUIResult(result);
                    }
				}

				@Override
				protected POIRichResult doInBackground(UKExtraInfo... params) {
					UKExtraInfo extInfo = params[0];
                    POIRichResult result = null;

					// Without a network the task returns null, which onPostExecute treats as a
					// failed fetch.
					boolean isNetworkWorking = Utility.isNetworkWorking(UIInfoPOIInfo.this);
					if (isNetworkWorking) {
                        result = WebAgent.getPOIRichContnet(UIInfoPOIInfo.this, extInfo);
					}

					return result;
				}

				@Override
				protected void onPostExecute(POIRichResult result) {
					super.onPostExecute(result);

					// 比較資料
                    if (result == null && mPoiRichResult != null) {
                        return;
                    }
                    // Compares the shown (possibly cached) data with the fresh result. When both
                    // are null, isNotSameData alone decides whether anything is redrawn.
                    boolean needUpdate = POIRichResult.isNotSameData(mPoiRichResult, result);
                    // This must be assigned before setWebDataUIResult runs, because
                    // setGACategoryName reads mPoiRichResult rather than its argument. A failed
                    // fetch keeps the cached data already shown.
                    mPoiRichResult = result;

					// Data that matches the cache is neither rewritten nor redrawn, so the cached
					// view stays as it is.
					if (needUpdate) {
                        setCacheData(UIInfoPOIInfo.this, ukExtraInfo.getUbcode(), result);
                        setWebDataUIResult(result);
                    }

				}

                // Stores the raw JSON under the ubcode. A null result stores null JSON.
                public void setCacheData(Context context, String ubcode, POIRichResult poiRichResult) {
                    String jsonData = (poiRichResult != null) ? poiRichResult.getRawData() : null;
                    SettingsManager.PoiCache.setPoiCacheData(context, ubcode, jsonData);
                }

                // Rebuilds a POIRichResult from stored JSON. It returns null when nothing is
                // stored for the ubcode.
                public POIRichResult getCacheData(Context context, String ubcode) {
                    POIRichResult poiRichResult = null;

                    String jsonData = SettingsManager.PoiCache.getPoiCacheData(context, ubcode);
                    if (jsonData != null) {
                        poiRichResult = new POIRichResult(jsonData);
                    }

                    return poiRichResult;
                }
			}.execute(ukExtraInfo);
		} else {
            // Reuses the data already held without another fetch.
            setWebDataUIResult(mPoiRichResult);
        }
	}

	/**
	 * Hides the loading group first, even for null data, so the spinner never outlives the first
	 * result. Each section shows only when present. The GA category is set last, from
	 * mPoiRichResult.
	 */
	void setWebDataUIResult(POIRichResult poiRichResult) {

        setActiveGroup(201);

		if (notNull(poiRichResult)) {
			POIInfoResult poiInfo = poiRichResult.getPOIInfo();
			showPoiInfoIfExist(poiInfo);

			ReviewInfoResult reviewInfo = poiRichResult.getPOIReviews();
			showReviewIfExist(reviewInfo);

			POIPhotoResult poiPhoto = poiRichResult.getPOIPhoto();
			showPhotoIfExist(poiPhoto);

			POIDetailResult poiDetailResult = poiRichResult.getPOIDetail();
			showDetailResultIfExist(poiDetailResult);

			PoiCpInfoResult poiCouponResult = poiRichResult.getPoiCpInfo();
			showCouponInfoIfExist(poiCouponResult);

			setGACategoryName();
		}
	}

	/**
	 * Maps the three presence flags (coupon, photo, review) onto one of eight category/label
	 * pairs. Example: coupon and reviews but no photos selects the coupon_comment pair.
	 * mPoiRichResult must be non-null here. Each call sends a page view plus a status event, so a
	 * cached render followed by a differing fetch sends both twice.
	 */
	void setGACategoryName() {
		String mLabel = getString(R.string.ga_label_poi_page_empty);

		PoiCpInfoResult poiCouponResult = mPoiRichResult.getPoiCpInfo();
		boolean isCouponExist = (poiCouponResult != null) ? checkCouponExist(poiCouponResult) : false;

		POIPhotoResult poiPhotoResult = mPoiRichResult.getPOIPhoto();
		boolean isPhotoExist = (poiPhotoResult != null) ? checkPhotoExist(poiPhotoResult) : false;

		ReviewInfoResult poiReviewResult = mPoiRichResult.getPOIReviews();
		boolean isReviewExist = (poiReviewResult != null) ? checkReviewExist(poiReviewResult) : false;

		// The ladder covers each of the eight flag combinations once; the final else is the case
		// where none exists.
		if (isCouponExist && isPhotoExist && isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_coupon_photo_comment);
			mLabel = getString(R.string.ga_label_poi_page_coupon_photo_comment);
		} else if (isCouponExist && isPhotoExist && !isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_coupon_photo);
			mLabel = getString(R.string.ga_label_poi_page_coupon_photo);
		} else if (isCouponExist && !isPhotoExist && isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_coupon_comment);
			mLabel = getString(R.string.ga_label_poi_page_coupon_comment);
		} else if (!isCouponExist && isPhotoExist && isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_photo_comment);
			mLabel = getString(R.string.ga_label_poi_page_photo_comment);
		} else if (isCouponExist && !isPhotoExist && !isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_coupon);
			mLabel = getString(R.string.ga_label_poi_page_coupon);
		} else if (!isCouponExist && isPhotoExist && !isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_photo);
			mLabel = getString(R.string.ga_label_poi_page_photo);
		} else if (!isCouponExist && !isPhotoExist && isReviewExist) {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_comment);
			mLabel = getString(R.string.ga_label_poi_page_comment);
		} else {
			GA_EVENT_CATEGORY_NAME = getString(R.string.ga_category_poi_page_empty);
			mLabel = getString(R.string.ga_label_poi_page_empty);
		}

		// Copies the choice into the base field that addFavorite uses as its event category.
		GA_EVENT_CATEGORY = GA_EVENT_CATEGORY_NAME;
		BaseGoogleAnalytics.startEasyTrackerThenSendPageView(this, getString(R.string.ga_event_poi_info_page));

		String GA_EVENT_STATUS = getString(R.string.ga30_category_poi_page_status);
		gaClickEvent(GA_EVENT_STATUS, R.string.ga_action_poi_list_page_enter_poi_info, mLabel);
	}

	/**
	 * Sets the rating stars and the "N人評分" count. It shows the cpContent as the coupon title when
	 * non-empty. showCouponInfoIfExist runs later and may replace or hide that title.
	 */
	void showPoiInfoIfExist(POIInfoResult poiInfo) {
		if (notNull(poiInfo)) {

            setGoToCommentAndErrorReport(poiInfo.getPoiId());

            mViewHolder.mRatingBar.setRating(poiInfo.getRating());
			mViewHolder.mRateCount.setText(getReviewsCount(poiInfo));

			// 有優惠內容時，顯示優惠標題
			if (poiInfo.getCpContent() != null && poiInfo.getCpContent().length() > 0) {
				mViewHolder.mTextCouponTitle.setVisibility(View.VISIBLE);
				mViewHolder.mTextCouponTitle.setText(poiInfo.getCpContent());
			}
		}
	}

    /**
     * Only a non-empty POI id switches the action menu mode; invalidateOptionsMenu then rebuilds
     * the menu with it.
     */
    void setGoToCommentAndErrorReport(String poiId) {
        if (isLengthNotZero(poiId)) {
            setActionMenuMode(2097152);
            invalidateOptionsMenu();
        }
    }

	/**
	 * The button appears only when the review list is non-empty. Its label uses the total count,
	 * not the list size: a total of 37 with 10 loaded reads "評論(37則)".
	 */
	void showReviewIfExist(ReviewInfoResult reviewInfo) {
		Button btnReview = (Button) findViewById(R.id.btn_review);
		boolean isReviewExist = (notNull(reviewInfo)) && notNullNotEmpty(reviewInfo.getReviewsList());
		if (isReviewExist) {
			btnReview.setVisibility(View.VISIBLE);
			btnReview.setText("評論(" + String.valueOf(reviewInfo.getReviewMaxCount()) + "則)");
			btnReview.setOnClickListener(onReviewClick);
			updateReviewsList(reviewInfo);
		}
	}

	/**
	 * Photos count as present when getMax is non-zero. The button, strip and divider then show,
	 * labelled with the total, for example "照片(12張)".
	 */
	void showPhotoIfExist(POIPhotoResult poiPhoto) {
		Button btnPicture = (Button) findViewById(R.id.btn_pic);
		ImageView pictureDivLine = (ImageView) findViewById(R.id.picture_div_line);
		boolean isPhotoExist = notNull(poiPhoto) && (poiPhoto.getMax() != 0);

		if (isPhotoExist) {
			btnPicture.setVisibility(View.VISIBLE);
			mViewHolder.mPictureScrollView.setVisibility(View.VISIBLE);
			pictureDivLine.setVisibility(View.VISIBLE);
			btnPicture.setText("照片(" + String.valueOf(poiPhoto.getMax()) + "張)");
			updatePhotosList(poiPhoto);

			btnPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Catches the NullPointerException thrown when mPoiRichResult or its photo
					// result is null at click time; the click then does nothing.
					try {
                        gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga35_action_poi_page_click_all_pic);

                        POIPhotoResult poiPhotoResult = mPoiRichResult.getPOIPhoto();
						ArrayList<POIPhotoResult.PhotoData> mPhotoDataList = poiPhotoResult.getPhotoDataList();
						if (mPhotoDataList != null) {
							int maxCount = poiPhotoResult.getMax();
							String ubcode = getUbCode();
							Intent intent = UiInfoPoiPhotoList.getIntent(UIInfoPOIInfo.this,
																		mPhotoDataList,
																		ubcode,
																		maxCount);

							startActivity(intent);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The "more" button and its divider show only when the detail result reports content.
	 */
	void showDetailResultIfExist(POIDetailResult poiDetailResult) {
		if (poiDetailResult != null && poiDetailResult.isNotEmpty()) {
			mViewHolder.mBtnMore.setVisibility(View.VISIBLE);
			mViewHolder.moreDivLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A coupon counts only when the result reports success and carries a positive coupon id.
	 */
	boolean checkCouponExist(PoiCpInfoResult poiCouponResult) {
		return (poiCouponResult != null)
				&& poiCouponResult.isSuccess()
				&& poiCouponResult.mCpid > 0;
	}

    /**
     * Unlike the getMax test in showPhotoIfExist, this requires success and a non-empty photo
     * list, so the GA label can differ from what the strip shows.
     */
    boolean checkPhotoExist(POIPhotoResult poiPhotoResult) {
        return (poiPhotoResult != null)
                    && poiPhotoResult.isSuccess()
                    && poiPhotoResult.getPhotoDataList().size() > 0;
    }

    boolean checkReviewExist(ReviewInfoResult poiReviewResult) {
        return (poiReviewResult != null)
                    && poiReviewResult.isSuccess()
                    && poiReviewResult.getReviewsList().size() > 0;
    }

    /**
     * Fills the coupon card only when checkCouponExist passes, and hides the whole group
     * otherwise. Each text field is shown when non-empty and hidden when not. The coupon type then
     * selects the tag icon and the time line.
     */
    void showCouponInfoIfExist(PoiCpInfoResult poiCouponResult) {
        boolean isCouponExist = checkCouponExist(poiCouponResult);
        if (isCouponExist) {
			// The default picture is set first, so a card without a URL, or one still loading,
			// never shows an earlier image.
			mViewHolder.mImageCouponImage.setImageResource(R.drawable.coupon_pic_default);

            if(isLengthNotZero(poiCouponResult.getPicUrl())) {
                String imgeURL = poiCouponResult.getPicUrl();
                WebImageLoader webImageLoaderTask = new WebImageLoader(this, mViewHolder.mImageCouponImage, imgeURL);
                webImageLoaderTask.setFitToScreenWhileDisplay();
                webImageLoaderTask.execute();
            }

            // Overrides or hides the cpContent title set earlier by showPoiInfoIfExist.
            if(isLengthNotZero(poiCouponResult.getTitle())) {
				mViewHolder.mTextCouponTitle.setText(poiCouponResult.getTitle());
				mViewHolder.mTextCouponTitle.setVisibility(View.VISIBLE);
            }
			else {
				mViewHolder.mTextCouponTitle.setVisibility(View.GONE);
			}

            if(isLengthNotZero(poiCouponResult.getMarketingTitle())) {
				mViewHolder.mTextCouponMarketingTitle.setText(poiCouponResult.getMarketingTitle());
				mViewHolder.mTextCouponMarketingTitle.setVisibility(View.VISIBLE);
            }
			else {
				mViewHolder.mTextCouponMarketingTitle.setVisibility(View.GONE);
			}

            if(isLengthNotZero(poiCouponResult.getPriceMsg())) {
				mViewHolder.mTextCouponMoney.setText(poiCouponResult.getPriceMsg());
				mViewHolder.mTextCouponMoney.setVisibility(View.VISIBLE);
            }
			else {
				mViewHolder.mTextCouponMoney.setVisibility(View.GONE);
			}

            // The name and its separator line are shown or hidden together.
            if(isLengthNotZero(poiCouponResult.getName())) {
				mViewHolder.mTextCouponName.setText(poiCouponResult.getName());
				mViewHolder.mTextCouponName.setVisibility(View.VISIBLE);
				mViewHolder.mViewCouponLine.setVisibility(View.VISIBLE);
            }else {
				mViewHolder.mTextCouponName.setVisibility(View.GONE);
				mViewHolder.mViewCouponLine.setVisibility(View.GONE);
			}

			int couponType = poiCouponResult.mCptype;

			// Type 2 shows the shop tag with the day limit. Type 1 shows the shop tag with the
			// received and remaining counts. Types 4 and 5 show the coupon_lk tag with the day
			// limit. Type 3 and any other value show no tag, only the day limit.
			if(couponType == 2) {
                mViewHolder.mImageCouponTag.setImageResource(R.drawable.coupon_shop);
                mViewHolder.mImageCouponTag.setVisibility(View.VISIBLE);
                mViewHolder.mTextCouponTime.setText(poiCouponResult.getLimitDaysText(this));
            }
			else if (couponType == 1) {
                mViewHolder.mImageCouponTag.setImageResource(R.drawable.coupon_shop);
				mViewHolder.mImageCouponTag.setVisibility(View.VISIBLE);
                mViewHolder.mTextCouponTime.setText(poiCouponResult.getReceivenumAndLeftnumText(this));
            }
			else if (couponType == 4 || couponType == 5) {
                mViewHolder.mImageCouponTag.setImageResource(R.drawable.coupon_lk);
                mViewHolder.mImageCouponTag.setVisibility(View.VISIBLE);
                mViewHolder.mTextCouponTime.setText(poiCouponResult.getLimitDaysText(this));
            }
			else if (couponType == 3) {
				mViewHolder.mImageCouponTag.setVisibility(View.GONE);
				mViewHolder.mTextCouponTime.setText(poiCouponResult.getLimitDaysText(this));
			}
			else {
				mViewHolder.mImageCouponTag.setVisibility(View.GONE);
				mViewHolder.mTextCouponTime.setText(poiCouponResult.getLimitDaysText(this));
			}

		mViewHolder.mTextCouponGroup.setVisibility(View.VISIBLE);

		}
		else{
			mViewHolder.mTextCouponGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * A review count of 12 gives "12人評分".
	 */
	String getReviewsCount(POIInfoResult poiInfoResult) {
		return (poiInfoResult.getReviewsCount()) + "人評分";
	}

	@Override
    public void findViews() {
		super.findViews();
		mViewHolder.mTvPoiName = (TextView) findViewById(R.id.poi_name);
		mViewHolder.mTvCateogryName = (TextView) findViewById(R.id.poi_category);
		mViewHolder.mIconView = (ImageView) findViewById(R.id.poi_icon);
		mViewHolder.mRatingBar = (RatingBar) findViewById(R.id.poi_ratingbar);
		mViewHolder.mRateCount = (TextView) findViewById(R.id.poi_rate_count);
		mViewHolder.mBtnPhoneNumber = (Button) findViewById(R.id.poi_phone_number);
		mViewHolder.mBtnViewMapAddress = (Button) findViewById(R.id.poi_address);
		mViewHolder.mBtnMore = (Button) findViewById(R.id.poi_more);
		mViewHolder.moreDivLine=(ImageView)findViewById(R.id.more_div_line);

        mViewHolder.mTextCouponGroup = (LinearLayout)findViewById(R.id.poi_info_coupon_group);
		mViewHolder.mImageCouponImage = (ImageView)findViewById(R.id.poi_coupon_image);
		mViewHolder.mImageCouponTag = (ImageView)findViewById(R.id.poi_coupon_tag);
		mViewHolder.mTextCouponName = (TextView)findViewById(R.id.poi_coupon_name);
		mViewHolder.mViewCouponLine = findViewById(R.id.poi_coupon_line);
		mViewHolder.mTextCouponTitle = (TextView)findViewById(R.id.poi_coupon_title);
		mViewHolder.mTextCouponMarketingTitle = (TextView)findViewById(R.id.poi_coupon_marketing_title);
		mViewHolder.mTextCouponMoney = (TextView)findViewById(R.id.poi_coupon_money);
		mViewHolder.mTextCouponTime = (TextView)findViewById(R.id.poi_coupon_time);
		mViewHolder.mPOIInfoGroup = (RelativeLayout)findViewById(R.id.poi_info_group);
		mViewHolder.mPictureScrollView = (HorizontalScrollView)findViewById(R.id.more_picture_group);
		mViewHolder.mLoadingGroup = (LinearLayout)findViewById(R.id.progress_with_text);			
	}

	/**
	 * The source is chosen in order: coupon POI, then mixed database result, then trip stop. A
	 * trip stop has no kind name, so the category stays empty. Phone visibility follows the chosen
	 * number.
	 */
	public void updateUI() {

        String name = "";
        String address = "";
        String telphone = "";
        String kindName = "";

		if (notNull(mCouponPoiInfo)) {
            name = mCouponPoiInfo.getName();
            address = mCouponPoiInfo.getAddress();
            telphone = mCouponPoiInfo.getTel();
            kindName = mCouponPoiInfo.getCateName();
		}
        else if (notNull(mDbMixResult)) {
			name = mDbMixResult.name;
            address = mDbMixResult.address;
            telphone = mDbMixResult.telephone;
            kindName = mDbMixResult.kindName;
        }
		else if (notNull(mPoiDetail)) {
			name = mPoiDetail.mPoiname;
            address = mPoiDetail.mAddress;
			telphone = mPoiDetail.mTel;
        }

        try {
            mViewHolder.mTvPoiName.setText(name);
            mViewHolder.mBtnViewMapAddress.setText(address);
            mViewHolder.mBtnPhoneNumber.setText(telphone);
            mViewHolder.mTvCateogryName.setText(kindName);
			
            isHideTelphoneView(telphone);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public void updateIcon() {
        if(notNull(mIconBitmap)) {
            mViewHolder.mIconView.setImageBitmap(mIconBitmap);
        }
        else if (notNull(mDbMixResult)) {
            int brandId = mDbMixResult.dbResult.brd_code;
            int kindId = mDbMixResult.mKindInfo.kind_code;
            updateIconByBrandIdOrKindId(brandId, kindId);
        }
        else if (notNull(mCouponPoiInfo)) {
            int brandId = mCouponPoiInfo.getBrandId();
            int kindId = mCouponPoiInfo.getKindId();
            updateIconByBrandIdOrKindId(brandId, kindId);
        }
        else {
            if ( notNull(mPoiDetail) ) {
                mViewHolder.mIconView.setBackgroundResource(R.drawable.icon_search_axis);
            }

            mViewHolder.mIconView.setImageBitmap(null);
        }
    }

    /**
     * Get icon bitmap by brand id or kind id
     * @param brandId
     * @param kindId
     */
    void updateIconByBrandIdOrKindId(int brandId, int kindId) {
        try {
            mIconBitmap = IconSearch.getIconByKindCode(brandId);
            if (mIconBitmap == null) {
                mIconBitmap = IconSearch.getIconByKindCode(kindId);
            }
            mViewHolder.mIconView.setImageBitmap(mIconBitmap);
        }catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Opens the viewer at the tapped thumbnail's index, passing the whole loaded list and the
	 * total count.
	 */
	public void showPhotoViewer(int index) {
        POIPhotoResult poiPhotoResult = mPoiRichResult.getPOIPhoto();

        ArrayList<POIPhotoResult.PhotoData> mPhotoDataList = poiPhotoResult.getPhotoDataList();
		
		if( notNull(mPhotoDataList) ) {
            int maxCount = poiPhotoResult.getMax();
			String ubcode = getUbCode();
			Intent intent = UIPOIPhotoViewer.getIntent(UIInfoPOIInfo.this, mPhotoDataList, ubcode, maxCount, index);
			startActivity(intent);
		}
	}

	/**
	 * 比對電話號碼：<br>
	 * 為0則隱藏電話號碼的View<br>
	 * 不為0則打開電話號碼的View
	 * */
	void isHideTelphoneView(String telphone) {
		if (isLengthNotZero(telphone)) {
			mViewHolder.mBtnPhoneNumber.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.mBtnPhoneNumber.setVisibility(View.GONE);
		}
	}

	/** 更新背景的圖層與顏色色遮罩的總結，主要是工作在{@link UIStartup 起始頁}的背景圖片資產 */
	protected void updateBackgroundImageWithMask() {
		// Runs only when the feature flag is set. It waits for a global layout so the group has a
		// real width and height. The listener stays registered, so each layout pass rebuilds and
		// sets the background.
		if (FunctionManager.IS_USING_BACKGROUND_IMAGE_AT_POIINFO) {
			ViewTreeObserver observer = mViewHolder.mPOIInfoGroup.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Bitmap backgroundBmp = getBackgroundBitmapByColorMask();
					if (backgroundBmp != null) {
						mViewHolder.mPOIInfoGroup.setBackgroundDrawable(new BitmapDrawable(backgroundBmp));
					}
				}
			});
		}
	}

	/**
	 * Decodes startup_bg unscaled and crops its top-left region to the group's size. It then
	 * paints the translucent black mask over the crop. It returns null when the crop is rejected,
	 * leaving the background unchanged.
	 */
	private Bitmap getBackgroundBitmapByColorMask() {

		Bitmap resultImage = null;

		try {
			// 先取得背景區塊的大小
			int w = mViewHolder.mPOIInfoGroup.getWidth();
			int h = mViewHolder.mPOIInfoGroup.getHeight();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = false;

			// 準備背景遮蔽
			Paint paint = new Paint();
			paint.setColor(Color.argb(BACKGROUND_ALPHA_VALUE, 0, 0, 0));

			// 圖檔來源
			Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.startup_bg, opts);

			// 要作為背景的圖片
			resultImage = Bitmap.createBitmap(bitmapImage, 0, 0, w, h);

			// 在背景圖上面，作繪製的動作
			Canvas canvas = new Canvas(resultImage);
			// 畫上去背景遮蔽
			canvas.drawRect(new Rect(0, 0, w, h), paint);

			// 已經沒作用你了
			bitmapImage.recycle();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return resultImage;
	}

	/**
	 * Nothing to refresh; setWebDataUIResult draws the sections.
	 */
	@Override
	public void updateMainList() {
	}

	/**
	 * Clears the review group and adds up to REVIEW_DISPLAY_MAX_COUNT rows, each built with its
	 * index. An empty or null list leaves the existing rows.
	 */
	public void updateReviewsList(ReviewInfoResult reviewInfo) {
		ArrayList<ReviewInfoResult.ReviewsDatas> mArrayList = reviewInfo.getReviewsList();

		if (mArrayList != null) {
			LinearLayout reviewListGroup = (LinearLayout) findViewById(R.id.review_group);

			if (mArrayList.size() > 0) {
				reviewListGroup.removeAllViews();
				for (int i = 0; i < REVIEW_DISPLAY_MAX_COUNT && i < mArrayList.size(); i++) {
					ReviewInfoResult.ReviewsDatas reviewData = mArrayList.get(i);
					RelativeLayout reviewListChildLayout = ReviewListAdapter.setReviewLayout(this, i, reviewData, null);
					reviewListGroup.addView(reviewListChildLayout);
				}
			}
		}
	}

	/**
	 * Fills the ImageViews already inside the strip's first child layout, in order. Photos beyond
	 * that count are skipped: 8 slots and 12 photos show the first 8. Each slot gets a
	 * placeholder, then a loader for the small URL.
	 */
	public void updatePhotosList(POIPhotoResult poiPhoto) {
		ArrayList<POIPhotoResult.PhotoData> mPhotoData = poiPhoto.getPhotoDataList();
		int childCount = ((LinearLayout) mViewHolder.mPictureScrollView.getChildAt(0)).getChildCount();

		int idx=0;
		for (POIPhotoResult.PhotoData photoData : mPhotoData) {
			String smallUrl = Utility.replacePhotoUrl(photoData.getImgUrlSmall());

			if (idx < childCount) {
				// Captured as a final copy so each click handler opens the viewer at its own
				// slot's index.
				final int INDEX = idx;
				ImageView childView = (ImageView) ((LinearLayout) mViewHolder.mPictureScrollView.getChildAt(0)).getChildAt(idx);
				childView.setImageResource(R.drawable.photo_default);
				childView.setVisibility(View.VISIBLE);
				childView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPhotoViewer(INDEX);
                        gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga34_action_poi_page_click_one_pic);
					}
				});

				new WebImageLoader(this, childView, smallUrl).execute();
				idx++;
			}
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		mViewHolder.mTextCouponGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                boolean isNetworkWorking = Utility.isNetworkWorking(UIInfoPOIInfo.this);
                // The coupon page opens only with a working network and a coupon id above zero;
                // otherwise the tap is ignored.
                if(isNetworkWorking
					&& mPoiRichResult != null
                    && mPoiRichResult.getPoiCpInfo() != null
                    && mPoiRichResult.getPoiCpInfo() != null
                    && mPoiRichResult.getPoiCpInfo().mCpid > 0) {
                    gaClickEvent(GA_EVENT_CATEGORY_NAME, R.string.ga33_action_poi_page_click_coupon_pic);
                    CouponListResult.CouponData couponData = new CouponListResult.CouponData();
                    couponData.setCouponData(mPoiRichResult.getPoiCpInfo());
					Intent intent = UIInfoCoupon.getIntent(UIInfoPOIInfo.this, couponData);
					startActivity(intent);
				}
			}
		});

		mViewHolder.mBtnPhoneNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Button btn = (Button) view;
				// Dials whatever text updateUI placed on the button.
				String numberToDial = (String) btn.getText();
				callPhone(numberToDial);
			}
		});

		mViewHolder.mBtnViewMapAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewMap();
			}
		});

		mViewHolder.mBtnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMore();
			}
		});
	}

	/**
	 * Trip stops have no database record, so the map is opened at their WGS84 position with the
	 * axis icon attached.
	 */
	private Intent getViewMapByTripPoiInfo() {
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_axis);
		Intent intent = BaseNaviActivity.IntentAgent.getIntentByWGS84(this, UIMap.class, mWGS84Position, getTitleName(), 0);
		IntentHelper.appendIconBitmap(intent, icon);
		return intent;
	}

	/**
	 * For other POIs, the base intent also carries the web POI info (null before web data loads)
	 * and the ubcode.
	 */
	@Override
	protected Intent getViewMapIntent() {
		Intent intent;
		if (isTripPoiType()) {
			intent = getViewMapByTripPoiInfo();
		} else {
			intent = super.getViewMapIntent();

            POIInfoResult poiInfoResult = null;
            if(mPoiRichResult != null) {
                poiInfoResult = mPoiRichResult.getPOIInfo();
            }

			intent.putExtra("mPoiInfoResult", poiInfoResult);
			intent.putExtra("mUbcode", getUbCode());
		}
		return intent;
	}

	/**
	 * Does nothing on devices without phone support.
	 */
	void callPhone(String phoneNumber) {
		boolean bSupportPhoneFeature = Utility.isSupportPhoneFeature(UIInfoPOIInfo.this);
		if (bSupportPhoneFeature) {
            Utility.dailPhoneNumber(UIInfoPOIInfo.this, phoneNumber);
		}
	}

	/**
	 * Requires loaded web data; before that the button does nothing.
	 */
	void showMore() {
        if (mPoiRichResult != null) {
            Intent i = UIInfoPOIDetail.getIntent(this, mPoiRichResult.getPOIDetail());
            startActivity(i);
        }
	}

	@Override
	public String getShareContent() {
		StringBuffer sb = new StringBuffer();

		sb.append(getTitleName() + "\n");
        if(mPoiRichResult != null && mPoiRichResult.getPOIInfo() != null && mPoiRichResult.getPOIInfo().getReviewsCount() > 0) {
            final String ratingStr = String.format(getString(R.string.share_rating), Math.round(mPoiRichResult.getPOIInfo().getRating())) + "\n";
            sb.append(ratingStr);
        }

		String telNumber = getTelphoneNumber();
		boolean bContainNumber = telNumber != null && telNumber.length() > 0;
		if (bContainNumber) {
			sb.append( telNumber + "\n");
		}

		sb.append(getCityAdminOrAddress() + "\n");
		try{
			String url = mPoiRichResult.getPOIDetail().getLocalKingUrl();
			if(notNull(url)) {
				sb.append( url + "\n");
			}
		}
		catch( NullPointerException e ) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public String getShareTitle() {
		return getTitleName();
	}

	@Override
	public String getPoiId() {
		// Gives an empty string until web data with a non-empty POI id is loaded.
		return (mPoiRichResult != null)
				&& (mPoiRichResult.getPOIInfo() != null )
				&& isLengthNotZero(mPoiRichResult.getPOIInfo().getPoiId())
							? mPoiRichResult.getPOIInfo().getPoiId() : "";
	}

	@Override
	public void setActiveGroup(int GROUP_STATE) {

		switch (GROUP_STATE) {
			case 200:

				mViewHolder.mTextCouponGroup.setVisibility(View.GONE);
				mViewHolder.mBtnMore.setVisibility(View.GONE);
				mViewHolder.moreDivLine.setVisibility(View.GONE);
				mViewHolder.mPictureScrollView.setVisibility(View.GONE);
				break;

			case 201:

				mViewHolder.mLoadingGroup.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}


	/**
	 * Holds the views looked up in findViews, so later updates skip repeated findViewById calls.
	 */
	class ViewHolder {
		TextView mTvPoiName;
		TextView mTvCateogryName;
		ImageView mIconView;
		RatingBar mRatingBar;
		TextView mRateCount;
        Button mBtnPhoneNumber;
		Button mBtnViewMapAddress;
		Button mBtnMore;
		ImageView moreDivLine;

		LinearLayout mTextCouponGroup;
		ImageView mImageCouponImage;
		ImageView mImageCouponTag;
		TextView mTextCouponName;
		View mViewCouponLine;
		TextView mTextCouponTitle;
		TextView mTextCouponMarketingTitle;
		TextView mTextCouponMoney;
		TextView mTextCouponTime;

		HorizontalScrollView mPictureScrollView;
		RelativeLayout mPOIInfoGroup;
		ImageView mBackgroundLayer;
		LinearLayout mLoadingGroup;

		public ViewHolder() {
		}
	}

	@Override
	protected void addFavorite() {
        gaClickEvent(GA_EVENT_CATEGORY, R.string.ga31_action_poi_page_click_add_fav);

		int addFavType = mFavoriteHelper.getAddFavType(isDBResultType(), isContactType(), isTripPoiType(), isWGS84Type(), mDbMixResult, mDbResult, mWGS84Position, mMapPickerHelper);
		int removerType = mFavoriteHelper.getRemoveFavType(isDBResultType(), isContactType(), isTripPoiType(), mDbMixResult, mWGS84Position);

		if (checkFavoriteExist()) {
			if (mFavoriteHelper.removeFavoriteFromDB(getTitleName(), mWGS84Position, mDbMixResult, removerType)) {
				showRemoveFavoriteSuccess();
                MemberHelper.uploadMemberLocalFavData(this, false);
			} else {
				showRemoveFavoriteFail();
			}
		} else {
			showEditNameDilagBefroeAddFav(UIInfoPOIInfo.this, addFavType);
		}
	}

	/**
	 * 點擊加入我的最愛按鈕後，顯示編輯名稱對話盒。
	 *
	 */
	private void showEditNameDilagBefroeAddFav(final Context ctx, final int addFavType) {
		boolean fromFavorite = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity,
				UIInfoFav.class);
		String defaultEditName = getTitleName();
		if (fromFavorite) {
			defaultEditName = mFavoriteHelper.getAddedFavName();
		}

		FavoriteHelper.showEditNameDilagBefroeAddFav(ctx, defaultEditName, new AddFavInterface() {
			@Override
			public void OnConfirm(String editTextAddedFavName) {
				if (mFavoriteHelper.addFavoriteToDB(ctx, editTextAddedFavName, getTitleName(),
							mCouponPoiInfo,
							mWGS84Position, mDbMixResult, mDbResult, addFavType,
                            mIconBitmap, mRoadAddress, mCallingActivity)) {
					boolean fromFavorite = CallingUtiliy.checkCallingClassNameEqule(
							mCallingActivity, UIInfoFav.class);

					if (fromFavorite) {
						mViewHolder.mTvPoiName.setText(editTextAddedFavName);
						mFavoriteHelper.setAddedFavName(editTextAddedFavName);
					}

					setAddFavBtn(addFavType);
					checkAddFavoriteButtonState(mBtnAddFav);
					showAddFavoriteSuccess();
                    MemberHelper.uploadMemberLocalFavData(ctx, false);
				} else {
					showAddFavoriteFail();
				}
			}

			@Override
			public void OnCancel() {
			}
		});
	}

	/**
	 * When FavoriteHelper's flag is set, the name dialog opens again at the end of onCreate. The
	 * add type is worked out the same way as in addFavorite.
	 */
	void displayEditFavDialogIfNecessary() {
		if (FavoriteHelper.getHasOpenEditFavDialog()) {
			int addFavType = mFavoriteHelper.getAddFavType(isDBResultType(), isContactType(), isTripPoiType(), isWGS84Type(), mDbMixResult, mDbResult, mWGS84Position, mMapPickerHelper);
			showEditNameDilagBefroeAddFav(this, addFavType);
		}
	}
}
