/*
 * Converts between flat x,y,z float arrays, Vector3 lists and direct float buffers, and builds
 * intermediate points across the gap between a left and a right path. interpolateArrays turns
 * arrays into lists with toVertexList and hands them to interpolateLists. That method resamples
 * both paths with PathSampler and spreads evenly spaced points between matching left and right
 * samples.
 */
package com.ellaza.enavi.ar.geometry;

import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class VertexUtil {
	public static VertexBuffer toFloatBuffer(float[] datas) {
		if (null == datas) {
			datas = new float[0];
		}

		// Direct buffer, four bytes per float, in native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(datas.length * 4);
		bb.order(ByteOrder.nativeOrder());

		FloatBuffer fb = bb.asFloatBuffer();
		// put leaves the position at the end, so the rewind below is needed for readers to start
		// at the first float.
		fb.put(datas);
		((Buffer) fb).position(0);

		// The count passed is the number of floats, not vertices.
		return new VertexBuffer(fb, datas.length, datas);
	}

	public static ArrayList<ArrayList<Vector3>> interpolateLists(
			ArrayList<Vector3> LDestPath,
			ArrayList<Vector3> RDestPath,
			ArrayList<Vector3> LSrcPath,
			ArrayList<Vector3> RSrcPath,
			int numVertices,
			int numSteps,
			int numSubSteps) {
		// Returns null when either source path is missing or empty, or when steps or sub-steps are
		// below 1.
		if (LSrcPath == null
				|| LSrcPath.isEmpty()
				|| RSrcPath == null
				|| RSrcPath.isEmpty()) {
			return null;
		}

		if (numSteps < 1 || numSubSteps < 1) {
			return null;
		}

		ArrayList<ArrayList<Vector3>> nPath = new ArrayList<ArrayList<Vector3>>();
		// Only lists the caller passes in receive the resampled paths; a null argument is replaced
		// by a local list that is not returned.
		if (LDestPath == null) {
			LDestPath = new ArrayList<Vector3>();
		}

		if (RDestPath == null) {
			RDestPath = new ArrayList<Vector3>();
		}

		LDestPath.clear();
		LDestPath.addAll(PathSampler.sampleAlongPoints(LSrcPath, numVertices));

		RDestPath.clear();
		RDestPath.addAll(PathSampler.sampleAlongPoints(RSrcPath, numVertices));

		ArrayList<Vector3> LtmpPoints = new ArrayList<Vector3>();
		ArrayList<Vector3> RtmpPoints = new ArrayList<Vector3>();
		LtmpPoints.clear();
		LtmpPoints.addAll(PathSampler.sampleAlongPoints(LSrcPath, numSteps));

		RtmpPoints.clear();
		RtmpPoints.addAll(PathSampler.sampleAlongPoints(RSrcPath, numSteps));

		// Reads indexes 0 to numSteps-1 of both sampled lists and adds one entry to the result per
		// step.
		for (int i = 0; i < numSteps; i++) {
			ArrayList<Vector3> p = new ArrayList<Vector3>();

			// Dividing by numSubSteps+1 and running j from 1 to numSubSteps leaves out both ends.
			// Left x 0, right x 4 and three sub-steps give offset 1 and points at 1, 2 and 3.
			float offsetX = (RtmpPoints.get(i).x - LtmpPoints.get(i).x) / (numSubSteps + 1);
			float offsetY = (RtmpPoints.get(i).y - LtmpPoints.get(i).y) / (numSubSteps + 1);
			float offsetZ = (RtmpPoints.get(i).z - LtmpPoints.get(i).z) / (numSubSteps + 1);

			for (int j = 1; j < numSubSteps + 1; j++) {
				float x = LtmpPoints.get(i).x + j * offsetX;
				float y = LtmpPoints.get(i).y + j * offsetY;
				float z = LtmpPoints.get(i).z + j * offsetZ;

				Vector3 v = new Vector3(x, y, z);
				p.add(v);
			}
			nPath.add(p);
		}
		return nPath;
	}

	public static ArrayList<ArrayList<Vector3>> interpolateArrays(
			ArrayList<Vector3> LDestPath,
			ArrayList<Vector3> RDestPath,
			float[] LSrcPath,
			float[] RSrcPath,
			int numVertices,
			int numSteps,
			int numSubSteps) {
		// 将两个数组转换成容器，然后进行插值运算
		ArrayList<Vector3> LsrcList = VertexUtil.toVertexList(null, LSrcPath);
		// toVertexList returns null for a null or empty array, which makes interpolateLists return
		// null.
		ArrayList<Vector3> RsrcList = VertexUtil.toVertexList(null, RSrcPath);
		return interpolateLists(LDestPath, RDestPath, LsrcList, RsrcList, numVertices, numSteps, numSubSteps);
	}

	/*
	 * 将坐标数组转换为容器
	 */
	public static ArrayList<Vector3> toVertexList(ArrayList<Vector3> dest,
			float[] srcDatas) {

		// Returns null without touching dest when there is no data; a given dest is cleared and
		// refilled.
		if (srcDatas == null || srcDatas.length < 1) {
			return null;
		}
		if (dest == null) {
			dest = new ArrayList<Vector3>();
		} else {
			dest.clear();
		}

		// Only whole triples are read: seven floats give two vertices, and the last float is
		// dropped.
		for (int i = 0; i < srcDatas.length / 3; i++) {
			dest.add(new Vector3(srcDatas[i * 3], srcDatas[i * 3 + 1], srcDatas[i * 3 + 2]));
		}

		return dest;
	}

	/*
	 * 将坐标容器转换成坐标数组
	 */
	public static float[] toFloatArray(ArrayList<Vector3> src) {

		if (src == null || src.isEmpty()) {
			return null;
		}

		float[] dest = new float[src.size() * 3];

		int index = 0;
		for (Vector3 v : src) {
			dest[index++] = v.x;
			dest[index++] = v.y;
			dest[index++] = v.z;
		}
		return dest;
	}

	/*
	 * 将嵌套的坐标容器转换成坐标数组
	 */
	public static float[] toFloatArrayGroups(ArrayList<ArrayList<Vector3>> src) {
		if (src == null || src.isEmpty()) {
			return null;
		}
		// Two passes: first sum three floats per vertex over all groups, then copy them in group
		// order into one array. Empty groups add nothing.
		int count = 0;
		for (ArrayList<Vector3> group : src) {
			count += group.size() * 3;
		}
		float[] dest = new float[count];

		int index = 0;
		for (ArrayList<Vector3> group : src) {
			Vector3[] array = group.toArray(new Vector3[group.size()]);
			for (Vector3 v : array) {
				dest[index++] = v.x;
				dest[index++] = v.y;
				dest[index++] = v.z;
			}
		}
		Log.i("DebugVertex", "vertex length=" + dest.length);
		return dest;
	}
}
