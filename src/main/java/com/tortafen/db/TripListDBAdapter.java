/*
 * Keeps trip plans in one SQLite table, one row per PlanMainData. open() sets the db field, which
 * every other method then uses. Writes update the row whose plan_id matches and insert only when
 * no row matched. Reads all go through query(), which turns each row back into a PlanMainData in
 * _id order. Writes made between beginTransctionMode and closeTransctionMode are committed
 * together.
 */
package com.tortafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortafen.model.PlanMainData;
import com.tortafen.utility.TripManager;

import java.util.ArrayList;

/**
 * The trip plans kept on the device, in tripList.db: the member's plans, the drafts made offline
 * (member id TripManager.TEMP_CRATE_PLAN_ID) and the suggested plans (their own member id), one
 * PlanMainData per row, keyed by plan id. open() must be called before the other methods.
 */
public class TripListDBAdapter {

	static final String DATABASE_NAME = "tripList.db";
	static final int DATABASE_VERSION = 1;
	static final String DATABASE_TABLE = "trip_list";

	/**
	 * Auto-increment row id. query sorts by it, so lists come back in the order plans were first
	 * inserted. A plan saved again is updated in place and keeps its position.
	 */
	static final String KEY_ID = "_id";
	static final String KEY_PLAN_ID = "plan_id";
	static final String KEY_PLAN_NAME = "plan_name";
	static final String KEY_UPDATE_TIME = "update_time";
	static final String KEY_UPDATE_TIME_UTC = "update_time_utc";
	static final String KEY_DAYS = "days";
	static final String KEY_IMAGE_URL = "image_url";
	static final String KEY_IS_COUPON = "is_coupon";
	static final String KEY_PLAN_TYPE = "plan_type";
	static final String KEY_MEMBER_ID = "member_id";
	static final String KEY_DETAIL_INFO = "detail_info";
	static final String KEY_COPY_COUNT = "copy_count";
	static final String KEY_LOCALKING_URL = "localking_url";
	static final String KEY_REPLACE_PLAN_ID = "replace_plan_id";
	static final String KEY_CLIENT_UPDATE_TIME = "client_update_time";

