/*
 * Plays a queue of audio items through a WavePlay sink using two threads that play starts: a data
 * thread and a playback thread. Callers queue items with the add methods, and each item is stored
 * in mItems as an int[1] type code followed by its payload. In byte mode (constructor flag true)
 * the data thread hands a snapshot of mItems to a PlayStreamMgr, whose audioCallbackMethod pushes
 * PCM byte buffers onto mDataItems. In short mode the add methods also put short[] payloads
 * straight onto mShortDataArrayList. The playback thread drains the active queue into WavePlay and
 * posts message 18 to the Handler when done, and play calls stop first so the previous threads are
 * joined before new ones start.
 */
package com.prilaren.utility;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.prilaren.debug.Debug;
import com.prilaren.engine.PlayStreamMgr;
import com.tortafen.n5.VoiceWaveFile;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

public class PlayStreamAudio implements PlayStreamMgr.AudioCallback
{
    private static final String LOG_TAG = "PlayStreamAudio";

    /**
     * Static counter shared by every instance; play increments it for each asynchronous run, and
     * it is sent as arg2 of message 18 so the Handler can match the end message to the value play
     * returned.
     */
    private static int m_iId = 0;
    /**
     * When true, the data thread writes every callback buffer to a timestamped TTS_*.wav file.
     */
    private static boolean m_bLogWaveFile = false;
    /**
     * Static rate used both to init the WavePlay sink and to write the dump file header; nothing
     * in this class changes it.
     */
    private static int mSampleRate = 16000;
    /**
     * Shared beep buffer, read from the start-to-speak beep on first use. addWaveBufferAudioItem
     * overwrites its first sample with the rate flag.
     */
    private static short[] m_sBeep = null;

    private PlayStreamMgr mStreamMgr;
    private WavePlay mWavePlay = new WavePlay();
    private WaveFile mWaveFile = null;

    private Context mContext;
    private Handler mHandler;
    /**
     * Flat list of pairs: an int[1] type code (1 TTS text, 3 wave file path, 4 short buffer, 5
     * silence length) followed by its payload, guarded by synchronizing on the list itself.
     */
    private Vector<Object> mItems;
    /**
     * Byte buffers produced by audioCallbackMethod and consumed by the playback thread in byte
     * mode, guarded by synchronizing on the list.
     */
    private LinkedList<byte[]> mDataItems = new LinkedList<byte[]>();
    private Thread mPlayThread = null;
    private Thread mDataThread = null;

    /**
     * Set by play; when false the playback thread ends without posting message 18.
     */
    private boolean mIsPostAtEnd = true;
    private boolean mIsPlaying = false;
    /**
     * When set, the playback thread skips the queued data and writes only the start-to-speak beep;
     * play() leaves this at the last value given to play(boolean).
     */
    private boolean mIsBeep = false;

    /**
     * Count of 16-bit samples received through the callback, used only for logging.
     */
    private int mCountFrames = 0;

    private ArrayList<short[]> mShortDataArrayList = new ArrayList<short[]>();
    /**
     * True selects byte mode (PlayStreamMgr and mDataItems), false selects short mode
     * (mShortDataArrayList), fixed for the object's lifetime.
     */
    private boolean isByteOrShort = false;

    private Runnable mPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            final int MSG_PLAY_STOP = 0x01;
            final int MSG_PLAY_ERROR = 0x02;
            // Stays MSG_PLAY_ERROR unless playback reaches waitPlayFinishForBeep, so both a failed
            // init and a run cut short by stop report 2 in message 18.
            int msg = MSG_PLAY_ERROR;

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            Debug.i(LOG_TAG, "playback thread into");

            // Stopping and releasing first lets init build a fresh sink even if an earlier run
            // left one open.
            mWavePlay.stop();
            mWavePlay.release();

            final int STREAM_TYPE = AudioManager.STREAM_MUSIC; // The stream type of Android
            final int CHANNEL_NUMBER = 1;
            final int SAMPLE_NBIT = 16;

