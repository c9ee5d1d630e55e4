package com.prilaren.utility;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.prilaren.debug.Debug;

/**
 * 16-bit PCM recording from an audio source, read in blocks by the recognition threads.
 */
public class WaveRecord {
	private static final String TAG = "WaveRecord";

	private AudioRecord mRecord = null;
	private int mBlockSize = 0;

	/**
	 * @param channelConfig an AudioFormat.CHANNEL_IN_* value
	 * @param blockSize the samples getShortWave returns at a time
	 * @param blockNum how many blocks the recorder's buffer holds
	 */
	public void initialize(int audioSource, int channelConfig, int sampleRate, int blockSize, int blockNum) {
		release();
		mBlockSize = blockSize;
		try {
			int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			mRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, blockSize * 2 * blockNum));
		} catch (Exception e) {
			Debug.e(TAG, "fail to create AudioRecord", e);
			mRecord = null;
		}
	}

	public boolean isInitOK() {
		return mRecord != null && mRecord.getState() == AudioRecord.STATE_INITIALIZED;
	}

	public void start() {
		if (isInitOK()) {
			mRecord.startRecording();
		}
	}

	public void stop() {
		if (isInitOK() && mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			mRecord.stop();
		}
	}

	public void release() {
		if (mRecord != null) {
			mRecord.release();
			mRecord = null;
		}
	}

	/**
	 * Blocks until the array is full; returns the samples read, less than its length when the
	 * recorder stops or fails.
	 */
	public int readShortWave(short[] buffer) {
		if (!isInitOK()) {
			return 0;
		}
		int count = 0;
		while (count < buffer.length) {
			int n = mRecord.read(buffer, count, buffer.length - count);
			if (n <= 0) {
				break;
			}
			count += n;
		}
		return count;
	}

	/** The next block of the size given to initialize, or null when none could be read. */
	public short[] getShortWave() {
		short[] block = new short[mBlockSize];
		return readShortWave(block) == block.length ? block : null;
	}
}
