/*
 * Settings screen where the user picks a vehicle and one of six routing options, either for the
 * default route or for an added route slot 1 or 2. updatePrefs uses the slot index read by
 * getBundle to choose the preference keys. It then loads the saved vehicle and routing mode
 * through SettingsManager and checks the matching radio button. Each radio listener writes a
 * method code and an avoid-cost flag back under the same keys. The chosen vehicle decides which
 * options are visible. For an added slot, a menu action plans the route in the background from the
 * saved settings and returns the slot index to the caller on success.
 */
package com.tortafen.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tortafen.navi.BaseRoutingPlanTask;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.navi.model.VehicleHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.BasePreferenceActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.widget.SettingsButtonWidget;
import com.tortafen.widget.SettingsRadioButtonWidget;
import com.tortafen.widget.SettingsRadioGroupWidget;

import java.util.concurrent.Executors;

public class UIPrefSettingDefaultRoutingMode extends BasePreferenceActivity
{
	private final String TAG = UIPrefSettingDefaultRoutingMode.class.getSimpleName();

	/**
	 * Preference keys for the slot being edited. They start as the default-route keys and are
	 * replaced by initCurrentValueAndTitle. Being static, they are shared by every instance of
	 * this screen and by the anonymous listeners and task that read them.
	 */
	private static String mCurrentRoutingMode = "routingMode";
	private static String mCurrentVehicleType = "vehicleType";
	private static String mCurrentAvoidCost = "avoidCostRoad";
	/**
	 * Set only from the bundle flag. When true, the Up button opens the settings main screen
	 * instead of just finishing.
	 */
	private boolean bBackToSettingMain;
	/**
	 * 0 edits the default route; 1 and 2 select the added-route keys and enable the plan menu
	 * item.
	 */
	private int mRouteIdx;
	/**
	 * Position of the current vehicle in VehicleHelper's name list. It is set by
	 * refreshRoutingItem and used both to hide options and to build the Vehicle for planning.
	 */
	private int mVehicleIndex;
	private static final String BUNDLE_PARENT_IS_SETTING = "isParentFromSetting";
	public static String BUNDLE_NEW_ROUTE_INDEX = "newRouteIdx";
	
	SettingsButtonWidget mVehicleSelectBtn;

