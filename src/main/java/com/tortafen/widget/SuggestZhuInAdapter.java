/*
 * Pages a list of candidate strings through a grid of fixed size. Portrait has 3 rows of 7 cells
 * and landscape 1 row of 11. Each page starts at mStartPosition. The first cell of a later page is
 * replaced by "<", and the cell at getShowCount()-1 by ">", with tags that ZhuInGridView checks
 * when handling clicks. btnPre and btnNext move mCurIndex between 0 and mMaxIndex, recompute
 * mStartPosition as a multiple of the step (19 in portrait, 9 in landscape), and refresh without
 * resetting the page.
 */
package com.tortafen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tortafen.samsung.R;
import com.tortafen.utility.Utility;

import java.util.ArrayList;

public class SuggestZhuInAdapter extends BaseAdapter
{
	ArrayList<String> mArrayList;
	Context		mContext;
	int			mMaxCount;
	int         mMaxIndex;
	int			mCurIndex;
	int			mStartPosition;
	/**
	 * Step between page starts. It is smaller than the page size because the arrow cells take the
	 * place of data on each page.
	 */
	int 		mSecondPageDateCount;
	GridView	mGridView;
	static final int PORT_SECOND_PAGE_DATA_COUNT = 19;
	static final int LAND_SECOND_PAGE_DATA_COUNT = 9;
	public static class SuggetZhuInCounter
	{
		public static int PORT_RAW_COUNT   = 7;
		public static int LAND_RAW_COUNT   = 11;
		public static int PORT_TOTAL_COUNT = (3 * SuggetZhuInCounter.PORT_RAW_COUNT);
		public static int LAND_TOTAL_COUNT = SuggetZhuInCounter.LAND_RAW_COUNT;
	}
	
