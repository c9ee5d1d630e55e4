/*
 * Manages video ads on the device: it fetches the ad list and the play schedule through web tasks,
 * caches both as JSON strings in SettingsManager, downloads each ad's video file to the ad
 * directory one at a time, and picks which ad to play for the current date and hour. Impressions
 * are kept locally and uploaded in a batch, while clicks and skips are sent at once. Download
 * status is shared in two places: the persisted status map, and the static mVideoAdStatusMap that
 * downloadVideo loads and its listeners write back. Playback needs a stored schedule for today and
 * a status entry with a file path; without them playAdVideo falls back to the "STARTUP" marker.
 */
package com.tortafen.ads.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortafen.ads.Macro;
import com.tortafen.ads.activity.UiVideoActivity;
import com.tortafen.ads.model.AdImpression;
import com.tortafen.ads.model.GetVideoAdRealTimeResult;
import com.tortafen.ads.model.QueueData;
import com.tortafen.ads.model.UploadAdImpressionResult;
import com.tortafen.ads.model.VideoAd;
import com.tortafen.ads.model.VideoAdResult;
import com.tortafen.ads.model.VideoAdStatus;
import com.tortafen.ads.model.VideoSchedule;
import com.tortafen.ads.model.VideoScheduleHour;
import com.tortafen.ads.model.VideoScheduleResult;
import com.tortafen.ads.utils.DataDirectoryHelper;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.ads.utils.DownloadManager.DefaultRetryPolicy;
import com.tortafen.ads.utils.DownloadManager.DownloadRequest;
import com.tortafen.ads.utils.DownloadManager.DownloadStatusListener;
import com.tortafen.ads.utils.DownloadManager.ThinDownloadManager;
import com.tortafen.ads.utils.MemberHelper;
import com.tortafen.ads.utils.SettingsManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.ads.web.api.GetVideoAdRealTimeTask;
import com.tortafen.ads.web.api.GetVideoAdTask;
import com.tortafen.ads.web.api.GetVideoScheduleTask;
import com.tortafen.ads.web.api.UploadAdClickTask;
import com.tortafen.ads.web.api.UploadAdImpressionTask;
import com.tortafen.ads.web.api.UploadAdSkipTask;
import com.tortafen.ads.web.api.WebApiInterface;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every member is static, so the two static fields below are shared by all callers in the process
 * rather than held per instance.
 */
public class AdsManager {

	private static final String TAG = "AdsManager";
	public static final int TYPE_URL = 1;
	public static final int TYPE_COUPON_ID = 2;
	public static final int TYPE_PACKAGE_NAME = 3;
	/**
	 * In-memory copy of the persisted status map, reloaded by downloadVideo; its download
	 * listeners change it and save it back on complete or fail, while progress updates change only
	 * this copy.
	 */
	static HashMap<String, VideoAdStatus> mVideoAdStatusMap;
	/**
	 * Created on the first download with a limit of one simultaneous download and then reused, so
	 * later requests queue behind earlier ones.
	 */
	static ThinDownloadManager mDownloadManager;

	/**
	 * Suffixes for a stream URL; getMultiRateUrl appends only HLS_V3.
	 */
	public static String HLS_V4 = "(format=m3u8-aapl)";
	public static String HLS_V3 = "(format=m3u8-aapl-v3).m3u8";

