/*
 * Stand-in for the small-vocabulary recognizer's native library (not the real engine): only the
 * members com.prilaren.utility.Recognizer calls. Nothing hands it a vocabulary, so it does the
 * part those members can report: it finds where speech starts and ends in the samples given (see
 * Speech.Endpointer), or that none came before the timeout.
 */
package com.prilaren.engine;

import java.util.HashMap;
import java.util.Map;

public class Vsr {

	/** Results: speech ended, no speech before the timeout, waiting for speech, speech going on. */
	static final int OK = 0, TIMEOUT = -2, MORE_WAITING = -3, MORE_SPEAKING = -31, ERR_NOT_STARTED = -1;

	private static int sRate = 8000;
	private static final Map<Integer, Integer> sTimeouts = new HashMap<Integer, Integer>();
	private static final Map<Integer, Speech.Endpointer> sRecognitions = new HashMap<Integer, Speech.Endpointer>();

	public static synchronized void SetVsrUse16kModel(boolean use16k) {
		sRate = use16k ? 16000 : 8000;
	}

	/** The time, in ms, that speech may take to start. */
	public static synchronized void SetTimeout(int recognizer, short timeoutMs) {
		sTimeouts.put(recognizer, (int) timeoutMs);
	}

	public static synchronized int StartRecognition(int recognizer) {
		Speech.Endpointer e = new Speech.Endpointer(sRate);
		if (sTimeouts.containsKey(recognizer) && sTimeouts.get(recognizer) > 0) {
			e.frontMs = sTimeouts.get(recognizer);
		}
		sRecognitions.put(recognizer, e);
		return OK;
	}

	public static synchronized int AddSample(int recognizer, short[] pcm, int n) {
		Speech.Endpointer e = sRecognitions.get(recognizer);
		if (e == null) {
			return ERR_NOT_STARTED;
		}
		switch (e.add(pcm, n)) {
		case Speech.Endpointer.ENDED:
			return OK;
		case Speech.Endpointer.TIMEOUT:
			return TIMEOUT;
		case Speech.Endpointer.SPEAKING:
			return MORE_SPEAKING;
		default:
			return MORE_WAITING;
		}
	}
}
