// Stand-in for the native engine's 3D junction view: it has no junctions to show.
package com.ellaza.map;

import android.graphics.Rect;

public class Real3d {
	public interface Listener { void onReal3dEvent(int eventType); }
	private static final Real3d INSTANCE = new Real3d();
	private Listener listener;
	private Rect viewport = new Rect();

	public static Real3d getInstance() { return INSTANCE; }
	public void init() {}
	public void cleanup() {}
	public void draw(Rect rect) {}
	public void setListener(Listener l) { listener = l; }
	public void setViewport(Rect r) { viewport.set(r); }
	public void setMaskDrawerTexturePathAndMethod(String path, int method) {}
}
