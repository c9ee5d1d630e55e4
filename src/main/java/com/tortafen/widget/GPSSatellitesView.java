/*
 * Draws a GPS status screen over a background chosen by orientation: a locating or fixed message,
 * a sky plot that places each satellite by azimuth and elevation, and a numbered signal bar per
 * satellite, up to 12 rows. updateGpsSatelliteInfo stores the list and requests a redraw.
 * onMeasure sizes the view to the background bitmap, and onDraw derives every position as a
 * fraction of that size, so measuring must happen before drawing.
 */
package com.tortafen.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.tortafen.samsung.R;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.Utility;

import java.util.List;

public class GPSSatellitesView extends View
{
	private Context mContext;

	/**
	 * Holds the caller's own list, and onDraw may remove entries from it, so the caller sees those
	 * removals.
	 */
	public List<MyGpsSatellite> iSatellites;

	private Point m_ptCirclrCenter;		// 圓心位置
	private int radius;			// 衛星衛緯上的半徑
	private int circleRadius;	// 衛星圖示半徑
	private int barLeft;		// 訊號強度左上角
	private int barTop;			// 訊號強度左上角
	private int barHeight;		// 訊號強度高
	private int barOffset;		// 訊號強度到下一個衛星上下間距
    /**
     * A bar reaches this width at an SNR of 50; width scales linearly, so higher values draw past
     * it.
     */
    private int maxWidth;		// 訊號強度最大寬度, 50dB

    private Paint   mPaint;

	private Bitmap m_bmpGPSSats;
	private Point m_ptGPSState;
	
    private int newW;
    private int newH;
    
	public GPSSatellitesView(Context context)
	{
		super(context);

		mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.MONOSPACE);

