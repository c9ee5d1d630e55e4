/*
 * Records microphone audio on a worker thread and feeds it block by block to the Vsr recognizer,
 * reporting progress and the result through a Handler. start picks the sample rate and model for
 * the action and launches the thread; stop sets a volatile flag and joins it. The thread posts 33
 * once recording starts, 35 with a volume level for each block, and 34 with the result code,
 * unless the recorder cannot be initialized, in which case it posts MSG_RECORDER_INITIALIZE_FAIL
 * and ends. Each block can also be dumped to a timestamped wave file.
 */
package com.prilaren.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;

import com.prilaren.debug.Debug;
import com.prilaren.engine.Vsr;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Recognizer {
    
    private static final String LOG_TAG = "Recognizer";
    protected static final boolean DEBUG = true;

    /**
     * Action codes accepted by start; any other value keeps the previous rate and model choice.
     */
    private static final int ACTION_8K_VSR = 1;
    private static final int ACTION_16K_VSR = 2;
    
    public static final int MSG_RECORDER_INITIALIZE_FAIL = -2000;

    private int mSampleRate;

    /*
     * dump all PCM data to wave files
     */
    public static boolean mDumpWave = false;
    /**
     * Set by stop and read by the worker; volatile so the worker sees the change without locking.
     */
    private volatile boolean mStop = false;
    private int mRecognizer = 0;
    private Thread mThread = null;
    private Handler mHandler = null;
    private Context mSDK;
    /**
     * Recognition timeout in ms, passed to Vsr and used to derive the block limit.
     */
    private int mVSRTimeout = 10000;
    
    public Recognizer(Context sdk, Handler h)
    {
        mSampleRate = 8000;
        mSDK = sdk;
        mHandler = h;
    }
    
    public void start(int recognizer, int action)
    {
        // mSampleRate is read by the worker when it runs, so it is set here before the thread
        // starts.
        mRecognizer = recognizer;
        if (action == ACTION_16K_VSR)
        {
            mSampleRate = 16000;
            Vsr.SetVsrUse16kModel(true);
        }
        else if (action == ACTION_8K_VSR)
        {
            mSampleRate = 8000;
            Vsr.SetVsrUse16kModel(false);
        }
        
        mThread = new Thread(mVSRRunnable);
        mThread.start();
    }
    
    public void stop()
    {
        // A second stop while one is in progress returns at once instead of joining again.
        if (mStop == false)
        {
            mStop = true;
        }
        else
        {
            return;
        }
        try
        {
            if (mThread != null)
            {
                // join has no timeout, so stop blocks until the worker leaves its loop, which
                // checks the flag only after a block that still needs samples.
                mThread.join();
                mThread = null;
            }
        }
        catch (NullPointerException e)
        {
            Debug.e(LOG_TAG, e.toString());
        }
        catch (Exception e)
        {
            
        }
        // Cleared after the join so the next start begins with the flag off.
        mStop = false;
    }
    
    /*
     *  Recording and recognition thread.
     *  Handler messages: 33 when recording starts, 35 with the volume level
     *  for each block, 34 at the end with the result:
     *  1 OK, 2 abort, 3 timeout, 4 open wave fail, 5 fail.
     *  MSG_RECORDER_INITIALIZE_FAIL if the recorder can't be initialized.
     */
    private Runnable mVSRRunnable = new Runnable() {
                
        @Override
        public void run() {
            
            short[] sample_data = null;
            int return_value;
            
            boolean inputOpen = false;
            DataInputStream dis = null;
            boolean outputOpen = false;
            DataOutputStream dos = null;
            int    block_number = 0;
            int ret;
            WaveRecord recorder = new WaveRecord();
            WaveFile waveFile = null;

            Debug.d(DEBUG, LOG_TAG, String.format("mSample = %d, mVSRTimeout = %d", mSampleRate, mVSRTimeout));            
            
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

            // Buffer size equals 160 ms of samples: 1280 at 8 kHz, 2560 at 16 kHz.
            final int bufSize = 160 * mSampleRate / 1000;
            recorder.initialize(MediaRecorder.AudioSource.MIC, 
                    AudioFormat.CHANNEL_IN_MONO, 
                    mSampleRate, bufSize, 25);

            // Initialization is tried twice; on a second failure the thread posts
            // MSG_RECORDER_INITIALIZE_FAIL and returns without posting 34.
            if( !recorder.isInitOK()) {
                recorder.initialize(MediaRecorder.AudioSource.MIC, 
                        AudioFormat.CHANNEL_IN_MONO, 
                        mSampleRate, bufSize, 25);
                if( !recorder.isInitOK()) {
                    mHandler.sendMessage(
                            mHandler.obtainMessage(MSG_RECORDER_INITIALIZE_FAIL, 0,0));
                    return;
                }
            }
            recorder.start();    
            mHandler.sendMessage(
                    mHandler.obtainMessage(33, 0, 0));
            try
            {
                if (mDumpWave) // Output voice to wave file
                {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    waveFile = new WaveFile(mSDK, String.format("record_%s.wav", sdf.format(date)));
                    waveFile.setFormat(16, 1, mSampleRate);
                    Debug.d(DEBUG, LOG_TAG, String.format("record_%s.wav", sdf.format(date)));
                }

                // 10000 fits in a short, so the cast keeps the value; the block limit below is 10
                // + 10000 / 80 = 135 blocks.
                Vsr.SetTimeout(mRecognizer, (short) mVSRTimeout);
                
                // Maximum number of blocks before timing out.
                int nMaxBlockNum = 10 + mVSRTimeout / 80;

                ret = Vsr.StartRecognition(mRecognizer);
                if(ret != 0) {
                    Debug.d(DEBUG, LOG_TAG, "Fail to start recognition. error code ="+ ret);
                    throw new Exception("Fail to start recognition");
                }

                while(true) {
                    // A null read keeps the previous block, so the same samples are measured and
                    // fed again.
                    short[] tmpBuf = recorder.getShortWave();
                    if(tmpBuf != null)
                        sample_data = tmpBuf;

                    // Message 35 carries the square-root scaled amplitude in arg1 and a constant
                    // 1000 in arg2.
                    int bpbc = 1000;
                    int power = BaseVoiceControlActivity.getAmplitude(sample_data);
                    power = BaseVoiceControlActivity.getSqrtAmplitude(power);
                    mHandler.sendMessage(mHandler.obtainMessage(35, power, bpbc));    

                    Debug.d(DEBUG, LOG_TAG, "sample_data.length = "+sample_data.length);
                    ret = Vsr.AddSample(mRecognizer, sample_data, sample_data.length);
                    Debug.d(DEBUG, LOG_TAG, "Add Sample result = "+ret);

                    if(waveFile != null) {
                        waveFile.writeData(sample_data);
                        Debug.d(DEBUG, LOG_TAG, "waveFile.writeData(sample_data);");
                    }

                    block_number++;
                    Debug.d(DEBUG, LOG_TAG, "block_number = "+block_number);

                    Debug.d(DEBUG, LOG_TAG, "ret="+ret);

                    // -3 and -31: more samples are needed
                    if(ret == -3 || ret == -31)
                    {
                        // block_number is incremented before this check, so with the default
                        // timeout the timeout result 3 comes on the 136th block that still needs
                        // samples.
                        if(block_number > nMaxBlockNum) {
                            return_value = 3;
                            Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_TIMEOUT");
                            break;
                        }
                    }else if(ret == 0)
                    {
                        return_value = 1;
                        Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_OK");
                        break;
                    }else if(ret == -2)
                    {
                        return_value = 3;
                        Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_TIMEOUT");
                        break;
                    }
                    else
                    {
                        return_value = 5;
                        Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_FAIL");
                        break;
                    }

                    // Stop is checked only here, after a block that still needs samples; every
                    // other result has already left the loop.
                    if (mStop)
                    {
                        return_value = 2;
                        Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_ABORT");
                        break;
                    }

                }//while loop
            }
            catch (FileNotFoundException e)
            {
                // A FileNotFoundException maps to 4; any other exception, including a failed
                // StartRecognition, maps to 5.
                return_value = 4;
                Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_OPEN_WAVE_FAIL");
            }
            catch (Exception e)
            {
                return_value = 5;
                Debug.d(DEBUG, LOG_TAG, "MSG_RECOGNITION_FAIL");
            }
            finally
            {
                // The recorder is stopped and released and the dump file closed on every path that
                // reaches the try.
                recorder.stop();
                Debug.d(DEBUG, LOG_TAG, "recorder.stop();");
                recorder.release();
                Debug.d(DEBUG, LOG_TAG, "recorder.release();");
                try
                {
                    if (inputOpen) {
                        dis.close();
                    }
                    if (outputOpen) {
                        dos.close();
                    }

                    if(waveFile != null) {
                        waveFile.close();

                    }
                }
                catch (Exception e)
                {

                }
            }

            // A pending stop replaces whatever result the loop produced with 2 (abort).
            if (mStop)
            {
                return_value = 2;
            }

            mHandler.sendMessage(
                    mHandler.obtainMessage(34,
                            return_value, 0));

            Debug.d(DEBUG, LOG_TAG, "Recognition ends : " + return_value);
        }
    };

}
