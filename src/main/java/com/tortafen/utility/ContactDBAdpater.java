/*
 * Wraps one SQLite table of contacts, each row holding a name, a phone string, an address string
 * and a contact id. A caller builds the adapter, calls open() before any query or insert, and
 * calls close() afterwards; every other method uses the db field that open() sets. Reads turn
 * cursor rows into ContactItem objects using the DATA_INDEX column positions, which match the
 * table's creation order. A static state flag shared by all instances blocks keyword search until
 * the table has been marked FINISHED.
 */
package com.tortafen.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortafen.model.ContactItem;
import com.tortafen.samsung.R;

import java.util.ArrayList;

public class ContactDBAdpater {
	
	public static final int NO_INIT = 0;
	public static final int UPDATING = 1;
	public static final int FINISHED = 2;
	
	public static final int COLUMN_PHONE = 1;
	public static final int COLUMN_ADDR = 2;
	
	//定義SQLite資料結構(分別為 ID, 名子, 電話, 地址, 聯絡人編號)
	public static final int DATA_INDEX_NAME = 1;
	/**
	 * These positions are valid only for queries that return all columns in table order: either a
	 * null projection or one listing all five keys.
	 */
	public static final int DATA_INDEX_NUMBER = 2;
	public static final int DATA_INDEX_DATA = 3;
	public static final int DATA_INDEX_CONTACT_ID = 4;
	
	//設定欄位
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_DATA = "data";
	public static final String KEY_CONTACT_ID = "contact_id";
	
	//設定SQLite資料結構
	public static final String[] PHONE_PROJECTION = new String[]{ KEY_ID, KEY_NAME, KEY_NUMBER };
	public static final String[] ADDR_PROJECTION = new String[]{ KEY_ID, KEY_NAME, KEY_NUMBER, KEY_DATA};
	public static final String DEFAULT_SORT_ORDER = "name ASC";
	
	private Context mContext;
	
	static final String TAG = "ContactDb";

	//設定資料庫順訊
	private static final int DATABASE_VERSION = 2;  
	private static final String DATABASE_NAME = "contactList.db";//database name-contactList.db
	private static final String DATABASE_TABLE = "contactList";	//table name-contactList
	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE "+DATABASE_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_NAME+" TEXT,"+
			KEY_NUMBER+" TEXT,"+ 
			KEY_DATA+" TEXT,"+ 
			KEY_CONTACT_ID+" LONG"+
			");";

	//開啟資料庫
	private ContactDBOpenHelper dbHelper;
	private SQLiteDatabase db; 

	/**
	 * Raising DATABASE_VERSION makes onUpgrade drop and recreate the table, losing every stored
	 * row.
	 */
	public static class ContactDBOpenHelper extends SQLiteOpenHelper {
		public ContactDBOpenHelper (Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			Log.w("ContactDBOpenHelper", "Upgrading from version " +
					_oldVersion + " to "
					+ _newVersion + ", which will destroy all old data");
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(_db);
		}    
	}

