// Stand-in for the native engine's route segment detail.
package com.ellaza.navi;

public class DSegment {
	private long handle;
	public DSegment(long handle) { this.handle = handle; }
	public SlopePoint[] getSlopePoints() { return new SlopePoint[0]; }
}
