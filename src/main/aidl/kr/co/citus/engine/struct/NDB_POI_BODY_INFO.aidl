package kr.co.citus.engine.struct;

parcelable NDB_POI_BODY_INFO;
