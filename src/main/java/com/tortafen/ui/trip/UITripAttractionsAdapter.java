/*
 * Shows the attractions of a trip plan as a list, with each row holding the item's name and a
 * delete button. getView reuses or inflates a row, then findViews, setViews and setListeners fill
 * it. The row's position is stored as the delete button's tag, and removeListener reads it back
 * when clicked. A confirmed delete removes the item from the stored plan through TripManager, then
 * from mDataList. Afterwards it tells DataCallBack whether the list is now empty and calls the
 * menu callback.
 */
package com.tortafen.ui.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.model.UploadPlanData;
import com.tortafen.samsung.R;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;

import java.util.ArrayList;

/**
 * 景點清單用的 List adapter
 */
class UITripAttractionsAdapter extends BaseAdapter {
	private static final String TAG = UITripAttractionsAdapter.class
			.getSimpleName();

	/**
	 * Called at the end of every confirmed delete, after the list and the stored plan have been
	 * updated.
	 */
	UITripAttractions.RefreshMeunCallBack refreshMuenCallBack;

	Context mContext;

	TextView mTextViewName;

	ImageButton mImageButtonDelete;


	ArrayList<UploadPlanData> mDataList;

	View.OnClickListener mDeleteListener;

	/**
	 * Told after each delete whether the list is now empty, so the screen can switch views.
	 */
	DataCallBack mDataCallBack;

	public UITripAttractionsAdapter(Context context,
                                    ArrayList<UploadPlanData> dataList, DataCallBack callBack,
                                    UITripAttractions.RefreshMeunCallBack meunCallBack) {
		this.mContext = context;
		this.mDataCallBack = callBack;
		this.refreshMuenCallBack = meunCallBack;
		// The field starts null, so an empty list is created here; a non-null dataList then
		// replaces it, and the adapter works on the caller's list object itself.
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<UploadPlanData>();
		}
		if (dataList != null) {
			mDataList = dataList;
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view shows the new item only after the
	 * caller notifies.
	 */
	public void addData(UploadPlanData data) {
		this.mDataList.add(data);
	}

	@Override
	public int getCount() {
		return this.mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(
					R.layout.trip_attraction_list_item,
					null);

			// A view inflated without a parent has no layout params, so full width and wrapped
			// height are set once here; reused rows keep theirs.
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// findViews fills the shared row fields that setViews and setListeners then write to, so
		// the three calls must stay in this order for each row.
		findViews(view);
		setViews(position, mDataList.get(position));
		setListeners();
		return view;
	}

	private void findViews(View view) {
		mTextViewName = (TextView) view.findViewById(R.id.textview_name);
		mImageButtonDelete = (ImageButton) view.findViewById(R.id.imagebutton_delete);
	}

	private void setViews(int position, UploadPlanData data) {
		mTextViewName.setText(data.mName);
		// The tag carries the row index to the click handler; the third row gets tag 2 and deletes
		// mDataList.get(2).
		mImageButtonDelete.setTag(position);
	}

	private void setListeners() {
		mImageButtonDelete
				.setOnClickListener(new removeListener(mContext, refreshMuenCallBack));
	}

	/**
	 * Captures the clicked row's position and name at click time, so the dialog and its confirm
	 * button both act on that item.
	 */
	class removeListener implements View.OnClickListener {
		Context context;
		AlertDialog.Builder builder;
		UITripAttractions.RefreshMeunCallBack refreshMuenCallBack;

		public removeListener(Context context,
                              UITripAttractions.RefreshMeunCallBack meunCallBack) {
			this.context = context;
			this.refreshMuenCallBack = meunCallBack;
		}

		String name;
		int position;

		@Override
		public void onClick(View v) {
			position = (int) v.getTag();
			UploadPlanData data = mDataList.get(position);
			name = data.mName;
			setDialog();
		}

		/** 設定刪除景點訊息對話盒 */
		private void setDialog() {
			builder = new AlertDialog.Builder(
					UITripAttractionsAdapter.this.mContext);
			builder.setMessage(String.format(UITripAttractionsAdapter.this.mContext
					.getString(R.string.trip_remove_data), name));
			// The dialog can't be dismissed by back or outside taps; only its buttons close it.
			builder.setCancelable(false);
			setPositiveButton();
			setNeutralButton();
			builder.create().show();
		}

		private void setPositiveButton() {
			builder.setPositiveButton(context.getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							String mPlanID = SettingsManager.Trip
									.getCurrentEditOrCreatePlanID(context);
							// mDaysOfPlan counts days from 1 while the daily page index counts
							// from 0, so an item on day 2 is deleted from page 1.
							int dylyPlanPage = mDataList.get(position).mDaysOfPlan - 1;

							// The stored plan is changed first, for the plan and this list's day,
							// and then the in-memory list. Both use the same position, so they must
							// stay in the same order.
							TripManager.deletePoiOrderInplan(
									(Activity) context, mPlanID,
									dylyPlanPage, position);

							mDataList.remove(position);
							notifyDataSetChanged();
							mDataCallBack
									.changeViewDependsOnData(mDataList.isEmpty());
							refreshMuenCallBack.onClickDeleteConfirm();
						}
					});

		}

		private void setNeutralButton() {
			builder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Cancelling changes neither the list nor the stored plan.
					dialog.cancel();
				}

			});
		}

	}

}
