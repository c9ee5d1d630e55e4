/*
 * Part of the voice engine's stand-in (not the real engine, see CNaviPro): reads wave files, finds
 * where speech starts and ends in 16-bit samples, and compares an utterance with recorded phrases.
 */
package com.prilaren.engine;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

final class Speech {

	private Speech() {
	}

	/** A RIFF wave file's 16-bit samples, mixed to mono and resampled to rate. */
	static short[] readWave(File file, int rate) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		if (b.remaining() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
			throw new IOException("not a wave file: " + file);
		}
		int channels = 0, srcRate = 0, bits = 0;
		b.position(12);
		while (b.remaining() >= 8) {
			int id = b.getInt(), size = b.getInt();
			if (id == 0x20746d66) { // "fmt "
				b.getShort();
				channels = b.getShort();
				srcRate = b.getInt();
				b.position(b.position() + 6);
				bits = b.getShort();
				b.position(b.position() + size - 16);
			} else if (id == 0x61746164) { // "data"
				if (bits != 16 || channels < 1) {
					throw new IOException("not 16-bit PCM: " + file);
				}
				short[] mono = new short[Math.min(size, b.remaining()) / 2 / channels];
				for (int i = 0; i < mono.length; i++) {
					int sum = 0;
					for (int c = 0; c < channels; c++) {
						sum += b.getShort();
					}
					mono[i] = (short) (sum / channels);
				}
				return resample(mono, 0, mono.length, srcRate, rate);
			} else {
				b.position(b.position() + size + (size & 1));
			}
		}
		throw new IOException("no samples: " + file);
	}

	/** Linear interpolation from one rate to another. */
	static short[] resample(short[] in, int from, int to, int inRate, int outRate) {
		if (inRate == outRate) {
			return Arrays.copyOfRange(in, from, to);
		}
		int n = to - from;
		short[] out = new short[(int) ((long) n * outRate / inRate)];
		for (int i = 0; i < out.length; i++) {
			double pos = (double) i * inRate / outRate;
			int p = (int) pos;
			double f = pos - p;
			int a = in[from + Math.min(p, n - 1)], c = in[from + Math.min(p + 1, n - 1)];
			out[i] = (short) Math.round(a + (c - a) * f);
		}
		return out;
	}

	/**
	 * Energy end-pointer over 10 ms frames: speech starts after 50 ms clearly above the noise
	 * floor it tracks, and ends after endMs below it (or past maxMs of speech). With no speech in
	 * frontMs it times out. Times count the samples given, not the clock.
	 */
	static final class Endpointer {
		static final int ENDED = 0, WAITING = 1, SPEAKING = 2, TIMEOUT = 3;
		/** Loudness, in dB of the mean square, that counts as speech whatever the noise. */
		private static final double MIN_SPEECH_DB = 42, ABOVE_NOISE_DB = 12;
		private static final int START_FRAMES = 5, MARGIN_FRAMES = 10;

		final int frame;
		int frontMs = 5000, endMs = 700, maxMs = 8000;
		int state = WAITING;
		private short[] samples = new short[16000];
		private int count, frames, loudRun, silentRun, startFrame, lastLoudFrame;
		private double noiseDb = -1;

		Endpointer(int rate) {
			frame = rate / 100;
		}

		int add(short[] pcm, int n) {
			n = Math.min(n, pcm.length);
			for (int i = 0; i < n && (state == WAITING || state == SPEAKING); i++) {
				if (count == samples.length) {
					samples = Arrays.copyOf(samples, count * 2);
				}
				samples[count++] = pcm[i];
				if (count % frame == 0) {
					frame(db(samples, count - frame, count));
				}
			}
			return state;
		}

		private void frame(double e) {
			if (noiseDb < 0) {
				noiseDb = e;
			}
			boolean loud = e > Math.max(MIN_SPEECH_DB, noiseDb + ABOVE_NOISE_DB);
			if (state == WAITING) {
				loudRun = loud ? loudRun + 1 : 0;
				if (!loud) {
					noiseDb = e < noiseDb ? e : noiseDb + 0.02 * (e - noiseDb);
				}
				if (loudRun >= START_FRAMES) {
					state = SPEAKING;
					startFrame = Math.max(0, frames - START_FRAMES - MARGIN_FRAMES + 1);
					lastLoudFrame = frames;
				} else if ((frames + 1) * 10 >= frontMs) {
					state = TIMEOUT;
				}
			} else {
				if (loud) {
					lastLoudFrame = frames;
					silentRun = 0;
				} else {
					silentRun++;
				}
				if (silentRun * 10 >= endMs || (frames - startFrame) * 10 >= maxMs) {
					state = ENDED;
				}
			}
			frames++;
		}

		/** The speech found, with 100 ms around it. */
		short[] speech() {
			int from = startFrame * frame, to = Math.min(count, (lastLoudFrame + 1 + MARGIN_FRAMES) * frame);
			return Arrays.copyOfRange(samples, from, Math.max(from, to));
		}
	}

	/** The speech in a recording, found as in a live one; the whole recording when none ends in it. */
	static short[] cut(short[] s) {
		Endpointer e = new Endpointer(RATE);
		e.add(s, s.length);
		e.add(new short[RATE], RATE);
		return e.state == Endpointer.ENDED ? e.speech() : s;
	}

	static double db(short[] s, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += (double) s[i] * s[i];
		}
		return 10 * Math.log10(1 + sum / Math.max(1, to - from));
	}

	// ---- comparison: log energies in mel-spaced bands, normalised per band, aligned by DTW

	private static final int RATE = 16000, WINDOW = 400, HOP = 160, FFT = 512, BANDS = 20;
	private static final double FLOOR = 1e-3;
	private static final double[][] FILTERS = melFilters();
	private static final double[] HAMMING = new double[WINDOW];

	static {
		for (int i = 0; i < WINDOW; i++) {
			HAMMING[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (WINDOW - 1));
		}
	}

	private static double mel(double hz) {
		return 2595 * Math.log10(1 + hz / 700);
	}

	private static double[][] melFilters() {
		double[][] f = new double[BANDS][FFT / 2 + 1];
		double lo = mel(100), hi = mel(7600);
		double[] edge = new double[BANDS + 2];
		for (int i = 0; i < edge.length; i++) {
			edge[i] = 700 * (Math.pow(10, (lo + (hi - lo) * i / (BANDS + 1)) / 2595) - 1) * FFT / RATE;
		}
		for (int b = 0; b < BANDS; b++) {
			for (int k = 0; k <= FFT / 2; k++) {
				double up = (k - edge[b]) / (edge[b + 1] - edge[b]), down = (edge[b + 2] - k) / (edge[b + 2] - edge[b + 1]);
				f[b][k] = Math.max(0, Math.min(up, down));
			}
		}
		return f;
	}

	/** One row per 10 ms frame of 16 kHz samples. */
	static float[][] features(short[] s) {
		int n = s.length < WINDOW ? 0 : 1 + (s.length - WINDOW) / HOP;
		float[][] out = new float[n][BANDS];
		double[][] energy = new double[n][BANDS];
		double[] re = new double[FFT], im = new double[FFT], mean = new double[BANDS];
		double peak = 0;
		for (int t = 0; t < n; t++) {
			Arrays.fill(re, 0);
			Arrays.fill(im, 0);
			for (int i = 0; i < WINDOW; i++) {
				re[i] = s[t * HOP + i] * HAMMING[i];
			}
			fft(re, im);
			for (int b = 0; b < BANDS; b++) {
				double e = 0;
				for (int k = 0; k <= FFT / 2; k++) {
					e += FILTERS[b][k] * (re[k] * re[k] + im[k] * im[k]);
				}
				energy[t][b] = e;
				peak = Math.max(peak, e);
			}
		}
		// what lies 30 dB below the loudest band counts as silence, so quiet noise weighs little
		for (int t = 0; t < n; t++) {
			for (int b = 0; b < BANDS; b++) {
				out[t][b] = (float) Math.log(energy[t][b] + peak * FLOOR);
				mean[b] += out[t][b];
			}
		}
		for (float[] row : out) {
			for (int b = 0; b < BANDS; b++) {
				row[b] -= mean[b] / n;
			}
		}
		return out;
	}

	private static void fft(double[] re, double[] im) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double a = -2 * Math.PI / len, wr = Math.cos(a), wi = Math.sin(a);
			for (int i = 0; i < n; i += len) {
				double cr = 1, ci = 0;
				for (int k = 0; k < len / 2; k++) {
					int p = i + k, q = p + len / 2;
					double xr = re[q] * cr - im[q] * ci, xi = re[q] * ci + im[q] * cr;
					re[q] = re[p] - xr; im[q] = im[p] - xi;
					re[p] += xr; im[p] += xi;
					double t = cr * wr - ci * wi;
					ci = cr * wi + ci * wr;
					cr = t;
				}
			}
		}
	}

	/**
	 * How far apart the two are: the mean frame distance along the best alignment of their frames
	 * (DTW). Infinite when their lengths differ more than twofold.
	 */
	static double distance(float[][] a, float[][] b) {
		int n = a.length, m = b.length;
		if (n == 0 || m == 0 || n > 2 * m || m > 2 * n) {
			return Double.POSITIVE_INFINITY;
		}
		double[][] d = new double[n][m], cost = new double[n][m];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				double sum = 0;
				for (int k = 0; k < BANDS; k++) {
					double x = a[i][k] - b[j][k];
					sum += x * x;
				}
				d[i][j] = Math.sqrt(sum);
				double before = i == 0 && j == 0 ? 0 : Math.min(i > 0 && j > 0 ? cost[i - 1][j - 1] : Double.POSITIVE_INFINITY,
						Math.min(i > 0 ? cost[i - 1][j] : Double.POSITIVE_INFINITY, j > 0 ? cost[i][j - 1] : Double.POSITIVE_INFINITY));
				cost[i][j] = d[i][j] + before;
			}
		}
		double sum = 0;
		int steps = 0;
		for (int i = n - 1, j = m - 1; ; steps++) {
			sum += d[i][j];
			if (i == 0 && j == 0) {
				break;
			}
			double diag = i > 0 && j > 0 ? cost[i - 1][j - 1] : Double.POSITIVE_INFINITY;
			double up = i > 0 ? cost[i - 1][j] : Double.POSITIVE_INFINITY, left = j > 0 ? cost[i][j - 1] : Double.POSITIVE_INFINITY;
			if (diag <= up && diag <= left) {
				i--;
				j--;
			} else if (up <= left) {
				i--;
			} else {
				j--;
			}
		}
		return sum / (steps + 1);
	}
}
