package com.ellaza.android.controller;

import com.ellaza.android.manager.VoicePlayEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/**
 * Tells the listeners when a group voice message plays.
 */
public class VoicePlayController {
    private static final VoicePlayController INSTANCE = new VoicePlayController();
    private final WeakGenericListeners<VoicePlayEventInfo> listeners = new WeakGenericListeners<VoicePlayEventInfo>();

    public static VoicePlayController getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener.GenericListener<VoicePlayEventInfo> listener) {
        listeners.add(listener);
    }

    public void notifyVoiceEvent(VoicePlayEventInfo info) {
        listeners.conveyEvent(info);
    }
}
