/*
 * A Button whose compound drawable is chosen from four optional layout attributes and drawn as a
 * square. The side of that square comes from the image_item_bound integer, read as dp. setupAttrs
 * reads the attributes and calls the matching setter for each resource id that is set; each setter
 * converts the size to pixels, bounds the drawable and installs it.
 */
package com.tortafen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.tortafen.naviking3d.R;

public class DrawableButton extends Button {

	Context mContext;
	
	public DrawableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * Only this constructor reads the DrawableButton attributes; the other two leave the button
	 * without a compound drawable.
	 */
	public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttrs(context, attrs);
    }
	
	

    public DrawableButton(Context context) {
		super(context);
		
	}

	private void setupAttrs(Context context, AttributeSet attrs) {
    	
        // The array must be recycled after reading, which happens at the end of this method.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton);

        // 0 - 3 分別對應屬性檔裡 attr 的順序
        int leftDrawableResId = typeArray.getResourceId(0, 0);
        // A resource id of 0 means the attribute is absent, so that side is skipped.
        if (leftDrawableResId != 0) {
        	setLeftDrawable(leftDrawableResId);
        }
        
        int topDrawableResId = typeArray.getResourceId(1, 0);
        if (topDrawableResId != 0) {
        	setTopDrawable(topDrawableResId);
        }

        int rightDrawableResId = typeArray.getResourceId(2, 0);
        if (rightDrawableResId != 0) {
        	setRightDrawable(rightDrawableResId);
        }
        
        int BottomDrawableResId = typeArray.getResourceId(3, 0);
        if (BottomDrawableResId != 0) {
        	setBottomDrawable(BottomDrawableResId);
        }
        typeArray.recycle();
        
        

    }
	
    
    
	/**
	 * Each setter passes null for the other three sides, so it replaces any compound drawable set
	 * before it. When setupAttrs applies several, only the last one applied stays, in the order
	 * left, top, right, bottom.
	 */
	public void setLeftDrawable(int id) {
		
		int mBounds = getResources().getInteger(com.tortafen.samsung.R.integer.image_item_bound);
		Resources r = getResources();
		// Converts the dp count to pixels; for example, 24 at density 2.0 gives 48.0, which is
		// cast to 48 for the bounds.
		float mBounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mBounds,
				r.getDisplayMetrics());

		
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int)mBounds_px, (int)mBounds_px);
		setCompoundDrawables(drawable, null, null, null);
	}

	public void setTopDrawable(int id) {
		
		int mBounds = getResources().getInteger(com.tortafen.samsung.R.integer.image_item_bound);
		Resources r = getResources();
		float mBounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mBounds,
				r.getDisplayMetrics());

		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int)mBounds_px, (int)mBounds_px);
		setCompoundDrawables(null, drawable, null, null);
	}
	
	public void setRightDrawable(int id) {
		
		int mBounds = getResources().getInteger(com.tortafen.samsung.R.integer.image_item_bound);
		Resources r = getResources();
		float mBounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mBounds,
				r.getDisplayMetrics());

		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int)mBounds_px, (int)mBounds_px);
		setCompoundDrawables(null, null, drawable, null);
	}
	
	public void setBottomDrawable(int id) {
		
		int mBounds = getResources().getInteger(com.tortafen.samsung.R.integer.image_item_bound);
		Resources r = getResources();
		float mBounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mBounds,
				r.getDisplayMetrics());

		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int)mBounds_px, (int)mBounds_px);
		setCompoundDrawables(null, null, null, drawable);
	}

}
