/*
 * Shows a grid of top-level kind categories from KindSearch. Tapping one opens
 * UiInfoAroundAllSubCate for that kind code around the projected coordinates passed in.
 * getIntentByLatLon writes the same extra keys that getBundle reads. The kind list is loaded in an
 * instance initializer, so it exists before onCreate builds the grid.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.navi.KindSearch;
import com.tortafen.samsung.R;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_KIND_INFO;

public class UIInfoAroundAll extends BaseGridTextActivity {

    private static final String TAG = "UIInfoAroundAll";

    final ArrayList<NDB_KIND_INFO> mKind1List;
    /**
     * Both stay -1 when the extras are absent.
     */
    int mProjectLat = -1;
    int mProjectLon = -1;
    {
        mKind1List = KindSearch.getKind1List();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateGridView();
    }

    @Override
    boolean isUsingHightlightTextColor() {
        return true;
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_around_all);
    }

    @Override
    public void getBundle(Bundle b) {
        if(b != null) {
            mProjectLat = b.getInt("mProjectLat", -1);
            mProjectLon = b.getInt("mProjectLon", -1);
        }

    }

    /***
     * 依傳入的投影座標進行分類的周邊搜尋
     * @return
     */
    public static Intent getIntentByLatLon(Activity acitivty, int mProjectLat, int mProjectLon) {
        Intent intent = new Intent(acitivty, UIInfoAroundAll.class);
        intent.putExtra("mProjectLat", mProjectLat);
        intent.putExtra("mProjectLon", mProjectLon);
        return intent;
    }

    @Override
    public void onGridViewItemClick(View v, int position, long id) {
        // Grid position equals list index, because getGridViewData builds the texts in list order.
        NDB_KIND_INFO kindInfo = mKind1List.get(position);
        int kind1Code = kindInfo.kind_code;
        // Logs an analytics click with the category's name before opening its subcategories.
        gaClickEvent(R.string.ga_category_around, R.string.ga211_action_around_click_more, kindInfo.kind1_name);

        Intent intent = UiInfoAroundAllSubCate.getIntentByLatLon(this, mProjectLat, mProjectLon, kind1Code);
        startActivity(intent);
    }

    @Override
    public String[] getGridViewData() {

        String[] textData = new String[mKind1List.size()];
        for (int i = 0; i < mKind1List.size(); i++) {
            NDB_KIND_INFO kind1Info = mKind1List.get(i);
            String kindName = kind1Info.kind1_name;
            textData[i] = kindName;
        }

        return textData;
    }
}
