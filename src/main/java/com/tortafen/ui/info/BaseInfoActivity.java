/*
 * Base for screens that show one picked place, whether a database POI, a WGS84 position or a
 * contact, and act on it. The actions are toggling it as a favorite, opening it on the map,
 * simulating navigation to it, sharing it, and sending error reports or reviews through an
 * external app. Map picks go to updateMapByPickInfo, which sets the inherited mDbResult,
 * mDbMixResult and mWGS84Position fields. The favorite, map, routing and share methods then read
 * those same fields, so a pick must be applied before they reflect it. The overflow menu items
 * open a list dialog that sends each choice to one of these actions.
 */
package com.tortafen.ui.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import com.tortafen.api.caller.LocalKingFunCaller;
import com.tortafen.api.exception.ApiException;
import com.tortafen.api.exception.NotInstalledException;
import com.tortafen.api.exception.VersionNotSupportException;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.navi.UISetSimulate;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MapPickHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.Utility;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

public abstract class BaseInfoActivity extends BaseNaviActivity {

    protected MapPickHelper mMapPickerHelper;
    protected MAP_PICK_INFO mMapPickInfo;
    /**
     * These are the positions of the entries in the more dialog's item arrays; the click handler
     * compares the tapped index against them, so their order must match the array resources.
     */
    public static final int MORE_DIALOG_QUERY_AROUND = 0;
    public static final int MORE_DIALOG_SHARE = 1;
    public static final int MORE_DIALOG_SIMULATOR = 2;
    public static final int MORE_DIALOG_ERROR_REPORT = 3;
    public static final int MORE_DIALOG_COMMENT = 4;

    public BaseInfoActivity() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first; this method then always reports the event as
        // consumed, whatever the id.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Both menu ids open the same dialog; the id is passed on because 2097152 selects the
            // alternative item array.
            case 8:
                showShareMoreDialog(8);
                break;
            case 2097152:
                showShareMoreDialog(2097152);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Update the {@link UIMap} information and {@link FavoriteHelper}
     * while the user touch on the {@link UIMap}
     *
     * @param mapPickInfo
     */
    public void updateMapByPickInfo(MAP_PICK_INFO mapPickInfo) {
        // This subclass hook runs for every pick, including a null one; here it does nothing.
        initWhileOnMapClick();
        if (mapPickInfo != null) {
            // info_type 0 is treated as a POI looked up by its index, while 1 and 2 are both
            // handled as a point known only by map coordinates. Any other type leaves the fields
            // unchanged but still refreshes the favorite info.
            switch (mapPickInfo.info_type) {
                case 0: {
                    // The fields of the other branch are cleared so that values from a previous
                    // pick of the other kind are not left behind.
                    mWGS84Position = null;
                    mDisplayInfoType = 0;
                    mDbResult = SearchEngine
                            .getNdbResultByPoiIdx(mapPickInfo.poi_idx);
                    // The favorite name, address and ubcode checks below all read the mix result
                    // built from this database record.
                    mDbMixResult = SearchEngine.getMixByNDBResult(mDbResult);
                    mMapPickerHelper.updateUiAndFetchWebDataWhileClickOnPoi(
                            this, mapPickInfo, mDbMixResult);
                }
                break;
                case 1:
                case 2: {
                    mDbMixResult = null;
                    mDbResult = null;
                    // Map coordinates are projected to WGS84 longitude and latitude, and the
                    // pick's name becomes the target name.
                    mWGS84Position = CitusApi.PROJ_MaptoWGS84(mapPickInfo.map_x,
                            mapPickInfo.map_y);
                    mWgs84TargetName = mapPickInfo.name;
                    mDisplayInfoType = 1;
                    mMapPickerHelper.updateUiWhileClickOnAddressOrRoad(mapPickInfo);
                }
                break;
                default:
                    break;
            }
            updateFavoriteInfoWhenClickMap(mapPickInfo);
        }
    }

    public void initWhileOnMapClick() {
    }

