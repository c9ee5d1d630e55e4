/*
 * Fills and updates the card shown for a map pick, which can be a POI, a parking lot, an address
 * or a road. The two static factories look up the card's views in a given ViewGroup, and each
 * update method sets name, address, icon, distance and direction. The POI and parking update
 * methods then start an AsyncTask that fetches rating or parking and fare data for the picked
 * ubcode and writes it into the same views on the UI thread. mUbcode holds the ubcode of the
 * latest pick, and replies are matched against it. Each factory assigns only its own layout's
 * extra views, so POI methods need a helper built by createByViewGroup and parking methods need
 * one built by createByParkingViewGroup.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.ParkingByUKsResult;
import com.tortafen.model.ParkingData;
import com.tortafen.model.ParkingMapPickInfo;
import com.tortafen.model.json.ParkingUKArrayInfo;
import com.tortafen.model.json.UKArrayInfo;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.web.WebAgent;
import com.tortafen.widget.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

public class MapPickHelper {

	/** 是否已點擊價格資料，沒點過(default value)=false，點過=true */
	public boolean bClickPriceInfo = false;
	
	/**
	 * Copied from MAP_PICK_INFO.info_type by every update method. updateIconByMapInfoType treats 1
	 * as address and 2 as road.
	 */
	public int mPickType;		// 點選類別
	
	/**
	 * Set in onPreExecute of each web fetch and set to null for address and road picks. Fetch
	 * replies are looked up under this value, so a reply that arrives after a newer pick finds no
	 * entry unless the two codes match.
	 */
	public String mUbcode; 		// 目前查詢中的ubcode
	
	// -- Common component begin ---------------------------------------
	public ImageView mImageIcon;		// 地圖點選的類別icon

	public TextView mTextName; 		// 名稱
	public TextView mTextCityTown; 	// 地址或縣市鄉鎮名
	public TextView mTextDistance;		// 距離, ex)160m
	
	public ImageView mDirectionIcon;	// 方向小圖示
	// -- Common component end ---------------------------------------


	
	// POI extra component begin ------------------------------------
	public LinearLayout mExtraPoiData;// 整個extra info的區塊
	
	public TextView  mPoiRateCount;	// 評分人數, ex)123人評分
	public RatingBar mRatingBar;		// 評分
	// POI extra component end --------------------------------------
	
	
	// Parking extra component begin ------------------------------------
	public RelativeLayout mExtraParkingData;	// 整個extra info的區塊
	
    public TextView mParkingInfo;	// item_parking_info, 停車格資訊
    public TextView mPriceInfo;    // item_price_info, 價格資訊
	// Parking extra component end --------------------------------------

	public MapPickHelper(Context pContext) {	
		// Kept for updateDirection and updateDistance(MAP_PICK_INFO), which need a Context to pick
		// a drawable and to read the last known location.
		this.mContext = pContext;
	}
	
	Context mContext;
	
	/**
	 * 從ViewGroup取得POI用的元件，建立對應的MapPickHelper。
	 */
	public static MapPickHelper createByViewGroup(Context pContext, ViewGroup pViewGroup) {
		
		// POI layout: the parking fields mExtraParkingData, mParkingInfo and mPriceInfo stay null
		// on this helper.
		MapPickHelper lHelper = new MapPickHelper(pContext);
		
		lHelper.mImageIcon = (ImageView)pViewGroup.findViewById(R.id.item_poi_icon); 	//依poi類別,改寫icon
		lHelper.mTextName = (TextView)pViewGroup.findViewById(R.id.item_poi_name);
		lHelper.mTextCityTown = (TextView)pViewGroup.findViewById(R.id.item_poi_address);
		lHelper.mTextDistance = (TextView)pViewGroup.findViewById(R.id.item_poi_distance);
		lHelper.mExtraPoiData = (LinearLayout)pViewGroup.findViewById(R.id.listitem_poi_extra_ic);
		lHelper.mRatingBar = (RatingBar)pViewGroup.findViewById(R.id.item_poi_ratingBar);
		lHelper.mPoiRateCount = (TextView)pViewGroup.findViewById(R.id.item_poi_rate_count);
		
		lHelper.mDirectionIcon = (ImageView) pViewGroup.findViewById(R.id.item_poi_image_direction);
	
		return lHelper;
		
	}
	
	/**
	 * Parking layout: the same listitem_poi_extra_ic id is cast to RelativeLayout here but to
	 * LinearLayout in createByViewGroup, so each factory must get its own layout. mExtraPoiData,
	 * mRatingBar and mPoiRateCount stay null, so setViewInvisible, setViewShow and the POI and
	 * address update methods cannot be used on this helper.
	 */
	public static MapPickHelper createByParkingViewGroup (Context pContext, ViewGroup pViewGroup) {
		
		MapPickHelper lHelper = new MapPickHelper(pContext);
		
		lHelper.mImageIcon = (ImageView)pViewGroup.findViewById(R.id.item_poi_icon); 	//依poi類別,改寫icon
		lHelper.mTextName = (TextView)pViewGroup.findViewById(R.id.item_poi_name);
		lHelper.mTextCityTown = (TextView)pViewGroup.findViewById(R.id.item_poi_address);
		lHelper.mTextDistance = (TextView)pViewGroup.findViewById(R.id.item_poi_distance);
		
		lHelper.mExtraParkingData = (RelativeLayout) pViewGroup.findViewById(R.id.listitem_poi_extra_ic);
		lHelper.mParkingInfo = (TextView)pViewGroup.findViewById(R.id.item_parking_info);
        lHelper.mPriceInfo = (TextView)pViewGroup.findViewById(R.id.item_price_info);
		
		lHelper.mDirectionIcon = (ImageView) pViewGroup.findViewById(R.id.item_poi_image_direction);
	
		return lHelper;		
	}
	
    /*
     * 隱藏距離與方位。
     */
    public void setDistanceAndDirectionGone () {
        // Only these two views are hidden. setViewShow and setParkingViewShow make them visible
        // again.
        mTextDistance.setVisibility(View.GONE);
        mDirectionIcon.setVisibility(View.GONE);        
    }    

	
	/**
	 * 將所有元件全部隱藏。
	 */
	public void setViewInvisible() {
				
		// GONE rather than INVISIBLE, so the card takes no space. mExtraParkingData is not touched
		// here.
		mImageIcon.setVisibility(View.GONE);

		mTextName.setVisibility(View.GONE);
		mTextCityTown.setVisibility(View.GONE);
		mTextDistance.setVisibility(View.GONE);
		
		mExtraPoiData.setVisibility(View.GONE); 
		
		mRatingBar.setVisibility(View.GONE); 
		mPoiRateCount.setVisibility(View.GONE);

		mDirectionIcon.setVisibility(View.GONE);
	}
	
	/*
	 * 顯示所有POI物件
	 */
	public void setViewShow() {

		mImageIcon.setVisibility(View.VISIBLE);

		mTextName.setVisibility(View.VISIBLE);
		mTextCityTown.setVisibility(View.VISIBLE);
		mTextDistance.setVisibility(View.VISIBLE);
		
		mExtraPoiData.setVisibility(View.VISIBLE); 
		
		mRatingBar.setVisibility(View.VISIBLE); 
		mPoiRateCount.setVisibility(View.VISIBLE);

		mDirectionIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Parking counterpart of setViewShow. The detail and price rows start hidden, and
	 * updateParkingExtraInfo shows each one once it has text.
	 */
	public void setParkingViewShow() {
		mImageIcon.setVisibility(View.VISIBLE);

		mTextName.setVisibility(View.VISIBLE);
		mTextCityTown.setVisibility(View.VISIBLE);
		mTextDistance.setVisibility(View.VISIBLE);
		
		mExtraParkingData.setVisibility(View.VISIBLE); 
		
		// 詳細資料與價格資料預設是收合的，因此hide。
		mParkingInfo.setVisibility(View.GONE);
			   
		mPriceInfo.setVisibility(View.GONE);

		mDirectionIcon.setVisibility(View.VISIBLE);
	}
	
    /**
     * The rating is reset to zero before the fetch starts, so the previous pick's rating is never
     * shown while the reply is pending. The rating views are made visible again because
     * updateUiWhileClickOnAddressOrRoad sets them INVISIBLE.
     */
    public void updateUiAndFetchWebDataWhileClickOnPoi(Activity pActivity, MAP_PICK_INFO mMapPickInfo, NDB_RESULT_MIX poiResult) {
        
        mPickType =mMapPickInfo.info_type;
        
        mRatingBar.setVisibility(View.VISIBLE);
        mPoiRateCount.setVisibility(View.VISIBLE); 
        
        
        setPoiExtraInfoDefault();
        
        syncExtraDataFromWeb(pActivity, poiResult.getUbcode());
        
        //設定地址與名稱
        String lAddressCountyName = poiResult.address;
        mTextCityTown.setText(lAddressCountyName);
        // Overwritten at once by the branch below, which prefers the database name when it is
        // non-empty. poiResult.name must not be null, because length() is called on it.
        mTextName.setText(mMapPickInfo.name);
        if (poiResult.name.length() > 0)
            mTextName.setText(poiResult.name);
        else
            mTextName.setText(mMapPickInfo.name);

        updateIcon(poiResult, mMapPickInfo);
        
        //設定距離
        updateDistance(poiResult);
        
        //設定方向
        updateDirection(mMapPickInfo);
    }
    
    /**
     * Same flow as the POI variant, but it never touches the rating views. The parking detail and
     * price rows are hidden before the fetch, and the reply shows them again.
     */
    public void updateUiAndFetchWebDataWhileClickOnParking(Activity pActivity, MAP_PICK_INFO mMapPickInfo, NDB_RESULT_MIX poiResult) {		
    	
        mPickType =mMapPickInfo.info_type;
               
        setParkingExtraInfoDefault();
        syncExtraParkingDataFromWeb(pActivity, poiResult.getUbcode());
        
        //設定地址與名稱
        String lAddressCountyName = poiResult.address;
        mTextCityTown.setText(lAddressCountyName);
        mTextName.setText(mMapPickInfo.name);
        if (poiResult.name.length() > 0)
        	mTextName.setText(poiResult.name);
        else
        	mTextName.setText(mMapPickInfo.name);
        
        updateIcon(poiResult, mMapPickInfo);
        
        //設定距離
        updateDistance(poiResult);
        
        //設定方向
        updateDirection(mMapPickInfo);
    }
    
    /**
     * An address or road has no ubcode, so mUbcode is cleared. Any POI reply still pending is then
     * looked up under null and dropped. INVISIBLE hides the rating but keeps its space in the
     * layout.
     */
    public void updateUiWhileClickOnAddressOrRoad(MAP_PICK_INFO mMapPickInfo) {

        mPickType =mMapPickInfo.info_type;
        
        mRatingBar.setVisibility(View.INVISIBLE);
        mPoiRateCount.setVisibility(View.INVISIBLE); 
        
        mUbcode = null;
        setPoiExtraInfoDefault();
        
        //設定行政區名稱
        String lAddressCountyName = CitusApi.ADMIN_GetName(mMapPickInfo.map_x, mMapPickInfo.map_y);
        mTextCityTown.setText(lAddressCountyName);
        mTextName.setText(mMapPickInfo.name);

        updateIconByMapInfoType(mMapPickInfo.info_type);
        
    	// There is no database distance here, so the distance is measured from the last known
    	// location to the picked point.
    	updateDistance(mMapPickInfo);
    	
        //設定方向
        updateDirection(mMapPickInfo);
    }	
    
    /**
     * The icon is looked up by the POI kind code and the brand code. When no bitmap is found, the
     * axis icon is used if mapPickInfo is given, and the car icon otherwise. Both callers in this
     * class pass a non-null mapPickInfo, so they fall back to the axis icon.
     */
    public void updateIcon(NDB_RESULT_MIX poiResult, MAP_PICK_INFO mapPickInfo) {
        Bitmap lPoiIconMap = null;
        if (null != poiResult && null != poiResult.mKindInfo) {
            lPoiIconMap = IconSearch.getIcon(poiResult.mKindInfo.kind_code, poiResult.dbResult.brd_code);
        }

        if (null != lPoiIconMap)
            mImageIcon.setImageBitmap(lPoiIconMap);
        else {
            if (mapPickInfo != null)
                mImageIcon.setImageResource(R.drawable.icon_search_axis);
            else
                mImageIcon.setImageResource(R.drawable.poi_cat_car);                
        }
    }
    
    public void updateDirection(MAP_PICK_INFO mMapPickInfo) {
        Point lPoint = new Point(mMapPickInfo.map_x, mMapPickInfo.map_y);
        // The angle from the current position to the picked point, as computed by the search
        // engine. KwBaseAdapter turns it into one of its direction drawables.
        int lAngel = SearchEngine.getAngleByCitusCoordinate(lPoint);
        
        int imgId = KwBaseAdapter.getPoiDirectResId(mContext, lAngel);

        //設定方向
        mDirectionIcon.setImageResource(imgId);
    }
    
    /**
     * Any type other than 1 or 2 leaves the current icon as it is.
     */
    public void updateIconByMapInfoType(int mPickInfoType) {
        switch (mPickInfoType) {
            case 1:	// 地址
                mImageIcon.setImageResource(R.drawable.icon_search_address);
                break;
            case 2:	// 道路
                mImageIcon.setImageResource(R.drawable.icon_search_axis);
                break;
            default:
                break;
        }
    }
    
    public void updatePoiExtraInfo(float pRating, String pReviewCount) {

        mRatingBar.setRating(pRating);
        
        String str = pReviewCount;
        // The count gets the same suffix as in the mPoiRateCount example, so "123" becomes
        // "123人評分".
        mPoiRateCount.setText(str + "\u4EBA\u8A55\u5206");		
    }
    
    /**
     * A value that fails checkStringNotEmpty leaves its view untouched, with its old text and
     * visibility. Hiding stale rows is therefore the caller's job, as setParkingExtraInfoDefault
     * does.
     */
    public void updateParkingExtraInfo(String pParkingInfo, String pPriceData) {

		// 設定價格資料		
		if (UtilityApi.checkStringNotEmpty(pPriceData)) {
			mPriceInfo.setText(pPriceData);
			// The price text is passed to MyTextView.Resizable with 2 and the label "更多" after
			// setText, so the call works on the new text.
			MyTextView.Resizable(mPriceInfo, 2, "更多", true);
            mPriceInfo.setVisibility(View.VISIBLE);
		}
		
		if (UtilityApi.checkStringNotEmpty(pParkingInfo)) {
			mParkingInfo.setText(pParkingInfo);
			mParkingInfo.setVisibility(View.VISIBLE);
		}
    }
    
    public void updateDistance(NDB_RESULT_MIX poiResult) {
        //設定距離
        String distance = FormalString.convertEngineDistanceToKwDistance(poiResult.dbResult.distance);
        mTextDistance.setText(distance);
    }
    
    public void updateDistance(MAP_PICK_INFO pMapPickInfo) {
        // Projects the picked map point to WGS84 and measures from the last known location. The
        // integer result is then formatted like the POI distance.
        KwPosition lCurKwLocation = MyLocationManager.getLastKnowKwPositionLocation(mContext);
        KwPosition lPosition = CitusApi.PROJ_MaptoWGS84(pMapPickInfo.map_x, pMapPickInfo.map_y);
        int lDistanceM = CitusApi.calcDistanceByWGS84(lCurKwLocation , lPosition);
        String lDistance = FormalString.convertEngineDistanceToKwDistance(lDistanceM); 
        mTextDistance.setText(lDistance);
    }
    
    public void setPoiExtraInfoDefault() {
    	// With these defaults the card shows zero stars and "0人評分" until a reply replaces them.
    	int ratingData = 0;	//評價
    	String poiRateData = "0"; //評價人數
    	
    	updatePoiExtraInfo(ratingData, poiRateData);
    }
    
    public void setParkingExtraInfoDefault() {
    	// Both fields are hidden here. With empty strings both checks in updateParkingExtraInfo
    	// fail, so the call below sets no text.
    	mParkingInfo.setVisibility(View.GONE);
    	mPriceInfo.setVisibility(View.GONE);
    	String parkingInfoDefault = "";
    	String priceInfoDefault = "";
    	
    	updateParkingExtraInfo(parkingInfoDefault, priceInfoDefault);
    }
    
    /**
     * 從網路取得POI的評分與評分人數。
     */
    public void syncExtraDataFromWeb(final Activity pActivity, final String pUbcode) {
        
        // The web query takes a list, so the single ubcode is wrapped in a one-element list.
        final ArrayList<String> mUbCodeList = new ArrayList<String>();
        mUbCodeList.add(pUbcode);
        
        // Without network no task is started, and the defaults set by the caller stay on screen.
        boolean isNetworkAlive = Utility.isNetworkWorking(pActivity.getApplicationContext());
        if (isNetworkAlive) {
            AsyncTask<Object, Object, POISearchListResult> lNewEvent = new AsyncTask<Object, Object, POISearchListResult>() {			
    
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    
                    // onPreExecute runs on the UI thread before doInBackground, so mUbcode is
                    // already this pick's code when any later reply is matched.
                    mUbcode = pUbcode;			
                }
                
                @Override
                protected POISearchListResult doInBackground(Object... params) {
                    
                    UKArrayInfo uksArrayInfo = new UKArrayInfo("", mUbCodeList);
                    // Runs off the UI thread. Only onPostExecute touches views.
                    POISearchListResult result = WebAgent.getPOISearchList(pActivity, uksArrayInfo);
                    return result;
                }
                
                @Override
                protected void onPostExecute(POISearchListResult result) {
                    super.onPostExecute(result);
    
                    // Only result code 1 is applied. Any other code leaves the default rating and
                    // count.
                    if (result.getResultCode() == 1) {
                                        
                        HashMap<String, POISearchListResult.POISearchList> lListResult = result.getPOISearchList();
                        if (lListResult != null && lListResult.size() > 0) {    
                            
                            // The lookup uses the field mUbcode, not pUbcode. If a newer pick
                            // changed mUbcode in the meantime, this reply is ignored unless it
                            // also holds that code.
                            POISearchListResult.POISearchList lItem = lListResult.get(mUbcode);
                            if (lItem != null) {
                            				                    
                                    updatePoiExtraInfo(lItem.getRank(), lItem.getReviewsCount());
                            }
                        }
                    }
                }
    
                
            };
            
            lNewEvent.execute(); //Perform a task.
        }
        
    }
    
    public void syncExtraParkingDataFromWeb (final Context pContext, final String pUbcode) {
        // Without cached pick data, the rows stay as the caller left them until the server
        // replies.
        syncExtraParkingDataFromWeb(pContext, pUbcode, null);

    }
 
    /**
     * 若有帶pParkingPickInfo，先以其資料顯示，再從Server取得資料更新。
     */
    public void syncExtraParkingDataFromWeb (final Context pContext, final String pUbcode, final ParkingMapPickInfo pParkingPickInfo) {
    
        // The web query takes a list, so the single ubcode is wrapped in a one-element list.
        final ArrayList<String> mUbCodeList = new ArrayList<String>();
        mUbCodeList.add(pUbcode);
    
        // Without network no task starts, so only the caller's state remains. Even the cached
        // pParkingPickInfo is not shown, because that happens in onPreExecute.
        boolean isNetworkWorking = Utility.isNetworkWorking(pContext.getApplicationContext());
    
        if (isNetworkWorking) {
        
            AsyncTask<Object, Object, ParkingByUKsResult> lNewEvent = new AsyncTask<Object, Object, ParkingByUKsResult>() {        
        
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    
                    // Cached pick data is shown at once. The later server reply then overwrites
                    // it.
                    if (pParkingPickInfo != null) {
                        updateParkingExtraInfo(pParkingPickInfo.parkingInfo, pParkingPickInfo.fareInfo);
                    }
                    
                    // Recorded after the cached data is shown. onPostExecute checks this value
                    // before it applies the reply.
                    mUbcode = pUbcode;	                
                }
            
                @Override
                protected ParkingByUKsResult doInBackground(Object... params) {
                
                    ParkingUKArrayInfo parkingUksArrayInfo = new ParkingUKArrayInfo("", mUbCodeList);
                    // Runs off the UI thread. The reply is handled in onPostExecute.
                    ParkingByUKsResult result = WebAgent.getParkingByUKs(pContext, parkingUksArrayInfo);
                    return result;
                }
            
                @Override
                protected void onPostExecute(ParkingByUKsResult result) {
                    super.onPostExecute(result);
                
                    // The reply is used only if it is non-null, has result code 1, has a non-empty
                    // map, and has an entry under the current mUbcode, so a reply for an outdated
                    // pick is normally skipped.
                    if (result != null && result.getResultCode() == 1 && result.getParkingDataMap().size() > 0
                            && result.getParkingDataMap().get(mUbcode) != null) {
                            
                        // The data shown is the entry stored under this task's own pUbcode.
                        ParkingData lParkingData = (ParkingData) result.getParkingDataMap().get(pUbcode);
                        if (lParkingData != null) {
                        
                            // Empty strings from the reply do not clear the cached text shown in
                            // onPreExecute, because updateParkingExtraInfo skips empty values.
                            updateParkingExtraInfo(
                                    lParkingData.getParkingInfo(pContext), lParkingData.getFareInfo(pContext));                            
                        }
                    }
                }        
            };
        
            lNewEvent.execute(); //Perform a task.
        
        }
    }


}
