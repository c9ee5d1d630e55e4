/*
 * Lists user reviews of one place under a header of average figures, and loads more reviews as the
 * list is scrolled to its end. The launching intent supplies the place code, a first batch of
 * reviews, the averages and the total review count, all shown at once in onCreate. Two background
 * tasks then request page 1 of the reviews and fresh averages from WebAgent using that code. Page
 * 1 replaces the intent's batch, and each later page of up to REVIEW_PER_COUNT items is appended
 * through the shared adapter, until the loaded count reaches mMaxCount.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.ReviewAvgInfoResult;
import com.tortafen.model.ReviewInfoResult;
import com.tortafen.model.json.UKExtraInfo;
import com.tortafen.model.json.UKInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.ReviewListAdapter;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;

public class UIInfoPOIReview extends BaseListActivity {
    public static final String BUNDLE_REVIEW_AVGER_INFO_RESULT = "mReviewAvgerInfoResult";
    public static final String BUNDLE_REVIEW_MAX_COUNT = "mReviewInfoMaxCount";
    public static final String BUNDLE_REVIEW_DATAS = "mReviewInfoResultDatas";
    public static final String BUNDLE_INT_UBCODE = "mUBCode";

    /**
     * Page size sent with each review request; pages are numbered from 1.
     */
    public static final int REVIEW_PER_COUNT = 30;

    ReviewAvgInfoResult mReviewAvgerInfoResult;
    
    LinearLayout mTotalReviewInfoLayout;
    
    /**
     * Total number of reviews available, taken from the intent; it caps paging in
     * isNeedToFetchNewdata.
     */
    int mMaxCount = 0;
    int mCurrentPageIndex = 1;
    /**
     * List item count, header included, at which the last page request was sent; comparing against
     * it makes repeated scroll events at the same bottom fire only one request.
     */
    int mTotalCountOfFetchingWebData = 0;
    String mUbCode; 

    //Review header
    LinearLayout mAvgCostGroup, mStopTimeGroup, mSuggestTimeGroup, mRecommendGroup;

    TextView mAvgCostText, mStopTimeText, mSuggestTimeText, mRecommendText;

    /**
     * The batch passed in the intent; the first adapter wraps this list, and resetAdpter empties
     * it.
     */
    ArrayList<ReviewInfoResult.ReviewsDatas> mReviewDatas;

    ReviewListAdapter mReviewsAdapter;
    View mHeaderView;

    /**
     * Marks a field that has no divider image to hide.
     */
    static final int NO_UNDER_IMAGEVIEW = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setListViewCanNotClickable();

        // The header is added before updateReviewList first sets an adapter, because ListView on
        // older platform versions refuses headers added after setAdapter.
        addPoiInfoHeader();

        // Intent data is drawn immediately so the screen is populated while the network calls run;
        // both are replaced or refreshed later.
        updateReviewList(mReviewDatas);
        updateAvgInfo(mReviewAvgerInfoResult);
        
        // The two tasks run independently and may finish in either order.
        fetchPOIDicussWebData(mCurrentPageIndex);
		checkPOIReviewsAvgInfo();
    }
    
    @Override
    public int getLayoutId() {
    	return R.layout.info_poi_review;
    }
    
    private void setListViewCanNotClickable() {
    	mListView.setClickable(false);
    }

    @Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_poi_reviews);
	}
	@Override
    public void findViews() {
		super.findViews();
    }
	
	private void fetchPOIDicussWebData(final int currentPage) {
		final String ub_code = getUBCode();
		
		if (ub_code != null) {
			new AsyncTask<String, Object, ReviewInfoResult>() {
				@Override
				protected ReviewInfoResult doInBackground(String... params) {
					String UB_CODE = params[0];
					UKExtraInfo photoInfo = new UKExtraInfo("", UB_CODE, currentPage, REVIEW_PER_COUNT);
					ReviewInfoResult result = WebAgent.getReviews(UIInfoPOIReview.this, photoInfo);

					return result;
				}

				@Override
				protected void onPostExecute(ReviewInfoResult result) {
					super.onPostExecute(result);

					// Page 1 rebuilds the adapter instead of appending, so reviews already shown
					// from the intent are not duplicated.
					boolean isFirstPage = (currentPage == 1);
					
					if (isFirstPage) {
						resetAdpter();
					}
					
					// A null review list is ignored by updateReviewList.
					updateReviewList(result.getReviewsList());
				}
			}.execute(ub_code);
		}
	}

	private void checkPOIReviewsAvgInfo() {
		
		String UB_CODE = getUBCode();

		if (UB_CODE != null) {
			new AsyncTask<String, Object, ReviewAvgInfoResult>() {	
			    @Override
			    protected ReviewAvgInfoResult doInBackground(String... params){
			        String UK_CODE = params[0];
			        UKInfo ukInfo = new UKInfo("", UK_CODE);
			        // Runs on the background thread; the result reaches updateAvgInfo through
			        // onPostExecute on the UI thread.
			        ReviewAvgInfoResult result = WebAgent.getReviewAvgInfo( UIInfoPOIReview.this,ukInfo );
			        
			        return result;
			    }
			    
			    @Override
			    protected void onPostExecute(ReviewAvgInfoResult result){
			        super.onPostExecute(result);
			        
			        updateAvgInfo(result);
			    }
			}.execute(UB_CODE);
		}

	}

    public void updateAvgInfo(ReviewAvgInfoResult result){
    	// Called twice: once with the intent's averages in onCreate and once with the fetched
    	// result.
    	boolean resultIsNotEmpty = result.isEmpty() == false; 
        if(resultIsNotEmpty){
    	    mTotalReviewInfoLayout.setVisibility(View.VISIBLE);   
    	    
    	    // Each field appends a fixed unit suffix to the server value; the last two have no
    	    // suffix, and the recommend field has no divider image to hide.
    	    updateAverageField(mAvgCostGroup, mAvgCostText, R.id.image_under_price,    result.getAvgCost(), "\u5143");
    	    updateAverageField(mStopTimeGroup, mStopTimeText, R.id.image_under_stay_time,    result.getStopHr(),     "\u5c0f\u6642");
    	    updateAverageField(mSuggestTimeGroup, mSuggestTimeText, R.id.image_under_suggest_time,    result.getComingTime(), "");
    	    updateAverageField(mRecommendGroup, mRecommendText, NO_UNDER_IMAGEVIEW, result.getRecommend(), ""); 
        }
        else
        {
        	// no average info: drop the header from a non-empty list
            if (mListView != null && mListView.getCount() > 0 && mTotalReviewInfoLayout != null){
            	mListView.removeHeaderView(mHeaderView);
            }
        }
    }
    
    /**
     * An empty or null value hides the whole group and its divider; otherwise the group is shown
     * with the value followed directly by the unit, so 300 with a suffix becomes 300 and then that
     * suffix with no space.
     */
    void updateAverageField(View viewToHide, TextView textView,int divImageResId, String result, String unitName)
    {
        if(Utility.isStringEmptyOrNull(result)){
            viewToHide.setVisibility(View.GONE);
            hideDivImageByResID(divImageResId);
        }else{
            viewToHide.setVisibility(View.VISIBLE);
            textView.setText(result + unitName);
        }
    }
    
    void hideDivImageByResID(int divImageResId){
        ImageView divImage = null;
        // The sentinel skips the lookup, so divImage stays null and nothing is hidden.
        if(divImageResId != NO_UNDER_IMAGEVIEW){
            divImage = (ImageView)findViewById(divImageResId);
        }
        if(divImage != null){
            divImage.setVisibility(View.GONE);
        }
    }
    
    public static Intent getIntent( Context ctx , String ubcode, ReviewAvgInfoResult reviewAvgInfo, int maxCount, ArrayList<ReviewInfoResult.ReviewsDatas> reviewInfoResult) {
        Intent intent = new Intent(ctx , UIInfoPOIReview.class);
        
        intent.putExtra((BUNDLE_INT_UBCODE), ubcode);
        intent.putExtra((BUNDLE_REVIEW_AVGER_INFO_RESULT), reviewAvgInfo);
        intent.putExtra((BUNDLE_REVIEW_MAX_COUNT),  maxCount);
        intent.putExtra((BUNDLE_REVIEW_DATAS),  reviewInfoResult);
        return intent;
    }
    
	@Override
	public void getBundle(Bundle bundle) {
		// The key's name says int, but a String is written under it by getIntent and read back
		// here.
		mUbCode = bundle.getString(BUNDLE_INT_UBCODE);
	    mReviewAvgerInfoResult = (ReviewAvgInfoResult) bundle.getParcelable(BUNDLE_REVIEW_AVGER_INFO_RESULT);
	    mMaxCount = bundle.getInt(BUNDLE_REVIEW_MAX_COUNT); 
	    mReviewDatas = bundle.getParcelableArrayList(BUNDLE_REVIEW_DATAS);
	}
	
	@Override
	public void updateMainList() {}
	
	
	/**
	 * Dropping the adapter makes the next updateReviewList build a new one and set it on the list;
	 * clearing mReviewDatas empties the list the first adapter was built on.
	 */
	public void resetAdpter() {
		mReviewsAdapter = null;

		if (mReviewDatas != null) {
			mReviewDatas.clear();
		}
	}
	
	public void addPoiInfoHeader() {
		if (mListView != null) {
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mHeaderView = inflater.inflate(R.layout.inflate_review_average, null, false);
			mListView.addHeaderView(mHeaderView); //header set
			 mAvgCostText = (TextView)mHeaderView.findViewById(R.id.info_review_price);
			 mStopTimeText = (TextView)mHeaderView.findViewById(R.id.info_review_stay_time);
			 mSuggestTimeText = (TextView)mHeaderView.findViewById(R.id.info_review_suggest_time);
			 mRecommendText = (TextView)mHeaderView.findViewById(R.id.info_review_suggest);
			 mTotalReviewInfoLayout = (LinearLayout)mHeaderView.findViewById(R.id.total_review_info);
			 
			 mAvgCostGroup = (LinearLayout)mHeaderView.findViewById(R.id.info_review_price_group);
			 mStopTimeGroup = (LinearLayout)mHeaderView.findViewById(R.id.info_review_stay_time_group);
			 mSuggestTimeGroup = (LinearLayout)mHeaderView.findViewById(R.id.info_review_suggest_time_group);
			 mRecommendGroup = (LinearLayout)mHeaderView.findViewById(R.id.info_review_suggest_gruop);
		}
	}
	
	public void updateReviewList(ArrayList<ReviewInfoResult.ReviewsDatas> _reviews) {
		
		if (mListView != null && _reviews != null) {
			// The first batch becomes the adapter's own list, so later pages are added to that
			// same list object.
			if (mReviewsAdapter == null) {
				mReviewsAdapter = new ReviewListAdapter( UIInfoPOIReview.this, _reviews);
				mListView.setAdapter(mReviewsAdapter); 
			}
			else{
				ArrayList<ReviewInfoResult.ReviewsDatas> data = (ArrayList<ReviewInfoResult.ReviewsDatas>) mReviewsAdapter.getData();
				// Appending keeps earlier pages: 30 shown plus a 30-item page gives 60 rows below
				// the header.
				data.addAll(_reviews);
				
				mReviewsAdapter.updateData(data);
				mReviewsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	@Override
	public void setListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {				
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// totalItemCount includes the header row. With mMaxCount 75, the header plus 30
				// reviews gives 31; since 30 < 75, page 2 is requested and 31 is recorded. After
				// page 2 arrives the total is 61 and page 3 follows. A 15-item third page gives
				// 76, and 75 < 75 fails, so paging stops.
				boolean isReachLast = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				
				if( isReachLast && isNeedToFetchNewdata(totalItemCount) ) {
					boolean hasNotSendRequest = (mTotalCountOfFetchingWebData != totalItemCount);
					
					if (hasNotSendRequest) { //send a request if it has not sent
						mTotalCountOfFetchingWebData = totalItemCount;
						// The page index advances when the request is sent, so it counts pages
						// requested, not pages received.
						mCurrentPageIndex += 1;
						
						fetchPOIDicussWebData(mCurrentPageIndex);
						
						Toast.makeText(UIInfoPOIReview.this, "\u8b80\u53d6\u66f4\u591a\u8a55\u8ad6...", Toast.LENGTH_LONG).show();
					}	
				}
			}
		});
	}	
	
	/**
	 * Paging stops once the review count (list count minus header rows) reaches mMaxCount. A missing count extra gives 0, so no
	 * further page is ever requested.
	 */
	boolean isNeedToFetchNewdata(final int listItemTotalCount) {
		return (listItemTotalCount - mListView.getHeaderViewsCount()) < mMaxCount ? true:false;
	}
	
	/**
	 * A null code stops both background fetches from starting.
	 */
	public String getUBCode() {
		return mUbCode;
	}
}