    /**
     * Update {@link FavoriteHelper}
     * while user touch on another picked map item
     */
    public void updateFavoriteInfoWhenClickMap(MAP_PICK_INFO mapPickInfo) {
        // The POI's own name is used when it is non-empty; for coordinate picks, or a POI with an
        // empty name, the pick's name is used instead. The add-favorite button is then refreshed
        // for the new target.
        if (mDbMixResult != null && mDbMixResult.name.length() > 0)
            mFavoriteHelper.setAddedFavName(mDbMixResult.name);
        else
            mFavoriteHelper.setAddedFavName(mapPickInfo.name);

        checkAddFavoriteButtonState(mBtnAddFav);
    }


    @Override
    protected boolean checkFavoriteExist() {
        boolean bAdded = false;
        // The address is cleared first so that an old value never survives a check that finds
        // nothing.
        mFavoriteHelper.setAddedFavAddr("");
        // The helper classifies the current target. Each case below matches favorites in a
        // different way, and type 0 or any unknown type leaves bAdded false.
        int checkType = mFavoriteHelper.getCheckFavExistType(isDBResultType(), isContactType(), isTripPoiType(), mDbMixResult, mDbResult, mWGS84Position, mRoadAddress);
        // The toast for type 0 appears only when DebugHelper.checkOpen returns true.
        if (DebugHelper.checkOpen() && checkType == 0) {
            Utility.showToast(this, getResources().getString(R.string.get_fav_type_error));
        }
        switch (checkType) {
            case 1: {
                // A ubcode of exactly six characters is matched on that code; otherwise, for
                // example with an empty or five-character code, the POI's address is compared
                // instead.
                if (mDbMixResult.mPOIBodyInfo != null && mDbMixResult.mPOIBodyInfo.ubcode.length() == 6) {
                    bAdded = FavoriteHelper.DataBase.isFavItemExistByUbCode(
                            mFavoriteAdapter, getTitleName(),
                            mDbMixResult.mPOIBodyInfo.ubcode);
                    break;
                }
                bAdded = FavoriteHelper.DataBase.isFavItemExist(mFavoriteAdapter, getTitleName(), mDbMixResult.address);
            }
            break;
            case 2: {
                // Type 2 compares by position: the database record's map coordinates are first
                // projected to WGS84 so they can be matched against the stored longitude and
                // latitude.
                KwPosition kwPosition = CitusApi.PROJ_MaptoWGS84(mDbMixResult.dbResult.x, mDbMixResult.dbResult.y);
                bAdded = FavoriteHelper.DataBase.isFavItemExistByLonLat(mFavoriteAdapter, getTitleName(), kwPosition.getLon(), kwPosition.getLat());
            }
            break;
            case 3:
                bAdded = FavoriteHelper.DataBase.isFavItemExist(mFavoriteAdapter, getTitleName(), mRoadAddress);
                break;
            case 4: {
                bAdded = FavoriteHelper.DataBase.isFavItemExistByLonLat(mFavoriteAdapter, getTitleName(), mWGS84Position.getLon(), mWGS84Position.getLat());
            }
            break;
            default:
                break;
        }

        // On a match the stored address is recorded: the POI address for type 1, the road address
        // for type 3, and an empty string for the other types.
        if (bAdded) {
            switch (checkType) {
                case 1:
                    mFavoriteHelper.setAddedFavAddr(mDbMixResult.address);
                    break;
                case 3:
                    mFavoriteHelper.setAddedFavAddr(mRoadAddress);
                    break;
                case 0:
                case 2:
                    mFavoriteHelper.setAddedFavAddr("");
                    break;
                default:
                    break;
            }
        }
        return bAdded;
    }

