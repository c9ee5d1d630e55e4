/*
 * Binds a list of groups of DBVersionResult entries to download-list rows, one row per inner list.
 * getView inflates a row or recycles one, caches its child views in a ViewHolderDBN5 kept as the
 * row's tag, then fills the row from the group's first entry and binds the intro-button click
 * handler. The size text is the sum of the sizes of every entry in the group. Category numbers
 * choose the icon, name, intro title and layout: 10 and 11 become notice rows that show only the
 * intro button, 7 hides the version, and other categories show the full set of views. One enabled
 * flag, set from outside, applies to all rows.
 */
package com.tortafen.n5.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.api.utility.DialogAgent;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.download.ViewHolderDBN5;
import com.tortafen.widget.SettingsButtonWidget;

import java.util.ArrayList;

public class BaseAdapterDownloadItem extends BaseAdapter {

	Context mContext;
	/**
	 * Each inner list is one row; its first entry supplies category, version and intro, while
	 * every entry counts toward the size shown.
	 */
	ArrayList<ArrayList<DBVersionResult>> mResultList;
	/**
	 * Shared by all rows: isEnabled returns it for every position.
	 */
	boolean mItemsEnabled = true;

	public BaseAdapterDownloadItem(Context c,
			ArrayList<ArrayList<DBVersionResult>> resultList) {
		super();
		this.mContext = c;
		this.mResultList = resultList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderDBN5 holder = null;
		// A fresh row is inflated and its holder stored as the tag; a recycled row must carry a
		// holder set here, or the cast below fails.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.inflate_download_list, null);

			holder = new ViewHolderDBN5();
			findViews(convertView, holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderDBN5) convertView.getTag();
		}

		ArrayList<DBVersionResult> childList = mResultList.get(position);
		// An empty group leaves the row unbound, so a recycled view keeps the previous row's
		// contents.
		if (childList.size() > 0) {
			updateViews(convertView, holder, childList);
			setListener(holder, childList.get(0));
		}