	public ContactDBAdpater(Context _context){
		mContext = _context;
		dbHelper = new ContactDBOpenHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Falls back to a read-only database when a writable one cannot be opened; inserts and deletes
	 * then fail.
	 */
	public ContactDBOpenHelper open() throws SQLException {
		try{
			db = dbHelper.getWritableDatabase();
		}catch(SQLiteException ex){
			db = dbHelper.getReadableDatabase();
		}
		return dbHelper;
	} 

	/**
	 * db is set only by open(), so open() must have been called first.
	 */
	public void close() {
		db.close();
	}
	
	/**
	 * Static, so the state set through one adapter is seen by all of them; it starts as NO_INIT.
	 */
	private static int nFinishState = 0;
	
	public void setDBState(int nState){
		nFinishState = nState;
	}
	
	public int getDBState(){
		return nFinishState;
	}
	
	public boolean removeEntry(long _rowIndex) 
	{ 
		return db.delete(DATABASE_TABLE, KEY_ID + "=" + _rowIndex, null) > 0; 
	}     

	/**
	 * Deleting the sqlite_sequence entry resets the AUTOINCREMENT counter, so the next inserted
	 * row gets _id 1 again.
	 */
	public void removeAllEntries(){
		db.delete(DATABASE_TABLE, null, null);
		//rebuild autoincrement row id
		db.execSQL("delete from sqlite_sequence where name = '"+DATABASE_TABLE+"'");
	}

	public Cursor getAllEntries() 
	{ 
		// Newest rows first, by descending _id.
		return db.query(DATABASE_TABLE, null, null, null, null, null, KEY_ID+ " DESC", null); 
	}     
	
	/**
	 * A null name is stored as a localized placeholder and a null number as an empty string.
	 * Returns the new row id, or -1 if SQLite rejects the insert.
	 */
	public long insertEntry(String strName, String strNumber, String strAddr, long id) 
	{
		ContentValues values = new ContentValues();
		if(strName == null){
			strName = mContext.getString(R.string.info_undefine_name);
		}
		if(strNumber == null){
			strNumber = "";
		}
		
		values.put(KEY_NAME, strName);
		values.put(KEY_NUMBER, strNumber);
		values.put(KEY_DATA, strAddr);
		values.put(KEY_CONTACT_ID, id);
		
		return db.insert(DATABASE_TABLE, null, values);
	} 
	
	
	/**就是希望快一點,要大量insert前呼叫*/
	public void beginTransctionMode(){
		// Must be paired with closeTransctionMode, which marks the transaction successful and
		// commits all inserts made in between as one unit.
		db.beginTransaction();
	}
	
	/**就是希望快一點,insert完畢後呼叫*/
	public void closeTransctionMode(){
		db.setTransactionSuccessful(); 
		db.endTransaction(); 
	}
	
	/**
	 * The four lists are parallel and are read up to the size of strNameList. Each number list and
	 * address list is stored through toString, so two addresses a and b are saved as the single
	 * text "[a, b]".
	 */
	public void insertEntryAllOnce(ArrayList<String> strNameList, ArrayList<ArrayList<String>> strNumberList, ArrayList<ArrayList<String>> strAddrList, ArrayList<Long> idList) 
	{
		db.beginTransaction(); 
						
		for(int i = 0; i < strNameList.size(); i++){
			
			long id = idList.get(i);
	
			String strName = strNameList.get(i);
			String strAddr = strAddrList.get(i).toString();		//因為有可能有許多地址
			String strNumber = strNumberList.get(i).toString();
		
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, strName);
			if(strNumber != null){
				values.put(KEY_NUMBER, strNumber);
			}
			values.put(KEY_DATA, strAddr);
			values.put(KEY_CONTACT_ID, id);
		
			db.insert(DATABASE_TABLE, null, values);
		}
		
		db.setTransactionSuccessful(); 
		db.endTransaction(); 
	
	} 
	
	public Cursor getEntryByKey(String Key) 
	{
		// Matches the key as a substring of name, address or number; % and _ in the key act as
		// wildcards here.
		String where = "name LIKE ? OR data LIKE ? OR number LIKE ?";
		String pattern = "%" + Key + "%";
		return db.query(DATABASE_TABLE, ADDR_PROJECTION, where, new String[]{ pattern, pattern, pattern }, null, null, DEFAULT_SORT_ORDER);
	} 

	//contact-read data by name and contact_id
	public Cursor getEntryByNameAndContactId(String name, long id) 
	{
		String where = "name LIKE ? AND contact_id LIKE ?";
		// contact_id is also compared with LIKE, so id 12 also matches rows with 112 or 120.
		return db.query(DATABASE_TABLE, null, where, new String[]{ "%" + name + "%", "%" + id + "%" }, null, null, DEFAULT_SORT_ORDER);
	}
	