    @Override
    protected void addFavorite() {

        // Ga.
        gaClickEvent(GA_EVENT_CATEGORY,
                R.string.ga31_action_poi_page_click_add_fav);

        // The removal type is taken before the existence check, from the target as it is now.
        int removerType = mFavoriteHelper.getRemoveFavType(isDBResultType(),
                isContactType(), isTripPoiType(), mDbMixResult,
                mWGS84Position);

        // The button works as a toggle: an existing favorite is removed, and otherwise the user is
        // asked for a name before one is added.
        if (checkFavoriteExist()) {
            if (mFavoriteHelper.removeFavoriteFromDB(
                    getTitleName(), mWGS84Position,
                    mDbMixResult, removerType)) {
                showRemoveFavoriteSuccess();
                // After a successful change, the local favorites are uploaded for the member.
                MemberHelper.uploadMemberLocalFavData(this, false);
            } else {
                showRemoveFavoriteFail();
            }
        } else {
            FavoriteHelper.showEditNameDilagBefroeAddFav(this,
                    getTitleName(), new AddFavInterface() {

                        @Override
                        public void OnConfirm(String editTextAddedFavName) {

                            // The add type is computed only when the user confirms, so it reflects
                            // the target as it is at that moment.
                            int addFavType = mFavoriteHelper
                                    .getAddFavType(
                                            isDBResultType(),
                                            isContactType(), isTripPoiType(),
                                            isWGS84Type(),
                                            mDbMixResult, mDbResult,
                                            mWGS84Position,
                                            mMapPickerHelper);

                            // The edited name is passed for both of the first two name arguments.
                            if (mFavoriteHelper.addFavoriteToDB(
                                    BaseInfoActivity.this, editTextAddedFavName,
                                    editTextAddedFavName,
                                    mCouponPoiInfo, mWGS84Position,
                                    mDbMixResult, mDbResult,
                                    addFavType, mIconBitmap,
                                    mRoadAddress, mCallingActivity)) {
                                // On success the recorded address is set for the add type before
                                // the button state is refreshed.
                                setAddFavBtn(addFavType);
                                checkAddFavoriteButtonState(mBtnAddFav);
                                showAddFavoriteSuccess();
                                MemberHelper.uploadMemberLocalFavData(BaseInfoActivity.this, false);
                            } else {
                                showAddFavoriteFail();
                            }


                        }

                        // Cancelling the name dialog adds nothing and leaves the button as it was.
                        @Override
                        public void OnCancel() {

                        }
                    });

        }
    }

    /**
     * Only the failure path shows a toast directly; success goes through
     * setRemoveFavBtnWhenSuccess, which here only shows the success toast.
     */
    void showRemoveToast(boolean bRemoveSuccess) {
        if (bRemoveSuccess) {
            setRemoveFavBtnWhenSuccess();
        } else {
            showRemoveFavoriteFail();
        }
    }

    /**
     * @param addFavType change the status of addFavBtn.
     */
    public void setAddFavBtn(int addFavType) {
        // Maps the add type to the address recorded for the new favorite: the POI address for 1,
        // the road address for 3, and an empty string for 2, 4 and 5. Any other type leaves the
        // recorded address unchanged.
        switch (addFavType) {
            case 1: {
                setAddFavBtnWhenSuccess(mDbMixResult.address);
            }
            break;
            case 2: {
                setAddFavBtnWhenSuccess("");
            }
            break;
            case 3: {
                setAddFavBtnWhenSuccess(mRoadAddress);
            }
            break;
            case 4:
            case 5:
                setAddFavBtnWhenSuccess("");
                break;
            default:
                break;
        }
    }

    /**
     * @param strAddress the address recorded for the added favorite
     */
    void setAddFavBtnWhenSuccess(String strAddress) {
        mFavoriteHelper.setAddedFavAddr(strAddress);

    }

    void setRemoveFavBtnWhenSuccess() {
        showRemoveFavoriteSuccess();
    }

    /**
     * Show Success Message to let user know that the POI was added in FavList
     */

    protected void showAddFavoriteSuccess() {
        Toast.makeText(this, getString(R.string.fav_added_success),
                Toast.LENGTH_SHORT).show();
    }

    protected void showAddFavoriteFail() {
        Toast.makeText(this, getString(R.string.fav_added_fail),
                Toast.LENGTH_SHORT).show();
    }

