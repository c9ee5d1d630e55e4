/*
 * Hosts a map SurfaceView and passes its surface lifecycle, touches and pinch gestures to the
 * native EngineApi renderer. The touch listener feeds each event to a ScaleGestureDetector first.
 * It then sends single-pointer down and move events to the engine and reports a short release as
 * onMapClick. The m_oneTouch flag links the two paths: a pinch clears it, which stops move
 * forwarding and the click check until the next down. On pause, rendering is held and the map
 * returns to the current position; on resume, rendering restarts and the subclass's
 * moveToMapCenter runs.
 */
package com.tortafen.ui.info;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;

public abstract class BaseMapActivity extends BaseInfoActivity implements SurfaceHolder.Callback {

	final int MAP_REFRESH_TIMER = 1000;
	protected SurfaceView mMapView;
	final String TAG = "BaseMapActivity";
ScaleGestureDetector mScaleDetector;
    /**
     * Set on ACTION_DOWN and cleared by ScaleListener.onScaleBegin; it gates both move forwarding
     * and click detection.
     */
    boolean m_oneTouch;
    int end_x=0, end_y=0;
    int start_x=0, start_y=0;
    boolean bMoving = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Dereferences mMapView, so findViews must already have assigned it by this point.
    	addSurfaceCallback();    	    	
    }
	
	@Override
	public void findViews() {
		super.findViews();
      mScaleDetector =new ScaleGestureDetector(this, new ScaleListener());
		mMapView = (SurfaceView) findViewById(R.id.map_view);
	}
	
	@Override
	public void setListener() {
		super.setListener();

        mMapView.setOnTouchListener(new View.OnTouchListener() {
			float downX=0.f;
			float downY=0.f;

			public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the scale detector, multi-pointer ones included, before the
                // pointer-count filter. This lets onScaleBegin clear m_oneTouch before the final
                // ACTION_UP is handled.
                mScaleDetector.onTouchEvent(event);

                // getAction keeps the pointer-index bits, so only the plain
                // down/move/up/cancel/outside values match the cases below.
                int action = event.getAction();
                // Events with two or more pointers reach only the scale detector, never the
                // engine's mouse calls.
                if (event.getPointerCount()==1) {
                    float ptrX=event.getX();
                    float ptrY=event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            EngineApi.MV3D_OnMouseDown((int) ptrX, (int) ptrY);
                            onMapTouchDown();
                            bMoving = false;
                            m_oneTouch = true;
                            downX = ptrX;
                            downY = ptrY;
                            end_x = start_x = (int) event.getX();
                            end_y = start_y = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            bMoving = true;
                            if (m_oneTouch) {
                                EngineApi.MV3D_OnMouseMove((int) ptrX, (int) ptrY);
                            }
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            DebugHelper.debugLog("BaseMapActivity", "ACTION_UP");
                            end_x = (int) event.getX();
                            end_y = (int) event.getY();
                            // Distance is measured from the down point. For example, down
                            // (100,200) and up (130,215) gives 30+15=45, which is under 50 and
                            // counts as a click. Up at (140,215) gives 55, which is not a click.
                            int move_x = start_x - end_x;
                            int move_y = start_y - end_y;
                            // Treat a short single-finger gesture as a click on the map
                            if ((Math.abs(move_x) + Math.abs(move_y)) < 50 && m_oneTouch) {
                                // Reports the release coordinates, not the down coordinates.
                                onMapClick((int) ptrX, (int) ptrY);
                                m_oneTouch = true;
                            }
                            bMoving = false;
                            break;
                        }
                    }
                }

				return true;
			}
		});
	}

	protected void addSurfaceCallback() {
		mMapView.getHolder().addCallback(this);

	}
	
    @Override
    public String getShareTitle() {
        return null;
    }
    
    @Override
    public String getShareContent() {
        return null;
    }    
    
    @Override
    protected void updateIcon() {
        
    }

    @Override
    public void onPause() {
        // Rendering is held and the map returns to the current position before the superclass
        // pause runs.
        onMapPause();
        super.onPause();
    }
    
    protected void onMapPause() {
        // Paired with MV3D_WaitRendering(false) in onMapResume.
        EngineApi.MV3D_WaitRendering(true);
    	goCurrent();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	onMapResume();
    	
    }
    
    protected void onMapResume() {        
        EngineApi.MV3D_WaitRendering(false);
        // Subclasses decide where the map is centred after each resume.
        moveToMapCenter();
    }    
    
	abstract public void moveToMapCenter();
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {				
		// Each surface callback passes the holder's Surface to the engine; surfaceChanged also
		// passes the new width and height.
		EngineApi.MV3D_OnSurfaceChanged(holder.getSurface(), width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		EngineApi.MV3D_OnSurfaceCreated(holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		EngineApi.MV3D_OnSurfaceDestroyed(holder.getSurface());
	}
	
    /**
     * The timer lock is set before UI_OnTouch and released after it. Each handled action sends its
     * own code; other actions send nothing but still return true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EngineApi.setTimerLock(true);

        int action = event.getAction();
        float ptrX = event.getX();
        float ptrY = event.getY();
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            EngineApi.UI_OnTouch(0x0201, (int) ptrX, (int) ptrY, 0);
            break;

        case MotionEvent.ACTION_MOVE:
            EngineApi.UI_OnTouch(0x0200, (int) ptrX, (int) ptrY, 0);
            break;

        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            EngineApi.UI_OnTouch(0x0202, (int) ptrX, (int) ptrY, 0);
            break;
        }
        
        EngineApi.setTimerLock(false);
        return true;
    }

    public void onMapClick(int screenX, int screenY) {

}
    protected abstract void onMapTouchDown();

    protected void goCurrent() {
        // The move mode is set before UI_GoCurrent, so the jump to the current position uses it.
        EngineApi.UI_SetMapMoveMode((byte) 0, true, true);
        EngineApi.UI_GoCurrent();
    }
    /**
     * Sends the engine the ratio of each scale factor to the previous one. For example, factors
     * 1.1 then 1.21 send 1.1 and then 1.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float prevScale = 1.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            DebugHelper.debugLog("BaseMapActivity", "onScaleBegin!!");
            m_oneTouch = false;
            // Panning stays on from the start of a pinch until onScaleEnd.
            EngineApi.MV3D_SetPanning(true);
            // Seeds the ratio so the first onScale compares against the factor at the start of the
            // gesture.
            prevScale = detector.getScaleFactor();
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            EngineApi.MV3D_SetPanning(false);
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float curScale = detector.getScaleFactor();
            EngineApi.MV_OnScale(curScale / this.prevScale, 1.0f);
            this.prevScale = curScale;
            return super.onScale(detector);
        }
    }

}