	public ContactItem getItemByNameAndContactId(String name, long id){
		
		Cursor dbcur = getEntryByNameAndContactId(name, id);
		
		ContactItem mContactItem = null;
		// When several rows match, only the last one is kept; null is returned if none do.
		while (dbcur.moveToNext()) {
			ArrayList<String> addr = new ArrayList<String>();
			ArrayList<String> phone = new ArrayList<String>();
			
			phone.add(dbcur.getString(DATA_INDEX_NUMBER));
			addr.add(dbcur.getString(DATA_INDEX_DATA));
			
			long contact_id = dbcur.getLong(DATA_INDEX_CONTACT_ID);
			mContactItem = new ContactItem(dbcur.getString(DATA_INDEX_NAME), phone, addr, "0km",contact_id);
		}
		
		
		dbcur.close();
		return mContactItem;
	}
	
	
	public Cursor getEntryByKeyFromName(String key){
		
		// Case-insensitive substring match on the name, with ! as the escape character so that
		// parseEscape can make the key literal.
		String where = "name LIKE ? "
		+ "COLLATE NOCASE ESCAPE '!'";
		
		// Lists all five columns in table order so the DATA_INDEX positions hold.
		String[] projection = new String[] { KEY_ID, KEY_NAME, KEY_NUMBER, KEY_DATA, KEY_CONTACT_ID };
		return db.query(DATABASE_TABLE, projection, where, new String[]{ "%" + parseEscape(key) + "%" }, null, null, DEFAULT_SORT_ORDER, null);
		
	}
	
	private String parseEscape(String key){
		// ! is doubled first so the escapes added next are not escaped again: "50%_a!" becomes
		// "50!%!_a!!".
		return key.replace("!", "!!").replace("%", "!%").replace("_", "!_");
	}
	
	/**給列表的prefetch call*/
	public ArrayList<ContactItem> getAllContactsFromDB(){
		
		Cursor dbcur = getAllEntries();
		
		ContactItem mContactItem = null;
		ArrayList<ContactItem> _contactArrys = new ArrayList<ContactItem>();
		
		// One ContactItem per row, with single-element phone and address lists and a fixed
		// distance text.
		while (dbcur.moveToNext()) {
			ArrayList<String> addr = new ArrayList<String>();
			ArrayList<String> phone = new ArrayList<String>();
			
			phone.add(dbcur.getString(DATA_INDEX_NUMBER));
			addr.add(dbcur.getString(DATA_INDEX_DATA));
			long id = dbcur.getLong(DATA_INDEX_CONTACT_ID);
			mContactItem = new ContactItem(dbcur.getString(DATA_INDEX_NAME), phone, addr, "0km", id);
			
			_contactArrys.add(mContactItem);
			
			
		}
		dbcur.close();
		
		return _contactArrys;
		

	}
	/**讓搜尋的時候可以叫資料庫*/
	public ArrayList<ContactItem> getContactsByKeyFromDB(String querykey){
		
		ArrayList<ContactItem> _contactArrys = null;
		
		// Returns null, not an empty list, unless the state is FINISHED; a finished search with no
		// hits returns an empty list.
		if(nFinishState == ContactDBAdpater.FINISHED){
			
			Cursor dbcur = getEntryByKeyFromName(querykey);
			
			ContactItem mContactItem = null;
			_contactArrys = new ArrayList<ContactItem>();
			while (dbcur.moveToNext()) {
				ArrayList<String> addr = new ArrayList<String>();
				ArrayList<String> phone = new ArrayList<String>();
				
				phone.add(dbcur.getString(DATA_INDEX_NUMBER));
				long id = dbcur.getLong(DATA_INDEX_CONTACT_ID);
				addr.add(dbcur.getString(DATA_INDEX_DATA));
				
				mContactItem = new ContactItem(dbcur.getString(DATA_INDEX_NAME), phone, addr, "", id);
				
				_contactArrys.add(mContactItem);

			}
			dbcur.close();
		}
		return _contactArrys;
		
	}

}
