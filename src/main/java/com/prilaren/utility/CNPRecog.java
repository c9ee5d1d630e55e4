/*
 * Records microphone audio on a worker thread and feeds it in 80 ms blocks to a CNaviPro
 * recognizer, reporting start, amplitude, failures and the final result code to a caller-supplied
 * Handler. The expected order is SetCnpPath, then Init to obtain the engine handle, then SetParam
 * to register the Handler and timeout, then Start; after the end message, GetNBest reads the
 * candidates, and Release frees the handle. The engine handle array, the stop flag and the result
 * code are shared between the calling thread and the recognition thread.
 */
package com.prilaren.utility;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.prilaren.debug.Debug;
import com.prilaren.engine.CNaviPro;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;
import com.tortafen.utility.DebugHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class CNPRecog {
	private static final String TAG = "CNPRecog";
	protected static final boolean DEBUG = VRUtils.DEBUG_CNP_RECOG;

	// Dump CNP input wave file or not
	static final boolean NEED_DUMP_WAVE_FILE = false;
	/**
	 * Passed as arg2 of every amplitude message alongside the square-rooted amplitude in arg1.
	 */
	private static final int AMPLITUDE_DENO = 2000;

	// result code sent with the recognition-end message
	private int return_value;

	private int m_nActiveRecogType = 0;
	/**
	 * Volatile because Stop sets it on the caller's thread while the recognition thread polls it
	 * after each block.
	 */
	private volatile boolean mbStop = false;
	private boolean mbTimeOver = false;
	private boolean mbOver = false;

	/**
	 * Milliseconds; SetParam replaces it, and the worker converts it into a block limit.
	 */
	private int mCNPTimeout = 10000;
	private int mSampleRate = 16000;
	private int mTotalSize = 0;
	private int mMaxSize = 0;
	/**
	 * Converted to a sample count at mSampleRate by Start.
	 */
	private int mSkipRecodingHeaderInMS = 0;
	private int mSkipRecodingHeaderSize = 0;

	private Thread mThread = null;
	private Handler mHandler = null;
	/**
	 * One-element holder filled by Init; the worker indexes it with m_nActiveRecogType, so only
	 * recognition type 0 has a handle.
	 */
	private int[] mACNPHandler = null;
	private CNaviPro mCNP = null;
	private Context mContext = null;

	public static final int CNP_ERR_NoCNPInstance = -201;
	public static final int CNP_ERR_NoHandler = -202;
	public static final int CNP_ERR_Initialize_POI_Fail = -203;
	public static final int CNP_ERR_Initialize_Address_Fail = -204;
	public static final int CNP_ERR_SetParamFail = -205;
	public static final int CNP_SUCCESS = 0;

	public static final int CMD_POI_ADDR_RECOGNIZE = 0;
	public static final int MAX_RECOGNIZE_NUM = 1;

	// data structure of nbest result
	public class ResData {
		private static final long serialVersionUID = 1L;

		private int mScore;
		private String mResult;

		public ResData(int nScore, String strResult) {
			this.mScore = nScore;
			this.mResult = strResult;
		}

		public int getScore() {
			return this.mScore;
		}

		public String getResult() {
			return this.mResult;
		}
	}

	public CNPRecog(Context context)
	{
		mCNP = new CNaviPro();
		mContext = context;
	}

	/**
	 * Returns the engine's own status code, or CNP_ERR_NoCNPInstance when no engine object exists.
	 */
	public int SetCnpPath(String strLibPath, String strEinPath)
	{
		int nResult = CNP_SUCCESS;

		if(mCNP != null)
		{
	        DebugHelper.debugLog(DEBUG, TAG, "strLibPath = "+strLibPath+", strEinPath = "+strEinPath);
			nResult = mCNP.CVOCSetLibDir(strLibPath, strEinPath);
		}
		else
		{
			Debug.e(TAG, "CNP handle is null.");
			nResult = CNP_ERR_NoCNPInstance;
		}

		return nResult;
	}

	/**
	 * A zero handle from CVOCInitEx means failure; the engine's detail code is read from
	 * arrayErr[0] for the log, so the caller must pass an array of at least one element.
	 */
	public int Init(String strEinFile, String strNewWordList, int[] nANewWordIDList, int nNewWordNum, int[] arrayErr) {
		int nResult = CNP_SUCCESS;
		if(mCNP == null)
			return CNP_ERR_NoCNPInstance;
		mACNPHandler = new int[1];

		DebugHelper.debugLog(DEBUG, TAG, "ein file name = "+strEinFile);
		this.mACNPHandler[0] = mCNP.CVOCInitEx(strEinFile,
											   strNewWordList,
											   nANewWordIDList,
											   nNewWordNum,
											   arrayErr);

		if (this.mACNPHandler[0] == 0) {
			Debug.e(TAG, "fail to init CNaviPro, <" + strEinFile + ">, " +  arrayErr[0]);
			nResult = CNP_ERR_Initialize_POI_Fail;
		}


		return nResult;
	}

	/**
	 * Clearing the holder makes a second call return CNP_ERR_NoCNPInstance instead of releasing
	 * the same handle twice.
	 */
	public int Release()
	{
		int nResult = CNP_SUCCESS;
		if(mCNP == null || mACNPHandler == null)
			nResult = CNP_ERR_NoCNPInstance;
		else
		{
			if(mACNPHandler[0] != 0)
				mCNP.CVOCRelease(mACNPHandler[0]);

			mACNPHandler = null;
			nResult = CNP_SUCCESS;
		}

		return nResult;
	}

	/**
	 * Rejects a non-positive timeout or a null handler without changing any stored value, since
	 * the worker sends every message through mHandler.
	 */
	public int SetParam(Handler handler, int TimeOut) {

		int nResult = CNP_SUCCESS;

		if(mCNP == null)
			nResult = CNP_ERR_NoCNPInstance;
		else if(TimeOut <= 0 || handler == null)
			nResult = CNP_ERR_SetParamFail;
		else {
			this.mCNPTimeout = TimeOut;
			// 10000 ms at 16000 Hz gives 160000 samples.
			this.mMaxSize = this.mCNPTimeout * this.mSampleRate / 1000;
			this.mHandler = handler;
		}

		return nResult;
	}

	public void Start(int nRecogType, int SkipRecodingHeaderInMS, boolean bSync) {
		mbTimeOver = false;
		mbStop = false;
		mbOver = false;
		this.mSkipRecodingHeaderInMS = SkipRecodingHeaderInMS;
		// For example, 300 ms at 16000 Hz gives 4800 samples.
		this.mSkipRecodingHeaderSize = this.mSkipRecodingHeaderInMS * this.mSampleRate / 1000;

		m_nActiveRecogType = nRecogType;
		// A new thread is created on each call, so starting while an earlier run is alive leaves
		// two workers sharing the same fields.
		mThread = new Thread(mCNPRecog);
		mThread.start();

		// When synchronous, the caller blocks until the end message has been sent; the interrupt
		// is swallowed, and the thread reference is then kept.
		if (bSync) {
			try {
				if (mThread != null) {
					mThread.join();
					mThread = null;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Blocks until the worker exits; the !mbStop guard keeps a second Stop from re-entering while
	 * the first is still joining.
	 */
	public void Stop() {
		if (mThread != null && !mbStop) {
			mbStop = true;
			try {
				if (mThread != null) {
					mThread.join();
					mThread = null;
				}
			} catch (NullPointerException e) {
				Debug.e(TAG, e.toString());
			} catch (Exception e) {
			}
			// Cleared after the join so the next Start is not aborted on its first block.
			mbStop = false;
		}
	}

	public boolean isRecog() {
		boolean bRecognizing = false;
		if (mThread != null) {
			bRecognizing = mThread.isAlive();
		}
		return bRecognizing;
	}

	/**
	 * Worker body: initialize the recorder, start the engine, then read, measure and feed blocks
	 * until the engine finishes, errors, times out or is stopped, and finally end recognition and
	 * post the result code.
	 */
	private Runnable mCNPRecog = new Runnable() {

		public void run() {
			int block_number = 0;

			DataInputStream dis = null;
			DataOutputStream dos = null;
			boolean fileInput = false;
			boolean fileOutput = false;

			final WaveRecord recorder = new WaveRecord();
			WaveFile waveFile = null;
			String strDumpWaveName = null;
			// create a sample buffer of 80ms
			final int buffer_size = (mSampleRate * 80 * 2) / 1000;
			// Block size: 16000 Hz × 80 ms × 2 bytes / 1000 = 2560 bytes, which is 1280 16-bit
			// samples.
			final short[] sample_data = new short[buffer_size / 2];

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
			// recognition failed unless set otherwise
			return_value = 5;
			// get the up limit of total recording time
			int nMaxBlockNum = mCNPTimeout / 80 + 10;

			recorder.initialize(MediaRecorder.AudioSource.MIC, 16, mSampleRate,
					buffer_size, 25);
			// Initialization is tried twice; after a second failure only the failure message is
			// sent, and no end message follows.
			if (!recorder.isInitOK()) {
				recorder.initialize(MediaRecorder.AudioSource.MIC, 16,
						mSampleRate, buffer_size, 25);
				if (!recorder.isInitOK()) {
					// recorder initialize fail
					mHandler.sendMessage(mHandler.obtainMessage(6, 0, 0));
					return;
				}				
			}

			DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.0");

			/* dump the recorded pcm to a wave file when VR result toast is enabled */
			DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.0.1");
			// The dump file is named temp_ plus a yyyyMMdd_HHmmss timestamp; if it cannot be
			// created, recognition continues without a dump.
			if (DebugHelper.showVrResultToast(mContext)) {
				try {
					Date curTime = new Date();
					SimpleDateFormat saveTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					strDumpWaveName = String.format("temp_%s.wav", saveTimeFormat.format(curTime));
					waveFile = new WaveFile(mContext, strDumpWaveName);
					waveFile.setFormat(16, 1, mSampleRate, true);
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}

			try {
				DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.1");

				recorder.start();
				// recognition started
				mHandler.sendMessage(mHandler.obtainMessage(33, 0, 0));

				DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.2");

				// A nonzero start status is turned into an exception, so the catch below records
				// result code 5.
				int ret = mCNP.CVOCRecogStart(mACNPHandler[m_nActiveRecogType]);

				if (ret != 0) {
					DebugHelper.debugLog(DEBUG, TAG, "Fail to start recognition. error code =" + ret);
					throw new Exception("Fail to start recognition");
				}

				DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.3");

				// The loop stops as soon as a read returns less than a full block, which also ends
				// recognition.
				while (recorder.readShortWave(sample_data) == sample_data.length) {

					int Amplitude = BaseVoiceControlActivity.getAmplitude(sample_data);
					Amplitude = BaseVoiceControlActivity.getSqrtAmplitude(Amplitude);
					// recorded sample amplitude
					mHandler.sendMessage(mHandler.obtainMessage(35, Amplitude, AMPLITUDE_DENO));

					ret = mCNP.CVOCAddSample(mACNPHandler[m_nActiveRecogType], sample_data, sample_data.length);

					if (waveFile != null) {
						try {
							waveFile.writeData(sample_data);
							DebugHelper.debugLog(DEBUG, TAG, "waveFile.writeData(sample_data);");
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					++block_number;
					DebugHelper.debugLog(DEBUG, TAG, "block_number = " + block_number);

					// The engine returns 0 when a result is ready; every other status is sorted
					// below.
					if (ret == 0) {
						mbOver = true;
						return_value = 1;
						DebugHelper.debugLog(DEBUG, TAG, "MSG_RECOGNITION_OK");
						break;
					} else {
						if ((ret == -1052) || (ret == -1053)) {
							// These two statuses keep the loop running until the block limit of
							// mCNPTimeout / 80 + 10 is passed; 10000 ms gives 135 blocks, roughly
							// 10.8 s of audio.
							if (block_number > nMaxBlockNum) {
								// Time is up.
								return_value = 3;
								DebugHelper.debugLog(DEBUG, TAG, "MSG_RECOGNITION_TIMEOUT");
								break;
							}
						} else {
							// Any other status ends the loop: -1101 is reported as a timeout, and
							// everything else as a failure.
							mbOver = true;
							if (ret == -1101) {
								return_value = 3;
								DebugHelper.debugLog(DEBUG, TAG, "MSG_RECOGNITION_TIMEOUT");
								break;
							} else {
								return_value = 5;
								DebugHelper.debugLog(DEBUG, TAG, "MSG_RECOGNITION_FAIL");
								break;
							}
						}
					}

					// Checked only after a block has been fed and its status sorted, so a stop
					// takes effect within one 80 ms read.
					if (mbStop) {
						mbOver = true;
						return_value = 2;
						DebugHelper.debugLog(DEBUG, TAG, "MSG_RECOGNITION_ABORT");
						break;
					}
				} // end of while recorder.readShortWave()

			} catch (FileNotFoundException e) {
				mbOver = true;
				return_value = 4;
				Debug.e(TAG, "MSG_RECOGNITION_OPEN_WAVE_FAIL", e);
			} catch (Exception e) {
				mbOver = true;
				return_value = 5;
				Debug.e(TAG, "MSG_RECOGNITION_FAIL", e);
			} finally {
				DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.6");
				try {
					if (fileInput && (dis != null)) {
						dis.close();
					}
					if (fileOutput && (dos != null)) {
						dos.close();
					}
					if (waveFile != null) {
						try {
							waveFile.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					recorder.stop();
					recorder.release();
				} catch (Exception e) {
				}

				DebugHelper.debugLog(DEBUG, TAG, "mCNPRecog Step.6.1");

				// A stop observed here overrides whatever code the loop or the catch set, so
				// aborted runs always report code 2.
				if (mbStop == true) {
					mbOver = true;
					// aborted
					return_value = 2;
				}
			}

			// The engine is ended on every path that reached the try block, including start
			// failures; the dump file name travels as the message object with the result code.
			try {
				mCNP.CVOCRecogEnd(mACNPHandler[m_nActiveRecogType]);
			} catch (Exception e) {
				Debug.e(TAG, "MSG_RECOGNITION_FAIL", e);
			}

			// recognition end
			mHandler.sendMessage(mHandler.obtainMessage(34, return_value, 0, strDumpWaveName));
			DebugHelper.debugLog(DEBUG, TAG, "Recognition ends : " + return_value);
		}
	};

	/**
	 * Returns 0 when there is no engine or no valid handle; otherwise the count comes from the
	 * engine.
	 */
	public int GetNewWordNum() {
		int nResult = 0;
		if (mCNP == null || mACNPHandler[0] == 0);
		else
			nResult = mCNP.CVOCGetNewWordNum(mACNPHandler[0]);
		return nResult;
	}

	public int GetMaxNewWordNum() {
		int nResult = 0;
		if (mCNP == null);
		else
			nResult = mCNP.CVOCGetMaxNumNewWord();
		return nResult;
	}

	/**
	 * Output arrays are sized from the caller's requested count in nANBest[0] before the engine is
	 * queried.
	 */
	public int GetNBest(int[] nANBest, LinkedHashMap<Integer, ResData> NBestResult) {
	    Integer[] nOutAWordCmdID = new Integer[nANBest[0]];
	    Integer[] nOutAWordID = new Integer[nANBest[0]];

	    return GetNBest(nANBest, NBestResult, nOutAWordCmdID, nOutAWordID);
	}

	public int GetNBest(int[] nANBest, LinkedHashMap<Integer, ResData> NBestResult, Integer[] nOutAWordCmdID, Integer[] nOutAWordID) {

		int[] nAWordIDLen = new int[1];

		// First pass with null buffers only reports the total character length and the total
		// word-ID count, so the real buffers can be allocated for the second pass.
		int nResLen = mCNP.CVOCGetMixtureNBest(mACNPHandler[m_nActiveRecogType],
											   nANBest,
											   null,
											   null,
											   null,
											   nAWordIDLen,
											   null);

		DebugHelper.debugLog(DEBUG, TAG, "nResLen = "+nResLen+", nANBest[0] = "+nANBest[0]);

		// A non-positive length returns that length; an empty candidate list returns its count,
		// which is 0 or below.
		if (nResLen <= 0 || nANBest[0] <= 0) {
			return (nResLen <= 0) ? nResLen : nANBest[0];
		} else {
			char[] chAResult = new char[nResLen];
			int[] nAResultKind = new int[nANBest[0]];
			int[] nAScore = new int[nANBest[0]];
			int[] nAWordIDNum = new int[nANBest[0]];
			int[] nAWordID = new int[nAWordIDLen[0]];

			mCNP.CVOCGetMixtureNBest(mACNPHandler[m_nActiveRecogType],
									 nANBest,
									 chAResult,
									 nAResultKind,
									 nAWordIDNum,
									 nAWordIDLen,
									 nAWordID);

			DebugHelper.debugLog(DEBUG, TAG, "chAResult Len = "+chAResult.length);
			DebugHelper.debugLog(DEBUG, TAG, "word id array length = "+nAWordIDLen[0]);

			int nHeader = 0;
			int nTail = 0;
			int nCnt = 0;

			for (int i = 0; i < nANBest[0]; i++) {
				// Candidates arrive packed as NUL-terminated strings; for "ab\0cde\0", the first
				// pass ends at index 2 giving "ab", then the header moves to 3 and "cde" spans 3
				// to 6.
				while (chAResult[nTail] != '\0') {nTail++;}

				String strResult = String.copyValueOf(chAResult, nHeader, nTail - nHeader);
				ResData data = new ResData(nAScore[i], strResult);
				NBestResult.put(i, data);

				// nCnt walks the flat nAWordID array, so each candidate's first word ID is the
				// entry at which its run starts; the debug loop below advances nCnt past that run.
				Integer wordCmdID = (nAWordIDNum[i] > 0) ? nAWordID[nCnt] : null;
				Integer wordID = nAResultKind[i];

				nOutAWordCmdID[i] = (wordCmdID != null) ? wordCmdID : 0;
				nOutAWordID[i] = (wordID != null) ? wordID : 0;

				DebugHelper.debugLog(DEBUG, TAG, i+", strResult = "+strResult);
				DebugHelper.debugLog(DEBUG, TAG, i+", ResultKind = "+nAResultKind[i]);
				DebugHelper.debugLog(DEBUG, TAG, "word id number = "+nAWordIDNum[i]);
				DebugHelper.debugLog(DEBUG, TAG, "Command Kind Id:"+nOutAWordID[i]); // command ID
				DebugHelper.debugLog(DEBUG, TAG, "CustomCmd Kind Id:"+nOutAWordCmdID[i]); // newword id

				// print out each word id
				for(int j = 0 ; j < nAWordIDNum[i] ; j++)
					DebugHelper.debugLog(DEBUG, TAG, "["+nAWordID[nCnt++]+"]");
				DebugHelper.debugLog(DEBUG, TAG, " ");

				// Skips the terminator so the next candidate starts right after it.
				nTail++;
				nHeader = nTail;
			}

			return nANBest[0];
		}
	}

	/**
	 * True only when a handle exists and the engine accepts both timeouts with status 0.
	 */
	public boolean setTimeout(int nFrontTimout, int nEndTimeOut)
	{
		boolean result = false;
		if(mCNP != null && mACNPHandler[0] != 0)
		{
			if(mCNP.CVOCSetTimeout(mACNPHandler[0], nFrontTimout, nEndTimeOut) == 0)
				result = true;
		}

		return result;
	}
}
