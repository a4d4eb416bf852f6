/*
 * Keeps a single MediaPlayer for curMusic, created on first use and started looping; showNotify
 * calls this on resume, hideNotify pauses it.
 */
package com.alnebex.aotemandx;

import android.media.MediaPlayer;

/**
 * 声音: the current music, looping (MediaPlayer plays on the music stream).
 */
public final class Sound {
	static int curMusic = R.raw.music;
	static MediaPlayer music;

	static void playCurMusic() {
		if (music == null) {
			music = MediaPlayer.create(GMIDlet.context, curMusic);
		}
		// create gives null where the track can't be played
		if (music != null) {
			music.setLooping(true);
			music.start();
		}
	}
}
