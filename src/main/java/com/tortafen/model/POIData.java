package com.tortafen.model;

/**
 * One record of the old N3 favourites file: 17 text lines in the order of the first 17 fields of
 * FavItemN3 (poiName ... useFrequency, spareInt). The lines are copied, so the caller may reuse its
 * array.
 */
public class POIData {

	String[] mData;

	public POIData(String[] data) {
		mData = data.clone();
	}

	String text(int index) {
		return index < mData.length && mData[index] != null ? mData[index].trim() : "";
	}

	int number(int index) {
		try {
			return Integer.parseInt(text(index));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double decimal(int index) {
		try {
			return Double.parseDouble(text(index));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * An unreadable number becomes 0; an unreadable creation time keeps the current time.
	 */
	public FavItemN3 toFavItemN3() {
		FavItemN3 item = new FavItemN3();
		item.poiName = text(0);
		item.poiImageId = number(1);
		item.poiImageName = text(2);
		item.poiPhotoPath = text(3);
		item.categoryName = text(4);
		item.phoneNumber = text(5);
		item.location = text(6);
		item.lat = decimal(7);
		item.lon = decimal(8);
		item.bufferString = text(9);
		item.bufferIndex = number(10);
		item.basicOption = number(11);
		item.extraOption = number(12);
		item.region = text(13);
		try {
			item.createTime = Long.parseLong(text(14));
		} catch (NumberFormatException e) {
			// keeps the time set by FavItemN3
		}
		item.useFrequency = number(15);
		item.spareInt = number(16);
		return item;
	}
}
