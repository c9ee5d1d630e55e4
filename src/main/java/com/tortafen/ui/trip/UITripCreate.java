/*
 * Lets the user name a trip plan and then opens the attraction editor for it. The params array
 * from the intent is stored in mParams by getBundle, and initUI relies on it being filled. A
 * non-empty first param means edit mode, and the plan is loaded from the trip database by that id.
 * Otherwise the screen starts in create mode with a date-based default name and one day. The menu
 * action in edit mode saves the new name and opens UITripAttractions with mode 1. In create mode
 * it saves a new plan under a time-based temporary id and opens UITripAttractions with mode 0.
 * Both paths first record the current plan id and its original raw detail in SettingsManager.
 */
package com.tortafen.ui.trip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.model.PlanDetails;
import com.tortafen.model.PlanMainData;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UITripCreate extends BaseActivity {

    EditText mEditTextTripName;
    TextView mTextViewTripDay;
    ImageView mMainPciture;

    /**
     * Stays empty in create mode; initUI sets it only when the first param is non-empty.
     */
    String mPlanId = "";
    String[] mParams;

    PlanMainData mPlanData;

    Bundle mSavedInstanceState;

    /**
     * The params array is stored under the same key that getBundle reads back.
     */
    public static Intent getIntentByParams(Context context, String[] params) {
        Intent intent = new Intent(context, UITripCreate.class);
        intent.putExtra("trip_plan_params", params);
        return intent;
    }

    // ------LifeCycle------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept only so onRetainCustomNonConfigurationInstance can hand it back across a
        // configuration change.
        mSavedInstanceState = savedInstanceState;
        showAddAttractionMenu();
        initUI();
    }

    // ------Inherited Method------//
    @Override
    public int getLayoutId() {
        return R.layout.trip_create;
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_trip_create2_1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Edit mode needs both a plan id and a loaded plan; if the id was given but the lookup
            // returned null, this falls through to creating a new plan.
            case 8388608:
                // 有帶入 planID 代表編輯
                if (!mPlanId.isEmpty() && mPlanData != null) {
                    gotoAttractionsEditPlan();
                } else {
                    createNewPlan();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, including ones not handled here.
        return true;
    }

    // ------Private Method------//

    private void showAddAttractionMenu() {
        setActionMenuMode(8388608);
        invalidateOptionsMenu();
    }

    @SuppressLint("SimpleDateFormat")
    private void setViews() {
        // 有帶planID
        if (!mPlanId.isEmpty() && mPlanData != null) {

            // N5 機型修改editText背景顏色
            if (DeviceHelper.N5.isNaviKingN5(this)) {
                mEditTextTripName.setBackgroundColor(getResources().getColor(
                        R.color.trip_create_edittext_background));
            }

            mEditTextTripName.setText(mPlanData.mPlanName);

            mTextViewTripDay.setText(getString(R.string.trip_plan_days,
                    mPlanData.mDaysOfPlan));
            // 設定圖片
            if (mPlanData.mImageUrl != null && !mPlanData.mImageUrl.isEmpty()) {
                WebImageLoader loader = new WebImageLoader(this, mMainPciture,
                        mPlanData.mImageUrl);
                // The cover image is fetched asynchronously, and only when the plan has a
                // non-empty image URL.
                loader.execute(new String[0]);
            }
        } else {
            // N5 機型修改editText背景顏色
            if (DeviceHelper.N5.isNaviKingN5(this)) {
                mEditTextTripName.setBackgroundColor(getResources().getColor(
                        R.color.trip_create_edittext_background));
            }

            // The default name is trip_default_name with today's month and day inserted as four
            // digits, so the ninth of March gives "0309".
            mEditTextTripName.setText(String.format(
                    getString(R.string.trip_default_name),
                    new SimpleDateFormat("MMdd").format(new Date())));

            // 設定預設天數為一
            mTextViewTripDay.setText(getString(R.string.trip_plan_days, 1));

        }

    }

    void createNewPlan() {

        // The temporary id is the fixed prefix followed by the current millisecond count, so ids
        // made at different milliseconds differ.
        String tempPlanId = "temp_crate_plan_id" + System.currentTimeMillis();
        gotoAttractionsNewPlan(tempPlanId);
    }

    private void gotoAttractionsNewPlan(String planID) {

        PlanMainData curentPlanData = new PlanMainData();
        //add new plan
        {
            String tempPlanId = planID;

            // 將ID帶入
            SettingsManager.Trip.setCurrentEditOrCreatePlanID(this,
                    tempPlanId);

            // 設定原始資料
            PlanDetails curentEditPlanDetail = new PlanDetails();
            // An empty PlanDetails is serialized and saved as the original raw detail. It also
            // becomes the plan's mDetailInfo, so the editor starts from the same empty content.
            String planRawData = curentEditPlanDetail.toJSONString();
            SettingsManager.Trip.setCurrentEditOriginalRawPlanDetail(this,
                    planRawData);

            {

                {
                    PlanMainData tempPlanData = curentPlanData;
                    tempPlanData.mPlanId = planID;
                    // The member id is only the fixed prefix, without the time suffix used in the
                    // plan id.
                    tempPlanData.mMemberId = "temp_crate_plan_id";
                    tempPlanData.mPlanName = mEditTextTripName.getText()
                            .toString();

                    tempPlanData.mDetailInfo = curentEditPlanDetail.toJSONString();
                    // Current time in whole UTC seconds, from milliseconds divided by 1000.
                    tempPlanData.mUpdateTime = FormalString.getTripTimeStringByUtcSecond(System.currentTimeMillis()/1000L, false);
                    ArrayList<PlanMainData> datas = new ArrayList<PlanMainData>();
                    datas.add(tempPlanData);
                    // The save call takes a list, so the single new plan is wrapped in a
                    // one-element list.
                    TripManager.TripDataBase.saveTripData(this, datas);
                }
            }
        }

        // Mode 0 with plan id, the name as typed, and an empty third param.
        startActivity(UITripAttractions.getIntent(this,
                0,
                new String[]{planID,
                        mEditTextTripName.getText().toString(), ""}));
    }

    private void gotoAttractionsEditPlan() {

        // Recorded before the editor starts, so the attraction screen and deletes in the list work
        // on this plan.
        SettingsManager.Trip.setCurrentEditOrCreatePlanID(this, mPlanId);

        {
            // The plan is read again from the database for its stored detail; a null detail is
            // saved as an empty string.
            PlanMainData tempPlanData = TripManager.TripDataBase.getPlanDetailByPlanId(this, mPlanId);

            String updatePlanName = mEditTextTripName.getText().toString();

            // The rename is persisted first, and the in-memory plan is then updated so the intent
            // below carries the new name.
            TripManager.TripDataBase.updateTripName(this, mPlanId,
                    updatePlanName, false);
            mPlanData.mPlanName = updatePlanName;

            SettingsManager.Trip.setCurrentEditOriginalRawPlanDetail(this,
                    tempPlanData.mDetailInfo == null ? ""
                            : tempPlanData.mDetailInfo);

        }

        // Mode 1 marks editing an existing plan.
        startActivity(UITripAttractions.getIntent(this,
                1, new String[]{
                        mPlanData.mPlanId, mPlanData.mPlanName, ""}));
    }

    @Override
    public void findViews() {
        mEditTextTripName = (EditText) findViewById(R.id.editText_trip_name);
        mTextViewTripDay = (TextView) findViewById(R.id.textView_trip_day);
        mMainPciture = (ImageView) findViewById(R.id.main_picture);
    }

    /** 設定圖片大小，依比例 */
    void setImageSize() {
        // In landscape the image takes half the screen width. The height is width times
        // IMAGE_HEIGHT_RATE over IMAGE_WIDTH_RATE, computed in float and truncated. A 1080-wide
        // landscape screen gives width 540.
        Point screenSize = Utility.getScreenSize2(this);
        int width = screenSize.x;
        // 螢幕為橫向時寬度減半
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = screenSize.x / 2;
        }

        int height = (int) ((float) width * TripManager.IMAGE_HEIGHT_RATE / TripManager.IMAGE_WIDTH_RATE);

        mMainPciture.getLayoutParams().height = height;
        mMainPciture.getLayoutParams().width = width;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Without this key mParams stays null and the screen opens in create mode.
        if (bundle != null
                && bundle.containsKey("trip_plan_params")) {
            mParams = bundle
                    .getStringArray("trip_plan_params");
        }
    }

    @Override
    public void setListener() {
        // 無需listener
    }

    // ------UI------//

    private void initUI() {
        // 編輯模式
        if (mParams != null && mParams.length > 0 && !mParams[0].equals("")) {
            mPlanId = mParams[0];
            // 撈出PlanById
            mPlanData = TripManager.TripDataBase.getPlanDetailByPlanId(this, mPlanId);
        }
        // Sizing runs before setViews so the image view has its final size before a loader fills
        // it.
        setImageSize();
        setViews();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the bundle received in onCreate, not a new snapshot of the screen's state.
        return mSavedInstanceState;
    }
}
