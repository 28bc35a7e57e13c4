// Stand-in for the native engine's overlay base: holds what is set in it.
package com.ellaza.map;

import android.graphics.Point;

public class Overlay extends Mark {
	protected int color, layer, zLevel;
	protected boolean highlighted;
	protected Point position;

	public Overlay(long handle) { mHandle = handle; mCreated = true; }
	public void enableHighlighted(boolean enable) { highlighted = enable; }
	public void setColor(int color) { this.color = color; }
	public void setLayer(int layer) { this.layer = layer; }
	public void setZLevel(int zLevel) { this.zLevel = zLevel; }
	@Override
	public void setPosition(Point point) { position = point; }
	@Override
	public Point getPosition() { return position; }
	/** Spelt as the callers spell it. */
	public void relese() { setInvalid(); }
}
