package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;

/** Whether the map follows the car; listeners hear each change of the mode. */
public class LockMapManager {
	private static final LockMapManager INSTANCE = new LockMapManager();
	private final ArrayList<Listener.SimpleListener<LockMapMode>> listeners = new ArrayList<Listener.SimpleListener<LockMapMode>>();
	private LockMapMode lockMapMode = LockMapMode.LOCK;

	public static LockMapManager getInstance() {
		return INSTANCE;
	}

	public LockMapMode getLockMapMode() {
		return lockMapMode;
	}

	public void setLockMapMode(LockMapMode mode) {
		if (mode == null || mode == lockMapMode) {
			return;
		}
		lockMapMode = mode;
		for (Listener.SimpleListener<LockMapMode> l : new ArrayList<Listener.SimpleListener<LockMapMode>>(listeners)) {
			l.onEvent(mode);
		}
	}

	public void addListener(Listener.SimpleListener<LockMapMode> listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener.SimpleListener<LockMapMode> listener) {
		listeners.remove(listener);
	}
}
