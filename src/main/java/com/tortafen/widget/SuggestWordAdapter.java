/*
 * Supplies the cells of a suggestion grid from the groups in a SearchResult.
 * notifyDataSetChanged(result, text) first stores the result, then picks the grid's column count
 * and the adapter's display count, then refreshes the grid. The column count comes from the
 * orientation and from how many cells of the longest group name fit across the screen. Portrait
 * uses up to three rows and landscape one. getCount reports the display count rather than the data
 * size, so cells past the data are hidden. The last cell turns into "..." when more groups exist
 * than fit.
 */
package com.tortafen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortafen.samsung.R;
import com.tortafen.search.SearchResult;
import com.tortafen.utility.Utility;

public class SuggestWordAdapter extends BaseAdapter
{
	Context 		mContext;
	/**
	 * Number of cells the grid asks for. updateSuggestMaxCount resets it on every data change.
	 */
	int 			mDisplayCount = SuggetWordCounter.LAND_TOTAL_COUNT;
	SearchResult 	mPoiSearchResult;
	int				mItemScaleSize;
	SuggestWordGridView	mSuggestWordGridView;
	public static float mTextSize;
	
	public SuggestWordAdapter(Context context, SuggestWordGridView gridview)
	{
		mContext = context;
		mSuggestWordGridView = gridview;
		if (Utility.isPortarait(mContext))
			mItemScaleSize = 8;
		else
			mItemScaleSize = 6;
	}
	
	public static class SuggetWordCounter
	{
		public static int PORT_RAW_COUNT   = 7;
		public static int LAND_RAW_COUNT   = 11;
		public static int PORT_TOTAL_COUNT = (3 * SuggetWordCounter.PORT_RAW_COUNT);
		public static int LAND_TOTAL_COUNT = SuggetWordCounter.LAND_RAW_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as is, so every branch below must set visibility again.
		TextView textView = initTextView(convertView);
			
		// Cells past the real data stay in the layout but are invisible, so the column grid keeps
		// its shape.
		boolean isInrage = (position < getDataCount());
		
