/*
 * A camera view that shows a stream decoded by MJPGDecoder, scaled to fit and centered.
 * showCctvAndShowView replaces any running decoder with a new one for the given URL and hands it
 * the caller's callback. mJpegDecoder holds at most one decoder and mUrl the last URL. stopCctv
 * and setViewGoneThenStopCCTV send the current decoder the same command used when replacing it.
 */
package com.tortafen.utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortafen.utility.MJPGDecoder;

public class CctvImageView extends ImageView{
	



	public CctvImageView(Context context) {
		super(context);
		init();
	}
	
	public CctvImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CctvImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	

	void init() {
		setScaleType(ScaleType.FIT_CENTER);
	}
	
	/**
	 * Starts empty, so the first call with any non-empty URL counts as a change and shows the
	 * loading image.
	 */
	String mUrl = "";
	MJPGDecoder mJpegDecoder;
	public void showCctvAndShowView(String url, int loadingCctvResId, MJPGDecoder.MjpegDecoderCallBack decoderCallback){
	
try{
		if(mJpegDecoder!=null){
			mJpegDecoder.sendCommandMsg(2);
			mJpegDecoder = null;
		}
		
		// Always true here, because the step above clears the field. A repeated URL keeps the
		// current image and only restarts the decoder.
		if(mJpegDecoder == null){
			
			if (!mUrl.equals(url)) {

					mUrl = url;
					
					try {
						setImageResource(loadingCctvResId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					
				}
			
			
			mJpegDecoder  = new MJPGDecoder(mUrl, decoderCallback);
			mJpegDecoder.start();
		}
		
		
		
}catch(NullPointerException e){
	e.printStackTrace();
}
		// Runs even when a NullPointerException was caught above.
		setVisibility(VISIBLE);
		
	}
	
	public void stopCctv(){
		if(mJpegDecoder!=null){
			try{
				mJpegDecoder.sendCommandMsg(2);
			}catch (UnsupportedOperationException e) {
				e.printStackTrace();
			
			}
		}
	}
	
	/**
	 * The command goes out only while the view is visible, so an already hidden view is just
	 * marked GONE.
	 */
	public void setViewGoneThenStopCCTV(){
		if(getVisibility()==CctvImageView.VISIBLE)
			stopCctv();
		
		setVisibility(GONE);
	}

}
