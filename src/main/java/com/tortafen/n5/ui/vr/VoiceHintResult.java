/*
 * Bundles the text shown for a voice hint (a title and a message) with a sentence to speak and a
 * wave file name; the constructor sets all four values and the getters return them unchanged.
 */
package com.tortafen.n5.ui.vr;

public class VoiceHintResult {

	String mDisplayTitle;
	String mDisplayMessage;
	String mSpeakSentance;
	String mWaveFile;
	
	public VoiceHintResult(String displayTitle, String displayMessage, String speakSentance, String waveFile) {
		mDisplayTitle = displayTitle;
		mDisplayMessage = displayMessage;
		mSpeakSentance = speakSentance;
		mWaveFile = waveFile;
	}
	
	public String getDisplayTitle() {
		return mDisplayTitle;
	}

	public String getDisplayMessage() {
		return mDisplayMessage;
	}

	public String getSpeakSentance() {
		return mSpeakSentance;
	}

	public String getWaveFile() {
		return mWaveFile;
	}

}
