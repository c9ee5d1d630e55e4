/*
 * Reads a multipart MJPEG stream over HTTP on its own Looper thread, decodes one JPEG part per
 * handler message, and hands each bitmap to a callback. run prepares a Looper, creates the handler
 * and posts MSG_START_CONNECTING, which opens the connection if needed and posts MSG_GET_STREMING.
 * That message skips any configured frames, reads a Content-Length header and that many bytes,
 * decodes and scales them, and posts MSG_START_CONNECTING again, so the two alternate until an
 * error or MSG_QUIT stops the loop. The static threadID records which thread last opened a
 * connection, and each step quits once another decoder thread has taken it over.
 */
package com.tortafen.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class MJPGDecoder extends Thread {

    /**
     * Created on the decoder thread in run and set to null in quit; while it is null,
     * sendCommandMsg drops messages and hasQuit reports true.
     */
    private Handler mHandler;

    public static final int MSG_START_CONNECTING = 0;
    public static final int MSG_GET_STREMING = 1;
    public static final int MSG_QUIT = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_RESUME = 4;

    /**
     * Static, so it is shared by every instance: the thread that most recently opened a connection
     * owns it, and any other decoder quits at its next isCurrentThread check.
     */
    private static long threadID = 0;
    private String mUrl = "";
    /**
     * Number of whole frames discarded before each decoded one; 2 means two parts are read and
     * dropped and the third is shown.
     */
    private int mSkipframe = 0;
    /**
     * Reset to -1 for each new connection, then holds the Content-Length of the latest frame.
     */
    private int mLength = -1;

    private MjpegDecoderCallBack mDecoderCallback;

    private static final int GET_CCTV_SLEEP_TIME_IF_UNAVALIABLE_IS_MS = 100;
    /**
     * Matched at the start of a header line; the rest of that line is parsed as the frame size.
     */
    private static final String HEAD_LENGTH = "Content-Length: ";
    private static final String HEAD_TYPE = "Content-Type:";
    private static final String HEAD_COMPANY = "--blueeyes";
    private static final int DEFAULT_SKIP_TO_FECTH_FRAME_COUNT = 0;
    /**
     * JPEG start-of-image marker bytes, searched for by findSOI.
     */
    private static final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] EOF_MARKER = {(byte) 0xFF, (byte) 0xD9};
    private static final String THREAD_NAME = "MJPGDecoder";
    public static final String TAG = "Streaming";
    public static final String DEMO_URL = "http://203.0.113.10:80/abs2mjpg/bmjpg?camera=135";
    /**
     * Bytes skipped after the Content-Length line before the image data, taken as the CR LF of the
     * blank line that ends the part headers.
     */
    private static final int SKIP_LENGTH = 2;
    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Applied as the read timeout, so a stalled read throws instead of blocking forever.
     */
    private static final int CONNECT_TIME_OUT_MS = 20000;

    /**
     * Reset on each new connection so onFirstFrame fires once per connection.
     */
    private boolean bGotFirstFrame = false;

    private DataInputStream mInputStream = null;
    private URLConnection mConnection = null;

    /**
     * While true, getContent's read loop stops early and returns what it has read so far.
     */
    private boolean mIsAbort = false;

    /**
     * Volatile because setUrl writes it from another thread while startConnecting reads it on the
     * decoder thread.
     */
    private volatile boolean mUrlChanged = false;

    /**
     * All methods are called on the decoder thread, not the UI thread, because the handler runs on
     * this thread's Looper.
     */
    public interface MjpegDecoderCallBack {
        public void onEachFrame( Bitmap bmp );

        public void onFirstFrame( String url );

        public void onUrlError( boolean bIsError );
    }

    /**
     * Only stores settings; decoding begins when the caller calls start().
     */
    public MJPGDecoder(String url, MjpegDecoderCallBack mjpegDecoerCallBack) {
        setName( THREAD_NAME );
        mUrl = url;
        mDecoderCallback = mjpegDecoerCallBack;
    }

    public void updateCallback( MjpegDecoderCallBack mjpegDecoerCallBack ) {
        mDecoderCallback = mjpegDecoerCallBack;
    }

    @Override
    public void run() {
        Debug.Log( "run- prepare()" );
        Looper.prepare();

		/*
		 * this thread MUST be new, quit previous one before we start
		 */
        if ( mHandler != null && mHandler.getLooper() != null )
            mHandler.getLooper().quit();

        // The no-argument Handler binds to the Looper prepared on this thread above, so every
        // message below runs here.
        mHandler = new Handler() {

            @Override
            public void handleMessage( Message msg ) {
                switch ( msg.what ) {
                    case MSG_START_CONNECTING:
                        try {
                            startConnecting();
                        } catch ( IOException e ) {
                            Debug.Log( "MSG_START_CONNECTING in handle - IOException" );
                            // A failed connect is reported to the listener and then ends the loop
                            // through MSG_QUIT.
                            mDecoderCallback.onUrlError( true );
                            e.printStackTrace();
                            sendCommandMsg( MSG_QUIT );
                        }
                        break;

                    case MSG_GET_STREMING:
                        getStreaming();
                        break;

                    case MSG_QUIT:
                        quit();
                        break;

                    case MSG_PAUSE:
                        break;

                    case MSG_RESUME:
                        break;
                }
            }
        };

        // Queued before loop() starts, so it is the first message handled; loop() then blocks
        // until quit() stops the Looper.
        sendCommandMsg( MSG_START_CONNECTING );
        Looper.loop();
        Debug.Log( "run- loop() finish" );
    }

    private void startConnecting() throws IOException {
        // A new URL forces the old stream closed and the connection dropped so the block below
        // opens the new address.
        if ( mUrlChanged ) {
            mUrlChanged = false;
            disconnect();
            mConnection = null;
        }

        // Reconnects only when something is missing; otherwise reading continues on the open
        // stream.
        if ( mConnection == null || mInputStream == null ) {
            threadID = Thread.currentThread().getId();

            Debug.Log( "MSG_START_CONNECTING - URL:" + mUrl + " threadID=" + threadID );

            mLength = -1;
            bGotFirstFrame = false;
            mConnection = ( new URL( mUrl ) ).openConnection();
            mConnection.setReadTimeout( CONNECT_TIME_OUT_MS );
            mConnection.connect();

            mInputStream = new DataInputStream( mConnection.getInputStream() );
        }

        // False when another decoder thread has opened a connection since this one did.
        boolean isCurrentThread = isCurrentThread();
        if ( isCurrentThread ) {
            // Posting instead of calling getStreaming directly lets messages already queued, such
            // as MSG_QUIT from another thread, run first.
            sendCommandMsg( MSG_GET_STREMING );
        } else {
            Debug.Log( "MSG_START_CONNECTING - isNotCurrentThread" );
            sendCommandMsg( MSG_QUIT );
        }
    }

    private void getStreaming() {
        int available;
        boolean needToQuit = false;

        try {
            // Only used to log and to decide whether to sleep after the frame.
            available = mInputStream.available();
            Debug.Log( "MSG_GET_STREMING - available=" + available );

            if ( isCurrentThread() ) {
                skipByFrame( mInputStream );
                mLength = getEachFrameContentLength( mInputStream );

                // Read mode with waiting: loops until mLength bytes arrive or the stream ends.
                byte[] byteDatas = getContent( mInputStream, mLength, false, true );

                // Checked again because the blocking read may have let another decoder take over.
                if ( isCurrentThread() ) {
                    Bitmap bmp = decodeBytesToBitmap( byteDatas );
                    callbackOnEachFrame( bmp );
                } else
                    needToQuit = true;
            } else
                needToQuit = true;

            if ( available == -1 ) {
                sleep( GET_CCTV_SLEEP_TIME_IF_UNAVALIABLE_IS_MS );
                Debug.Log( "MSG_GET_STREMING - sleep 1000ms" );
            }
        } catch ( IOException e ) {
            // IOException here also covers read timeouts and missing or bad Content-Length
            // headers; like the other caught errors it quits rather than reconnecting.
            Debug.Log( "Exception - Url is not found @" + mUrl );
            needToQuit = true;
            e.printStackTrace();
        } catch ( ArrayIndexOutOfBoundsException e ) {
            Debug.Log( "Exception - ArrayIndexOutOfBoundsException" );
            needToQuit = true;
            e.printStackTrace();
        } catch ( NullPointerException e ) {
            Debug.Log( "Exception - NullPointerEception" );
            needToQuit = true;
            e.printStackTrace();
        } catch ( InterruptedException e ) {
            Debug.Log( "Exception - InterruptedException" );
            needToQuit = true;
            e.printStackTrace();
        }

        // Each message decodes one frame and then posts MSG_START_CONNECTING again. That step
        // reopens the connection only when the stream or connection is null, or after setUrl has
        // given a new URL, which then leads to a reconnect to the new URL.
        if ( needToQuit )
            sendCommandMsg( MSG_QUIT );
        else
            sendCommandMsg( MSG_START_CONNECTING );
    }

    private void callbackOnEachFrame( Bitmap bmp ) {
        // A null bitmap from a failed decode is dropped here without any callback.
        boolean bIsDataAvailable = bmp != null && bmp.getHeight() != -1;

        if ( bIsDataAvailable ) {
            if ( !bGotFirstFrame ) {
                Debug.Log( "MSG_GET_STREMING - got first frame" );
                bGotFirstFrame = true;
                // Fires before onEachFrame delivers the same bitmap.
                mDecoderCallback.onFirstFrame( mUrl );
            }

            mDecoderCallback.onEachFrame( bmp );
        }
    }

    private Bitmap decodeBytesToBitmap( byte[] byteDatas ) {
        Bitmap bmp = null;

        if ( byteDatas == null )
            bmp = null;
        else {
            try {

                // For bytes that are not a decodable image this yields null, and the method ends
                // up returning null, so callbackOnEachFrame drops the frame.
                bmp = BitmapFactory.decodeByteArray( byteDatas, 0, byteDatas.length );
                // Scaled to a fixed 480 by 360 without filtering, whatever the source aspect
                // ratio.
                bmp = Bitmap.createScaledBitmap( bmp, 480, 360, false );

            } catch ( OutOfMemoryError e ) {
                Debug.Log( "Exception - OutOfMemoryError" );
                e.printStackTrace();
            } catch ( Exception e ) {
                Debug.Log( "Exception - e" );
                e.printStackTrace();
            }
        }

        return bmp;
    }

    private void skipByFrame( DataInputStream inputStream ) throws IOException, InterruptedException {
        // Each pass reads one part's length header and then skips its body, waiting until all of
        // it is consumed.
        for ( int k = 1; k <= mSkipframe; k++ ) {
            getContent( inputStream, getEachFrameContentLength( inputStream ), true, true );
        }
    }

    /**
     * Closes the stream, stops the Looper so loop() in run returns and pending messages are
     * dropped, and nulls the handler so later sendCommandMsg calls do nothing.
     */
    private void quit() {
        Debug.Log( "MSG_QUIT - quit" );

        try {
            if ( mInputStream != null ) {
                mInputStream.close();
                mInputStream = null;
                mConnection = null;
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            mInputStream = null;
            mConnection = null;
        }

        mHandler.getLooper().quit();
        mHandler = null;
    }

    /**
     * Also true before run has created the handler.
     */
    public boolean hasQuit() {
        return mHandler == null;
    }


    private boolean isCurrentThread() {
        return Thread.currentThread().getId() == threadID;
    }

    /**
     * Can be called from any thread; the message is handled on the decoder thread, and nothing
     * happens while the handler is null.
     */
    public void sendCommandMsg( int MSG ) {
        try {
            if ( mHandler != null ) {
                Message msgSend = Message.obtain( mHandler, MSG, 0, 0 );
                mHandler.sendMessage( msgSend );
            }
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next MSG_START_CONNECTING, after the frame in progress finishes.
     */
    public void setUrl( String url ) {
        mUrl = url;
        mUrlChanged = true;
    }

    /**
     * Rejects negative counts with false; zero decodes every frame.
     */
    public boolean setSkipFrames( int _skip_frame ) {
        if ( _skip_frame < 0 )
            return false;

        mSkipframe = _skip_frame;
        return true;
    }

    /**
     * Closes only the stream; the caller clears mConnection.
     */
    private void disconnect() {
        if ( mInputStream != null ) {
            try {
                mInputStream.close();
            } catch ( IOException e1 ) {
                e1.printStackTrace();
            } catch ( NullPointerException e ) {
                e.printStackTrace();
            } catch ( NumberFormatException e ) {
                e.printStackTrace();
            }
            mInputStream = null;
        }
    }

    /**
     * Casting a byte to int sign-extends it, so 0xFF gives hex "ffffffff" and 0xD9 gives
     * "ffffffd9"; true only when the last two bytes are FF D9, and the array needs at least two
     * bytes.
     */
    boolean findEOI( byte[] bytes ) {

        String hexFF = Integer.toHexString( (int) bytes[bytes.length - 2] );
        String hexD9 = Integer.toHexString( (int) bytes[bytes.length - 1] );

        if ( (hexFF.equals( "ffffffff" )) && (hexD9.equals( "ffffffd9" )) ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the index of the first FF D8 pair or -1; for {0x00, 0xFF, 0xD8} it returns 1.
     */
    int findSOI( byte[] bytes ) {

        byte[] newByte = null;
        boolean flag;
        int index = -1;
        flag = false;
        int start = -1;

        for ( int i = 0; i < bytes.length; i++ ) {

            if ( start == -1 && i + 1 < bytes.length && SOI_MARKER[0] == bytes[i] && SOI_MARKER[1] == bytes[i + 1] ) {
                start = i;
                flag = true;

                index = i;
                newByte = new byte[bytes.length - i];
                newByte[i - start] = bytes[i];
                break;
            } else {
                if ( start != -1 && true == flag ) {
                    newByte[i - start] = bytes[i];
                }
            }
        }

        return index;
    }

    /**
     * A null line at end of stream keeps the loop going, so it ends with the line-count exception
     * after 10002 reads; for "Content-Length: 5120" the prefix is removed and trimmed, giving
     * 5120.
     */
    int getEachFrameContentLength( DataInputStream input ) throws IOException {
        String sLine = "";
        int count = 0;

        while ( sLine == null || !sLine.startsWith( HEAD_LENGTH ) ) {
            int readCount = count++;
            sLine = input.readLine();

            if ( readCount > 10000 )
                throw new IOException( "Can't read length..." );
        }
        input.skipBytes( SKIP_LENGTH );

        int length;
        try {
            length = Integer.parseInt( sLine.replace( HEAD_LENGTH, "" ).trim() );
        } catch ( NumberFormatException e ) {
            throw new IOException( "Invalid length..." );
        }
        // Zero is allowed; it gives an empty array that decodes to null, so the frame is dropped.
        if ( length < 0 )
            throw new IOException( "Invalid length..." );

        return length;
    }

    /**
     * Skip mode discards bytes and returns null; read mode returns the bytes. With bWait it loops
     * until length is satisfied, without it it reads once and may return fewer.
     */
    byte[] getContent( DataInputStream input, int length, boolean bSkip, boolean bWait ) throws IOException,
            InterruptedException {
        byte mBytes[] = null;

        if ( bSkip ) {
            if ( bWait ) {
                while ( length > 0 ) {
                    // skipBytes may skip fewer bytes than asked, so the loop repeats until the
                    // count is used up or nothing more can be skipped.
                    int nSkip = input.skipBytes( length );
                    // end of stream
                    if ( nSkip <= 0 )
                        break;

                    length -= nSkip;
                }
            } else {
                input.skipBytes( length );
            }
        } else {
            if ( length < 0 )
                throw new IOException( "Invalid length..." );

            if ( bWait ) {
                // Initial capacity is capped at one chunk so a large declared length does not
                // allocate up front; the buffer grows as data arrives.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream( Math.min( length, READ_CHUNK_SIZE ) );
                byte[] chunk = new byte[READ_CHUNK_SIZE];
                while ( length > 0 && mIsAbort == false ) {
                    int nRead = input.read( chunk, 0, Math.min( length, chunk.length ) );
                    // end of stream
                    if ( nRead < 0 )
                        break;
                    buffer.write( chunk, 0, nRead );
                    length -= nRead;
                }
                // Shorter than the requested length if the stream ended or mIsAbort was set.
                mBytes = buffer.toByteArray();
            } else {
                // One read of at most 8192 bytes; only the bytes read are copied, and -1 at end of
                // stream gives an empty array.
                byte[] chunk = new byte[Math.min( length, READ_CHUNK_SIZE )];
                int nRead = input.read( chunk );
                mBytes = new byte[Math.max( nRead, 0 )];
                System.arraycopy( chunk, 0, mBytes, 0, mBytes.length );
            }
        }

        return mBytes;
    }

    /**
     * For Debug Use Only
     */
    static class Debug {
        static int myIndex = 1000;
        /**
         * While false every Log call does nothing.
         */
        static boolean bDebug = false;

        @SuppressWarnings( "unused" )
        public static void Log( String msg ) {
            if ( bDebug ) {
                // Prefixes the thread id so output from different decoder threads can be told
                // apart.
                String threadId = "TID:" + Thread.currentThread().getId();
                Log.v( TAG, threadId + "," + msg );
            }
        }

        @SuppressWarnings( "unused" )
        public static void Log( String str, Exception e ) {

            if ( bDebug ) {
                Log( str );
                e.printStackTrace();
            }
        }

        // for temp debug use
        @SuppressWarnings( "unused" )
        private void writeFiles( byte[] byteDatas, int mLength ) {

            // Each dump is named with an increasing counter and the frame length, so successive
            // frames do not overwrite each other.
            ++Debug.myIndex;
            try {
                File tempFile = new File( "/sdcard/cctv" + Debug.myIndex + "-" + mLength + ".data" );
                FileOutputStream fos = new FileOutputStream( tempFile );
                fos.write( byteDatas );
                fos.flush();
                Log.v( TAG, "Write Filename:" + Debug.myIndex );
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }
}