    protected void showRemoveFavoriteSuccess() {
        Toast.makeText(this, getString(R.string.fav_removed_success),
                Toast.LENGTH_SHORT).show();
    }

    protected void showRemoveFavoriteFail() {
        Toast.makeText(this, getString(R.string.fav_removed_fail),
                Toast.LENGTH_SHORT).show();
    }

    protected Intent getViewMapIntent() {
        // Returns null when the target is neither a database result nor a WGS84 position; in that
        // case viewMap starts nothing.
        Intent intent = null;
        if (isDBResultType()) {
            intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(this, UIMap.class, mDbMixResult.dbResult);
            String addedFavName = mFavoriteHelper.getAddedFavName();
            // The target-name extra is added only when a favorite name has been recorded.
            if (addedFavName.length() != 0) {
                intent.putExtra("WGS84TargetName", addedFavName);
            }

            IntentHelper.appendIconBitmap(intent, mIconBitmap);

        } else if (isWGS84Type()) {
            intent = BaseNaviActivity.IntentAgent.getIntentByWGS84(this,
                    UIMap.class, mWGS84Position, mWgs84TargetName, 0);
            IntentHelper.appendIconBitmap(intent, mIconBitmap);
        }
        return intent;
    }

    protected void viewMap() {
        Intent intent = getViewMapIntent();
        if (intent != null) {
            startActivity(intent);
        }
    }

    /***
     * simulate
     */

    void simulator() {

        // Targets left from an earlier simulation are cleared before a new one is chosen.
        NaviEngine.getSimulatetargetManager().clearAllPosition();
        mSimiulateNaviAction = 2;
        TargetPoint target = getRoutingTarget();
        // Without a routing target no screen opens, and the toast appears only when
        // DebugHelper.checkOpen is true.
        if (target != null) {
            Intent intent = UISetSimulate.getIntentByTargetPoint(this, target);
            startActivity(intent);
        } else if (DebugHelper.checkOpen()) {
            Toast.makeText(this, "無法模擬導航", Toast.LENGTH_SHORT).show();
        }
    }

    TargetPoint getRoutingTarget() {
        TargetPoint target = null;
        // A database result routes to the record itself; a WGS84 or contact target routes to the
        // stored position, named by the text from toLatELonFormat.
        if (isDBResultType()) {
            target = new TargetPoint(mDbResult);
        } else if (isWGS84Type() || isContactType()) {
            target = new TargetPoint(mWGS84Position, mWGS84Position.toLatELonFormat());
        }
        return target;
    }

    /**
     * Title and content come from the subclass and are handed to Utility.share unchanged.
     */
    void shareInformation() {
        Utility.share(this, getShareTitle(), getShareContent());
    }

