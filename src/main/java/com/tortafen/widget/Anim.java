/*
 * Starts the fade-in or fade-out animation resource on an ImageView and returns that same view, so
 * a caller can chain further calls on it.
 */
package com.tortafen.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tortafen.samsung.R;

public class Anim {

	private static final String TAG = "Anim";
	
	public static ImageView fadeIn(Context mContext, ImageView view) {

		// A fresh Animation is loaded on every call, so two views never share one animation
		// instance.
		Animation ani_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		view.startAnimation(ani_fade_in);

		return view;
	}
	
	public static ImageView fadeOut(Context mContext, ImageView view) {

		Animation ani_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		view.startAnimation(ani_fade_in);

		return view;
	}
}
