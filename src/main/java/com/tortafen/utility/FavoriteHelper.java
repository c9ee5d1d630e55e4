/*
 * Stores, finds and removes the app's favorite places in a local database and keeps that database
 * in sync with a member account on a server. Callers first ask getAddFavType, getRemoveFavType or
 * getCheckFavExistType which kind of item they hold. They then pass that kind to addFavoriteToDB
 * or removeFavoriteFromDB, which hand off to the DataBase wrappers; each wrapper opens the shared
 * adapter, does one operation and closes it. ServerAgent does the network work on background
 * threads: syncFavoriteDate fetches the server's count and last upload time, and
 * checkWhichFavDataNewestBetweenServerAndClient compares them with the local count and SyncTime
 * stamps. That result leads to a download, an upload or the Sync conflict dialog, and every part
 * here reads the static adapter, the edit-dialog flag and bSyncing.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.CouponInfoPoi;
import com.tortafen.model.DownloadFavoriteResult;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.KwPosition;
import com.tortafen.model.ListItem;
import com.tortafen.model.LoadN3FavDataCallBack;
import com.tortafen.model.MemberLastUpdateResult;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POIData;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.json.FavoriteBackupInfo;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoFav;
import com.tortafen.ui.info.UIInfoFavManager;
import com.tortafen.ui.info.UIInfoGPSPhoto;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.navi.UINaviMenu;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.ui.trip.UITripPreview;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.web.WebAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;

import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

import org.json.JSONArray;

/**
 * Purpose:
 *  Organize favorite function , provide resource to fit common US => make use of this   
 *  1. checkFavoriteExist	
 *  2. setFavoriteButtonState
 *  3. removeFavoriteFromDB
 *  4. addFavoriteToDB
 */
public class FavoriteHelper {

    /**
     * Context passed to the constructor. The debug type-error toasts in addFavoriteToDB and
     * removeFavoriteFromDB cast it to Activity, so it must be one on those paths.
     */
    Context mContext;
    /**
     * One adapter shared by every FavoriteHelper instance and by all nested classes. It is created
     * lazily by the constructor or by the static sync methods that test for null, and each use is
     * wrapped in open() and close().
     */
    static FavoriteDBAdapter mFavoriteAdapter;
    /**
     * Singleton returned by getInstance; it keeps the Context of the first call.
     */
    static FavoriteHelper mFavoriteHelper;

    /**
     * True while the edit-name dialog from showEditNameDilagBefroeAddFav is on screen. It is set
     * right after show() and cleared by either of its buttons.
     */
    private static boolean mHasOpenEditFavDialog;

    /**
     * Gates the DebugLog.logD output of the sync methods below.
     */
    public static final boolean DEBUG = DebugLog.FAVORITE;
    public static final String TAG = "FavoriteHelper";

    //Type of adding to Favorites
    public static final int ADD_FAV_TYPE_DEFAULT = 0;
    /**
     * Returned by getAddFavType and switched on by addFavoriteToDB. ADD_FAV_TYPE_DEFAULT means no
     * case matched, so nothing is inserted and the add reports false.
     */
    public static final int ADD_FAV_TYPE_NDB = 1;
    public static final int ADD_FAV_TYPE_NDB_WITHOUT_UBCODE = 2;
    public static final int ADD_FAV_TYPE_CONTACT = 3;
    public static final int ADD_FAV_TYPE_WGS84 = 4;
    public static final int ADD_FAV_TYPE_ROAD = 5;

    //Type of removing from Favorites
    public static final int REMOVE_FAV_TYPE_DEFAULT = 0;
    /**
     * Returned by getRemoveFavType and switched on by removeFavoriteFromDB. Each value picks which
     * key, such as address, coordinate or ubcode, identifies the row to delete.
     */
    public static final int REMOVE_FAV_TYPE_ADDR = 1;
    public static final int REMOVE_FAV_TYPE_WGS84 = 2;
    public static final int REMOVE_FAV_TYPE_CITUSXY = 3;
    public static final int REMOVE_FAV_TYPE_UBCODE = 4;

    //Type of check Favorites Exist
    public static final int TYPE_CHECK_EXIST_WHEN_DEFAULT = 0;
    /**
     * Returned by getCheckFavExistType, which tests its conditions in order, so an item that
     * matches several of them gets the first.
     */
    public static final int TYPE_CHECK_EXIST_WHEN_NDB = 1;
    public static final int TYPE_CHECK_EXIST_WHEN_NDB_WITHOUT_ADDR =2;
    public static final int TYPE_CHECK_EXIST_WHEN_CONTACT = 3;
    public static final int TYPE_CHECK_EXIST_WHEN_WGS84 = 4;

    //Result of comparing server and client favorite data
    public static final int BOTH_EMPTY_FAV_DATA = 0;
    /**
     * Results of checkWhichFavDataNewestBetweenServerAndClient, which handlerResult in
     * syncFavoriteDate switches on to choose download, upload or the conflict dialog.
     */
    public static final int ONLY_CLIENT_FAV_DATA = 1;
    public static final int ONLY_SERVER_FAV_DATA = 2;
    public static final int BOTH_HAVE_FAV_DATA = 3;
    public static final int THE_SAME_FAV_DATA = 4;
    public static final int UNDEFINE = -1;

    //Behaviour after syncing server favorite data
    public static final int DO_NOTHING_AFTER_SYNC_SERVER_FAV_DATA = 0;
    /**
     * Behaviour codes that updateServerFavDataLastUpdateTime stores through SettingsManager. Only
     * DO_NOTHING and SHOW_CONFILIT are written in this class.
     */
    public static final int SHOW_CONFILIT_AFTER_SYNC_SERVER_FAV_DATA = 1;
    public static final int UPLOAD_AFTER_SYNC_SERVER_FAV_DATA = 2;
    public static final int UPDATING_AFTER_SYNC_SERVER_FAV_DATA = 3;
    public static final int NOT_SYNC_SERVER_FAV_DATA = 4;

    String mPhoneNumber ="" ;
    /**
     * When non-empty, this replaces the NDB result's name in the ADD_FAV_TYPE_NDB branch of
     * addFavoriteToDB.
     */
    String mAddedFavName ="" ; 
    /**
     * Address matched by the last checkFavoriteExist call: empty for a coordinate match or no
     * match. getRemoveFavType reads its length and REMOVE_FAV_TYPE_ADDR deletes by it. It starts
     * null, so checkFavoriteExist or setAddedFavAddr must run before getRemoveFavType is called
     * with bDBType true.
     */
    String mAddedFavAddr  ;

    /**
     * Most lines kept per record in importN3FavDataFile. Any further lines before the end marker
     * are ignored.
     */
    public static final int N3_TABLE_COLUMN_NUMBER =17;
    
    /**
     * Creates the shared adapter only if no earlier instance or static method has already done so.
     */
    public FavoriteHelper(Context context){
        mContext = context;
        initFavoriteAdapter();
    }
    
    /**
     * Because the field is static, the adapter keeps the context of whichever caller created it
     * first.
     */
    void initFavoriteAdapter(){
        if(mFavoriteAdapter==null){
            mFavoriteAdapter = new FavoriteDBAdapter(mContext);
        }
    }

    public FavoriteDBAdapter getFavoriteAdapter(){
        return mFavoriteAdapter;
    }

    public String getPhoneNumber (){
        return mPhoneNumber ;
    }
    public String getAddedFavName(){
        return mAddedFavName ;
    }
    public String getAddedFavAddr (){
        return mAddedFavAddr ;
    }
    public void setPhoneNumber ( String s){
        mPhoneNumber = s ;
    }
    public void setAddedFavName (String s){
        mAddedFavName = s ;
    }
    public void setAddedFavAddr  (String s){
        mAddedFavAddr = s ;
    }
    
    
    /**
     * Does the same as setAddedFavName.
     */
    public void updateAddFavName(String wgs84TargetName) {
        mAddedFavName = wgs84TargetName; 
    }
    public static boolean getHasOpenEditFavDialog (){
        return mHasOpenEditFavDialog;
    }

    public static void setHasOpenEditFavDialog (boolean hasOpen){
        mHasOpenEditFavDialog = hasOpen ;
    }

    
    // Check if the item is in Favorite then change the button text
    public void setFavoriteButtonState (Button _btnAddFavorite , boolean isFavoriteExist ){

        // Shows the cancel-favorite label when the item is already saved and the add label
        // otherwise.
        if (isFavoriteExist){
            _btnAddFavorite.setText(R.string.btn_cancel_fav);
        }else{
            _btnAddFavorite.setText(R.string.btn_add_fav);
        }
    }

