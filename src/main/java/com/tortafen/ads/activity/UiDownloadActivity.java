/*
 * Shows the cached video ads in a list, downloads every ad not found locally, and opens a playback
 * screen when a playable item is tapped. onCreate binds the list view and its click handler first,
 * then init builds the download manager and folder path and loads the cached ad list.
 * setListAdapter pairs that list with the stored status map and starts downloadVideo. The status
 * map is shared state keyed by ad id: download callbacks and item taps both change it and write it
 * back through AdsManager, and the adapter reads it to draw progress.
 */
package com.tortafen.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortafen.ads.R;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.model.DownloadVideoAdListViewAdapter;
import com.tortafen.ads.model.VideoAd;
import com.tortafen.ads.model.VideoAdResult;
import com.tortafen.ads.model.VideoAdStatus;
import com.tortafen.ads.utils.DataDirectoryHelper;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.ads.utils.DownloadManager.DefaultRetryPolicy;
import com.tortafen.ads.utils.DownloadManager.DownloadRequest;
import com.tortafen.ads.utils.DownloadManager.DownloadStatusListener;
import com.tortafen.ads.utils.DownloadManager.ThinDownloadManager;
import com.tortafen.ads.utils.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class UiDownloadActivity extends Activity {
    private static final String TAG = "UiDownloadActivity";

    private ListView mListView;
    private VideoAdResult mVideoDataResult;
    private ArrayList<VideoAd> mVideoAdList;
    private DownloadVideoAdListViewAdapter mDownloadVideoAdListViewAdapter;
    /**
     * Keyed by ad id and handed to the adapter, so progress changes made here show up after
     * notifyDataSetChanged.
     */
    private HashMap<String, VideoAdStatus> mVideoAdStatusMap;
    /**
     * Destination paths are this string followed directly by the ad id and ".mp4", e.g. folder +
     * "42" + ".mp4".
     */
    private String mAdFolder;
    private ThinDownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        findViews();
        setListeners();
        getDataBundle();
        init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static Intent Intent(Activity activity) {
        Intent I = new Intent(activity, UiDownloadActivity.class);
        return I;
    }

    public void getDataBundle() {
    }

    private void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mVideoAdList != null && position < mVideoAdList.size()) {
                    // Only items whose status reports they can play are acted on; the play count
                    // is reduced and saved before the playback screen starts.
                    if (mVideoAdStatusMap.get(mVideoAdList.get(position).getAdId()).checkCanPlay(UiDownloadActivity.this)) {
                        mVideoAdStatusMap.get(mVideoAdList.get(position).getAdId()).reduceCount();
                        AdsManager.setVideoAdStatusMap(UiDownloadActivity.this, mVideoAdStatusMap);

                        // The playback screen receives the ad id and the local file path recorded
                        // in the status entry when the download was queued.
                        Intent intent = UiVideoActivity.Intent(UiDownloadActivity.this, mVideoAdList.get(position).getAdId(), mVideoAdStatusMap.get(mVideoAdList.get(position).getAdId()).getFilePath());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the manager created in init.
        mDownloadManager.release();
        super.onDestroy();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listview);
    }

    void init(Context context) {
        mDownloadManager = new ThinDownloadManager(1);
        mAdFolder = DataDirectoryHelper.getADPath(this);

        // The ad list comes from the cached ad settings rather than a network call at this point.
        mVideoDataResult = new VideoAdResult(SettingsManager.AdCache.getVideoAdCache(context));
        setListAdapter(context, mVideoDataResult.getVideoAdList());
    }

    private void setListAdapter(Context context, ArrayList<VideoAd> videoAdList) {
        // For a null or empty list nothing else happens: no adapter, no status map and no
        // downloads, and mVideoAdList stays null, which the click handler checks.
        if (videoAdList != null && videoAdList.size() > 0) {
            mVideoAdList = videoAdList;
            mVideoAdStatusMap = AdsManager.getVideoAdStatusMap(context);
            // An empty map is used when nothing has been stored yet.
            if (mVideoAdStatusMap == null) {
                mVideoAdStatusMap = new HashMap<>();
            }

            mDownloadVideoAdListViewAdapter = new DownloadVideoAdListViewAdapter(context, mVideoAdList, mVideoAdStatusMap);
            mListView.setAdapter(mDownloadVideoAdListViewAdapter);
            // Downloads are queued only after the adapter exists, because progress callbacks call
            // notifyDataSetChanged on it.
            downloadVideo(this);
        }
    }

    void downloadVideo(Context context) {
        for (int i = 0; i < mVideoAdList.size(); ++i) {
            // Ads already found locally get no request and keep whatever status entry the stored
            // map had for them.
            if (AdsManager.checksNotFindLocalVideoAd(context, mVideoAdList.get(i).getAdId())) {
                final Uri downloadUri = Uri.parse(mVideoAdList.get(i).getUrl());
                final Uri destinationUri = Uri.parse(mAdFolder + mVideoAdList.get(i).getAdId() + ".mp4");
                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                        .setDownloadListener(new DownloadStatusListener() {
                            @Override
                            public void onDownloadComplete(int id) {
                                // Callbacks report only the request id, so the matching ad is
                                // found by scanning the list for the download id saved on each
                                // VideoAd after add.
                                for (int i = 0; i < mVideoAdList.size(); ++i) {
                                    if (mVideoAdList.get(i).getDownloadId() == id) {
                                        mVideoAdStatusMap.get(mVideoAdList.get(i).getAdId()).setDownloadComplete(true);
                                        AdsManager.setVideoAdStatusMap(context, mVideoAdStatusMap);
                                    }
                                }
                            }

                            @Override
                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            }

                            @Override
                            public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                                // Same id lookup as on completion; the byte counts and percentage
                                // are copied into the status entry, then the list is redrawn.
                                for (int i = 0; i < mVideoAdList.size(); ++i) {
                                    if (mVideoAdList.get(i).getDownloadId() == id) {
                                        mVideoAdStatusMap.get(mVideoAdList.get(i).getAdId()).setDownlaodedBytes(downlaodedBytes);
                                        mVideoAdStatusMap.get(mVideoAdList.get(i).getAdId()).setTotalBytes(totalBytes);
                                        mVideoAdStatusMap.get(mVideoAdList.get(i).getAdId()).setProgress(progress);
                                        mDownloadVideoAdListViewAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });

                // add returns the id that later callbacks report; it is stored on both the VideoAd
                // and the new status entry.
                int downloadId = mDownloadManager.add(downloadRequest);
                mVideoAdList.get(i).setDownloadId(downloadId);

                VideoAdStatus videoAdStatus = new VideoAdStatus();
                videoAdStatus.setAdId(mVideoAdList.get(i).getAdId());
                videoAdStatus.setDownloadId(downloadId);
                videoAdStatus.setFilePath(destinationUri.toString());
                videoAdStatus.setCount(mVideoAdList.get(i).getCount());
                DebugHelper.debugLog(TAG, "mVideoAdList.get(i).getCount():" + mVideoAdList.get(i).getCount());
                // The new entry replaces any stored entry for this ad id, starting its count from
                // the ad's own count; it is persisted only when a download completes or an item is
                // tapped.
                mVideoAdStatusMap.put(mVideoAdList.get(i).getAdId(), videoAdStatus);
            }
        }
    }
}
