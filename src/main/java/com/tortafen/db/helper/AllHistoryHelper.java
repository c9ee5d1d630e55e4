package com.tortafen.db.helper;

import android.content.Context;

import com.tortafen.db.AllHistoryDBAdapter;
import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.FavItemN3;
import com.tortafen.model.NDB_RESULT_MIX;
import com.tortafen.navi.SearchEngine;

import java.util.ArrayList;

import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * Writes and reads the history of viewed places. Each call opens and closes the adapter. Adding a
 * place again moves it to the top.
 */
public class AllHistoryHelper<T extends AllHistoryDBAdapter> {

	Context mContext;
	T mAdapter;

	public AllHistoryHelper(Context context, T adapter) {
		mContext = context;
		mAdapter = adapter;
	}

	/**
	 * An engine result, stored with the given history type as its source type.
	 */
	public boolean addToHistoryWithType(NDB_RESULT ndbResult, int historyType) {
		NDB_RESULT_MIX mix = SearchEngine.getMixByNDBResult(ndbResult);
		if (mix == null) {
			return false;
		}
		return addToHistoryWithType(FavoriteDBAdapter.toFavItemN3(mix, mix.name, historyType), historyType);
	}

	public boolean addToHistoryWithType(FavItemN3 item, int historyType) {
		item.basicOption = historyType;
		mAdapter.open();
		try {
			mAdapter.removeSameEntries(item);
			return mAdapter.insertEntry(item) > 0;
		} finally {
			mAdapter.close();
		}
	}

	/**
	 * Newest first.
	 */
	public ArrayList<FavItemN3> getAllHistoryResult() {
		mAdapter.open();
		try {
			return mAdapter.getAllEntries();
		} finally {
			mAdapter.close();
		}
	}

	/**
	 * The row ids, in the order of getAllHistoryResult.
	 */
	public ArrayList<Long> getCurrentRowKeyIdList() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (FavItemN3 item : getAllHistoryResult()) {
			ids.add((long) item.spareInt);
		}
		return ids;
	}

	public void deleteAllHistory() {
		mAdapter.open();
		try {
			mAdapter.removeAllEntries();
		} finally {
			mAdapter.close();
		}
	}

	public void deleteMutile(ArrayList<Long> rowIds) {
		mAdapter.open();
		try {
			mAdapter.removeEntries(rowIds);
		} finally {
			mAdapter.close();
		}
	}
}
