/*
 * Turns a recognizer's N-best map into an array of result strings in index order, and logs each
 * entry's score and command kind.
 */
package com.tortafen.n5.vr;

import com.prilaren.utility.CNPRecog;
import com.tortafen.utility.DebugHelper;

import java.util.LinkedHashMap;

public class CnpRecogResult {
	public static String[] getVoiceNBestResult(LinkedHashMap<Integer, CNPRecog.ResData> resultMap, Integer[] outCmdNBestKind) {
		String[] resultOfNBests = new String[resultMap.size()];
		String bestType = null;

		for (int i = 0; i < resultMap.size(); i++) {
		
			// Looks up keys 0 to size-1, so the map must be keyed by consecutive integers starting
			// at zero.
			resultOfNBests[i] = resultMap.get(i).getResult();
			try {
				
				
				// If the kind array is null or too short, the exception is caught and bestType
				// keeps its previous value (null on the first pass). It is used only in the log
				// line.
				bestType = String.valueOf(outCmdNBestKind[i]);
				
			} catch (NullPointerException npe) {
				npe.printStackTrace();	
			} catch (ArrayIndexOutOfBoundsException arrayExp) {
				arrayExp.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
				DebugHelper.debugLog("UIVoiceMain", "UIVoiceMain,onRecognitionOk()[N-BEST"+i+"]:"+resultOfNBests[i] + "score:" + resultMap.get(i).getScore() + ",type=" + bestType);
		}
		
		return resultOfNBests;
	}
	
}
