/*
 * Shows one coordinate as an info page, opened either from location search or from a GPS photo.
 * onCreate first resolves mWGS84Position (from the photo's EXIF data when the caller is
 * UIInfoGPSPhoto, otherwise the value BaseInfoActivity already holds). It then fills the views,
 * the photo, the title and the icon, records a history entry unless opened from favorites or
 * history, and may show the name dialog for adding a favorite. A non-null mGpsPhotoPath switches
 * the displayed name to the photo's file name and shows the scaled photo. The caller's class also
 * decides the title and the routing target's name, while map, share and favorite actions reuse
 * BaseInfoActivity state such as mWGS84Position and mIconBitmap.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.helper.AllHistoryHelper;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.InfoWGS84Interface;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.Utility;
import com.tortafen.utility.widget.ImageUtitily;

import java.io.File;

public class UIInfoLocationOrGPSPhotoInfo extends BaseInfoActivity implements InfoWGS84Interface {

    RelativeLayout mAddressLayout;
	ImageView mIcon;
	ImageView mDirectIcon;
	TextView mAddressText;
	TextView mRegionText;
	TextView mDistText;
    Button mBtnViewMap;
    
    ImageView mImageGpsPhoto;
    /**
     * Set from the bundle under BUNDLE_FROM_GPS_PATH; null means the screen is not showing a
     * photo.
     */
    String mGpsPhotoPath;
    public static final String BUNDLE_FROM_GPS_PATH = "GPS_Path";
    
    String GA_EVENT_CATEOGRY = "GPS相片頁操作";
    
    AllHistoryHelper<AllHistoryDBAdapter> mHistoryHelper;
    
    String mRoadName;
    String mRoadRegionName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateUI, the history entry and the favorite dialog, since all of them
        // read mWGS84Position.
        mWGS84Position = getWGS84();
        setAddresLayoutPadding();
        changeMaxLineNumber();
        setActionMenuMode(8);
        updateUI();
        updateGpsPhoto();
        checkAddFavoriteButtonState(mBtnAddFav);
        updateTitle();
        updateIcon();
        addToHistoryIfNecessary();
        displayEditFavDialogIfNecessary();
    }
    
    private void addToHistoryIfNecessary()
    {
    	// Opening from the favorite or history lists adds no new history entry; any other caller
    	// does.
    	boolean isNotFromFavorite = !CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, com.tortafen.ui.info.UIInfoFav.class);
    	boolean isNotFromHistory = !CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, com.tortafen.ui.info.UIInfoHistory.class);
    	if(isNotFromFavorite && isNotFromHistory)
    	{
    		mHistoryHelper = new AllHistoryHelper<AllHistoryDBAdapter>(this, new AllHistoryDBAdapter(this));
			// getFavData builds a fresh item on each call, so the record and its basicOption come
			// from two separate but equal builds.
			mHistoryHelper.addToHistoryWithType(getFavData(), getFavData().basicOption);
    	}
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.info_address_info;
    }
	
	@Override
	public String getPageViewName()
	{
		return getString(R.string.ga_page_view_gps_photo_info);
	}
    
    @Override
    public void updateIcon()
    {
    	mIcon.setImageResource(R.drawable.icon_search_axis);
    }

    @Override
	public void getBundle(Bundle bundle)
	{
		super.getBundle(bundle);
		
		// With no bundle the path stays null and the screen stays in plain-location mode.
		if(bundle != null){
            mGpsPhotoPath = bundle.getString(BUNDLE_FROM_GPS_PATH);	
		}
	}
    
    @Override
    public void findViews() {
        super.findViews();
        mBtnViewMap = (Button)findViewById(R.id.btn_view_map);        
		mAddressText = (TextView)findViewById(R.id.item_poi_name);
		mDistText = (TextView) findViewById(R.id.item_poi_distance);
		mRegionText = (TextView)findViewById(R.id.item_poi_address);
		mIcon = (ImageView)findViewById(R.id.item_poi_icon);
		mDirectIcon = (ImageView)findViewById(R.id.item_poi_image_direction);
		
		mAddressLayout = (RelativeLayout) findViewById(R.id.item_poi_layout);
		
		mImageGpsPhoto = (ImageView) findViewById(R.id.gpsPhoto);
    }
    
    @Override
    public void setListener(){
    	super.setListener();
        mBtnViewMap.setOnClickListener(new View.OnClickListener(){            
            @Override
            public void onClick(View v){        
                viewMap();
            }
        });
    }
    
    private void updateTitle() {
    	int titleId = -1;
    	if(CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, com.tortafen.ui.info.UIInfoGPSPhoto.class))
		{
			titleId = R.string.ui_name_info_gps_photo_info;
		}
		else
		{
			titleId = R.string.ui_name_info_location;
		}

		getActionBar().setTitle(titleId);	
    }
    
    private void setAddresLayoutPadding() {
        if (mAddressLayout != null) {
                int padding = (int) getResources().getDimension(R.dimen.common_padding_value);
                mAddressLayout.setPadding(padding, padding, padding, padding);
        }   
    }
    
    void changeMaxLineNumber()
    {
    	if(mAddressText != null)
    	{
    		mAddressText.setMaxLines(2);
    		mAddressText.setSingleLine(false);
    	}
    }
    
    private void updateUI() 
    {
    	hideNoUseView();
    	mRegionText.setText(getCityAdminOrAddress());
    	mAddressText.setText(getDisplayName());
    	mBtnViewMap.setText(getViewMapCoordinateText());
    }
    
    void hideNoUseView()
    {
    	mDistText.setVisibility(View.GONE);
    	mDirectIcon.setVisibility(View.GONE);
    }
    
    /**
     * The photo's file name when a photo path is present, otherwise the target name held in
     * mWgs84TargetName.
     */
    private String getDisplayName() 
    {
    	boolean bGPSPhotoExist = mGpsPhotoPath != null;
    	return bGPSPhotoExist ? getFileName() : mWgs84TargetName;
    }
    
    /**
     * Example: "photos/trip.jpg" gives "trip.jpg"; it is called only where a photo path is
     * expected.
     */
    private String getFileName() {
    	File file = new File(mGpsPhotoPath);
    	return file.getName();
    }
    
  //---------------------------------- Create FavItemN3 ---------------------------

   private FavItemN3 getFavData()
   {
   	// Builds the record used for history: the display name, an empty phone and address, the
   	// position, and the region name looked up from that position, with favorite type 6.
   	FavItemN3 favItem = new FavItemN3();
   	favItem.setName(getDisplayName());
   	favItem.setPhoneNumber("");
   	favItem.setLatLon(mWGS84Position);
   	
   	String accurateRegionName = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
   	
   	favItem.setAddr("");
   	favItem.setRegion(accurateRegionName);
   	favItem.setFavType(6);
   	
   	return favItem;
   }
	
    @Override
    public KwPosition getWGS84() {
    	// The EXIF branch reads mGpsPhotoPath, so getBundle must already have stored the path.
    	boolean isFromGPSPhoto = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, com.tortafen.ui.info.UIInfoGPSPhoto.class);

    	return isFromGPSPhoto ? // if from GPSPhoto, read the position from the photo's EXIF data
    			                                 Utility.getPhotoGPSExifLatLong(mGpsPhotoPath) : mWGS84Position;
    }
    
    private String getViewMapCoordinateText()
    {
		return mWGS84Position.toLatELonFormat();
    }
    
    private void updateGpsPhoto() 
    {
    	// The photo view stays in its layout default state unless a path exists; when it does, the
    	// image is scaled using the larger screen dimension.
    	boolean bGPSPhotoExist = mGpsPhotoPath != null;
    	if (bGPSPhotoExist) { 
    		mImageGpsPhoto.setVisibility(View.VISIBLE);
    		mImageGpsPhoto.invalidate();
    		if (mGpsPhotoPath != null) {
    			
    			int minScreenWidth = getMinScreenWidthForPhotoSize();
    			ImageUtitily.rescaleImageView(mImageGpsPhoto, mGpsPhotoPath, minScreenWidth);
    		}
    	}
    }

	/**
	 * Returns the larger screen side: for a 1080×1920 screen it gives 1920.
	 */
	int getMinScreenWidthForPhotoSize() 
	{
		Point size = Utility.getScreenSize(this);
    	int minScreenWidth = size.x;
    	if(minScreenWidth < size.y)
    		minScreenWidth = size.y;
    	
    	return minScreenWidth;
	}
    
    @Override
	TargetPoint getRoutingTarget()
    {
    	// The base target is kept, and only its name changes to the photo's file name when the
    	// caller is UIInfoGPSPhoto.
    	TargetPoint target = super.getRoutingTarget();
    	boolean isGpsInfo = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity,
        		com.tortafen.ui.info.UIInfoGPSPhoto.class);
    	
    	if(isGpsInfo)
    		target.setTargetName(getFileName());
    	
    	return target;
    }
	
	@Override
	protected void viewMap()
	{
		if(mIconBitmap == null)// in case, it not receieve icon, at least put default
		{
			mIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_axis);
		}
		
		super.viewMap();
	}
    
    @Override
    public String getShareContent() 
    {
    	// Share text is a fixed label followed by the coordinate in lat/lon format.
    	String latLonString = "座標:" + getCoordinate().toLatELonFormat();   	
		return latLonString;
    }

    @Override
    public String getShareTitle() {
    	return getTitleName();
    }
    
    /**
     * The path stored under BUNDLE_FROM_GPS_PATH is what getBundle reads back into mGpsPhotoPath,
     * which puts the opened screen into photo mode.
     */
    public static Intent getIntentByGPSPhoto(Activity activity, Class<? extends Activity> targetActivityClass, String gpsPhotoPath, String fileName) {
        Intent intent = new Intent(activity, targetActivityClass);
        intent.putExtra("DataDisplayType", 1);
        intent.putExtra("WGS84TargetName", fileName);
        intent.putExtra(BUNDLE_FROM_GPS_PATH, gpsPhotoPath);
        IntentHelper.appendCalllingName(intent, activity);
        return intent;
    }
    
	@Override
	public void onResume()
	{
		super.onResume();
		// The favorite button state is checked again on every resume, not only in onCreate.
		checkAddFavoriteButtonState(mBtnAddFav);
	}
	
	@Override
	public String getPoiId()
	{
		// A plain coordinate has no POI id here.
		return null;
	}
	
	/**
	 * When FavoriteHelper's flag is set, a name dialog appears; confirming works out the icon type
	 * and saves the favorite, with the edited name given as both name arguments. On success it
	 * updates the button, shows success and uploads local favorites; on failure it shows the fail
	 * message, and cancel changes nothing.
	 */
	void displayEditFavDialogIfNecessary()
	{
		if(FavoriteHelper.getHasOpenEditFavDialog())
		{	
			FavoriteHelper.showEditNameDilagBefroeAddFav(this, getTitleName(), new AddFavInterface()
    		{
				@Override
				public void OnConfirm(String editTextAddedFavName) 
				{
					int iconId = UIInfoLocationOrGPSPhotoInfo.this.mFavoriteHelper.getAddFavType(isDBResultType(), isContactType(), isTripPoiType(), isWGS84Type(),
                            UIInfoLocationOrGPSPhotoInfo.this.mDbMixResult, UIInfoLocationOrGPSPhotoInfo.this.mDbResult, UIInfoLocationOrGPSPhotoInfo.this.mWGS84Position, UIInfoLocationOrGPSPhotoInfo.this.mMapPickerHelper);
					
					if (UIInfoLocationOrGPSPhotoInfo.this.mFavoriteHelper.addFavoriteToDB(UIInfoLocationOrGPSPhotoInfo.this,
							editTextAddedFavName, editTextAddedFavName,
                            UIInfoLocationOrGPSPhotoInfo.this.mCouponPoiInfo,
                            UIInfoLocationOrGPSPhotoInfo.this.mWGS84Position, 
									   UIInfoLocationOrGPSPhotoInfo.this.mDbMixResult, UIInfoLocationOrGPSPhotoInfo.this.mDbResult, 
							iconId, UIInfoLocationOrGPSPhotoInfo.this.mIconBitmap, UIInfoLocationOrGPSPhotoInfo.this.mRoadAddress
                            ,UIInfoLocationOrGPSPhotoInfo.this.mCallingActivity)) 
					{
					    UIInfoLocationOrGPSPhotoInfo.this.setAddFavBtn(iconId);
					    UIInfoLocationOrGPSPhotoInfo.this.checkAddFavoriteButtonState(UIInfoLocationOrGPSPhotoInfo.this.mBtnAddFav);
                        UIInfoLocationOrGPSPhotoInfo.this.showAddFavoriteSuccess();
					    MemberHelper.uploadMemberLocalFavData(UIInfoLocationOrGPSPhotoInfo.this, false);
					} 
					else 
					{
						UIInfoLocationOrGPSPhotoInfo.this.showAddFavoriteFail();
					}							
				}
				
				@Override
				public void OnCancel() {
					//Do nothing
					
				}
    		}); 
		}
	}
	
}
