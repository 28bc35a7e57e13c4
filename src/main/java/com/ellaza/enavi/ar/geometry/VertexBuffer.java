/*
 * Holds a FloatBuffer and a count, plus the source float array when built with the three-argument
 * constructor; the two-argument constructor leaves vertices null.
 */
package com.ellaza.enavi.ar.geometry;

import java.nio.FloatBuffer;

public class VertexBuffer {
	public FloatBuffer buffer;
	public int vertexCount;
	public float[] vertices;

	public VertexBuffer(FloatBuffer buffer, int count) {
		this.buffer = buffer;
		this.vertexCount = count;
	}
	
	public VertexBuffer(FloatBuffer buffer, int count, float[] vertices) {
		this.buffer = buffer;
		this.vertexCount = count;
		this.vertices = vertices;
	}
}
