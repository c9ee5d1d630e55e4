package kr.co.citus.engine.struct;

parcelable IPOINT;
