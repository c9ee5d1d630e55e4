/*
 * Lets the user preview and save a map mark style for one vehicle type, whose index comes from the
 * intent extra. The style index mCarStyle runs from 0 up to mCarStyleMaxCount, which is the number
 * of files in that vehicle's asset folder. The arrow buttons and horizontal swipes on the map step
 * the index and push it to the engine, so the map shows each style as it is chosen. Apply saves
 * the style and opens a dialog. If this vehicle type differs from the one currently displayed, the
 * dialog offers to switch the displayed type, and then either replans navigation or restores the
 * engine mark before opening the map.
 */
package com.tortafen.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.tortafen.navi.BaseRoutingPlanTask;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.TargetManager;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.navi.model.Vehicle;
import com.tortafen.navi.model.VehicleData;
import com.tortafen.navi.model.VehicleHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.assets.LocalDataHelper;

import java.util.concurrent.Executors;

public class UIPrefSettingMapChangeCarMark extends BaseMapActivity {

	public static final String BUNDLE_CAR_TYPE = "car_type";

	int mCarIndex;
	/**
	 * Exclusive upper bound for mCarStyle: a count of 4 allows styles 0 to 3.
	 */
	int mCarStyleMaxCount;
	/**
	 * Style index being previewed; it is saved only when Apply is pressed.
	 */
	int mCarStyle;

	ImageButton mButtonLeft, mButtonRight;
	Button mButtonApply;

	public static Intent getIntentByCarType(Context context, int carType) {
		Intent intent = new Intent(context, UIPrefSettingMapChangeCarMark.class);
		intent.putExtra(BUNDLE_CAR_TYPE, carType);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mCarIndex must already hold the intent's type by this point, because updateTitle and the
		// two calls after it all build a Vehicle from it.
		updateTitle();

		initVehicleCurrentStyle();
		getCurrentCarStyleMaxCount();
		// Runs after the count is known, so the right arrow's visibility uses the real maximum.
		setChooseButtonVisibility();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_change_car_mark;
	}

	@Override
	protected void onResume() {
		super.onResume();

		EngineApi.MV3D_SetStandardView();
		EngineApi.MV_SetCameraNormal();
		initMapViewMode();

		// Reloads the saved style on every resume, so previewed but unapplied steps are dropped
		// when the screen comes back.
		initVehicleCurrentStyle();
		setChooseButtonVisibility();

		SettingEngine.reloadMapViewMode();
	}

