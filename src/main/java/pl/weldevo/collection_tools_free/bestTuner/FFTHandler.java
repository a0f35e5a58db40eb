/*
 * Estimates the dominant frequency of a block of 16-bit samples with a complex FFT and maps
 * frequencies onto a 73-step chromatic index in which index 39 is the reference pitch baseSound
 * and higher indices are lower notes. countFreqDouble returns the peak bin's frequency,
 * getSoundInd finds the index whose window contains that frequency, and the name methods turn an
 * index into a note name in one of three naming styles. The static fields are shared by every
 * instance and read on each call.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_1D;

public class FFTHandler {

	public static int dataSize = 80000;

	public static float micSens = 1f;

	public static float baseSound = 440f;
	public static int cents = 0;

	int rate;

	private String[] soudNames = new String[]{"B", "A#", "A", "G#", "G", "F#",
			"F", "E", "D#", "D", "C#", "C"};
	private String[] soudNamesEUR = new String[]{"H", "A#", "A", "G#", "G",
			"F#", "F", "E", "D#", "D", "C#", "C"};
	private String[] soudNamesSOL = new String[]{"si", "la#", "la", "sol#",
			"sol", "fa#", "fa", "mi", "re#", "re", "do#", "do"};

	public FFTHandler(int _rate) {
		rate = _rate;
	}

	public double countFreqDouble(short[] data) {
		int data_size = dataSize;
		int rate = this.rate;

		double[] fft = new double[data_size * 2];

		double[] magnitude = new double[data_size / 2];

		// If data is shorter than dataSize, the caught exception shrinks data_size to data.length,
		// so the transform and the bin-to-Hz division use only the real samples.
		for (int i = 0; i < data_size; i++) {
			try {
				fft[(i * 2)] = data[i];
				fft[(i * 2) + 1] = 0.0;
			} catch (ArrayIndexOutOfBoundsException e) {
				data_size = i;
				break;
			}
		}

		DoubleFFT_1D dx = new DoubleFFT_1D(data_size);
		dx.complexForward(fft);

		//Wyliczenie modułów
		for (int i = 0; i < data_size / 2; i++)
			magnitude[i] = Math.sqrt((fft[(i * 2)] * fft[(i * 2)])
					+ (fft[(i * 2) + 1] * fft[(i * 2) + 1]));

		//Poszukiwanie największego z nich
		double max_magnitude = -640000;
		int max_index = -1;
		for (int i = 0; i < (data_size / 2); i++) {
			if (magnitude[i] > max_magnitude) {
				max_magnitude = magnitude[i];
				max_index = i;
			}
		}

		// Bin index to Hz: with rate 44100 and data_size 80000, bin 800 gives 800*44100/80000 =
		// 441 Hz.
		double freq = (float) max_index * (float) rate / (float) data_size;

		return freq;
	}

	private int getNameIndex(int i) {
		int ii;
		if (i < 73) {
			if (i == 0)
				ii = 12;
			else
				ii = i;
			// Index 39 gives 38 % 12 = 2 ("A"), and each higher index steps one name toward "C";
			// index 0 is treated like 12, giving 11 ("C"), and indices 73 and above fall back to
			// 2.
			int r = (ii - 1) % 12;
			return r;
		} else {
			return 2;
		}
	}

	public String getSoundOptNameFromSoundIndex(int i, int opt) {
		int j = getNameIndex(i);
		if (opt == 0)
			// A C#
			return soudNames[j];
		else

		if (opt == 1)
			return soudNamesEUR[j];
		else
			return soudNamesSOL[j];
	}

	public String getSoundOptName(int i, int opt) {
		if (opt == 0)
			// A C#
			return soudNames[i];
		else

		if (opt == 1)
			return soudNamesEUR[i];
		else
			return soudNamesSOL[i];
	}

	public float soundFreq(int i, int cents) {
		// Index to semitone offset from baseSound: index 39 is 0 and index 27 is +12.
		float q = getCentedSound(baseSound, -(i - 39), cents);
		return q;
	}

	public int getSoundInd(float freq) {
		int i;
		for (i = 0; i < 73; i++) {
			float sx, db;
			sx = soundFreq(i, cents);
			db = getCendedDiference(i, cents);

			if (freq < (sx + db) && freq > (sx - db))
				break;
		}
		// Returns 73 when no window contains freq.
		return i;
	}

	public float getCendedDiference(int i, int cents) {

		// With cents 0 this is the pitch minus the same pitch 50 cents lower, about 12.5 Hz near
		// 440 Hz, used as the half-width of the match window.
		float q = getCentedDiff(baseSound, -(i - 39), cents);
		return q;
	}

	//semitones
	public float getSF(float base, int sound) {
		if (sound == 0)
			return base;
		else {
			float p = (float) (base * Math.pow(2, sound / 12f)); //12TET
			return p;
		}
	}

	//SF of sound which is detune by cents (can be float)
	public float getCents(float base, int sound, float cents) {
		float bx;
		bx = getSF(base, sound);
		int i = sound * 100;
		if (cents == 0)
			return 0;
		else {
			// Subtracted from getSF by getCentedSound, this yields
			// base*2^((100*sound+cents)/1200), the detuned pitch; cents 0 returns 0, so the pitch
			// stays at getSF.
			float fx = (float) (base * Math.pow(2, ((i + cents) / 1200f)));
			float a = bx - fx;
			return a;
		}
	}

	//semitones , cents
	public float getCentedSound(float base, int sound, int cents) {
		float ss = getSF(base, sound);

		if (cents >= 0) {
			return ss - getCents(base, sound, cents);
		} else {
			return ss - getCents(base, sound, cents);
		}
	}

	public float getCentedDiff(float base, int sound, int cents) {

		float cd = getCents(base, sound, cents);

		float tb = getCents(base, sound, -50);

		return cd + tb;
	}

}
