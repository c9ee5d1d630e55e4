/*
 * A ListView that installs BaseAdapterDownloadItem over groups of DBVersionResult and then updates
 * row views directly while downloads run. init sets the adapter, resets the current row to 0,
 * checks every position, and posts a task that, after layout, copies each child's ViewHolderDBN5
 * into mViewHolders before calling the caller's callback. Most later methods write to
 * mViewHolders[mCurrentItem], so callers wait for onfinish and choose the row with setCurrentItem
 * first. mTotalSize, set by setTotalSize, feeds the index text shown for category 7 downloads.
 */
package com.tortafen.n5.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.download.ViewHolderDBN5;

import java.util.ArrayList;

public class DBListViewWidget extends ListView {

	public DBListViewWidget(Context context) {
		super(context);
	}

	public DBListViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DBListViewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Slot i holds the tag of child i as counted by getChildAt, and stays null where no child view
	 * exists.
	 */
	ViewHolderDBN5[] mViewHolders;
	/**
	 * Row that the status methods write to; init resets it to 0.
	 */
	int mCurrentItem;
	int mTotalSize;
	
	public void init(ArrayList<ArrayList<DBVersionResult>> dBVersionResultList,
			initCallBack callback) {

		BaseAdapterDownloadItem adapter = new BaseAdapterDownloadItem(getContext(), dBVersionResultList);
		setAdapter(adapter);
		setCurrentItem(0);
		// Holders are collected later by a posted task, so they are not ready when init returns.
		getHolders(callback);
		// Multiple choice mode is set before setItemChecked so every position stays checked rather
		// than only the last.
		setChoiceMode(CHOICE_MODE_MULTIPLE);
		setAllItemChecked();
	}

	public void setItemsEnabled(boolean itemsEnabled) {
		// Does nothing before init has set an adapter.
		if (getAdapter() != null)
			((BaseAdapterDownloadItem) getAdapter())
					.setItemsEnabled(itemsEnabled);
	}

