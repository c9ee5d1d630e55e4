/*
 * Adapts a list of reviews for a ListView, with getView delegating to the static setReviewLayout
 * so other screens can fill a single row the same way. Each bind resets the photo to the default
 * icon and starts a circle-cropped WebImageLoader whose result is kept only if the row still
 * carries that URL. The review's mRating2 to mRating4 fill the three part rows, while getRating1
 * drives the overall bar. updateData swaps the list without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package com.tortafen.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.model.ReviewInfoResult.ReviewsDatas;
import com.tortafen.samsung.R;
import com.tortafen.utility.WebImageLoader;

import java.util.ArrayList;

/**
 * Rows of reviews (listitem_review): the reviewer's photo and name, the overall rating, the date,
 * the three part ratings and the text.
 */
public class ReviewListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ReviewsDatas> mReviewDatas;

	public ReviewListAdapter(Context context, ArrayList<ReviewsDatas> reviewDatas) {
		mContext = context;
		mReviewDatas = reviewDatas;
	}

	public ArrayList<ReviewsDatas> getData() {
		return mReviewDatas;
	}

	public void updateData(ArrayList<ReviewsDatas> reviewDatas) {
		mReviewDatas = reviewDatas;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getView is not reached.
		return mReviewDatas != null ? mReviewDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mReviewDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setReviewLayout(mContext, position, mReviewDatas.get(position), convertView);
	}

	/**
	 * Fills a review row; a null convertView inflates a new one. A part rating left empty hides
	 * its row.
	 */
	public static RelativeLayout setReviewLayout(Context context, int position, ReviewsDatas review, View convertView) {
		RelativeLayout layout = convertView != null ? (RelativeLayout) convertView
				: (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_review, null);

		final ImageView headshot = (ImageView) layout.findViewById(R.id.item_review_headshot);
		final String photoUrl = review.getUserPhotoUrl();
		// Reset first so a recycled row shows no earlier reviewer's photo while the new one loads
		// or if it fails.
		headshot.setImageResource(R.drawable.user_icon_default);
		// A recycled row may be refilled before its earlier photo arrives; a photo is shown only
		// while the row still belongs to its URL.
		headshot.setTag(photoUrl);
		if (photoUrl != null && photoUrl.length() > 0) {
			WebImageLoader loader = new WebImageLoader(context, headshot, photoUrl) {
				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// For example, a row reused from review A to review B now carries B's URL, so
					// A's late photo is dropped.
					if (photoUrl.equals(headshot.getTag())) {
						super.onPostExecute(bitmap);
					}
				}
			};
			// Must come before execute, because doInBackground reads the flag on the worker
			// thread.
			loader.setCircleImageWhileDisplay();
			loader.execute();
		}
		((TextView) layout.findViewById(R.id.item_review_username)).setText(review.getName());
		((RatingBar) layout.findViewById(R.id.item_review_ratingBar)).setRating(review.getRating1());
		((TextView) layout.findViewById(R.id.item_review_date)).setText(review.getTime());
		((TextView) layout.findViewById(R.id.item_review_content)).setText(review.getContent());

		setPartRating(layout, R.id.item_review_rating1, R.id.item_review_rating1_value, review.mRating2);
		setPartRating(layout, R.id.item_review_rating2, R.id.item_review_rating2_value, review.mRating3);
		setPartRating(layout, R.id.item_review_rating3, R.id.item_review_rating3_value, review.mRating4);
		return layout;
	}

	static void setPartRating(View layout, int labelId, int valueId, String rating) {
		// Null or empty hides both label and value; the text is still cleared so a recycled row
		// keeps no earlier value.
		boolean hasRating = rating != null && rating.length() > 0;
		int visibility = hasRating ? View.VISIBLE : View.GONE;
		layout.findViewById(labelId).setVisibility(visibility);
		TextView value = (TextView) layout.findViewById(valueId);
		value.setVisibility(visibility);
		value.setText(hasRating ? rating : "");
	}
}
