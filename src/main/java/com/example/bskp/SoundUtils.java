package com.example.bskp;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The scan screens' beeps: playSound(0) is the success tone, playSound(1) the error tone.
 * ToneGenerator makes both, so no sound files are needed.
 */
public class SoundUtils {

	private static final int TONE_MS = 150;
	private static SoundUtils instance;
	private ToneGenerator toneGenerator;

	public static synchronized SoundUtils getInstance() {
		if (instance == null) {
			instance = new SoundUtils();
		}
		return instance;
	}

	public void init(Context context) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
	}

	public void playSound(int type) {
		toneGenerator.startTone(type == 0 ? ToneGenerator.TONE_PROP_BEEP : ToneGenerator.TONE_PROP_NACK, TONE_MS);
	}
}
