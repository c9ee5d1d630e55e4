/*
 * Builds a full-screen dialog that streams one video ad in a VideoView and reports what happens to
 * it through AdsCallBack. createDialog resets the shared static playback state, picks the stream
 * address and starts playback. It also starts a 500 ms polling Runnable that updates the countdown
 * and unlocks skipping, then wires listeners for prepare, completion, error, back key, cancel and
 * dismiss. Because the state, handler and runnable are static, a new createDialog call resets and
 * replaces them for any dialog already open. The dismiss listener stops the polling and reports
 * the skip and dismiss callbacks.
 */
package com.tortafen.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortafen.ads.R;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.model.AdsCallBack;
import com.tortafen.ads.model.VideoAdRealTime;
import com.tortafen.ads.utils.DebugHelper;

public class UiVideoDialog {
    private static final String TAG = "AdsApi";

    public static String URL = "http://video.example/sample.ism/Manifest";
    /**
     * When true, playback uses URL instead of the ad's own address.
     */
    public static Boolean PLAY_TESTVIDEO = false;

    /**
     * The furthest playback position seen, in milliseconds. The poll only raises it, and it is
     * passed to the cancel, skip and dismiss callbacks.
     */
    static int mCurrentPosition = 0;
    /**
     * Set to -1 and stays there until the first poll that sees a duration over 500 ms.
     */
    static int mRemainingTime = -1;
    static int mDuration = -1;
    /**
     * SKIP_TIME_MS is derived from this once, when the class is loaded, so changing SKIP_TIME_SEC
     * afterwards does not change the threshold the poll uses.
     */
    static int SKIP_TIME_SEC = 30;
    static int SKIP_TIME_MS = SKIP_TIME_SEC * 1000;
    /**
     * Set by the poll once playback reaches the skip threshold. Both the skip click and onDismiss
     * read it, and completion clears it.
     */
    static boolean mSkipAd;

    /**
     * Replaced on every createDialog call, so removeCallbacks in onDismiss acts on the handler the
     * runnable was posted to.
     */
    static Handler mHandler = new Handler();
    static Runnable runnable;
    /**
     * Only ever 1.0f (sound on) or 0.0f (muted); the mute button switches between the two.
     */
    static float mVolume = 1.0f;

    /**
     * Wraps the id and url in a VideoAdRealTime and reuses the main overload.
     */
    public static Dialog createDialog(final Context context, String adId, String url, final AdsCallBack callBack) {
        final VideoAdRealTime videoAdRealTime = new VideoAdRealTime();
        videoAdRealTime.setAdId(adId);
        videoAdRealTime.setUrl(url);

        return createDialog(context, videoAdRealTime, callBack);
    }

    public static Dialog createDialog(final Context context, final VideoAdRealTime videoAdRealTime, final AdsCallBack callBack) {
        // These are static and would otherwise carry over from the previous ad.
        mCurrentPosition = 0;
        mRemainingTime = -1;
        mVolume = 1.0f;
        mSkipAd = false;

        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_play_video);
        dialog.setCancelable(true);
        // Keeps the screen on while the dialog window is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final VideoView videoView = (VideoView) dialog.findViewById(R.id.surface_view);
        videoView.setDrawingCacheEnabled(true);
        final RelativeLayout relativeLayoutBG = (RelativeLayout) dialog.findViewById(R.id.relativelayout_bg);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        final TextView textviewSkipTime = (TextView) dialog.findViewById(R.id.textview_skip_time);
        final LinearLayout linearlayoutSkipAd = (LinearLayout) dialog.findViewById(R.id.linearlayout_skip_ad);
        final TextView textviewCurrentTime = (TextView) dialog.findViewById(R.id.textview_current_time);
        final ImageView imageViewSkipTime = (ImageView) dialog.findViewById(R.id.imageview_skip_time);
        final ImageView imageViewVolume = (ImageView) dialog.findViewById(R.id.imageview_volume);
        final LinearLayout closeDialog = (LinearLayout) dialog.findViewById(R.id.close_dialog);
        TextView textviewCancel = (TextView) dialog.findViewById(R.id.textview_cancel);
        TextView textviewClose = (TextView) dialog.findViewById(R.id.textview_close);

