/*
 * Fetches photo data for one code on a background thread and hands the photo list to a
 * FetchPhotoInterface callback. A toast is shown on the UI thread before the request starts. The
 * result is delivered in onPostExecute only when its photo list is not null.
 */
package com.tortafen.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tortafen.model.POIPhotoResult;
import com.tortafen.model.json.UKExtraInfo;
import com.tortafen.utility.FetchPhotoInterface;
import com.tortafen.web.WebAgent;

public class FetchPhotoFromWebAsync extends AsyncTask<String, Object, POIPhotoResult>
{

	Activity mActivity;
	String mUbcode;

	FetchPhotoInterface mFetchPhotoIt;
	
	public final static int PHOTO_UPDATE_COUNT = 10;
	
	int mMax;
	
	public FetchPhotoFromWebAsync(Activity activity, String ubcode, int count, FetchPhotoInterface it) {
		mActivity = activity;
		mUbcode = ubcode;
		mFetchPhotoIt = it;
		mMax = count;
		
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		showStartToFetchPhoto();
	}
	
	@Override
	protected POIPhotoResult doInBackground(String... params)
	{
		// The execute() arguments are not read; the code and the count both come from the
		// constructor.
		String UB_CODE = mUbcode;
		UKExtraInfo photoInfo = new UKExtraInfo("", UB_CODE, 1, mMax);

		POIPhotoResult result = WebAgent.getPhotos(mActivity, photoInfo);

		return result;
	}
	
	@Override
	protected void onPostExecute(POIPhotoResult result)
	{
		super.onPostExecute(result);

		if (result.getPhotoDataList() != null) {
			mFetchPhotoIt.updateView(result.getPhotoDataList());
		}
	}

	public void showStartToFetchPhoto() {
		Toast.makeText(mActivity, "抓取照片資訊...", Toast.LENGTH_LONG).show();
	}
}
