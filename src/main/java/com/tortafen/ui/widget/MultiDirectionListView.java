package com.tortafen.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The one list of a screen whose portrait layout has a vertical list and whose landscape layout
 * has a horizontal one: whichever of the two the current layout holds.
 */
public class MultiDirectionListView {

    AdapterView<ListAdapter> mListView;

    /**
     * A view the current layout does not hold (null) is ignored.
     */
    @SuppressWarnings("unchecked")
    public void putView(View view) {
        if (view instanceof AdapterView) {
            mListView = (AdapterView<ListAdapter>) view;
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }
}
