/*
 * Plays PCM through a streaming AudioTrack. init builds the track, and start clears the stop flag
 * and the frame count and begins playback. write feeds bytes and counts the frames the track
 * accepted, and waitPlayFinishForBeep polls the play head against that count. The volatile stop
 * flag lets another thread end writes and waits early; stop and release act only on a track that
 * exists.
 */
package com.prilaren.utility;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.prilaren.debug.Debug;

/**
 * Streams 16-bit PCM to an AudioTrack. stop() and release() are safe before init().
 */
public class WavePlay {
	private static final String TAG = "WavePlay";

	private AudioTrack mTrack = null;
	/**
	 * Set from another thread through setStopFlag; volatile so the writing and waiting loops see
	 * the change.
	 */
	private volatile boolean mStopFlag = false;
	private int mSampleRate = 16000;
	private int mChannels = 1;
	/**
	 * Frames accepted by the track since start; waitPlayFinishForBeep compares the play head with
	 * it.
	 */
	private long mFramesWritten = 0;

	/**
	 * @param channels 1 or 2
	 * @param bits 16 (8 for 8-bit PCM)
	 */
	public boolean init(int streamType, int channels, int bits, int sampleRate) {
		// Frees any previous track first, so a repeated init doesn't leave one behind.
		release();
		mSampleRate = sampleRate;
		mChannels = channels;
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		try {
			int size = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
			// The buffer in bytes is at least sampleRate / 5: at 16000 Hz that is 3200 bytes, 100
			// ms of 16-bit mono.
			mTrack = new AudioTrack(streamType, sampleRate, channelConfig, encoding, Math.max(size, sampleRate / 5),
					AudioTrack.MODE_STREAM);
			if (mTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				// An uninitialized track is released and nulled, so init returns false for it too.
				release();
			}
		} catch (Exception e) {
			Debug.e(TAG, "fail to create AudioTrack", e);
			mTrack = null;
		}
		return mTrack != null;
	}

	/** Starts playing; the arguments are not used. */
	public void start(Object object, int arg1, int arg2) {
		mStopFlag = false;
		mFramesWritten = 0;
		if (mTrack != null) {
			mTrack.play();
		}
	}

	public void write(byte[] data) {
		if (mTrack != null && !mStopFlag && data != null) {
			int n = mTrack.write(data, 0, data.length);
			if (n > 0) {
				// Bytes become frames: 3200 bytes of 16-bit stereo are 3200 / 2 / 2 = 800 frames.
				mFramesWritten += n / (mTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2) / mChannels;
			}
		}
	}

	public void write(short[] data) {
		if (data != null) {
			byte[] bytes = new byte[data.length * 2];
			for (int i = 0; i < data.length; i++) {
				bytes[2 * i] = (byte) data[i];
				bytes[2 * i + 1] = (byte) (data[i] >> 8);
			}
			write(bytes);
		}
	}

	/**
	 * Waits until what was written has been played, the stop flag is set, or the time it takes
	 * to play has passed.
	 */
	public void waitPlayFinishForBeep() {
		// The deadline is the written audio's length plus 200 ms; 16000 frames at 16000 Hz give
		// 1200 ms.
		long end = SystemClock.uptimeMillis() + mFramesWritten * 1000 / mSampleRate + 200;
		while (mTrack != null && !mStopFlag && SystemClock.uptimeMillis() < end
				&& (mTrack.getPlaybackHeadPosition() & 0xffffffffL) < mFramesWritten) {
			SystemClock.sleep(10);
		}
	}

	public void setStopFlag(boolean stop) {
		mStopFlag = stop;
	}

	public void stop() {
		// Stopping a track that is already stopped is skipped, and an IllegalStateException from
		// the track is only logged.
		if (mTrack != null && mTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			try {
				mTrack.stop();
			} catch (IllegalStateException e) {
				Debug.e(TAG, "fail to stop AudioTrack", e);
			}
		}
	}

	public void release() {
		if (mTrack != null) {
			mTrack.release();
			mTrack = null;
		}
	}
}
