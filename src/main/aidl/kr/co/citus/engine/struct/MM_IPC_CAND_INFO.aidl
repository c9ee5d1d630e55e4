package kr.co.citus.engine.struct;

parcelable MM_IPC_CAND_INFO;
