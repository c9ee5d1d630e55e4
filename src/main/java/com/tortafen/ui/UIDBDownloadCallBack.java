package com.tortafen.ui;

import com.tortafen.n5.VrDataDirectory;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.download.Downloader;

/**
 * <p>
 * Download callback for MapDB/VR database downloads of {@link UIDBDownloadActivity}.
 * </p>
 */
class UIDBDownloadCallBack implements Downloader.DownloadCallBack {

    final UIDBDownloadActivity activity;
    
    UIDBDownloadCallBack(UIDBDownloadActivity SelfActivity){
        activity = SelfActivity;
    }
    
    /**
     * <p>
     * Do before downloading.
     * </p>
     */
    @Override
    public void onPreExecute() {
        // mDownloadQueue must be non-empty here; its head's category and size drive the progress
        // row.
        activity.setActiveGroup(2);
        activity.mListView.setProgressValueText(R.string.ui_download_ready_to);
        activity.mListView.setDownloadingIndex(activity.mDownloadQueue.get(0).getCategory(),
                activity.mDownloadQueue.size());
        activity.mListView.setProgressTextToDefault();
    }

    /**
     * <p>
     * Update progress status.
     * </p>
     * 
     * @param progressValue - download progress 
     */
    @Override
    public void onProgressUpate(Float progressValue) {
        float progress = progressValue;
        activity.mListView.updateDownloadProgress("下載", progress);
    }

    
    /**
     * <p>
     * Do after downloading.
     * </p>
     * 
     * @param fileNamePath - the path of downloaded file
     * @param bSuccess - a boolean value to indicate downloading is success or not 
     */
    @Override
    public void onDownloadDone(String fileNamePath, boolean bSuccess) {
        // The downloading flag is cleared first, on success and on failure.
        activity.mDownloadManager.setIsDownloading(false);
        if (bSuccess) {
            activity.mListView.setProgressValueText(R.string.ui_download_success_then_start_to_unzip);

            String unzipFolderPath;
            if (activity.mDownloadManager.isDownloadingVRFile()) {
                // The VR unzip folder is derived from the downloaded file path; the map uses the
                // fixed unzip folder.
                unzipFolderPath = VrDataDirectory.getVRUnzipPath(activity, fileNamePath);
            } else {
                unzipFolderPath = activity.getUnzipFolderPath();
            }
            
            activity.mDownloadManager.unzip(fileNamePath, unzipFolderPath, activity.mUnZipCallback);
            // The type is reset once the unzip starts, so a later choice does not see a stale
            // selection.
            SettingsManager.DownloadMapDb.setSelectedDownloadType(activity,
                    SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED);

        } else {
            // The timer must be started first: it updates mCurrentTimeIntervalSec, which the hint
            // then shows.
            activity.startTimerForRetryDownload();
            activity.updateListViewRetryHint(activity.mCurrentTimeIntervalSec);
        }
    }
}
