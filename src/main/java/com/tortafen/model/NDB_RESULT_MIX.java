/*
 * Bundles an engine search result with optional POI body, admin and kind records and display
 * strings, all public and filled in by callers. KwPosition.createByNDBResultMix projects its
 * dbResult to degrees.
 */
package com.tortafen.model;

import kr.co.citus.engine.struct.NDB_ADMIN_INFO;
import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_POI_BODY_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

public class NDB_RESULT_MIX {
	public NDB_RESULT dbResult;

	public NDB_POI_BODY_INFO mPOIBodyInfo;
	public NDB_ADMIN_INFO mAdminInfo;
	public NDB_KIND_INFO mKindInfo;
	
	public String name;
	public String address;
	public String telephone;
	public String admin_name;
	public String kindName;
	public String distance;
	
	
	public NDB_RESULT_MIX(NDB_RESULT _dbResult) {
		dbResult = _dbResult;
	}
	
	
	/**
	 * Returns null until mPOIBodyInfo is assigned.
	 */
	public String getUbcode(){
		String ubCode = null;
		if(mPOIBodyInfo != null){
			ubCode = mPOIBodyInfo.ubcode;
		}
		return ubCode;
	}
}
