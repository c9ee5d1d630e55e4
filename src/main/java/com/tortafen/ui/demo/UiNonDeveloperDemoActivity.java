/*
 * Demo screen that adds buttons to a layout group at runtime and offers static helpers for debug
 * info and demo routing. onCreate calls addButton, which currently adds only the NMEA log button.
 * getButton and addButtonToGroup need mDemoGroup, so they depend on findViews having run first.
 * showRegisterInfoWhenDebugMode shows version and remaining days in a toast. setNaviResult sets a
 * start point and an end point through the engine, plans a route and starts guidance demo mode.
 */
package com.tortafen.ui.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tortafen.FunctionManager;
import com.tortafen.api.utility.FileApi;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.NaviEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.auther.AuthManager;

import java.io.File;

import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.struct.POI_INFO;
import kr.co.citus.engine.wrap.WrapInt;

public class UiNonDeveloperDemoActivity extends BaseNaviActivity {

    LinearLayout mDemoGroup;
    /**
     * Full width and wrapped height. This one instance is shared by every button that getButton
     * makes.
     */
    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_demo_activity;
    }

    private void addButton() {
        addGpsLoggerFunction();
    }
    


    @Override
    public void getBundle(Bundle bundle) {
        super.getBundle(bundle);

    }

    @Override
    public String getPageViewName() {
        return "非開發人員測試頁面";
    }
    
    @Override
    protected TargetPoint getTargetPoint() {
        // Wraps mDbResult from the base activity.
        TargetPoint target = new TargetPoint(mDbResult);
        return target;
    }

    @Override
    public void findViews() {
        super.findViews();
        mDemoGroup = (LinearLayout) findViewById(R.id.demo_layout_group);

    }

    @Override
    public void setListener() {
        super.setListener();
    }
    
    private void addGpsLoggerFunction(){
    	addButtonToGroup(getButton("Nmea Log - Open",  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FunctionManager.openNmeaLog();
				Toast.makeText(UiNonDeveloperDemoActivity.this, "Nmea Log Open!", Toast.LENGTH_SHORT).show();
			}
		}));
    }

    File getShowRenderInfoFilePath() {

        File file = null;
        // Joins the engine database folder with the fixed relative path under MAP/MAP3D.
        String renderFilePath = FileApi.connectFolderAndFileName(
                DataDirectoryHelper.getEngineDBPath(this),
                "/MAP/MAP3D/show_render_info");
        file = new File(renderFilePath);
        return file;
    }

    Button getButton(String btnName, View.OnClickListener onClick) {
        Button btn = new Button(this);
        btn.setText(btnName);
        btn.setOnClickListener(onClick);
        btn.setLayoutParams(mLayoutParams);
        btn.setPadding(40, 20, 40, 20);
        return btn;
    }

    void addButtonToGroup(Button btn) {
        mDemoGroup.addView(btn);
    }

    @Override
    protected void addFavorite() {

    }

    @Override
    protected void updateIcon() {

    }
    
    public static void showRegisterInfoWhenDebugMode(Activity activity){
    	// Returns at once unless DebugHelper.checkOpen is true.
    	if(!DebugHelper.checkOpen()){
    		return;
    	}
    	int navikingVersion = DeviceHelper.getAppVerion(activity);
    	String versionName = AuthManager.getPlatformName(activity);
    	int remaindays;
    	// Version codes 0, 20, 50, 120 and 220 read the trial days. Any other code is logged and
    	// reads the Q-code days instead.
    	switch(navikingVersion){
    	case 0:
    	case 20:
    	case 50:
    	case 120:
    	case 220:
    		 remaindays  = AuthManager.getRemainTrialDay(activity);
    		 break;
    		default:
    			Log.i(TAG, "unknow verison!");
    			remaindays  = AuthManager.getQcodeRemainDays(activity);
    	}
    	String msg = "版本:" + versionName + ", 剩餘天數: " + remaindays; 
    	Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Fills in both route ends, starts guidance demo mode and then opens the map screen.
     */
    private void setSimulate(
            int target1x, int target1y, String target1Name,
            int target2x, int target2y, String target2Name){
    	setNaviResult(target1x,target1y,target1Name,target2x,target2y,target2Name);
        NaviEngine.guideDemo();
        startActivity(new Intent(this, MapViewActivity.class));
    }
    
    public static void setNaviResult(
            int target1x, int target1y, String target1Name,
            int target2x, int target2y, String target2Name) {
        String address = "";
        // start position
        citus_api.SYS_SetSearchPos(target1x, target1y, 0, target1Name,
                address);
        citus_api.UI_SetMapMoveMode((byte) 2, true, true);
        citus_api.SYS_PauseMoveCenter();
        citus_api.MVS_SetZoom(target1x, target1y);

        POI_INFO startInfo = new POI_INFO();
        boolean startFound = citus_api.SYS_GetSearchPos(startInfo);

        // The start is committed only if the search position reads back, and all guide points are
        // removed first.
        if (startFound) {
            citus_api.RG_GuideRemoveAll();
            citus_api.UI_SetStartPos(true, true);
        }

        // end position
        citus_api.SYS_SetSearchPos(target2x, target2y, 0, target2Name,
                address);
        citus_api.UI_SetMapMoveMode((byte) 2, true, true);
        citus_api.SYS_PauseMoveCenter();
        citus_api.MVS_SetZoom(target2x, target2y);

        POI_INFO endInfo = new POI_INFO();
        citus_api.SYS_GetSearchPos(endInfo);

        if (citus_api.SYS_GetSearchPos(endInfo)) {
            citus_api.RG_GuideRemoveAll();
            citus_api.UI_SetEndPos(true, true);
        }

        citus_api.UI_SetRpIdx(0);
        citus_api.UI_SetRoutePlanOption(0,
                0, 0, false,
                true);
        WrapInt errCode = new WrapInt();
        TargetPoint startPoint = NaviEngine.getNaviTargetManger().getStartPosition();
        // Whether a start point exists is passed to UI_RoutePlan, and errCode collects the
        // engine's error value.
        boolean startIsNull = (startPoint  == null);
        NaviEngine.hasStartPos();
        citus_api.UI_RoutePlan(false, startIsNull, true,
                0, errCode, true);
        // Guidance demo starts once the route has been planned.
        NaviEngine.guideDemo();
    }
}
