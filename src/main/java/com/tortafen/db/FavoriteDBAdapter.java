/*
 * Keeps favourites in SQLite and converts them from engine results, coupons, old POI records and
 * the server's JSON backup, and back into that JSON for upload. open() counts nested callers under
 * the instance lock, so the connection in db opens with the first open and closes with the last
 * close. getAllFavItemN3 does its own open and close, while every other instance method uses db
 * directly. The sync_time table holds one row with id 1, created on demand. That row's two times
 * become equal after updateLastSyncServerTime and differ again after updateLastEditClientTime.
 */
package com.tortafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortafen.model.CouponInfoPoi;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.KwPosition;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.model.POIData;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.FormalString;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The favourites, in favorites.db of the user data folder: table favorite (one FavItemN3 per row)
 * and table sync_time (the last server sync time and the last local edit time, in seconds).
 * open() and close() may nest; the database closes with the last close(). Methods other than
 * getAllFavItemN3 must be called while open.
 */
public class FavoriteDBAdapter {

	/**
	 * Only the file name. getDatabasePath places the file in the user data folder rather than the
	 * app's default database folder.
	 */
	public static final String DATABASE_NAME = "favorites.db";
	/**
	 * Raising this runs onUpgrade on existing files, and onUpgrade does nothing, so existing
	 * tables keep the columns they were created with.
	 */
	static final int DATABASE_VERSION = 1;
	static final String DATABASE_TABLE = "favorite";
	static final String SYNC_TABLE = "sync_time";

	/**
	 * The autoincrement row id is carried into FavItemN3.spareInt when read and sent as fID in the
	 * backup.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_POI_NAME = "poi_name";
	public static final String KEY_POI_IMAGE_ID = "poi_image_id";
	public static final String KEY_POI_IMAGE_NAME = "poi_image_name";
	public static final String KEY_PHOTO_PATH = "photo_path";
	public static final String KEY_CATEGORY_NAME = "category_name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	/**
	 * Holds the ubcode. Every lookup or delete by ubcode, here and in the history table, uses this
	 * column.
	 */
	public static final String KEY_BUFFER_STRING = "buffer_string";
	public static final String KEY_BUFFER_INDEX = "buffer_index";
	public static final String KEY_BASIC_OPTION = "basic_option";
	public static final String KEY_EXTRA_OPTION = "extra_option";
	public static final String KEY_REGION = "region";
	public static final String KEY_CREATE_TIME = "create_time";
	/**
	 * The click count, sent as ClickCount in the backup and written on its own by
	 * updateEntryFrequency.
	 */
	public static final String KEY_USE_FREQUENCY = "use_frequency";
	public static final String KEY_ROAD_ID = "road_id";

	/**
	 * Both times default to 0, and getSyncTime also returns 0 when the row is missing, so a
	 * database that was never synced reads 0 for both.
	 */
	static final String KEY_SYNC_SERVER_TIME = "last_sync_server_time";
	static final String KEY_UPDATE_CLIENT_TIME = "last_update_client_time";

	/**
	 * The columns of one favourite, also used by the history table.
	 */
	static final String ITEM_COLUMNS = KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_POI_NAME + " TEXT NOT NULL,"
			+ KEY_POI_IMAGE_ID + " INTEGER,"
			+ KEY_POI_IMAGE_NAME + " TEXT,"
			+ KEY_PHOTO_PATH + " TEXT,"
			+ KEY_CATEGORY_NAME + " TEXT,"
			+ KEY_PHONE_NUMBER + " TEXT,"
			+ KEY_LOCATION + " TEXT NOT NULL DEFAULT '',"
			+ KEY_LAT + " REAL,"
			+ KEY_LON + " REAL,"
			+ KEY_BUFFER_STRING + " TEXT NOT NULL DEFAULT '',"
			+ KEY_BUFFER_INDEX + " INTEGER,"
			+ KEY_BASIC_OPTION + " INTEGER,"
			+ KEY_EXTRA_OPTION + " INTEGER,"
			+ KEY_REGION + " TEXT,"
			+ KEY_CREATE_TIME + " INTEGER,"
			+ KEY_USE_FREQUENCY + " INTEGER DEFAULT 0,"
			+ KEY_ROAD_ID + " INTEGER DEFAULT 0";

