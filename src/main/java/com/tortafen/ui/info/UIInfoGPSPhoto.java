/*
 * Shows a grid of JPEG photos that carry GPS EXIF coordinates, found in the subfolders of DCIM,
 * and opens a location screen for a tapped photo. onCreate sizes thumbnails from the screen width
 * and tries to take back a file list retained across a rotation. It then either starts the
 * background scan or fills the grid straight away. The scan walks the primary DCIM folder and, on
 * older platforms, the DCIM folder under SECONDARY_STORAGE, appending matches to mPhotoFiles,
 * which onPostExecute hands to the grid adapter. A ViewFlipper switches between the grid, no-photo
 * and loading children using the VF_GROUP constants.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;
import com.tortafen.widget.DelayGridImageAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class UIInfoGPSPhoto extends BaseActivity {

    final String TAG = "UIInfoGPSPhoto";

    /**
     * Shared by the scan and the grid: the filename filter appends to it on the background thread,
     * the UI thread reads it after onPostExecute, and it is handed to the next instance on
     * rotation.
     */
    ArrayList<File> mPhotoFiles = new ArrayList<File>();;

    DelayGridImageAdapter mImageAdapter;

    /**
     * Decode size in pixels for thumbnails; getThumbPhotoSize replaces this default in onCreate.
     */
    int mThumbSize = 200;

    //UI
    GridView mPhotoGridView;
    TextView mHintTextView;

    ViewFlipper mViewFlipper;
    LinearLayout mLoadingLayout;
    // ViewFlipper Group show.
    final int VF_GROUP_SHOW_PHOTO = 0;
    final int VF_GROUP_NO_PHOTO = 1;
    final int VF_GROUP_LOADING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before showContent, because the adapter created in updateGridView reads
        // mThumbSize once at construction.
        getThumbPhotoSize();

        getJpegResultIfRotate(savedInstanceState);

        // Starts on the no-photo child; showContent then moves to loading (through onPreExecute)
        // or to the grid.
        setActiveGroup(VF_GROUP_NO_PHOTO);

        showContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_gps_photo;
    }

    private void getJpegResultIfRotate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Non-null only after a configuration change in which
            // onRetainCustomNonConfigurationInstance returned the list; while the scan was still
            // running it returned null, so the new instance scans again.
            Object lastJpegInstance = this.getLastCustomNonConfigurationInstance();
            if (lastJpegInstance != null) {
                try {
                    mPhotoFiles = (ArrayList<File>) this.getLastCustomNonConfigurationInstance();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showContent() {

        // An empty restored list is treated like no list, so a device without GPS photos rescans
        // after every rotation.
        boolean isInit = (mPhotoFiles == null || mPhotoFiles.size() == 0);

        // An AsyncTask instance can execute only once; showContent is reached once per activity,
        // from onCreate.
        if (isInit)
            photoCheckrTask.execute();
        else
            updateGridView(mPhotoFiles);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handing the list of a finished or restored scan to the next instance lets it show the
        // photos after a rotation without rescanning.
        if (photoCheckrTask.getStatus() == AsyncTask.Status.RUNNING)
            return null;
        return mPhotoFiles;
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt the thread; the filter checks isCancelled for each file
        // and rejects the rest, and onPostExecute is not called for a cancelled task.
        photoCheckrTask.cancel(false);
        super.onDestroy();
    }

    /**
     * Scans the DCIM folders for photos with GPS info in the background.
     */
    AsyncTask<Void, Void, Void> photoCheckrTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
            // Both scans append to the same mPhotoFiles, so primary-storage photos come before
            // secondary-storage ones.
            getLocalDcimPath();
            getSecStoreDcimPath();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground has returned, so the list is complete
            // when the grid reads it.
            updateGridView(mPhotoFiles);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so the loading child shows
            // during the whole scan.
            setActiveGroup(VF_GROUP_LOADING);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    };

    /**
     * Picks three columns in portrait and four in any other orientation.
     */
    private void setGridViewColumns() {

        final boolean ORIENTATION_PORTRAIT =getResources().
                getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        int columnNum = ORIENTATION_PORTRAIT ? 3 : 4;

        mPhotoGridView.setNumColumns(columnNum);

    }


    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_gps_photo_list);
    }

    @Override
    public void findViews() {
        super.findViews();
        mPhotoGridView = (GridView) findViewById(R.id.gridview);
        mHintTextView = (TextView) findViewById(R.id.hintText);

        mLoadingLayout = (LinearLayout) findViewById(R.id.gps_photo_loading);

        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Override
    public void setListener() {
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

                // The cast expects each grid cell's tag to hold the photo's path as a String.
                String photoFilePath = (String) view.getTag();

                // make sure if it is in taiwan bounds

                boolean isInRange = Utility.isPhotoCoorianteInTaiwanRange(photoFilePath);


                // Only photos whose coordinates pass the range check open the detail screen; the
                // rest show a toast.
                if (isInRange) {
                    File photo = new File(photoFilePath);

                    String photoName = photo.getName();

                    // The detail screen receives both the full path and the bare file name.
                    Intent litData = UIInfoLocationOrGPSPhotoInfo.getIntentByGPSPhoto(UIInfoGPSPhoto.this,
                            UIInfoLocationOrGPSPhotoInfo.class,
                            photoFilePath,
                            photoName);

                    startActivity(litData);
                } else {
                    showOutOfRange();
                }
            }
        });
    }

    void showOutOfRange() {
        Utility.showToast(UIInfoGPSPhoto.this, R.string.photo_gps_location_is_out_of_range);
    }


    void getThumbPhotoSize() {
        DisplayMetrics dm = UtilityApi.getDisplayMetrics(this);
        float width = dm.widthPixels;
        // A bit under a third of the width: a 1080 px wide screen gives 1080 / 3.1 = 348.39,
        // truncated to 348.
        mThumbSize = (int) (width / 3.1f);
        return;
    }

    void getLocalDcimPath() {
        // Only the direct subfolders of DCIM are scanned; files lying directly in DCIM and folders
        // nested deeper are not read, since getPhotoByFileDir lists one level.
        File sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File[] files = sdcardPath.listFiles();

        // Chk all files in path.
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Any folder whose absolute path contains lower-case "thumb" anywhere is
                    // skipped, for example DCIM/.thumbnails.
                    boolean isInDcimFolder = (!f.getAbsolutePath().contains("thumb"));
                    if (f.exists() && isInDcimFolder)
                        getPhotoByFileDir(f);
                }
            }
        }
    }

    void getSecStoreDcimPath() {

        // Returns on API 23 and later, so the SECONDARY_STORAGE variable is read only up to
        // Lollipop MR1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        String secStorePath = System.getenv("SECONDARY_STORAGE");

        DebugHelper.debugLog(TAG, "secStorePath:" + secStorePath);

        if (secStorePath == null) return;
        if (!UtilityApi.checkStringNotEmpty(secStorePath)) return;

        // Builds the DCIM folder under the path from the environment variable, then applies the
        // same subfolder filter as the primary scan.
        File secDcimPathFolder = new File(secStorePath + "/" + Environment.DIRECTORY_DCIM);

        if (secDcimPathFolder.exists() && secDcimPathFolder != null) {
            File[] files = secDcimPathFolder.listFiles();

            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        boolean isInDcimFolder = (!f.getAbsolutePath().contains("thumb"));
                        if (f.exists() && isInDcimFolder)
                            getPhotoByFileDir(f);
                    }
                }
            }
        }
    }

    /**
     * listFiles is called only for the side effect of its filter, which appends each match to
     * mPhotoFiles; the returned array is discarded.
     */
    void getPhotoByFileDir(File dcim) {

        if (dcim.isDirectory()) {
            dcim.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {

                    boolean bContainGPSInfo = false;
                    // Once the task is cancelled, every remaining name is rejected without reading
                    // its EXIF data.
                    if (!photoCheckrTask.isCancelled()) {

                        // The upper-cased comparison matches ".jpg" and ".JPG" alike, but not
                        // ".jpeg".
                        boolean isJpg = filename.toUpperCase().endsWith(".JPG");
                        if (isJpg) {

                            String filePath = dir.getAbsolutePath() + "/" + filename;
                            // A photo counts only when the EXIF lookup returns non-null
                            // coordinates.
                            bContainGPSInfo = Utility.getPhotoGPSExifLatLong(filePath) != null;

                            if (bContainGPSInfo)
                                mPhotoFiles.add(new File(filePath));
                        }
                    }
                    return bContainGPSInfo;
                }
            });
        }
    }

    void getPhotoByCursor() {
        String[] projection = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.DISPLAY_NAME
        };

        // Return only image metadata.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

        Uri queryUri = MediaStore.Files.getContentUri("external");

        CursorLoader cursorLoader = new CursorLoader(
                this,
                queryUri,
                projection,
                selection,
                null, // Selection args (none).
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC"); // Sort order.

        Cursor cursor = cursorLoader.loadInBackground();
        cursor.moveToFirst();

        cursor.getCount();

    }

    void getPhotoFiles() {

        File file = new File("/mnt/sdcard/DCIM/");
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if (DebugHelper.checkOpen())
                            Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }


    private void updateGridView(ArrayList<File> jpegPhotos) {

        // Checks the field rather than the parameter; every shown caller passes mPhotoFiles.
        if(mPhotoFiles == null)
            return;

        // The grid child is shown even for an empty list; the empty view set below then shows the
        // hint text in place of the empty grid.
        setActiveGroup(VF_GROUP_SHOW_PHOTO);

        int resourceDefaultID = R.drawable.photo_default;

        // The first call builds the adapter with the thumbnail size; later calls only swap its
        // data.
        if (mImageAdapter == null) {

            mImageAdapter = new DelayGridImageAdapter(this, jpegPhotos, resourceDefaultID);
            mImageAdapter.setDecodeSize(mThumbSize);

            mPhotoGridView.setAdapter(mImageAdapter);

            //hintText
            mPhotoGridView.setEmptyView(mHintTextView);
        } else
            mImageAdapter.setData(jpegPhotos);

        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * groupState is a ViewFlipper child index, one of the VF_GROUP constants.
     */
    public void setActiveGroup(int groupState) {
        mViewFlipper.setDisplayedChild(groupState);
    }

}
