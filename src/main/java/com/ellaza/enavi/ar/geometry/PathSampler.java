/*
 * Converts point lists into Android Path curves and resamples them at even arc-length steps.
 * sampleVertexPath unpacks flat x/y/z triples and buildSmoothPath joins them with cubic segments
 * in the x/z plane. samplePathPositions then walks that path with PathMeasure and returns evenly
 * spaced points with y set to 0. samplePointPairs and samplePoints do the same for 2D polylines
 * without smoothing. Empty or null input makes the Vector3 methods return null.
 */
package com.ellaza.enavi.ar.geometry;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.Vector3;

import java.util.ArrayList;

public class PathSampler {

	public static ArrayList<Vector3> sampleAlongPoints(ArrayList<Vector3> vertices, int count) {
		return sampleVertexPath(VertexUtil.toFloatArray(vertices), count);
	}

	/**
	 * Floats left over beyond a whole triple are ignored, and input y is lost because the path is
	 * built from x and z only.
	 */
	public static ArrayList<Vector3> sampleVertexPath(float[] vertices, int count) {
		if (vertices == null || vertices.length < 1) {
			return null;
		}
		ArrayList<Vector3> list = new ArrayList<Vector3>();
		for (int i = 0; i < vertices.length / 3; i++) {
			Vector3 v1 = new Vector3(vertices[i * 3], vertices[i * 3 + 1], vertices[i * 3 + 2]);
			list.add(v1);
			Log.i("DebugPoint", v1.toString());
		}
		Object[] path = buildSmoothPath(list);
		if (path == null || path.length < 1) {
			return null;
		}

		Object[] points = samplePathPositions((Path) path[0], count);
		if (points == null || points.length < 1) {
			return null;
		}
		return (ArrayList<Vector3>) points[0];
	}

	public static Object[] samplePathPositions(Path path, int count) {
		if (path == null || count < 1) {
			return null;
		}
		PathMeasure measure = new PathMeasure(path, false);
		float len = measure.getLength();
		// Samples sit at distances 0, step, ..., (count - 1) * step, so the end of the path itself
		// is never sampled; for a path of length 10 and count 4 they fall at 0, 2.5, 5 and 7.5.
		float step = len / count;
		ArrayList<Vector3> list = new ArrayList<Vector3>();
		ArrayList<float[]> tans = new ArrayList<float[]>();
		for (int i = 0; i < count; i++) {
			float[] pos = new float[2];
			float[] tan = new float[2];
			measure.getPosTan(i * step, pos, tan);
			Vector3 v1 = new Vector3(pos[0], 0, pos[1]);
			list.add(v1);
			tans.add(tan);
		}
		// Index 0 holds the positions and index 1 the matching tangent pairs from getPosTan.
		Object[] result = new Object[2];
		result[0] = list;
		result[1] = tans;
		return result;
	}

