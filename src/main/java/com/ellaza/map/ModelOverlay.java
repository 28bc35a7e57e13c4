/*
 * An Overlay that shows a model loaded from a file. The public constructor creates the native
 * model from the path, hands the handle to Overlay and marks the overlay as created. The
 * keep-scale size, scale factor and heading each get a setter and a getter. Each one checks for a
 * nonzero handle and makes its native call under the shared NativeEnv.SyncObject lock. When there
 * is no handle, the method logs an error, and the getters return 0.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

public class ModelOverlay extends Overlay
{
	private final static String TAG = "[ModelOverlay]";


	/**
	 * Wraps an existing handle without setting mCreated, unlike the path constructor.
	 */
	private ModelOverlay(long handle) { super(handle); }

	/**
	 * 构造函数，从文件加载模型.
	 * 
	 * @param path 模型文件路径
	 */
	public ModelOverlay(String path)
	{
		// The native model is created before the superclass runs, because Java requires super to
		// be the first statement; mCreated can only be set after it.
		super(nativeCreate(path));
		mCreated = true;
	}

	/**
	 * 设置模型的固定放缩尺寸.
	 * 
	 * @param scaleSize 模型固定尺寸
	 * @return void
	 */
	public void setKeepScaleSize(float scaleSize)
	{
		// The value is logged before the handle check, so a call on an invalid overlay still
		// appears in the log.
		Logger.i(2, TAG, "[setKeepScaleSize] -> size = " + scaleSize);
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetKeepScaleSize(mHandle, scaleSize);
            }
		} else {
			Logger.e(TAG, "[setKeepScaleSize] Native object is NULL");
		}
	}

	/**
	 * 获取当前模型的固定放缩尺寸.
	 * 
	 * @return float
	 */
	public float getKeepScaleSize()
	{
		// 0 is returned when there is no handle.
		float keepScaleSize = 0.f;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				keepScaleSize = nativeGetKeepScaleSize(mHandle);
            }
		} else {
			Logger.e(TAG, "[setKeepScaleSize] Native object is NULL");
		}
		
		return keepScaleSize;
		
	}

	public void setScaleFactor(float scaleFactor) {
		Logger.i(2, TAG, "[setScaleFactor] -> scaleFactor = " + scaleFactor);
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, scaleFactor);
            }
		} else {
			Logger.e(TAG, "[setScaleFactor] Native object is NULL");
		}
	}

	public float getScaleFactor() {
		float scaleFactor = 0.f;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				scaleFactor = nativeGetScaleFactor(mHandle);
            }
		} else {
			Logger.e(TAG, "[getScaleFactor] Native object is NULL");
		}
		// This logs after the branch, so when there is no handle it reports the default 0.
		Logger.i(2, TAG, "[getScaleFactor] -> scaleFactor = " + scaleFactor);

		return scaleFactor;
	}
	
	/**
	 * 设置该模型的航向角.
	 * 
	 * @param heading , 航向角
	 * @return void
	 */
	public void setHeading(float heading)
	{
		Logger.i(2, TAG, "[setHeading] -> heading = " + heading);
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		} else {
			Logger.e(TAG, "[setHeading] Native object is NULL");
		}
	}
	
	/**
	 * 获取该模型的航向角.
	 * 
	 * @return 航向角
	 */
	public float getHeading()
	{
		// The default is 0 when no handle exists, which cannot be told apart from a real heading
		// of 0.
		float heading = 0.0f;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				heading = nativeGetHeading(mHandle);
			}
		} else {
			Logger.e(TAG, "[getHeading] Native object is NULL");
		}
		Logger.i(2, TAG, "[getHeading] -> heading = " + heading);
		
		return heading;
	}

	private native static long nativeCreate(String path);
	private native static void nativeSetScaleFactor(long handle, float scaleFactor);
	private native static float nativeGetScaleFactor(long handle);
	private native static void nativeSetKeepScaleSize(long handle, float size);
	private native static long nativeSetKeepScaleSize(long handle);
	private native static float nativeGetKeepScaleSize(long handle);
	private native static void nativeSetHeading(long handle, float heading);
	private native static float nativeGetHeading(long handle);
}
