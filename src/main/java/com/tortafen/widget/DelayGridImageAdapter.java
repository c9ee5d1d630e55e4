package com.tortafen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortafen.utility.widget.ImageUtitily;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of photo thumbnails. Each cell shows the placeholder until its photo is decoded in the
 * background; the cell's tag is the photo's path.
 */
public class DelayGridImageAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<File> mFiles;
	int mPlaceholderResId;
	int mDecodeSize = 200;

	public DelayGridImageAdapter(Context context, ArrayList<File> files, int placeholderResId) {
		mContext = context;
		mPlaceholderResId = placeholderResId;
		setData(files);
	}

	/**
	 * The side of a cell and of its decoded thumbnail, in pixels.
	 */
	public void setDecodeSize(int size) {
		mDecodeSize = size;
	}

	/**
	 * Keeps the caller's list; the caller refreshes the grid.
	 */
	public void setData(ArrayList<File> files) {
		mFiles = files;
	}

	@Override
	public int getCount() {
		return mFiles != null ? mFiles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setLayoutParams(new AbsListView.LayoutParams(mDecodeSize, mDecodeSize));

		String path = mFiles.get(position).getAbsolutePath();
		imageView.setTag(path);
		imageView.setImageResource(mPlaceholderResId);
		new ThumbnailTask(imageView, path).execute();
		return imageView;
	}

	/**
	 * Shows the decoded photo only if the cell still belongs to it.
	 */
	class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		final ImageView mImageView;
		final String mPath;

		ThumbnailTask(ImageView imageView, String path) {
			mImageView = imageView;
			mPath = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ImageUtitily.decodeFile(mPath, mDecodeSize);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mPath.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
