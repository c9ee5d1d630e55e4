/*
 * Shows the main-menu category items in a grid inside a dialog that has no title and is not
 * dismissed by touching outside it. Item clicks go to the listener passed in by the creating
 * activity. On creation the dialog finds the grid, attaches that listener, and then fills the grid
 * with an adapter whose per-item backgrounds are removed.
 */
package com.tortafen.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tortafen.model.GridViewItem;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.UIInfoMain;
import com.tortafen.utility.CateogryAdapter;

import java.util.ArrayList;

public class BaseDialog extends Dialog {

    public BaseDialog(Activity act , AdapterView.OnItemClickListener gridViewClickListener){
        super(act);
        mActivity = act;
        mGridViewClickListener = gridViewClickListener;
        // The title feature must be requested before any content is added, so this is done in the
        // constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    Activity mActivity;


    AdapterView.OnItemClickListener mGridViewClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only touches outside the dialog are ignored; this call leaves back-key cancelling as it
        // was.
        setCanceledOnTouchOutside(false);
        findViews();
        setListener();
        // The order matters: the grid must be found before the listener and the adapter are
        // attached to it.
        updateGridView();

    }

    LinearLayout mOutterGroup;

    void findViews() {
        mGridView = (GridView) findViewById(R.id.dialog_gridview);
    }

    void setListener() {
        mGridView.setOnItemClickListener(mGridViewClickListener);
    }

    private GridView mGridView;

    void updateGridView() {
        ArrayList<GridViewItem> mCategoryGrideList = UIInfoMain.getMainMenuItem(mActivity) ;
        CateogryAdapter gridAdapter = new CateogryAdapter(getContext(), mCategoryGrideList);
        gridAdapter.setRemoveEachGridItemBackground();
        mGridView.setAdapter(gridAdapter);
    }
}