	public SuggestZhuInAdapter(Context context, GridView grid)
	{
		mArrayList      = new ArrayList<String>();
		mContext 	    = context;
		mMaxCount		= SuggetZhuInCounter.LAND_TOTAL_COUNT;
		mMaxIndex		= 0;
		mCurIndex       = 0;
		mStartPosition  = 0;
		mGridView       = grid;
		
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView textView = initTextView(convertView);
		
		// Positions are relative to the page, so the data index is offset by mStartPosition.
		boolean isInrage = (mStartPosition + position < getDataCount()); 
		
		if(isInrage)
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText((String)getItem(mStartPosition + position));
			textView.setTextColor(getColor(R.color.search_suggest_gridview_text_highlight_color));
			// Both checks run after setText, so an arrow replaces the data text at that index. For
			// example, on portrait page 1 (start 19), index 19 shows "<" and index 39 shows ">".
			// Index 19 was already a real item on page 0, and 39 appears again on page 2.
			isPrebtn(textView,mStartPosition + position);
			isNextbtn(textView,mStartPosition + position);
		}
		else
		{
			textView.setVisibility(View.INVISIBLE);
		}
		return textView;
	}
	
	TextView initTextView(View convertView)
	{
		TextView textView;
		if (convertView == null) 
		{
			textView = new TextView(mContext);
			float fontZoomRate = mContext.getResources().getDimension(R.dimen.font_text_size_xl) / mContext.getResources().getDisplayMetrics().density;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontZoomRate);
			textView.setBackgroundResource(R.drawable.button_hollon);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER);
		} 
		else
		{
			textView = (TextView) convertView;
		}
		return textView;
	}
	
	int getColor(int resId)
	{
		return mContext.getResources().getColor(resId);
	}
	

	void isPrebtn(TextView btn, int position)
	{
		if(position == mStartPosition && mStartPosition  != 0)
		{
			btn.setText("<");
			btn.setTag("pre");
			btn.setTextColor(mContext.getResources().getColor(R.color.zhuin_keyboard_pre_and_next_color));
		}
	}
	
	void isNextbtn(TextView btn, int position) 
	{	
		// Only applies when that index is within the data, since getView calls it only for cells
		// in range, so a short last page has no ">".
		if (position == (getShowCount()-1))
		{
			btn.setText(">");
			btn.setTag("next");
			btn.setTextColor(mContext.getResources().getColor(R.color.zhuin_keyboard_pre_and_next_color));
		
		}
	}
	
	boolean isCandidateWordEmpty()
	{
		return mArrayList == null || mArrayList.size() == 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		if(mArrayList == null)
		{
			return null;
		}
		else
		{
			String result = "";
			
			if(isCandidateWordEmpty())
			{
				result = "";
			}
			else
			{
				// Callers pass only indices below getDataCount.
				result = mArrayList.get(position);
			}
			
			return result;
		}
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	// It will return the max number of btn in the candidateword.
	@Override
	public int getCount() 
	{
	
		return mMaxCount;
	}
	// it will return the data position just after the last btn of the current page.
	public int getShowCount()
	{
		return mMaxCount + mStartPosition ;
	}
	// it will return the number of  candidateword.
	public int getDataCount() 
	{	
		
		return mArrayList != null ? mArrayList.size() : 0;
	}
	
	void clear()
	{
		// Does not refresh the grid; getDataCount then reports 0 until the next
		// notifyDataSetChanged.
		mArrayList = null;
	}
	
	
	public void notifyDataSetChanged(ArrayList<String> keyName, boolean isResetInfo)
	{	
		mArrayList = keyName;
		setGridViewLayout();
		if (isResetInfo)
		{
			// Only a new list resets paging. Page turns pass false so mCurIndex and mStartPosition
			// survive.
			setZhuInInfo();
		}
		this.notifyDataSetChanged();
	}

	
	void setGridViewLayout()
	{  
		if (Utility.isPortarait(mContext))
		{
			mGridView.setNumColumns(SuggetZhuInCounter.PORT_RAW_COUNT);
			setMaxCount(3 * SuggetZhuInCounter.PORT_RAW_COUNT);
		}
		else
		{
			mGridView.setNumColumns(SuggetZhuInCounter.LAND_RAW_COUNT);
			setMaxCount(SuggetZhuInCounter.LAND_RAW_COUNT);
		}
	}
	
	private void setZhuInInfo()
	{
		mMaxIndex = 0;
		mCurIndex = 0;
		mStartPosition = 0;
		if (mArrayList != null)
		{	
			if (Utility.isPortarait(mContext))
				mSecondPageDateCount = PORT_SECOND_PAGE_DATA_COUNT; 
			else
				mSecondPageDateCount = LAND_SECOND_PAGE_DATA_COUNT;
			// judge the max index
			if ((mArrayList.size() - (mSecondPageDateCount + 1 )) <= 0 )
			mMaxIndex = 0;
			else                                               
			{
				mMaxIndex = (mArrayList.size() / mSecondPageDateCount) ;
				mMaxIndex = ( (mArrayList.size() % mSecondPageDateCount) == 0 )? mMaxIndex:mMaxIndex + 1; 
			}
		}
	}
	
	public void btnPre()
	{
		if(mCurIndex > 0 )
		{
			mCurIndex--;
			if (mCurIndex == 0)
				mStartPosition = 0;
			else
				mStartPosition = mCurIndex * mSecondPageDateCount;
			// The start index is a multiple of the step, such as 19 for index 1 in portrait.
			notifyDataSetChanged(mArrayList,false);
		}
	}
	
	public void btnNext()
	{	
		if (mCurIndex < mMaxIndex)
		{
			// Both branches compute (mCurIndex + 1) * step.
			if (mCurIndex == 0)
				mStartPosition = mSecondPageDateCount;
			else
				mStartPosition = (mCurIndex+1) * mSecondPageDateCount;
			notifyDataSetChanged(mArrayList,false);
			// Incremented after the refresh. getView reads only mStartPosition, so the order does
			// not change what is drawn.
			mCurIndex++;
		}
	}
	
	public int getStartPosititon()
	{
		return mStartPosition;
	}
	
	
	public void setMaxCount(int maxCount)
	{
		mMaxCount = maxCount;
	}
	
}