	/**
	 * Matches two coordinates stored as doubles.
	 */
	static final String LON_LAT_MATCH = "abs(" + KEY_LON + "-?)<0.000001 AND abs(" + KEY_LAT + "-?)<0.000001";

	/**
	 * Server-side JSON keys of one favourite (the backup format).
	 */
	static final String JSON_POI_NAME = "POIName", JSON_POI_IMAGE_ID = "POIImageID",
			JSON_POI_IMAGE_NAME = "POIImageName", JSON_PHOTO_PATH = "PhotoPath",
			JSON_CATEGORY_NAME = "CategoryName", JSON_PHONE_NUMBER = "PhoneNumber", JSON_LOCATION = "Location",
			JSON_LAT = "Lat", JSON_LON = "Lon", JSON_BUFFER_STRING = "BufferString",
			JSON_BUFFER_INDEX = "BufferIndex", JSON_BASIC_OPTION = "BasicOption",
			JSON_EXTRA_OPTION = "ExtraOption", JSON_REGION = "Region", JSON_CREATED_TIME = "CreatedTime",
			JSON_CLICK_COUNT = "ClickCount", JSON_ROAD = "CRoad", JSON_FID = "fID";

	/**
	 * onCreate runs only when the file is new and builds both tables. The sync row itself is added
	 * later by initSyncData.
	 */
	static class FavoriteDBOpenHelper extends SQLiteOpenHelper {
		FavoriteDBOpenHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + ITEM_COLUMNS + ");");
			// The sync table's id is not autoincrement, because every sync query addresses the
			// fixed id 1, which is written explicitly.
			_db.execSQL("CREATE TABLE " + SYNC_TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_SYNC_SERVER_TIME + " INTEGER DEFAULT 0," + KEY_UPDATE_CLIENT_TIME + " INTEGER DEFAULT 0);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		}
	}

	/**
	 * One opener for this adapter. The connection it gives stays open until dbHelper.close().
	 */
	private final FavoriteDBOpenHelper dbHelper;
	/**
	 * Null whenever the open count is 0, so instance methods other than getAllFavItemN3 throw
	 * NullPointerException if called while closed.
	 */
	protected SQLiteDatabase db;
	/**
	 * The number of open() calls not yet matched by close().
	 */
	private int mOpenCount;

	public FavoriteDBAdapter(Context _context) {
		// Creates the data folder now, but the database file itself is opened only by open().
		dbHelper = new FavoriteDBOpenHelper(_context, getDatabasePath(_context, DATABASE_NAME));
	}

	/**
	 * The database file in the user data folder, which is created if missing.
	 */
	static String getDatabasePath(Context ctx, String name) {
		String folder = DataDirectoryHelper.getUserDataFolderPath(ctx);
		// mkdirs makes any missing parent folders so SQLite can create the file, and does nothing
		// when the folder exists.
		new File(folder).mkdirs();
		return new File(folder, name).getAbsolutePath();
	}

