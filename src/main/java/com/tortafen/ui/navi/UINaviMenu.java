/*
 * Shows the guidance menu and runs the pressed entry. setListener gives all nine buttons one
 * listener that passes the view id to onMenuClick. Stopping ends routing, clears the targets,
 * stops the traffic thread and closes the menu. The nearby searches and the favourite both start
 * from the car's last known position.
 */
package com.tortafen.ui.navi;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tortafen.model.KwPosition;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UiGPSStatus;
import com.tortafen.ui.info.UIInfoSearchKindResult;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.MyLocationManager;

/**
 * The guidance map's menu: home, stop guidance, the route list, toilets, gas stations and parking
 * around the car, keeping the car's place as a favourite, GPS status and settings. Settings and
 * the member login of a kept place come back here.
 */
public class UINaviMenu extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.navi_menu;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    public void setListener() {
        // One listener serves every button and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        // Each id must exist in navi_menu, or findViewById returns null and setting the listener
        // throws.
        int[] buttonIds = {R.id.btn_home, R.id.btn_stop, R.id.btn_route_path, R.id.btn_toilets, R.id.btn_gas_station,
                R.id.btn_parking, R.id.btn_addFav, R.id.btn_gps_status, R.id.btn_setting};
        for (int buttonId : buttonIds) {
            findViewById(buttonId).setOnClickListener(listener);
        }
    }

    void onMenuClick(int buttonId) {
        switch (buttonId) {
            case R.id.btn_home:
                // With CLEAR_TOP, if the home screen is already in the back stack, the screens
                // above it are closed.
                startActivity(new Intent(this, UIHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.btn_stop:
                // Order matters: routing stops and targets are cleared before the traffic thread
                // stops and the menu closes.
                NaviEngine.stopRouting();
                NaviEngine.getNaviTargetManger().clearAllPosition();
                MapViewActivity.TMC_CCTV.stopTmcThread();
                finish();
                break;
            case R.id.btn_route_path:
                startActivity(RouteListActivity.getIntent(this));
                break;
            case R.id.btn_toilets:
                // The first two kinds are fixed names; parking's comes from a string resource.
                searchAroundCar("廁所");
                break;
            case R.id.btn_gas_station:
                searchAroundCar("加油站");
                break;
            case R.id.btn_parking:
                searchAroundCar(getString(R.string.ui_navi_menu_parking));
                break;
            case R.id.btn_addFav:
                recordCurrentLocation();
                break;
            case R.id.btn_gps_status:
                startActivity(new Intent(this, UiGPSStatus.class));
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, UISettingsTotalActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Places of the kind around the car, shown on a map.
     */
    void searchAroundCar(String kind1Name) {
        // The last known WGS84 position is turned into map coordinates, which the kind search
        // takes as its centre.
        Point carPosition = CitusApi.convertWgs84LonLatToMap(MyLocationManager.getLastKnowKwPositionLocation(this));
        startActivity(UIInfoSearchKindResult.IntentAgent.getIntentByKind1NameQuickSelect(this, kind1Name,
                carPosition.x, carPosition.y, true));
    }

    /**
     * Keeps the car's place, named after its road unless the user renames it, as a favourite.
     */
    void recordCurrentLocation() {
        // The dialog below opens whatever this check shows.
        MemberHelper.checkRegisterStatusAndShowTip(this, MemberHelper.LOGIN_FROM_RECORED_CURRENT_LOCTION, false);
        // Taken now, so the kept place is where the car was when the button was pressed, not when
        // the name is confirmed.
        final KwPosition position = MyLocationManager.getLastKnowKwPositionLocation(this);
        // The current road's name is offered as the default name.
        FavoriteHelper.showEditNameDilagBefroeAddFav(this, EngineApi.getCurrentRoadName(), new AddFavInterface() {
            @Override
            public void OnConfirm(String favName) {
                // The name fills both name arguments, and the WGS84 type matches the position from
                // MyLocationManager.
                boolean isAdded = FavoriteHelper.getInstance(UINaviMenu.this).addFavoriteToDB(UINaviMenu.this, favName,
                        favName, null, position, null, null, FavoriteHelper.ADD_FAV_TYPE_WGS84, null, "", mCallingActivity);
                Toast.makeText(UINaviMenu.this, isAdded ? R.string.fav_added_success : R.string.fav_added_fail,
                        Toast.LENGTH_SHORT).show();
                // Local favourites are uploaded only after a successful add.
                if (isAdded) {
                    MemberHelper.uploadMemberLocalFavData(UINaviMenu.this, false);
                }
            }

            // Cancelling keeps nothing.
            @Override
            public void OnCancel() {
            }
        });
    }
}
