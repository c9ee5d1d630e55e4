/*
 * Maps a pair of guidance codes, an info code and a direction code, to a drawable resource ID for
 * the turn arrow shown to the driver. getRoutePathResId and getTurnResIdInNaviMapCode both let a
 * positive info code choose the picture first, and fall back to getTurnResIdBySoundDirCode when
 * only the direction code is positive. getTurnResIdInNaviMapCode also reduces the direction code
 * to a side and a turn flag, so that one info code can pick among left, right and straight
 * variants of its arrow set. The methods are static and keep no state.
 */
package com.tortafen.navi;

import com.tortafen.samsung.R;

public class RoutingPathHelper {
	/**
	 * Picks from the arrow01 set only, and a positive info code wins, so the direction code is
	 * then ignored. Example: info 0 with direction 3 reaches getTurnResIdBySoundDirCode and yields
	 * arrow01_03, while info 24 with any direction yields arrow01_05.
	 */
	static int getRoutePathResId(int snd_info_code, int snd_dir_code) {
		
		// Stays as the result when both codes are zero or negative, since both branches are
		// skipped.
		int imageId = R.drawable.arrow01_00;
		
		if (snd_info_code > 0) {			
			switch (snd_info_code)
			{
			// 本線
				case 1:	// kCSMUint_Overpass_PostSoundInfo
					imageId = R.drawable.arrow01_00;
					break;
				case 3: // kCSMUint_Underpass_PostSoundInfo
					imageId = R.drawable.arrow01_00;
					break;
				case 5:	// kCSMUint_HiFreeWayEnter_PostSoundInfo
					imageId = R.drawable.arrow01_01;
					break;
				case 6:	// kCSMUint_HiFreeWayExit_PostSoundInfo
					imageId = R.drawable.arrow01_01;
					break;							
				case 7:	// kCSMUint_WayPoint_SoundInfo
					imageId = R.drawable.arrow01_00;
					break;
				case 8:	// kCSMUint_Destination_SoundInfo
					imageId = R.drawable.arrow01_00;
					break;
				case 9:	// kCSMUint_Tunnel_SoundInfo
					imageId = R.drawable.arrow01_00;
					break;
				case 12: // kCSMUint_Straight_NotSoundInfo
					imageId = R.drawable.arrow01_01;
					break;
				case 13:
					imageId = R.drawable.arrow01_01;
					break;							
				case 24:	// kCSMUint_EntranceRound_SoundInfo
					imageId = R.drawable.arrow01_05;
					break;		
				case 25:	// kCSMUint_ExitRound_SoundInfo
					imageId = R.drawable.arrow01_01;
					break;		
							
			// 高架
				case 26:
					imageId = R.drawable.arrow01_01;
					break;
				case 27:
					imageId = R.drawable.arrow01_01;
					break;							
				case 28:	//kCSMUint_Turnback_PostSoundInfo
					imageId = R.drawable.arrow01_00;
					break;	
				// A positive info code with no case here, such as 14, also gets the straight
				// arrow; this branch never falls back to the direction code.
				default: 	//无效码
					imageId = R.drawable.arrow01_00;
					break;
			}
		}
		else if (snd_dir_code > 0) {
			imageId = getTurnResIdBySoundDirCode(snd_dir_code);
		}
		
		return imageId;
	}
	
