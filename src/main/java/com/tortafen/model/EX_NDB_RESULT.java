/*
 * Pairs an engine NDB_RESULT with display strings and info structs; the constructor only stores
 * the result, and every other field stays null until assigned.
 */
package com.tortafen.model;

import kr.co.citus.engine.struct.NDB_ADMIN_INFO;
import kr.co.citus.engine.struct.NDB_KIND_INFO;
import kr.co.citus.engine.struct.NDB_POI_BODY_INFO;
import kr.co.citus.engine.struct.NDB_RESULT;

public class EX_NDB_RESULT {
	public NDB_KIND_INFO mKindInfo;
	public NDB_ADMIN_INFO mAdminInfo;
	public NDB_POI_BODY_INFO mPOIBodyInfo;
	
	public NDB_RESULT dbResult;
	public String name;
	public String address;
	public String kindName;
	public String distance;
	public String admin_name;
	public String telephone;
	
	public EX_NDB_RESULT (NDB_RESULT ndbResult) {
		dbResult = ndbResult;
	}
}
