package kr.co.citus.engine.struct;

parcelable POI_INFO;
