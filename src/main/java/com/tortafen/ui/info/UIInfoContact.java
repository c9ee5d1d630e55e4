/*
 * Lists device contacts from a local contact database, filtered by the search box, and gives each
 * contact a distance and angle resolved from its first address the search engine can find. On
 * create, a progress dialog stays up while a background task waits for the database to reach state
 * 2. If the database reports state 0, the task first starts a one-time loader thread that copies
 * contacts into it. Each search shows the first PRELOAD_SIZE matches at once, then a worker thread
 * computes distances for the full result and posts it to the main-thread handler. Tapping a
 * contact opens the contact detail screen.
 */
package com.tortafen.ui.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.model.ContactItem;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.utility.ContactDBAdpater;
import com.tortafen.utility.ContactHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.KwBaseAdapter;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.adapter.ContactsListAdatper;
import com.tortafen.widget.KEditText;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoContact extends BaseListActivity {

	private KwBaseAdapter mAdapter;
	private ArrayList<ContactItem> mContactsArray;
	private ContactDBAdpater mContactDB;
	private LinearLayout mTextLayout;
	private TextView mTitle, mMessageBody, mMessageHint;
	private Handler mHandler;
	private ProgressDialog mProgressdlg;
	/**
	 * Number of matches whose distances are computed on the main thread and shown at once; the
	 * rest wait for the worker thread.
	 */
	public final int PRELOAD_SIZE = 30;
	public final int UPDATE_MORE_CONTACT = 1;
	/**
	 * bDBready gates every search. bUpdating keeps a second loading task from starting.
	 */
	private boolean bDBready = false, bUpdating = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		initSearchEngine();
		checkDbStatusThenUpdateUI();
		mEditText.requestFocus();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.info_contact;
	}
	
	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_contact_list);
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void initHandler(){
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The handler is created in onCreate, so this runs on the main thread and installs
				// the full list only while it is still the current search result.
				switch(msg.what){
				case UPDATE_MORE_CONTACT:
					if(msg.obj != null && msg.obj == mContactsArray){
						mAdapter = new ContactsListAdatper(UIInfoContact.this, mContactsArray);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
				super.handleMessage(msg);
			}			
		};
	}
	
	private void checkDbStatusThenUpdateUI(){
		mProgressdlg = ProgressDialog.show(this, "取得連絡人", "載入中", true);
		// mContactDB is created in findViews; only state 2 counts as ready here.
		if(mContactDB != null){
			if(mContactDB.getDBState() == 2){
				bDBready = true;
			}else{
				bDBready = false;
			}
		}
		// Clears the stored search key each time the screen loads.
		SettingsManager.setPhoneSearchKey(this, "");
		
		if(!bDBready){
			if(!bUpdating){
				bUpdating = true;
				// While the database loads, the dialog cannot be dismissed with back; the task's
				// onPostExecute closes it.
				mProgressdlg.setCancelable(false);
				new checkContactStateTask().execute();
			}			
		}else{
			updateMainList();
		}
	}
	
	
	public class checkContactStateTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(mContactDB == null) mContactDB = new ContactDBAdpater(UIInfoContact.this);
			// state 2: ready, state 0: not yet initialized
			boolean loaderStarted = false;
			while(mContactDB.getDBState() != 2){
				// The first poll that sees state 0 starts a loader thread. The loop rechecks every
				// 100 ms and returns only at state 2.
				if(!loaderStarted && mContactDB.getDBState() == 0){
					loaderStarted = true;
					new Thread(new Runnable(){

						@Override
						public void run() {
							if(DebugHelper.checkOpen())Log.d(TAG,"Start Task: Get Contcat Info!");
							mContactDB.open();
							ContactHelper.updateContactToDB(UIInfoContact.this);
							mContactDB.close();
						}
					}).start();
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread only after the polling loop has seen state 2, so the list is
		 * filled from a ready database.
		 */
		@Override
		protected void onPostExecute(Void result) {
			bDBready = true;
			if(mProgressdlg != null && mProgressdlg.isShowing()){
				mProgressdlg.dismiss();
			}
			updateMainList();
		}
		
	}

	@Override
	public void findViews() {
		super.findViews();
		// 將文字框變成只能接受文字
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		mTextLayout = (LinearLayout) findViewById(R.id.emptyTextExplanLayout);
		mTitle = (TextView) findViewById(R.id.title);
		mMessageBody = (TextView) findViewById(R.id.messageBody);
		mMessageHint = (TextView) findViewById(R.id.messageHint);
		// Created here so checkDbStatusThenUpdateUI can read its state before any task runs.
		if(mContactDB == null) mContactDB = new ContactDBAdpater(this);
	}

	@Override
	public void getBundle(Bundle bundle) {
	}
	
	public void updateListBySearchKeyEmpty(){
		updateListBySearchKey("");
	}
	
	public void updateListBySearchKey(String searchKey){
		// Each search opens the database, reads inside a transaction, and closes it again before
		// touching the views.
		mContactDB.open();
		mContactDB.beginTransctionMode();
		mContactsArray = mContactDB.getContactsByKeyFromDB(searchKey);
		mContactDB.closeTransctionMode();
		mContactDB.close();
		if (mContactsArray != null && mContactsArray.size() > 0) {
			ArrayList<ContactItem> smallContact =new ArrayList<ContactItem>();
			// With 45 matches, the first 30 are copied, given distances now and shown, and
			// updateMoreContact then handles all 45. With 20 matches, all 20 are shown and the
			// worker thread does nothing.
			if(mContactsArray.size() > PRELOAD_SIZE){
				for(int i=0;i<PRELOAD_SIZE;i++){
					smallContact.add(mContactsArray.get(i));
				}
			}else{				
				smallContact=new ArrayList<ContactItem>(mContactsArray);				
			}
			refresDist(smallContact);
			mAdapter = new ContactsListAdatper(this, smallContact);
			mListView.setAdapter(mAdapter);
			mTextLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.refreshDrawableState();
			updateMoreContact();
		} else {
			// An empty key with no rows means there are no contacts at all; a non-empty key means
			// the search found nothing. Each case gets its own title, body and hint.
			if (searchKey.length() == 0) {
				mTitle.setText(getResources().getString(R.string.ui_name_info_contact_no_list_title));
				mMessageBody.setText(getResources().getString(R.string.ui_name_info_contact_no_list_message_body));
				mMessageHint.setText(getResources().getString(R.string.ui_name_info_contact_no_list_message_hint));
				
			} else {
				mTitle.setText(getResources().getString(R.string.ui_name_info_contact_no_find_title));
				mMessageBody.setText(getResources().getString(R.string.ui_name_info_contact_no_find_message_body));
				mMessageHint.setText(getResources().getString(R.string.ui_name_info_contact_no_find_message_hint));
			}
			mTextLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		// The progress dialog is closed on both the found and the empty path.
		if(mProgressdlg!=null )
			if(mProgressdlg.isShowing())
				mProgressdlg.dismiss();
		
	}

	private void updateMoreContact(){
		// Holds the result this search produced. If a newer search replaces mContactsArray before
		// the message arrives, the handler's identity check drops this stale list.
		final ArrayList<ContactItem> contacts = mContactsArray;
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Log.d(TAG,"Update more Contact");
				if (contacts != null&& contacts.size() > PRELOAD_SIZE) {
					// Distances for the full list are computed here, off the main thread. The
					// handler builds the adapter on the main thread from the message.
					refresDist(contacts);
					Message m = new Message();
					m.what = UPDATE_MORE_CONTACT;
					m.obj = contacts;
					mHandler.sendMessage(m);
				}				
			}
		}).start();		
	}
	
	@Override
	public void updateMainList() {
		// Until the database is ready, both the list and the empty-state text stay hidden.
		if(!bDBready){
			mTextLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}else{
			updateListBySearchKey(mEditText.getText().toString());
			mListView.requestFocus();
		}

	}

	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> l, View v,
				int idx, long id) {
			ContactItem contacItem = (ContactItem) mListView
					.getItemAtPosition(idx);
			Intent i = new Intent();
			// The address and phone lists are each passed as one string made of a fixed prefix,
			// the list's toString form and a fixed suffix, under "Address" and "PhoneNumber".
			String oriAddr = "0x03:" + contacItem.getAddresslist().toString()
					+ " yaWgniK";
			String oriPhone = "0x0c:" + contacItem.getPhoneList().toString()
					+ " yaWgniK";
			i.putExtra("Contact_ID", contacItem.getId());
			i.putExtra("Contact_NAME", contacItem.getName());
			i.putExtra("Address", String.valueOf(oriAddr));
			i.putExtra("PhoneNumber", String.valueOf(oriPhone));
			i.setClass(UIInfoContact.this, UIInfoContactInfo.class);
			startActivity(i);
		}
	};

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(onListItemClick);
		mEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				KEditText.setCanclableOnAfterTextChanged(UIInfoContact.this, mEditText);
				// Text typed before loading finishes is neither stored nor searched; the list is
				// filled from the box's text once the task completes.
				if(bDBready){
					SettingsManager.setPhoneSearchKey(UIInfoContact.this, s.toString());
					updateListBySearchKey(s.toString());
				}else{
					Log.d(TAG,"Still updating contact info");
				}
			}			
		});
		
		mEditText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Did they hit the drawable?
				boolean isClear = KEditText.clearTextIfOnTouchClearFunction(mEditText, motionEvent);
				
				if(isClear){
					updateListBySearchKeyEmpty();
				}
				
				return false;
			}
		});
	}

	public String getSearchKey(){
		return mEditText.getText().toString()!=null?mEditText.getText().toString():null;
	}
	
	/**
	 * Synchronized so the main-thread pass over the preloaded matches and the worker pass over the
	 * full list do not run at once. For each contact, addresses are tried in order and the first
	 * one the engine resolves ends the loop. Example: address A unresolved sets "" and -1, then
	 * address B resolved at a distance of 1200 sets the formatted distance and angle and breaks.
	 */
	private synchronized void refresDist(ArrayList<ContactItem> contactsArray){
		if(contactsArray!=null&&contactsArray.size()!=0){
			for(int i=0;i<contactsArray.size();i++){
				ArrayList<String> addresslist = contactsArray.get(i).getAddresslist();
				boolean getLonLat = false;
				for(int j=0;j<addresslist.size();j++){
					String addr = addresslist.get(j);
					NDB_RESULT ndbResult=SearchEngine.getNdbResultByAddress(addr);
					
					int angel= -1;
					String dist= "";
					
					if(ndbResult!=null){
						getLonLat = true;
						
						int distant = ndbResult.distance;
						Point citusPoint = new Point(ndbResult.x, ndbResult.y);
						
						angel = SearchEngine.getAngleByCitusCoordinate(citusPoint);
									
						// A negative engine distance leaves the distance text empty but still
						// keeps the computed angle.
						if(distant>=0){
							dist = FormalString.convertEngineDistanceToKwDistance(distant);				
						}	
					}
					
					contactsArray.get(i).setDistant(dist);
					contactsArray.get(i).setAngle((short)angel);
	
					if(getLonLat){
						break;
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
}
