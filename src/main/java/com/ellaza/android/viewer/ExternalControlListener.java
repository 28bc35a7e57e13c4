package com.ellaza.android.viewer;

import com.ellaza.android.manager.MapbarControllable;

/**
 * Hears of control coming from outside the app.
 */
public interface ExternalControlListener {
    /** Control came from outside (a car unit or another platform). */
    void onExternalControl(MapbarControllable.ExternalType type);
}
