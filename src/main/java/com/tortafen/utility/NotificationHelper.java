/*
 * Builds and posts the app's status bar notifications, and each one opens OpeningActivity as a
 * launcher MAIN intent. addShortcutToNotiMgr posts one under NAVIKING_NOTIFY_ID and clearShortcut
 * removes it. The download and foreground helpers only return a builder or a Notification, leaving
 * posting to the caller. Download notifications also carry a stop action that sends the
 * DownloadService stop action to the service.
 */
package com.tortafen.utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.tortafen.OpeningActivity;
import com.tortafen.samsung.R;
import com.tortafen.service.DownloadService;

public class NotificationHelper {
	
	
	public final static int NAVIKING_NOTIFY_ID=0xFF;	
	
	

	/**
	 * Cancels whatever is posted under NAVIKING_NOTIFY_ID, the same ID addShortcutToNotiMgr uses.
	 */
	public static void clearShortcut(Activity activity){
		NotificationManager mgr = getNoificationManager(activity);
		mgr.cancel(NAVIKING_NOTIFY_ID);
	}
	
	
	public static void addShortcutToNotiMgr(Activity activity,int resourceId,String tickerText,String title,String text){	
		
		NotificationManager NotiMgr = getNoificationManager(activity);
	        
        Intent notifyIntent = getResumeIntent(activity.getApplicationContext());
        
        // setFlags replaces any flags, so SINGLE_TOP must come before addFlags adds
        // RESET_TASK_IF_NEEDED.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        
        // FLAG_ONE_SHOT lets the content intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT);    
        Notification notification = getNofication(activity, pendingIntent, resourceId, tickerText, title, text);        
        
        
        NotiMgr.notify(NAVIKING_NOTIFY_ID, notification);  	
	}

	static Notification getNofication(Activity activity,PendingIntent pendingIntent,int resourceId,String tickerText,String title,String text){
		// Auto-cancel removes the notification when it is tapped.
		Notification result = new Notification.Builder(activity)
				.setAutoCancel(true)
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setSmallIcon(resourceId)
				.setWhen(System.currentTimeMillis())
				.getNotification()
				;
		return result;
	}
	
	static NotificationManager getNoificationManager(Activity activity){
		return (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	static Intent getResumeIntent(Context ctx){
		Intent resultIntent = new Intent(ctx, OpeningActivity.class);
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
	    return resultIntent;
	}
	
	/**
	 * Builds a back stack of the activity's declared parents, followed by resultIntent.
	 */
	static TaskStackBuilder getTaskStackBuilder(Activity activity,Intent resultIntent){
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
		
		stackBuilder.addParentStack(activity.getClass());
		stackBuilder.addNextIntent(resultIntent);


		return stackBuilder;
	}

    /**
     * Has the same value as FOREGROUND_ID, so notifications posted under either ID replace each
     * other.
     */
    public final static int DOWNLOAD_SERVICE_ID = 0x2A;

	/**
	 * Returns the configured builder without posting it, so the caller must build and notify.
	 */
	public static NotificationCompat.Builder addDownloadShortcutToNotiMgr(Context ctx, int resourceId, float progress, String title, String text,boolean isHideStopBtn) {
		NotificationCompat.Builder mBuilder;
		mBuilder = new NotificationCompat.Builder(ctx);

		// Request code from uptime, cast to int, used for the stop PendingIntent.
		int requestCode = (int)SystemClock.uptimeMillis();
		Intent intent = getResumeIntent(ctx);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 999 and this launcher intent match those in getForgroundPendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 999, intent, PendingIntent.FLAG_ONE_SHOT);
		Intent pauseReceive = new Intent(ctx, DownloadService.class);
		pauseReceive.setAction("com.tortafen.service.DownloadService.stop");
		PendingIntent pendingIntentStop = PendingIntent.getService(ctx, requestCode, pauseReceive, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setSmallIcon(getNotificationIcon());
		if(Build.VERSION.SDK_INT >= 21)
			mBuilder.setColor(Color.parseColor("#732f82"));
		mBuilder.setContentTitle(title);
		mBuilder.setContentIntent(pendingIntent);

        // Progress is a percentage out of 100, and other values are truncated: 42.7 shows as 42.
        if(progress == 100) {
            mBuilder.setProgress(100, 100, false);
        }
        else {
            mBuilder.setProgress(100, (int)progress, false);
        }

        mBuilder.setContentText(text);
		// The stop action is added only when isHideStopBtn is false.
		if (!isHideStopBtn) {
			mBuilder.addAction(R.drawable.btn_stop_normal, "停止", pendingIntentStop);
		}
		return mBuilder;
   	}

    private static int getNotificationIcon() {
        // From API 21 the white icon is used, and an accent colour is set alongside it.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.white_notification_icon : R.drawable.notification_icon;
    }

    /**
     * Wires btn_pause in a custom layout to the stop action. FLAG_UPDATE_CURRENT updates an
     * existing PendingIntent that matches the same request code.
     */
    public static void addLocalDownloadReceive(Context ctx, RemoteViews remoteView, int requestCode) {
		Intent pauseReceive = new Intent(ctx, DownloadService.class);
		pauseReceive.setAction("com.tortafen.service.DownloadService.stop");
		PendingIntent pendingIntentStop = PendingIntent.getService(ctx, requestCode, pauseReceive, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btn_pause, pendingIntentStop);
	}
	
	public static final int FOREGROUND_ID = 0x2A;

	private static PendingIntent getForgroundPendingIntent(Context context) {
		Intent resultIntent = new Intent(context, OpeningActivity.class);
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		int requestCode = 999;
		PendingIntent pintent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_ONE_SHOT);
		
		return pintent;
	}
	
	/**
	 * Takes string resource IDs for the title and text. It does not set auto-cancel, and leaves
	 * posting to the caller.
	 */
	public static Notification getForgroundNotification(Context context,int CONTENT_TITLE_RES_ID,int CONTENT_TEXT_RES_ID) {
		NotificationCompat.Builder builder = null;
		
		 builder = new NotificationCompat.Builder(context);
		 builder.setSmallIcon(getNotificationIcon())
	          .setContentTitle(context.getString(CONTENT_TITLE_RES_ID))
	          .setContentText(context.getString(CONTENT_TEXT_RES_ID));
		 
		 if(Build.VERSION.SDK_INT >= 21)
			 builder.setColor(Color.parseColor("#732f82"));
		
		PendingIntent pendingIntent = getForgroundPendingIntent(context);
		builder.setContentIntent(pendingIntent);
		return builder.build();
	}
	
}
