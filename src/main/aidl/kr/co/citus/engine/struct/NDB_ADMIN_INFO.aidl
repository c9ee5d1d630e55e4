package kr.co.citus.engine.struct;

parcelable NDB_ADMIN_INFO;
