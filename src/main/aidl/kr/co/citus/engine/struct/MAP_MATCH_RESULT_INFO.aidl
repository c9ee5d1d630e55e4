package kr.co.citus.engine.struct;

parcelable MAP_MATCH_RESULT_INFO;
