/*
 * Holds one avoidance target: either a road ID, or a map point with a gap in meters that defaults
 * to 5. The coordinate constructors set AVOID_BY_AREA and the road constructor sets
 * AVOID_BY_ROAD_ID. AVOID_BY_POSITION is reached only by writing the public field directly.
 */
package com.tortafen.model.navi;

public class Avoidance {
	
	static final public int AVOID_BY_ROAD_ID = 0;
	static final public int AVOID_BY_POSITION = 1;
	static final public int AVOID_BY_AREA = 2;
	static final public int AVOIDANCE_GAP_DEFAULT_BY_M = 5; // in meters.
	
	public Avoidance(int X, int Y){
		mX =X; mY=Y;
		mGap = AVOIDANCE_GAP_DEFAULT_BY_M;
		mAvoidanceType = AVOID_BY_AREA;
	}
	public Avoidance(int X, int Y, int Gap){
		mX =X; mY=Y;
		mGap = Gap;
		mAvoidanceType = AVOID_BY_AREA;
	}
		
	/**
	 * mX, mY and mGap stay 0 for this kind.
	 */
	public Avoidance(int RoadID){
		mRoadID = RoadID;
		mAvoidanceType = AVOID_BY_ROAD_ID;
	}
	
	public int GetX(){ return mX;	}
	public void SetX(int X){ mX = X; }
	public int GetY(){ return mY;	}
	public void SetY(int Y){ mY = Y; }
	public int GetGap(){ return mGap;	}
	public void SetGap(int Gap){ mGap = Gap; }
	public int GetRoadID(){ return mRoadID;	}
	public void SetRoadID(int RoadID){ mRoadID = RoadID; }
	public int GetAvoidanceType(){ return mAvoidanceType; }
		
	
	public int mX; //메터로 들어간다. 
	public int mY; //메터로 들어간다. 
	public int mGap; //AVOID_BY_AREA 시 기본값은 5M이다.	
	public int mRoadID;	

	public int mAvoidanceType;
}
