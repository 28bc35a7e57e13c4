// Stand-in for the native engine's route line style loader.
package com.ellaza.map;

public class RouteOverlayStyleLoader {
	private String path;
	public RouteOverlayStyleLoader(String path) { this.path = path; }
	public long getHandle() { return 0L; }
}
