/*
 * Serves a string array as centred, single-line autofit text cells for a grid. Each cell is built
 * in code rather than from a layout, and cells passed back as convertView are reused.
 */
package com.tortafen.utility.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortafen.samsung.R;
import com.tortafen.widget.AutofitTextView;

public class GridTextAdapter extends BaseAdapter{

	private static final boolean DEFAULT_HIGHT_LIGHT_COLOR_DISABLE = false;
	
	Context mContext;
	String[] mTextData;
	boolean bHightLightColor;
	
	public GridTextAdapter(Context context, String[] txtData,
			boolean isHightLightColor){
		mContext = context;
		mTextData = txtData;
		bHightLightColor = isHightLightColor;
	}
	
	public GridTextAdapter(Context context, String[] txtData){
		this(context, txtData, DEFAULT_HIGHT_LIGHT_COLOR_DISABLE);
	}
	
	@Override
	public int getCount() {
		return mTextData.length;
	}

	@Override
	public Object getItem(int position) {
		return mTextData[position];
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String buttonText = (String)getItem(position);
		
		AutofitTextView textView = null;
		
		if(convertView == null){
			textView = (AutofitTextView) initTextView();
		}
		else{
			// Recycled views come from initTextView, so the cast holds and each view already
			// carries the size, background and colour set there.
			textView = (AutofitTextView) convertView;
		}
		textView.setText(buttonText);
		
		return textView;
	}
	
	TextView initTextView(){
		
		
		AutofitTextView textView = new AutofitTextView(mContext, false);
		
		float textPx = mContext.getResources().getDimension(R.dimen.font_text_size_xl);
    	float screenDensity = mContext.getResources().getDisplayMetrics().density;
    	
        // set by "dip unit" (px/density)
    	textPx = textPx / screenDensity;
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textPx);
    	
		textView.setBackgroundResource(R.drawable.button_hollon);
		
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER);
		if(bHightLightColor)
			textView.setTextColor(mContext.getResources().getColor(R.color.text_highlight));
		
		return textView;
		
	}

}
