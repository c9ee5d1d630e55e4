/*
 * Holds the start, one intermediate and the destination point of a trip in mutable fields;
 * getStatus derives the trip shape from the destination and intermediate only.
 */
package com.tortafen.navi;

import com.tortafen.model.TargetPoint;

//負責管理目的地的點

public class TargetManager {

	public enum TargetStatus{
		EMPTY,
		DEST_ONLY,
		FULL, // contains mid point and dest point
		
	};
	
	private final String TAG ="BaseTargetManager";
	
	private TargetPoint mDestinationPoint;
	private TargetPoint mStartPoint;
	private TargetPoint mMidPoint;
	
	
	
	public void clearDestPostion(){
		mDestinationPoint = null;
	}
	
	public void setStartPosition(TargetPoint pos){
		mStartPoint = pos;
	}
	
	public TargetPoint getStartPosition(){
		return mStartPoint;
	}
	
	public void setDestPosition(TargetPoint pos){

		mDestinationPoint = pos;
	}
	public TargetPoint getDestPosition(){
		return mDestinationPoint;
	}
	
	public boolean hasDestPostion(){
		return mDestinationPoint !=null;
	}
	
	public void setMid1Position(TargetPoint pos){
		mMidPoint = pos;
	}
	
	public TargetPoint getMid1Position(){
		return mMidPoint;
	}
	
	/**
	 * Also calls AvoidanceManager.clearAvoidance, so a full reset reaches beyond this object's
	 * fields.
	 */
	public void clearAllPosition(){
		mStartPoint = null;
		mMidPoint = null;
		mDestinationPoint = null;
		AvoidanceManager.clearAvoidance();
	}
	
	/**
	 * False when either point is null, even both; otherwise only getCitusX and getCitusY are
	 * compared.
	 */
	public static boolean isEqualTargetPoints(TargetPoint targetPointA, TargetPoint targetPointB){
		return	targetPointA != null && targetPointB != null && 
				targetPointA.getCitusX() == targetPointB.getCitusX() && 
				targetPointA.getCitusY() == targetPointB.getCitusY();
	}
	
	public TargetStatus getStatus(){
		if(mDestinationPoint !=null && mMidPoint ==null)
			return TargetStatus.DEST_ONLY;
		else if(mDestinationPoint !=null && mMidPoint !=null)
			return TargetStatus.FULL;
		
		return TargetStatus.EMPTY;
	}
	
	/**
	 * Overwrites any intermediate; e.g. destination A then extendDestination(B) gives mid A,
	 * destination B, status FULL.
	 */
	public void extendDestination(TargetPoint targetPoint ){
		mMidPoint = mDestinationPoint;
		mDestinationPoint = targetPoint ;
	}
	
	public void clearMid1Position() {
		mMidPoint = null;
	}
	
	
}