            if (!mWavePlay.init(STREAM_TYPE, CHANNEL_NUMBER, SAMPLE_NBIT, mSampleRate))
            {
                Debug.e(LOG_TAG, "fail to create AudioTrack object.");
                msg = MSG_PLAY_ERROR;
            }
            else
            {
                // stop may already have cleared mIsPlaying before this thread got here, in which
                // case nothing is written.
                if (mIsPlaying) {
                    mCountFrames = 0;
                    mWavePlay.start(null, 0, 0);

                    try{
                        Thread.sleep(100);
                    }
                    catch(Exception e){
                    }

                    byte[] byBuf = null;
                    short[] mshort = null;
                    if(isByteOrShort) {
                        // The loop ends on stop, in beep mode, or when the queue is empty and the
                        // data thread has exited; while the data thread is alive an empty queue
                        // means more may come, so it polls every 1 ms.
                        while (mIsPlaying && !mIsBeep) {
                            byBuf = null;
                            synchronized (mDataItems) {
                                if (!mDataItems.isEmpty()) {
                                    byBuf = mDataItems.removeFirst();
                                }
                            }
                            if (byBuf == null) {
                                if (mDataThread != null && mDataThread.isAlive()) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                mWavePlay.write(byBuf);
                            }
                        }
                    }else{
                        // In short mode the data thread produces nothing, so this list holds what
                        // was queued before play, and the loop stops once it is empty and that
                        // thread has exited.
                        while (mIsPlaying && !mIsBeep) {
                            mshort = null;
                            synchronized (mShortDataArrayList) {
                                if (!mShortDataArrayList.isEmpty()) {
                                    mshort = mShortDataArrayList.get(0);
                                    mShortDataArrayList.remove(0);
                                }
                            }
                            if (mshort == null) {
                                if (mDataThread != null && mDataThread.isAlive()) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                mWavePlay.write(mshort);
                            }
                        }
                    }
                    if (mIsPlaying && mIsBeep) {
                        // The beep is read from a start-to-speak wave file here on each run,
                        // separately from the cached m_sBeep.
                        String strWavePath = VoiceWaveFile.getRandomWavePath(mContext, VoiceWaveFile.WAVES_26_BEEP_START_TO_SPEAK);
                        short[] shortContent = BaseVoiceControlActivity.getShortDataFromWaveFilePath(mContext, strWavePath);
                        if (shortContent != null){
                            mWavePlay.write(shortContent);
                        }
                    }

                    Debug.d(LOG_TAG, "mCountFrames= " + mCountFrames);

                    if(mIsPlaying)
                    {
                        // Blocks until WavePlay reports the written audio has played; only then is
                        // the run reported as finished normally (1).
                        mWavePlay.waitPlayFinishForBeep();
                        msg = MSG_PLAY_STOP;
                    }
                }
            }

            // 18: end of playback
            if(mIsPostAtEnd && mHandler != null) {
                // arg1 is 1 for finished or 2 for error or stopped; arg2 is the run id taken from
                // m_iId.
                mHandler.sendMessage(mHandler.obtainMessage(18, msg, m_iId));
            }

