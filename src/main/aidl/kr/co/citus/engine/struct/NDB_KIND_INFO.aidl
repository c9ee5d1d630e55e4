package kr.co.citus.engine.struct;

parcelable NDB_KIND_INFO;
