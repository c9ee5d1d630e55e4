package com.tortafen.model;

/**
 * Character range [mStartIdx, mEndIdx) to highlight. The range (0,0) counts as empty.
 */
public class HightLight {
	
	public int mStartIdx = 0;
	public int mEndIdx = 0;
	
	public HightLight() {
		super();
	}
	
	public HightLight(String textForLight) {
		super();
		if(textForLight!=null){
			mStartIdx = 0;
			mEndIdx = textForLight.length();
		}
	}
	
	public HightLight(String fullText,String textForLight){
		if(textForLight != null){
			try{
				// If textForLight is absent from fullText, the range stays (0,0). A null fullText
				// throws, and that is caught, leaving (0,0) too.
				int idx = fullText.indexOf(textForLight);
				if(idx >= 0){
					mStartIdx = idx;
					mEndIdx = idx + textForLight.length();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean isEmpty(){
		return (mStartIdx == 0 && mEndIdx == 0);
	}
	
	public boolean isNotEmpty(){
		return (mStartIdx != 0 || mEndIdx != 0);
	}
}
