/*
 * Precomputes the geometry and colour data for an animated arrow and runs its animation clock. The
 * constructor does all the building through initSegments: hard-coded pixel anchor points are
 * normalized and placed in the x/z plane, then paired into nine ArrowSegment objects.
 * buildFrameBuffers then derives a set of moving gradient frames and two fixed colour buffers from
 * segment 0. Afterwards only update changes state, stepping every segment's stripe frame and the
 * shared frame index together, while the getters return the prebuilt buffers.
 */
package com.ellaza.enavi.ar.geometry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ArrowAnimator {
	
	private float[] colorFull = new float[]{0f, 0f, 1f, 1f};
	private float[] colorHalf = new float[]{0f, 0f, 1f, 0.5f};
	private float[] colorClear = new float[]{0f, 0f, 1f, 0f};
	
	/**
	 * Blend colour frames, one per step of the animStart..animEnd sweep; getFrameBuffer indexes
	 * this list with frameIndex.
	 */
	private ArrayList<VertexBuffer> frameBuffers = new ArrayList<VertexBuffer>();
	/**
	 * Nine segments, each built from one consecutive even/odd pair of curveVertices arrays.
	 */
	private ArrayList<ArrowSegment> segments = new ArrayList<ArrowSegment>();

	/**
	 * Pixel extent used by normalizePoint; anchor coordinates are divided by these values, so they
	 * must be in the same pixel space.
	 */
	private float screenWidth = 1216f;
	private float screenHeight = 940f;
	/**
	 * Each anchor array holds four (x, y) points as eight floats; an even-numbered array is the
	 * left path and the next odd-numbered array the right path of one segment. computeVertices
	 * normalizes these arrays in place.
	 */
	private float[] anchorPoints0 = new float[]{538f, 590f, 560f, 562f, 686f, 528f, 673f, 520f};
	private float[] anchorPoints1 = new float[]{632f, 591f, 618f, 566f, 716f, 531f, 682f, 516f};
	private float[] anchorPoints2 = new float[]{529f, 597f, 567f, 560f, 660f, 525f, 641f, 514f};
	private float[] anchorPoints3 = new float[]{630f, 599f, 620f, 572f, 687f, 528f, 648f, 512f};
	private float[] anchorPoints4 = new float[]{548f, 595f, 608f, 542f, 588f, 519f, 588f, 515f};
	private float[] anchorPoints5 = new float[]{641f, 595f, 645f, 546f, 601f, 517f, 600f, 515f};
	private float[] anchorPoints6 = new float[]{550f, 598f, 579f, 562f, 557f, 510f, 576f, 502f};
	private float[] anchorPoints7 = new float[]{648f, 598f, 645f, 562f, 577f, 510f, 587f, 505f};
	private float[] anchorPoints8 = new float[]{552f, 586f, 549f, 553f, 546f, 510f, 595f, 494f};
	private float[] anchorPoints9 = new float[]{654f, 582f, 619f, 551f, 573f, 511f, 609f, 495f};
	private float[] anchorPoints10 = new float[]{539f, 585f, 573f, 528f, 617f, 515f, 661f, 502f};
	private float[] anchorPoints11 = new float[]{631f, 585f, 616f, 533f, 641f, 519f, 675f, 507f};
	private float[] anchorPoints12 = new float[]{536f, 590f, 567f, 548f, 645f, 521f, 681f, 510f};
	private float[] anchorPoints13 = new float[]{634f, 590f, 627f, 559f, 672f, 527f, 700f, 515f};
	private float[] anchorPoints14 = new float[]{542f, 587f, 576f, 561f, 626f, 540f, 687f, 518f};
	private float[] anchorPoints15 = new float[]{638f, 587f, 642f, 573f, 677f, 548f, 716f, 521f};
	private float[] anchorPoints16 = new float[]{591f, 591f, 700f, 527f, 700f, 527f, 700f, 527f};
	private float[] anchorPoints17 = new float[]{694f, 591f, 721f, 529f, 721f, 529f, 721f, 529f};

	private float[] curveVertices0;
	private float[] curveVertices1;
	private float[] curveVertices2;
	private float[] curveVertices3;
	private float[] curveVertices4;
	private float[] curveVertices5;
	private float[] curveVertices6;
	private float[] curveVertices7;
	private float[] curveVertices8;
	private float[] curveVertices9;
	private float[] curveVertices10;
	private float[] curveVertices11;
	private float[] curveVertices12;
	private float[] curveVertices13;
	private float[] curveVertices14;
	private float[] curveVertices15;
	private float[] curveVertices16;
	private float[] curveVertices17;
	

	/**
	 * The blend split t sweeps from animStart up to, but not including, animEnd in animStep
	 * increments, giving one frame per value.
	 */
	private float animStart = 0.3f;
	private float animEnd = 0.7f;
	private float animStep = 0.05f;
	private int frameIndex = -1;
	
	private VertexBuffer edgeBuffer;
	private VertexBuffer fillBuffer;
	
	
	public ArrowAnimator(){
		initSegments();
	}
	
	/**
	 * Builds per-vertex RGBA colours for a three-stop gradient: vertices up to splitPos fade from
	 * colorStart to colorMiddle and the rest fade from colorMiddle to colorEnd, so t moves the
	 * middle stop along the strip. Example with 11 vertices and t = 0.5: axisEnd = 10, splitPos =
	 * 5 and splitRange = 5, so vertex 5 gets colorMiddle; vertices 6..10 use range (int)(10 * 0.5)
	 * = 5 with steps 1..5, so vertex 10 gets colorEnd.
	 */
	private VertexBuffer buildBlendBuffer(float[] colorStart, float[] colorMiddle, float[] colorEnd, float[] vertices, float t) {
		float[] colors;
		ByteBuffer  vbb;
		
		int axisEnd = vertices.length / 3 - 1;
		int splitPos = (int)((vertices.length / 3) * t);
		int splitRange = (int)(axisEnd * t);
		
		colors = new float[(vertices.length / 3) * 4];
		
		for(int i = 0; i < vertices.length / 3; i++) {
			float[] colorTmp = null;
			if(i <= splitPos) {
				colorTmp = ColorInterpolator.lerpColor(splitRange, colorStart, colorMiddle, i);
			} else {
				colorTmp = ColorInterpolator.lerpColor((int)(axisEnd * (1f - t)), colorMiddle, colorEnd, i - splitPos);
			}
			System.arraycopy(colorTmp, 0, colors, i * 4, colorTmp.length);
		}
		// A direct buffer in native byte order, four bytes per float, is filled and then rewound
		// to position 0 so a reader starts at the first colour.
		vbb = ByteBuffer.allocateDirect(colors.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer colorSheetBuffer = vbb.asFloatBuffer();
		colorSheetBuffer.put(colors);
		((Buffer) colorSheetBuffer).position(0);
		// The count stored is the number of floats, four per vertex, not the number of vertices.
		return new VertexBuffer(colorSheetBuffer, colors.length, colors);
	}
	
	/**
	 * Maps the pixel point at indices i and i + 1 in place into -0.5..0.5 around the centre of the
	 * 1216 x 940 area; for example x 538 becomes 538 / 1216 - 0.5 ≈ -0.058 and y 590 becomes 590 /
	 * 940 - 0.5 ≈ 0.128.
	 */
	private void normalizePoint(int i, float[] points) {
		points[i] /= screenWidth;
		points[i + 1] /= screenHeight;

		points[i] -= 0.5f;
		points[i + 1] -= 0.5f;
	}
	
	/**
	 * Lifts 2D point i into the ground plane: x stays, y becomes 0 and the normalized screen y
	 * becomes z shifted by -0.1, so the example point above lands at (-0.058, 0, 0.028). A null
	 * anchor array leaves the slot at its zero default.
	 */
	private void writeVertex(int i, float[] anchorPoints, float[] curveVertices) {
		if(anchorPoints != null) {
			
			curveVertices[3 * i] = anchorPoints[2 * i];
			curveVertices[3 * i + 1] = 0f;
			curveVertices[3 * i + 2] = anchorPoints[2 * i + 1] - 0.1f;
		}
	}
	
	/**
	 * The anchor arrays are divided in place, so this must run only once. Every point is
	 * normalized before writeVertex copies it, and every anchor array is walked with
	 * anchorPoints0's length, so all eighteen arrays must have the same length.
	 */
	private void computeVertices() {
		for(int i = 0; i < anchorPoints0.length; i += 2) {
			normalizePoint(i, anchorPoints0);
			normalizePoint(i, anchorPoints1);
			normalizePoint(i, anchorPoints2);
			normalizePoint(i, anchorPoints3);
			normalizePoint(i, anchorPoints4);
			normalizePoint(i, anchorPoints5);
			normalizePoint(i, anchorPoints6);
			normalizePoint(i, anchorPoints7);
			normalizePoint(i, anchorPoints8);
			normalizePoint(i, anchorPoints9);
			normalizePoint(i, anchorPoints10);
			normalizePoint(i, anchorPoints11);
			normalizePoint(i, anchorPoints12);
			normalizePoint(i, anchorPoints13);
			normalizePoint(i, anchorPoints14);
			normalizePoint(i, anchorPoints15);
			normalizePoint(i, anchorPoints16);
			normalizePoint(i, anchorPoints17);
		}
		
		curveVertices0 = new float[(anchorPoints0.length / 2) * 3];
		curveVertices1 = new float[(anchorPoints1.length / 2) * 3];
		curveVertices2 = new float[(anchorPoints2.length / 2) * 3];
		curveVertices3 = new float[(anchorPoints3.length / 2) * 3];
		curveVertices4 = new float[(anchorPoints4.length / 2) * 3];
		curveVertices5 = new float[(anchorPoints5.length / 2) * 3];
		curveVertices6 = new float[(anchorPoints6.length / 2) * 3];
		curveVertices7 = new float[(anchorPoints7.length / 2) * 3];
		curveVertices8 = new float[(anchorPoints8.length / 2) * 3];
		curveVertices9 = new float[(anchorPoints9.length / 2) * 3];
		curveVertices10 = new float[(anchorPoints10.length / 2) * 3];
		curveVertices11 = new float[(anchorPoints11.length / 2) * 3];
		curveVertices12 = new float[(anchorPoints12.length / 2) * 3];
		curveVertices13 = new float[(anchorPoints13.length / 2) * 3];
		curveVertices14 = new float[(anchorPoints14.length / 2) * 3];
		curveVertices15 = new float[(anchorPoints15.length / 2) * 3];
		curveVertices16 = new float[(anchorPoints16.length / 2) * 3];
		curveVertices17 = new float[(anchorPoints17.length / 2) * 3];
		
		for(int i = 0; i < anchorPoints0.length / 2; i ++) {
			writeVertex(i, anchorPoints0, curveVertices0);
			writeVertex(i, anchorPoints1, curveVertices1);
			writeVertex(i, anchorPoints2, curveVertices2);
			writeVertex(i, anchorPoints3, curveVertices3);
			writeVertex(i, anchorPoints4, curveVertices4);
			writeVertex(i, anchorPoints5, curveVertices5);
			writeVertex(i, anchorPoints6, curveVertices6);
			writeVertex(i, anchorPoints7, curveVertices7);
			writeVertex(i, anchorPoints8, curveVertices8);
			writeVertex(i, anchorPoints9, curveVertices9);
			writeVertex(i, anchorPoints10, curveVertices10);
			writeVertex(i, anchorPoints11, curveVertices11);
			writeVertex(i, anchorPoints12, curveVertices12);
			writeVertex(i, anchorPoints13, curveVertices13);
			writeVertex(i, anchorPoints14, curveVertices14);
			writeVertex(i, anchorPoints15, curveVertices15);
			writeVertex(i, anchorPoints16, curveVertices16);
			writeVertex(i, anchorPoints17, curveVertices17);
		}
	}

	/**
	 * Order matters: the vertices must exist before the segments are built, and buildFrameBuffers
	 * reads segment 0, so it runs last.
	 */
	private void initSegments() {
		computeVertices();
		segments.add(new ArrowSegment(curveVertices0, curveVertices1));
		segments.add(new ArrowSegment(curveVertices2, curveVertices3));
		segments.add(new ArrowSegment(curveVertices4, curveVertices5));
		segments.add(new ArrowSegment(curveVertices6, curveVertices7));
		segments.add(new ArrowSegment(curveVertices8, curveVertices9));
		segments.add(new ArrowSegment(curveVertices10, curveVertices11));
		segments.add(new ArrowSegment(curveVertices12, curveVertices13));
		segments.add(new ArrowSegment(curveVertices14, curveVertices15));
		segments.add(new ArrowSegment(curveVertices16, curveVertices17));
		buildFrameBuffers();
	}
	
	private void buildFrameBuffers(){
		VertexBuffer blendBuffer;
		
		float[] colorFull0 = new float[]{0.733f, 0.98f, 1f, 0.f};
		float[] colorHalf0 = new float[]{0.365f, 0.631f, 1f, 0.8f};
		float[] colorEnd0 = new float[]{0.733f, 0.98f, 1f, 1.f};
		// Every blend frame is sized to segment 0's vertex sheet, so a frame matches only a
		// segment whose sheet holds the same number of vertices.
		float[] anchorVertice = segments.get(0).getVertexSheetBuffer().vertices;
		for(float i = animStart; i < animEnd; i += animStep){
			blendBuffer = buildBlendBuffer(colorFull0, colorHalf0, colorEnd0, anchorVertice, i);
			frameBuffers.add(blendBuffer);
		}
		float[] colorFull1 = new float[]{0.698f, 0.890f, 0f, 0.f};
		float[] colorHalf1 = new float[]{0f, 0f, 1f, 0.5f};
		float[] colorEnd1 = new float[]{0.698f, 0.890f, 0f, 0.f};
		float[] stripeVertices = segments.get(0).getCenterBuffer().vertices;
		// Colour buffer along segment 0's center samples: a two-stop gradient whose divisor is the
		// last vertex index, so the final vertex receives exactly colorEnd1.
		int splitPos = stripeVertices.length / 3 - 1;
		float[] colors = new float[(stripeVertices.length / 3) * 4];
		for(int j = 0; j < stripeVertices.length / 3; j++) {
			float[] colorTmp = null;
				colorTmp = ColorInterpolator.lerpColor(splitPos, colorFull1, colorEnd1, j);
			System.arraycopy(colorTmp, 0, colors, j * 4, colorTmp.length);
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer colorSheetBuffer = vbb.asFloatBuffer();
		colorSheetBuffer.put(colors);
		((Buffer) colorSheetBuffer).position(0);
		fillBuffer = new VertexBuffer(colorSheetBuffer, colors.length, colors);
		
		float[] colorFull2 = new float[]{0.733f, 0.98f, 1f, 1f};
		float[] colorHalf2 = new float[]{0.733f, 0.98f, 1f, 0.5f};
		float[] colorEnd2 = new float[]{0.733f, 0.98f, 1f, 1.f};
		float[] vertexSheet = segments.get(0).getArrowHeadBuffer().vertices;
		// For a nine-float head of three vertices, splitPos1 is 2, so vertex 0 gets colorFull2,
		// vertex 1 the midpoint and vertex 2 colorEnd2.
		int splitPos1 = vertexSheet.length / 3 - 1;
		float[] colors1 = new float[(vertexSheet.length / 3) * 4];
		for(int j = 0; j < vertexSheet.length / 3; j++) {
			float[] colorTmp = null;
				colorTmp = ColorInterpolator.lerpColor(splitPos1, colorFull2, colorEnd2, j);
			System.arraycopy(colorTmp, 0, colors1, j * 4, colorTmp.length);
		}
		ByteBuffer vbb1 = ByteBuffer.allocateDirect(colors1.length * 4);
		vbb1.order(ByteOrder.nativeOrder());
		FloatBuffer colorSheetBuffer1 = vbb1.asFloatBuffer();
		colorSheetBuffer1.put(colors1);
		((Buffer) colorSheetBuffer1).position(0);
		edgeBuffer = new VertexBuffer(colorSheetBuffer1, colors1.length, colors1);
	}
	
	/**
	 * Advances frameIndex and resets it to 0 once it passes (animEnd - animStart) / animStep - 1,
	 * computed in float, so the index cycles over the blend frames. This bound and the
	 * frame-building loop both derive from the same three fields.
	 */
	private void advanceFrame(){
		frameIndex++;
		if(frameIndex > (animEnd - animStart) / animStep - 1){
			frameIndex = 0;
		}
	}
	
	/**
	 * Wall-clock time of the last accepted update; because it starts at 0, the first call always
	 * goes through.
	 */
	private long lastUpdateTime = 0l;
	
	/**
	 * Ticks the animation at most once per 50 ms. A call that comes sooner returns without
	 * changing anything; otherwise every segment steps its stripe frame and the blend frame index
	 * advances in the same tick.
	 */
	public void update() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime < 50){
			return;
		}
		for(ArrowSegment seg : segments){
			seg.advance();
		}
		advanceFrame();
		lastUpdateTime = currentTime;
	}

	/**
	 * Before the first accepted update frameIndex is -1, so frame 0 is returned instead of
	 * indexing out of range.
	 */
	public VertexBuffer getFrameBuffer(){
		if(frameIndex == -1){
			return frameBuffers.get(0);
		}
		return frameBuffers.get(frameIndex);
	}

	public VertexBuffer getEdgeBuffer(){
		return edgeBuffer;
	}
	
	public VertexBuffer getFillBuffer(){
		return fillBuffer;
	}
	
	public ArrayList<ArrowSegment> getSegments() {
		return segments;
	}
	
}
