package kr.co.citus.engine.struct;

parcelable TMC_ROUTE_INFO;