	static class TripListDBOpenHelper extends SQLiteOpenHelper {
		TripListDBOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// plan_id is UNIQUE, so a second row with the same id cannot be inserted. insertEntry
			// therefore tries an update first.
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_PLAN_ID + " TEXT UNIQUE, " + KEY_PLAN_NAME + " TEXT, " + KEY_UPDATE_TIME + " TEXT, "
					+ KEY_UPDATE_TIME_UTC + " INTEGER, " + KEY_DAYS + " INTEGER, " + KEY_IMAGE_URL + " TEXT, "
					+ KEY_IS_COUPON + " INTEGER, " + KEY_PLAN_TYPE + " INTEGER, " + KEY_MEMBER_ID + " TEXT, "
					+ KEY_DETAIL_INFO + " TEXT, " + KEY_COPY_COUNT + " INTEGER, " + KEY_LOCALKING_URL + " TEXT, "
					+ KEY_REPLACE_PLAN_ID + " TEXT, " + KEY_CLIENT_UPDATE_TIME + " INTEGER);");
		}

		/**
		 * Left empty, so raising DATABASE_VERSION would keep the existing table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		}
	}

	private final TripListDBOpenHelper dbHelper;
	/**
	 * Null until open() runs. close() closes it through the helper, so open() must be called again
	 * before the next use.
	 */
	private SQLiteDatabase db;

	public TripListDBAdapter(Context _context) {
		dbHelper = new TripListDBOpenHelper(_context);
	}

	public TripListDBAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Android transactions belong to the calling thread, so begin and close must run on the same
	 * thread, once each.
	 */
	public void beginTransctionMode() {
		db.beginTransaction();
	}

	public void closeTransctionMode() {
		// Marked successful unconditionally, so everything written since beginTransctionMode is
		// committed when it ends.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Deletes every row, the drafts and suggested plans included.
	 */
	public void removeAllEntries() {
		db.delete(DATABASE_TABLE, null, null);
	}

	public void deleteTrip(String planId) {
		db.delete(DATABASE_TABLE, KEY_PLAN_ID + "=?", new String[] { planId });
	}

	/**
	 * Adds the plan, or replaces the row of the same plan id. A plan without detail (the rows of a
	 * plan list) keeps the detail already stored.
	 */
	public long insertEntry(PlanMainData data) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAN_ID, data.mPlanId);
		values.put(KEY_PLAN_NAME, data.mPlanName);
		values.put(KEY_UPDATE_TIME, data.mUpdateTime);
		values.put(KEY_UPDATE_TIME_UTC, data.mUpdateTimeUtc);
		values.put(KEY_DAYS, data.mDaysOfPlan);
		values.put(KEY_IMAGE_URL, data.mImageUrl);
		// Stored as 1 or 0; query reads only 1 back as true.
		values.put(KEY_IS_COUPON, data.mIsCoupon ? 1 : 0);
		values.put(KEY_PLAN_TYPE, data.mPlanType);
		values.put(KEY_MEMBER_ID, data.mMemberId);
		values.put(KEY_COPY_COUNT, data.mCopyCount);
		values.put(KEY_LOCALKING_URL, data.mLocalkingUrl);
		values.put(KEY_CLIENT_UPDATE_TIME, data.mClientUpdateTime);
		// Left out when null or empty. An update then keeps the stored detail, and a fresh insert
		// leaves the column NULL.
		if (data.mDetailInfo != null && data.mDetailInfo.length() > 0)
			values.put(KEY_DETAIL_INFO, data.mDetailInfo);
		// Written only when set, so a later save without it keeps the id recorded by
		// updateTempPlanToMemberPlan.
		if (data.mReplacePlanid != null)
			values.put(KEY_REPLACE_PLAN_ID, data.mReplacePlanid);

		// Returns the updated row count or the new row id, which is -1 if the insert fails. For
		// example, the first save of plan "P1" matches 0 rows and returns the new row id, say 5. A
		// second save matches its row and returns 1. Callers can rely only on the value being
		// greater than 0.
		int updated = db.update(DATABASE_TABLE, values, KEY_PLAN_ID + "=?", new String[] { data.mPlanId });
		return updated > 0 ? updated : db.insert(DATABASE_TABLE, null, values);
	}

	public ArrayList<PlanMainData> getAllList() {
		return query(null, null);
	}

	/**
	 * The member's plans and the drafts made on this device.
	 */
	public ArrayList<PlanMainData> getMemberAllList(String memberId) {
		// Rows come back in _id order, so drafts and member plans are mixed in that order.
		return query(KEY_MEMBER_ID + "=? OR " + KEY_MEMBER_ID + "=?",
				new String[] { memberId, TripManager.TEMP_CRATE_PLAN_ID });
	}

	/**
	 * The member's plans known to the server.
	 */
	public ArrayList<PlanMainData> getMemberList(String memberId) {
		// Exact match only, so drafts stored under TripManager.TEMP_CRATE_PLAN_ID are left out.
		return query(KEY_MEMBER_ID + "=?", new String[] { memberId });
	}

	public ArrayList<PlanMainData> getSuggestList(String suggestMemberId) {
		// Suggested plans are stored under their own member id, so the member query returns them.
		return getMemberList(suggestMemberId);
	}

	public void updateTripDetail(String planId, String detailInfo, int utcTime, boolean isUpdateUtc) {
		ContentValues values = new ContentValues();
		values.put(KEY_DETAIL_INFO, detailInfo);
		// The time is written only when asked for, so a detail-only change leaves the stored time
		// as it was. An unknown plan id changes no row.
		if (isUpdateUtc)
			values.put(KEY_UPDATE_TIME_UTC, utcTime);
		db.update(DATABASE_TABLE, values, KEY_PLAN_ID + "=?", new String[] { planId });
	}

	public void updateTripName(String planId, String name, boolean isUpdateUtc) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAN_NAME, name);
		if (isUpdateUtc)
			values.put(KEY_UPDATE_TIME_UTC, (int) (System.currentTimeMillis() / 1000L));
		db.update(DATABASE_TABLE, values, KEY_PLAN_ID + "=?", new String[] { planId });
	}

	/**
	 * A draft accepted by the server takes the plan id it was given; the draft's id is kept as the
	 * replaced id.
	 */
	public void updateTempPlanToMemberPlan(String oldPlanId, String newPlanId, String memberId, int utcTime) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAN_ID, newPlanId);
		values.put(KEY_MEMBER_ID, memberId);
		values.put(KEY_UPDATE_TIME_UTC, utcTime);
		values.put(KEY_REPLACE_PLAN_ID, oldPlanId);
		// The row is found by its old id. newPlanId must not already be in use, or the UNIQUE
		// constraint on plan_id rejects the change.
		db.update(DATABASE_TABLE, values, KEY_PLAN_ID + "=?", new String[] { oldPlanId });
	}

	public PlanMainData getTripData(String planId) {
		ArrayList<PlanMainData> datas = query(KEY_PLAN_ID + "=?", new String[] { planId });
		// Null when no row has that id.
		return datas.size() > 0 ? datas.get(0) : null;
	}

	public PlanMainData getTripDataByReplaceId(String replacePlanId) {
		// Lets a caller still holding a draft's id find the plan that replaced it.
		ArrayList<PlanMainData> datas = query(KEY_REPLACE_PLAN_ID + "=?", new String[] { replacePlanId });
		return datas.size() > 0 ? datas.get(0) : null;
	}

	ArrayList<PlanMainData> query(String selection, String[] selectionArgs) {
		ArrayList<PlanMainData> datas = new ArrayList<PlanMainData>();
		// Null columns selects every column; rows are sorted by _id ascending.
		Cursor cursor = db.query(DATABASE_TABLE, null, selection, selectionArgs, null, null, KEY_ID);
		try {
			while (cursor.moveToNext()) {
				PlanMainData data = new PlanMainData();
				data.mPlanId = cursor.getString(cursor.getColumnIndex(KEY_PLAN_ID));
				data.mPlanName = cursor.getString(cursor.getColumnIndex(KEY_PLAN_NAME));
				data.mUpdateTime = cursor.getString(cursor.getColumnIndex(KEY_UPDATE_TIME));
				data.mUpdateTimeUtc = cursor.getInt(cursor.getColumnIndex(KEY_UPDATE_TIME_UTC));
				data.mDaysOfPlan = cursor.getInt(cursor.getColumnIndex(KEY_DAYS));
				data.mImageUrl = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL));
				data.mIsCoupon = cursor.getInt(cursor.getColumnIndex(KEY_IS_COUPON)) == 1;
				data.mPlanType = cursor.getInt(cursor.getColumnIndex(KEY_PLAN_TYPE));
				data.mMemberId = cursor.getString(cursor.getColumnIndex(KEY_MEMBER_ID));
				data.mDetailInfo = cursor.getString(cursor.getColumnIndex(KEY_DETAIL_INFO));
				data.mCopyCount = cursor.getInt(cursor.getColumnIndex(KEY_COPY_COUNT));
				data.mLocalkingUrl = cursor.getString(cursor.getColumnIndex(KEY_LOCALKING_URL));
				data.mReplacePlanid = cursor.getString(cursor.getColumnIndex(KEY_REPLACE_PLAN_ID));
				// Read as long, unlike update_time_utc, which is read as int.
				data.mClientUpdateTime = cursor.getLong(cursor.getColumnIndex(KEY_CLIENT_UPDATE_TIME));
				datas.add(data);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return datas;
	}
}