    /**
     * Matches by name plus address when an address is given, otherwise by name plus the WGS84
     * coordinates of kwPosition. It records the matched address in mAddedFavAddr for
     * getRemoveFavType. cityAdminOrAddress must be non-null, and kwPosition must be non-null when
     * the address is empty.
     */
    public boolean checkFavoriteExist(String titleName , String cityAdminOrAddress , KwPosition kwPosition){

        boolean bAdded ;

        // Without an adapter it returns false and leaves mAddedFavAddr untouched.
        if (! BaseActivity.notNull(mFavoriteAdapter)) return false;

        bAdded = false;

        mFavoriteAdapter.open();
        // Clearing first means a failed check does not leave a previous item's address behind for
        // getRemoveFavType. For example, checking "A" with an address and then "B" with no match
        // leaves "" rather than A's address.
        setAddedFavAddr("");

        if( cityAdminOrAddress .length()> 0){

            if (mFavoriteAdapter.isFavItemExist(titleName , cityAdminOrAddress)){
                setAddedFavAddr(cityAdminOrAddress );
                bAdded = true;
            }
            
        }else {
            if (mFavoriteAdapter.isFavItemExistByLonLat(titleName ,kwPosition.getLon(),kwPosition.getLat())){
                setAddedFavAddr("");
                bAdded = true;
            }
        }

        mFavoriteAdapter.close();

        return bAdded;
    }

    /**
     * remove fav from database
     * @param titleName
     * @param mWGS84Position
     * @param mDbMixResult
     * @param removerType
     */
    
    public boolean removeFavoriteFromDB (String titleName ,KwPosition mWGS84Position,NDB_RESULT_MIX mDbMixResult ,  int removerType ){

        // Each case hands off to a DataBase method that opens and closes the adapter and returns
        // whether a row was removed. REMOVE_FAV_TYPE_DEFAULT returns false. The address case
        // deletes by mAddedFavAddr, not by any argument, so it depends on an earlier
        // checkFavoriteExist.
        boolean bRemoveSuccess = false;

        // This debug-only toast needs mContext to be an Activity. The removal still goes through
        // the switch and returns false.
        if (DebugHelper.checkOpen() && removerType == REMOVE_FAV_TYPE_DEFAULT  ){
            Utility.showToast((Activity)mContext, mContext.getString( R.string.get_fav_type_error) );
        }

        switch (removerType) {
        
            case REMOVE_FAV_TYPE_DEFAULT:			
                break;
                
            case REMOVE_FAV_TYPE_ADDR:
                
                bRemoveSuccess = DataBase.removeEntryByNameAndAddr (mFavoriteAdapter,titleName , mAddedFavAddr );
                
                break;
                
            case REMOVE_FAV_TYPE_WGS84:
                
                bRemoveSuccess = DataBase.removeEntryByNameAndLonLat(mFavoriteAdapter, titleName, mWGS84Position.getLon(), mWGS84Position.getLat());

                break;
                
            case REMOVE_FAV_TYPE_CITUSXY:
            	// Converts the NDB map coordinate to WGS84 so the delete matches rows stored by
            	// ADD_FAV_TYPE_NDB_WITHOUT_UBCODE, which converts with the same call before
            	// inserting.
            	KwPosition kwPosition= CitusApi.PROJ_MaptoWGS84(mDbMixResult.dbResult.x, mDbMixResult.dbResult.y);
            	bRemoveSuccess = DataBase.removeEntryByNameAndLonLat(mFavoriteAdapter, titleName, kwPosition.getLon() ,kwPosition.getLat());
                break;
                
            case REMOVE_FAV_TYPE_UBCODE:
                
                // Deletes by ubcode alone; titleName is not used in this case.
                bRemoveSuccess = DataBase.removeEntryByUbCode(mFavoriteAdapter,mDbMixResult.getUbcode() );
                
                break;
        }
        
        return bRemoveSuccess;
    }

    /**
     * Pops up a dialog that lets the user name the favorite before it is added
     */
    public static void showEditNameDilagBefroeAddFav(final Context ctx ,String addedName  ,  final AddFavInterface callBack  ){

        // The edit text starts with addedName and the cursor at its end. Confirm passes the text
        // to callBack.OnConfirm unless the field is missing or all spaces; in that case only a
        // toast is shown and nothing is added. Both buttons clear the open-dialog flag, including
        // after a rejected blank name, and an AlertDialog button click also closes the dialog.
        AlertDialog.Builder editDialog;

        editDialog = new AlertDialog.Builder(ctx);
        LayoutInflater factory = LayoutInflater.from(ctx);
        final View view = factory.inflate(R.layout.dialog_edit_name_before_add_fav, null);

        editDialog.setView(view);

        editDialog.setTitle(ctx.getString(R.string.dilog_add_fav_title));
        editDialog.setPositiveButton(ctx.getString(R.string.dilog_btn_confirm),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {

                EditText editText = (EditText) view.findViewById(R.id.edit_text);
                if (editText==null || FormalString.isAllSpace(editText.getText().toString())) {
                    Toast.makeText(ctx, "不允許輸入空白的最愛名稱", Toast.LENGTH_SHORT).show();
                }else{
                    callBack.OnConfirm(editText.getText().toString());

                }
                //finish edit process, and change state
                setHasOpenEditFavDialog(false);
            }
        });

