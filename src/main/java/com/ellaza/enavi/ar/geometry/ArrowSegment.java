/*
 * Turns one left and one right x/y/z point path into arrow-strip geometry, all inside the
 * constructor. buildSamples has VertexUtil resample the two paths and interleaves the left and
 * right samples into one sheet. It also builds a three-point arrow head from the sample ends and
 * sorts the returned stripes round-robin into three groups; buildBuffers then wraps every array in
 * a VertexBuffer. After construction only currentFrame changes, as advance cycles it through the
 * three stripe buffers.
 */
package com.ellaza.enavi.ar.geometry;

import com.ellaza.enavi.ar.util.Vector3;

import java.util.ArrayList;

public class ArrowSegment {

	// input paths given to the constructor
	private float[] leftPath;
	private float[] rightPath;

	/** Vertex Data */
	private float[] vertexSheet;
	private float[] stripeVerticesA;
	private float[] stripeVerticesB;
	private float[] stripeVerticesC;
	private float[] arrowHeadPoints;
	private float[] centerSamples;
	private float[] sideSamples;

	/** Buffer Data */
	private VertexBuffer vertexSheetBuffer;
	private VertexBuffer arrowHeadBuffer;
	private VertexBuffer leftPathBuffer;
	private VertexBuffer rightPathBuffer;

	/**
	 * Null until the first advance; after that it is one of stripeBufferA, B or C.
	 */
	private VertexBuffer currentFrame;
	private VertexBuffer stripeBufferA;
	private VertexBuffer stripeBufferB;
	private VertexBuffer stripeBufferC;
	private VertexBuffer centerBuffer;
	private VertexBuffer sideBuffer;

	private boolean animated;

	public ArrowSegment(float[] left, float[] right) {
		leftPath = left;
		rightPath = right;
		buildSamples();
	}

	private void splitStripes(ArrayList<ArrayList<Vector3>> list) {
		if (list == null) {
			return;
		}
		ArrayList<ArrayList<Vector3>> groupA = new ArrayList<ArrayList<Vector3>>();
		ArrayList<ArrayList<Vector3>> groupB = new ArrayList<ArrayList<Vector3>>();
		ArrayList<ArrayList<Vector3>> groupC = new ArrayList<ArrayList<Vector3>>();
		// Round-robin split: list indices 0, 3, 6... go to A, 1, 4, 7... to B and 2, 5, 8... to C,
		// so A is never smaller than B or C.
		for (int i = 0; i < list.size(); i++) {
			if (i % 3 == 0) {
				groupA.add(list.get(i));
			} else if (i % 3 == 1) {
				groupB.add(list.get(i));
			} else if (i % 3 == 2) {
				groupC.add(list.get(i));
			}
		}
		stripeVerticesA = VertexUtil.toFloatArrayGroups(groupA);
		stripeVerticesB = VertexUtil.toFloatArrayGroups(groupB);
		stripeVerticesC = VertexUtil.toFloatArrayGroups(groupC);
	}

	/**
	 * The tip is the midpoint of the last left and last right samples, and the base corners are
	 * the samples fifth from the end on each side, so each list needs at least five entries. All
	 * three points lie at y = 0.
	 */
	private void buildArrowHead(ArrayList<Vector3> left, ArrayList<Vector3> right) {
		float x1, z1, x2, z2;
		float mx, mz;
		x1 = left.get(left.size() - 1).x;
		z1 = left.get(left.size() - 1).z;
		x2 = right.get(right.size() - 1).x;
		z2 = right.get(right.size() - 1).z;
		mx = x1 + (x2 - x1) / 2;
		mz = z1 + (z2 - z1) / 2;
		x1 = left.get(left.size() - 5).x;
		z1 = left.get(left.size() - 5).z;
		x2 = right.get(right.size() - 5).x;
		z2 = right.get(right.size() - 5).z;
		arrowHeadPoints = new float[9];
		arrowHeadPoints[0] = x1;
		arrowHeadPoints[1] = 0;
		arrowHeadPoints[2] = z1;
		arrowHeadPoints[3] = x2;
		arrowHeadPoints[4] = 0;
		arrowHeadPoints[5] = z2;
		arrowHeadPoints[6] = mx;
		arrowHeadPoints[7] = 0;
		arrowHeadPoints[8] = mz;
	}

	private void buildSamples() {
		int sampleCount = 50;
		ArrayList<Vector3> vertsLeft = new ArrayList<Vector3>();
		ArrayList<Vector3> vertsRight = new ArrayList<Vector3>();
		// The code reads vertsLeft and vertsRight after this call, so it relies on the call to
		// fill them, with vertsRight at least as long as vertsLeft.
		ArrayList<ArrayList<Vector3>> stripes = VertexUtil.interpolateArrays(vertsLeft, vertsRight, leftPath, rightPath, sampleCount,
				30, 15);

		ArrayList<Vector3> vertices = new ArrayList<Vector3>();
		// Interleaves the samples as L0, R0, L1, R1, ..., pairing each left sample with the right
		// one at the same index.
		for (int i = 0; i < vertsLeft.size(); i++) {
			vertices.add(vertsLeft.get(i));
			vertices.add(vertsRight.get(i));
		}

		vertexSheet = VertexUtil.toFloatArray(vertices);
		centerSamples = VertexUtil.toFloatArray(vertsLeft);
		sideSamples = VertexUtil.toFloatArray(vertsRight);

		buildArrowHead(vertsLeft, vertsRight);

		splitStripes(stripes);

		buildBuffers();
	}

	private void buildBuffers() {
		vertexSheetBuffer = VertexUtil.toFloatBuffer(vertexSheet);
		arrowHeadBuffer = VertexUtil.toFloatBuffer(arrowHeadPoints);
		leftPathBuffer = VertexUtil.toFloatBuffer(leftPath);
		rightPathBuffer = VertexUtil.toFloatBuffer(rightPath);
		stripeBufferA = VertexUtil.toFloatBuffer(stripeVerticesA);
		stripeBufferB = VertexUtil.toFloatBuffer(stripeVerticesB);
		stripeBufferC = VertexUtil.toFloatBuffer(stripeVerticesC);
		centerBuffer = VertexUtil.toFloatBuffer(centerSamples);
		sideBuffer = VertexUtil.toFloatBuffer(sideSamples);
	}

	/**
	 * Cycles A -> B -> C -> A; from null (before the first call) or from C it goes to A.
	 */
	public void advance() {
		if (currentFrame == null || currentFrame == stripeBufferC) {
			currentFrame = stripeBufferA;
		} else if (currentFrame == stripeBufferA) {
			currentFrame = stripeBufferB;
		} else if (currentFrame == stripeBufferB) {
			currentFrame = stripeBufferC;
		}
	}

	public VertexBuffer getArrowHeadBuffer() {
		return arrowHeadBuffer;
	}

	public VertexBuffer getLeftPathBuffer() {
		return leftPathBuffer;
	}

	public VertexBuffer getRightPathBuffer() {
		return rightPathBuffer;
	}

	public VertexBuffer getVertexSheetBuffer() {
		return vertexSheetBuffer;
	}

	public VertexBuffer getCurrentFrame() {
		return currentFrame;
	}

	public VertexBuffer getCenterBuffer() {
		return centerBuffer;
	}

	public VertexBuffer getSideBuffer() {
		return sideBuffer;
	}
}