            Debug.i(LOG_TAG, "playback thread leave");
        }
    };

    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            Debug.i(LOG_TAG, "Data thread into");

            if (mIsPlaying) {
                if(m_bLogWaveFile) { // Output voice to wave file
                    SimpleDateFormat oFmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    try {
                        mWaveFile = new WaveFile(mContext, String.format("TTS_%s.wav", oFmt.format(new Date())));
                        mWaveFile.setFormat(16, 1, mSampleRate);
                    } catch (Exception e) {
                    }
                }
                if(isByteOrShort) {
                    Object[] oItems = null;
                    // Snapshot taken under the lock so the add methods can keep appending while
                    // process runs.
                    synchronized (mItems) {
                        oItems = mItems.toArray();
                    }
                    // The playback thread treats this thread's exit as the end of data, so buffers
                    // must reach audioCallbackMethod before run returns to be played.
                    mStreamMgr.process(oItems);
                }

                try {
                    // The dump file is closed after process returns; audioCallbackMethod writes to
                    // it only while mWaveFile is non-null.
                    if (mWaveFile != null) {
                        mWaveFile.close();
                        mWaveFile = null;
                    }
                } catch (Exception e) {

                }

                Debug.d(LOG_TAG, "mCountFrames="+mCountFrames);
            }

            Debug.i(LOG_TAG, "Data thread leave");
        }
    };

    /**
     * bool picks byte mode (true) or short mode (false); in byte mode init must be called
     * afterwards to create the stream manager.
     */
    public PlayStreamAudio(Context context, Handler handler, boolean bool)
    {
        mContext = context;
        mHandler = handler;
        mItems = new Vector<Object>();

        isByteOrShort = bool;
    }

    /**
     * In short mode there is nothing to set up and it returns true; in byte mode it returns false
     * when PlayStreamMgr.init fails.
     */
    public synchronized boolean init() {
        if(isByteOrShort) {
            mStreamMgr = new PlayStreamMgr(this);
            if (!mStreamMgr.init()) {
                Debug.w(LOG_TAG, "PlayStreamMgr init fail!");
                return false;
            }
        }

        return true;
    }

    /**
     * Stops any run first, so both threads are joined before the manager and the sink are
     * released.
     */
    public synchronized void release()
    {
        stop(0);
        if(isByteOrShort) {
            mStreamMgr.release();
        }
        mWavePlay.setStopFlag(true);
        mWavePlay.stop();
        mWavePlay.release();
    }

    public void setSpeedofTTS(int nTTSIndex, int nSpeed){
        // Forwarded to the manager only in byte mode; ignored in short mode.
        if(isByteOrShort) {
            mStreamMgr.setSpeed(nTTSIndex, nSpeed);
        }
    }

    /*************************************************************************/
    /** Clear playing items.
     *************************************************************************/
    public void clearItems()
    {
        // mDataItems is not touched here; play and stop clear that queue themselves.
        synchronized(mItems) {
            mItems.clear();
        }
        synchronized (mShortDataArrayList) {
            mShortDataArrayList.clear();
        }
    }

    public void addTTSAudioItem(String msg, int ttsType)
    {
        // Encodes the TTS type as a two-letter prefix, 'A' then 'A' + ttsType, so ttsType 2 with
        // "hello" becomes "AChello", queued as type 1.
        StringBuffer sb = new StringBuffer();
        sb.append((char)'A');
        sb.append((char)('A' + ttsType));
        sb.append(msg);
        String msg2 = sb.toString();
        addAudioItem(1, msg2);
    }

    public void addWaveFileAudioItem(String filePath)
    {
        addAudioItem(3, filePath);
    }

    public void addWaveBufferAudioItem(short[] buf, boolean is16k)
    {
        // The first sample is overwritten in the caller's own array with the rate flag, 0 for 16
        // kHz or 1 for 8 kHz; an empty array is ignored.
        if(buf.length > 0){
            buf[0] = (short)(is16k ? 0 : 1); // 0 -> 16k; 1 -> 8k;
            addAudioItem(4, buf);
        }
    }

    private void addBeep()
    {
        // The beep is loaded once into the static m_sBeep and that same array is queued as a 16
        // kHz buffer each time; if loading failed it is retried on the next call.
        if (m_sBeep == null) {
            m_sBeep = BaseVoiceControlActivity.getShortDataFromWaveFilePath(mContext, VoiceWaveFile.getRandomWavePath(mContext, VoiceWaveFile.WAVES_26_BEEP_START_TO_SPEAK));
        }
        if (m_sBeep != null && m_sBeep.length > 0) {
            addWaveBufferAudioItem(m_sBeep, true);
        } else {
            Debug.d(LOG_TAG, "Without beeping resource");
        }
    }

    public void addSilenceAudioItem(int len)
    {
        // Queues type 5 with the length held in an int[1].
        int[] lens = new int[1];
        lens[0] = len;
        addAudioItem(5, lens);
    }

    private void addAudioItem(int type, Object obj)
    {
        int[] typeArray = new int[1];
        typeArray[0] = type;
        // Code and payload are added under one lock so a snapshot never holds a type code without
        // its payload.
        synchronized(mItems)
        {
            mItems.add(typeArray);
            mItems.add(obj);
        }

        // In short mode the payload is also cast to short[] and appended for the playback thread.
        if(!isByteOrShort){
            synchronized (mShortDataArrayList) {
                mShortDataArrayList.add((short[])obj);
            }
        }

    }

    public int play()
    {
        // Asynchronous run that posts message 18 at the end and keeps the current beep setting.
        return play(true, false);
    }

    public int play(boolean bBeep)
    {
        mIsBeep = bBeep;
        return play(true, false);
    }

    public synchronized int play(boolean postAtEnd, boolean sync)
    {
        int returnVal = 0;

        // With no items it posts message 18 with arg1 1 at once and returns 0 without starting
        // threads; otherwise it stops any previous run, then returns 0 for a synchronous run or
        // the next m_iId, for example 5 after 4, for an asynchronous one.
        if(mItems.isEmpty()) {
            Debug.w(LOG_TAG, "Without playing item");
            mHandler.sendMessage(mHandler.obtainMessage(18, 1, m_iId));
        } else {
            stop(0);

            if (sync){
                returnVal = 0;
            }else{
                returnVal = ++m_iId;
            }

            // Flags are set before the threads start because the playback thread reads mIsPlaying
            // as soon as it runs.
            mIsPostAtEnd = postAtEnd;
            mIsPlaying = true;
            mDataItems.clear();

            // The data thread starts first so the playback thread sees it alive and waits for its
            // buffers instead of ending on an empty queue.
            mDataThread = new Thread(mDataRunnable);
            mDataThread.start();

            mPlayThread = new Thread(mPlaybackRunnable);
            mPlayThread.start();

            // Sync mode blocks the caller, still holding this object's lock, until both threads
            // end.
            if (sync) {
                try{
                    if(mDataThread != null) {
                        mDataThread.join();
                        mDataThread = null;
                    }
                    if(mPlayThread != null) {
                        mPlayThread.join();
                        mPlayThread = null;
                    }
                }
                catch(InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        return returnVal;
    }

    public synchronized void stop(long lPend)
    {
        // Clearing mIsPlaying and the sink stop flag first lets both loops see the request before
        // the joins. Each join waits 3 s per try; the fifth try that finds the thread alive
        // interrupts it and waits 600 ms more, so a stuck thread delays stop by about 15.6 s.
        mIsPlaying = false;
        mWavePlay.setStopFlag(true);
        if(isByteOrShort) {
            mStreamMgr.stop();
        }

        try
        {
            int nWait = 0;

            // Wait data thread to finished.
            if(mDataThread != null) {
                nWait = 0; // Reset counter
                while(true) {
                    mDataThread.join(3000);
                    if(!mDataThread.isAlive()) {
                        mDataThread = null;
                        break;
                    }

                    if(nWait++ > 3) {
                        Debug.e(LOG_TAG, "Fail to wait data thread end.");
                        mDataThread.interrupt();
                        mDataThread.join(600);
                        mDataThread = null;
                        break;
                    }
                }
            }

            // Wait playing thread to finished.
            if(mPlayThread != null) {
                nWait = 0; // Reset counter
                while(true)
                {
                    mPlayThread.join(3000);
                    if(!mPlayThread.isAlive()) {
                        mPlayThread = null;
                        break;
                    }

                    if(nWait++ > 3)
                    {
                        Debug.e(LOG_TAG, "Fail to wait play thread end.");
                        mPlayThread.interrupt();
                        mPlayThread.join(600);
                        mPlayThread = null;
                        break;
                    }
                }
            }

            // lPend adds a fixed sleep after both threads are gone; 0 or less skips it.
            if(lPend > 0) { // Pending time after stopping playing and processing.
                Thread.sleep(lPend);
            }
        }
        catch(Exception e){ }

        // Leftover callback buffers are dropped and the sink released so the next run starts
        // empty.
        mDataItems.clear();
        mWavePlay.stop();
        mWavePlay.release();
    }

    // implement callback method
    @Override
    public int audioCallbackMethod(int lpVoid, byte[] wavBuf, int size) {
        // Called by PlayStreamMgr with PCM bytes; size >> 1 turns bytes into 16-bit samples, so
        // 320 bytes add 160. Buffers arriving after stop are dropped, and the buffer reference
        // itself is queued for the playback thread.
        if (size > 0 && mIsPlaying)
        {
            mCountFrames += size >> 1;

            synchronized(mDataItems) {
                mDataItems.addLast(wavBuf);
            }

            if (mWaveFile != null)
            {
                try {
                    mWaveFile.writeData(wavBuf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    public void prepareBeep(){
        // Empties mItems and the short queue so the next play carries only the beep buffer.
        clearItems();
        addBeep();
    }
}
