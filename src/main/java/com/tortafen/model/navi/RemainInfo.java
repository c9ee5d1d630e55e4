/*
 * Builds the one remaining-trip entry shown in the UI (label, value, icon) from the engine's
 * remain info. The requested type picks arrival time, remaining time, current time or remaining
 * distance, and the current time is forced when no route guidance is active.
 */
package com.tortafen.model.navi;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.FormalString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.citus.engine.struct.RG_REMAIN_INFO;

public class RemainInfo{
	
	public RemainInfo(String title, String dataValue, int imageResId){
		mTitle = title;
		mValue = dataValue;
		mImageResId = imageResId;
    }
    
    public String getTitle(){
    	return mTitle;
    }
    
    public String getValue(){
    	return mValue;
    }
    
    public int getImageResId(){
    	return mImageResId;
    }
    
    /**
     * Type 1 is arrival time, 2 is remaining time, 3 is the clock with the clock icon, and any
     * other value is remaining distance. The engine is queried even for the clock case. guideMode
     * does not affect the result.
     */
    public static RemainInfo createByTypeAndGuideMode(int remainInfoType, int guideMode){
    	int infoType;
		if(!EngineApi.RG_IsAble()){
			// no active route: show the current time
			infoType = 3;
		}else{
			infoType = remainInfoType;
		}
		
		RG_REMAIN_INFO remain_info = new RG_REMAIN_INFO();
		EngineApi.RG_GetRemainInfo(remain_info);
		
		int imageResId = R.drawable.icon_goal;
		
		String strLabel, strVal;
		
		switch(infoType){
    	case 1:
			strLabel = "抵達時間";
			strVal = getArrivelTime(remain_info);	
     		break;
     		
    	case 2:	
     		strLabel = "剩餘時間";
    		strVal = getRemainTime(remain_info);
    		break;
    
	    case 3:
	    	Calendar calendar = Calendar.getInstance();
	    	Date date = calendar.getTime();
			strLabel = "現在時間";
			strVal = new SimpleDateFormat("HH:mm").format(date);	
			imageResId = R.drawable.icon_clock;
	    	break;
	    	
    	default:
    		strLabel = "剩餘距離";	
    		strVal = getRemainDistance(remain_info);
    		break;
    	}
		
		RemainInfo remainInfo = new RemainInfo(strLabel, strVal, imageResId);
		
		return remainInfo;
    }
    
    /**
     * Hours are etaTime/10000 and minutes are the next two digits, so 143005 gives "14:30".
     */
    public static String getArrivelTime(RG_REMAIN_INFO remain_info){
    	return String.format("%02d:%02d", 
                remain_info.etaTime/10000, 
                remain_info.etaTime/100%100);
    }
    
    /**
     * Splits time into quotient and remainder by 60, so 125 gives "02:05". The first part is not
     * capped, so 6000 gives "100:00".
     */
    public static String getRemainTime(RG_REMAIN_INFO remain_info){
    	
    	 return String.format("%02d:%02d", remain_info.time / 60, remain_info.time % 60);
    }
    
    public static String getRemainDistance(RG_REMAIN_INFO remain_info){
    	return FormalString.convertEngineDistanceToKwDistance(remain_info.dist); 
	}
    
    String mTitle;
    String mValue;
    int mImageResId = R.drawable.icon_goal;
}
