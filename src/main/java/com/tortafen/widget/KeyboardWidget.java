/*
 * A custom keyboard view that keeps one key layout on screen at a time and swaps it for another
 * input mode. switchToInputMethod is the centre of the flow: it removes the old layout, inflates
 * the one for the new mode, wires click listeners over its rows, looks up the toggle views again
 * and styles them for that mode. Key clicks are handled in onButtonClick. Keys tagged with
 * mode-switch tags call back into switchToInputMethod; the space and delete tags and untagged
 * character keys go to the KeyboardPressListener set through setKeyboardPressedListener. The
 * current mode is shared state that getCurrentInputMethod and the two isCurrent… queries read.
 */
package com.tortafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;

public class KeyboardWidget extends AbsoluteLayout
{
	Context mContext;

	/**
	 * The mode-specific layout now attached, which is removed before the next one is added, so
	 * only one is ever attached at a time.
	 */
	LinearLayout mCurrentLayout;
	QuickInputMethod mCurrentQuickInputMethod;
	Button mTipBtn;

	LinearLayout inputLinearlayoutBtn;
	AutofitButton btnSwitchQuickpininput;
	AutofitButton btnSwitchZhuininput;
	AutofitButton btnSwitch;
	
	/**
	 * Receives space, delete, character and input-switch events; click handlers call it without a
	 * null check, so it must be set before those keys are pressed.
	 */
	KeyboardPressListener mQuickPinImpl;

	public KeyboardWidget(Context context)
	{
		super(context);
		setup(context);
	}

