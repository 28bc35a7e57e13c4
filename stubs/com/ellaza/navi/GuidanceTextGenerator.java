// Stand-in for the native engine's guidance text generator: it keeps its listeners.
package com.ellaza.navi;

import java.util.ArrayList;

public class GuidanceTextGenerator {
	public interface GuidanceTextGeneratorChangedListener {
		void onDistanceChanged(int distance);
		void onTextChanged(GuidanceText text);
	}
	private ArrayList<GuidanceTextGeneratorChangedListener> listeners = new ArrayList<GuidanceTextGeneratorChangedListener>();
	public void addListener(GuidanceTextGeneratorChangedListener l) { listeners.add(l); }
}
