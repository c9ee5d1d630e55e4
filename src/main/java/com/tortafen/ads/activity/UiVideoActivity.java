/*
 * Plays one ad video full-screen from a path passed in the launching Intent, with play, pause,
 * restart and stop buttons and a label counting down the seconds left. onCreate hides the title
 * bar, finds the views, builds the button and MediaPlayer listeners, then reads the ad id and path
 * extras; onStart calls playVideo, which attaches the player listeners, loads the path with
 * setVideoPath, starts playback and schedules a 500 ms timer that refreshes the label through the
 * main-thread Handler. Finishing the video records an impression for the ad id and runs the upload
 * check before closing; a playback error or an exception closes without one.
 */
package com.tortafen.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortafen.ads.R;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.api.utility.UtilityApi;

import java.util.Timer;
import java.util.TimerTask;

public class UiVideoActivity extends Activity {
	private static final String TAG = "UiVideoActivity";

	/**
	 * Extra keys shared by the Intent factories and getDataBundle; both sides must use the same
	 * strings.
	 */
	private static final String BUNDLE_URL = "url";
	private static final String BUNDLE_ADID = "adid";
	/**
	 * Stays empty when the Intent has no extras, so playVideo shows the empty-path message instead
	 * of playing.
	 */
	private String mPath = "";
	private String mUri = "";
	private String mAdid;
	private VideoView mVideoView;
	private TextView mTime;
	private ImageButton mPlay;
	private ImageButton mPause;
	private ImageButton mReset;
	private ImageButton mStop;
	/**
	 * Set from the player in onPause and used by onStart to seek back to where playback stopped.
	 */
	private int mCurrentPosition;
	/**
	 * Path last loaded into the VideoView; the Stop button clears it so the next Play reloads the
	 * video from the start.
	 */
	private String mCurrent;
	private Handler mHandler = new Handler();
	/**
	 * Daemon timer, so it does not keep the process alive; it is cancelled in onDestroy.
	 */
	private Timer mTimer = new Timer(true);
	private long mDuration = 0;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	public static final String STARTUP = "STARTUP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		findViews();
		setListeners();
		// Must run before onStart, whose playVideo call depends on mPath being filled in.
		getDataBundle();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Impressions for videos opened this way are saved under an empty ad id.
	 */
	public static Intent Intent(Context context, String url) {
		Intent intent = new Intent(context, UiVideoActivity.class);
		intent.putExtra(BUNDLE_ADID, "");
		intent.putExtra(BUNDLE_URL, url);
		return intent;
	}

	public static Intent Intent(Context context, String adid, String url) {
		Intent intent = new Intent(context, UiVideoActivity.class);
		intent.putExtra(BUNDLE_ADID, adid);
		intent.putExtra(BUNDLE_URL, url);
		return intent;
	}

	public void getDataBundle() {
		if ((this.getIntent() != null) && (this.getIntent().getExtras() != null)) {
			mAdid = this.getIntent().getExtras().getString(BUNDLE_ADID);
			mPath = this.getIntent().getExtras().getString(BUNDLE_URL);
		}
	}