	SettingsRadioGroupWidget mRoutingTypeGroup;
	SettingsRadioButtonWidget mRoutingItem1, mRoutingItem2, mRoutingItem3, mRoutingItem4, mRoutingItem5, mRoutingItem6;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// addRadioButtonToGroup and setWidgetsParams dereference the widget fields, so findViews
		// must have run by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		addRadioButtonToGroup();
		setWidgetsParams();
	}

	@Override
	public String getPageViewName()
	{
		if(isFromUserNaviFollow())
			return getString(R.string.ga_page_view_pref_add_route_plan);
		else
			return getString(R.string.ga_page_view_pref_default_navi_mode);
	}

	boolean isFromUserNaviFollow()
	{
		// True when the activity that opened this screen is RouteActivity, which switches the
		// reported page-view name.
		boolean isFromNavi = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, RouteActivity.class);
		return isFromNavi;
	}

	@Override
	public void findViews()
	{
		mVehicleSelectBtn = (SettingsButtonWidget) findViewById(R.id.btn_widget_routing_vehicle);

		mRoutingTypeGroup = (SettingsRadioGroupWidget) findViewById(R.id.radio_group_routing_type);
		mRoutingItem1 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing1);
		mRoutingItem2 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing2);
		mRoutingItem3 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing3);
		mRoutingItem4 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing4);
		mRoutingItem5 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing5);
		mRoutingItem6 = (SettingsRadioButtonWidget) findViewById(R.id.radio_button_routing6);
	}
	
	private void initCurrentValueAndTitle()
	{
		// Example: slot 2 reads and writes routingMode2, vehicleType2 and avoidCostRoad2 under the
		// route-config title. Any other value, 0 included, falls back to the unsuffixed default
		// keys.
		switch (mRouteIdx)
		{
		case 1:
			mCurrentRoutingMode = "routingMode1";
			mCurrentVehicleType = "vehicleType1";
			mCurrentAvoidCost = "avoidCostRoad1";
			setTitle(getString(R.string.ui_name_navi_route_config));
			break;
		case 2:
			mCurrentRoutingMode = "routingMode2";
			mCurrentVehicleType = "vehicleType2";
			mCurrentAvoidCost = "avoidCostRoad2";
			setTitle(getString(R.string.ui_name_navi_route_config));
			break;
		default:
			mCurrentRoutingMode = "routingMode";
			mCurrentVehicleType = "vehicleType";
			mCurrentAvoidCost = "avoidCostRoad";
			setTitle(getString(R.string.pref_screen_title_default_routing_mode));
			break;
		}
	}

	private void addRadioButtonToGroup()
	{
		// Registration order defines the group indices 0 to 5 that setOtherRadioButtonUncheck
		// receives elsewhere, so reordering these lines would shift every index.
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem1);
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem2);
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem3);
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem4);
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem5);
		mRoutingTypeGroup.addRadioButtonToList(mRoutingItem6);
	}

	private int getScreenHeight()
	{
		Point screenSize = Utility.getScreenSize2(this);
		return screenSize.y;
	}

	private void setWidgetsParams()
	{
		LinearLayout.LayoutParams higherParams;
		LinearLayout.LayoutParams lowerParams;

		// Heights scale with a tenth of the screen height. Example: 1920 px in portrait gives 192,
		// so the vehicle button is 288 px and each option 192 px; 1080 px in landscape gives 108,
		// so 216 and 162 px.
		int basicHeightUnit = getScreenHeight() / 10;

		if (isPortrait())
		{
			higherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (basicHeightUnit * 1.5));
			lowerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, basicHeightUnit);
		}
		else
		{
			higherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, basicHeightUnit * 2);
			lowerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (basicHeightUnit * 1.5));

			// Only the landscape branch resets the option rows' padding.
			mRoutingItem1.resetWidgetPadding();
			mRoutingItem2.resetWidgetPadding();
			mRoutingItem3.resetWidgetPadding();
			mRoutingItem4.resetWidgetPadding();
			mRoutingItem5.resetWidgetPadding();
			mRoutingItem6.resetWidgetPadding();
		}

		mVehicleSelectBtn.setWidgetLayoutParams(higherParams);
		
		// The same LayoutParams instance is shared by all six rows.
		mRoutingItem1.setWidgetLayoutParams(lowerParams);
		mRoutingItem2.setWidgetLayoutParams(lowerParams);
		mRoutingItem3.setWidgetLayoutParams(lowerParams);
		mRoutingItem4.setWidgetLayoutParams(lowerParams);
		mRoutingItem5.setWidgetLayoutParams(lowerParams);
		mRoutingItem6.setWidgetLayoutParams(lowerParams);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The base handler runs first for every item; the switch then handles the plan action and
		// Up and returns true for them.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		// 1024 is the menu event that onCreateOptionsMenu adds only for added-route slots.
		case 1024:
			naviTo();
			break;
		case android.R.id.home:
			if (bBackToSettingMain)
			{
				Intent toSettingMain = new Intent(this, UIPrefSettingMain.class);
				// CLEAR_TOP brings back an existing settings main instance and finishes the
				// activities above it in the task, this one included.
				toSettingMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toSettingMain);
			}
			else
				finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void naviTo()
	{
		// Read on the calling thread before the task starts, so the simulate decision reflects
		// demo mode at the moment the action was chosen.
		final boolean isNaviInDemoMode = NaviEngine.isDemoMode();
		BaseRoutingPlanTask task = new BaseRoutingPlanTask(this)
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				// Settings are re-read from storage rather than from the radio buttons, so the
				// plan uses whatever the listeners last saved for this slot.
				int routeMethod = SettingsManager.getRoutingMode_routingMode(mCurrentRoutingMode);
				boolean bAvoidCost = SettingsManager.getRoutingMode_avoidCost(mCurrentAvoidCost);
				// The task itself is passed as the callback that receives the planning result.
				NaviEngine.doRoutePlanByAddRouting(mRouteIdx, new Vehicle(mVehicleIndex), routeMethod, bAvoidCost, this);
				return null;
			}

			@Override
			public void onRoutePlanResultSuccess()
			{
				// runOnUiThread makes the result and finish run on the main thread, whichever
				// thread delivers this callback.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent();
						// The caller gets RESULT_OK with the slot index under the same key used to
						// launch this screen.
						intent.putExtra(BUNDLE_NEW_ROUTE_INDEX, mRouteIdx);
						mActivity.setResult(RESULT_OK, intent);
						UIPrefSettingDefaultRoutingMode.this.finish();
					}
				});
			}

			@Override
			protected boolean willBeGotoSimulateModeIfSuccess()
			{
				return isNaviInDemoMode;
			}
		};

		// Each plan request creates a new cached thread pool to run the task.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void getBundle(Bundle bundle)
	{
		// A null bundle leaves both fields at false and 0, so the screen edits the default route.
		if (bundle != null)
		{
			// getIntent does not set this flag, so screens launched through it simply finish on
			// Up.
			bBackToSettingMain = bundle.getBoolean(BUNDLE_PARENT_IS_SETTING, false);
			mRouteIdx = bundle.getInt(BUNDLE_NEW_ROUTE_INDEX, 0);
		}
	}

	@Override
	public void updatePrefs()
	{
		// Must run before any read, since every key below depends on the slot chosen here.
		initCurrentValueAndTitle();
		
		// Vehicle Setting
		String vehicleType = SettingsManager.getRoutingMode_vehicleType(mCurrentVehicleType);
		refreshRoutingItem(vehicleType);

		// Routing Mode Setting; "free roads only" is stored as method 0 with avoidCost set
		int routingMethodValue = SettingsManager.getRoutingMode_routingMode(mCurrentRoutingMode);
		boolean onlyFreeRoad = SettingsManager.getRoutingMode_avoidCost(mCurrentAvoidCost);
		// Reverses the listener mapping: codes 0, 1, 2, 4 and 5 check options 1, 2, 5, 3 and 4,
		// and code 0 with avoidCost set checks option 6. Any other code leaves the radio buttons
		// untouched.
		switch (routingMethodValue)
		{
		case 0:
			if (onlyFreeRoad)
			{
				mRoutingItem6.setChecked(true);
				mRoutingTypeGroup.setOtherRadioButtonUncheck(5);
			}
			else
			{
				mRoutingItem1.setChecked(true);
				mRoutingTypeGroup.setOtherRadioButtonUncheck(0);
			}
			break;
		case 1:
			mRoutingItem2.setChecked(true);
			mRoutingTypeGroup.setOtherRadioButtonUncheck(1);
			break;
		case 2:
			mRoutingItem5.setChecked(true);
			mRoutingTypeGroup.setOtherRadioButtonUncheck(4);
			break;
		case 4:
			mRoutingItem3.setChecked(true);
			mRoutingTypeGroup.setOtherRadioButtonUncheck(2);
			break;
		case 5:
			mRoutingItem4.setChecked(true);
			mRoutingTypeGroup.setOtherRadioButtonUncheck(3);
			break;
		default:
			break;
		}
	}

	private void refreshRoutingItem(String selectedVehicle)
	{
		// A name not found in the list leaves the title, icon and mVehicleIndex unchanged, so the
		// previous index (0 at first) still decides visibility.
		String[] vehicleTypeArr = VehicleHelper.getVehicleNameList(this);
		if (vehicleTypeArr != null)
		{
			for (int i = 0; i < vehicleTypeArr.length; i++)
			{
				if (vehicleTypeArr[i].toString().equals(selectedVehicle))
				{
					mVehicleSelectBtn.setTitle(selectedVehicle);
					mVehicleSelectBtn.setLeftIcon(VehicleHelper.getVehicleIconResIdByType(new Vehicle(i)));
					mVehicleIndex = i;
					break;
				}
			}

			// Vehicles at index 1 and 2 get only options 1 and 2; any other index shows all six.
			switch (mVehicleIndex)
			{
			case 1:
			case 2:
				mRoutingItem3.setVisibility(View.GONE);
				mRoutingItem4.setVisibility(View.GONE);
				mRoutingItem5.setVisibility(View.GONE);
				mRoutingItem6.setVisibility(View.GONE);
				break;
			default:
				mRoutingItem3.setVisibility(View.VISIBLE);
				mRoutingItem4.setVisibility(View.VISIBLE);
				mRoutingItem5.setVisibility(View.VISIBLE);
				mRoutingItem6.setVisibility(View.VISIBLE);
				break;
			}
		}
		else
		{
			Log.d(TAG, "CANNOT Found The String!!");
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String key)
	{
		// Only the vehicle key of the current slot is handled; changes to other keys are ignored.
		if (key.equals(mCurrentVehicleType))
		{
			String vehicleType = SettingsManager.getRoutingMode_vehicleType(mCurrentVehicleType);
			refreshRoutingItem(vehicleType);
			// Rechecking option 1 keeps the selection on a visible option after a vehicle change
			// that hides options 3 to 6.
			mRoutingItem1.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The plan action is offered only for added-route slots 1 and 2.
		if (mRouteIdx > 0)
		{
			OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 1024);
		}
		return true;
	}
	
	/**
	 * Builds the launch intent for an added-route slot; the caller reads the same key back from
	 * the result.
	 */
	public static Intent getIntent(Activity activityFrom, int newAddRouteIdx)
	{
		Intent intent = new Intent(activityFrom, UIPrefSettingDefaultRoutingMode.class);
		intent.putExtra(BUNDLE_NEW_ROUTE_INDEX, newAddRouteIdx);
		return intent;
	}
	
	private void showVehicleSelectDialog()
	{
		final String[] vehicleTypeArr = VehicleHelper.getVehicleNameList(this);
		// Defaults to the first entry when the saved name matches none of them.
		int currentSelected = 0;
		for (int i = 0; i < vehicleTypeArr.length; i++)
		{
			if (vehicleTypeArr[i].equals(SettingsManager.getRoutingMode_vehicleType(mCurrentVehicleType)))
			{
				currentSelected = i;
				break;
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.please_select_vehicle))
			.setNeutralButton(getString(R.string.cancel), null)
			.setSingleChoiceItems(vehicleTypeArr, currentSelected, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The UI is refreshed before the choice is saved, then the dialog closes; the
				// cancel button changes neither.
				refreshRoutingItem(vehicleTypeArr[which]);
				SettingsManager.setRoutingMode_vehicleType(mCurrentVehicleType, vehicleTypeArr[which]);
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void setListener()
	{
		mVehicleSelectBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showVehicleSelectDialog();
			}
		});

		mRoutingItem1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Each listener acts only on becoming checked: it unchecks the other group
					// members by its index, then stores its method code and clears avoidCost.
					// Option 1 stores 0, option 2 stores 1, option 3 stores 4, option 4 stores 5
					// and option 5 stores 2.
					mRoutingTypeGroup.setOtherRadioButtonUncheck(0);
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 0);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, false);
				}
			}
		});
		mRoutingItem2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mRoutingTypeGroup.setOtherRadioButtonUncheck(1);
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 1);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, false);
				}
			}
		});
		mRoutingItem3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mRoutingTypeGroup.setOtherRadioButtonUncheck(2);
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 4);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, false);
				}
			}
		});
		mRoutingItem4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mRoutingTypeGroup.setOtherRadioButtonUncheck(3);
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 5);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, false);
				}
			}
		});
		mRoutingItem5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mRoutingTypeGroup.setOtherRadioButtonUncheck(4);
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 2);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, false);
				}
			}
		});
		mRoutingItem6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mRoutingTypeGroup.setOtherRadioButtonUncheck(5);
					// Option 6 stores the same method code as option 1 and differs only by setting
					// avoidCost, which is how updatePrefs tells them apart.
					SettingsManager.setRoutingMode_routingMode(mCurrentRoutingMode, 0);
					SettingsManager.setRoutingMode_avoidCost(mCurrentAvoidCost, true);
				}
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_default_routing_mode;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Recomputes row heights and padding for the new orientation.
		setWidgetsParams();
	}
}
