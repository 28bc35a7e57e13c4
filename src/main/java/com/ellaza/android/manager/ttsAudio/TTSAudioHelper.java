package com.ellaza.android.manager.ttsAudio;

import android.content.Context;
import android.media.AudioManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The audio focus around spoken guidance.
 */
public enum TTSAudioHelper {
    TTS_AUDIO_HELPER;

    private boolean speaking;

    /** Asks for the audio focus while a guidance is spoken, so other audio ducks. */
    public void ttsBegin() {
        speaking = true;
        audio().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    public void ttsEnd() {
        speaking = false;
        audio().abandonAudioFocus(null);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    private AudioManager audio() {
        return (AudioManager) GlobalUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