		return convertView;
	}

	/**
	 * Looks up each child once per inflated row so recycled rows skip findViewById; the layout
	 * must contain every id used here.
	 */
	private void findViews(View convertView, ViewHolderDBN5 holder) {
		holder.mImageViewIcon = (ImageView) convertView
				.findViewById(R.id.imageViewIcon);

		holder.mTextViewName = (TextView) convertView
				.findViewById(R.id.textViewName);

		holder.mTextViewSize = (TextView) convertView
				.findViewById(R.id.textViewSize);

		holder.mTextViewVersion = (TextView) convertView
				.findViewById(R.id.textViewVersion);

		holder.mPrgressValueText = (TextView) convertView
				.findViewById(R.id.textViewProgressValue);

		holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);

		holder.mProgressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);

		holder.mSettingsButtonIntro = (SettingsButtonWidget) convertView
				.findViewById(R.id.btn_intro);

		holder.mTextViewIndex = (TextView) convertView
				.findViewById(R.id.TextView_index);

		holder.mImageViewDivider = (ImageView) convertView
				.findViewById(R.id.imageView_divider);

		holder.mTextViewWifiHint = (TextView) convertView
				.findViewById(R.id.textWifiHint);
	}

	private void updateViews(View convertView, ViewHolderDBN5 holder,
			ArrayList<DBVersionResult> dataList) {

		if (dataList != null && dataList.size() > 0) {
			DBVersionResult data = dataList.get(0);
			holder.mImageViewIcon.setImageResource(getIconId(data.getCategory()));
			holder.mTextViewName.setText(getName(data.getCategory()));

			// Category 7 only hides the version text; this branch sets no other visibility.
			if (data.mCatogory == 7) {
				holder.mTextViewVersion.setVisibility(View.INVISIBLE);
			} else if (data.mCatogory == 10 || data.getCategory() == 11) {
				// Notice rows: only the intro button with the notice text is shown
				holder.mTextViewName.setVisibility(View.GONE);
				holder.mTextViewSize.setVisibility(View.GONE);
				holder.mTextViewVersion.setVisibility(View.GONE);
				holder.mPrgressValueText.setVisibility(View.GONE);
				holder.mCheckBox.setChecked(false);
				holder.mCheckBox.setVisibility(View.INVISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);

				holder.mSettingsButtonIntro.setVisibility(View.VISIBLE);
				holder.mSettingsButtonIntro.setTitle(getName(data
						.getCategory()));
				holder.mSettingsButtonIntro.hideRightIcon();

				holder.mImageViewIcon.setVisibility(View.GONE);
				holder.mTextViewIndex.setVisibility(View.GONE);
				holder.mImageViewDivider.setVisibility(View.GONE);
			} else {
				// Regular rows set every view visible again, because a recycled view may come from
				// a notice row that hid them.
				holder.mTextViewName.setVisibility(View.VISIBLE);
				holder.mTextViewSize.setVisibility(View.VISIBLE);
				holder.mPrgressValueText.setVisibility(View.VISIBLE);
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.VISIBLE);
				holder.mSettingsButtonIntro.setVisibility(View.GONE);
				holder.mImageViewIcon.setVisibility(View.VISIBLE);
				holder.mTextViewIndex.setVisibility(View.VISIBLE);
				holder.mImageViewDivider.setVisibility(View.VISIBLE);
				holder.mTextViewVersion.setVisibility(View.VISIBLE);
				holder.mTextViewVersion.setText(data.mVersion);
			}
			// Uses the group total, e.g. entries of 300 and 200 bytes are passed to the formatter
			// as 500.
			holder.mTextViewSize.setText(Utility
					.convertByteToGbOrMbString(getTotalFilesSize(dataList)));

			// With a non-empty intro, the button takes the title from getIntroTitle, which is
			// empty for categories other than 0, 1 and 7, and the divider is restyled.
			if (UtilityApi.checkStringNotEmpty(data.getIntro())) {
				holder.mSettingsButtonIntro
						.setBackgroundResource(R.drawable.selector_preference_item_n5_download);
				holder.mSettingsButtonIntro.setTitle(getIntroTitle(data
						.getCategory()));
				holder.mSettingsButtonIntro.setVisibility(View.VISIBLE);
				// Parent divider drawable, no left margin, 40% opacity.
				setDivierStyle(holder, R.drawable.divide_line_parent, 0, 0.4f);
			}

		}
	}

	/**
	 * Sums as long so large files don't overflow int; an empty list gives 0.
	 */
	private long getTotalFilesSize(ArrayList<DBVersionResult> dataList) {
		long totalFileSize = 0;
		for (DBVersionResult result : dataList) {
			totalFileSize += result.getSize();
		}
		return totalFileSize;
	}

	private void setListener(final ViewHolderDBN5 holder,
			final DBVersionResult data) {
		// Setting the listener again on each bind replaces the one left by a recycled row.
		holder.mSettingsButtonIntro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notice rows do nothing on click; other rows open a dialog titled by category
				// with the intro as text and a button that only dismisses it.
				if (data.getCategory() != 10 && data.getCategory() != 11) {
					DialogAgent.getBaseDialog(
									mContext,
									getIntroTitle(data.getCategory()),
									data.getIntro(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			}
		});

	}

	/**
	 * Categories 0, 1 and 7 read string resources; 10 and 11 use fixed literal texts that fill the
	 * notice rows; any other value gives an empty name.
	 */
	private String getName(int category) {
		String name = "";
		switch (category) {
		case 0:
			name = mContext.getString(R.string.ui_tv_map_data);
			break;
		case 1:
			name = mContext.getString(R.string.ui_tv_app);
			break;
		case 7:
			name = mContext.getString(R.string.ui_tv_vr);
			break;
		case 10:
			name = "\uff0a\u5373\u65e5\u8d77\u300c\u9ad8\u901f\u4e0b\u8f09\u300d\u7531\u5ee3\u544a\u5546\u8d0a\u52a9\uff0c\u53ea\u8981\u60a8\u770b\u5b8c\u5ee3\u544a\uff0c\u5373\u53ef\u5e6b\u52a9\u5c0e\u822a\u738b\u63d0\u4f9b\u66f4\u7a69\u5b9a\u5feb\u901f\u7684\u5716\u8cc7\u4e0b\u8f09\u670d\u52d9\u3002\n\uff0a\u958b\u59cb\u4e0b\u8f09\u5f8c\uff0c\u60a8\u53ef\u81ea\u7531\u5207\u63db\u81f3\u5176\u4ed6\u7a0b\u5f0f\uff0c\u4e26\u5229\u7528\u300c\u901a\u77e5\u4e2d\u5fc3\u300d\u6aa2\u8996\u76ee\u524d\u4e0b\u8f09\u9032\u5ea6\u3002";
			break;
		case 11:
			name = "\u5df2\u8cfc\u8cb7\u8072\u63a7\u5c0e\u822a\n\u8acb\u4e0b\u8f09\u8cc7\u6599\u5eab\uff0c\u4ee5\u555f\u52d5\u8072\u63a7\u529f\u80fd";
			break;
		default:
			name = "";
			break;
		}
		return name;
	}

	/**
	 * Any category other than 0, 1 or 7 falls back to the avatar drawable.
	 */
	private int getIconId(int category) {
		int id;
		switch (category) {
		case 0:
			id = R.drawable.arrow01_00;
			break;
		case 1:
			id = R.drawable.arrow01_01;
			break;
		case 7:
			id = R.drawable.arrow01_02;
			break;
		default:
			id = R.drawable.avatar;
			break;
		}

		return id;
	}

	/**
	 * Fixed literal titles for categories 0, 1 and 7; every other category gets an empty title.
	 */
	private String getIntroTitle(int category) {
		String name = "";
		switch (category) {
		case 0:
			name = "圖資更新公告";
			break;
		case 1:
			name = "主程式更新公告";
			break;
		case 7:
			name = "聲控更新公告";
			break;
		default:
			name = "";
			break;
		}
		return name;
	}

	@Override
	public int getCount() {
		return mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if groups are inserted or removed.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return mItemsEnabled;
	}

	/**
	 * Only stored; rows pick it up the next time the list queries isEnabled.
	 */
	public void setItemsEnabled(boolean itemsEnabled) {
		this.mItemsEnabled = itemsEnabled;

	}
	
	/**
	 * The divider's parent must be a LinearLayout, or the cast of its layout params fails; the
	 * call also sets top, right and bottom margins to 0.
	 */
	private void setDivierStyle(ViewHolderDBN5 viewHolder,int drawerResId,int leftMarginValue,float alphaValue){
		LinearLayout.LayoutParams p =
			    (LinearLayout.LayoutParams) viewHolder.mImageViewDivider.getLayoutParams();
		p.setMargins(leftMarginValue, 0, 0, 0);
		viewHolder.mImageViewDivider.setBackgroundResource(drawerResId);
		viewHolder.mImageViewDivider.setLayoutParams(p);
		viewHolder.mImageViewDivider.setAlpha(alphaValue);
	}
}
