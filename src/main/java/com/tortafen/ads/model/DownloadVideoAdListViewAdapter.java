/*
 * Binds each ad of the list to a row and looks up its download status by ad id in the map. An ad
 * with no status shows as not downloaded, with the play count from the list; otherwise the row
 * shows the status's bytes, percent and plays left. The adapter keeps the caller's list and map,
 * so changes to them show after notifyDataSetChanged.
 */
package com.tortafen.ads.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.ads.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the ad list: name and id, download state with its progress, and the plays left.
 */
public class DownloadVideoAdListViewAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<VideoAd> mVideoAdList;
	HashMap<String, VideoAdStatus> mVideoAdStatusMap;

	public DownloadVideoAdListViewAdapter(Context context, ArrayList<VideoAd> videoAdList, HashMap<String, VideoAdStatus> videoAdStatusMap) {
		mContext = context;
		mVideoAdList = videoAdList;
		mVideoAdStatusMap = videoAdStatusMap;
	}

	@Override
	public int getCount() {
		return mVideoAdList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoAdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once, then kept in a ViewHolder tag; a
		// recycled row reuses them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_download_video_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.TextView_99);
			holder.adId = (TextView) convertView.findViewById(R.id.TextView_01);
			holder.state = (TextView) convertView.findViewById(R.id.TextView_02);
			holder.count = (TextView) convertView.findViewById(R.id.TextView_03);
			holder.bytes = (TextView) convertView.findViewById(R.id.TextView_04);
			holder.percent = (TextView) convertView.findViewById(R.id.TextView_98);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoAd videoAd = mVideoAdList.get(position);
		// Null when nothing is known of this ad yet, which picks the not-downloaded branch.
		VideoAdStatus status = mVideoAdStatusMap.get(videoAd.getAdId());
		// Every row gets the same name string, not one per ad.
		holder.name.setText(mContext.getString(R.string.ad_name));
		holder.adId.setText(videoAd.getAdId());
		if (status == null) {
			holder.state.setText(mContext.getString(R.string.ui_has_not_download));
			holder.count.setText(String.valueOf(videoAd.getCount()));
			// Recycled rows may still carry another ad's text and progress, so every field is set
			// in both branches.
			holder.bytes.setText("");
			holder.percent.setText("");
			holder.progressBar.setProgress(0);
		} else {
			holder.state.setText(mContext.getString(status.getDownloadComplete() ? R.string.ui_download_complete : R.string.ui_download_start));
			holder.count.setText(String.valueOf(status.getCount()));
			holder.bytes.setText(status.getDownloadedBytes() + "/" + status.getTotalBytes());
			holder.percent.setText(status.getProgress() + "%");
			// A finished download shows a full bar even if the last progress reported was below
			// 100.
			holder.progressBar.setProgress(status.getDownloadComplete() ? 100 : status.getProgress());
		}
		return convertView;
	}

	/**
	 * Caches a row's views so getView skips findViewById for recycled rows.
	 */
	static class ViewHolder {
		TextView name;
		TextView adId;
		TextView state;
		TextView count;
		TextView bytes;
		TextView percent;
		ProgressBar progressBar;
	}
}
