/*
 * Lets the user pick the start point, destination and one optional middle point of a simulated
 * drive, then launch the simulation. The points are kept in the simulate TargetManager from
 * NaviEngine. Each pick button records an action code in mSimiulateNaviAction and opens
 * UIInfoMain. A target handed back through the intent from getIntentByTargetPoint is kept by
 * getBundle, and updateSimulateManger files it under the role that code names. The menu action
 * fills a missing start from the last known location and plans the route in the background. Going
 * back clears all the stored points.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.BaseRoutingPlanTask;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.TargetManager;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.ui.info.UIInfoMain;
import com.tortafen.utility.MyLocationManager;

import java.util.concurrent.Executors;

public class UISetSimulate extends BaseMapActivity
{
	Button mBtnStart;
	Button mBtnMid;
	Button mBtnDest;
	Button mBtnAddMid;
	Button mBtnDelMid;
	Button mBtnExchange;

	LinearLayout mLayoutSetMid;
	RelativeLayout mLayoutExchange;



	/**
	 * Holds the target from the "bundle_simulator_target_point" extra, or null when the extra is
	 * absent; updateSimulateManger may then store null for the chosen role.
	 */
	TargetPoint mMoveToMapCenterTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// updateSimulateManger reads the target that getBundle filled, and updateInfo writes into
		// views from findViews, so both rely on those having run. The new target is filed first so
		// that updateInfo shows it.
		updateSimulateManger();
		updateInfo();
		setActionMenuMode(32768);
		ignoreGoCurrentIfFirstLocation();
	}

	private void ignoreGoCurrentIfFirstLocation()
	{
		MyLocationManager.getLocationManager().ignoreGoCurrentIfFirstLocation();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.navi_set_simulate;
	}

	@Override
	public String getPageViewName() 
	{
		return getString(R.string.ga_page_view_set_simulate);
	}

	@Override
	public void getBundle(Bundle bundle)
	{
		super.getBundle(bundle);
		// The key matches the one written by getIntentByTargetPoint.
		if (bundle != null)
			mMoveToMapCenterTarget = bundle.getParcelable("bundle_simulator_target_point");
	}

	@Override
	public void findViews()
	{
		super.findViews();
		mBtnStart = (Button) findViewById(R.id.btn_set_start);
		mBtnMid = (Button) findViewById(R.id.btn_set_mid);
		mBtnDest = (Button) findViewById(R.id.btn_set_dest);
		mBtnAddMid = (Button) findViewById(R.id.btn_add_mid);
		mBtnDelMid = (Button) findViewById(R.id.btn_del_mid);
		mBtnExchange = (Button) findViewById(R.id.btn_exchange);

		mLayoutSetMid = (LinearLayout) findViewById(R.id.layout_set_mid);
		mLayoutExchange = (RelativeLayout) findViewById(R.id.layout_exchange);
	}

	@Override
	public void setListener()
	{
		mBtnStart.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Code 1 makes updateSimulateManger store the next returned target as the start
				// point. Code 3 below means the middle point and code 2 the destination.
				mSimiulateNaviAction = 1;
				startActivity(new Intent(UISetSimulate.this, UIInfoMain.class));
			}
		});

		mBtnMid.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mSimiulateNaviAction = 3;
				startActivity(new Intent(UISetSimulate.this, UIInfoMain.class));
			}
		});

		mBtnDest.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mSimiulateNaviAction = 2;
				startActivity(new Intent(UISetSimulate.this, UIInfoMain.class));
			}
		});

		mBtnAddMid.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Only reveals the middle-point row; nothing is stored until a target is picked
				// through mBtnMid.
				mLayoutSetMid.setVisibility(View.VISIBLE);
				mLayoutExchange.setVisibility(View.INVISIBLE);
			}
		});

		mBtnDelMid.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				mLayoutSetMid.setVisibility(View.INVISIBLE);
				mLayoutExchange.setVisibility(View.VISIBLE);
				
				// Clearing mid1 keeps the manager in step with the reset label, so updateInfo will
				// not bring the row back.
				NaviEngine.getSimulatetargetManager().clearMid1Position();
				
				mBtnMid.setText(getString(R.string.simulate_press_for_insert_mid_point));
			}
		});

		mBtnExchange.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Swaps start and destination: start A and destination B become start B and
				// destination A. With no start, the last known location becomes the destination if
				// neither coordinate is 0; otherwise the destination becomes null.
				TargetPoint startPoint = NaviEngine.getSimulatetargetManager().getStartPosition();
				TargetPoint destPoint = NaviEngine.getSimulatetargetManager().getDestPosition();

				if (destPoint != null)
					mBtnStart.setText(destPoint.getTargetName());
				else
					mBtnStart.setText("");
				
				if (startPoint == null)
				{
					KwPosition curLatLon = MyLocationManager.getLastKnowKwPositionLocation(UISetSimulate.this);
					if (curLatLon != null && curLatLon.getLat() != 0 && curLatLon.getLon() != 0)
					{
						startPoint = new TargetPoint(curLatLon, getString(R.string.ui_set_simulate_current_pos));
						mBtnDest.setText(startPoint.getTargetName());
					}
					else
						mBtnDest.setText("");
				}
				else
					mBtnDest.setText(startPoint.getTargetName());

				// Both points were read into locals first, so overwriting the start here does not
				// lose the value that becomes the destination.
				NaviEngine.getSimulatetargetManager().setStartPosition(destPoint);
				NaviEngine.getSimulatetargetManager().setDestPosition(startPoint);
			}
		});
	}

	/**
	 *  從Map Center 設定 出發、目的、途經的功能
	 */
	private void updateSimulateManger()
	{
		// Codes 1, 2 and 3 store the target as start, destination and middle point; any other code
		// leaves the manager unchanged.
		switch (mSimiulateNaviAction)
		{
			case 1:
				NaviEngine.getSimulatetargetManager().setStartPosition(mMoveToMapCenterTarget);
				break;
			case 2:
				NaviEngine.getSimulatetargetManager().setDestPosition(mMoveToMapCenterTarget);
				break;
			case 3:
				NaviEngine.getSimulatetargetManager().setMid1Position(mMoveToMapCenterTarget);
				break;
			default:
		}
	}

	/**
	 * A label whose point is null keeps its laid-out text. A stored middle point shows its row and
	 * removes the swap row with GONE.
	 */
	private void updateInfo()
	{
		TargetPoint start = NaviEngine.getSimulatetargetManager().getStartPosition();
		if (start != null)
			mBtnStart.setText(start.getTargetName());

		TargetPoint dest = NaviEngine.getSimulatetargetManager().getDestPosition();
		if (dest != null)
			mBtnDest.setText(dest.getTargetName());

		TargetPoint mid = NaviEngine.getSimulatetargetManager().getMid1Position();
		if (mid != null)
		{
			mBtnMid.setText(mid.getTargetName());
			mLayoutSetMid.setVisibility(View.VISIBLE);
			mLayoutExchange.setVisibility(View.GONE);
		}
	}

	@Override
	public void moveToMapCenter()
	{
		if (mMoveToMapCenterTarget != null)
			NaviEngine.Map.moveToMapCenterByWGS84(mMoveToMapCenterTarget.toKwPosition(), mMoveToMapCenterTarget.getTargetName(), mMoveToMapCenterTarget.getRoadId());
	}


	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears the activities stacked above an existing instance of this
	 * screen, and the extra key must match getBundle.
	 */
	public static Intent getIntentByTargetPoint(Activity activtiy, TargetPoint targetPoint)
	{
		Intent nextIntent = new Intent(activtiy, UISetSimulate.class);
		nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		nextIntent.putExtra("bundle_simulator_target_point", targetPoint);

		return nextIntent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
			// Same value as passed to setActionMenuMode in onCreate. Routing starts only if a
			// destination is set; otherwise a short toast says none is set.
			case 32768:
				TargetPoint startPoint = NaviEngine.getSimulatetargetManager().getStartPosition();
				if (startPoint == null)
				{
					KwPosition curLatLon = MyLocationManager.getLastKnowKwPositionLocation(this);
					
					if (curLatLon != null && curLatLon.getLat() != 0 && curLatLon.getLon() != 0)
					{
						startPoint = new TargetPoint(curLatLon, getString(R.string.ui_set_simulate_current_pos));				
						NaviEngine.getSimulatetargetManager().setStartPosition(startPoint);
					}
				}

				boolean hasDest = NaviEngine.getSimulatetargetManager().hasDestPostion();

				if (hasDest)
					naviTo();
				else
					Toast.makeText(this, "沒有設定目的地點", Toast.LENGTH_SHORT).show();

				break;
			default:
		}
		
		// Always reports the item as handled, whatever the item or super's result.
		return true;
	}

	@Override
	protected void addFavorite()
	{
	}

	@Override
	protected void updateIcon()
	{
	}

	@Override
	protected void onMapTouchDown()
	{
	}

	@Override
	public String getPoiId()
	{
		return null;
	}

	@Override
	public void naviTo()
	{
		new BaseRoutingPlanTask(this)
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				// Clears the regular navigation targets, then routes from the simulate manager.
				// The overrides below keep the simulated points if planning fails and request
				// simulate mode on success.
				NaviEngine.getNaviTargetManger().clearAllPosition();
				TargetManager targetManager = NaviEngine.getSimulatetargetManager();
				NaviEngine.naviTo(UISetSimulate.this, targetManager, this);
				return null;
			}

			@Override
			protected boolean willClearTargetManagerAfterFail()
			{
				return false;
			}

			@Override
			protected boolean willBeGotoSimulateModeIfSuccess()
			{
				return true;
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onBackPressed()
	{
		// Every simulated point is discarded, so the next visit starts empty.
		NaviEngine.getSimulatetargetManager().clearAllPosition();
			
		super.onBackPressed();
	}
}
