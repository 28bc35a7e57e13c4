// Stand-in for the native engine's guidance text generator: it keeps its listeners and hands them what the navigation
// session's tracking gives it.
package com.ellaza.navi;

import java.util.ArrayList;

public class GuidanceTextGenerator {
	public interface GuidanceTextGeneratorChangedListener {
		void onDistanceChanged(int distance);
		void onTextChanged(GuidanceText text);
	}
	private ArrayList<GuidanceTextGeneratorChangedListener> listeners = new ArrayList<GuidanceTextGeneratorChangedListener>();
	public GuidanceTextGenerator() { NaviSession.getInstance().generators.add(this); }
	public void addListener(GuidanceTextGeneratorChangedListener l) { listeners.add(l); }

	/** The next maneuver: its text, then the distance to it. */
	void changed(int distance, GuidanceText text) {
		for (GuidanceTextGeneratorChangedListener l : new ArrayList<GuidanceTextGeneratorChangedListener>(listeners)) {
			l.onTextChanged(text);
			l.onDistanceChanged(distance);
		}
	}
}
