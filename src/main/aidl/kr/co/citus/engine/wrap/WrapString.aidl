package kr.co.citus.engine.wrap;

parcelable WrapString;
