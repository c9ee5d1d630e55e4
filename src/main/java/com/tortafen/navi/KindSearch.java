/*
 * Reads the engine's three-level category tree one level at a time, and searches for places of
 * chosen categories or brands around a map point. The level lists all come from children(), which
 * asks the engine how many children a node has and fills one record per child. The second and
 * third levels first turn a category code into a node index, and an unknown code gives an empty
 * list. The search holds SearchEngine.LOCK while it resets the parameters, adds categories, sets
 * the centre and runs the search. This is the same lock the other searches take, so none of them
 * can reset the parameters or results partway through.
 */
package com.tortafen.navi;

import com.tortafen.navi.jni.EngineApi;

import java.util.ArrayList;

import kr.co.citus.engine.struct.IPOINT;
import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

/**
 * The engine's category tree (three levels) and the search for places of given categories or
 * brands around a map point, nearest first.
 */
public class KindSearch {

	static final int MODE_KIND = 4;
	static final int ROOT = -1;
	static final int BRAND_CODE_MIN = 1000000;
	static final int SEARCH_RADIUS_METRES = 5000;
	static final int SEARCH_LIMIT = 100;

	static ArrayList<NDB_KIND_INFO> children(int kindIdx) {
		ArrayList<NDB_KIND_INFO> list = new ArrayList<NDB_KIND_INFO>();
		int count = EngineApi.Search.NDB_Kind_GetChildNum(kindIdx);
		for (int i = 0; i < count; i++) {
			NDB_KIND_INFO info = new NDB_KIND_INFO();
			EngineApi.Search.NDB_Kind_GetChildInfo(kindIdx, i, info);
			list.add(info);
		}
		return list;
	}

	static ArrayList<NDB_KIND_INFO> childrenOfCode(int code) {
		int kindIdx = EngineApi.Search.NDB_Kind_FindByCode(code);
		return kindIdx < 0 ? new ArrayList<NDB_KIND_INFO>() : children(kindIdx);
	}

	public static ArrayList<NDB_KIND_INFO> getKind1List() {
		return children(ROOT);
	}

	public static ArrayList<NDB_KIND_INFO> getKind2List(int kind1Code) {
		return childrenOfCode(kind1Code);
	}

	public static ArrayList<NDB_KIND_INFO> getKind3List(int kind2Code) {
		return childrenOfCode(kind2Code);
	}

	public static ArrayList<NDB_RESULT> getKindListByKindCode(int[] codes, int x, int y) {
		return getKindListByKindCode(codes, x, y, SEARCH_LIMIT);
	}

	/** Places of the category (or brand, 7 digits) codes around (x, y), the car when x is -1. */
	public static ArrayList<NDB_RESULT> getKindListByKindCode(int[] codes, int x, int y, int limit) {
		synchronized (SearchEngine.LOCK) {
			EngineApi.Search.NDB_Param_Reset();
			for (int code : codes) {
				// Codes of 1000000 or more are passed on unchanged as brand codes, and smaller
				// codes are looked up as category codes. A negative index means the code is
				// unknown, so that code is skipped rather than added.
				int kind = code >= BRAND_CODE_MIN ? code : EngineApi.Search.NDB_Kind_FindByCode(code);
				if (kind >= 0) {
					EngineApi.Search.NDB_Param_AddKind(kind);
				}
			}
			// An x of -1 means "around the car". When the engine gives no car position, the centre
			// falls back to (0, 0).
			if (x == -1) {
				IPOINT car = EngineApi.Search.SYS_GetCarPos_ForSearch();
				x = car == null ? 0 : car.x;
				y = car == null ? 0 : car.y;
			}
			EngineApi.Search.NDB_Param_SetRadius(SEARCH_RADIUS_METRES, x, y);
			EngineApi.Search.NDB_SearchStart(MODE_KIND, -1, limit);
			// The lock is still held here, so the results read are the ones this search produced.
			return SearchEngine.results();
		}
	}
}
