package kr.co.citus.engine.struct;

parcelable RG_REMAIN_INFO;
