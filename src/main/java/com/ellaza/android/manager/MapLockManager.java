package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/**
 * Whether the map follows the car; listeners hear of each change.
 */
public class MapLockManager {
    private static final MapLockManager INSTANCE = new MapLockManager();
    private final WeakSimpleListeners<LockMapMode> listeners = new WeakSimpleListeners<LockMapMode>();
    private LockMapMode lockMode = LockMapMode.LOCK;

    public static MapLockManager getInstance() {
        return INSTANCE;
    }

    public void addLockModeListener(Listener.SimpleListener<LockMapMode> listener) {
        listeners.add(listener);
    }

    public LockMapMode getLockMode() {
        return lockMode;
    }

    /** Sets the mode and tells the listeners when it changes. */
    public void setLockMode(LockMapMode mode) {
        if (mode != null && mode != lockMode) {
            lockMode = mode;
            listeners.conveyEvent(mode);
        }
    }
}
