/*
 * Stand-in for the voice recognizer's native library (not the real engine, which can't be had):
 * only the members that com.prilaren.utility.CNPRecog calls. It works on the 16 kHz samples it is
 * given: an energy end-pointer finds where speech starts and ends (or that none came before the
 * front timeout), and the speech is compared by DTW over mel-band log energies with the recorded
 * phrases of the voice data's command list; the phrases close enough make the N-best list, best
 * first, and none means no match.
 *
 * The command list is a text file in the voice data's lib folder (VR/lib/command.ein, see
 * stubs/com/prilaren/engine/data): one line per recording, "kind<TAB>phrase<TAB>wave file" with the
 * wave file relative to that folder; '#' starts a comment. The kind is the command id the N-best
 * list reports. New words have no recordings, so they are counted but can't be heard.
 */
package com.prilaren.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CNaviPro {

	/** Results: ready, waiting for speech, speech going on, no speech before the front timeout. */
	static final int OK = 0, MORE_WAITING = -1052, MORE_SPEAKING = -1053, TIMEOUT = -1101;
	static final int ERR_HANDLE = -1000, ERR_LIB_DIR = -1001, ERR_COMMAND_LIST = -1002, ERR_RECORDING = -1003,
			ERR_NEW_WORDS = -1004;
	private static final int MAX_NEW_WORDS = 100;
	/** Mean frame distance past which a recording is not taken for the same phrase. */
	private static final double MATCH_DISTANCE = 2.0;

	private String mLibDir, mEinDir;
	private final Map<Integer, Recognizer> mRecognizers = new HashMap<Integer, Recognizer>();
	private int mNextHandle = 1;

	private static final class Phrase {
		final int kind, id;
		final String text;
		final List<float[][]> recordings = new ArrayList<float[][]>();

		Phrase(int kind, int id, String text) {
			this.kind = kind;
			this.id = id;
			this.text = text;
		}
	}

	private static final class Recognizer {
		final List<Phrase> phrases;
		final int newWords;
		int frontMs = 5000, endMs = 700;
		Speech.Endpointer endpointer;
		final List<Phrase> results = new ArrayList<Phrase>();

		Recognizer(List<Phrase> phrases, int newWords) {
			this.phrases = phrases;
			this.newWords = newWords;
		}

		void recognize(short[] speech) {
			float[][] heard = Speech.features(speech);
			final Map<Phrase, Double> best = new HashMap<Phrase, Double>();
			for (Phrase p : phrases) {
				for (float[][] r : p.recordings) {
					double d = Speech.distance(heard, r);
					if (d < MATCH_DISTANCE && (!best.containsKey(p) || d < best.get(p))) {
						best.put(p, d);
					}
				}
			}
			results.clear();
			results.addAll(best.keySet());
			results.sort((a, b) -> Double.compare(best.get(a), best.get(b)));
		}
	}

	public int CVOCSetLibDir(String lib, String ein) {
		if (lib == null || !new File(lib).isDirectory()) {
			return ERR_LIB_DIR;
		}
		mLibDir = lib;
		mEinDir = ein != null ? ein : lib;
		return OK;
	}

	/** Loads the command list; returns a handle, or 0 with the reason in err[0]. */
	public int CVOCInitEx(String einFile, String newWords, int[] newWordIds, int newWordNum, int[] err) {
		if (mLibDir == null) {
			err[0] = ERR_LIB_DIR;
			return 0;
		}
		if (newWordNum < 0 || newWordNum > MAX_NEW_WORDS) {
			err[0] = ERR_NEW_WORDS;
			return 0;
		}
		File file = new File(einFile);
		if (!file.isAbsolute()) {
			file = new File(mEinDir, einFile);
		}
		List<Phrase> phrases = new ArrayList<Phrase>();
		try {
			Map<String, Phrase> byText = new HashMap<String, Phrase>();
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\t");
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				if (f.length < 3) {
					throw new IOException("bad line: " + line);
				}
				Phrase p = byText.get(f[1]);
				if (p == null) {
					p = new Phrase(Integer.parseInt(f[0].trim()), phrases.size() + 1, f[1]);
					byText.put(f[1], p);
					phrases.add(p);
				}
				try {
					p.recordings.add(Speech.features(Speech.cut(Speech.readWave(new File(mLibDir, f[2].trim()), 16000))));
				} catch (IOException e) {
					err[0] = ERR_RECORDING;
					return 0;
				}
			}
		} catch (IOException | NumberFormatException e) {
			err[0] = ERR_COMMAND_LIST;
			return 0;
		}
		int handle = mNextHandle++;
		mRecognizers.put(handle, new Recognizer(phrases, newWordNum));
		return handle;
	}

	public void CVOCRelease(int handle) {
		mRecognizers.remove(handle);
	}

	public int CVOCSetTimeout(int handle, int frontMs, int endMs) {
		Recognizer r = mRecognizers.get(handle);
		if (r == null) {
			return ERR_HANDLE;
		}
		r.frontMs = frontMs;
		r.endMs = endMs;
		return OK;
	}

	public int CVOCRecogStart(int handle) {
		Recognizer r = mRecognizers.get(handle);
		if (r == null) {
			return ERR_HANDLE;
		}
		r.endpointer = new Speech.Endpointer(16000);
		r.endpointer.frontMs = r.frontMs;
		r.endpointer.endMs = r.endMs;
		r.results.clear();
		return OK;
	}

	/** Feeds 16 kHz samples; OK once the speech has ended and been compared. */
	public int CVOCAddSample(int handle, short[] pcm, int n) {
		Recognizer r = mRecognizers.get(handle);
		if (r == null || r.endpointer == null) {
			return ERR_HANDLE;
		}
		int before = r.endpointer.state;
		int state = r.endpointer.add(pcm, n);
		if (state == Speech.Endpointer.ENDED && before != state) {
			r.recognize(r.endpointer.speech());
		}
		return state == Speech.Endpointer.ENDED ? OK : state == Speech.Endpointer.TIMEOUT ? TIMEOUT
				: state == Speech.Endpointer.SPEAKING ? MORE_SPEAKING : MORE_WAITING;
	}

	public void CVOCRecogEnd(int handle) {
		Recognizer r = mRecognizers.get(handle);
		if (r != null) {
			r.endpointer = null;
		}
	}

	/**
	 * With text null: sets nBest[0] to the number of results (at most the nBest[0] asked for) and
	 * wordIdLen[0] to their word ids' count, and returns the characters the texts need, each
	 * followed by a NUL. With arrays: fills the texts, each result's kind (command id) and its word
	 * ids (one each: the phrase's place in the command list).
	 */
	public int CVOCGetMixtureNBest(int handle, int[] nBest, char[] text, int[] kind, int[] wordIdNum, int[] wordIdLen,
			int[] wordIds) {
		Recognizer r = mRecognizers.get(handle);
		if (r == null) {
			return ERR_HANDLE;
		}
		int count = Math.min(Math.max(nBest[0], 0), r.results.size()), length = 0;
		nBest[0] = count;
		wordIdLen[0] = count;
		for (int i = 0; i < count; i++) {
			Phrase p = r.results.get(i);
			if (text != null) {
				p.text.getChars(0, p.text.length(), text, length);
				text[length + p.text.length()] = '\0';
				kind[i] = p.kind;
				wordIdNum[i] = 1;
				wordIds[i] = p.id;
			}
			length += p.text.length() + 1;
		}
		return length;
	}

	public int CVOCGetNewWordNum(int handle) {
		Recognizer r = mRecognizers.get(handle);
		return r == null ? 0 : r.newWords;
	}

	public int CVOCGetMaxNumNewWord() {
		return MAX_NEW_WORDS;
	}
}
