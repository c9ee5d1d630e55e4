/*
 * Shows the details of one saved place passed in as a FavItemN3 parcel, and lets the user call it,
 * view it on the map, route to it, share it, or add or remove it as a favorite. getBundle stores
 * the item, and getFavInfo copies its name, phone, address, position, road id and type into
 * fields. updateUI, viewMap, getTargetPoint and checkFavoriteExist all read those fields, so
 * getFavInfo has to run before any of them. The add/cancel favorite button label is rechecked
 * against the favorite database on create, after the UI update and on every resume.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.db.helper.AllHistoryHelper;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.SearchEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.trip.UITripEachDayDetailInfo;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.IntentHelper;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.Utility;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoFavSimpleInfo extends BaseInfoActivity {

	private static String TAG = UIInfoFavSimpleInfo.class.getSimpleName();
	private TextView mTvFavname, mTvRegion;
	private TextView mTvPhoneNumber, mTvAddress;
	private ImageView mIvIcon;
	private String strFavname, strPhoneNumber, strAddress;
	/**
	 * mFavType starts as the item's basicOption and picks the branch in updateUI, viewMap and
	 * getTargetPoint; getFavInfo may rewrite it to 15.
	 */
	private int mRoadId, mFavType;
	private float mLon, mLat;
	private LinearLayout mPhoneLayout;
	private ImageView mPhoneDivLine;
	private FavItemN3 mFavItemN3;
	/**
	 * Created only when the screen was opened from somewhere other than the trip day detail,
	 * favorite list or history screens.
	 */
	AllHistoryHelper<AllHistoryDBAdapter> mHistoryHelper;
	String GA_EVENT_CATEGORY_NAME = "UIInfoFavSimpleInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionMenuMode(8);
		// Must come first, because the button check and updateUI read the fields it fills; the
		// button check changes nothing while mFavoriteAdapter is null.
		getFavInfo();
		checkAddFavoriteButtonState(mBtnAddFav);// 依據是否已儲存設定我的最愛按鈕文字
		updateUI();
		addToHistoryIfNecessary();

		// Reopens the rename dialog when FavoriteHelper reports that it had been opened.
		displayEditFavDialogIfNecessary();
	}

	private void addToHistoryIfNecessary() {

		boolean notFromTrip = true;
		if (CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UITripEachDayDetailInfo.class)) {
			notFromTrip = false;
		}

		boolean notFromFavorite = true;
		if (CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, UIInfoFav.class)) {
			notFromFavorite = false;
		}

		boolean notFromHistory = true;
		if (CallingUtiliy.checkCallingClassNameEqule(mCallingActivity,
				UIInfoHistory.class)) {
			notFromHistory = false;
		}

		// Items reached from the trip day detail, favorite list or history screens are not
		// recorded again; any other caller adds the item to history under its basicOption type.
		if (notFromFavorite && notFromHistory && notFromTrip) {
			mHistoryHelper = new AllHistoryHelper<AllHistoryDBAdapter>(
					UIInfoFavSimpleInfo.this, new AllHistoryDBAdapter(
							UIInfoFavSimpleInfo.this));

			mHistoryHelper.addToHistoryWithType(mFavItemN3,
					mFavItemN3.basicOption);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.info_fav_simple_info;
	}

	@Override
	public String getPageViewName() {
		return "我的最愛詳細頁面";
	}

	@Override
	public void findViews() {
		super.findViews();
		mIvIcon = (ImageView) findViewById(R.id.poi_icon);
		mTvFavname = (TextView) findViewById(R.id.fav_name);
		mTvRegion = (TextView) findViewById(R.id.region);
		mTvPhoneNumber = (TextView) findViewById(R.id.phone_text);
		mTvAddress = (TextView) findViewById(R.id.addr_text);
		mPhoneLayout = (LinearLayout) findViewById(R.id.phone_linearLayout);
		mPhoneDivLine = (ImageView) findViewById(R.id.phone_div_line);
	}

	@Override
	public void setListener() {
		super.setListener();
		mTvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewMap(mTvAddress.getText().toString(), mFavType);
			}
		});
		mTvPhoneNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.dailPhoneNumber(UIInfoFavSimpleInfo.this,
						mTvPhoneNumber.getText().toString());
			}
		});
	}

	/**
	 * 顯示Icon/NameTextView/Address/PhoneNumber
	 */
	private void updateUI() {
		// The title names the history screen only for that caller; every other caller gets the
		// favorite title.
		boolean isFromHistory = CallingUtiliy.checkCallingClassNameEqule(
				mCallingActivity, UIInfoHistory.class);
		if (isFromHistory) {
			setTitle(getResources().getString(R.string.ui_name_info_history));
		} else {
			setTitle(getResources().getString(R.string.ui_name_info_myfav));
		}
		// Listed POI-like types show the region and possibly the phone row; type 5 shows only the
		// region; 99 and other types leave both as the layout sets them.
		switch (mFavType) {
		case 3: // 加油站
		case 4: // 餐廳
		case 6: // 風景
		case 9: // 舊GPS地點
		case 10:// 汽車業務
		case 13:// 政府機關
		case 15:// 地標、其他
			mTvRegion.setVisibility(View.VISIBLE);
			// The phone row is made visible only for a non-empty number; the later check on
			// strPhoneNumber, which holds the same value, hides it again when empty.
			if (mFavItemN3.phoneNumber != null
					&& !mFavItemN3.phoneNumber.isEmpty()) {
				mPhoneLayout.setVisibility(View.VISIBLE);
				mPhoneDivLine.setVisibility(View.VISIBLE);
			}

			// A missing region is looked up from the coordinates and written back into the item,
			// so a later insert of this item carries it.
			if (mFavItemN3.region == null || mFavItemN3.region.isEmpty()){
				mFavItemN3.region = SearchEngine.RegionFilter.getRegionNameByLonLat(mWGS84Position);
			}
			mTvRegion.setText(mFavItemN3.region);

			break;
		case 5:// 空間地址
			mTvRegion.setVisibility(View.VISIBLE);
			mTvRegion.setText(mFavItemN3.region == null ? "" : mFavItemN3.region);

			break;
		case 99: // 標記位置
		default:
			break;
		}

		mIvIcon.setImageResource(FavoriteHelper.getIconResourceId(mFavType));
		if (strFavname != null && mTvFavname != null) {
			mTvFavname.setText(strFavname);
		}

		if (strPhoneNumber == null || mTvPhoneNumber == null
				|| strPhoneNumber.length() == 0) {
			mPhoneLayout.setVisibility(View.GONE);
			mPhoneDivLine.setVisibility(View.GONE);
		} else {
			mTvPhoneNumber.setText(strPhoneNumber);
		}

		if (mTvAddress != null) {
			// With no stored address the coordinates are shown instead, and because viewMap and
			// getShareContent read this TextView, they then get the coordinate text.
			if (null == strAddress || strAddress.isEmpty()) {
				String strGps = mWGS84Position.toLatELonFormat();
				mTvAddress.setText(strGps);
			} else {
				mTvAddress.setText(strAddress);
			}
		}
		checkAddFavoriteButtonState(mBtnAddFav);// 依據是否已儲存設定我的最愛按鈕文字

	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			// The key must match the one the sending screen uses; without it mFavItemN3 stays null
			// and getFavInfo only shows a debug toast.
			mFavItemN3 = (FavItemN3) bundle.getParcelable("FavItmeN3");
		}
	}

	/**
	 * 從FavItemN3取得該目的地的資訊
	 */
	public void getFavInfo() {
		if (mFavItemN3 != null) {
			strFavname = mFavItemN3.poiName;
			strPhoneNumber = mFavItemN3.phoneNumber;
			strAddress = mFavItemN3.location;
			mWGS84Position = new KwPosition(mFavItemN3.lat, mFavItemN3.lon);
			mRoadId = mFavItemN3.road_id;
			mFavType = mFavItemN3.basicOption;

			// For example, basicOption 4 with an empty bufferString gives mFavType 15, which
			// changes the icon and the region lookup in updateUI but not the viewMap branch, since
			// both types share it.
			if (mFavItemN3.bufferString.length() == 0
					&& mFavItemN3.basicOption == 4)
				mFavType = 15;
		} else {
			if (DebugHelper.checkOpen())
				Toast.makeText(UIInfoFavSimpleInfo.this, "favoritedata is null",
						Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected boolean checkFavoriteExist() {
		boolean bAdded = false;
		if (mFavoriteAdapter != null) {
			mFavoriteAdapter.open();

			mFavoriteHelper.setAddedFavAddr("");
			if (strAddress != null) {
				if (mFavItemN3.basicOption == 9 || strAddress.length() == 0) {
					if (mFavoriteAdapter.isFavItemExistByLonLat(strFavname,
							mFavItemN3.lon, mFavItemN3.lat)) {
						mFavoriteHelper.setAddedFavAddr(strAddress);
						bAdded = true;
					}
				} else {
					if (mFavoriteAdapter
							.isFavItemExist(strFavname, strAddress)) {
						mFavoriteHelper.setAddedFavAddr(strAddress);
						bAdded = true;
					}
				}
			}

			mFavoriteAdapter.close();
		}
		return bAdded;
	}

	@Override
	TargetPoint getRoutingTarget() {
		TargetPoint target = getTargetPoint();
		return target;
	}

	/**
	 * On confirm the item is renamed before the insert; a positive result counts as success and
	 * triggers a member data upload, otherwise the original name is restored. The visible name
	 * changes only when the caller is the favorite list.
	 */
	public void showEditNameDilagBefroeAddFav(final Context ctx) {
		FavoriteHelper.showEditNameDilagBefroeAddFav(ctx, mFavItemN3.poiName,
				new AddFavInterface() {
					@Override
					public void OnConfirm(String editTextAddedFavName) {
						boolean fromFavorite = CallingUtiliy
								.checkCallingClassNameEqule(mCallingActivity,
										UIInfoFav.class);
						String oriFavItemPoiName = mFavItemN3.poiName;
						mFavItemN3.poiName = editTextAddedFavName;
						mFavoriteAdapter.open();
						if (mFavoriteAdapter
								.insertEntryFromFavItemN3(mFavItemN3) > 0) {
							showAddFavoriteSuccess();
							mBtnAddFav.setText(getResources().getString(
									R.string.btn_cancel_fav));
							mFavoriteHelper.setAddedFavAddr(strAddress);
							if (fromFavorite) {
								strFavname = editTextAddedFavName;
								mTvFavname.setText(strFavname);
							}
							MemberHelper.uploadMemberLocalFavData(ctx, false);
						} else {
							mFavItemN3.poiName = oriFavItemPoiName;
							showAddFavoriteFail();
						}
						mFavoriteAdapter.close();
					}

					@Override
					public void OnCancel() {
					}
				});
	}

	@Override
	protected void addFavorite() {
		if (mFavoriteAdapter == null) {
			mFavoriteAdapter = new FavoriteDBAdapter(this);
		}
		if (!checkFavoriteExist()) // 如果不存在則嘗試add
		{
			showEditNameDilagBefroeAddFav(this);
		} else // 如果存在則嘗試remove
		{
			int removerType = mFavoriteHelper.getRemoveFavType(
					isDBResultType(), isContactType(), isTripPoiType(),
					mDbMixResult, mWGS84Position);
			if (mFavoriteHelper.removeFavoriteFromDB(getTitleName(),
					mWGS84Position, mDbMixResult, removerType)) {
				showRemoveFavoriteSuccess();
				MemberHelper.uploadMemberLocalFavData(this, true);
				mBtnAddFav.setText(getResources().getString(
						R.string.btn_add_fav));
			} else {
				showRemoveFavoriteFail();
			}
		}
	}

	@Override
	protected void checkAddFavoriteButtonState(Button _btnAddFavorite) {
		// Skips the update entirely when no adapter exists, so the label keeps its previous text.
		if (mFavoriteAdapter != null) {
			if (checkFavoriteExist()) {
				_btnAddFavorite.setText(getString(R.string.btn_cancel_fav));
			} else {
				_btnAddFavorite.setText(getString(R.string.btn_add_fav));
			}
		}
	}

	@Override
	public String getShareContent() {
		StringBuffer sb = new StringBuffer();
		sb.append("名稱:" + strFavname + "\n");
		sb.append("電話:" + mTvPhoneNumber.getText().toString() + "\n");
		sb.append("地址:" + mTvAddress.getText().toString() + "\n");
		return sb.toString();
	}

	@Override
	public String getShareTitle() {
		return getTitleName();
	}

	@Override
	public String getPoiId() {
		// This screen supplies no POI id.
		return null;
	}

	/**
	 * 檢視此點在地圖上的位置
	 * 
	 * @param strNaviAddr
	 * @param type
	 */
	protected void viewMap(String strNaviAddr, int type) {

		// The lookup runs for every type, but only the type 5 and default branches use its result.
		NDB_RESULT addressResult = SearchEngine
				.getNdbResultByAddress(strNaviAddr);
		int iconId = FavoriteHelper.getIconResourceId(type);

		switch (type) {
		case 3: // 加油站
		case 6: // 風景
		case 10: // 汽車業務
		case 13: // 政府機關
		case 15: // 其他、地標
		case 4: // 一般餐廳
		// These types open the map at the stored WGS84 position with the favorite's icon, ignoring
		// the address lookup.
		case 9: // 舊GPS地點

			Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
			Intent intent = BaseNaviActivity.IntentAgent
					.getIntentByWGS84(this, UIMap.class, mWGS84Position,
							strFavname, 0);
			IntentHelper.appendIconBitmap(intent, icon);

			startActivity(intent);
			break;

		case 5:// 空間地址
			if (addressResult == null) {
				Toast.makeText(this, "無效的地址，請檢查地址格式", Toast.LENGTH_SHORT)
						.show();
			} else {
				Bitmap icon2 = BitmapFactory.decodeResource(getResources(),
						iconId);
				// The looked-up point is in map projection and is converted to WGS84 before being
				// passed with the name, address and phone.
				intent = BaseNaviActivity.IntentAgent.getIntentByContact(this,
						UIMap.class, CitusApi.PROJ_MaptoWGS84(addressResult.x,
								addressResult.y), strFavname, strNaviAddr,
						strPhoneNumber);
				IntentHelper.appendIconBitmap(intent, icon2);
				startActivity(intent);
			}
			break;
		default:

			if (addressResult == null) {
				Toast.makeText(this, "無效的地址，請檢查地址格式", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Other types show the looked-up result itself without an added icon.
				intent = BaseNaviActivity.IntentAgent.getIntentByResultAndType(
						this, UIMap.class, addressResult);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	protected void updateIcon() {

	}

	@Override
	protected TargetPoint getTargetPoint() {
		TargetPoint targetPoint = null;
		switch (mFavType) {

		// Address-type favorites are geocoded again, using the region when the address is empty; a
		// failed lookup shows a toast and returns null.
		case 5:// 空間地址

			NDB_RESULT ndbResult;

			if (strAddress == null || strAddress.length() == 0) {
				ndbResult = SearchEngine.getNdbResultByAddress(mFavItemN3.region);
			} else {
				ndbResult = SearchEngine.getNdbResultByAddress(strAddress);
			}

			if (ndbResult == null) {
				Toast.makeText(this, "無法取得導航地址", Toast.LENGTH_SHORT).show();
			} else {
				targetPoint = new TargetPoint(ndbResult);
				targetPoint.setTargetName(strFavname);
			}

			break;
		default:
			// All other types route to the stored position, keeping the saved road id.
			targetPoint = new TargetPoint(mWGS84Position, strFavname, mRoadId);
			break;
		}
		return targetPoint;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the label so it reflects favorites added or removed while this screen was
		// hidden.
		checkAddFavoriteButtonState(mBtnAddFav);
	}

	void displayEditFavDialogIfNecessary() {
		if (FavoriteHelper.getHasOpenEditFavDialog()) {
			showEditNameDilagBefroeAddFav(this);
		}
	}

}
