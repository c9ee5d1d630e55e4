package com.tortafen.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortafen.model.FavItemN3;

import java.util.ArrayList;

/**
 * The history of viewed places, in allHistory.db of the user data folder: table all_history holds
 * one FavItemN3 per row, with the history type as its basicOption. open() must be called before
 * the other methods.
 */
public class AllHistoryDBAdapter {

	static final String DATABASE_NAME = "allHistory.db";
	static final int DATABASE_VERSION = 1;
	static final String DATABASE_TABLE = "all_history";

	static class AllHistoryDBOpenHelper extends SQLiteOpenHelper {
		AllHistoryDBOpenHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + FavoriteDBAdapter.ITEM_COLUMNS + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		}
	}

	private final AllHistoryDBOpenHelper dbHelper;
	private SQLiteDatabase db;

	public AllHistoryDBAdapter(Context _context) {
		dbHelper = new AllHistoryDBOpenHelper(_context, FavoriteDBAdapter.getDatabasePath(_context, DATABASE_NAME));
	}

	public AllHistoryDBAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public long insertEntry(FavItemN3 item) {
		return db.insert(DATABASE_TABLE, null, FavoriteDBAdapter.toContentValues(item));
	}

	/**
	 * Removes the rows of the same place: the same ubcode, or without one the same name, address
	 * and position.
	 */
	public int removeSameEntries(FavItemN3 item) {
		if (item.bufferString != null && item.bufferString.length() > 0) {
			return db.delete(DATABASE_TABLE, FavoriteDBAdapter.KEY_BUFFER_STRING + "=?",
					new String[] { item.bufferString });
		}
		return db.delete(DATABASE_TABLE, FavoriteDBAdapter.KEY_POI_NAME + "=? AND "
				+ FavoriteDBAdapter.KEY_LOCATION + "=? AND " + FavoriteDBAdapter.LON_LAT_MATCH,
				new String[] { item.poiName, item.location != null ? item.location : "",
						String.valueOf(item.lon), String.valueOf(item.lat) });
	}

	/**
	 * Every row, newest first; spareInt holds the row id.
	 */
	public ArrayList<FavItemN3> getAllEntries() {
		return FavoriteDBAdapter.queryItems(db, DATABASE_TABLE, null, null);
	}

	public void removeAllEntries() {
		db.delete(DATABASE_TABLE, null, null);
	}

	public int removeEntries(ArrayList<Long> rowIds) {
		if (rowIds.isEmpty()) {
			return 0;
		}
		StringBuilder where = new StringBuilder(FavoriteDBAdapter.KEY_ID + " IN (");
		String[] args = new String[rowIds.size()];
		for (int i = 0; i < args.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(rowIds.get(i));
		}
		return db.delete(DATABASE_TABLE, where.append(")").toString(), args);
	}
}
