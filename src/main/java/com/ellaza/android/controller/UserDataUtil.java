package com.ellaza.android.controller;

import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.settings.VoiceSettings;

/**
 * Keeps the voice settings and applies them.
 */
public class UserDataUtil {
    public static final class InstanceHolder {
        public static final UserDataUtil instance = new UserDataUtil();
    }

    /** Turns the engine's voice on or off. */
    public void setVoice(boolean on) {
        if (on) {
            NaviEngineManager.getInstance().enableVoice();
        } else {
            NaviEngineManager.getInstance().disableVoice();
        }
    }

    public void setMainVoiceEnabled(boolean on) {
        VoiceSettings.mainVoice.set(on);
    }

    /** Keeps the navigation voice setting and applies it to a running navigation. */
    public void setNaviVoiceEnabled(boolean on) {
        VoiceSettings.naviVoice.set(on);
        if (NaviStatus.NAVIGATING.isActive()) {
            setVoice(on);
        }
    }
}
