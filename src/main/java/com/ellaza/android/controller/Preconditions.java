package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.navipreview.R;

/**
 * Whether the electronic eye (speed cameras) and electronic dog warn.
 */
public class Preconditions {
    public static final class InstanceHolder {
        public static final Preconditions instance = new Preconditions();
    }

    private boolean electronEyeEnabled = true;
    private boolean electronDogEnabled = true;

    public void setElectronEyeEnabled(boolean enabled) {
        electronEyeEnabled = enabled;
    }

    public void setElectronDogEnabled(boolean enabled) {
        electronDogEnabled = enabled;
    }

    public boolean isElectronEyeEnabled() {
        return electronEyeEnabled;
    }

    public boolean isElectronDogEnabled() {
        return electronDogEnabled;
    }

    /** Tells the electronic eye viewers that the switches changed. */
    public void refresh() {
        EventManager.getInstance().sendToCycle(R.id.event_electron_eye_info_update);
    }
}
