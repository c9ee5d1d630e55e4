/*
 * Lists the history entries stored in a database and lets the user open one or select several for
 * deletion. On each resume the list is rebuilt from AllHistoryHelper. The entries' buffer codes
 * are then sent in one web request, and the list is rebuilt again with the returned POI details,
 * keeping any selection marks. A long press switches to a selection mode in which taps toggle
 * items and the single menu action deletes the selected rows; in normal mode that action asks to
 * clear all history. A tap in normal mode opens either a simple info screen or a full POI screen,
 * depending on the entry's option and on whether the search engine finds its code.
 */
package com.tortafen.ui.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.helper.AllHistoryHelper;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.ListItem;
import com.tortafen.model.POISearchListResult;
import com.tortafen.model.json.UKArrayInfo;
import com.tortafen.navi.SearchEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseListActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.POIListAdapter;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import kr.co.citus.engine.struct.NDB_RESULT;

public class UIInfoHistory extends BaseListActivity {

    private final static String TAG = "UIInfoHistory";

    /**
     * Web details keyed by string; null until the first successful sync, after which
     * updateMainList reuses them when it rebuilds the list.
     */
    private HashMap<String, POISearchListResult.POISearchList> mPoiWebResultList;

    /**
     * Rows as read from the database; positions in this list are treated as matching positions in
     * mFavArrayList and in the helper's row key id list.
     */
    private ArrayList<FavItemN3> mAllDbItems;
    private ArrayList<ListItem> mFavArrayList;
    private POIListAdapter mAdapter;

    private AllHistoryHelper<AllHistoryDBAdapter> mHistoryHelper;

    private ViewFlipper mViewFlipper;

    /**
     * True while in selection mode: taps toggle items and the menu action deletes only the
     * selected rows.
     */
    boolean bListSelectedForDelMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same menu id is handled in onOptionsItemSelected and passed to OptionMenuHelper in
        // onCreateOptionsMenu.
        setActionMenuMode(268435456);

        initSearchEngine();
        initHistoryHelper();
        // The base layout's text field is hidden on this screen.
        mEditText.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // One menu id serves both delete actions; the current mode decides which dialog opens.
            case 268435456:

                if (bListSelectedForDelMode)
                    showDeleteSelectedDialog();
                else
                    showDeleteAllConfirmDialag();