    void lauchReportActivity() {
        DebugHelper.debugLog(TAG, "lauchReportActivity:" + getPoiId());

        // This runs only for a POI id that isLengthNotZero accepts; otherwise nothing happens and
        // no message is shown.
        if (isLengthNotZero(getPoiId())) {
            try {
                // This is called before control passes to the external app, as on the offline
                // paths in the more dialog.
                stopAppendCallingActivity();
                String ver = ClientUpdateHelper
                        .getMapVersion(this);
                // A null map version is replaced by the load-failure text, so the report always
                // carries a version string.
                if (ver == null)
                    ver = getString(R.string.ui_tv_load_version_fail);

                // The app name is read from the application's label resource and sent along with
                // the POI id and version.
                int stringId = getApplicationInfo().labelRes;
                String appName = getString(stringId);

                LocalKingFunCaller.goToPoiErrorReport(this, getPoiId(), appName, ver);
            } catch (ApiException e) {
                e.printStackTrace();

            } catch (NotInstalledException e) {
                e.printStackTrace();
                // If the external app is not installed, the dialog's button opens its Google Play
                // listing.
                DialogAgent.showDialogNotInstall(this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Utility.goToGooglePlay(BaseInfoActivity.this, "com.tortafen.localkingfun.tw");
                    }
                });
            } catch (VersionNotSupportException e) {
                e.printStackTrace();
                // If the external app is installed but its version is not supported, a version
                // dialog is shown instead.
                DialogAgent.showDialogVersionNotSupport(this);
            }
        }
    }

    void lauchCommentaActivity() {
        DebugHelper.debugLog(TAG, "lauchCommentaActivity:" + getPoiId());
        // This uses the same guard, exception handling and dialogs as the error report, but opens
        // the review page for the POI.
        if (isLengthNotZero(getPoiId())) {
            try {
                stopAppendCallingActivity();
                LocalKingFunCaller.goToPoiReview(this, getPoiId());
            } catch (ApiException e) {
                e.printStackTrace();

            } catch (NotInstalledException e) {
                e.printStackTrace();
                DialogAgent.showDialogNotInstall(this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Utility.goToGooglePlay(BaseInfoActivity.this, "com.tortafen.localkingfun.tw");
                    }
                });
            } catch (VersionNotSupportException e) {
                e.printStackTrace();
                DialogAgent.showDialogVersionNotSupport(this);
            }
        }
    }

    /**
     * @return poi id
     */
    public abstract String getPoiId();

    /**
     * Subclasses supply the text that shareInformation passes to Utility.share along with the
     * title.
     */
    public abstract String getShareContent();

    public abstract String getShareTitle();

    void showShareMoreDialog(int actionBarID) {

        int itemsResID = R.array.action_menu_info_more;
        // The menu id 2097152 selects the alternative item array; any other id uses the default
        // array.
        if (actionBarID == 2097152) {
            itemsResID = R.array.action_menu_info_more_and_gotofun;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.ui_name_function_more);
        // which is the tapped index in the chosen array and is matched against the MORE_DIALOG_
        // constants; any index above 4 falls through to default and does nothing.
        builder.setItems(itemsResID, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case MORE_DIALOG_QUERY_AROUND:
                        // Each action logs an analytics click labelled as coming from the more
                        // dialog before it runs.
                        gaClickEvent(GA_EVENT_CATEGORY,
                                R.string.ga37_action_poi_page_click_around, getString(R.string.ga_label_poi_page_from_more));
                        queryAroundInfo();
                        break;
                    case MORE_DIALOG_SHARE:
                        gaClickEvent(GA_EVENT_CATEGORY,
                                R.string.ga38_action_poi_page_click_share, getString(R.string.ga_label_poi_page_from_more));
                        shareInformation();
                        break;
                    case MORE_DIALOG_SIMULATOR:
                        gaClickEvent(GA_EVENT_CATEGORY,
                                R.string.ga39_action_poi_page_click_navi, getString(R.string.ga_label_poi_page_from_more));
                        simulator();
                        break;
                    case MORE_DIALOG_ERROR_REPORT:
                        // Ga.
                        gaClickEvent(GA_EVENT_CATEGORY,
                                R.string.ga310_action_poi_page_click_error_report, getString(R.string.ga_label_poi_page_from_more));

                        // The report and comment actions need the network. When it is down,
                        // stopAppendCallingActivity still runs before the network-unavailable
                        // dialog is shown, just as it would before launching.
                        if (UtilityApi.isNetworkWorking(BaseInfoActivity.this)) {
                            lauchReportActivity();
                        } else {
                            stopAppendCallingActivity();
                            DialogAgent.getNetworkUnavaliableDialog(BaseInfoActivity.this).show();
                        }

                        break;
                    case MORE_DIALOG_COMMENT: {
                        // Ga.
                        gaClickEvent(GA_EVENT_CATEGORY,
                                R.string.ga311_action_poi_page_click_edit_comments, getString(R.string.ga_label_poi_page_from_more));

                        if (UtilityApi.isNetworkWorking(BaseInfoActivity.this)) {
                            lauchCommentaActivity();
                        } else {
                            stopAppendCallingActivity();
                            DialogAgent.getNetworkUnavaliableDialog(BaseInfoActivity.this).show();
                        }

                    }
                    break;
                    default:
                        break;
                }

            }

        });
        builder.show();
    }


}
