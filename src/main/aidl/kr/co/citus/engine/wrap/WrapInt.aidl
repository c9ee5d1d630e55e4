package kr.co.citus.engine.wrap;

parcelable WrapInt;
