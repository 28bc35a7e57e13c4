package com.ellaza.android.manager;

/** The navigation voice's state: 8 navigation started, 10 speaking, 11 silent. */
public class NaviVoiceBroadcaster {
	public static class InstanceHolder {
		public static final NaviVoiceBroadcaster instance = new NaviVoiceBroadcaster();
	}

	private int ttsState;

	public void notifyTtsState(int state) {
		ttsState = state;
	}

	public void resetTtsState() {
		ttsState = 0;
	}

	public int getTtsState() {
		return ttsState;
	}
}