	public KeyboardWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}

	public KeyboardWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup(context);
	}

	/**
	 * Every constructor ends here, so a new widget always starts in QUICK_PING_IN.
	 */
	public void setup(Context context) {
		this.mContext = context;

		this.inflate(context,  R.layout.keyboard_for_poi, this);

		mTipBtn = (Button) this.findViewById(R.id.tips);

		switchToInputMethod(QuickInputMethod.QUICK_PING_IN);
	}

	public void switchToDefaultInputMethod() {
		this.switchToInputMethod(QuickInputMethod.QUICK_PING_IN);
	}

	public void switchToAddressQuickMethod() {
		this.switchToInputMethod(QuickInputMethod.QUICK_PING_IN_WITH_NUMBER);
	}

	public void switchToInputMethod(QuickInputMethod _quickInputMethod) {
		if (mCurrentLayout !=null) {
			this.removeView(mCurrentLayout);
		}

		int _layoutResId = getInputMethodLayoutResId(_quickInputMethod);

		// The mode is stored before the listeners are wired, because castButtonAndSetListener
		// reads it to size the delete icon for ADDRESS_NUMBER_ONLY.
		mCurrentQuickInputMethod = _quickInputMethod;
		mCurrentLayout = getCurrentInputMethodLayout(_quickInputMethod, _layoutResId);
		// The new layout fills the widget and is placed at offset 0,0 of the absolute layout.
		mCurrentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0, 0));
		this.addView(mCurrentLayout);

		setButtonClickEvent(mCurrentLayout);
		// The toggle views are looked up again after each switch because they may come from the
		// newly added layout; setView needs them before it styles them.
		findView();
		setView(_quickInputMethod);
	}
	
	public void findView(){
		inputLinearlayoutBtn = (LinearLayout) this.findViewById(R.id.input_linearlayout);
		btnSwitchQuickpininput = (AutofitButton) this.findViewById(R.id.btn_switch_quickpininput);
		btnSwitchZhuininput = (AutofitButton) this.findViewById(R.id.btn_switch_zhuininput);
		btnSwitch = (AutofitButton) this.findViewById(R.id.btn_switch);
	}
	
	/**
	 * QUICK_PING_IN_WITH_CROSSROAD returns at once and gets no styling. ADDRESS_NUMBER_ONLY greys
	 * out the zhuyin/quick-pin toggle and makes it unclickable. Any other mode colours the toggle
	 * from the saved SettingsManager choice. The switch below then sets the mode label on
	 * btnSwitch, drawing the active half in #ffffff and the rest in #919191.
	 */
	public void setView(QuickInputMethod _this){
		if (_this.equals(QuickInputMethod.QUICK_PING_IN_WITH_CROSSROAD)) {
			return;
		}
		if(_this.equals(QuickInputMethod.ADDRESS_NUMBER_ONLY)){
			inputLinearlayoutBtn.setClickable(false);
			inputLinearlayoutBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_disable_1));
			btnSwitchQuickpininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_off_color));
			btnSwitchZhuininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_off_color));
		}else {
			if(SettingsManager.SearchIMEInput.getIsQuickPinOrZhuInInputMethod(mContext)) {
				inputLinearlayoutBtn.setBackgroundResource(R.drawable.btn_toggle_2_2);
				btnSwitchQuickpininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_on_color));
				btnSwitchZhuininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_off_color));
			} else {
				inputLinearlayoutBtn.setBackgroundResource(R.drawable.btn_toggle_2_1);
				btnSwitchQuickpininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_off_color));
				btnSwitchZhuininput.setTextColor(mContext.getResources().getColor(R.color.keyboard_switch_on_color));
				// Only this branch sets a text size, so the zhuyin button keeps the
				// font_text_size_m size after it has been shown once.
				btnSwitchZhuininput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_text_size_m));
			}
		}
		
		switch (_this) {
			case QUICK_PING_IN:
				String s = "<font color=\"#ffffff\"> 中</font><font color=\"#919191\">/英</font>";
				btnSwitch.setText(Html.fromHtml(s));
				break;
			case QUICK_PING_IN_WITH_NUMBER:
				String s2 = "<font color=\"#ffffff\"> 中</font><font color=\"#919191\">/數</font>";
				btnSwitch.setText(Html.fromHtml(s2));
				break;
			case ENGLISH:
				String s3 = "<font color=\"#919191\"> 中/</font><font color=\"#ffffff\">英</font>";
				btnSwitch.setText(Html.fromHtml(s3));
				break;
			case ADDRESS_NUMBER:
				String s4 = "<font color=\"#919191\"> 中/</font><font color=\"#ffffff\">數</font>";
				btnSwitch.setText(Html.fromHtml(s4));
				break;
			case ADDRESS_NUMBER_ONLY:
				String s5 = "<font color=\"#919191\"> 中/數</font>";
				btnSwitch.setText(Html.fromHtml(s5));
				// The mode button is disabled only here; no other branch turns it back on.
				btnSwitch.setClickable(false);
				btnSwitch.setBackground(mContext.getResources().getDrawable(R.drawable.button_disable_2));
				break;
			case SYMBOL:
				String s6 = "<font color=\"#919191\"> 中/</font><font color=\"#ffffff\">英</font>";
				btnSwitch.setText(Html.fromHtml(s6));
				break;
		default:
			break;
		}
	}

	public  QuickInputMethod getCurrentInputMethod() {
		return this.mCurrentQuickInputMethod;
	}

	/**
	 * A null mode falls back to the default quick-pin layout. ADDRESS_NUMBER and
	 * ADDRESS_NUMBER_ONLY share one layout and differ only in the styling from setView.
	 */
	private int getInputMethodLayoutResId(QuickInputMethod _quickInputMethod) {
		int _layoutResId = 0;
		if (_quickInputMethod == null) {
			_layoutResId = R.layout.keyboard_layout_quickpin2;
			return _layoutResId;
		}
		switch (_quickInputMethod) {
		case QUICK_PING_IN:
			_layoutResId = R.layout.keyboard_layout_quickpin2;
			break;
		case QUICK_PING_IN_WITH_NUMBER:
			_layoutResId = R.layout.keyboard_layout_address_quickpin;
			break;
		case ENGLISH:
			_layoutResId = R.layout.keyboard_layout_english2;
			break;
		case ADDRESS_NUMBER:
			_layoutResId = R.layout.keyboard_layout_address_number;
			break;
		case ADDRESS_NUMBER_ONLY:
			_layoutResId = R.layout.keyboard_layout_address_number;
			break;
		case SYMBOL:
			_layoutResId = R.layout.keyboard_layout_symbol;
			break;
		case QUICK_PING_IN_WITH_CROSSROAD:
			_layoutResId = R.layout.keyboard_layout_crossroad_quickpin;
			break;
		default:
			break;
		}
		return _layoutResId;		
	}
	
	private LinearLayout getCurrentInputMethodLayout(QuickInputMethod _quickInputMethod, int _LayoutResId) {
		// The layout is inflated without a parent, so the caller must give it layout params and
		// add it itself; its root must be a LinearLayout or the cast fails.
		LinearLayout _layout = (LinearLayout) View.inflate(getContext(), _LayoutResId, null);

		return _layout;		
	}

	/**
	 * Every direct child of the layout is treated as a row and cast to ViewGroup, so a layout
	 * whose top level holds a bare view would throw here.
	 */
	void setButtonClickEvent(ViewGroup _topViewGroup) {
		if (_topViewGroup == null) return;
		int _rowCount = _topViewGroup.getChildCount();
		for (int i = 0; i < _rowCount; i++) {
			ViewGroup _rowLayout = (ViewGroup)		_topViewGroup.getChildAt(i);
			int _colCount = _rowLayout.getChildCount();	
			setRowButton(_rowLayout, _colCount);					
		}		 
	}

	/**
	 * A child that is a Button gets a key listener and a LinearLayout child gets a container
	 * listener; any other view is left without a listener.
	 */
	void setRowButton(ViewGroup _rowLayout,int _colCount) {
		for (int k = 0; k < _colCount; k++) {
			View _button = (View) _rowLayout.getChildAt(k);
			boolean _isBtn  = (_button instanceof Button);
			if (_isBtn) {
				castButtonAndSetListener(_button);
			}
			boolean _isLinearLayout  = (_button instanceof LinearLayout);
			if (_isLinearLayout) {
				castLinearLayoutAndSetListener(_button);
			}
		}
	}

	void castLinearLayoutAndSetListener(View _button) {
		LinearLayout _mLinearLayout = (LinearLayout) _button;

		// A tap on the container itself is matched against the mode-switch tags. Unlike
		// onButtonClick, it also handles the input-switch tag, calls OnSetDefaultActivityTitle
		// before switching to English, and ignores the quick-pin-with-number tag while in
		// ADDRESS_NUMBER_ONLY.
		_mLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout _mLinearLayout = (LinearLayout) v;
				Object tagObj = _mLinearLayout.getTag();
				String tagName = getCastObjectString(tagObj);

				if (tagName != null) {
					if (isSwitchEngKey(tagName) || isSwitchToEnglish(tagName)) {
						mQuickPinImpl.OnSetDefaultActivityTitle();
						switchToInputMethod(QuickInputMethod.ENGLISH);
					}
					else if(isSwitchQuickPinIn(tagName)){
						switchToInputMethod(QuickInputMethod.QUICK_PING_IN);
					}
					else if (isSwitchAddress(tagName)) {
						switchToInputMethod(QuickInputMethod.ADDRESS_NUMBER);
					}
					else if (isSwitchAddress(tagName)) {
						switchToInputMethod(QuickInputMethod.ADDRESS_NUMBER_ONLY);
					}
					else if(isSwitchToSymbol(tagName)){
						switchToInputMethod(QuickInputMethod.SYMBOL);
					}
					else if(isSwitchQuickPinInNumber(tagName)){
						if (!getCurrentInputMethod().equals(QuickInputMethod.ADDRESS_NUMBER_ONLY))
							switchToInputMethod(QuickInputMethod.QUICK_PING_IN_WITH_NUMBER);
					}
					else if(isSwitchInput(tagName)){
						mQuickPinImpl.OnPressInputSwitchMethod();
					}
					else if(isSwitchToCrossRoadQuickPin(tagName)){
						switchToInputMethod(QuickInputMethod.QUICK_PING_IN_WITH_CROSSROAD);
					}
				}
			}
		});

		// a layout tagged as a button container forwards its children's clicks as key presses
		if (_mLinearLayout.getTag() != null && _mLinearLayout.getTag().equals("keyboard_btn_linearlayout")) {
			for (int i=0; i < _mLinearLayout.getChildCount(); i++) {
				// Every child of such a container is cast to Button, so it may hold buttons only.
				Button _btn = (Button) _mLinearLayout.getChildAt(i);

				_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClick(v);
					}
				});
			}
		}
	}

	void castButtonAndSetListener(View _button) {
		Button _btn = (Button) _button;
		Object tagObj = _btn.getTag();
		boolean _isTagAlive	= (tagObj != null);

		// Untagged buttons skip the icon setup but still get the click listener below, because
		// they are the character keys.
		if (_isTagAlive) {
			String tagName = (String) tagObj;
			boolean _isDeleteKey	= isDeleteKey(tagName);

			if (_isDeleteKey) {
                int _boundSize = ((int) (getResources().getInteger(R.integer.keyboard_icon_back_bound)));
                // The bound is a dp value from resources turned into pixels; for example 24 at a
                // display density of 2.0 gives 48 px, used as both width and height.
                float _bounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _boundSize, getResources().getDisplayMetrics());
                if (mCurrentQuickInputMethod == QuickInputMethod.ADDRESS_NUMBER_ONLY)
                	_bounds_px = getResources().getDimension(R.dimen.font_text_size_xxl);
                Drawable _drawable = getResources().getDrawable(R.drawable.icon_back);
                _drawable.setBounds(0, 0, (int)_bounds_px, (int)_bounds_px);
                insertDrawableToButton(_btn, _drawable);
			}

			boolean _isSpaceKey = isSpaceKey(tagName);

			if (_isSpaceKey) {
                int _boundSize = ((int) (getResources().getInteger(R.integer.keyboard_icon_back_bound)));
                float _bounds_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _boundSize, getResources().getDisplayMetrics());
                Drawable _drawable = getResources().getDrawable(R.drawable.keyboard_space);
                _drawable.setBounds(0, 0, (int)_bounds_px, (int)_bounds_px);
                insertDrawableToButton(_btn, _drawable);
			}
		}		

		_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);				
			}
		});	
	}


	void insertDrawableToButton(Button _btn, int _drawableResId) {
		// The label is one space with an image span over index 0 to 1, so the icon replaces the
		// visible text.
		Spannable _buttonLabel = new SpannableString(" ");
		_buttonLabel.setSpan(new ImageSpan(mContext, _drawableResId, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		_btn.setText(_buttonLabel);
	}

	void insertDrawableToButton(Button _btn, Drawable _drawable) {
		Spannable _buttonLabel = new SpannableString(" ");
		_buttonLabel.setSpan(new ImageSpan(_drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		_btn.setText(_buttonLabel);
	}

	/**
	 * Returns the object only if it is a String. Any other value, including null, gives null,
	 * which callers use as the signal to do nothing.
	 */
	String getCastObjectString(Object objStr) {
		String _result = null;

		if (objStr instanceof String) {
			_result = (String) objStr;
		}
		return _result;
	}

	void onButtonClick(View v) {
		Button _btn = (Button) v;

    AutofitHelper.create(_btn);

		Object tagObj = _btn.getTag();

		// Untagged buttons are character keys and send their own label text.
		if (tagObj == null) {
      pressOnOther(_btn);
			return;
		}
		else {
      String  tagName = getCastObjectString( tagObj );

		  // Tags are checked in order and the first match wins. A String tag that matches none of
		  // them does nothing.
		  if (tagName != null) {
			  if (isSpaceKey(tagName)) {
				  mQuickPinImpl.OnPressSpace();
			  }
		    else if (isDeleteKey(tagName)) {
		      mQuickPinImpl.OnDeleteLastChar();
		    }
		    else if (isSwitchEngKey(tagName) || isSwitchToEnglish(tagName)) {
		    	switchToInputMethod(QuickInputMethod.ENGLISH);
		    }
		    else if(isSwitchQuickPinIn(tagName)) {
		    	switchToInputMethod(QuickInputMethod.QUICK_PING_IN);
		    }
		    else if(isSwitchAddress(tagName)) {
		    	switchToInputMethod(QuickInputMethod.ADDRESS_NUMBER);
		    }
				else if(isSwitchAddress(tagName)) {
					switchToInputMethod(QuickInputMethod.ADDRESS_NUMBER_ONLY);
				}
		    else if(isSwitchToSymbol(tagName)) {
		    	switchToInputMethod(QuickInputMethod.SYMBOL);
		    }
		    else if(isSwitchQuickPinInNumber(tagName)) {
		    	switchToInputMethod(QuickInputMethod.QUICK_PING_IN_WITH_NUMBER);
		    }
		    else if(isSwitchToCrossRoadQuickPin(tagName)) {
		    	switchToInputMethod(QuickInputMethod.QUICK_PING_IN_WITH_CROSSROAD);
		    }
		  }
		}		
	}

  boolean isDeleteKey(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_back)){
      _result = true;
    }
    return _result;
  }
  
  private boolean isSpaceKey(String tagName){
      boolean _result = false;
      if (isTagEqual(tagName, R.string.keyboard_function_space)){
        _result = true;
      }
      return _result;
    }
  boolean isSwitchInput(String tagName){
      boolean _result = false;
      if (isTagEqual(tagName, R.string.switch_input_tag)){
        _result = true;
      }
      return _result;
    }

  boolean isSwitchEngKey(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_to_english_tag)){
      _result = true;
    }
    return _result;
  }

  boolean isSwitchQuickPinIn(String tagName){
	    boolean _result = false;
	    if (isTagEqual(tagName, R.string.switch_to_quick_pin_tag)){
	      _result = true;
	    }
	    return _result;
	  }

  boolean isSwitchAddress(String tagName){
	    boolean _result = false;
	    if (isTagEqual(tagName, R.string.switch_to_address_tag)){
	      _result = true;
	    }
	    return _result;
	  }

  boolean isSwitchToEnglish(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_symbol_to_abc_tag)){
      _result = true;
    }
    return _result;
  }

  boolean isSwitchToSymbol(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_abc_to_symbol_tag)){
      _result = true;
    }
    return _result;
  }

  private boolean isSwitchQuickPinInNumber(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_to_quick_pin_with_number_tag)){
      _result = true;
    }

    return _result;
  }

  boolean isSwitchToCrossRoadQuickPin(String tagName){
    boolean _result = false;
    if (isTagEqual(tagName, R.string.switch_to_crossroad_quick_pin_tag)){
      _result = true;
    }

    return _result;
  }

  /**
   * The tag is compared with the string resource text, resolved on each call; tagName must not be
   * null.
   */
  boolean isTagEqual(String tagName , int tagStringResId) {
    return tagName.equals(getContext().getString (tagStringResId));
  }
  
	public void pressOnOther(Button _btn) {
		// Only labels held as a String are sent; a label built from spans, such as the icon
		// labels, gives null and nothing is sent.
		String  clickedChar = getCastObjectString(_btn.getText());

		if (clickedChar != null) {
      mQuickPinImpl.OnInputDone (clickedChar);
    }		
	}

	public static void pressBackspaceOnEditText(EditText _editText) {
		// Dispatches only the key-down event for delete to the text field.
		_editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}
	public static void appendCharOEditText(EditText _editText, CharSequence _str) {
		// Text goes in at the selection start without replacing any selected text; for example,
		// with "ab" and the cursor at 1, inserting "x" gives "axb".
		int _pos = _editText.getSelectionStart();    	
		_editText.getEditableText().insert(_pos, _str);    		
	}
  
  public enum QuickInputMethod{
    QUICK_PING_IN,
    QUICK_PING_IN_WITH_NUMBER,
    QUICK_PING_IN_WITH_CROSSROAD,
    ENGLISH,
    ADDRESS_NUMBER,
    ADDRESS_NUMBER_ONLY,
    SYMBOL,
  }
  
  public void setKeyboardPressedListener(KeyboardPressListener _quickPinImpl){
	this.mQuickPinImpl = _quickPinImpl;
  }

  public int getTextSize(){
    int _result = 0;

    // In the layout editor there is no Activity to cast mContext to, so it returns 0 before the
    // cast.
    if (isInEditMode()) return _result;
    
    DisplayMetrics _dm = UtilityApi.getDisplayMetrics((Activity) mContext);
    int _width = _dm.heightPixels;
    int _height = _dm.widthPixels;
    float _width_scale = (float) 0.0 ;
    float _cols = 11; // complete keyboard cols
    float _rows = 4; // four rows
    _result = (int) (((int) (_width * _width_scale / _rows) ) < ((int) (_height / _cols) ) ? (int) (_width * _width_scale / _rows) : ((int) (_height / _cols) ));
    _result = (int) (_result * (float) 0);
    
    return _result;
  }
  
  public boolean isCurrentKeyboardLayoutEqualNumber(){
      // True only for ADDRESS_NUMBER; ADDRESS_NUMBER_ONLY uses the same layout but does not count
      // here.
      return (mCurrentQuickInputMethod == QuickInputMethod.ADDRESS_NUMBER);
    }
  public boolean isCurrentKeyboardLayoutEqualSymbolOrEnglish(){
	    // True for the ENGLISH and SYMBOL modes only.
	    return (mCurrentQuickInputMethod == QuickInputMethod.ENGLISH || mCurrentQuickInputMethod == QuickInputMethod.SYMBOL);
	  }
}
