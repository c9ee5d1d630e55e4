/*
 * Shows one address result as a detail screen. It displays address, region, distance and
 * coordinate, records the result in history, and offers a map view, share text and adding to
 * favorites. onCreate lays out the views, fills them through updateUI and updateIcon, writes
 * history, clears the temporary favorite name, and then may open the edit-name dialog. Address and
 * Region values from the bundle take priority over the result's own fields. The exception is a
 * search caller, whose name/address values always override them.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.helper.AllHistoryHelper;
import com.tortafen.model.KwPosition;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.UiInfoPoiSearchList;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MemberHelper;

public class UIInfoAddressInfo extends BaseInfoActivity {

    String GA_EVENT_CATEGORY_NAME = "地址詳細頁面";
    Button mBtnViewMap;
    TextView mAddressText;
    TextView mDistText;
    TextView mRegionText;
    ImageView mIconImageView;
    ImageView mDirectIcon;
    RelativeLayout mAddressLayout;

    LinearLayout mExtraLayout;
    View mTextExtraCoupon;

    final int DEFAUL_ICON_RES_ID = R.drawable.icon_search_address;

    AllHistoryHelper<AllHistoryDBAdapter> mHistoryHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAddresLayoutPadding();
        changeMaxLineNumber();
        setActionMenuMode(8);

        // Uses the views from findViews and the fields from getBundle, so both must be populated
        // before this call.
        updateUI();
        updateIcon();

        addToHistoryIfNecessary();
        hideExtraLayout();

        mFavoriteHelper.updateAddFavName(""); //用來將暫存的我的最愛地址名稱清除

        displayEditFavDialogIfNecessary();//處理若要編輯我的最愛，離開本 activity後 自動在跳出輸入名稱的alert dialog。
    }

    private void hideExtraLayout() {
        mExtraLayout.setVisibility(View.GONE);
        mTextExtraCoupon.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_address_info;
    }

    private void addToHistoryIfNecessary() {
        boolean isFromCrossRoad = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UIInfoIntersection.class);
        // The history type differs only when the calling activity is UIInfoIntersection.
        int historyType = isFromCrossRoad ? 15 : 9;
        mHistoryHelper = new AllHistoryHelper<AllHistoryDBAdapter>(this, new AllHistoryDBAdapter(this));

        // Nothing is recorded when there is no result or it has no dbResult.
        if (mDbMixResult != null && mDbMixResult.dbResult != null) {
            mHistoryHelper.addToHistoryWithType(mDbMixResult.dbResult, historyType);
        }
    }

    private void setAddresLayoutPadding() {
        // Null checks let these tweaks be skipped when the layout has no such view.
        if (mAddressLayout != null) {
            int paddingValue = (int) getResources().getDimension(R.dimen.common_padding_value);
            mAddressLayout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        }
    }

    void changeMaxLineNumber() {
        if (mAddressText != null) {
            // Lets long addresses wrap onto a second line instead of being cut to one.
            mAddressText.setMaxLines(2);
            mAddressText.setSingleLine(false);
        }
    }

    @Override
    public String getPageViewName() {
        return "地址詳細頁面";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the button reflects favorites changed on other screens.
        checkAddFavoriteButtonState(mBtnAddFav);
    }

    @Override
    public void getBundle(Bundle b) {
        super.getBundle(b);
        boolean hasBundle = (b != null);
        if (hasBundle) {
            // A missing key stays null, which makes updateUI fall back to the result's fields.
            mRoadAddress = b.getString("Address", null);
            mRoadRegion = b.getString("Region", null);
        }
    }

    private void updateUI() {
        // The direction icon is always hidden on this screen.
        mDirectIcon.setVisibility(View.GONE);

        if (mDbMixResult != null) {

            // Precedence: the bundle value first, then the result's address; the region falls back
            // to the result's name.
            if (mRoadAddress == null) {
                mRoadAddress = mDbMixResult.address;
            }

            if (mRoadRegion == null) {
                mRoadRegion = mDbMixResult.name;
            }

            // For the three search screens, the result's name goes in the main line and its
            // address in the region line. This overrides any bundle values, and the distance is
            // hidden.
            boolean isCalledFromSearch = mCallingActivity.equals(UiInfoPoiSearch.class) ||
                    mCallingActivity.equals(UiInfoAddressLaneAndNumberSearch.class) ||
                    mCallingActivity.equals(UiInfoPoiSearchList.class);

            if (isCalledFromSearch) {
                mRoadAddress = mDbMixResult.name;
                mRoadRegion = mDbMixResult.address;
            }

            String distance = mDbMixResult.distance;
            mAddressText.setText(mRoadAddress);
            mRegionText.setText(mRoadRegion);
            mDistText.setText(distance);

            if (isCalledFromSearch) {
                mDistText.setVisibility(View.GONE);
            }

            // The coordinate text replaces the map button's label; the button keeps its layout
            // label when no position is built.
            KwPosition kwPosition = getWGS84LatLon();
            if (kwPosition != null) //考慮nullpointer, 當外部呼叫未傳入dbMixResult時
                mBtnViewMap.setText(kwPosition.toLatELonFormat());
        }
    }

    @Override
    public void updateIcon() {
        if (mIconBitmap != null) {
            mIconImageView.setImageBitmap(mIconBitmap);
        } else {
            mIconImageView.setImageResource(DEFAUL_ICON_RES_ID);
        }
    }

    public KwPosition getWGS84LatLon() throws NullPointerException {
        KwPosition kwPosition = KwPosition.createByNDBResultMix(mDbMixResult);
        return kwPosition;
    }

    @Override
    public void findViews() {
        super.findViews();
        mBtnViewMap = (Button) findViewById(R.id.btn_view_map);
        mAddressText = (TextView) findViewById(R.id.item_poi_name);
        mDistText = (TextView) findViewById(R.id.item_poi_distance);
        mRegionText = (TextView) findViewById(R.id.item_poi_address);
        mIconImageView = (ImageView) findViewById(R.id.item_poi_icon);
        mDirectIcon = (ImageView) findViewById(R.id.item_poi_image_direction);
        mAddressLayout = (RelativeLayout) findViewById(R.id.item_poi_layout);

        mExtraLayout = (LinearLayout) findViewById(R.id.listitem_poi_extra_ic);
        mTextExtraCoupon = findViewById(R.id.item_poi_rate_coupon);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBtnViewMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDbMixResult != null) {
                    // The map intent is built from dbResult, and the icon bitmap is attached to
                    // it.
                    Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(UIInfoAddressInfo.this, UIMap.class, mDbMixResult.dbResult);
                    IntentHelper.appendIconBitmap(intent, mIconBitmap);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public String getShareContent() {
        String shareText = "";
        if (mDbMixResult != null) {
            // Title plus formatted coordinate; an empty string is returned when there is no
            // result.
            shareText = getTitleName() + "\n座標:" + getCoordinate().toLatELonFormat();
        }
        return shareText;
    }

    @Override
    public String getShareTitle() {
        String shareTitleText = "";
        if (mDbMixResult != null) {
            shareTitleText = getTitleName();
        }
        return shareTitleText;
    }

    @Override
    public String getPoiId() {
        return null;
    }

    void displayEditFavDialogIfNecessary() {
        // The dialog opens only when FavoriteHelper's flag is set.
        if (FavoriteHelper.getHasOpenEditFavDialog()) {
            showEditNameDilagBefroeAddFav(this);
        }
    }

    void showEditNameDilagBefroeAddFav(final Context ctx) {
        FavoriteHelper.showEditNameDilagBefroeAddFav(ctx, getTitleName(), new AddFavInterface() {
            @Override
            public void OnConfirm(String editTextAddedFavName) {
                // The favorite type is derived from the result kinds. The entered name is used for
                // both name arguments. On success the button state is refreshed, success is shown
                // and local favorites are uploaded; otherwise a failure is shown.
                int addFavType = mFavoriteHelper.getAddFavType(isDBResultType(), isContactType(), isTripPoiType(), isWGS84Type(), mDbMixResult, mDbResult, mWGS84Position, mMapPickerHelper);

                if (mFavoriteHelper.addFavoriteToDB(ctx, editTextAddedFavName, editTextAddedFavName, mCouponPoiInfo, mWGS84Position, mDbMixResult, mDbResult, addFavType, mIconBitmap, mRoadAddress, mCallingActivity)) {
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


}
