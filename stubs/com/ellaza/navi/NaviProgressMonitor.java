// Stand-in for the native engine's route progress monitor: it keeps its listeners and passes them the progress
// that the stand-in NaviSession computes.
package com.ellaza.navi;

import java.util.ArrayList;

public class NaviProgressMonitor {
	public interface NaviProgressUpdatedListener {
		void onTiBarUpdated(TmcSections sections);
		void onDataUpdated(NaviProgressData data);
	}
	private static final NaviProgressMonitor INSTANCE = new NaviProgressMonitor();
	private ArrayList<NaviProgressUpdatedListener> listeners = new ArrayList<NaviProgressUpdatedListener>();
	public static NaviProgressMonitor getInstance() { return INSTANCE; }
	public void addListener(NaviProgressUpdatedListener l) { listeners.add(l); }
	public void removeListener(NaviProgressUpdatedListener l) { listeners.remove(l); }
	void update(NaviProgressData d) { for (NaviProgressUpdatedListener l : new ArrayList<NaviProgressUpdatedListener>(listeners)) l.onDataUpdated(d); }
}