	/**
	 * Several direction codes share a picture, and codes with no case (18 to 25, 28, 30 or
	 * negatives) get the default straight arrow. Example: 14 gives arrow01_03, the same picture
	 * that 3 gives.
	 */
	public static int getTurnResIdBySoundDirCode(int snd_dir_code) {
		
		int imageId = R.drawable.arrow01_00;
		
		switch (snd_dir_code)
		{
        // 直线
        case 0: // 直行
        case 11: // 直行附近的改道
        	imageId = R.drawable.arrow01_00;
            break;

        // 左转类
        case 1: // 左向
            imageId = R.drawable.arrow01_01;
        	break;
        case 2: // 向左前方
            imageId = R.drawable.arrow01_01;
        	break;
        case 3: // 向左转
            imageId = R.drawable.arrow01_03;
        	break;
        case 4: // 向左后方
            imageId = R.drawable.arrow01_04;
        	break;
        case 5: // 向左掉头
            imageId = R.drawable.arrow01_04;
        	break;
        case 6: // 左斜线
            imageId = R.drawable.arrow01_06;
        	break;
        case 7: // 左旁线
            imageId = R.drawable.arrow01_07;
        	break;
        case 8: // 用左边 (左车道)
            imageId = R.drawable.arrow01_01;
        	break;
            
        // 右转类
        case 9: // 向右
            imageId = R.drawable.arrow01_02;
        	break;
        case 12: // 向右前方
            imageId = R.drawable.arrow01_01;
        	break;
        case 13: // 向右转
            imageId = R.drawable.arrow01_02;
        	break;
        case 14: // 向右后方
            imageId = R.drawable.arrow01_03;
        	break;
        case 15: // 向右掉头
            imageId = R.drawable.arrow01_04;
        	break;
        case 16: // 右斜线
            imageId = R.drawable.arrow01_05;
        	break;
        case 17: // 右旁线
            imageId = R.drawable.arrow01_06;
        	break;
        case 27: // 用右边 (右车道)
            imageId = R.drawable.arrow01_01;
        	break;                        

        // 在环岛内的各种行进方向
        case 26: // 从环岛出口出去
            imageId = R.drawable.arrow01_04;
        	break;
        case 31: // 在环岛向右走
        case 33:
        case 34:
            imageId = R.drawable.arrow01_02;
        	break;
        case 32: // 在环岛向左走
        case 35:
        case 36:
            imageId = R.drawable.arrow01_05;
        	break;        
        
        case 10: // 开往环岛时使用
            imageId = R.drawable.arrow01_05;
        	break;
 	    case 29: // 直接通过环岛
	    {
            imageId = R.drawable.arrow01_00;
	    }
	    break;
        default: //无效码
            imageId = R.drawable.arrow01_00;
        	break;
		}
		
		return imageId;
	}
	
