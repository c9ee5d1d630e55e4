/*
 * Shows a swipeable guide of numbered update pictures, with one radio button per picture as a page
 * indicator, and leads to the home screen when finished. The picture count is found once by
 * probing portrait drawables; the indicators are then added, and the pager gets an adapter for the
 * current orientation. On rotation the adapter is rebuilt with the other picture set while keeping
 * the current page. The adapter checks the indicator for each page it renders, so the radio group
 * must hold at least as many children as there are pictures.
 */
package com.tortafen.ui.info;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortafen.CheckVerison;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.ViewFlow;

public class UIInfoVerUpdate extends BaseActivity {

	private static final String PIC_NAME_PORT = "updateinfo_port_";
	private static final String PIC_NAME_LAND = "updateinfo_land_";

	public static boolean isGuideStatus = false;

	private ViewFlow mViewFlow;
	private RadioGroup mRadioGroupIndic;
	private Button mButton;
	private int mPicCount = 0;
	private int mActionAfterLogin;

	/**
	 * Probes updateinfo_port_1, _2 and so on until a name has no drawable, and returns how many
	 * were found. For example, if _1 to _3 exist, the loop stops at 4 with ID 0 and returns 3;
	 * with none it returns 0.
	 */
	public static int getPictureCount(Context context){
		int ID = 0,picCount = 0;

		// Count consecutive portrait drawables until one is missing
		do{
			picCount++;
			ID = UtilityApi.Resource.getDrawableIdByName(context, PIC_NAME_PORT + picCount);
		}while( ID != 0);

		return (picCount-1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The count must be set before setViews, which adds one indicator per picture and builds
		// the adapter from that count.
		setPicCount();
		setViews();
	}

	@Override
	public int getLayoutId(){
		return R.layout.info_version_update;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		// Turns the checked indicator back into a zero-based page from its position in the group.
		int pos = Math.max(0, mRadioGroupIndic.indexOfChild(mRadioGroupIndic.findViewById(mRadioGroupIndic.getCheckedRadioButtonId())));

		// If no indicator is checked, the position lookup yields -1 and max clamps the page to 0.
		// Orientations other than landscape and portrait leave the pager untouched.
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setLandLayout(pos);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setPortLayout(pos);
		}

	}

	@Override
	public void findViews() {
		mRadioGroupIndic = (RadioGroup) findViewById(R.id.radiogroupindic);
		mButton = (Button) findViewById(R.id.mbutton);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
	}

	@Override
	public void setListener() {
	}

	private void setViews() {
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the version name, then starts home in a new, cleared task so that Back
				// cannot return to this guide.
				CheckVerison.saveVersionName(UIInfoVerUpdate.this);

				Intent i = new Intent(UIInfoVerUpdate.this, UIHome.class);
				// This is -1 when the extra was absent, or 0 when no bundle arrived at all.
				i.putExtra("loginFromWhere", mActionAfterLogin);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		});

		try {
			// Adds one indicator per picture. getView addresses them by page index, so the order
			// here is the page order.
			for(int i = 0; i < mPicCount; i++){
				RadioButton mRadioButton = new RadioButton(this);
				mRadioButton.setLayoutParams(new ActionBar.LayoutParams(
						ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

				mRadioGroupIndic.addView(mRadioButton);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first layout always starts at page 0, and only landscape or portrait selects an
		// adapter.
		Configuration configuration = getResources().getConfiguration();

		if( configuration.orientation == Configuration.ORIENTATION_LANDSCAPE )
			setLandLayout(0);

		if( configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
			setPortLayout(0);
	}

	private void setPicCount(){
		mPicCount = getPictureCount(this);
	}

	private void setPortLayout(int pos){
		try {
			// Each orientation gets a new adapter over its own picture set, starting at pos. It
			// reuses the portrait count, so the land pictures need the same numbering, 1 to
			// mPicCount.
			mViewFlow.setAdapter(new UIInfoVerUpdateAdapter(this, mPicCount, PIC_NAME_PORT, mRadioGroupIndic), pos, mPicCount);
			mViewFlow.setRadioButton(mRadioGroupIndic);
			mViewFlow.setBottom(mButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLandLayout(int pos){
		try {
			mViewFlow.setAdapter(new UIInfoVerUpdateAdapter(this, mPicCount, PIC_NAME_LAND, mRadioGroupIndic), pos, mPicCount);
			mViewFlow.setRadioButton(mRadioGroupIndic);
			mViewFlow.setBottom(mButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class UIInfoVerUpdateAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private int[] pic_ids;
		RadioGroup mRadioGroup;

		public UIInfoVerUpdateAdapter(Context context, int Count, String pic_name, RadioGroup radiogroup) {
			mContext = context;
			mRadioGroup = radiogroup;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pic_ids = new int[Count];
			for(int i=0; i<Count; i++){
				// Position i maps to the drawable named with i+1, so page 0 shows the _1 picture.
				// getIdentifier gives 0 for a missing name.
				pic_ids[i] = context.getResources().getIdentifier("drawable/"+pic_name + (i+1), null, mContext.getPackageName());
			}
		}

		@Override
		public int getCount() {
			return pic_ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.viewflow_item, null);

			ImageView mImg = (ImageView)convertView.findViewById(R.id.imgView);
			Button mBtn = (Button)convertView.findViewById(R.id.mbtn);
			
			// Rendering a page checks its indicator, and the RadioGroup unchecks the others.
			// Indicators are not clickable, so they only follow the pager.
			final RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(position);
			mRadioButton.setChecked(true);
			mRadioButton.setClickable(false);

			mImg.setImageResource(pic_ids[position]);

			// The last page's button shows the start text and the others show the pass text. With
			// three pictures, only position 2 gets the start text.
			if(position == (pic_ids.length - 1))
				mBtn.setText(R.string.btn_update_guide_start);
			else
				mBtn.setText(R.string.btn_update_guide_pass);

			return convertView;
		}
	}

	@Override
	protected void getBundle(Bundle b) {
		if (b != null) {
			mActionAfterLogin = b.getInt("loginFromWhere", -1);
		}
	}
}