	/**
	 * Returns false only when the persisted status for adId says download complete and
	 * <adPath><adId>.mp4 exists; any other case returns true, telling downloadVideo to request the
	 * file. Example: status complete but the file was removed, so the result is true and the ad is
	 * downloaded again.
	 */
	public static boolean checksNotFindLocalVideoAd(Context context, String adId) {

		HashMap<String, VideoAdStatus> videoAdStatusMap = getVideoAdStatusMap(context);
		VideoAdStatus videoAdStatus = new VideoAdStatus();
		if (videoAdStatusMap != null && videoAdStatusMap.containsKey(adId) && videoAdStatusMap.get(adId) != null) {
			videoAdStatus = videoAdStatusMap.get(adId);
		}
		if (videoAdStatus != null && videoAdStatus.getDownloadComplete() == true) {
			String path = DataDirectoryHelper.getADPath(context);
			File localFile = new File(path + adId + ".mp4");
			if (localFile.exists() == true) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 確認下載完成後再刪除沒用到的廣告影片
	 * 
	 * @param context
	 */
	public static void checkAndDeleteLocalVideoAd(Context context) {

		ArrayList<VideoAd> videoAdList = getVideoAdList(context);
		if (videoAdList == null || videoAdList.size() <= 0) {
			return;
		}

		HashMap<String, VideoAdStatus> videoAdStatusMap = getVideoAdStatusMap(context);
		if (videoAdStatusMap == null || videoAdStatusMap.size() <= 0) {
			return;
		}

		ArrayList<String> localVideoAdList = getLocalVideoAdList(context);
		if (localVideoAdList == null || localVideoAdList.size() <= 0) {
			return;
		}

		for (int i = 0; i < localVideoAdList.size(); i++) {
			boolean savelocalVideoAd = false;
			String adId = localVideoAdList.get(i);
			DebugHelper.debugLog(TAG, "==" + adId + "==");
			// Compares each local file against every cached ad, so the work grows with files times
			// ads; a match alone is not enough without a completed status.
			for (int j = 0; j < videoAdList.size(); j++) {
				if (videoAdList.get(j).getAdId().equals(adId) && videoAdStatusMap.get(adId) != null && videoAdStatusMap.get(adId).getDownloadComplete() == true) {
					savelocalVideoAd = true;
					DebugHelper.debugLog(TAG, "\u4e0b\u8f09\u5b8c\u6210 id:" + adId);
				}
			}

			// The try is inside the loop, so an exception for one file is printed and the rest of
			// the files are still checked.
			try {
				if (savelocalVideoAd == false && adId != null) {
					DebugHelper.debugLog(TAG, "deleteLocalVideoAd id:" + adId);
					deleteLocalVideoAd(DataDirectoryHelper.getADPath(context) + adId + ".mp4");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A path that does not exist is skipped, so calling this twice for the same file has no
	 * further effect.
	 */
	public static void deleteLocalVideoAd(String FilePath) throws IOException {

		File file = new File(FilePath);
		if (file.exists() == true) {
			file.delete();
		}

	}

	/**
	 * Lists the ad directory and turns each file name into an ad id by removing ".mp4", e.g.
	 * "A12.mp4" becomes "A12". When the folder is missing, File.list returns null and the loop
	 * throws, which is caught and turned into a null result.
	 */
	public static ArrayList<String> getLocalVideoAdList(Context context) {

		String folderPath = DataDirectoryHelper.getADPath(context);
		try {
			File folder = new File(folderPath);
			String[] files = folder.list();
			ArrayList<String> videoAdList = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				// String.replace removes every ".mp4" in the name, not only a trailing one.
				videoAdList.add(files[i].replace(".mp4", ""));
			}
			return videoAdList;
		} catch (Exception e) {
			DebugHelper.debugLog(TAG, "'" + folderPath + "'\u6b64\u8cc7\u6599\u593e\u4e0d\u5b58\u5728");
		}

		return null;
	}

	/**
	 * Parses the cached response with VideoAdResult and returns its list only when the output code
	 * is 1; an empty cache or any other code gives null.
	 */
	public static ArrayList<VideoAd> getVideoAdList(Context context) {

		String videoAdStr = SettingsManager.AdCache.getVideoAdCache(context);
		if (UtilityApi.checkStringNotEmpty(videoAdStr) == true) {
			VideoAdResult videoAdData = new VideoAdResult(videoAdStr);
			if (videoAdData.getOutputCode() == 1) {
				return videoAdData.getVideoAdList();
			}
		}

		return null;
	}

	/**
	 * Uses the same output-code check as getVideoAdList but hands back the raw cached text, so
	 * callers get only a response that parsed with code 1.
	 */
	public static String getVideoAdListStr(Context context) {

		String videoAdStr = SettingsManager.AdCache.getVideoAdCache(context);
		if (UtilityApi.checkStringNotEmpty(videoAdStr) == true) {
			VideoAdResult videoAdData = new VideoAdResult(videoAdStr);
			if (videoAdData.getOutputCode() == 1) {
				return videoAdStr;
			}
		}

		return null;
	}

	/**
	 * Stamps the last-updated time as well, which getVideoAdTask reads for its one-hour refresh
	 * window.
	 */
	public static void setVideoAdCache(Context context, String videoAdStr) {

		SettingsManager.AdCache.setVideoAdCache(context, videoAdStr);
		SettingsManager.AdCache.setVideoAdCacheLastUpdated(context);
	}

	/**
	 * Serializes the whole map with Gson and replaces the stored copy, so callers must pass the
	 * complete map, not just the changed entries.
	 */
	public static void setVideoAdStatusMap(Context context, HashMap<String, VideoAdStatus> statusMap) {

		Gson gson = new Gson();
		String json = gson.toJson(statusMap);
		SettingsManager.AdCache.setVideoAdStatusData(context, json);
	}

	/**
	 * The TypeToken keeps the generic key and value types for Gson; each call builds a new map, so
	 * changes to it last only after setVideoAdStatusMap is called. Returns null when nothing is
	 * stored.
	 */
	public static HashMap<String, VideoAdStatus> getVideoAdStatusMap(Context context) {

		HashMap<String, VideoAdStatus> statusMap = null;
		String videoAdStatusStr = SettingsManager.AdCache.getVideoAdStatusData(context);
		if (UtilityApi.checkStringNotEmpty(videoAdStatusStr) == true) {
			Gson gson = new Gson();
			Type statusMapType = new TypeToken<HashMap<String, VideoAdStatus>>() {
			}.getType();
			statusMap = gson.fromJson(videoAdStatusStr, statusMapType);
			return statusMap;
		}

		return null;
	}

	/**
	 * Each schedule is saved with override on, so server data replaces earlier entries for the
	 * same date; the last-updated stamp is set only for a non-empty list.
	 */
	public static void saveVideoScheduleToLocal(Context context, ArrayList<VideoSchedule> videoScheduleList) {

		if (videoScheduleList != null && videoScheduleList.size() > 0) {
			SettingsManager.AdCache.setVideoScheduleCacheLastUpdated(context);
			for (VideoSchedule videoSchedule : videoScheduleList) {
				saveVideoScheduleToLocal(context, videoSchedule, true);
			}
		}

	}

	/**
	 * Stores the whole raw response under one key, apart from the per-date entries that getQueue
	 * reads.
	 */
	public static void saveVideoSchedule(Context context, String videoSchedule) {

		SettingsManager.AdCache.setVideoScheduleCache(context, videoSchedule);

	}

	public static String getVideoSchedule(Context context) {

		return SettingsManager.AdCache.getVideoScheduleCache(context);
	}

	/**
	 * Without override, an entry already stored for that date is kept.
	 */
	public static void saveVideoScheduleToLocal(Context context, VideoSchedule videoSchedule) {

		saveVideoScheduleToLocal(context, videoSchedule, false);

	}

	/**
	 * Saves one schedule under a "year-month-day" key built from the server's strings. The key
	 * must match getDate's unpadded "yyyy-M-d" for getQueue to find it: month "3" and day "5" give
	 * a key ending "-3-5", while "03" would end "-03-5" and never match. Schedules missing any
	 * date part are ignored.
	 */
	public static void saveVideoScheduleToLocal(Context context, VideoSchedule videoSchedule, boolean bOverride) {

		if (videoSchedule != null && UtilityApi.checkStringNotEmpty(videoSchedule.getYear()) == true && UtilityApi.checkStringNotEmpty(videoSchedule.getMonth()) == true && UtilityApi.checkStringNotEmpty(videoSchedule.getDay()) == true) {

			String dateKey = videoSchedule.getYear() + "-" + videoSchedule.getMonth() + "-" + videoSchedule.getDay();
			DebugHelper.debugLog(TAG, "dateKey:" + dateKey);
			if (bOverride) {
				DebugHelper.debugLog(TAG, "ScheduleToLocal \u76f4\u63a5\u8986\u84cb\u5b58\u5165");
				String videoAdStr = new Gson().toJson(videoSchedule);
				SettingsManager.AdCache.setVideoScheduleCache(context, dateKey, videoAdStr);
			} else {
				String result = SettingsManager.AdCache.getVideoScheduleCache(context, dateKey);
				if (UtilityApi.checkStringNotEmpty(result) == true) {
					DebugHelper.debugLog(TAG, "ScheduleToLocal \u5df2\u7d93\u5b58\u5165,\u4e0d\u8907\u84cb");
				} else {
					DebugHelper.debugLog(TAG, "ScheduleToLocal \u5b58\u5165");
					String videoAdStr = new Gson().toJson(videoSchedule);
					SettingsManager.AdCache.setVideoScheduleCache(context, dateKey, videoAdStr);
				}
			}

		}

	}

	/**
	 * Chooses an ad id with getAdId, looks up its file path in the status map, and starts
	 * UiVideoActivity with both. If either the id or the path is empty, the activity gets an empty
	 * id and "STARTUP" in place of the path.
	 */
	public static void playAdVideo(Context context) {

		DebugHelper.debugLog(TAG, "playAdVideo()");
		String playAdId = getAdId(context);
		DebugHelper.debugLog(TAG, "playAdId:" + playAdId);
		if (UtilityApi.checkStringNotEmpty(playAdId) == true) {
			String playAdIdPath = getVideoAdPath(context, playAdId);
			DebugHelper.debugLog(TAG, "playAdIdPath:" + playAdIdPath);
			if (UtilityApi.checkStringNotEmpty(playAdIdPath) == true) {
				Intent intent = UiVideoActivity.Intent(context, playAdId, playAdIdPath);
				context.startActivity(intent);
			} else {
				DebugHelper.debugLog(TAG, "AdIdPath = null, \u64ad\u653e\u958b\u6a5f\u5ee3\u544a");
				Intent intent = UiVideoActivity.Intent(context, "", "STARTUP");
				context.startActivity(intent);
			}
		} else {
			DebugHelper.debugLog(TAG, "AdId = null, \u64ad\u653e\u958b\u6a5f\u5ee3\u544a");
			Intent intent = UiVideoActivity.Intent(context, "", "STARTUP");
			context.startActivity(intent);
		}

	}

	/**
	 * Returns the empty string when there is no queue for the current hour or nothing in it can
	 * play; otherwise it returns the id picked by getAndCheckQueueId, which may already have used
	 * up one play count.
	 */
	public static String getAdId(Context context) {

		String id = "";
		DebugHelper.debugLog(TAG, "playAdVideo()");

		QueueData queueData = getQueue(context);
		if (queueData != null && UtilityApi.checkStringNotEmpty(queueData.getQueue()) == true) {
			DebugHelper.debugLog(TAG, "queueData != null");
			String adId = getAndCheckQueueId(context, queueData);
			DebugHelper.debugLog(TAG, "adId:" + adId);
			if (UtilityApi.checkStringNotEmpty(adId) == true) {
				id = adId;
			}
		} else {
			DebugHelper.debugLog(TAG, "queueData == null");
		}

		return id;
	}

	/**
	 * 檢查廣告數量並回傳正確可播放的Id
	 * 
	 * @param context
	 * @param queueData
	 */
	public static String getAndCheckQueueId(Context context, QueueData queueData) {

		DebugHelper.debugLog(TAG, "getAndCheckQueueId()");
		String id = "";
		HashMap<String, VideoAdStatus> videoAdStatusMap = getVideoAdStatusMap(context);
		if (UtilityApi.checkStringNotEmpty(queueData.getQueue()) == true && videoAdStatusMap != null) {
			Iterator queueIte = queueData.getQueueShuffle();
			if (queueIte != null) {
				while (queueIte.hasNext()) {

					// The iterator is raw, so each element is turned into a String with toString.
					id = queueIte.next().toString();
					DebugHelper.debugLog(TAG, "Queue getAndCheckQueueId adId:" + id);
					if (videoAdStatusMap.containsKey(id) == true && videoAdStatusMap.get(id) != null) {
						VideoAdStatus videoAdStatus = videoAdStatusMap.get(id);
						DebugHelper.debugLog(TAG, "Queue videoAdStatus.checkCanPlay(context):" + videoAdStatus.checkCanPlay(context));
						if (videoAdStatus != null && videoAdStatus.checkCanPlay(context) == true) {
							videoAdStatusMap.get(id).reduceCount();
							// The download map is kept in step, so a later listener save keeps the
							// reduced count.
							if (mVideoAdStatusMap != null && mVideoAdStatusMap.get(id) != null) {
								mVideoAdStatusMap.get(id).reduceCount();
							}
							DebugHelper.debugLog(TAG, "Queue Adid:" + videoAdStatus.getAdId() + " \u5269\u9918\u64ad\u653e\u6b21\u6578:" + videoAdStatus.getCount());
							DebugHelper.debugToast(context, "Queue Adid:" + videoAdStatus.getAdId() + " \u5269\u9918\u64ad\u653e\u6b21\u6578:" + videoAdStatus.getCount());
							// Saved at once so the reduced count is still there after a restart.
							setVideoAdStatusMap(context, videoAdStatusMap);
							return id;
						}
					}
				}
			}

			// queue 皆無可播放的廣告時,改從 free 挑選(不扣次數)
			Iterator freeIte = queueData.getFreeShuffle();
			if (freeIte != null) {
				while (freeIte.hasNext()) {
					id = freeIte.next().toString();
					DebugHelper.debugLog(TAG, "Free getAndCheckQueueId Adid:" + id);
					if (videoAdStatusMap.containsKey(id) == true && videoAdStatusMap.get(id) != null) {
						VideoAdStatus videoAdStatus = videoAdStatusMap.get(id);
						DebugHelper.debugLog(TAG, "Free  videoAdStatus.checkCanPlay(context):" + videoAdStatus.checkCanPlay(context));
						if (videoAdStatus != null && videoAdStatus.checkCanPlay(context) == true) {
							DebugHelper.debugLog(TAG, "Free Adid:" + videoAdStatus.getAdId() + " \u5269\u9918\u64ad\u653e\u6b21\u6578:" + videoAdStatus.getCount());
							DebugHelper.debugToast(context, "Free Adid:" + videoAdStatus.getAdId() + " \u5269\u9918\u64ad\u653e\u6b21\u6578:" + videoAdStatus.getCount());
							// Returned without saving, so a free play leaves the stored status as
							// it was.
							return id;
						}
					}
				}
			}
		}

		return "";
	}

	/**
	 * Builds QueueData for the current date and hour from that date's cached schedule. It returns
	 * null when there is no entry for today, the entry has no hours, or no hour matches; the
	 * partly filled object is dropped in those cases.
	 */
	public static QueueData getQueue(Context context) {

		// 取當天廣告表
		String dateKey = getDate();
		String hourKey = getHour();
		DebugHelper.debugLog(TAG, "dateKey:" + dateKey);
		DebugHelper.debugLog(TAG, "hourKey:" + hourKey);
		QueueData queueData = new QueueData();

		if (UtilityApi.checkStringNotEmpty(dateKey) == true) {
			queueData.setDate(dateKey);
			String videoScheduleStr = SettingsManager.AdCache.getVideoScheduleCache(context, dateKey);
			DebugHelper.debugLog(TAG, "result:" + videoScheduleStr);
			if (UtilityApi.checkStringNotEmpty(videoScheduleStr) == true) {

				Gson gson = new Gson();
				// Parsed with a new Gson each call; a malformed cached string makes fromJson throw
				// here.
				Type videoScheduleType = new TypeToken<VideoSchedule>() {
				}.getType();
				VideoSchedule videoSchedule = gson.fromJson(videoScheduleStr, videoScheduleType);
				if (videoSchedule != null && videoSchedule.getHourList() != null && videoSchedule.getHourList().size() > 0) {
					queueData.setVideoSchedule(videoSchedule);
					for (VideoScheduleHour videoScheduleHour : videoSchedule.getHourList()) {

						// Hours are matched whole against an unpadded hour. The first match in
						// list order wins.
						if (videoScheduleHour.getHour().equals(hourKey)) {
							queueData.setHour(hourKey);
							queueData.setQueue(videoScheduleHour.getQueue());
							queueData.setFree(videoScheduleHour.getFree());
							queueData.setVideoScheduleHour(videoScheduleHour);
							return queueData;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * "yyyy-M-d" has no zero padding and uses the device's default time zone, matching the key
	 * format written by saveVideoScheduleToLocal.
	 */
	public static String getDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		return sdf.format(new Date());
	}

	/**
	 * "H" gives 0 to 23 without padding, e.g. nine in the morning is "9", so a schedule hour of
	 * "09" never matches in getQueue.
	 */
	public static String getHour() {

		SimpleDateFormat sdf = new SimpleDateFormat("H");
		return sdf.format(new Date());
	}

	/**
	 * Returns the destination URI string recorded by downloadVideo, or "" when no entry exists. It
	 * does not read the completion flag; whether the ad may play is decided earlier by
	 * checkCanPlay.
	 */
	public static String getVideoAdPath(Context context, String adid) {

		String filePath = "";
		HashMap<String, VideoAdStatus> videoAdStatusMap = getVideoAdStatusMap(context);
		if (videoAdStatusMap != null && videoAdStatusMap.containsKey(adid) == true && videoAdStatusMap.get(adid) != null) {
			filePath = videoAdStatusMap.get(adid).getFilePath();
		}

		return filePath;
	}

	/**
	 * Appends one impression to the JSON list in the cache by reading, adding and writing back the
	 * whole list. A null context or empty adid records nothing.
	 */
	public static void saveAdImpressionCache(Context context, String adid) {

		if (context != null && UtilityApi.checkStringNotEmpty(adid) == true) {
			DebugHelper.debugLog(TAG, "saveAdImpressionCache() adid:" + adid);
			DebugHelper.debugToast(context, "\u5c07\u770b\u5b8c\u7684\u5ee3\u544aId\u66ab\u5b58 Adid:" + adid);
			AdImpression adsData = new AdImpression();
			adsData.setAdImpression(context, adid);

			String adImpressionStr = SettingsManager.AdCache.getAdImpressionCache(context);
			if (UtilityApi.checkStringNotEmpty(adImpressionStr) == true) {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<AdImpression>>() {
				}.getType();
				ArrayList<AdImpression> adImpressionList = gson.fromJson(adImpressionStr, listType);
				adImpressionList.add(adsData);
				adImpressionStr = new Gson().toJson(adImpressionList);
				SettingsManager.AdCache.setAdImpressionCache(context, adImpressionStr);
			} else {
				ArrayList<AdImpression> adImpressionList = new ArrayList<AdImpression>();
				adImpressionList.add(adsData);
				adImpressionStr = new Gson().toJson(adImpressionList);
				SettingsManager.AdCache.setAdImpressionCache(context, adImpressionStr);
			}

		}
	}

	/**
	 * Returns null for a null context or an empty cache, which checkAndUploadAdImpressionTask
	 * treats as nothing to upload.
	 */
	public static ArrayList<AdImpression> getAdImpressionCache(Context context) {
		DebugHelper.debugLog(TAG, "getAdImpressionCache()");
		if (context != null) {
			String adImpressionStr = SettingsManager.AdCache.getAdImpressionCache(context);

			if (UtilityApi.checkStringNotEmpty(adImpressionStr) == true) {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<AdImpression>>() {
				}.getType();
				ArrayList<AdImpression> adImpressionList = gson.fromJson(adImpressionStr, listType);
				return adImpressionList;
			}
		}
		return null;
	}

	/**
	 * Writes the empty string, which checkStringNotEmpty treats as empty, so getAdImpressionCache
	 * then returns null.
	 */
	public static void clearAdImpressionCache(Context context) {

		if (context != null) {
			SettingsManager.AdCache.setAdImpressionCache(context, "");
			DebugHelper.debugLog(TAG, "\u6e05\u9664\u672c\u6a5f\u7aef\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
			DebugHelper.debugToast(context, "\u6e05\u9664\u672c\u6a5f\u7aef\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
		}
	}

	/**
	 * Runs the real-time ad request and only logs and toasts the outcome; the response is not
	 * stored.
	 */
	public static void getVideoAdRealTimeTaskTask(final Context context, final boolean bDownload) {

		GetVideoAdRealTimeTask getVideoAdRealTimeTask = new GetVideoAdRealTimeTask(context, false, new WebApiInterface() {

			@Override
			public void onResultDone(String result) {

				if (UtilityApi.checkStringNotEmpty(result) == true) {
					GetVideoAdRealTimeResult getVideoAdRealTimeResult = new GetVideoAdRealTimeResult(result);
					switch (getVideoAdRealTimeResult.getOutputCode()) {
					case 1:
						DebugHelper.debugToast(context, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Success");
						DebugHelper.debugLog(TAG, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Success");
						break;
					default:
						DebugHelper.debugLog(TAG, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");
						DebugHelper.debugToast(context, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");
						break;
					}
				} else {
					DebugHelper.debugToast(context, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");
					DebugHelper.debugLog(TAG, "\u96a8\u6a5f\u53d6\u5f97\u4e00\u5247\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");

				}
			}
		});
		getVideoAdRealTimeTask.execute("");
	}

	/**
	 * Fetches the ad list only when Macro.checkUpdatedTime rejects the last-updated stamp against
	 * 1*60*60*1000 = 3,600,000 ms. The cache and its stamp change only on output code 1, so a
	 * failed fetch keeps the old data and the next call tries again. When bDownload is set, the
	 * new list goes straight to downloadVideo.
	 */
	public static void getVideoAdTask(final Context context, final boolean bDownload) {

		Long lastUpdatedStr = SettingsManager.AdCache.getVideoAdCacheLastUpdated(context);
		if (Macro.checkUpdatedTime(lastUpdatedStr, 1 * 60 * 60 * 1000L) == false) {
			DebugHelper.debugLog(TAG, "getVideoAdTask \u820a\u8cc7\u6599,\u8981\u4e0b\u8f09\u65b0\u7684");
			GetVideoAdTask getVideoAdTask = new GetVideoAdTask(context, false, new WebApiInterface() {

				@Override
				public void onResultDone(String result) {

					if (UtilityApi.checkStringNotEmpty(result) == true) {
						VideoAdResult videoAdResult = new VideoAdResult(result);
						switch (videoAdResult.getOutputCode()) {
						case 1:
							setVideoAdCache(context, result);
							DebugHelper.debugToast(context, "\u53d6\u5f97\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Success");
							DebugHelper.debugLog(TAG, "getVideoAdTask Success");
							if (bDownload) {
								downloadVideo(context, videoAdResult.getVideoAdList());
							}
							break;
						default:
							DebugHelper.debugLog(TAG, "getVideoAdTask Error");
							DebugHelper.debugToast(context, "\u53d6\u5f97\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");
							break;
						}
					} else {
						DebugHelper.debugToast(context, "\u53d6\u5f97\u5f71\u97f3\u5ee3\u544a\u8cc7\u8a0a Error");
						DebugHelper.debugLog(TAG, "getVideoAdTask Error");

					}
				}
			});
			getVideoAdTask.execute("");
		} else {
			DebugHelper.debugLog(TAG, "getVideoAdTask \u65b0\u8cc7\u6599,\u4e0d\u7528\u66f4\u65b0");
		}
	}

	/**
	 * Uses the same 3,600,000 ms check as getVideoAdTask. On output code 1 the per-date entries
	 * are written with override first, which also sets the stamp, and then the raw response is
	 * stored.
	 */
	public static void getVideoScheduleTask(final Context context) {

		Long lastUpdatedStr = SettingsManager.AdCache.getVideoScheduleCacheLastUpdated(context);
		if (Macro.checkUpdatedTime(lastUpdatedStr, 1 * 60 * 60 * 1000L) == false) {
			DebugHelper.debugLog(TAG, "getVideoScheduleTask \u820a\u8cc7\u6599,\u8981\u4e0b\u8f09\u65b0\u7684");
			GetVideoScheduleTask getVideoScheduleTask = new GetVideoScheduleTask(context, false, new WebApiInterface() {

				@Override
				public void onResultDone(String result) {

					if (UtilityApi.checkStringNotEmpty(result) == true) {
						VideoScheduleResult videoScheduleResult = new VideoScheduleResult(result);
						switch (videoScheduleResult.getOutputCode()) {
						case 1:
							saveVideoScheduleToLocal(context, videoScheduleResult.getVideoScheduleList());
							saveVideoSchedule(context, result);
							DebugHelper.debugLog(TAG, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Success");
							DebugHelper.debugToast(context, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Success");
							break;
						default:
							DebugHelper.debugLog(TAG, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Error");
							DebugHelper.debugToast(context, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Error");
							break;
						}
					} else {
						DebugHelper.debugLog(TAG, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Error");
						DebugHelper.debugToast(context, "\u5f71\u97f3\u5ee3\u544a\u9806\u5e8f\u8868 Error");
					}
				}
			});
			getVideoScheduleTask.execute("");
		} else {
			DebugHelper.debugLog(TAG, "getVideoScheduleTask \u65b0\u8cc7\u6599,\u4e0d\u7528\u66f4\u65b0");
		}

	}

	/**
	 * Starts an upload only when the network is reported working and at least one impression is
	 * cached, so an empty cache sends nothing.
	 */
	public static void checkAndUploadAdImpressionTask(Context context) {

		if (UtilityApi.isNetworkWorking(context) == true) {
			ArrayList<AdImpression> adImpressionList = getAdImpressionCache(context);
			if (adImpressionList != null && adImpressionList.size() > 0) {
				UploadAdImpressionTask(context);
			}
		}
	}

	/**
	 * Sends the skip at once when the network is reported working; otherwise nothing is sent or
	 * kept for later. The reply is read with UploadAdImpressionResult and only logged.
	 */
	public static void uploadAdSkipTask(final Context context, final String adid) {

		if (UtilityApi.isNetworkWorking(context) == true) {
			UploadAdSkipTask uploadAdSkipTask = new UploadAdSkipTask(context, false, adid, new WebApiInterface() {

				@Override
				public void onResultDone(String result) {

					if (UtilityApi.checkStringNotEmpty(result) == true) {
						UploadAdImpressionResult uploadAdImpressionResult = new UploadAdImpressionResult(result);
						switch (uploadAdImpressionResult.getOutputCode()) {
						case 1:
							DebugHelper.debugLog(TAG, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Success");
							DebugHelper.debugToast(context, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Success");
							break;
						default:
							DebugHelper.debugLog(TAG, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Error");
							DebugHelper.debugToast(context, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Error");
							break;
						}
					} else {
						DebugHelper.debugLog(TAG, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Error");
						DebugHelper.debugToast(context, "\u4e0a\u50b3\u89c0\u770b\u5ee3\u544a\u7565\u904e Error");

					}
				}
			});
			uploadAdSkipTask.execute("");
		}
	}

	/**
	 * On output code 1 the whole impression cache is cleared; on any failure it is kept, so the
	 * next check uploads it again.
	 */
	public static void UploadAdImpressionTask(final Context context) {

		UploadAdImpressionTask uploadAdImpressionTask = new UploadAdImpressionTask(context, false, new WebApiInterface() {

			@Override
			public void onResultDone(String result) {

				if (UtilityApi.checkStringNotEmpty(result) == true) {
					UploadAdImpressionResult uploadAdImpressionResult = new UploadAdImpressionResult(result);
					switch (uploadAdImpressionResult.getOutputCode()) {
					case 1:
						DebugHelper.debugLog(TAG, "\u4e0a\u50b3\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
						DebugHelper.debugToast(context, "\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
						clearAdImpressionCache(context);
						break;
					default:
						DebugHelper.debugLog(TAG, "\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
						DebugHelper.debugToast(context, "\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
						break;
					}
				} else {
					DebugHelper.debugLog(TAG, "\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
					DebugHelper.debugToast(context, "\u89c0\u770b\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");

				}
			}
		});
		uploadAdImpressionTask.execute("");
	}

	/**
	 * Sends the click at once with no network check; the reply is only logged and nothing is kept
	 * for a retry.
	 */
	public static void UploadAdClickTask(final Context context, AdImpression adImpression) {

		UploadAdClickTask uploadAdClickTask = new UploadAdClickTask(context, false, adImpression, new WebApiInterface() {

			@Override
			public void onResultDone(String result) {

				if (UtilityApi.checkStringNotEmpty(result) == true) {
					UploadAdImpressionResult uploadAdImpressionResult = new UploadAdImpressionResult(result);
					switch (uploadAdImpressionResult.getOutputCode()) {
					case 1:
						DebugHelper.debugLog(TAG, "\u4e0a\u50b3\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
						DebugHelper.debugToast(context, "\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Success");
						break;
					default:
						DebugHelper.debugLog(TAG, "\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
						DebugHelper.debugToast(context, "\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
						break;
					}
				} else {
					DebugHelper.debugLog(TAG, "\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");
					DebugHelper.debugToast(context, "\u9ede\u64ca\u5f71\u97f3\u5ee3\u544a\u7d00\u9304 Error");

				}
			}
		});
		uploadAdClickTask.execute("");
	}

	/**
	 * Reloads the status map into the static field, then queues a download for each ad that
	 * checksNotFindLocalVideoAd says is missing. Each queued ad gets a new status with the
	 * server's count, the destination path and download complete set to false. These new entries
	 * are saved only when a listener later saves the map.
	 */
	public static void downloadVideo(final Context context, final ArrayList<VideoAd> videoAdList) {

		String path = DataDirectoryHelper.getADPath(context);
		mVideoAdStatusMap = getVideoAdStatusMap(context);
		if (mVideoAdStatusMap == null) {
			mVideoAdStatusMap = new HashMap<String, VideoAdStatus>();
		}
		if (UtilityApi.checkStringNotEmpty(path) && videoAdList != null && videoAdList.size() > 0) {

			if (mDownloadManager == null) {
				mDownloadManager = new ThinDownloadManager(1);// 同時最大數量
			}

			for (int i = 0; i < videoAdList.size(); i++) {

				// An ad already complete with its file present keeps its existing status,
				// including the count left over from earlier plays.
				if (checksNotFindLocalVideoAd(context, videoAdList.get(i).getAdId()) == true) {
					Uri downloadUri = Uri.parse(videoAdList.get(i).getUrl());
					// Built the same way as the file names that checksNotFindLocalVideoAd and
					// checkAndDeleteLocalVideoAd look for: <adPath><adId>.mp4.
					Uri destinationUri = Uri.parse(path + videoAdList.get(i).getAdId() + ".mp4");
					DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
							.setDownloadListener(new DownloadStatusListener() {

								@Override
								public void onDownloadComplete(int id) {

									for (int j = 0; j < videoAdList.size(); j++) {
										if (videoAdList.get(j).getDownloadId() == id) {
											DebugHelper.debugLog(TAG, "AdId:" + videoAdList.get(j).getAdId() + " \u4e0b\u8f09\u5b8c\u6210!");
											DebugHelper.debugToast(context, "AdId:" + videoAdList.get(j).getAdId() + " \u4e0b\u8f09\u5b8c\u6210!");
											mVideoAdStatusMap.get(videoAdList.get(j).getAdId()).setDownloadComplete(true);
											setVideoAdStatusMap(context, mVideoAdStatusMap);
										}
									}

								}

								@Override
								public void onDownloadFailed(int id, int errorCode, String errorMessage) {

									for (int j = 0; j < videoAdList.size(); j++) {
										if (videoAdList.get(j).getDownloadId() == id) {
											DebugHelper.debugLog(TAG, "AdId:" + videoAdList.get(j).getAdId() + " Fail!");
											DebugHelper.debugToast(context, "AdId:" + videoAdList.get(j).getAdId() + " Fail!");
											mVideoAdStatusMap.get(videoAdList.get(j).getAdId()).setDownloadComplete(false);
											setVideoAdStatusMap(context, mVideoAdStatusMap);
										}
									}

								}

								@Override
								public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {

									// Progress changes only the in-memory map; it reaches storage
									// with the next save of that map.
									for (int j = 0; j < videoAdList.size(); j++) {
										if (videoAdList.get(j).getDownloadId() == id) {
											mVideoAdStatusMap.get(videoAdList.get(j).getAdId()).setDownlaodedBytes(downlaodedBytes);
											mVideoAdStatusMap.get(videoAdList.get(j).getAdId()).setTotalBytes(totalBytes);
											mVideoAdStatusMap.get(videoAdList.get(j).getAdId()).setProgress(progress);
										}
									}

								}
							});

					DebugHelper.debugToast(context, "\u958b\u59cb\u4e0b\u8f09:" + videoAdList.get(i).getAdId());
					DebugHelper.debugLog(TAG, "\u958b\u59cb\u4e0b\u8f09:" + videoAdList.get(i).getAdId());
					// The id returned by the manager is stored on the ad so the listener above can
					// find which ad a callback is for.
					int downloadId = mDownloadManager.add(downloadRequest);
					videoAdList.get(i).setDownloadId(downloadId);

					VideoAdStatus videoAdStatus = new VideoAdStatus();
					videoAdStatus.setAdId(videoAdList.get(i).getAdId());
					videoAdStatus.setCount(videoAdList.get(i).getCount());
					videoAdStatus.setDownloadId(downloadId);
					videoAdStatus.setFilePath(destinationUri.toString());
					videoAdStatus.setDownloadComplete(false);
					// Replaces any earlier entry for the ad, so a download that starts again
					// resets its count to the server value.
					mVideoAdStatusMap.put(videoAdList.get(i).getAdId(), videoAdStatus);
				}

			}
		}

	}

	// ***************認識端登入***************
	public static void logIn(Context context, String phonenumber, String password, String opid, String appid) {
		DebugHelper.debugLog(TAG, "logIn():");
		if (context != null) {

			if (UtilityApi.checkStringNotEmpty(opid) && UtilityApi.checkStringNotEmpty(appid)) {
				logInFaceBook(context, opid, appid);
			} else if (UtilityApi.checkStringNotEmpty(phonenumber) && UtilityApi.checkStringNotEmpty(password)) {
				logInPhone(context, phonenumber, password);
			} else {
				logOut(context);
			}
		}

	}

	/**
	 * Stores the phone credentials as temporary user data with type 2 and empty opid and appid.
	 */
	public static void logInPhone(Context context, String phonenumber, String password) {
		DebugHelper.debugLog(TAG, "logInFromePhone():");
		if (context != null) {
			SettingsManager.setTempUserData(context, phonenumber, password, "", "", 2);
		}
	}

	/**
	 * Stores temporary user data with type 1 and empty phone fields, and also fills the Facebook
	 * user data with opid and appid.
	 */
	public static void logInFaceBook(Context context, String opid, String appid) {
		DebugHelper.debugLog(TAG, "logInFromeFaceBook():");
		if (context != null) {
			SettingsManager.setTempUserData(context, "", "", opid, appid, 1);
			SettingsManager.setFbUserData(context, opid, "", "", "", appid);
		}
	}

	public static void logOut(Context context) {
		DebugHelper.debugLog(TAG, "logOut():");
		if (context != null) {
			MemberHelper.setLogOut(context);
		}
	}

	/**
	 * Appends HLS_V3 when the URL is non-empty and the SDK level is 14 or higher, e.g. "x" becomes
	 * "x(format=m3u8-aapl-v3).m3u8"; otherwise it returns "".
	 */
	public static String getMultiRateUrl(String url) {

		if (UtilityApi.checkStringNotEmpty(url) == true && Build.VERSION.SDK_INT >= 14) {
			return url + HLS_V3;
		}

		return "";
	}
}
