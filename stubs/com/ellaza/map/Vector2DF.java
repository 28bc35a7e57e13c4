// Stand-in for the native engine's 2D float vector.
package com.ellaza.map;

public class Vector2DF {
	public float x, y;
	public Vector2DF() {}
	public Vector2DF(float x, float y) { this.x = x; this.y = y; }
	public float getX() { return x; }
	public float getY() { return y; }
	public void set(float x, float y) { this.x = x; this.y = y; }
	public void set(Vector2DF v) { set(v.x, v.y); }
	@Override public String toString() { return "(" + x + ", " + y + ")"; }
}