	private void setListeners() {
		// Video Play
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through playVideo, so after Stop it reloads the path and adds a new timer
				// task; otherwise it resumes.
				playVideo();
			}
		});
		// Video Pause
		mPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					mVideoView.pause();
				}
			}
		});
		// Video Restart
		mReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					// Restart only rewinds; a paused video stays paused at position 0.
					mVideoView.seekTo(0);
				}
			}
		});
		// Video Stop
		mStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					// Clearing mCurrent makes playVideo treat the next play as a fresh load,
					// because the player has been released by stopPlayback.
					mCurrent = null;
					mVideoView.stopPlayback();
					mTime.setVisibility(View.GONE);
				}
			}
		});
		mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion is the only listener path that records an impression; the error
				// listener skips it.
				AdsManager.saveAdImpressionCache(UiVideoActivity.this, mAdid);
				AdsManager.checkAndUploadAdImpressionTask(UiVideoActivity.this);
				UiVideoActivity.this.onFinish();
			}
		};
		mOnErrorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				DebugHelper.debugToast(UiVideoActivity.this, "播放錯誤");
				UiVideoActivity.this.onFinish();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and no impression is saved.
				return true;
			}
		};
		mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
			}
		};
	}

	private void setEndTime() {
		// The timer thread must not touch views, so the update is posted to the Handler created on
		// the main thread; an uptime of 100 ms is already past, so it runs as soon as the queue
		// reaches it.
		mHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (mVideoView != null) {
					if (mVideoView.getDuration() > 0) {
						// Remaining milliseconds, shown as whole seconds: duration 20000 and
						// position 4500 give 15500, displayed as 15.
						int time = mVideoView.getDuration() - mVideoView.getCurrentPosition();
						if (time >= 0) {
							mTime.setText(String.format(getString(R.string.skip_ad_seconds), String.format("%d", time / 1000)));
							// The slide-in animation plays only when the label goes from GONE to
							// visible, such as the first update after Stop hid it.
							if (mTime.getVisibility() == View.GONE) {
								Animation ani_fade_in = AnimationUtils.loadAnimation(UiVideoActivity.this, R.anim.trans_left);
								mTime.startAnimation(ani_fade_in);
							}
							mTime.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, 100);
	}

	/**
	 * Converts milliseconds to mm:ss with the minutes wrapped at 60: 3725000 gives 3725 s, 62 min
	 * and 5 s, shown as "02:05".
	 */
	public String toTime(int time) {

		int min = 0;
		int sec = 0;

		time /= 1000;
		min = time / 60;
		sec = time % 60;
		min = min % 60;

		return String.format("%02d:%02d", min, sec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved so onStart can seek back to this point after the activity returns to the
		// foreground.
		mCurrentPosition = mVideoView.getCurrentPosition();
	}

	@Override
	protected void onStart() {
		super.onStart();
		playVideo();
		// On the first start the saved position is 0, so no seek happens.
		if (mCurrentPosition > 0 && mVideoView != null) {
			mVideoView.seekTo(mCurrentPosition);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does nothing unless the debug check passes; in that case it
		// counts as a viewed ad.
		if (DebugHelper.checkOpen()) {
			AdsManager.saveAdImpressionCache(UiVideoActivity.this, mAdid);
			AdsManager.checkAndUploadAdImpressionTask(UiVideoActivity.this);
			UiVideoActivity.this.onFinish();
		}
	}

	public void updatADTime(Activity activity) {
		// Runs at once, then every 500 ms; each fresh load in playVideo adds another task to the
		// same timer.
		mTimer.scheduleAtFixedRate(timerTask(), 0, 500);
	}

	private TimerTask timerTask() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (mVideoView != null) {
					setEndTime();
				}
			}
		};
		return timerTask;
	}

	private void findViews() {
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mTime = (TextView) findViewById(R.id.textview_time);
		mPlay = (ImageButton) findViewById(R.id.play);
		mPause = (ImageButton) findViewById(R.id.pause);
		mReset = (ImageButton) findViewById(R.id.reset);
		mStop = (ImageButton) findViewById(R.id.stop);
	}

	private void playVideo() {
		try {
			if (UtilityApi.checkStringNotEmpty(mPath)) {
				// Same path already loaded, as after Pause or when returning from onStop: resume
				// without reattaching listeners.
				if (mPath.equals(mCurrent) && (mVideoView != null)) {
					mVideoView.start();
					mVideoView.requestFocus();
				} else {
					mCurrent = mPath;
					mVideoView.setOnCompletionListener(mOnCompletionListener);
					mVideoView.setOnErrorListener(mOnErrorListener);
					mVideoView.setOnPreparedListener(mOnPreparedListener);
					// True when mPath is a suffix of "STARTUP", such as "STARTUP" itself; then no
					// source is set and only a debug toast is shown before start.
					if (STARTUP.endsWith(mPath)) {
						DebugHelper.debugToast(this, "播放開機廣告");
					} else {
						// Loaded as a path string, unlike the URI-based video screen.
						mVideoView.setVideoPath(mPath);
					}
					mVideoView.start();
					mVideoView.requestFocus();
					updatADTime(this);
				}
			} else {
				DebugHelper.debugToast(this, "File URL/path is empty");
				DebugHelper.debugLog(TAG, "File URL/path is empty");
			}
		} catch (Exception e) {
			DebugHelper.debugLog(TAG, "Exception: " + e.getMessage());
			// Any failure above stops the player and closes the screen, but only if the VideoView
			// was found.
			if (mVideoView != null) {
				mVideoView.stopPlayback();
				onFinish();
			}
		}
	}

	public void onFinish() {
		finish();
	}
}
