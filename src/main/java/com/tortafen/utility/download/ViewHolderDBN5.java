/*
 * Plain public view references for one download list row, with no behaviour of their own; whatever
 * code fills these fields must keep them matched to the row they were looked up from.
 */
package com.tortafen.utility.download;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.widget.SettingsButtonWidget;

/**
 * The views of one row of the download list (layout inflate_download_list).
 */
public class ViewHolderDBN5 {
	public ImageView mImageViewIcon;
	public ImageView mImageViewDivider;
	public TextView mTextViewName;
	public TextView mTextViewSize;
	public TextView mTextViewVersion;
	public TextView mPrgressValueText;
	public TextView mTextViewIndex;
	public TextView mTextViewWifiHint;
	public CheckBox mCheckBox;
	public ProgressBar mProgressBar;
	public SettingsButtonWidget mSettingsButtonIntro;
}
