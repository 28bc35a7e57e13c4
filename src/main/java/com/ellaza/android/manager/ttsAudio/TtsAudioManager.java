package com.ellaza.android.manager.ttsAudio;

import com.ellaza.navi.NaviSpeaker;

/** Mutes and unmutes the navigation voice. */
public class TtsAudioManager {
	private static boolean muted;

	public static void mute() {
		muted = true;
		NaviSpeaker.stop();
	}

	public static void unmute() {
		muted = false;
	}

	public static boolean isMuted() {
		return muted;
	}
}
