package com.tortafen.utility;

import com.tortafen.model.POIPhotoResult.PhotoData;

import java.util.ArrayList;

/**
 * Receives the photos fetched from the web on the UI thread.
 */
public interface FetchPhotoInterface {

	void updateView(ArrayList<PhotoData> photoDatas);
}
