package kr.co.citus.engine.struct;

parcelable MAP_PICK_INFO;
