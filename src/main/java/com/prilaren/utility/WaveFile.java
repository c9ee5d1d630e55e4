/*
 * Writes audio to a file in the voice data folder. The constructor creates or empties the file and
 * writes a 44-byte header for 16-bit mono 16000 Hz. setFormat can replace that format, writeData
 * appends samples and counts their bytes, and close rewrites the header with the final sizes. Each
 * header write starts at offset 0 and then returns the file pointer to the end, so a header
 * rewrite never cuts into the samples.
 */
package com.prilaren.utility;

import android.content.Context;

import com.tortafen.n5.VrDataDirectory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes PCM samples to a file in the voice data folder, as a RIFF wave file whose sizes are
 * filled in by close().
 */
public class WaveFile {

	private RandomAccessFile mFile;
	private boolean mHasHeader = true;
	private int mBits = 16, mChannels = 1, mSampleRate = 16000;
	/**
	 * Byte count of the samples written so far; it fills both size fields of the header.
	 */
	private int mDataSize = 0;

	public WaveFile(Context context, String name) throws IOException {
		File folder = new File(VrDataDirectory.getVRDestFolderPath(context));
		folder.mkdirs();
		mFile = new RandomAccessFile(new File(folder, name), "rw");
		mFile.setLength(0);
		writeHeader();
	}

	public void setFormat(int bits, int channels, int sampleRate) throws IOException {
		setFormat(bits, channels, sampleRate, true);
	}

	/**
	 * Must come before any data.
	 *
	 * @param hasHeader false writes the bare samples, without the RIFF header
	 */
	public void setFormat(int bits, int channels, int sampleRate, boolean hasHeader) throws IOException {
		mBits = bits;
		mChannels = channels;
		mSampleRate = sampleRate;
		mHasHeader = hasHeader;
		mFile.setLength(0);
		if (hasHeader) {
			writeHeader();
		}
	}

	public void writeData(short[] data) throws IOException {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Low byte first, then high byte: little-endian 16-bit PCM, as the wave format stores
			// it.
			bytes[2 * i] = (byte) data[i];
			bytes[2 * i + 1] = (byte) (data[i] >> 8);
		}
		writeData(bytes);
	}

	public void writeData(byte[] data) throws IOException {
		mFile.write(data);
		mDataSize += data.length;
	}

	public void close() throws IOException {
		if (mHasHeader) {
			writeHeader();
		}
		mFile.close();
	}

	private void writeHeader() throws IOException {
		// Bytes per frame; for 16-bit stereo it is 2 * 16 / 8 = 4, so at 44100 Hz the byte rate
		// written below is 176400.
		int blockAlign = mChannels * mBits / 8;
		mFile.seek(0);
		mFile.writeBytes("RIFF");
		// The RIFF size counts everything after this field: the 36 remaining header bytes plus the
		// data.
		writeInt(36 + mDataSize);
		mFile.writeBytes("WAVEfmt ");
		// 16 is the length of the fmt chunk that follows, and 1 marks uncompressed PCM.
		writeInt(16);
		writeShort(1);
		writeShort(mChannels);
		writeInt(mSampleRate);
		writeInt(mSampleRate * blockAlign);
		writeShort(blockAlign);
		writeShort(mBits);
		mFile.writeBytes("data");
		writeInt(mDataSize);
		// Back to the end so the next writeData appends after the samples instead of overwriting
		// them.
		mFile.seek(mFile.length());
	}

	/**
	 * A little-endian 32-bit value written as two 16-bit halves, low half first.
	 */
	private void writeInt(int value) throws IOException {
		writeShort(value);
		writeShort(value >> 16);
	}

	private void writeShort(int value) throws IOException {
		mFile.write(value & 0xff);
		mFile.write((value >> 8) & 0xff);
	}
}