	/**
	 * @param list
	 *            input points
	 * @return paths[0] is the smoothed cubic curve in the x/z plane, paths[1] is the control point polyline
	 */
	public static Object[] buildSmoothPath(ArrayList<Vector3> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		// Curve tension: each control point is offset from its end point by k times the chord
		// between the neighbouring points.
		float k = 0.2f;
		Path path = new Path();
		Path controlPath = new Path();
		float x0, y0, z0, x1, y1, z1, x2, y2, z2, x3, y3, z3;
		float cx0, cy0, cz0, cx1, cy1, cz1;
		int len = list.size();
		x1 = y1 = z1 = Float.NaN;
		x2 = y2 = z2 = Float.NaN;
		x3 = y3 = z3 = Float.NaN;
		// The window slides one point per pass, with x3, x2, x1 and x0 holding points i-2, i-1, i
		// and i+1, so the NaN checks fire only on the first pass. At both ends a missing neighbour
		// repeats the nearest real point.
		for (int i = 0; i < len; i++) {
			// current point
			if (Float.isNaN(x1)) {
				Vector3 v1 = list.get(i);
				x1 = v1.x;
				y1 = v1.y;
				z1 = v1.z;
			}
			// previous vertex point
			if (Float.isNaN(x2)) {
				if (i > 0) {
					Vector3 v0 = list.get(i - 1);
					x2 = v0.x;
					y2 = v0.y;
					z2 = v0.z;
				} else {
					x2 = x1;
					y2 = y1;
					z2 = z1;
				}
			}
			// vertex point before the previous one
			if (Float.isNaN(x3)) {
				if (i > 1) {
					Vector3 vt = list.get(i - 2);
					x3 = vt.x;
					y3 = vt.y;
					z3 = vt.z;
				} else {
					x3 = x2;
					y3 = y2;
					z3 = z2;
				}
			}
			// next vertex point
			if (i < len - 1) {
				Vector3 vn = list.get(i + 1);
				x0 = vn.x;
				y0 = vn.y;
				z0 = vn.z;
			} else {
				x0 = x1;
				y0 = y1;
				z0 = z1;
			}

			if (i == 0) {
				path.moveTo(x1, z1);
				controlPath.moveTo(x1, z1);
			} else {
				// Example with x/z points (0,0), (10,0), (20,10): at i = 1 the first control is
				// (0,0) + 0.2 * ((10,0) - (0,0)) = (2,0) and the second is (10,0) - 0.2 * ((20,10)
				// - (0,0)) = (6,-2), and the curve ends at (10,0).
				cx1 = x2 + k * (x1 - x3);
				cy1 = y2 + k * (y1 - y3);
				cz1 = z2 + k * (z1 - z3);
				cx0 = x1 - k * (x0 - x2);
				cy0 = y1 - k * (y0 - y2);
				cz0 = z1 - k * (z0 - z2);
				path.cubicTo(cx1, cz1, cx0, cz0, x1, z1);
				controlPath.lineTo(cx1, cz1);
				controlPath.lineTo(cx0, cz0);
				controlPath.lineTo(x1, z1);
			}

			x3 = x2;
			x2 = x1;
			x1 = x0;
			y3 = y2;
			y2 = y1;
			y1 = y0;
			z3 = z2;
			z2 = z1;
			z1 = z0;
		}
		Object[] paths = new Object[2];
		paths[0] = path;
		paths[1] = controlPath;
		return paths;
	}
	
	/**
	 * Builds a straight-line polyline from each list and samples both with count points, resetting
	 * and reusing one Path between the two. Both lists must be non-empty.
	 */
	public static ArrayList<PointF>[] samplePointPairs(ArrayList<PointF> left, ArrayList<PointF> right, int count){
		Path  path = new Path();
		path.moveTo(left.get(0).x, left.get(0).y);
		for (int i = 1; i < left.size(); i++) {
			PointF pt = left.get(i);
			path.lineTo(pt.x, pt.y);
		}
		ArrayList<PointF>[] pts = new ArrayList[2];
		pts[0] = samplePoints(path, count);
		path.reset();
		path.moveTo(right.get(0).x, right.get(0).y);
		for (int i = 1; i < right.size(); i++) {
			PointF pt = right.get(i);
			path.lineTo(pt.x, pt.y);
		}
		pts[1] = samplePoints(path, count);
		return pts;
	}

	public static ArrayList<PointF> samplePoints(Path path, int count) {
		if (path == null || count < 1) {
			return null;
		}
		PathMeasure measure = new PathMeasure(path, false);
		float len = measure.getLength();
		float step = len / count;
		ArrayList<PointF> list = new ArrayList<PointF>();
		ArrayList<float[]> tans = new ArrayList<float[]>();
		for (int i = 0; i < count; i++) {
			float[] pos = new float[2];
			float[] tan = new float[2];
			measure.getPosTan(i * step, pos, tan);
			list.add(new PointF(pos[0], pos[1]));
			tans.add(tan);
		}

		return list;
	}
}
