/*
 * Drives an on-screen keyboard held in an AbsoluteLayout that holds two key layouts, quick and
 * English, plus a tips button. The constructor finds these views and wires a click handler onto
 * every Button two levels below each key layout. Each key press goes to the KeyboardPressListener.
 * A "del" tag deletes the last character, a "switch" tag swaps which key layout is shown, and any
 * other button passes its text as input. Static helpers edit an EditText directly.
 */
package com.tortafen.widget;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortafen.FunctionManager;
import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;

public class QuickPinKeyboard {
	private static final String TAG = "QuickPinKeyboard";
	
	Context mCtx;
	Button mTipBtn;
	AbsoluteLayout mAbsoluteTopLayout;
	LinearLayout mInnerQuickLayout;
	LinearLayout mInnerEnglishLayout;
	KeyboardPressListener mQuickPinImpl;
	
	public QuickPinKeyboard(Context ctx, AbsoluteLayout layout, 
								KeyboardPressListener QuickPinImp){
		Log.i(TAG, "QuickPinKeyboard init");

		mCtx = ctx;
		mAbsoluteTopLayout = layout;
		mInnerQuickLayout = (LinearLayout)mAbsoluteTopLayout.findViewById(R.id.keyboard_layout_quickpin);
		mInnerEnglishLayout = (LinearLayout)mAbsoluteTopLayout.findViewById(R.id.keyboard_layout_english);
		mTipBtn = (Button)mAbsoluteTopLayout.findViewById(R.id.tips);
		mQuickPinImpl = QuickPinImp;
		
		// init must run after the layout fields are found, because it walks mInnerQuickLayout and
		// mInnerEnglishLayout.
		init();
	}
	
	void init(){
		setAllButtonOnClickEvent();
	}
	
	public void show(){
		if(mAbsoluteTopLayout != null){
			mAbsoluteTopLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if(mAbsoluteTopLayout != null){
			mAbsoluteTopLayout.setVisibility(View.GONE);
		}
	}
		
	void setAllButtonOnClickEvent(){
		setButtonClickEvent(mInnerQuickLayout);
		setButtonClickEvent(mInnerEnglishLayout);
	}
	
	/**
	 * Every direct child of topViewGroup must be a ViewGroup or the cast throws. Only Buttons
	 * exactly two levels down receive handlers, so deeper or shallower buttons stay unwired.
	 */
	void setButtonClickEvent(ViewGroup topViewGroup){
		View v;
		
		int childCount = topViewGroup.getChildCount();
		for(int i = 0; i < childCount; i++){
			ViewGroup viewGroup = (ViewGroup)topViewGroup.getChildAt(i);
			
			int bottomLevelCount = viewGroup.getChildCount();
			for(int j = 0; j < bottomLevelCount; j++){
				v = viewGroup.getChildAt(j);
				boolean isButton = (v instanceof Button);
				
				if(isButton == true){
					final Button btn = (Button)v;
					
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Button _btn = (Button)v;
							
							boolean isBtnDel = false;
							boolean isBtnSwitch = false;
							
							// A tag that is missing or is not a String leaves both flags false, so
							// the key is treated as a character key.
							Object tagObj = _btn.getTag();
							if(tagObj != null){
								String tag = getCastObjectString(tagObj);
								if(tag != null){
									if(isDeleteKey(tag) == true){
										isBtnDel = true;
									}
									else if(isSwitchKey(tag) == true){
										isBtnSwitch = true;
									}
								}
							}							
							
							if(isBtnDel == true){
								mQuickPinImpl.OnDeleteLastChar();
							}
							else if(isBtnSwitch == true){
								switchLayout();
							}
							else{
								// Only text that is a String instance is passed on. Any other
								// CharSequence yields null and the press is dropped.
								String clickedChar = getCastObjectString(btn.getText());
								if(clickedChar != null){
									mQuickPinImpl.OnInputDone(clickedChar);
								}
							}
						}
					});
					
					btn.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					
				}
			}
			
		}
		
	}
	
	/**
	 * Returns null for null or for any non-String object, so callers null-check instead of
	 * catching a cast failure.
	 */
	String getCastObjectString(Object objStr){
		String result = null;
		
		if(objStr instanceof String){
			result = (String)objStr;
		}
		
		return result;
	}
	
	boolean isDeleteKey(String tagName){
		return tagName.equals("del");
	}
	
	boolean isSwitchKey(String tagName){
		return tagName.equals("switch");
	}
	
	/**
	 * After this call exactly one key layout is visible, whatever the prior state. If English was
	 * visible, English hides and quick shows. Otherwise English shows and quick hides.
	 */
	void switchLayout(){
		int quickPinVisibility = View.VISIBLE;
		int englishVivibility = View.VISIBLE;
		
		boolean isEnglishVisible = (mInnerEnglishLayout.getVisibility() == View.VISIBLE);
		if(isEnglishVisible == true){
			englishVivibility = View.GONE;
		}
		else{
			quickPinVisibility = View.GONE;
		}
		
		mInnerEnglishLayout.setVisibility(englishVivibility);
		mInnerQuickLayout.setVisibility(quickPinVisibility);
	}
	
	/**
	 * Only a key-down KEYCODE_DEL event is dispatched, with no matching key-up.
	 */
	public static void pressBackspaceOnEditText(EditText editText){
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 
				KeyEvent.KEYCODE_DEL));
	}
	
	/**
	 * Unlike show and hide, this assumes mAbsoluteTopLayout is non-null.
	 */
	public boolean isShow(){
		return (mAbsoluteTopLayout.getVisibility() == View.VISIBLE);
	}
	
	public static void appendCharOEditText(EditText mEditText, CharSequence str) {
		// The text is inserted at the selection start, so with a selection it goes before the
		// selected text and does not replace it.
		int selectedStart = mEditText.getSelectionStart();
		mEditText.getEditableText().insert(selectedStart, str);
	}
	
	void vibratorOnKeyboardClick(){
		if(FunctionManager.IS_USING_VIBRATOR == true){
			Utility.doVibrator(mCtx, new Utility.VibratorMode(3));
		}
	}
	
}
