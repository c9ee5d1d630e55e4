package kr.co.citus.engine.struct;

parcelable RG_GUIDE_INFO;