	private void initMapViewMode() {
		// Moves the screen centre by zero width and -0.15 of the height, which places the vehicle
		// mark off the middle of the view.
		CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.0f, -0.15f);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
		// Turns car display mode on each time the surface changes; onDestroy and the routing task
		// in naviTo turn it off again.
		setCarMode(true);
	}

	void updateTitle() {
		Vehicle vehicle = new Vehicle(mCarIndex);
		VehicleData vehicleData = VehicleHelper.getVehicleData(vehicle);
		int titleResId = vehicleData.getSettingTitleResId();
		setTitle(titleResId);
	}

	private void getCurrentCarStyleMaxCount() {
		Vehicle vehicle = new Vehicle(mCarIndex);
		VehicleData vehicleData = VehicleHelper.getVehicleData(vehicle);
		String filePath = vehicleData.getFolderPath();

		// Each file in the vehicle's folder counts as one style, so the count sets how far the
		// right arrow can go.
		mCarStyleMaxCount = LocalDataHelper.getFileFolderSize(this, filePath);
	}

	private void initVehicleCurrentStyle() {
		Vehicle vehicle = new Vehicle(mCarIndex);
		mCarStyle = SettingsManager.VehicleSetting.getCarMarkDisplayStyleIndex(
				this, vehicle);

		// Shows the saved style on the map so the preview starts from what is stored.
		CitusApi.VehicleApi.setVehicleMark(mCarIndex, mCarStyle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishForActivityResult();
			break;

		default:
			break;
		}
		
		// Returns true for every item, so the base class never handles menu items from this
		// screen.
		return true;
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (getIntent() != null) {
			mCarIndex = getIntent().getIntExtra(BUNDLE_CAR_TYPE, 0);
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		mButtonLeft = (ImageButton) findViewById(R.id.ImageButton_left);
		mButtonRight = (ImageButton) findViewById(R.id.imageButton_right);
		mButtonApply = (Button) findViewById(R.id.button_apply);
	}

	@Override
	public void setListener() {
		mButtonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the index at 0 or above. At 0 the left arrow is also hidden by
				// setChooseButtonVisibility.
				if (mCarStyle - 1 >= 0) {
					mCarStyle--;
					CitusApi.VehicleApi.setVehicleMark(mCarIndex, mCarStyle);
					setChooseButtonVisibility();
				}
			}
		});

		mButtonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a count of 4 and style 3, 3 + 1 < 4 is false, so the index stays at the
				// last style.
				if (mCarStyle + 1 < mCarStyleMaxCount) {
					mCarStyle++;
					CitusApi.VehicleApi.setVehicleMark(mCarIndex, mCarStyle);
					setChooseButtonVisibility();
				}
			}
		});

		mButtonApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectVehicleStyle();
				getApplyDialog(UIPrefSettingMapChangeCarMark.this).show();
			}

			void selectVehicleStyle() {
				// Stores the style for this vehicle type only; which vehicle type is displayed
				// does not change here.
				SettingsManager.VehicleSetting.setCarMarkDisplayStyleIndex(
						UIPrefSettingMapChangeCarMark.this, new Vehicle(
								mCarIndex), mCarStyle);
			}
		});

		// Horizontal swipes on the map switch to the previous / next style
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			// x1 is the x position at touch down, and x2 is the latest x position during the move.
			float x1, x2;
			// True from touch down until the first swipe fires, so one drag steps at most one
			// style.
			boolean hasPerformClick;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hasPerformClick = true;
					x1 = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					hasPerformClick = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (hasPerformClick) {
						x2 = event.getX();

						float move_left = 50f;
						float move_right = -50f;

						// A drag of 50 px or more triggers a step. From x1 = 100 to x2 = 160 the
						// difference is 60, which clicks left (previous style). From 100 to 40 the
						// difference is -60, which clicks right (next style).
						if ((x2 - x1) >= move_left) {
							mButtonLeft.performClick();
							hasPerformClick = false;
						} else if ((x2 - x1) <= move_right) {
							mButtonRight.performClick();
							hasPerformClick = false;
						}
					}

					break;

				default:
					break;
				}

				// Consumes every touch event, so the map underneath gets no gestures while this
				// screen is shown.
				return true;
			}
		});
	}

	void setChooseButtonVisibility() {
		// Each arrow is hidden at its end of the range. With a count of 1, both arrows are hidden.
		mButtonLeft.setVisibility(mCarStyle - 1 >= 0 ? View.VISIBLE
				: View.INVISIBLE);

		mButtonRight
				.setVisibility(mCarStyle + 1 >= mCarStyleMaxCount ? View.INVISIBLE
						: View.VISIBLE);
	}

	AlertDialog.Builder getApplyDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String carTypeAbbrText = getAbbrCarTypeString(mCarIndex);
		builder.setTitle(String.format(getString(R.string.car_mark_done),
				carTypeAbbrText));

		// Compares the displayed vehicle type, read for the route index that RouteActivity
		// selected, with this screen's type.
		if (SettingsManager.VehicleSetting.getCarMarkDisplayType(this,
				RouteActivity.mUserSelectedRouteIndex) != mCarIndex) {
			builder.setMessage(String.format(
					getString(R.string.car_mark_change_car_type_warning),
					carTypeAbbrText));

			builder.setPositiveButton(R.string.car_mark_not_modify_car_type,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Keeps the displayed type. The preview changed the engine mark, so
							// the mark for the user's chosen type is put back first.
							restoreCarMark();
							gotoMapViewActivity();
						}
					});

			builder.setNegativeButton(R.string.car_mark_modify_car_type,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setVehicleMark();

							// During route guidance the route is planned again for the new type.
							// Otherwise the mark is restored and the map opens.
							boolean isInNavi = NaviEngine.isRouteGuideEnable();

							if (isInNavi) {
								naviTo();
							} else {
								restoreCarMark();
								gotoMapViewActivity();
							}

						}

						void setVehicleMark() {
							SettingsManager.VehicleSetting
									.setCarMarkDisplayType(
											UIPrefSettingMapChangeCarMark.this,
											0, mCarIndex);
						}
					});
		} else {
			builder.setPositiveButton(R.string.car_mark_view,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoMapViewActivity();
						}
					});
		}

		builder.create();
		return builder;
	}

	String getAbbrCarTypeString(int carType) {
		String carTypeString = "";

		Vehicle vehicle = new Vehicle(carType);
		VehicleData vehicleData = VehicleHelper.getVehicleData(vehicle);

		carTypeString = getString(vehicleData.getShortName());

		return carTypeString;
	}

	SpannableStringBuilder getStringInBlueColor(String strWhole, String str) {
		// str must occur in strWhole. Otherwise indexOf returns -1 and the span would start at a
		// negative position.
		int strStartPos = strWhole.indexOf(str);
		SpannableStringBuilder builder = new SpannableStringBuilder(strWhole);

		builder.setSpan(new ForegroundColorSpan(
				Color.BLUE), strStartPos, strStartPos + str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return builder;
	}

	@Override
	public void moveToMapCenter() {

	}

	void gotoMapViewActivity() {
		Intent intent = new Intent(UIPrefSettingMapChangeCarMark.this,
				MapViewActivity.class);
		startActivity(intent);
	}

	void restoreCarMark() {
		// Reads the user's chosen vehicle type and that type's saved style, then applies them to
		// the engine, undoing any preview.
		int carType = SettingsManager.VehicleSetting
				.getCarTypeUserChoosed(this);
		int carStyle = SettingsManager.VehicleSetting
				.getCarMarkDisplayStyleIndex(this, new Vehicle(carType));

		CitusApi.VehicleApi.setVehicleMark(carType, carStyle);
	}
	
	void finishForActivityResult() {
		// The caller's onActivityResult reapplies the engine mark whatever result is set here.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onMapTouchDown() {

	}

	@Override
	protected void onDestroy() {
		// Car display mode is switched off before the base class tears down.
		setCarMode(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finishForActivityResult();
		super.onBackPressed();
	}

	private void setCarMode(boolean displayCardMode) {
		EngineApi.MV3D_SetDisplayCarMode(displayCardMode);
	}

	@Override
	protected void naviTo() {
		final boolean IS_NAVI_IN_DEMO_MODE = NaviEngine.isDemoMode();
		// Passed to the task constructor and kept false, as checkGotoNaviMapDirectlyIfInNavi also
		// returns false.
		final boolean isGotoMapDirectlyIfInNavi = false;

		BaseRoutingPlanTask planTask = new BaseRoutingPlanTask(this,
				isGotoMapDirectlyIfInNavi) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Leaves car display mode before planning starts.
				UIPrefSettingMapChangeCarMark.this.setCarMode(false);
			}

			@Override
			protected Object doInBackground(Object... params) {
				TargetManager targetManager = UIPrefSettingMapChangeCarMark.this.getTargetManagerByGuideMode();
				NaviEngine.naviToByGuideMode(UIPrefSettingMapChangeCarMark.this,
						targetManager, checkGotoNaviMapDirectlyIfInNavi(), this);
				return null;
			}

			@Override
			protected boolean willBeGotoSimulateModeIfSuccess() {
				// Captured when naviTo runs, so a later change to demo mode does not affect this
				// task.
				return IS_NAVI_IN_DEMO_MODE;
			}

			@Override
			public boolean checkGotoNaviMapDirectlyIfInNavi() {
				return false;
			}
		};

		// Each call creates a new cached thread pool to run the planning task.
		planTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public String getPoiId() {
		return null;
	}

}