	public synchronized FavoriteDBAdapter open() throws SQLException {
		// The post-increment tests the count before this call, so only the open that takes the
		// count from 0 to 1 opens the connection. For example, open, open, close, close opens the
		// file once and closes it once.
		if (mOpenCount++ == 0) {
			db = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public synchronized void close() {
		// A close() when the count is already 0 is ignored, so the count never goes negative.
		if (mOpenCount > 0 && --mOpenCount == 0) {
			dbHelper.close();
			// Cleared so that use after the last close fails at once rather than reaching a closed
			// connection.
			db = null;
		}
	}

	public int getCount() {
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
	}

	/**
	 * Every favourite, newest row first; spareInt holds the row id. Opens and closes the database
	 * itself.
	 */
	public ArrayList<FavItemN3> getAllFavItemN3() {
		// Nests with any open() the caller already holds, so calling this while open leaves the
		// caller's connection open.
		open();
		try {
			return queryItems(db, DATABASE_TABLE, null, null);
		} finally {
			// Runs in finally, so the count drops even when the query throws.
			close();
		}
	}

	static ArrayList<FavItemN3> queryItems(SQLiteDatabase _db, String table, String where, String[] args) {
		ArrayList<FavItemN3> items = new ArrayList<FavItemN3>();
		// Null where and args select every row, and the id-descending order puts the newest insert
		// first.
		Cursor cursor = _db.query(table, null, where, args, null, null, KEY_ID + " DESC");
		try {
			while (cursor.moveToNext()) {
				items.add(toFavItemN3(cursor));
			}
		} finally {
			// Runs in finally, so the cursor is closed even if building an item throws.
			cursor.close();
		}
		return items;
	}

	/**
	 * Columns are found by name, so the order in ITEM_COLUMNS does not matter. Null text becomes
	 * "" through getString, and null numbers read as 0.
	 */
	static FavItemN3 toFavItemN3(Cursor cursor) {
		FavItemN3 item = new FavItemN3();
		item.poiName = getString(cursor, KEY_POI_NAME);
		item.poiImageId = cursor.getInt(cursor.getColumnIndex(KEY_POI_IMAGE_ID));
		item.poiImageName = getString(cursor, KEY_POI_IMAGE_NAME);
		item.poiPhotoPath = getString(cursor, KEY_PHOTO_PATH);
		item.categoryName = getString(cursor, KEY_CATEGORY_NAME);
		item.phoneNumber = getString(cursor, KEY_PHONE_NUMBER);
		item.location = getString(cursor, KEY_LOCATION);
		item.lat = cursor.getDouble(cursor.getColumnIndex(KEY_LAT));
		item.lon = cursor.getDouble(cursor.getColumnIndex(KEY_LON));
		item.bufferString = getString(cursor, KEY_BUFFER_STRING);
		item.bufferIndex = cursor.getInt(cursor.getColumnIndex(KEY_BUFFER_INDEX));
		item.basicOption = cursor.getInt(cursor.getColumnIndex(KEY_BASIC_OPTION));
		item.extraOption = cursor.getInt(cursor.getColumnIndex(KEY_EXTRA_OPTION));
		item.region = getString(cursor, KEY_REGION);
		item.createTime = cursor.getLong(cursor.getColumnIndex(KEY_CREATE_TIME));
		item.useFrequency = cursor.getInt(cursor.getColumnIndex(KEY_USE_FREQUENCY));
		item.road_id = cursor.getInt(cursor.getColumnIndex(KEY_ROAD_ID));
		// The row id is kept in spareInt so that editEntryNameByRawId and updateEntryFrequency can
		// address the row later.
		item.spareInt = cursor.getInt(cursor.getColumnIndex(KEY_ID));
		return item;
	}

	static String getString(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value != null ? value : "";
	}

	/**
	 * _id is left out so each insert gets a new autoincrement id. location and bufferString are
	 * turned from null into "" because those columns are NOT NULL.
	 */
	static ContentValues toContentValues(FavItemN3 item) {
		ContentValues values = new ContentValues();
		values.put(KEY_POI_NAME, item.poiName);
		values.put(KEY_POI_IMAGE_ID, item.poiImageId);
		values.put(KEY_POI_IMAGE_NAME, item.poiImageName);
		values.put(KEY_PHOTO_PATH, item.poiPhotoPath);
		values.put(KEY_CATEGORY_NAME, item.categoryName);
		values.put(KEY_PHONE_NUMBER, item.phoneNumber);
		values.put(KEY_LOCATION, item.location != null ? item.location : "");
		values.put(KEY_LAT, item.lat);
		values.put(KEY_LON, item.lon);
		values.put(KEY_BUFFER_STRING, item.bufferString != null ? item.bufferString : "");
		values.put(KEY_BUFFER_INDEX, item.bufferIndex);
		values.put(KEY_BASIC_OPTION, item.basicOption);
		values.put(KEY_EXTRA_OPTION, item.extraOption);
		values.put(KEY_REGION, item.region);
		values.put(KEY_CREATE_TIME, item.createTime);
		values.put(KEY_USE_FREQUENCY, item.useFrequency);
		values.put(KEY_ROAD_ID, item.road_id);
		return values;
	}

	/**
	 * A favourite or history item from an engine result: source type 4 (a POI), name, address,
	 * telephone, region, category, ubcode, WGS84 position, road id, and the kind code as image
	 * name.
	 */
	public static FavItemN3 toFavItemN3(NDB_RESULT_MIX mix, String name, int sourceType) {
		// A null ubcode is stored as "", which matches the column default.
		FavItemN3 item = new FavItemN3(name, mix.telephone, mix.address,
				mix.getUbcode() != null ? mix.getUbcode() : "", sourceType);
		// The location and phone fields are set to "" when still null after construction, so
		// stored rows and JSON carry text instead of null.
		if (item.phoneNumber == null) {
			item.phoneNumber = "";
		}
		if (item.location == null) {
			item.location = "";
		}
		item.region = mix.admin_name;
		item.categoryName = mix.kindName != null ? mix.kindName : "";
		if (mix.mKindInfo != null) {
			// The kind code number is kept as text, e.g. kind code 5100 becomes "5100".
			item.poiImageName = String.valueOf(mix.mKindInfo.kind_code);
		}
		if (mix.dbResult != null) {
			// Engine map coordinates are projected to WGS84 before storing, so the lat and lon
			// columns always hold WGS84. Without dbResult, the position and road id stay as the
			// constructor left them.
			item.setLatLon(CitusApi.PROJ_MaptoWGS84(mix.dbResult.x, mix.dbResult.y));
			item.road_id = mix.dbResult.roadid_and_se;
		}
		return item;
	}

	public long insertEntryFromFavItemN3(FavItemN3 item) {
		// Returns the new row id, or -1 when SQLite refuses the row.
		return db.insert(DATABASE_TABLE, null, toContentValues(item));
	}

	public long insertEntryFromNdbMixResult(NDB_RESULT_MIX mix, String favName) {
		// The source type is always POITYPE_POI for engine results.
		return insertEntryFromFavItemN3(toFavItemN3(mix, favName, FavItemN3.POITYPE_POI));
	}

	public long insertEntryFromCouponIfo(CouponInfoPoi poi, int sourceType) {
		// The coupon's lat and lon are stored as given, with no projection.
		FavItemN3 item = new FavItemN3(poi.getName(), poi.getTel(), poi.getAddress(), poi.getUbcode(), sourceType);
		item.categoryName = poi.getCateName();
		item.setLatLon(new KwPosition(poi.lat, poi.lon));
		return insertEntryFromFavItemN3(item);
	}

	/**
	 * One record of the old N3 favourites file. The import passes false for both flags, and no
	 * other caller gives them a meaning, so they change nothing.
	 */
	public long insertEntry(POIData poiData, boolean unused1, boolean unused2) {
		return insertEntryFromFavItemN3(poiData.toFavItemN3());
	}

	public boolean isFavItemExist(String name, String addr) {
		// Exact string match on both name and address.
		return exists(KEY_POI_NAME + "=? AND " + KEY_LOCATION + "=?", new String[] { name, addr });
	}

	public boolean isFavItemExistByLonLat(String name, double lon, double lat) {
		// LON_LAT_MATCH binds lon before lat, so the arguments are given as name, lon, lat. The
		// 0.000001 degree tolerance absorbs rounding from storing doubles, e.g. 121.517 matches a
		// stored 121.5170000003.
		return exists(KEY_POI_NAME + "=? AND " + LON_LAT_MATCH,
				new String[] { name, String.valueOf(lon), String.valueOf(lat) });
	}

	/**
	 * Matches the ubcode only: the name passed is the POI's, while a favourite may have been
	 * renamed.
	 */
	public boolean isFavItemByUbcode(String name, String ubcode) {
		// The name argument is not used, and only the ubcode decides.
		return exists(KEY_BUFFER_STRING + "=?", new String[] { ubcode });
	}

	boolean exists(String where, String[] args) {
		return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE, where, args) > 0;
	}

	public boolean removeEntryByUbCode(String ubcode) {
		// Deletes every row with that ubcode, so "" deletes all rows stored without one.
		return db.delete(DATABASE_TABLE, KEY_BUFFER_STRING + "=?", new String[] { ubcode }) > 0;
	}

	public boolean removeEntryByNameAndAddr(String name, String addr) {
		return db.delete(DATABASE_TABLE, KEY_POI_NAME + "=? AND " + KEY_LOCATION + "=?",
				new String[] { name, addr }) > 0;
	}

	public boolean removeEntryByNameAndLonLat(String name, double lon, double lat) {
		return db.delete(DATABASE_TABLE, KEY_POI_NAME + "=? AND " + LON_LAT_MATCH,
				new String[] { name, String.valueOf(lon), String.valueOf(lat) }) > 0;
	}

	/**
	 * Also deletes the table's sqlite_sequence entry, so the next insert starts again at id 1.
	 */
	public void removeAllEntries() {
		db.delete(DATABASE_TABLE, null, null);
		// restart the row ids
		db.delete("sqlite_sequence", "name=?", new String[] { DATABASE_TABLE });
	}

	/**
	 * rowId is the spareInt read from the row.
	 */
	public boolean editEntryNameByRawId(String name, int rowId) {
		ContentValues values = new ContentValues();
		values.put(KEY_POI_NAME, name);
		return db.update(DATABASE_TABLE, values, KEY_ID + "=?", new String[] { String.valueOf(rowId) }) > 0;
	}

	/**
	 * Writes the item's use count to its row (spareInt).
	 */
	public boolean updateEntryFrequency(FavItemN3 item) {
		ContentValues values = new ContentValues();
		values.put(KEY_USE_FREQUENCY, item.useFrequency);
		// Addresses the row by spareInt, so the item must have been read from this table for the
		// update to hit.
		return db.update(DATABASE_TABLE, values, KEY_ID + "=?", new String[] { String.valueOf(item.spareInt) }) > 0;
	}

	/**
	 * Replaces every favourite with the server's backup, in one transaction.
	 */
	public void recoveryFavDB(JSONArray favArray) {
		// If any step throws, endTransaction runs without setTransactionSuccessful, so everything
		// rolls back and the old favourites remain.
		db.beginTransaction();
		try {
			// The ids restart here. For example, a backup of 3 inserted from index 2 down gives
			// index 2 id 1 and index 0 id 3, so id-descending reads return the backup's order.
			removeAllEntries();
			// The backup lists the newest first; inserting from the end keeps that order.
			for (int i = favArray.length() - 1; i >= 0; i--) {
				// Entries that are not JSON objects give null and are skipped.
				JSONObject json = favArray.optJSONObject(i);
				if (json != null) {
					insertEntryFromFavItemN3(fromJson(json));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Missing keys give "" for text and 0 for numbers, so an incomplete backup entry still becomes
	 * a row instead of failing.
	 */
	static FavItemN3 fromJson(JSONObject json) {
		FavItemN3 item = new FavItemN3();
		item.poiName = json.optString(JSON_POI_NAME);
		item.poiImageId = json.optInt(JSON_POI_IMAGE_ID);
		item.poiImageName = json.optString(JSON_POI_IMAGE_NAME);
		item.poiPhotoPath = json.optString(JSON_PHOTO_PATH);
		item.categoryName = json.optString(JSON_CATEGORY_NAME);
		item.phoneNumber = json.optString(JSON_PHONE_NUMBER);
		item.location = json.optString(JSON_LOCATION);
		item.lat = json.optDouble(JSON_LAT, 0);
		item.lon = json.optDouble(JSON_LON, 0);
		item.bufferString = json.optString(JSON_BUFFER_STRING);
		item.bufferIndex = json.optInt(JSON_BUFFER_INDEX);
		item.basicOption = json.optInt(JSON_BASIC_OPTION);
		item.extraOption = json.optInt(JSON_EXTRA_OPTION);
		item.region = json.optString(JSON_REGION);
		// A missing time is passed on as null. A parsed 0 leaves createTime at the value new
		// FavItemN3() gave it.
		long createTime = FormalString.parseStringTimeToMillionTime(json.optString(JSON_CREATED_TIME, null));
		if (createTime != 0) {
			item.createTime = createTime;
		}
		item.useFrequency = json.optInt(JSON_CLICK_COUNT);
		item.road_id = json.optInt(JSON_ROAD);
		return item;
	}

	/**
	 * Every favourite as the JSON array text of the backup, newest first.
	 */
	public String getUploadFavJson() {
		JSONArray array = new JSONArray();
		try {
			// Reads db directly, so the adapter must be open.
			for (FavItemN3 item : queryItems(db, DATABASE_TABLE, null, null)) {
				JSONObject json = new JSONObject();
				json.put(JSON_POI_NAME, item.poiName);
				json.put(JSON_POI_IMAGE_ID, item.poiImageId);
				json.put(JSON_POI_IMAGE_NAME, item.poiImageName);
				json.put(JSON_PHOTO_PATH, item.poiPhotoPath);
				json.put(JSON_CATEGORY_NAME, item.categoryName);
				json.put(JSON_PHONE_NUMBER, item.phoneNumber);
				json.put(JSON_LOCATION, item.location);
				json.put(JSON_LAT, item.lat);
				json.put(JSON_LON, item.lon);
				json.put(JSON_BUFFER_STRING, item.bufferString);
				json.put(JSON_BUFFER_INDEX, item.bufferIndex);
				json.put(JSON_BASIC_OPTION, item.basicOption);
				json.put(JSON_EXTRA_OPTION, item.extraOption);
				// JSONObject.put removes a key whose value is null, so region is made "" to keep
				// the key. The other strings come from getString and are never null.
				json.put(JSON_REGION, item.region != null ? item.region : "");
				json.put(JSON_CREATED_TIME, FormalString.getTimeStringByUtcMircoSecond(item.createTime, false));
				json.put(JSON_CLICK_COUNT, item.useFrequency);
				json.put(JSON_ROAD, item.road_id);
				// The row id is included so each entry names its local row.
				json.put(JSON_FID, item.spareInt);
				array.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Creates the single row of the sync table if it is missing.
	 */
	public void initSyncData() {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, 1);
		// CONFLICT_IGNORE leaves an existing row 1 untouched, so repeated calls never reset its
		// times.
		db.insertWithOnConflict(SYNC_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long getLastSyncServerTime() {
		return getSyncTime(KEY_SYNC_SERVER_TIME);
	}

	public long getLastUpdateClientTime() {
		return getSyncTime(KEY_UPDATE_CLIENT_TIME);
	}

	long getSyncTime(String column) {
		long time = 0;
		// Only row 1 is read. With no row, the 0 set above is returned.
		Cursor cursor = db.query(SYNC_TABLE, new String[] { column }, KEY_ID + "=1", null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		return time;
	}

	/**
	 * After a sync both sides hold the same favourites, so the local edit time becomes the
	 * server's time as well; a later edit makes them differ again.
	 */
	public boolean updateLastSyncServerTime(long serverTime) {
		ContentValues values = new ContentValues();
		values.put(KEY_SYNC_SERVER_TIME, serverTime);
		values.put(KEY_UPDATE_CLIENT_TIME, serverTime);
		return updateSyncRow(values);
	}

	/**
	 * The local edit time becomes now, in seconds.
	 */
	public boolean updateLastEditClientTime() {
		ContentValues values = new ContentValues();
		// Milliseconds are divided down to whole seconds, e.g. 5500 ms becomes 5.
		values.put(KEY_UPDATE_CLIENT_TIME, System.currentTimeMillis() / 1000);
		return updateSyncRow(values);
	}

	boolean updateSyncRow(ContentValues values) {
		// Makes sure row 1 exists first. Without it, the update would change no row and return
		// false.
		initSyncData();
		return db.update(SYNC_TABLE, values, KEY_ID + "=1", null) > 0;
	}

	public int getTimeStampCount() {
		// 0 before the first initSyncData, then 1, since the row id is fixed.
		return (int) DatabaseUtils.queryNumEntries(db, SYNC_TABLE);
	}
}
