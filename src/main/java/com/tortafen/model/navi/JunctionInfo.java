/*
 * Parses one comma-separated nearby-junction record into a name, a road ID encoded in four
 * characters, and an optional mileage. Other accessors return their field defaults unless set
 * elsewhere.
 */
package com.tortafen.model.navi;

public class JunctionInfo {
	public JunctionInfo(){
		
	}
	
	/*	Nearby Junction
	 *	0-名稱，
	 *	1-X座標，
	 *	2-Y座標，
	 *	3-路名ID，
	 *	4-路段ID，
	 *	5-距離(m)，
	 *	(會有空白),
	 *	可使用','split
	 */
	public JunctionInfo(String content){
		mMileage = -1;
		
		// With fewer than 4 fields the object keeps mMileage -1 and mRoadID 0. A road code shorter
		// than 4 characters also leaves mRoadID 0.
		String[] data = content.split(",");
				
		if(data == null || data.length < MIN_VAILD_SIZE){
			return ;
		}
		
		mJunctionName = data[0];
				
		String roadCode = data[3].trim();
		if( roadCode.length() >= 4 ){
			mRoadID = GetRoadIDByAscii(roadCode, 0);
		}
		
		if( data.length == FULL_DATA_SIZE ){

			// A mileage is read only when there are exactly 6 fields. Surrounding blanks are trimmed;
			// parseInt throws on non-digits.
			mMileage = Integer.parseInt(data[5].trim());
		}
	}
	
	public String getJunctionName(){
		return mJunctionName;
	}
	
	public double getX(){
		return mX;
	}
	
	public double getY(){
		return mY;
	}
	
	public int getRoadID(){
		return mRoadID;
	}
	
	public String getSectionID(){
		return mSectionID;
	}
	
	public int getMileage(){
		return mMileage;
	}
	
	public boolean haveMileage(){
		return mMileage >= 0;
	}
	
	/**
	 * Packs four characters at offset into 6-bit digits, most significant first: '0'-'9' are 0-9,
	 * 'A'-'Z' are 10-35, 'a'-'z' are 36-61, and anything else is 0. "0001" gives 1, and "A000"
	 * gives 10<<18 = 2621440. code must have at least offset+4 characters.
	 */
	public static int GetRoadIDByAscii(String code, int offset){
		int ID = 0;
		char ch;
		for ( int i=0; i< 4; i++ ) 
		{
			ch = code.charAt(i+offset);
			
			ID <<= 6;
			if( (ch >= '0') && (ch <= '9') ) ID += ch-'0';
			else if( (ch >= 'A') && (ch <= 'Z') ) ID += ch-'A'+10;
			else if( (ch >= 'a') && (ch <= 'z') ) ID += ch-'a'+36;
		}
		return ID;
	}
	
	String mJunctionName;
	double mX;
	double mY;
	int mRoadID;
	String mSectionID;	
	int  mMileage;
	
	private static final int MIN_VAILD_SIZE = 4;
	private static final int FULL_DATA_SIZE = 6;
}