                break;
        }
        // Reports every item as handled, including ids this switch does not match.
        return true;
    }

    private void initHistoryHelper() {
        mHistoryHelper = new AllHistoryHelper<AllHistoryDBAdapter>(this, new AllHistoryDBAdapter(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_all_history;
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_view_history);
    }


    @Override
    public void findViews() {
        super.findViews();

        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateMainList reloads mAllDbItems first, so the sync request is built from the current
        // rows.
        updateMainList();
        updateExtraByUbcodeList();
    }

    @Override
    public void getBundle(Bundle bundle) {
    }


    @Override
    public void updateMainList() {

        mAllDbItems = mHistoryHelper.getAllHistoryResult();
        final boolean bDataExist = notNullNotEmpty(mAllDbItems);

        // With no rows, the empty child is shown and mFavArrayList and mAdapter keep their
        // previous values.
        if (bDataExist) {

            // Basic data.
            FavoriteHelper.updateFavInfo(this, mAllDbItems);

            // Flexible list adapter
            if (mPoiWebResultList == null)
                mFavArrayList = FavoriteHelper.convertToListItmeN3(mAllDbItems);
            else
                mFavArrayList = FavoriteHelper.convertToListItmeN3(mAllDbItems, mPoiWebResultList);

            // A new adapter replaces the old one, so mAdapter always wraps the current
            // mFavArrayList, which onPositionItemSelected toggles in place.
            mAdapter = new POIListAdapter(this, mFavArrayList);
            mListView.setAdapter(mAdapter);

            // Child 0 is the list and child 1 the empty view, the values of
            // VF_SHOW_HISTORY_LIST_NORMAL and VF_SHOW_HISTORY_EMPTY.
            setActiveGroup(0);
        } else {
            setActiveGroup(1);
        }
    }


    private void updateExtraByUbcodeList() {

        ArrayList<String> ubCodeList = new ArrayList<String>();

        if (mAllDbItems != null && mAllDbItems.size() > 0) {
            for (FavItemN3 favItem : mAllDbItems) {
                // The codes follow the order of mAllDbItems.
                ubCodeList.add(favItem.bufferString);
            }

            syncExtraDataFromWeb(ubCodeList);
        }
    }

    public void syncExtraDataFromWeb(ArrayList<String> mUbCodeList) {

        boolean isNetWorking = Utility.isNetworkWorking(this);

        // Sync runs only when the network is reachable and there is at least one row.
        boolean canSync = isNetWorking && (mAllDbItems != null && mAllDbItems.size() != 0);

        if (canSync) {

            // One request per call; since onResume calls this, each return to the screen sends a
            // new request.
            new AsyncTask<Object, Object, POISearchListResult>() {

                @Override
                protected POISearchListResult doInBackground(Object... params) {

                    UKArrayInfo ukArrayInfo = new UKArrayInfo("", mUbCodeList);
                    POISearchListResult result = WebAgent.getPOISearchList(UIInfoHistory.this, ukArrayInfo);
                    return result;
                }

                @Override
                protected void onPostExecute(POISearchListResult result) {
                    super.onPostExecute(result);

                    // On result code 1 the web details are stored and the list rebuilt; for -2 and
                    // any other code the list built from the database stays as it is.
                    if (result.getResultCode() == 1) {
                        mPoiWebResultList = result.getPOISearchList();

                        ArrayList<ListItem> listItemArray = FavoriteHelper.convertToListItmeN3(
                                mAllDbItems, mPoiWebResultList);

                        // While in selection mode, the marks the user has set survive the refresh.
                        if (bListSelectedForDelMode)
                            listItemArray = updateSeletedFieldIfAnyItemSelected(mFavArrayList, listItemArray);

                        mFavArrayList = listItemArray;
                        mAdapter = new POIListAdapter(UIInfoHistory.this, mFavArrayList);
                        mListView.setAdapter(mAdapter);

                    } else if (result.getResultCode() == -2) {
                    }
                }
            }.execute();
        }
    }


    ArrayList<ListItem> updateSeletedFieldIfAnyItemSelected(ArrayList<ListItem> srcListItems, ArrayList<ListItem> newListItems) {
        // Marks are copied by position only when both lists have the same length: with 5 old and 5
        // new items, new item i takes old item i's mark; if the old list had 5 and the new one 4,
        // no marks are copied and the new list is returned unmarked.
        final boolean canUpdate = (srcListItems != null && newListItems != null) && (srcListItems.size() == newListItems.size());

        if (canUpdate) {
            int count = srcListItems.size();
            for (int i = 0; i < count; i++) {
                try {
                    newListItems.get(i).setSelected(srcListItems.get(i).getSelected());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newListItems;
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(onListItemClick);

        mListView.setOnItemLongClickListener(onItemLongClickListener);
    }

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
            // Enters selection mode and disables further long presses, then reuses the click
            // handler so the pressed item becomes the first selected one.
            bListSelectedForDelMode = true;
            mListView.setLongClickable(false);
            onListItemClick.onItemClick(adapter, v, position, id);
            return true;
        }
    };

    AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

            if (bListSelectedForDelMode)
                onPositionItemSelected(position);
            else
                onPositionItemClicked(position);
        }
    };

    // Higher use frequency first.
    Comparator<FavItemN3> mComperatorFrequency = new Comparator<FavItemN3>() {

        @Override
        public int compare(FavItemN3 object1, FavItemN3 object2) {
            return object1.useFrequency == object2.useFrequency ? 0
                    : (object1.useFrequency > object2.useFrequency ? -1 : 1);
        }
    };

    // Shorter distance first.
    Comparator<FavItemN3> comperatorDist = new Comparator<FavItemN3>() {

        @Override
        public int compare(FavItemN3 object1, FavItemN3 object2) {
            return object1.dist == object2.dist ? 0
                    : (object1.dist > object2.dist ? 1 : -1);
        }
    };

    /**
     * Leaves selection mode, re-enables long press and restores the normal title.
     */
    void resetClickMode() {
        bListSelectedForDelMode = false;
        mListView.setLongClickable(true);
        setTitle(R.string.ui_name_info_history);
    }

    void updateSelectedCountOfActionMode() {

        // The title shows the number of marked items, for example 2 when two rows are selected.
        int count = ListItem.getSelectedCountOfArray(mFavArrayList);
        setTitle(getResources().getString(R.string.select_number_to_delete, count));
    }

    void onPositionItemSelected(int position) {

        try {
            // The catch covers a position outside the list.
            mFavArrayList.get(position).toggleSelected();
            mAdapter.notifyDataSetChanged();
            updateSelectedCountOfActionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onPositionItemClicked(int position) {
        // Indexes the database list with the view position, relying on the adapter showing rows in
        // database order.
        FavItemN3 favItem = mAllDbItems.get(position);

        if (favItem != null) {
            // The counter is bumped on the in-memory item before it is passed on.
            favItem.useFrequency++;
            DebugHelper.debugLog(TAG, "favItem" + favItem.useFrequency);
            startPOIInfo(favItem);
        }
    }

    /**
     * Entries with basicOption 5, 6, 9, 10 or 13, or with an empty buffer code, go straight to the
     * simple info screen; others look up the code in the search engine and open the POI screen
     * with the first result, fall back to the simple screen when both coordinates are non-zero,
     * and otherwise open nothing.
     */
    private void startPOIInfo(FavItemN3 favItem) {

        // Simple hour info.
        if ((favItem.basicOption == 5)
                || (favItem.basicOption == 6)
                || (favItem.basicOption == 13)
                || (favItem.basicOption == 10)
                || (favItem.basicOption == 9)
                || (favItem.bufferString.length() == 0)
                ) {
            startSimpleFavInfo(favItem);
        } else {
            // with ubCode
            String ubcode = favItem.bufferString;
            ArrayList<NDB_RESULT> mArray = SearchEngine.getNdbResultByUbcode(ubcode);

            if (mArray != null && mArray.size() > 0) {

                Class<UIInfoPOIInfo> c = UIInfoPOIInfo.class;
                NDB_RESULT ndbResult = mArray.get(0);
                Intent intent = BaseNaviActivity.IntentAgent.getIntentByResultThenFavName(this, c, ndbResult, favItem.poiName);
                startActivity(intent);

            } else if (favItem.lat != 0.0 && favItem.lon != 0.0) {
                startSimpleFavInfo(favItem);
            }
        }
    }

    private void startSimpleFavInfo(FavItemN3 favItem) {
        Intent intent = new Intent(UIInfoHistory.this, UIInfoFavSimpleInfo.class);
        intent.putExtra("FavItmeN3", favItem);
        // CLEAR_TOP: if a UIInfoFavSimpleInfo is already in the task, the activities above it are
        // finished and it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // ViewFlipper Group show.
    final int VF_SHOW_HISTORY_LIST_NORMAL = 0;
    final int VF_SHOW_HISTORY_EMPTY = 1;

    public void setActiveGroup(int groupState) {
        mViewFlipper.setDisplayedChild(groupState);
    }

    private void showDeleteAllConfirmDialag() {
        AlertDialog.Builder editDialog = getDialog(R.string.history_clear_all_history_title,
                R.string.history_clear_all_history_msg,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // After clearing, the reload finds no rows, shows the empty child and
                        // disables the menu.
                        mHistoryHelper.deleteAllHistory();
                        updateMainList();
                        updateActionBarClickable();
                    }
                }
        );

        editDialog.show();
    }

    private void showDeleteSelectedDialog() {
        AlertDialog.Builder editDialog = getDialog(R.string.history_clear_selected_history_title,
                R.string.history_clear_selected_history_msg,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ids are gathered from the marks before deletion, since updateMainList
                        // then replaces mFavArrayList.
                        ArrayList<Long> removeIdList = getRemoveRowKeyIdBySelectedItem();
                        mHistoryHelper.deleteMutile(removeIdList);
                        updateMainList();
                        // Leaves selection mode only after the list has been rebuilt.
                        resetClickMode();
                        updateActionBarClickable();
                    }
                }
        );
        editDialog.show();
    }

    /**
     * Only the positive button carries the action; the negative button does nothing beyond
     * dismissing the dialog.
     */
    AlertDialog.Builder getDialog(int titleResId, int msgResId, DialogInterface.OnClickListener onDialogClick) {
        AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
        editDialog.setTitle(getResources().getString(titleResId));
        editDialog.setMessage(getResources().getString(msgResId));

        editDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_delete),
                onDialogClick);

        editDialog.setNegativeButton(getResources().getString(R.string.dilog_btn_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return editDialog;
    }

    public ArrayList<Long> getRemoveRowKeyIdBySelectedItem() {
        // Pairs the mark at position i with row id i, relying on the helper's id list having the
        // same order as mFavArrayList; an exception ends the loop and returns the ids gathered so
        // far.
        ArrayList<Long> allHistoryKeyIdList = mHistoryHelper.getCurrentRowKeyIdList();
        ArrayList<Long> removeIdList = new ArrayList<Long>();


        try {
            for (int i = 0; i < mFavArrayList.size(); i++) {
                ListItem listItem = mFavArrayList.get(i);

                boolean needRemove = listItem.getSelected();

                if (needRemove) {
                    removeIdList.add(allHistoryKeyIdList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return removeIdList;
    }

    /* Option menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Keeps the first menu it receives in the base class's mMenu.
        if (mMenu == null)
            mMenu = menu;

        OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 268435456);

        updateActionBarClickable();
        return true;
    }

    private void updateActionBarClickable() {

        // Does nothing until both the menu and the rows are loaded, since onCreateOptionsMenu and
        // updateMainList can run in either order.
        if (mMenu != null && mAllDbItems != null) {

            // Every menu item is enabled only when at least one row exists, and the first item's
            // icon switches to match.
            final boolean itmeCountMoreThanZero = mAllDbItems.size() > 0;

            // Whole action bar.
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setEnabled(itmeCountMoreThanZero);
            }

            // icon change status.
            if (itmeCountMoreThanZero)
                mMenu.getItem(0).setIcon(R.drawable.head_icon_delete);
            else
                mMenu.getItem(0).setIcon(R.drawable.head_icon_delete_disable);
        }
    }
}
