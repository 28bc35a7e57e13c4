// Stand-in for the native engine's route point collector: it keeps its settings and handlers.
package com.ellaza.navi;

import java.util.ArrayList;

public class RoutePointCollector {
	public interface EventHandler {
		void onDataUpdated(RoutePointCollectorInfo info);
	}
	private ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private int forward, backward, smoothInterval;
	private boolean smoothing;
	private float junctionSmooth;
	public void addEventHandler(EventHandler h) { handlers.add(h); }
	public void enableSmoothing(boolean enable) { smoothing = enable; }
	public void setFetchDistanceForward(int d) { forward = d; }
	public void setFetchDistanceBackward(int d) { backward = d; }
	public void setJunctionSmoothIntensity(float f) { junctionSmooth = f; }
	public void setSmoothInterval(int i) { smoothInterval = i; }
}
