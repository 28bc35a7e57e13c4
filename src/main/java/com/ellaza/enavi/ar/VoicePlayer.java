/*
 * Lazily created singleton that passes non-empty text to NaviSpeaker's queue. It can turn
 * navigation sound off and back on before queueing.
 */
package com.ellaza.enavi.ar;

import android.text.TextUtils;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;

public class VoicePlayer {

    private static VoicePlayer instance;

    private VoicePlayer() {}

    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void speak(String text, boolean reSetSound) {
        if (!TextUtils.isEmpty(text)) {
            if (reSetSound) {
                // 先关闭再重新打开声音
                NaviSession.getInstance().enableSound(false);
                NaviSession.getInstance().enableSound(true);
            }
            // The text is only queued here, so speech may start after text that is already
            // waiting.
            NaviSpeaker.enqueue(text);
        }
    }
}