		if(isInrage)
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText((String)getItem(position));
			// Runs after setText because clearTextIfHasMore may overwrite the group name with
			// "...".
			setHightlightColorIfGroup(textView, position);
			clearTextIfHasMore(textView, position);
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
			textView = new AutofitTextView(mContext, false);
			float fontZoomRate = mContext.getResources().getDimension(R.dimen.font_text_size_xl) / mContext.getResources().getDisplayMetrics().density;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontZoomRate);
			textView.setBackgroundResource(R.drawable.button_hollon);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER);
		} 
		else
		{
			// Recycled views were created as AutofitTextView in the branch above.
			textView = (AutofitTextView) convertView;
		}
		return textView;
	}
	
	float getTextSize()
	{
		// Uses a throwaway view so the size in pixels matches the SP size that initTextView
		// applies.
		TextView textView = new TextView(mContext);
		float fontZoomRate = mContext.getResources().getDimension(R.dimen.font_text_size_xl) / mContext.getResources().getDisplayMetrics().density;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontZoomRate);
		return textView.getTextSize();
	}
	
	/**
	 * Estimates how many cells of stextLen characters fit across the screen, padding short labels
	 * more. For example, a 40 px text size with stextLen 2 gives 40 * 1.35 * 2 = 108 px, and a
	 * 1080 px screen gives 1080 / 108 = 10. It returns 0 when the width truncates to 0 or less,
	 * such as when stextLen is 0, and otherwise at least 1.
	 */
	int getItemCounts(int stextLen)
	{
		
		float mPaddingScaleValue = 1.10f;
		switch(stextLen)
		{
			case 2:
				mPaddingScaleValue = 1.35f;
				break;
			case 3:
				mPaddingScaleValue = 1.20f;
				break;
		}
		
		float addedXPadding = mPaddingScaleValue;
		float mItamTxtWidth = getTextSize() * addedXPadding * stextLen;
		int scaleScreenWidth = Utility.getScreenWidth(mContext);
		
		if ((int) mItamTxtWidth <= 0)
			return 0;
		int counts = (int) (scaleScreenWidth / (int) mItamTxtWidth);
		if (counts <= 0)
			counts = 1;
		return counts;
	}
	
	void setHightlightColorIfGroup(TextView btn, int position)
	{
		// With no group list the text color is left as it was, which may be a recycled cell's
		// color.
		if(!isPoiEmpty())
		{
			// A group with more than one member or any brand entry is shown in the highlight
			// color.
			boolean isGroup = mPoiSearchResult.getGroupCount(position) > 1;
			boolean isBrand = mPoiSearchResult.getGroupBrandCount(position) > 0;
			
			if(isGroup || isBrand)
			{
				btn.setTextColor(getColor(R.color.search_suggest_gridview_text_highlight_color));
			}
			else
			{
				btn.setTextColor(getColor(R.color.search_suggest_gridview_text_normal_color));
			}
		}
	}
	
	int getColor(int resId)
	{
		return mContext.getResources().getColor(resId);
	}
	
	void clearTextIfHasMore(TextView btn, int position)
	{
		boolean isMoreFunction = isMoreFunctionKey(position);
		if(isMoreFunction)
		{
			btn.setText("...");
		}
	}
	
	boolean isPoiEmpty()
	{
		return mPoiSearchResult == null || mPoiSearchResult.getGroupByResult() == null;
	}

	@Override
	public Object getItem(int position)
	{
		// Null only when no result is set; an empty string when the result has no group list.
		if(mPoiSearchResult == null)
		{
			return null;
		}
		else
		{
			String result = "";
			
			if(isPoiEmpty())
			{
				result = "";
			}
			else
			{
				result = mPoiSearchResult.getGroupNameByIndex(position);
			}
			
			return result;
		}
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getCount() 
	{
		return mDisplayCount;
	}
	
	public int getDataCount() 
	{	
		return mPoiSearchResult != null && mPoiSearchResult.getGroupByResult() != null ? 
			   mPoiSearchResult.getGroupByResult().size() : 0;
	}
	
	public void clear()
	{
		notifyDataSetChanged(null, "");
	}
	
	/**
	 * Portrait keeps three rows, so the display count is 3 * columns. For example, 7 columns give
	 * 21 cells. Landscape keeps one row. A column count of 0 drops the result, so getDataCount
	 * returns 0 and every cell is hidden. The searchText argument is not read here.
	 */
	void updateSuggestMaxCount(String searchText)
	{
		if(Utility.isPortarait(mContext))
		{
			if(getDataCount() <= 3)
			{
				mSuggestWordGridView.setNumColumns(1);
				setDisplayCount(3);
			}
			else
			{
				int port_maxraw = SuggetWordCounter.PORT_RAW_COUNT;
				int stextLen = getSearchTextLenth();
				int item_counts = getItemCounts(stextLen);
				// Capped at the row width, so in portrait 10 fitting cells become 7 columns.
				int temp_counts = (item_counts < port_maxraw) ? item_counts : port_maxraw;
				
				if (temp_counts == 0)
				{
					mPoiSearchResult = null;
					mSuggestWordGridView.setNumColumns(1);
					setDisplayCount(3);
				}
				else
				{
					mSuggestWordGridView.setNumColumns(temp_counts);
					setDisplayCount(3 * temp_counts);
				}
			}
		}
		else
		{
			if (getDataCount() <= 1)
			{
				mSuggestWordGridView.setNumColumns(1);
				setDisplayCount(1);
			}
			else
			{
				int land_maxraw = SuggetWordCounter.LAND_RAW_COUNT;
				int stextLen = getSearchTextLenth();
				int item_counts = getItemCounts(stextLen);
				int temp_counts = (item_counts < land_maxraw) ? item_counts : land_maxraw;
				
				if (temp_counts == 0)
				{
					mPoiSearchResult = null;
					mSuggestWordGridView.setNumColumns(1);
					setDisplayCount(1);
				}
				else
				{
					/*
					 * a single column is too few for more than one item, so use two columns
					*/
					if (temp_counts == 1 && getDataCount() > 1)
					{
						// Without this, a single long name would leave room for only one cell and
						// hide the rest entirely.
						item_counts = 2;
						mSuggestWordGridView.setNumColumns(item_counts);
						setDisplayCount(item_counts);
					}
					else
					{
						mSuggestWordGridView.setNumColumns(temp_counts);
						setDisplayCount(1 * temp_counts);
					}
				}
			}
		}
	}
	
	private int getSearchTextLenth()
	{
		int stextLen = 0;
		String keyName = "";
		try
		{
			// An empty or missing list counts as length 0, which makes getItemCounts return 0.
			if (mPoiSearchResult == null || mPoiSearchResult.getGroupByResult() == null ||
			    mPoiSearchResult.getGroupByResult().size() == 0)
				return 0;
			keyName = getLongestkeyName();
		}
		catch (NullPointerException ne)
		{
			ne.printStackTrace();
		}
		catch (ArrayIndexOutOfBoundsException ae)
		{
			ae.printStackTrace();
		}
		// If getLongestkeyName threw, keyName is still "" and the length is 0.
		stextLen = keyName.length();
		return stextLen;
	}
	
	String getLongestkeyName()
	{
		/*
		 * find out max length of key
		*/
		String mKeyName = mPoiSearchResult.getGroupNameByIndex(0);
		for (int pos = 0; pos < mPoiSearchResult.getGroupByResult().size(); pos++)
		{
			String mKeyNameTemp = mPoiSearchResult.getGroupNameByIndex(pos);
			
			// Strict comparison keeps the earliest name when two are equally long.
			if (mKeyNameTemp.length() > mKeyName.length())
				mKeyName = mKeyNameTemp;
		}
		return mKeyName;
	}
	
	void updateSearchResult(SearchResult result)
	{
		mPoiSearchResult = result;
	}
	
	/**
	 * The result must be stored before updateSuggestMaxCount, which reads the data count and the
	 * longest name from it. The layout must be set before the refresh so getCount returns the new
	 * size.
	 */
	public void notifyDataSetChanged(SearchResult result, String searchText)
	{
		updateSearchResult(result);
		updateSuggestMaxCount(searchText);
		this.notifyDataSetChanged();
	}
	
	public void setDisplayCount(int maxCount)
	{
		mDisplayCount = maxCount;
	}
	
	public int getDisplayCount()
	{
		return mDisplayCount;
	}
	
	public boolean isMoreFunctionKey(int position)
	{
		// True for the last display cell when it is not the last data item. For example, with 21
		// cells and 30 groups, position 20 shows "...". getView only asks about cells within the
		// data.
		boolean isPosOnFirst = position == mDisplayCount -1;
		boolean isHasMore = position != getDataCount() -1;
		
		return isPosOnFirst && isHasMore;
	}
}