        final Animation aniFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation aniFadeOot = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        DebugHelper.debugLog(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        // Polls playback every 500 ms to update the remaining time and the skip button
        runnable = new Runnable() {
            @Override
            public void run() {
                // The progress bar shows whenever the video is not playing, which covers both
                // buffering and pause.
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    mDuration = videoView.getDuration();
                    // Durations of 500 ms or less, such as -1 before prepare, are ignored, so
                    // nothing updates until a real duration is known.
                    if (mDuration > 500) {
                        // Keeps the larger value, so the countdown never jumps back up if
                        // VideoView reports an earlier position, for example after preparing
                        // again.
                        mCurrentPosition = (videoView.getCurrentPosition() >= mCurrentPosition ? videoView.getCurrentPosition() : mCurrentPosition);
                        mRemainingTime = mDuration - mCurrentPosition;
                        if (mRemainingTime >= 0) {
                            // Example: duration 95000 and position 12000 give remaining 83000,
                            // which is 83 s and is shown as minute 1, seconds "23".
                            long currentTime = mRemainingTime / 1000;
                            long currentMinutes = currentTime % 3600 / 60;
                            long currentSeconds = currentTime % 60;
                            textviewCurrentTime.setText(String.format(context.getString(R.string.ad_time),
                                    String.format("%d", currentMinutes),
                                    String.format("%02d", currentSeconds)));

                            // The skip control appears only for ads longer than 31000 ms. For
                            // shorter ads it stays hidden and mSkipAd stays false, so no skip is
                            // ever reported.
                            if (mDuration > SKIP_TIME_MS + 1000) {
                                if (mCurrentPosition < SKIP_TIME_MS) {
                                    long remainder = SKIP_TIME_MS - mCurrentPosition;
                                    // Example: position 12000 gives 18000, shown as 18. Integer
                                    // division rounds down, so position 500 shows 29.
                                    long skipSeconds = (mDuration < SKIP_TIME_MS ? (mDuration - mCurrentPosition) : (SKIP_TIME_MS - mCurrentPosition));
                                    textviewSkipTime.setText(String.format(context.getString(R.string.skip_ad_seconds), String.format("%d", (skipSeconds) / 1000)));
                                    imageViewSkipTime.setVisibility(View.GONE);
                                } else {
                                    // At 30000 ms the label switches and mSkipAd is set. That both
                                    // enables the skip tap and makes onDismiss report a skip.
                                    textviewSkipTime.setText(context.getString(R.string.skip_ad));
                                    imageViewSkipTime.setVisibility(View.VISIBLE);
                                    mSkipAd = true;
                                }
                                linearlayoutSkipAd.setVisibility(View.VISIBLE);
                            } else {
                                linearlayoutSkipAd.setVisibility(View.GONE);
                            }

                        }
                    }
                }

                // The runnable reposts itself, so polling stops only when onDismiss removes it.
                mHandler.postDelayed(runnable, 500);
            }
        };

        try {
            if (!PLAY_TESTVIDEO) {
                // The ad's own url is used when present. The multi-rate lookup through AdsManager
                // is used only when url is null.
                String multiRateUrl = videoAdRealTime.getUrl() != null ? videoAdRealTime.getUrl() : AdsManager.getMultiRateUrl(videoAdRealTime.getMultiRate());
                DebugHelper.debugLog(TAG, "getMultiRateUrl():" + multiRateUrl);
                videoView.setVideoURI(Uri.parse(multiRateUrl));
            } else {
                videoView.setVideoURI(Uri.parse(URL));
            }
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            // Starting before the video is prepared only queues playback, and the poll begins
            // right away.
            videoView.start();

            mHandler = new Handler();
            mHandler.post(runnable);
        } catch (Exception e) {
            // Any exception while setting the source or starting playback reports onResultError
            // and dismisses the dialog.
            callBack.onResultError();
            dialog.dismiss();
            DebugHelper.debugLog(TAG, "Exception e ...");
            e.printStackTrace();
        }

        linearlayoutSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the threshold is reached. The dismissal then leads
                // onDismiss to upload the skip.
                if (mSkipAd) {
                    dialog.dismiss();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                relativeLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.black));

                callBack.onResultPreparedListener();
                videoView.setVisibility(View.VISIBLE);

                // The fade-out runs only if the bar is still showing, so a hidden bar is not
                // animated.
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.startAnimation(aniFadeOot);
                }
                progressBar.setVisibility(View.GONE);

                if (imageViewVolume.getVisibility() != View.VISIBLE) {
                    imageViewVolume.startAnimation(aniFadeIn);
                }
                imageViewVolume.setVisibility(View.VISIBLE);

                videoView.requestFocus();
                videoView.start();

                // If prepare runs again after playback has advanced, playback resumes at the
                // furthest position instead of restarting.
                if (mCurrentPosition > 0 && videoView != null) {
                    videoView.seekTo(mCurrentPosition);
                }

                if (textviewCurrentTime.getVisibility() != View.VISIBLE) {
                    textviewCurrentTime.startAnimation(aniFadeIn);
                    textviewCurrentTime.setVisibility(View.VISIBLE);
                }

                // Applies the stored volume, so the mute state carries over when the video is
                // prepared again.
                mp.setVolume(mVolume, mVolume);
                setVolumeView(mp, mVolume);

                imageViewVolume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mp != null) {
                            // The callback receives true when muting and false when unmuting.
                            if (mVolume == 1.0f) {
                                callBack.onResultMuteBtn(true);
                                mVolume = 0.0f;
                                mp.setVolume(mVolume, mVolume);
                            } else {
                                callBack.onResultMuteBtn(false);
                                mVolume = 1.0f;
                                mp.setVolume(mVolume, mVolume);
                            }
                            setVolumeView(mp, mVolume);
                        }
                    }
                });
            }

            void setVolumeView(MediaPlayer mp, float mVolume) {
                if (mVolume == 0.0f) {
                    imageViewVolume.setImageResource(R.drawable.ic_volume_off_white_36dp);
                } else {
                    imageViewVolume.setImageResource(R.drawable.ic_volume_up_white_36dp);
                }
            }

        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only natural completion caches an impression and checks for upload.
                AdsManager.saveAdImpressionCache(context, videoAdRealTime.getAdId());
                AdsManager.checkAndUploadAdImpressionTask(context);
                if (callBack != null) {
                    callBack.onResultPass();
                }
                // Cleared before dismissing, so onDismiss does not report a finished ad as
                // skipped.
                mSkipAd = false;
                dialog.dismiss();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                DebugHelper.debugLog(TAG, "what:" + what);
                DebugHelper.debugLog(TAG, "extra:" + extra);
                // 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED. With extra 0 it is reported as a
                // pass, and any other error as onResultError.
                if (what == 100 && extra == 0) {
                    if (callBack != null) {
                        callBack.onResultPass();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResultError();
                    }
                }
                dialog.dismiss();

                // Returning true marks the error as handled, so VideoView does not call the
                // completion listener and no impression is cached.
                return true;
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key is consumed: it pauses the video and shows the close confirmation
                // instead of cancelling. Later presses while the confirmation is open do nothing
                // more.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (closeDialog.getVisibility() != View.VISIBLE) {
                        videoView.pause();
                        closeDialog.setVisibility(View.VISIBLE);
                    }
                    result = true;
                }
                return result;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callBack != null) {
                    // onResultCancel is reported and then the dialog is dismissed, so the caller
                    // also receives onResultDismiss afterwards.
                    callBack.onResultCancel(videoAdRealTime, mCurrentPosition, mDuration);
                }

                dialog.dismiss();
                DebugHelper.debugLog(TAG, "onCancel");
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DebugHelper.debugLog(TAG, "onDismiss");
                if (callBack != null) {
                    DebugHelper.debugLog(TAG, "mSkipAd:" + mSkipAd);
                    // Any dismissal after the skip threshold counts as a skip, including the close
                    // button; completion clears the flag first.
                    if (mSkipAd) {
                        AdsManager.uploadAdSkipTask(context, videoAdRealTime.getAdId());
                        callBack.onResultSkipAD(videoAdRealTime, mCurrentPosition, mDuration);
                    }
                    callBack.onResultDismiss(videoAdRealTime, mCurrentPosition, mDuration);
                }
                // Without this the runnable would keep reposting every 500 ms after the dialog is
                // gone.
                mHandler.removeCallbacks(runnable);
            }
        });

        textviewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeDialog.getVisibility() != View.GONE) {
                    closeDialog.setVisibility(View.GONE);
                    // Hides the confirmation and resumes the video that the back key paused.
                    videoView.start();
                }
            }
        });

        textviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // Reports a cancel the same way onCancel does. The dismissal that follows
                    // still runs the skip and dismiss reporting.
                    callBack.onResultCancel(videoAdRealTime, mCurrentPosition, mDuration);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