		if (Utility.getScreenOreintation((Activity)mContext) == Configuration.ORIENTATION_PORTRAIT)
			setBackground(context.getResources().getDrawable(R.drawable.bg_gps_p));
        else
			setBackground(context.getResources().getDrawable(R.drawable.bg_gps_l));

	}

	public void updateGpsSatelliteInfo(List<MyGpsSatellite> stAllGpsStatus)
	{
		// postInvalidate allows this to be called from a thread other than the UI thread.
		iSatellites = stAllGpsStatus;

		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		if (Utility.getScreenOreintation((Activity)mContext) == Configuration.ORIENTATION_PORTRAIT) {
			// The bitmap is decoded only on the first measure and reused afterwards; its pixel
			// size becomes the measured size, whatever the measure specs say.
			if (m_bmpGPSSats == null)
				m_bmpGPSSats = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_gps_p);
            newW = m_bmpGPSSats.getWidth();
            newH = m_bmpGPSSats.getHeight();
        }
		else {
			if (m_bmpGPSSats == null)
				m_bmpGPSSats = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_gps_l);
            newW = m_bmpGPSSats.getWidth();
            newH = m_bmpGPSSats.getHeight();
        }

        setMeasuredDimension(newW, newH);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		if (Utility.getScreenOreintation((Activity)mContext) == Configuration.ORIENTATION_PORTRAIT) {

			// Example in portrait with newH 1000: radius is 320, circleRadius is 35, and barHeight
			// is 1000*0.65*0.08 = 52. barOffset, the step from one bar row to the next, is 52 plus
			// the small padding minus 2.
			m_ptGPSState 		= new Point((int)(newW * 0.5), (int)(newH * 0.9));
        	m_ptCirclrCenter 	= new Point((int)(newW * 0.675), (int)(newH * 0.445));
			radius				= (int)(newH* 0.32);
			circleRadius		= (int)(newH * 0.035);
        	barLeft				= (int)(newW * 0.12);
        	barTop				= (int)(newH * 0.11);
        	barHeight 			= (int)(newH * 0.65 * 0.08 );
        	float deltaY = mContext.getResources().getDimension(R.dimen.padding_size_s) - 2.0f;
        	barOffset			= (int)(barHeight + deltaY);
			maxWidth			= (int)(newW * 0.28);
        }
		else {

			m_ptGPSState 		= new Point((int)(newW * 0.5), (int)(newH * 0.85));
        	m_ptCirclrCenter 	= new Point((int)(newW * 0.675), (int)(newH * 0.445));
			radius				= (int)(newH* 0.28);
			circleRadius		= (int)(newH * 0.035);
        	barLeft				= (int)(newW * 0.125);
        	barTop				= (int)(newH * 0.13);
        	barHeight 			= (int)(newH * 0.60 * 0.08 );
        	float deltaY = mContext.getResources().getDimension(R.dimen.padding_size_s) - 2.0f;
        	barOffset			= (int)(barHeight + deltaY);
			maxWidth			= (int)(newW * 0.23);

        }

        int gpsBgolor = mContext.getResources().getColor(android.R.color.transparent);
		
		int nCount = 0;
		Rect rcBar = new Rect(0, 0, 0, 0);
		
		rcBar.top = barTop;
		rcBar.bottom = rcBar.top + (int)barHeight;
		
		String strToDraw;// 正在定位/定位完成
		if( !MyLocationManager.hasGpsSignal() )
		{
			strToDraw = mContext.getResources().getString(R.string.gps_status_locating);
			mPaint.setColor(mContext.getResources().getColor(R.color.text_main));
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.font_text_size_m));
			
			canvas.drawText(strToDraw, m_ptGPSState.x, m_ptGPSState.y, mPaint);
		}
		else
		{
			strToDraw = mContext.getResources().getString(R.string.gps_status_finish);
			mPaint.setColor(mContext.getResources().getColor(R.color.text_main));
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.font_text_size_m));
			
			canvas.drawText(strToDraw, m_ptGPSState.x, m_ptGPSState.y, mPaint);
		}

		if( null != iSatellites )
		{
			// 衛星數超過12個時, 找出沒有在用的衛星刪除
			if (iSatellites.size() > 12) {
				// Drops zero-SNR satellites, scanning from the end, until 12 or fewer remain.
				// After a removal, i is set to the new size so the loop's decrement resumes at the
				// last element. Satellites with signal are never removed, so more than 12 can
				// remain, and the draw loop stops after 12.
				for (int i = iSatellites.size() - 1; i >= 0 && iSatellites.size() > 12; i--) {
					if (iSatellites.get(i).getSnr() == 0.0f) {
						iSatellites.remove(i);
						// restart from the last element after the loop decrement
						i = iSatellites.size();
					}
				}
			}

			mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.font_text_size_s));

			for( MyGpsSatellite oSat : iSatellites )
			{
				// 一次最多畫 12 個衛星
				if( nCount >= (12) )
					break;
				
				// Elevation 90 gives distance 0 (the centre) and elevation 0 gives the full
				// radius. Azimuth is turned back a quarter circle so that 0 points up and 90
				// points right; for example, azimuth 90 and elevation 0 with radius 320 give xx
				// 320 and yy 0.
				double dblZenithRad = radius * Math.cos(oSat.getElevation() * Math.PI / 180);

				double PI_HALF = (Math.PI / 2);
				double PIE = (Math.PI * oSat.getAzimuth()) / 180.0f;
				double angle = PIE - PI_HALF;

				float xx = (float)(dblZenithRad * Math.cos(angle));
				float yy = (float)(dblZenithRad * Math.sin(angle));
				
				// Example: SNR 25 with maxWidth 280 gives a bar 140 pixels wide.
				int Width = (int)(oSat.getSnr() / 50.0 * maxWidth);

				strToDraw = String.format("%d", oSat.getPrn());
				
				mPaint.setColor(mContext.getResources().getColor(R.color.text_main));
				mPaint.setTextAlign(Paint.Align.RIGHT);
				float deltaX = mContext.getResources().getDimension(R.dimen.padding_size_s);
				// The number is right-aligned just left of the bar, with its baseline on the bar's
				// bottom edge.
				canvas.drawText(strToDraw, barLeft - deltaX, rcBar.bottom, mPaint);
				
				if (oSat.usedInFix()) {
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mContext.getResources().getColor(R.color.gps_status_fixed_color));

					rcBar.left = barLeft;
					rcBar.right = rcBar.left + Width;
					canvas.drawRect(rcBar, mPaint);
					
					// A filled circle plus a 3-pixel stroke one pixel larger forms the satellite
					// marker.
					canvas.drawCircle(m_ptCirclrCenter.x + xx, m_ptCirclrCenter.y + yy, (int)circleRadius, mPaint);
					mPaint.setStyle(Style.STROKE);
					mPaint.setStrokeWidth(3.0f);
					mPaint.setColor(mContext.getResources().getColor(R.color.gps_status_fixed_color));
					canvas.drawCircle(m_ptCirclrCenter.x + xx, m_ptCirclrCenter.y + yy, (int)circleRadius + 1, mPaint);
				}
				else {
					
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mContext.getResources().getColor(R.color.gps_status_not_fixed_color));
					rcBar.left = barLeft;
					rcBar.right = rcBar.left + Width;
					canvas.drawRect(rcBar, mPaint);

					canvas.drawCircle(m_ptCirclrCenter.x + xx, m_ptCirclrCenter.y + yy, (int)circleRadius, mPaint);
					mPaint.setStyle(Style.STROKE);
					mPaint.setStrokeWidth(3.0f);
					mPaint.setColor(mContext.getResources().getColor(R.color.gps_status_not_fixed_color));
					canvas.drawCircle(m_ptCirclrCenter.x + xx, m_ptCirclrCenter.y + yy, (int)circleRadius + 1, mPaint);
				}
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(mContext.getResources().getColor(android.R.color.white));
				mPaint.setTextAlign(Paint.Align.CENTER);
				// Moving the baseline down by half the circle radius roughly centres the number
				// inside the marker.
				canvas.drawText(strToDraw, m_ptCirclrCenter.x + xx, m_ptCirclrCenter.y + yy + (circleRadius >> 1), mPaint);
				
				mPaint.setColor(mContext.getResources().getColor(android.R.color.transparent));
				rcBar.left = rcBar.right; 
				rcBar.right = rcBar.left + (maxWidth - Width);
				canvas.drawRect(rcBar, mPaint);
				
				nCount++;
				
				// Moves the bar rectangle down one row, keeping bars and labels in step with
				// nCount.
				rcBar.offset(0, barOffset);
			}
			
		}

		mPaint.setStyle(Style.FILL);
		rcBar.left = barLeft; 
		rcBar.right = rcBar.left + maxWidth;
		mPaint.setColor(gpsBgolor);
		
		// Fills the rows left over, up to 12, with full-width rectangles in the transparent
		// colour, continuing below the last satellite row; with no list, all 12 rows are drawn
		// this way.
		while( nCount < 12 )
		{
			canvas.drawRect(rcBar, mPaint);
			rcBar.offset(0, barOffset);

			nCount++;
		}
	}
}
