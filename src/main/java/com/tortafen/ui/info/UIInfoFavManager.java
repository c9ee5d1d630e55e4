/*
 * Shows the locally stored favorites in an editable list and lets the user rename one entry, clear
 * them all or reload them from a fixed JSON array. The list is rebuilt in updateMainList from the
 * favorite database. It is rebuilt there in three steps: read every item, work out each item's
 * icon, then wrap each item in a ListItem for the adapter. Renames and clears each open and close
 * the database around one call, record a client edit time, then upload the local favorites through
 * MemberHelper. List positions are used as indexes into both mArrayList and getAllDBItemN3, so the
 * two lists must stay in the same order.
 */
package com.tortafen.ui.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.ListItem;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.adapter.FavoriteEditListAdapter;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

import org.json.JSONArray;
import org.json.JSONException;

public class UIInfoFavManager extends BaseListActivity {

	/**
	 * Created lazily in findViews; updateMainList dereferences it, so findViews must have run
	 * before updateMainList.
	 */
	private FavoriteDBAdapter mFavDB;
	private JSONArray mJsonArrayFav;
	/**
	 * Raw database items, in the same order as mArrayList; row clicks read spareInt from here as
	 * the row id to rename.
	 */
	private ArrayList<FavItemN3> getAllDBItemN3;
	ArrayList<Object> mArrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addListViewFooter();
		updateMainList();			
	}

	@Override
	public int getLayoutId() {		
		return R.layout.info_fav_manager;
	}

	@Override
	public String getPageViewName() {		
		return getString(R.string.ga_page_view_favorite_manger);
	}
	
	@Override
	public void findViews() {
		super.findViews();
		
		// The null check keeps one adapter instance if findViews runs more than once.
		if( mFavDB == null )	mFavDB = new FavoriteDBAdapter(this);
	}
	
	public void addListViewFooter() {
		if( mListView == null ) return;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.info_fav_listview_footer, null, false);
		mListView.addFooterView(view);
	}

	@Override
	public void updateMainList() {
		// Reads without calling open here, unlike the edit and clear paths.
		getAllDBItemN3 = mFavDB.getAllFavItemN3();
		updateIcon(getAllDBItemN3);

		mArrayList = tansferToEdit(getAllDBItemN3);

		// A null list skips the empty layout and goes straight to the adapter.
		if( mArrayList != null && mArrayList.size()==0 ) {
			setContentView(R.layout.info_fav_empty);
		}
		
		FavoriteEditListAdapter adapter = new FavoriteEditListAdapter(this, mArrayList);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Sets kind_index per item in place. Items with a non-empty bufferString get a kind code from
	 * the first search result, while the rest get a drawable id, so the field's meaning depends on
	 * the branch.
	 */
	private void updateIcon(ArrayList<FavItemN3> favList) {

		for (int i=0; i<favList.size(); i++) {
			if(favList.get(i).bufferString.length() > 0) {
				ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode( favList.get(i).bufferString );
				// When the lookup finds nothing, brandId and kind_index keep their stored values.
				if(mArray != null && mArray.size()> 0) {
					NDB_RESULT ndbResult = mArray.get(0);
					NDB_KIND_INFO kinfo = NaviEngine.getKindInfoByNDBresult(ndbResult);
					NDB_RESULT_MIX dbMixResult = SearchEngine.getMixByNDBResult(ndbResult);
					favList.get(i).brandId = dbMixResult.dbResult.brd_code;
					favList.get(i).kind_index = kinfo.kind_code;
				}
			}
			else {
				favList.get(i).kind_index = FavoriteHelper.getIconResourceId(favList.get(i).basicOption);
				// basicOption 4 overrides the helper's icon with the cross drawable, so a value of
				// 4 ends with icon_search_cross whatever getIconResourceId returned.
				if(favList.get(i).basicOption == 4) {
					favList.get(i).kind_index = R.drawable.icon_search_cross;
				}
			}
		}
	}

	@Override
	public void getBundle(Bundle bundle) {		
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base handling runs first, and the method returns true for every item id, including
		// ones not matched below.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		// Menu item id 128 reloads favorites from the JSON literal in recoveryFavlist.
		case 128:
			recoveryFavlist();			
			break;
			
		default:	
			break;		
		}
		
		return true;
	}
	
	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int idx,
				long id) {

			// The footer added in addListViewFooter is one row past the data. With 3 favorites it
			// gets index 3 and is ignored here.
			if( idx >= mArrayList.size() ) return;

			// Always passes true, so the dialog's disabled branch is not reached from a row click.
			showEditDilag(((ListItem) mArrayList.get(idx)).getTextLeftTop(), 
				((ListItem) mArrayList.get(idx)).getTextLeftBottom(), true, getAllDBItemN3.get(idx).spareInt);
		}
	};

	
	@Override
	public void setListener() {
		mListView.setOnItemClickListener(onListItemClick);
	}

	public void onClickBtnClearAll(View v) {		
		showConfirmDialag();
	}
		
	/**
	 * The flag is always true, so the block always runs. If parsing fails, mJsonArrayFav stays
	 * null and is still passed to recoveryFavDB. The list is not refreshed afterward.
	 */
	private void recoveryFavlist() {
		boolean nTest_n3_fav_db = true;
		
		if(nTest_n3_fav_db) {
			mFavDB.open();
				String respJsonArraystring = "[{\"CreatedTime\":\"2013-11-17 10:12:53\",\"CategoryName\":\"\",\"UploadTime\":\"2013-12-12 17:47:56\",\"Distance\":0,\"fID\":37,\"Lat\":24.24622,\"Location\":\"和平路100巷8號\",\"ShareFrom\":\"\",\"PhoneNumber\":\"\",\"ExtraOption\":0,\"PhotoPath\":\"\",\"id\":365211,\"POIName\":\"和平路100巷2號\",\"Region\":\"台中市,神岡區\",\"BasicOption\":9,\"POIImageName\":\"icon_small_pin.png\",\"CRoad\":0,\"ClickCount\":1,\"BufferString\":\"\",\"user_id\":13192,\"BufferIndex\":0,\"ShareType\":0,\"Lon\":120.6839,\"POIImageID\":0},{\"CategoryName\":\"生活購物書店文具禮品店\",\"CreatedTime\":\"2013-11-16 14:46:02\",\"UploadTime\":\"2013-12-12 17:35:19\",\"Distance\":0,\"fID\":36,\"ShareFrom\":\"\",\"Location\":\"台中市西區公益路68號3樓\",\"Lat\":24.15104,\"PhoneNumber\":\"0423266085\",\"ExtraOption\":5,\"PhotoPath\":\"\",\"id\":365177,\"POIName\":\"誠品書店勤美誠品綠園道店\",\"BasicOption\":4,\"Region\":\"台中市,西區\",\"POIImageName\":\"071002\",\"ClickCount\":0,\"CRoad\":1166774,\"BufferString\":\"TDXBH1\",\"user_id\":13192,\"ShareType\":0,\"BufferIndex\":0,\"Lon\":120.6638,\"POIImageID\":1}]";
				mJsonArrayFav = null;
				try {
					mJsonArrayFav = new JSONArray(respJsonArraystring);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mFavDB.recoveryFavDB( mJsonArrayFav );
			mFavDB.close();
		}
	}
		
	private void showConfirmDialag() {		
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);

		editDialog.setTitle( getResources().getString(R.string.dilog_clear_all_title));
		editDialog.setMessage( getResources().getString(R.string.dilog_clear_all_msg) );

		// The positive slot carries the cancel label and closes the dialog without action;
		// clearing is on the negative button.
		editDialog.setPositiveButton( getResources().getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// do nothing!
			}
		});
		
		editDialog.setNegativeButton( getResources().getString(R.string.dialog_btn_clear), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			
				mFavDB.open();
					mFavDB.removeAllEntries();
				mFavDB.close();
			
				// The edit time is recorded before the upload below.
				FavoriteHelper.SyncTime.updateLastEditClientTime();
			
				// 回到最愛列表
				Intent intent = new Intent (UIInfoFavManager.this, UIInfoFav.class);
		        // CLEAR_TOP returns to an existing UIInfoFav if one is in the back stack, removing
		        // this screen above it.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.putExtra("backupOrUploadAfterLogin", 	4);
		        startActivity(intent);
		        
		        MemberHelper.uploadMemberLocalFavData(UIInfoFavManager.this, true);
			}
		});	
		editDialog.show();
	}
	
	private ArrayList<Object> tansferToEdit(ArrayList<FavItemN3> favList) {

		// Assigns the field as a side effect as well as returning it. Each ListItem keeps the
		// index of its source FavItemN3.
		mArrayList = new ArrayList<Object>();
		for(int i=0; i<favList.size(); i++) {
			mArrayList.add( new ListItem(favList.get(i), true) );
		}
		
		return mArrayList;
	}
		
	private void showEditDilag(String name, String addr, boolean bEditable,
			final int id) {

		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
		editDialog.setView(view);
		editDialog.setTitle( getResources().getString(R.string.dilog_edit_fav_title) );
		
		editDialog.setPositiveButton( getResources().getString(R.string.dilog_btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				EditText editText = (EditText) view.findViewById(R.id.edit_text);
				
				// A name made only of spaces is refused with a toast, and the database is left
				// untouched.
				if(editText != null && !FormalString.isAllSpace(editText.getText().toString())) {
					
					mFavDB.open();
					mFavDB.editEntryNameByRawId(editText.getText().toString(), id);
					mFavDB.close();
					// The list is reloaded before the edit time and the upload, so the screen
					// shows the new name at once.
					updateMainList();
					
					FavoriteHelper.SyncTime.updateLastEditClientTime();
					
					MemberHelper.uploadMemberLocalFavData(UIInfoFavManager.this, true);
				}			
				else {
					Toast.makeText(UIInfoFavManager.this, "不允許輸入空白的最愛名稱", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		editDialog.setNegativeButton( getResources().getString(R.string.dilog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// do nothing!
			}
		});	
		editDialog.show();
				
		// The view was inflated before show(), so filling the field after showing still takes
		// effect.
		EditText editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setText(name);
		// Puts the cursor after the last character of the current name.
		editText.setSelection( name.length() );
		
		if(!bEditable) {
			editText.setTextColor(Color.GRAY);
			editText.setEnabled(bEditable);
		}
	}
}