	/**
	 * Builds the richer arrow used on the navigation map: it first reduces the direction code to
	 * l_r_side (1, -1 or 0) and l_r_turn, then the info code picks an arrow family and uses those
	 * two values to choose its variant. Example: info 6 with direction 16 sets l_r_turn and
	 * l_r_side -1, giving arrow_exit_hi_05.
	 */
	public static int getTurnResIdInNaviMapCode(int snd_info_code, int snd_dir_code) {
		int l_r_side = 0;
		boolean l_r_turn = false;
		
		// the <left,right,turn> catalogue
		switch (snd_dir_code) {			
			// turn left
			case 3:
			case 9:
			case 13:
			case 14:
				l_r_turn = true;
			// go left
			case 1:
			case 2:
			case 12:
			case 27:
				l_r_side = 1;
				break;
				
			// turn right
			case 6:
			case 10:
			case 16:
			case 17:
				l_r_turn = true;
			// go right
			case 4:
			case 5:
			case 15:
			case 26:
				l_r_side = -1;
				break;
			// continue
			case 0:
			case 11:
				l_r_side = 0;
				break;
			// Codes with no case here, such as 19 to 25, leave side 0 and no turn, which selects
			// the straight variant of each family below.
			default:
				break;
		}
		
		// Zero means no info-code case ran: Android never generates resource ID 0 and every case
		// below assigns one, so it stays 0 only when the info code is not positive.
		int imageId = 0;
		
		if (snd_info_code > 0) {			
			switch (snd_info_code)
			{
				case 5:	// kCSMUint_HiFreeWayEnter_PostSoundInfo
				case 26:
				case 29:
				case 30:
					switch(l_r_side) {
						case 1:		// turn to left
							if (l_r_turn) {
								imageId = R.drawable.arrow_enter_hi_04;
							} else {
								imageId = R.drawable.arrow_enter_hi_01;
							}
							break;
						case -1:	// turn to right
							if (l_r_turn) {
								imageId = R.drawable.arrow_enter_hi_05;
							} else {
								imageId = R.drawable.arrow_enter_hi_02;
							}
							break;	
						case 0:		// continue
						default:
							imageId = R.drawable.arrow_enter_hi_00;
							break;
					}
					break;
				case 6:	// kCSMUint_HiFreeWayExit_PostSoundInfo
				case 27:
					switch(l_r_side) {
						case 1:		// turn to left
							if (l_r_turn) {
								imageId = R.drawable.arrow_exit_hi_04;
							} else {
								imageId = R.drawable.arrow_exit_hi_01;
							}
							break;
						case -1:	// turn to right
							if (l_r_turn) {
								imageId = R.drawable.arrow_exit_hi_05;
							} else {
								imageId = R.drawable.arrow_exit_hi_02;
							}
							break;			
						case 0:		// continue
						default:				
							imageId = R.drawable.arrow_exit_hi_00;
							break;
					}	
					break;
				// Only side 1 gives the left overpass picture; side -1 and side 0 both get
				// arrow_overpass_01, unlike the three-way choice for turnback and underpass.
				case 1:	// kCSMUint_Overpass_PostSoundInfo
					if (l_r_side == 1) {
						imageId = R.drawable.arrow_overpass_02;
					} else {
						imageId = R.drawable.arrow_overpass_01;
					}
					break;
				case 28:	// kCSMUint_Turnback_PostSoundInfo
					switch(l_r_side) {
						case 1:		// turn to left
							imageId = R.drawable.arrow_overpass_02;
							break;
						case -1:	// turn to right
							imageId = R.drawable.arrow_overpass_01;
							break;				
						case 0:		// continue
						default:
							imageId = R.drawable.arrow_overpass_00;
							break;
					}
					break;
				case 3: // kCSMUint_Underpass_PostSoundInfo
					switch(l_r_side) {
						case 1:		// turn to left
							imageId = R.drawable.arrow_underpass_02;
							break;
						case -1:	// turn to right
							imageId = R.drawable.arrow_underpass_01;
							break;				
						case 0:		// continue
						default:
							imageId = R.drawable.arrow_underpass_00;
							break;
					}
					break;
				case 7:	// kCSMUint_WayPoint_SoundInfo
					imageId = R.drawable.arrow_waypoint;
					break;
				case 8:	// kCSMUint_Destination_SoundInfo
					imageId = R.drawable.arrow_goal;
					break;
				case 9:	// kCSMUint_Tunnel_SoundInfo
					imageId = R.drawable.arrow_tunnel;
					break;	
				// Roundabout arrows use the raw direction code, not l_r_side, mapping 19 to 25
				// onto arrow_circle_02 to 08. Example: direction 21 gives arrow_circle_04, whereas
				// getTurnResIdBySoundDirCode gives the straight arrow for 21.
				case 14:	//KCSMUnit_Round_SoundInfo
				{
					switch (snd_dir_code) {
						case 19:
							imageId = R.drawable.arrow_circle_02;
							break;	
						case 20:
							imageId = R.drawable.arrow_circle_03;
							break;	
						case 21:
							imageId = R.drawable.arrow_circle_04;
							break;	
						case 22:
							imageId = R.drawable.arrow_circle_05;
							break;
						case 23:
							imageId = R.drawable.arrow_circle_06;
							break;	
						case 24:
							imageId = R.drawable.arrow_circle_07;
							break;	
						case 25:
							imageId = R.drawable.arrow_circle_08;
							break;	
						default: 
							imageId = R.drawable.arrow_circle_01;
							break;
					}
				}
					break;
				case 12: // kCSMUint_Straight_NotSoundInfo
				case 13: // kCSMUint_Straight_AllSoundInfo
					imageId = R.drawable.arrow01_01;
					break;
				case 24: // kCSMUint_EntranceRound_SoundInfo
					// With side 0, entrance picks arrow01_11 here but exit below picks arrow01_10,
					// because each test checks a different side value.
					if(l_r_side==1)
				       imageId = R.drawable.arrow01_10;
			        else
			           imageId = R.drawable.arrow01_11;
					break;
				case 25:	// kCSMUint_ExitRound_SoundInfo
			        if(l_r_side==-1)
			          imageId = R.drawable.arrow01_11;
			        else
			          imageId = R.drawable.arrow01_10;
					break;
				default:
					imageId = R.drawable.arrow01_00;
					break;
			}
		}
		
		// For a non-positive info code, defer to the direction-only mapping when the direction
		// code is positive, else show the plain straight arrow.
		if (imageId == 0 && (snd_dir_code > 0))  {
			imageId = getTurnResIdBySoundDirCode(snd_dir_code);
		} else if (imageId == 0) {
			imageId = R.drawable.arrow01_00;
		}
		
		return imageId;
	}
}