	public void showProgressBarAndText(int position) {
		try {
			if (mViewHolders != null && mViewHolders.length > 0) {
				try {
					mViewHolders[position].mProgressBar
							.setVisibility(View.VISIBLE);
					mViewHolders[position].mPrgressValueText
							.setVisibility(View.VISIBLE);
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void setAllItemChecked() {
		for (int i = 0; i < getCount(); i++) {
			setItemChecked(i, true);
		}
	}

	// Collects the row view holders once the list has laid out its children
	private void getHolders(final initCallBack callback) {
		// Posting waits for the pending layout, so the rows exist as children when the holders are
		// read.
		post(new Runnable() {
			@Override
			public void run() {
				// Sized by the adapter count; positions without a child view keep a null slot.
				mViewHolders = new ViewHolderDBN5[getCount()];
				for (int i = 0; i < mViewHolders.length; i++) {
					View view = getChildAt(i);
					if (view != null) {
						mViewHolders[i] = (ViewHolderDBN5) view.getTag();
					}
				}
				callback.onfinish();
			}
		});
	}

	public void setActiveGroup(int GROUP_STATE) {
		// States 1, 2, 3, 5 and 6 return with nothing changed; 4 writes the up-to-date text and 9
		// hides the progress text, and every state that gets past the switch then shows the name,
		// e.g. setActiveGroup(9) hides the percent and shows the name.
		switch (GROUP_STATE) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
			return;
		case 4:
			mViewHolders[mCurrentItem].mPrgressValueText
					.setText(R.string.download_db_now_is_new_version);
			break;
		case 9:
			mViewHolders[mCurrentItem].mPrgressValueText
					.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		mViewHolders[mCurrentItem].mTextViewName.setVisibility(View.VISIBLE);
	}

	public void invisibleAllCheckBox() {
		try {
			if (mViewHolders != null && mViewHolders.length > 0) {
				for (ViewHolderDBN5 viewHolder : mViewHolders) {
					viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopProgressIndeterminate() {
		mViewHolders[mCurrentItem].mProgressBar.setIndeterminate(false);
	}

	public void setProgressTextToWarnningColor() {
		mViewHolders[mCurrentItem].mPrgressValueText.setTextColor(getResources().getColor(R.color.text_wranning));
	}
	
	public void setProgressTextToDefault() {
		mViewHolders[mCurrentItem].mPrgressValueText.setTextColor(getResources().getColor(R.color.text_context));
	}

	/**
	 * Ends the indeterminate animation, then writes version, title and size for the current row.
	 */
	void setDownloadInfoStatus(DBVersionResult result, boolean isDataBase) {
		stopProgressIndeterminate();
		showVersion(result, isDataBase);
	}

	/**
	 * Null slots or checkboxes count as unchecked; needs the snapshot taken by init.
	 */
	public boolean isAllItemUnChecked() {
		for (ViewHolderDBN5 viewHolder : mViewHolders) {
			if (viewHolder != null && viewHolder.mCheckBox != null
					&& viewHolder.mCheckBox.isChecked()) {
				return false;
			}
		}
		return true;
	}

	public void showNoNewVersion() {
		setActiveGroup(4);
		stopProgressIndeterminate();
	}

	public void setTextViewWifiHintGone() {
		mViewHolders[mCurrentItem].mTextViewWifiHint.setVisibility(View.GONE);
	}

	public void updateDownloadProgress(String preHintText, float progress) {
		stopProgressIndeterminate();
		// For example, preHintText "D" and progress 42.37 give "D:42.4%", and the bar is set to 42
		// because the cast truncates.
		String result = String.format("%3.1f", progress);
		mViewHolders[mCurrentItem].mPrgressValueText.setText(preHintText + ":"
				+ result + "%");
		mViewHolders[mCurrentItem].mProgressBar.setProgress((int) progress);
	}
	
	public void setDownloadingIndex(int category,int remainSize) {		
		// Only category 7 shows an index: with mTotalSize 5, remainSize 5 gives item 1 of 5, and
		// remainSize 1 gives item 5 of 5.
		if (category == 7) {
			String indexStr = String.format(getContext().getString(R.string.db_download_vr_index),mTotalSize-remainSize+1,mTotalSize);
			mViewHolders[mCurrentItem].mTextViewIndex.setVisibility(View.VISIBLE);
			mViewHolders[mCurrentItem].mTextViewIndex.setText(indexStr);
		}
		
	}
	
	public void setCurrentItem(int currentItem) {
		this.mCurrentItem = currentItem;
	}

	public void setTotalSize(int totalSize) {
		this.mTotalSize = totalSize;
	}
	
	/**
	 * Null data leaves the row unchanged; category 1 also shows the intro button titled with the
	 * intro text filled into a string resource.
	 */
	private void showVersion(DBVersionResult data, boolean isDataBase) {
		if (data != null) {
			if (data.mCatogory == 1) {
				mViewHolders[mCurrentItem].mSettingsButtonIntro
						.setVisibility(View.VISIBLE);
				String intro = String.format(getContext().getString(
						R.string.download_update_item), data.mIntro);
				mViewHolders[mCurrentItem].mSettingsButtonIntro.setTitle(intro);
			}
			mViewHolders[mCurrentItem].mTextViewName
					.setText(getTitleTextResIdByClass(isDataBase));
			mViewHolders[mCurrentItem].mTextViewVersion
					.setText(data.mVersion);
			mViewHolders[mCurrentItem].mTextViewSize
					.setText(Utility.converByteToGbString(data
							.mSize));
		}
	}
	
	private int getTitleTextResIdByClass(boolean isDataBase) {
		// The title is the map-data label when true, otherwise the app label.
		return (isDataBase) ? R.string.ui_tv_map_data : R.string.ui_tv_app;
	}

	public void setProgressValueText(int resId) {
		mViewHolders[mCurrentItem].mPrgressValueText.setText(getContext().getString(resId));
	}
	
	public void setProgressValueText(String res) {
		mViewHolders[mCurrentItem].mPrgressValueText.setText(res);
	}

	/**
	 * Called once on the UI thread after the holder snapshot is taken.
	 */
	public interface initCallBack {
		void onfinish();
	}

	public void updateVersionInfos(DBVersionResult data) {
		// Formats with the GB-or-MB converter, unlike showVersion, which uses the GB-only one.
		mViewHolders[mCurrentItem].mTextViewSize.setText(Utility.convertByteToGbOrMbString(data.mSize));
		mViewHolders[mCurrentItem].mTextViewVersion.setVisibility(View.VISIBLE);
		mViewHolders[mCurrentItem].mTextViewVersion.setText(data.mVersion);
	}

}
