package kr.co.citus.engine.struct;

parcelable ICON_INFO;