        editDialog.setNegativeButton( ctx.getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.OnCancel();
                setHasOpenEditFavDialog(false);
            }
        });

        //Prevent dialog win when user click outside the dialog!
        editDialog.setCancelable(false);
        editDialog.show();
        // Set after show() so getHasOpenEditFavDialog reports true for as long as the dialog can
        // be seen.
        setHasOpenEditFavDialog(true);

        // The inflated view is the one passed to setView, so the field can be filled after show().
        // addedName must be non-null because its length sets the cursor.
        EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(addedName);
        editText.setSelection(addedName.length());

    }

    /**
     * Builds the same name dialog as above, but Cancel only closes it and neither button touches
     * the open-dialog flag. The builder is returned after show() has already run, so calling
     * show() on it again would create a second dialog.
     */
    public static AlertDialog.Builder getEditNameDilagBefroeAddFav(final Context ctx, String addedName , final AddFavInterface callBack  ){
        AlertDialog.Builder editDialog; 

        editDialog = new AlertDialog.Builder(ctx);
        LayoutInflater factory = LayoutInflater.from(ctx);
        final View view = factory.inflate(R.layout.dialog_edit_name_before_add_fav, null);

        editDialog.setView(view);
        editDialog.setTitle(ctx.getString(R.string.dilog_add_fav_title));
        editDialog.setPositiveButton(ctx.getString(R.string.dilog_btn_confirm),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {

                EditText editText = (EditText) view.findViewById(R.id.edit_text);

                if (editText==null || FormalString.isAllSpace(editText.getText().toString())) {
                    Toast.makeText(ctx, "不允許輸入空白的最愛名稱", Toast.LENGTH_SHORT).show();
                }else{
                    callBack.OnConfirm(editText.getText().toString());
                }
            }
        });

        editDialog.setNegativeButton( ctx.getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //Prevent dialog win when user click outside the dialog!
        editDialog.setCancelable(false);
        editDialog.show();


        EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(addedName);
        editText.setSelection(addedName.length());

        return editDialog;
    }

    /**
     * Switches on addFavType from getAddFavType and returns true when the chosen DataBase insert
     * gave a positive row id. Each branch reads only its own arguments: NDB reads mDbMixResult,
     * NDB_WITHOUT_UBCODE reads its coordinates and mIconBitmap, CONTACT reads mRoadAddress, WGS84
     * reads couponPoiInfo or mWGS84Position, and ROAD reads mWGS84Position.
     */
    public boolean addFavoriteToDB (Context ctx , String editFavName ,String titleName, CouponInfoPoi couponPoiInfo
    		, KwPosition mWGS84Position , NDB_RESULT_MIX mDbMixResult ,  NDB_RESULT mDbResult,int addFavType , Bitmap mIconBitmap ,String mRoadAddress,Class<? extends Activity> mCallingActivity ){

        boolean bAddSuccess ;

        // Debug-only warning when no add type was chosen. It casts mContext to Activity.
        if (DebugHelper.checkOpen() && addFavType == ADD_FAV_TYPE_DEFAULT  ){
            String msg = mContext.getResources().getString( R.string.get_fav_type_error) ;
            Utility.showToast((Activity)mContext,  msg);
        }

        bAddSuccess = false;
        switch (addFavType) {
        case ADD_FAV_TYPE_DEFAULT:
            break;   
        case ADD_FAV_TYPE_NDB: //NDB
        	
        	// Assigns the reference, not a copy, so overriding the name also changes the caller's
        	// mDbMixResult.
        	NDB_RESULT_MIX dBMixResultCopy = mDbMixResult;
        	
            if( mAddedFavName.length()!=0){
            	dBMixResultCopy.name = mAddedFavName ;
            }
            bAddSuccess =DataBase.addFavByDBMixResult(mFavoriteAdapter ,dBMixResultCopy,editFavName );
            break;   
        case ADD_FAV_TYPE_NDB_WITHOUT_UBCODE:
        	// The map coordinate is converted to WGS84 before the region lookup and the insert.
        	// The stored type comes from getBitmapIconType, 15 or 13, by comparing mIconBitmap
        	// with the cross icon.
        	KwPosition kwPosition= CitusApi.PROJ_MaptoWGS84(mDbMixResult.dbResult.x,mDbMixResult.dbResult.y);
        	String region = SearchEngine.RegionFilter.getRegionNameByLonLat( kwPosition) ;
        	int iconType  = getBitmapIconType(mContext ,mIconBitmap);

        	bAddSuccess =  DataBase.addFavByPoiWithoutUbcode(mFavoriteAdapter ,editFavName , region,kwPosition, iconType) ;
            break;
        case ADD_FAV_TYPE_CONTACT:
            //Dialog will pop up to let user decide the name of the contact favorites
           bAddSuccess = DataBase.addFavByContact(mFavoriteAdapter, editFavName, mRoadAddress );
            break;
        case ADD_FAV_TYPE_WGS84:
        	
           // A coupon POI takes priority: it is stored from its own data, and editFavName and
           // mWGS84Position are ignored.
           if (couponPoiInfo !=null) {
               bAddSuccess = DataBase.addFavByCouponResult(mFavoriteAdapter, couponPoiInfo);

            }else {
            	
                String regionByWgs = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
                
                // Checks whether the calling activity is the GPS photo screen; the result is
                // passed to addFavByWGS84.
                boolean isFromGPSPhoto = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity ,UIInfoGPSPhoto.class);
                bAddSuccess = DataBase.addFavByWGS84( mFavoriteAdapter ,editFavName,isFromGPSPhoto,regionByWgs, mWGS84Position);
            }

            break;
        case ADD_FAV_TYPE_ROAD:
        	
        	    // Stored with type 9, which getIconResourceId maps to the address icon.
        	    String strRegion = SearchEngine.RegionFilter.getRegionNameByLonLat( mWGS84Position) ;
        	    bAddSuccess = DataBase.addRoadOfFavItmeByWGS84(mFavoriteAdapter,editFavName , strRegion, mWGS84Position);
            break;
        }

        return bAddSuccess ;
    }
    
    
    /**
     * Returns true at 500 or more saved entries: 499 gives false, 500 gives true. With no adapter
     * it returns false.
     */
    public boolean checkFavoriteOverLimitCount(){
    	
    	boolean isOverCount = false;
    	if(mFavoriteAdapter!=null){
    		mFavoriteAdapter.open();
    		isOverCount= mFavoriteAdapter.getCount()>=500;
    		mFavoriteAdapter.close();
    	}
    	
    	return isOverCount;
    }
    
    

    

    /**
     * Maps a stored favorite type to a drawable id, and updateFavInfo writes the result into
     * kind_index. Types 9 and 13 give the address icon, 15 the cross, 5 the contact icon, and 6,
     * 10 and every unlisted value the axis icon.
     */
    public static int getIconResourceId (int favType ) {

        int iconId;
        switch (favType) {
        case 5: //FAV_TYPE_CONTACT:
            iconId = R.drawable.poi_cat_contact;
            break;
        case 6: //FAV_TYPE_GPS_PHOTO:
        case 10: //FAV_TYPE_CALLING:
        	iconId = R.drawable.icon_search_axis;
        	break;
        case 9:
        	 iconId = R.drawable.icon_search_address;
        	break;
        case 13:
        	 iconId = R.drawable.icon_search_address;
        	break;
        	
        case 15:
        	 iconId= R.drawable.icon_search_cross;
        	break;
            
        default:
            iconId = R.drawable.icon_search_axis;
            break;
        }

        return iconId;

    }
    /**
     * Tests in order. An NDB item with a recorded address, or any contact, gives UBCODE when
     * mDbMixResult has a six-character ubcode and ADDR otherwise. An NDB item with no recorded
     * address gives CITUSXY. Then a position with both coordinates non-zero, or a trip POI, gives
     * WGS84, and anything else gives DEFAULT. For example, a position with lon 0 and lat 25 skips
     * the third test and gives WGS84 only if bTripPoiNotExist is true.
     */
    public int getRemoveFavType(boolean bDBType ,boolean bContactType,boolean bTripPoiNotExist,NDB_RESULT_MIX mDbMixResult,KwPosition mWGS84Position){
    	int removeType = REMOVE_FAV_TYPE_DEFAULT;
        if ((bDBType && mAddedFavAddr.length()> 0 )  || bContactType   ) {

            if (mDbMixResult == null ||
                    mDbMixResult.getUbcode() == null ||
                    mDbMixResult.getUbcode().length() != 6){
                removeType = REMOVE_FAV_TYPE_ADDR;

            }else{
                removeType = REMOVE_FAV_TYPE_UBCODE;
            }

        }
        else if (bDBType && mAddedFavAddr.length()==0  ) {
            removeType = REMOVE_FAV_TYPE_CITUSXY;

        } 
        else if (mWGS84Position != null &&
                mWGS84Position.getLat() != 0 && mWGS84Position.getLon() != 0 ){
            removeType = REMOVE_FAV_TYPE_WGS84;
        }
        
        else  if ( bTripPoiNotExist) {
            removeType = REMOVE_FAV_TYPE_WGS84;
        } 
        return removeType ;
    }
    public int getCheckFavExistType(boolean bDBType ,boolean bContactType,boolean bTripPoiNotExist,NDB_RESULT_MIX mDbMixResult,NDB_RESULT mDbResult,KwPosition mWGS84Position,String mRoadAddress ){
    	// First match wins: an NDB item with a non-empty body ubcode, then an NDB item with
    	// mDbResult present and non-zero map x and y (read from mDbMixResult), then a contact with
    	// an address, then any WGS84 position or trip POI. With bDBType true, mDbMixResult must be
    	// non-null.
    	int checkType= TYPE_CHECK_EXIST_WHEN_DEFAULT;
    	 if ( bDBType &&
                 mDbMixResult.mPOIBodyInfo !=null &&
                 mDbMixResult.mPOIBodyInfo.ubcode !=null &&
                 mDbMixResult.mPOIBodyInfo.ubcode.length() !=0  ) {

             checkType = TYPE_CHECK_EXIST_WHEN_NDB ;

         } else if ( bDBType && mDbResult !=null && mDbMixResult.dbResult.x != 0 && mDbMixResult.dbResult.y !=0) {

             checkType = TYPE_CHECK_EXIST_WHEN_NDB_WITHOUT_ADDR;

         }
         else if(bContactType && mRoadAddress!=null){

        	 checkType = TYPE_CHECK_EXIST_WHEN_CONTACT;

         }
         else if (mWGS84Position != null  || bTripPoiNotExist) {

        	 checkType = TYPE_CHECK_EXIST_WHEN_WGS84;
         }
         return checkType;
    }
    /**
     * Decides how the current item is added to favorites
     * @param bDBType
     * @param bContactType			From contact
     * @param bTripPoiNotExist		From Trip
     * @param bWgs84Type
     * @return one of the ADD_FAV_TYPE_* values
     */
    public int getAddFavType(boolean bDBType ,boolean bContactType,boolean bTripPoiNotExist,boolean bWgs84Type,
    		NDB_RESULT_MIX mDbMixResult,NDB_RESULT mDbResult,KwPosition mWGS84Position,MapPickHelper mapPickerHelper){
    	// First match wins: an NDB item with a non-empty ubcode, an NDB item with non-zero map x
    	// and y, a contact, a map pick of type 1 with a position (ROAD), or a position flagged
    	// bWgs84Type or a trip POI. An NDB item with neither ubcode nor coordinates, for example x
    	// 0 and y 500, stays DEFAULT, which adds nothing. With bDBType true, mDbMixResult and its
    	// dbResult must be non-null.
    	int addFavType = ADD_FAV_TYPE_DEFAULT;
        if (bDBType) {
            
            boolean hasUbcode = bDBType && mDbMixResult.mPOIBodyInfo  != null && mDbMixResult.mPOIBodyInfo.ubcode.length()!=0;

            if (hasUbcode ){
                addFavType = ADD_FAV_TYPE_NDB;

            } else if ( mDbMixResult.dbResult.x != 0 && mDbMixResult.dbResult.y !=0  )   {
                addFavType = ADD_FAV_TYPE_NDB_WITHOUT_UBCODE;
            }

        }
        else if (bContactType) {
            addFavType = ADD_FAV_TYPE_CONTACT;
        }
        else if(mapPickerHelper!=null && mapPickerHelper.mPickType == 1 &&
        		mWGS84Position!= null){
        	addFavType = ADD_FAV_TYPE_ROAD;
        }
        else if((bWgs84Type && mWGS84Position!= null)  || bTripPoiNotExist ){
    	   addFavType = ADD_FAV_TYPE_WGS84;
       }
        return addFavType;
    }
   public int getBitmapIconType(Context ctx , Bitmap mIconBitmap){
    		// 15 is both the default and the cross result; getIconResourceId maps 15 to the cross
    		// icon and 13 to the address icon. No icon (an address page) gives the address icon.
    		int resourceIncoType = 15;
    		if (mIconBitmap == null) return 13;
    		// Compares the raw pixel bytes of the given icon with the decoded cross drawable. Any
    		// difference in size, row padding or pixel format makes the arrays unequal, so such a
    		// bitmap gives 13.
    		Bitmap bitMapCross = BitmapFactory.decodeResource(ctx.getResources() , R.drawable.icon_search_cross);
    		
    		 try {
                 // Height times row bytes is the whole pixel store that copyPixelsToBuffer writes.
                 // If allocation runs out of memory, the catch shows a toast (ctx must be an
                 // Activity) and the result stays at its default of 15.
                 ByteBuffer bufferIconTarget = ByteBuffer.allocate(mIconBitmap.getHeight()* mIconBitmap.getRowBytes());
                 mIconBitmap.copyPixelsToBuffer(bufferIconTarget);

                 ByteBuffer bufferIconCross = ByteBuffer.allocate(bitMapCross.getHeight()* bitMapCross.getRowBytes());
                 bitMapCross.copyPixelsToBuffer(bufferIconCross);

                 if ( Arrays.equals(bufferIconTarget.array() ,bufferIconCross.array())){
                     
                     //Legend ID icon == black cross
                     resourceIncoType = 15;

                 }else {
                     resourceIncoType = 13;
                 }
             }catch(OutOfMemoryError e){
                 Utility.showToast( (Activity)ctx , "add favorite error!");
                 e.printStackTrace();
             }
    		return resourceIncoType;
    	
    }
    
    
   /**
    * 
    * @param ctx
    * @param serverlastUpdateInfo
    * @return 	BOTH_EMPTY_FAV_DATA 	= 0;
    * 			ONLY_CLIENT_FAV_DATA    = 1;
    * 			ONLY_SERVER_FAV_DATA    = 2;
    * 			BOTH_HAVE_FAV_DATA      = 3;
	* 			THE_SAME_FAV_DATA		= 4;
	* 			UNDEFINE 				= -1;
    */
   // return 4 when the client update time and count equal the server's, otherwise 3 if both have data
   public static int checkWhichFavDataNewestBetweenServerAndClient(Context ctx , MemberLastUpdateResult serverlastUpdateInfo){

        // A null server result counts as 0 entries at time 0. Only the counts decide the first
        // three outcomes. When both sides have entries, THE_SAME also needs the local last client
        // update time to equal the server's last upload time: client 12 at time T against server
        // 12 at T gives 4, while server 12 at T+1 or server 13 at T gives 3.
        int serverFavCount = 0;
        long serverFavTime = 0;
        if ( serverlastUpdateInfo !=null){

            serverFavCount = serverlastUpdateInfo.getServerFavCount();
            serverFavTime = serverlastUpdateInfo.getLastUploadTime();
        }

        // This static method can run before any FavoriteHelper exists, so it creates the shared
        // adapter itself. The SyncTime reads below rely on that adapter being set.
        if (mFavoriteAdapter == null){
            mFavoriteAdapter  = new FavoriteDBAdapter(ctx); 
        }
        
        int clientCount = DataBase.getFavCount( mFavoriteAdapter );
        // Reading the sync time also runs initSyncData on the adapter, as
        // SyncTime.getLastSyncServerTime shows.
        long clientSyncTime = SyncTime.getLastSyncServerTime();
        long clientUpdateTime = SyncTime.getLastUpdateClientTime(); 
        
        int syncType = UNDEFINE ;
        if (clientCount == 0 && serverFavCount == 0 ){
        	syncType = BOTH_EMPTY_FAV_DATA;

        }else if (clientCount != 0 && serverFavCount == 0 ){

        	syncType = ONLY_CLIENT_FAV_DATA ;

        } else if(clientCount == 0 && serverFavCount != 0){
        	syncType = ONLY_SERVER_FAV_DATA;

        }else if(clientCount != 0 && serverFavCount != 0){

            if ( clientUpdateTime==serverFavTime && clientCount == serverFavCount){
            	syncType = THE_SAME_FAV_DATA; 

            }else{
                syncType = BOTH_HAVE_FAV_DATA; 
            }

        }else{
            //NOT HAPPEN
            if(DebugHelper.checkOpen()){
                Toast.makeText(ctx, "判斷使用SERVER或本機最愛 :UNDEFINE" , Toast.LENGTH_SHORT ).show();
            }
            syncType = UNDEFINE ;
       }


        DebugLog.logD(DEBUG, TAG, "serverFavCount:"+serverFavCount+", serverFavTime:" +  serverFavTime);
        DebugLog.logD(DEBUG, TAG, "clientCount:"+clientCount+", clientUpdateTime:" +  clientUpdateTime+", clientSyncTime:" + clientSyncTime);
        DebugLog.logD(DEBUG, TAG, "syncType:"+syncType);
        return  syncType;
   }

   /**
    * True when the ubcode lookup returns at least one NDB row. A null or empty list gives false.
    */
   public static boolean isPOIExist (String ubcode ){

        boolean isExist = false;

         ArrayList<NDB_RESULT> mArray;
         mArray = SearchEngine.getNdbResultByUbcode(ubcode);
        if( mArray!= null && mArray.size()>0){
            isExist = true;
        }
        return isExist ;
    }

    /**
     * Convert the IInfoFavSelectItem title and fav brand icon id
     * @param favList
     * @return
     */
   public  static  ArrayList<ListItem> convertToListItmeN3(ArrayList<FavItemN3> favList , HashMap<String, POISearchListResult.POISearchList > searchResultList){

       // Builds one list item per favorite, in the same order. For an item with an ubcode whose
       // POI still exists, the search result stored under that ubcode is attached as extra data;
       // that map lookup can return null. If the POI is gone, extra data is hidden and kind_index
       // becomes the icon. isSetIconResouceId can then set the icon again.
       ArrayList<ListItem> mArryList = new ArrayList<ListItem>();
               
       for (int i = 0; i < favList.size(); i++) {
           
          ListItem newItem = new ListItem(favList.get(i) );
          String ubCode =  favList.get(i).bufferString;
      
        if (ubCode.length()>0){

           POISearchListResult.POISearchList poiSearchItem = searchResultList.get(ubCode);
           
           boolean isPoiNotExist = !isPOIExist(ubCode);
           if (isPoiNotExist ){
               newItem.setShowExtraDataFlag(false);
               newItem.setIconResouceId(favList.get(i).kind_index);
           }else {
               newItem.setExtraData(poiSearchItem);
           }
        } 
 
        // Category type icon
        if (isSetIconResouceId(favList.get(i))) {
            newItem.setIconResouceId(favList.get(i).kind_index);
        }
           mArryList.add(newItem);
       }
        return mArryList;
    }
   public static ArrayList<ListItem> convertToListItmeN3(ArrayList<FavItemN3> favList  ){

       // Unlike the overload above, this runs the NDB lookup for every item, including those with
       // an empty bufferString, and never attaches extra data. A missing POI hides extra data and
       // uses kind_index as the icon.
       ArrayList<ListItem> mArryList = new ArrayList<ListItem>();

       for (int i = 0; i < favList.size(); i++) {
           ListItem newItem = new ListItem(    favList.get(i)  );


        // Category type icon
        if (isSetIconResouceId(favList.get(i))) {
            newItem.setIconResouceId(favList.get(i).kind_index);
        }

        // if the getListItemPoi is not in db ,just show only name and address in InfoFavProp
        boolean isPoiNotExist = !isPOIExist(favList.get(i).bufferString);
        if (isPoiNotExist ){
            newItem.setShowExtraDataFlag(false);
            newItem.setIconResouceId(favList.get(i).kind_index);
        }

           mArryList.add(newItem);
       }
        return mArryList;
    }

    /**
     * Fills dist, angle and kind_index in place on each favorite. An ubcode found in NDB gives the
     * brand, the NDB kind code and NDB distance. An ubcode not found gives WGS84 distance and an
     * icon id from basicOption. Items without an ubcode use an address lookup for basicOption 5
     * and WGS84 otherwise, then an icon from basicOption. kind_index therefore holds either an NDB
     * kind code or a drawable id depending on the path.
     */
    public static void updateFavInfo (Context ctx , ArrayList<FavItemN3> favList)   {
    	 // Read once and reused, so every WGS84 distance in this pass is measured from the same
    	 // last known location.
    	 KwPosition mCurLatLon = MyLocationManager.getLastKnowKwPositionLocation(ctx);
         
        for (int i = 0; i < favList.size(); i++) {

            // POI type , fetch data from NDB
            if (favList.get(i).bufferString.length() > 0) {

            	   ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(favList.get(i).bufferString);

                if (mArray != null && mArray.size() > 0) {

                    // When several NDB rows share the ubcode, only the first is used.
                    NDB_RESULT ndbResult = mArray.get(0);

                    NDB_KIND_INFO kinfo = NaviEngine .getKindInfoByNDBresult(ndbResult);
                    NDB_RESULT_MIX dbMixResult = SearchEngine.getMixByNDBResult(ndbResult);
                    favList.get(i).brandId = dbMixResult.dbResult.brd_code;
                    favList.get(i).kind_index = kinfo.kind_code;
                    
                    if (ndbResult != null) {
                        
                        favList.get(i).dist = ndbResult.distance;
                        favList.get(i).angle = SearchEngine .getAngleByCitusCoordinate(new Point( ndbResult.x, ndbResult.y));
                    }

                } else {
                    KwPosition targetLatLon = new KwPosition(favList.get(i).lat,favList.get(i).lon);
                    favList.get(i).dist =  CitusApi.calcDistanceByWGS84(mCurLatLon, targetLatLon);
                    favList.get(i).angle = SearchEngine .getAngleByKwPosition(targetLatLon);
                    favList.get(i).kind_index =  getIconResourceId(favList.get(i).basicOption);
                    
                }

                // POINT Type ,calculate data in real time 
            } else {

                // If the address lookup finds no NDB row, this item keeps whatever dist and angle
                // it already had.
                if ( favList.get(i).basicOption == 5 ){ /********** Address Type **********/

                      NDB_RESULT ndbResult = SearchEngine.getNdbResultByAddress(favList.get(i).location);
                    if (ndbResult != null) {
                        favList.get(i).dist = ndbResult.distance;
                        favList.get(i).angle = SearchEngine .getAngleByCitusCoordinate(new Point( ndbResult.x, ndbResult.y));
                    }

                } else {    /********** Axis Type **********/

                	   KwPosition targetLatLon = new KwPosition(favList.get(i).lat,favList.get(i).lon);
                    favList.get(i).dist =  CitusApi.calcDistanceByWGS84(mCurLatLon, targetLatLon);
                    favList.get(i).angle = SearchEngine .getAngleByKwPosition(targetLatLon);
                }

                // getIconResourceId sends basicOption 4 to the default axis icon, so the branch
                // below replaces it with the cross drawable. For example, 4 first gives the axis
                // icon, then the cross; 9 keeps the address icon.
                favList.get(i).kind_index =  getIconResourceId(favList.get(i).basicOption);
                
              //CROSS LEGEND ID type uses the cross icon
                if (favList.get(i).basicOption == 4){
                    
                    favList.get(i).kind_index  =  R.drawable.icon_search_cross;
                    
                }
            }
        }
    }

    static public boolean isSetIconResouceId(FavItemN3 item) {
        boolean needSet ;

        // True unless basicOption is 4, 2, 1 or 6. Those four still return true when the item has
        // no ubcode: basicOption 6 with ubcode "ABC123" gives false, and with "" gives true.
        needSet = item.basicOption != 4 &&
                item.basicOption != 2 &&
                item.basicOption != 1 &&
                item.basicOption != 6;
        
    
        //Items without an ubcode also get the icon id
        if (!needSet && item.bufferString.length() <= 0  ){
            needSet = true;
        }

        return needSet;
    }

    /**
     * Reads the N3 favorites text file as Big5. Each record is up to 17 lines ending with a
     * "**End**" line, and the records are inserted into the shared adapter, which must already
     * exist. Any exception is printed and swallowed. callback.updateUi runs afterwards, including
     * when no file is found or the read fails.
     */
    public  static  void importN3FavDataFile (Context ctx , LoadN3FavDataCallBack callback) {

        try {
            boolean bFileExist = N3DataDirectoryHelper.isFindN3FavDataFile(ctx) ;

            if (bFileExist){

                String n3FavPath = N3DataDirectoryHelper.getN3NaviKingUserDataPath(ctx);
                BufferedReader br;

                br = new BufferedReader(new InputStreamReader(new FileInputStream(n3FavPath), "BIG5"));
                String str;

                // One array holds every record. The index is reset at each end marker, and lines
                // past the 17th are skipped until the next marker.
                String data[]  = new String[N3_TABLE_COLUMN_NUMBER];
                int index = 0;

                ArrayList<POIData> poiList = new ArrayList<POIData>();

                while ((str = br.readLine()) != null) {
                    if (str.equals("**End**")) {
                        index = 0;
                        POIData poiData = new POIData(data);
                        poiList.add(poiData);

                    } else {
                        if (index < N3_TABLE_COLUMN_NUMBER) {
                            data[index++] = str;
                        }
                    }
                } // end while

                br.close();

                mFavoriteAdapter.open();

                //Bottom-up insert data into favorities. DB 
                try{
                    // Goes from the last parsed record to the first, so the file's first record is
                    // inserted last. The finally makes sure the adapter is closed even if an
                    // insert throws.
                    for (int i = poiList.size() - 1; i >= 0; i--) {
                        mFavoriteAdapter.insertEntry(poiList.get(i), false, false);
                    }
                }finally{

                    mFavoriteAdapter.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.updateUi();
    }
   
    /**
     * Lazy singleton with no locking. Later calls ignore their context and return the instance
     * built with the first one.
     */
    public static FavoriteHelper getInstance(Context context) {
        if (mFavoriteHelper == null) {
            mFavoriteHelper = new FavoriteHelper(context);
        }

        return mFavoriteHelper;
    }
    
    /**
     * True from syncFavoriteDate's onPreExecute until its onPostExecute; both run on the UI
     * thread.
     */
    public static boolean bSyncing = false ;

	/**
	 * Server calls go through WebAgent.Register inside doInBackground, while dialogs, toasts and
	 * navigation run in onPreExecute and onPostExecute. Several of these handlers cast ctx to
	 * Activity and finish it, so ctx must be an Activity.
	 */
	public static class ServerAgent {
		     
		     /**
		      * Requests the full server list with request type 1 and no parameters. On result code
		      * 1 it marks the list as synced once, replaces local favorites with the server array,
		      * records serverTime as the last sync time (a 0 is skipped) and may navigate. Every
		      * other code gives a sync error message. Either way ctx is finished at the end.
		      */
		     public static void downloadFavDataFromServer(final Context ctx , final boolean showProgressDlg, final int comeFromWhere, final long serverTime){
		        new AsyncTask<Void, Void, DownloadFavoriteResult>(){
		            Dialog mProgessDialog = null;

		            @Override
		            protected void onPreExecute() {

		                if(showProgressDlg){
		                    mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx ,
		                            R.string.download_favorite,
		                            R.string.ui_dialog_body_msg_wait,
		                            this);

		                    mProgessDialog.show();

		                }

		            }
		            @Override
		            protected DownloadFavoriteResult doInBackground(Void... params) {
		                String paras[] = {};
		                FavoriteBackupInfo info=
		                        new FavoriteBackupInfo("",1, paras);

		                DownloadFavoriteResult jSONfavResult = WebAgent.Register.getDownloadFavorites(ctx, info);
		                return  jSONfavResult;

		            }

		            @Override
		            protected void onPostExecute(DownloadFavoriteResult result) {

		                String msg;
		                // The result must be non-null, and only code 1 counts as success.
		                int resultCode  = result.getErrorCode()	;
		                if(showProgressDlg && mProgessDialog!=null && mProgessDialog.isShowing()){
		                    mProgessDialog.dismiss();
		                }
		                switch (resultCode) {
		                case 1:
		                	
		                	SettingsManager.Member.setSyncOnecAtFavoriteList(ctx ,true);
		                    handlerFavResult(result.getFavoriteArray());
		                    msg = ctx.getString(R.string.download_favorite );
		                    SyncTime.updateLastSyncServerTime(serverTime);
		                    break;
		                default:
		                    msg = ctx.getString(R.string.sync_error );
		                    break;
		                }

		                // A silent download, with showProgressDlg false, shows no toast;
		                // handlerFavResult likewise starts no activity in that case.
		                if(showProgressDlg)	Utility.showToast((Activity)ctx, msg);
		                ((Activity)ctx).finish();
		            }

		            void handlerFavResult(JSONArray jSONfavArray) {
		                recoveryFavlist(jSONfavArray);
		                // Origins 7 and 8 are the ones openPreviousPage maps to UIInfoFav. They
		                // reopen it with extra 3 when the server list had entries and 5 when it
		                // was empty. Origin 2 goes to the home target picked after the version
		                // check, and other origins only restore the data.
		                if(comeFromWhere == 7 ||comeFromWhere == 8 ){
		                    Intent i = new Intent(ctx ,UIInfoFav.class);
		                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    if (jSONfavArray.length()>0   ){
		                        i.putExtra("backupOrUploadAfterLogin", 3);
		                    }else{
		                        i.putExtra("backupOrUploadAfterLogin", 5);
		                    }
		                    if(showProgressDlg) ctx.startActivity(i);
		                }else if (comeFromWhere == 2){
		                    Class target = UIHome.getIntentClassAfterCheckVersionUpdateStatus(ctx);
		                    Intent i = new Intent(ctx, target);
		                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    if(showProgressDlg)	ctx.startActivity(i);
		                }

		            }

		            void recoveryFavlist(JSONArray jSONfavArray) {
		                // Runs on the UI thread inside onPostExecute, with open and close around
		                // the restore.
		                mFavoriteAdapter.open();
		                mFavoriteAdapter.recoveryFavDB(jSONfavArray);
		                mFavoriteAdapter.close();
		            }

		        }.execute();
		        
		    }
		     
		     /**
		      * The synchronized modifier covers only creating and starting the task. The work runs
		      * on a new cached thread pool created for each call, so two uploads started close
		      * together can overlap.
		      */
		     public static synchronized void uploadClientFavoriteData(final Context ctx , final boolean showProgressDlg){
		        new AsyncTask<Void, Void, DownloadFavoriteResult>(){
		            Dialog mProgessDialog = null;

		            @Override
		            protected void onPreExecute() {
		                
		                // The local edit time is stamped before the upload is sent, so it is
		                // updated even when the upload then fails.
		                SyncTime.updateLastEditClientTime(); 
		                
		                if (DebugHelper.checkOpen()) {
							Toast.makeText(ctx, "upload favorite data", Toast.LENGTH_SHORT).show();
						}
		                if(showProgressDlg){
		                    
		                    mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx ,
		                            R.string.upload_favorite ,
		                            R.string.ui_dialog_body_msg_wait,
		                            this);
		                    mProgessDialog.show();
		                }
		                
		            }
		            @Override
		            protected DownloadFavoriteResult doInBackground(Void... params) {
		                // Serializes the whole local table and sends it as the only parameter of
		                // request type 0.
		                String myFavoriteUpload = DataBase.getUploadJson(mFavoriteAdapter);
		                String paras[] = {myFavoriteUpload};
		                
		                FavoriteBackupInfo info=
		                        new FavoriteBackupInfo("",0, paras);
		                
		                DownloadFavoriteResult result = WebAgent.Register.getUploadFavorites(ctx, info);
		                
		                return  result;
		               
		            }
		            
		            @Override
		            protected void onPostExecute(DownloadFavoriteResult result
		                    ) {
		                
		                String msg;
		                int resultCode  = result.getErrorCode()    ;
		              
		                // When showProgressDlg is true, onPreExecute has already created
		                // mProgessDialog, so it is non-null here.
		                if(showProgressDlg && mProgessDialog.isShowing()){
		                    mProgessDialog.dismiss();
		                }
		                switch (resultCode) {
		                case 1:
		                    SettingsManager.Member.setSyncOnecAtFavoriteList(ctx ,true);
		                    // The stored sync time is the one the server returns. A 0 leaves the
		                    // stored value unchanged.
		                    SyncTime.updateLastSyncServerTime(result.getLastUploadTime());
		                    msg = ctx.getString(R.string.upload_fav_success );
		                    break;
		                default:
		                    msg = ctx.getString(R.string.sync_error );
		                    break;
		                }
		                
		                if(showProgressDlg) Utility.showToast((Activity)ctx, msg);
		                
		            }
		            
		        }.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
		        

		    }
		     
		    /**
		     * Always shows a progress dialog, then asks the server for its count and last upload
		     * time with request type 2. On code 1 handlerResult picks the next step; a null result
		     * or any other code shows a sync error toast.
		     */
		    public static void  syncFavoriteDate(final Context ctx, final int comeFromWhere){
		          
		          new AsyncTask<Void , Void  ,MemberLastUpdateResult>(){

		              ProgressDialog mProgessDialog  =null;

		                @Override
		                protected void onPreExecute() {
		                    bSyncing = true;
		                    
	                        mProgessDialog = Utility.buildProgressDialogAndSetCancelIfDismiss(ctx ,
	                                R.string.sync_favorite ,
	                                R.string.ui_dialog_body_msg_wait,
	                                this);
		                    
		                    mProgessDialog.show();
		                }

		                @Override
		                protected MemberLastUpdateResult doInBackground(Void... params) {

		                	String paras[] = {};
		                	
		                	FavoriteBackupInfo info = new FavoriteBackupInfo( "" , 2 , paras );
		                	
		                    MemberLastUpdateResult result = WebAgent.Register.checkLastFavorites(ctx,info);
		                    return result;
		                }

		                @Override
		                protected void onPostExecute(MemberLastUpdateResult result ) {
		                	
		                	 bSyncing = false;
		                    
		                    // A null result becomes UNDEFINE (-1) and so takes the error branch
		                    // instead of throwing.
		                    int resultCode  = (result != null) ? result.getErrorCode() : UNDEFINE;
		                    if(mProgessDialog.isShowing()) mProgessDialog.dismiss();

		                    switch (resultCode) {
		                    case 1:
		                        
		                        handlerResult(result);
		                        
		                        break;

		                    default:
		                        String msg = ctx.getString( R.string.sync_error );
		                        Utility.showToast( (Activity) ctx, msg );
		                        break;
		                    }
		                    
		                }
		              
		                 /**
		                  *  Successful load serverlastUpdateInfo, get serverFavCount ,lastUploadTime;
		                  *  
		                  **/
		                void handlerResult (MemberLastUpdateResult serverlastUpdateInfo){

		                    boolean isFromInfoFav = false;
		                    // Compares the server figures with the local ones; handlerResult
		                    // assumes serverlastUpdateInfo is non-null because the outer switch
		                    // only calls it on code 1.
		                    int action = FavoriteHelper.checkWhichFavDataNewestBetweenServerAndClient(ctx ,serverlastUpdateInfo);

		                    switch(action){

		                    // DO_NOTHING_AFTER_SYNC_SERVER_FAV_DATA and BOTH_EMPTY_FAV_DATA are
		                    // both 0, so this label also catches the both-empty result, and that
		                    // case downloads like ONLY_SERVER_FAV_DATA.
		                    case DO_NOTHING_AFTER_SYNC_SERVER_FAV_DATA :
		                    case ONLY_SERVER_FAV_DATA:

		                        ServerAgent.downloadFavDataFromServer(ctx ,true ,comeFromWhere ,serverlastUpdateInfo.getLastUploadTime());
		                        break;

		                    case ONLY_CLIENT_FAV_DATA:
		                        //Server Count count =0  & Client count != 0

		                        ServerAgent.uploadClientFavoriteData(ctx, false);
		                        ((Activity)ctx).finish();
		                        // The upload runs without a dialog, and the activity is finished
		                        // straight away without waiting for its result.
		                        break;

		                    case BOTH_HAVE_FAV_DATA:

		                        // Both sides differ, so the user chooses between download and
		                        // upload in the Sync dialog.
		                        Sync.showConfirmDialog(ctx ,serverlastUpdateInfo ,comeFromWhere );
		                        break;

		                    case THE_SAME_FAV_DATA:

		                        // Origins 7 and 8 stay on the favorites page; every other origin
		                        // finishes the current activity after the list is marked as synced
		                        // once.
		                        if (comeFromWhere == 7 ||
		                                comeFromWhere == 8  ){

		                            isFromInfoFav = true;
		                        }

		                        SettingsManager.Member.setSyncOnecAtFavoriteList(ctx,true);
		                        if (!isFromInfoFav) ((Activity)ctx).finish();
		                        break;
		                    default:
		                    	((Activity)ctx).finish();

		                    }
		                    
		                }


		            }.execute();
		      }

		    /**
		     * Checks the server's last favorite update and stores the behaviour to apply when the favorite list opens
		     */
		    public static void updateServerFavDataLastUpdateTime(final Context ctx){

		        // Runs on a plain background thread and, unlike syncFavoriteDate, sends the stored
		        // member pass. Equal server and local update times give DO_NOTHING. Different
		        // times with no entries on either side also give DO_NOTHING; otherwise the result
		        // is SHOW_CONFILIT and the synced-once flag is left as it was. A null server
		        // result counts as time 0 and 0 entries, which matches a local time of 0.
		        Runnable mUupdateServerFavDataLastUpdateTime = new Runnable() {
		            @Override
		            public void run() {

		                String paras[] = {};
		                FavoriteBackupInfo info = new FavoriteBackupInfo(
		                        SettingsManager.Member.getGetPass(ctx),
		                        2,
		                        paras);

		                //Get last favorite update time from server , it also give the server count of favorite's count
		                MemberLastUpdateResult serverlastUpdateInfo = WebAgent.Register.checkLastFavorites(ctx, info);

		                long localClientUpdateTime = SyncTime.getLastUpdateClientTime();
		                long serverUpdateTime = 0;
		                int serverFavCount =0;
		                
		                if (serverlastUpdateInfo != null){
		                    serverUpdateTime = serverlastUpdateInfo.getLastUploadTime();
		                    serverFavCount = serverlastUpdateInfo.getServerFavCount();
		                }

		                // The adapter may be created here on the background thread if nothing has
		                // created it yet.
		                if (mFavoriteAdapter == null){
		                    mFavoriteAdapter  = new FavoriteDBAdapter(ctx);
		                 }
		                
		                if(serverUpdateTime == localClientUpdateTime ){
		                    SettingsManager.Member.setBehavoirAfterSyncServerFavoriteData(ctx, DO_NOTHING_AFTER_SYNC_SERVER_FAV_DATA);
		                    SettingsManager.Member.setSyncOnecAtFavoriteList(ctx , true); 
		                }else {
		                    if(serverFavCount==0 && DataBase.getFavCount(mFavoriteAdapter) == 0 ){
		                        SettingsManager.Member.setBehavoirAfterSyncServerFavoriteData(ctx, DO_NOTHING_AFTER_SYNC_SERVER_FAV_DATA);
		                        SettingsManager.Member.setSyncOnecAtFavoriteList(ctx , true); 
		                        DebugLog.logD(DEBUG, TAG, "Favorite data both empty!");
		                    }else{
		                        SettingsManager.Member.setBehavoirAfterSyncServerFavoriteData(ctx, SHOW_CONFILIT_AFTER_SYNC_SERVER_FAV_DATA);
		                     }
		                }

		                boolean SyncOnceWhenOpenFavoirteList = SettingsManager.Member.getSyncOnecAtFavoriteList(ctx);

		                DebugLog.logD(DEBUG, TAG, "local Client Update Time:" + localClientUpdateTime);
		                DebugLog.logD(DEBUG, TAG, "server Update Time      :" + serverUpdateTime);
		                DebugLog.logD(DEBUG, TAG, "SyncOnceWhenOpenFavoirteList:" +SyncOnceWhenOpenFavoirteList);
		                
		            }
		        };

		        
		         new Thread(mUupdateServerFavDataLastUpdateTime).start();
		    }
	}
	public static class Sync{
		/**
		 * Get Server and client time data , between them of count
		 * @param ctx    : context
		 * @param serverlastUpdateInfo : Server latest update time
		 * @param comeFromWhere		: calling page
		 */
		public static void showConfirmDialog(final Context ctx 
	    		, MemberLastUpdateResult serverlastUpdateInfo
	            , final int comeFromWhere) {

	       // Shows local and server update times and counts side by side, with buttons to download
	       // or upload. The caller must pass a non-null serverlastUpdateInfo, because the button
	       // handlers read its upload time.
	       final AlertDialog.Builder editDialog;
	       LayoutInflater inflater = LayoutInflater.from(ctx);


	        View alert_view  = inflater.inflate(R.layout.dialog_sync_fav, null);
	        editDialog = new AlertDialog.Builder(ctx);

	            editDialog.setView(alert_view);
	        
	        
	        final Button btnDownload = (Button)  alert_view.findViewById(R.id.btn_download_fav);
	        final Button btnUpload = (Button)  alert_view.findViewById(R.id.btn_upload_fav);
	    
	        TextView serverInfo = (TextView)  alert_view.findViewById(R.id.server_data);
	        TextView clientInfo = (TextView)  alert_view.findViewById(R.id.client_data);
	        
	        long time = SyncTime.getLastUpdateClientTime();
	        String strTwTime = FormalString.getDisplayFavorteTime( time ,true );
	        
	        // With no stored local time, the database file's modification time is shown instead.
	        // It is converted from milliseconds to seconds and formatted with the flag false; for
	        // example 123456789 ms becomes 123456 s.
	        if(time == 0){
	            File file = new File(DataDirectoryHelper.getUserDataFolderPath(ctx) + "favorites.db");
	            if( file .exists()){
	                strTwTime = FormalString . getDisplayFavorteTime( ( file.lastModified() / 1000 )  , false);
	            }
	        }
	        
	        
	        int serverFavCount  = 0;
	        long lastUpdateTime  = 0;
	        
	        if( serverlastUpdateInfo !=null){
	            
	            lastUpdateTime = serverlastUpdateInfo.getLastUploadTime();
	            serverFavCount = serverlastUpdateInfo.getServerFavCount();
	        }
	        serverlastUpdateInfo.getLastUploadTime();
	        String uploadtime = FormalString.getDisplayFavorteTime( lastUpdateTime ,true);
	        
	        
	          String  serverDataTitle   =	ctx.getString( R.string.sync_favorite_server_info , uploadtime);
	    		    String   serverCountMsg   = 
						ctx.getString( R.string.sync_favorite_count_data ,serverFavCount);
	        
	        
	        String   clientDataTitle= ctx.getString( R.string.sync_favorite_local_info ,strTwTime) ;
	        
	        if (mFavoriteAdapter == null){
	            mFavoriteAdapter  = new FavoriteDBAdapter(ctx); 
	        }
	        String clientCountMsg = 
	        		
	        ctx.getString( R.string.sync_favorite_count_data ,DataBase.getFavCount( mFavoriteAdapter ));
	        
	        serverInfo.setText( serverDataTitle+serverCountMsg);
	        
	        clientInfo.setText(
	                clientDataTitle+clientCountMsg);

	        // show() builds and returns the dialog; it is made non-cancelable afterwards, and the
	        // final dialog.show() shows the same instance.
	        final AlertDialog dialog = editDialog.show();
	        dialog.setCancelable(false);
	        btnDownload.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	                // For origins 7 and 8 the download shows its progress, toast and navigation.
	                // Other origins download silently and rely on openPreviousPage, which runs at
	                // once without waiting for the download to finish.
	                if (comeFromWhere == 7 ||
	                		comeFromWhere == 8  ){

	                	FavoriteHelper.ServerAgent.downloadFavDataFromServer(ctx ,true ,comeFromWhere ,serverlastUpdateInfo.getLastUploadTime());

	                }else {
	                	FavoriteHelper.ServerAgent.downloadFavDataFromServer(ctx ,false ,comeFromWhere ,serverlastUpdateInfo.getLastUploadTime());

	                }
	                dialog.dismiss();
	                openPreviousPage(ctx,comeFromWhere);
	            }
	        });

	        btnUpload.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	               // The upload is silent and runs in the background while navigation happens
	               // straight away.
	               FavoriteHelper.ServerAgent.uploadClientFavoriteData(ctx ,false);
	               openPreviousPage(ctx,comeFromWhere);
	                dialog.dismiss();
	                
	            }
	        });

	        dialog.show();
	    }
	    
	    public static void openPreviousPage(Context ctx,int comeFromWhere){

	        // Maps comeFromWhere to the screen to return to, with unknown values falling back to
	        // UISettingsTotalActivity. POI info, navi menu and trip preview only finish the
	        // current activity, UIInfoFav stays put, and home starts in a cleared task with
	        // loginFromWhere. Trip main clears the top with page index 1, and the rest clear the
	        // top.
	        Class target = UISettingsTotalActivity.class;

	        switch (comeFromWhere){
	        case 1:
	        case 13:
	            target = UISettingsTotalActivity.class;
	            break;
	            
	        case 2:
	        case 10:
	        case 11:
	        case 12:
	        	target = UIHome.class;
	            break;
	            
	        case 3:  //trip
	            target = UiTripMain.class;
	            break;
	        
	        case 4: //info
	            target = UIInfoFavManager.class;
	            break;
	            
	        case 5: //POInfo
	            target = UIInfoPOIInfo.class;
	            break;
	        
	        case 6: //preview
	            target = UINaviMenu.class;
	            break;
	            
	        case 7: //fav
	            target = UIInfoFav.class;
	            break;
	            
	        case 8: //fav prop
	            target = UIInfoFav.class;
	            break;
	            
	        case 9: //pref
	            target = UIPrefSettingMain.class;
	            break;
	            
	        case 14: //trip preview
	            target = UITripPreview.class;
	            break;
	            
	        case 15: //db download
	           target = UIDBDownloadActivity.class;
	            break;
	            
	        default:
	            if (DebugHelper.checkOpen()){
	                Toast.makeText(ctx, "undefine case, comeFromWhere:"+comeFromWhere, Toast.LENGTH_SHORT).show();
	            }
	            break;
	        }
	        if (target == UIInfoPOIInfo.class || 
	        		target == UINaviMenu.class || 
	        		target ==	UITripPreview.class){
	        	((Activity)ctx).finish();
	        }
	        else if (target == UIInfoFav.class){
	        	// stay on the current page
	        }
	        /**  common page **/
	        else if (target == UIHome.class) {

	            if (comeFromWhere == 2){
	                // Origin 2 goes to the class UIHome chooses after its version-update check
	                // instead of UIHome itself.
	                target = UIHome.getIntentClassAfterCheckVersionUpdateStatus(ctx);
	            }
	            Intent i = new Intent( ctx ,target);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            i.putExtra("loginFromWhere", comeFromWhere);
	            ctx.startActivity(i);

	        } else if(target == UiTripMain.class) {

	            Intent i = new Intent( ctx ,target);
	            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            i.putExtra("loginFromWhere", comeFromWhere);
	            i.putExtra("trip_main_page_index", 1);
	            ctx.startActivity(i);
	        } else{
	            Intent i = new Intent( ctx , target);
	            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            ctx.startActivity(i); 
	        }
	        
	    }
	}
	
	/**
	 * Reads and writes the sync timestamps stored by the shared adapter, with each call wrapped in
	 * its own open and close; the adapter must already exist. The two getters are synchronized on
	 * this class.
	 */
	public static class SyncTime{
		public static synchronized long getLastSyncServerTime(){
	    	
	    	// initSyncData runs in its own open and close before the time is read in a second open
	    	// and close.
	    	mFavoriteAdapter.open();
	    	mFavoriteAdapter.initSyncData();
	    	mFavoriteAdapter.close();
	    	
	    	mFavoriteAdapter.open();
	    	long time = mFavoriteAdapter.getLastSyncServerTime();
	    	mFavoriteAdapter.close();
	    	return time ;
	    }
	    
		public static synchronized long getLastUpdateClientTime(){
	    		mFavoriteAdapter.open();
	     	long time = mFavoriteAdapter.getLastUpdateClientTime();
	    		
	    		mFavoriteAdapter.close();
	    	return time ;
	    }
	    
		public static boolean updateLastSyncServerTime( long serverTime){
	    	
	    	// A server time of 0 is never written, and the method reports false.
	    	if ( serverTime== 0){
	    		return false;
	    	}
	    	mFavoriteAdapter.open();
	    	boolean result = mFavoriteAdapter.updateLastSyncServerTime(serverTime);
	    	mFavoriteAdapter.close();
	    	return result;
	    }
	    
		public static boolean updateLastEditClientTime(){
	    	
	    	
	    	mFavoriteAdapter.open();
	    	boolean result = mFavoriteAdapter.updateLastEditClientTime();
	    	mFavoriteAdapter.close();
	    	return result;
	    }
	}
	
    /**
     * Thin wrappers that open the adapter, perform one operation and close it, turning the
     * adapter's result into a boolean or count. Most take the adapter as a parameter that shadows
     * the static field, while the last two use FavoriteHelper's static adapter directly.
     */
    public static class DataBase {
		
    	public static int getFavCount( FavoriteDBAdapter mFavoriteAdapter){
	 		    mFavoriteAdapter.open();
    		 	int count = mFavoriteAdapter.getCount();
    		 	
    		 	mFavoriteAdapter.close();
    		
    		return count ;
	    }
    	
    	 public static String getUploadJson(FavoriteDBAdapter mFavoriteAdapter){

    		 mFavoriteAdapter.open();
    		 String json = mFavoriteAdapter.getUploadFavJson();
    		 mFavoriteAdapter.close();

    		 return json;
    	    }
    	
    	
	     
    	public static boolean addFavByContact(FavoriteDBAdapter mFavoriteAdapter
    			, String favName
    			,String addedAddr){

    		// Stores name and address with an empty phone and type 5, which getIconResourceId maps
    		// to the contact icon. A row id above 0 means success.
    		boolean bAddSuccess = false;

    		FavItemN3 mFavData = new FavItemN3();

    		mFavData.setName(favName);
    		mFavData.setPhoneNumber ( "" );
    		mFavData.setAddr(addedAddr);
    		mFavData.setFavType( 5 );

    		mFavoriteAdapter.open();
    		if ( mFavoriteAdapter.insertEntryFromFavItemN3(mFavData) > 0L){
    			bAddSuccess = true;
    		}
    		mFavoriteAdapter.close();

    		return bAddSuccess;
    	}
    	
    	/**
    	 * Adds a road favorite at the given WGS84 position
    	 * @param mFavoriteAdapter
    	 * @param favName
    	 * @param region
    	 * @param kwPosition
    	 * @return
    	 */
    	public static boolean addRoadOfFavItmeByWGS84(FavoriteDBAdapter mFavoriteAdapter
    			, String favName
    			,  String region
    			, KwPosition kwPosition){
    		
    		 // Stores an empty address, the region and the position with type 9, which
    		 // getIconResourceId maps to the address icon.
    		 boolean bAddSuccess;
    		 
             bAddSuccess = false;

             FavItemN3 mFavData = new FavItemN3();
             mFavData.setName(favName);
             mFavData.setPhoneNumber ( "" );
             mFavData.setAddr(""); //addr cannot null
             mFavData.setAddr(""); //addr cannot null
             mFavData.setRegion(region);
             mFavData.setFavType(9);
             mFavData.setLatLon(kwPosition);
             mFavoriteAdapter.open();

             if ( mFavoriteAdapter.insertEntryFromFavItemN3(mFavData) > 0L){
                 bAddSuccess = true;
             }
             mFavoriteAdapter.close();
             return bAddSuccess;
    	}

    	/**
    	 * 
    	 * @param mFavoriteAdapter
    	 * @param favName
    	 * @param isFromGPSPhoto
    	 * @param region
    	 * @param kwPosition
    	 * @return
    	 */
    	public static boolean addFavByWGS84 (FavoriteDBAdapter mFavoriteAdapter
    			, String favName
    			, boolean isFromGPSPhoto
    			,  String region
    			,KwPosition kwPosition ){

    		// Stores an empty address, the region and the position with type 6, which
    		// getIconResourceId maps to the axis icon.
    		boolean bAddSuccess;
    		bAddSuccess = false;

    		FavItemN3 mFavData = new FavItemN3();
    		mFavData.setName(favName);
    		mFavData.setPhoneNumber ( "" );
    		mFavData.setAddr(""); //addr cannot null
    		mFavData.setAddr(""); //addr cannot null
    		mFavData.setRegion(region);

    		if (isFromGPSPhoto){
    			mFavData.setFavType( 6 );

    		}else{
    			mFavData.setFavType( 6 );
    		}

    		mFavData.setLatLon (kwPosition);

    		mFavoriteAdapter.open();

    		if ( mFavoriteAdapter.insertEntryFromFavItemN3(mFavData) > 0L){
    			bAddSuccess = true;
    		}
    		mFavoriteAdapter.close();

    		return bAddSuccess;
    	}

    	public static boolean addFavByDBMixResult( FavoriteDBAdapter mFavoriteAdapter
    			, NDB_RESULT_MIX dBMixResult
    			, String favName){

    		// The adapter builds the row from the mixed NDB result, with favName passed alongside
    		// it; success is a row id above 0.
    		boolean bAddSuccess = false;
    		mFavoriteAdapter.open();

    		if( mFavoriteAdapter.insertEntryFromNdbMixResult(dBMixResult ,favName) > 0L ){
    			bAddSuccess = true;
    		}
    		mFavoriteAdapter.close();

    		return bAddSuccess;
    	}

    	public static boolean addFavByCouponResult (FavoriteDBAdapter mFavoriteAdapter,CouponInfoPoi couponPoiInfo  ){
    		// Inserts the coupon POI with type 4 passed to the adapter; success is a row id above
    		// 0.
    		boolean bAddSuccess = false;
    		mFavoriteAdapter.open();
    		if ( mFavoriteAdapter.insertEntryFromCouponIfo (couponPoiInfo ,4 ) > 0L ){
    			bAddSuccess = true;
    		}

    		mFavoriteAdapter.close();

    		return bAddSuccess ;
    	}

    	/**
    	 *  
    	 * @param mFavoriteAdapter
    	 * @param favName
    	 * @param region
    	 * @param kwPosition
    	 * @param favItemType
    	 * @return
    	 */
    	public static  boolean addFavByPoiWithoutUbcode( FavoriteDBAdapter mFavoriteAdapter
    			,String favName
    			,String region
    			,KwPosition kwPosition
    			,int favItemType ){
    		// favItemType is 13 or 15 from getBitmapIconType. Unlike the road and WGS84 adds, no
    		// address is set here.
    		boolean bAddSuccess = false;

    		FavItemN3 mFavData = new FavItemN3();
    		mFavData.setName(favName);
    		mFavData.setPhoneNumber ( "" );
    		mFavData.setRegion(region);
    		mFavData.setFavType( favItemType );
    		mFavData.setLatLon (kwPosition);

    		mFavoriteAdapter.open();

    		if ( mFavoriteAdapter.insertEntryFromFavItemN3(mFavData) > 0L){
    			bAddSuccess = true;
    		}
    		mFavoriteAdapter.close();

    		return bAddSuccess;

    	}

    	public static boolean removeEntryByUbCode( FavoriteDBAdapter mFavoriteAdapter , String ubCode ){

    		// Returns whatever removal result the adapter reports for this ubcode.
    		boolean bRemove = false;

    		mFavoriteAdapter.open();

    		if( mFavoriteAdapter.removeEntryByUbCode(ubCode)){
    			bRemove = true;
    		}
    		mFavoriteAdapter.close();

    		return bRemove;
    	}

    	public static boolean removeEntryByNameAndAddr( FavoriteDBAdapter mFavoriteAdapter , String name, String addr){

    		boolean bRemove = false;

    		mFavoriteAdapter.open();

    		if( mFavoriteAdapter.removeEntryByNameAndAddr(name ,addr)){
    			bRemove = true;
    		}
    		mFavoriteAdapter.close();

    		return bRemove;
    	}

    	public static boolean removeEntryByNameAndLonLat(FavoriteDBAdapter mFavoriteAdapter,String name ,  double lon, double lat ){

    		boolean bRemove = false;

    		mFavoriteAdapter.open();

    		if( mFavoriteAdapter.removeEntryByNameAndLonLat(name,lon ,lat)){
    			bRemove = true;
    		}
    		mFavoriteAdapter.close();

    		return bRemove;
    	}
    	public static boolean isFavItemExist(FavoriteDBAdapter mFavoriteAdapter,String name  , String addr){

            // Name and address must both match the stored row.
            boolean bExist = false;

            mFavoriteAdapter.open();

            if(mFavoriteAdapter.isFavItemExist(name, addr)){
               bExist = true;
            }
            mFavoriteAdapter.close();

            return bExist;

    	}
    	public static boolean isFavItemExistByUbCode(FavoriteDBAdapter mFavoriteAdapter, String name  , String ubCode){

            // The name and ubcode are both passed to the adapter's lookup.
            boolean bExist = false;

            mFavoriteAdapter.open();

            if(mFavoriteAdapter.isFavItemByUbcode(name, ubCode)){
               bExist = true;
            }
            mFavoriteAdapter.close();

            return bExist;

    	}
    	public static boolean isFavItemExistByLonLat(FavoriteDBAdapter mFavoriteAdapter, String name  , double lon,double lat ){

            // Name plus exact longitude and latitude values as stored.
            boolean bExist = false;

            mFavoriteAdapter.open();

            if(mFavoriteAdapter.isFavItemExistByLonLat(name, lon , lat)){
               bExist = true;
            }
            mFavoriteAdapter.close();

            return bExist;

    	}
    	
    	void recoveryFavDataFromServer(JSONArray jSONfavArray) {
            FavoriteHelper.mFavoriteAdapter.open();
            FavoriteHelper.mFavoriteAdapter.recoveryFavDB(jSONfavArray);
            FavoriteHelper.mFavoriteAdapter.close();
        }
    	
    	public static int getTiemFavoriteDBAdapter (){
    		
    		
    		// Returns the adapter's timestamp row count, using FavoriteHelper's static adapter,
    		// which must already exist.
    		FavoriteHelper.mFavoriteAdapter.open();
            int count = FavoriteHelper.mFavoriteAdapter.getTimeStampCount();
            FavoriteHelper.mFavoriteAdapter.close();
            	    
    		
    		return count;
    	}
    
           
	}
}
