package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/** Whether the map follows the car; listeners hear each change. */
public class LockMapModeManager {
	private static final LockMapModeManager INSTANCE = new LockMapModeManager();
	private LockMapMode lockMapMode = LockMapMode.UNLOCK;
	private WeakSimpleListeners<LockMapMode> listeners = new WeakSimpleListeners<LockMapMode>();

	public static LockMapModeManager getInstance() {
		return INSTANCE;
	}

	public LockMapMode getLockMapMode() {
		return lockMapMode;
	}

	public void setLockMapMode(LockMapMode mode) {
		if (mode != lockMapMode) {
			lockMapMode = mode;
			listeners.conveyEvent(mode);
		}
	}

	public void addListener(Listener.SimpleListener<LockMapMode> l) {
		listeners.add(l);
	}
}
