package kr.co.citus.engine.struct;

parcelable SIGNPOST_GUIDEINFO;
