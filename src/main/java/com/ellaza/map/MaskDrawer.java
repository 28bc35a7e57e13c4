/*
 * Wraps a native mask object created for a drawing method and bound to a texture's native handle
 * at construction; setRect passes the rectangle's edges to that mask.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;

public class MaskDrawer
{
	private static final String TAG = "[MaskDrawer]";

	private long mHandle = 0L;
	private Texture mTexture = null;
	private int mMethod;

	/**
	 * The texture's handle is bound at once, so the texture must be non-null and already have its
	 * handle.
	 */
	public MaskDrawer(Texture texture, int method)
	{
		mHandle = nativeCreate(method);
		mTexture = texture;
		nativeSetMaskWithTexture(mHandle, mTexture.getHandle());
		mMethod = method;
	}

	public void setRect(Rect rect)
	{
		if (mHandle != 0L) {
			Logger.i(2, TAG, "[setRect] -> rect = " + rect);
			// Edges are passed as left, top, right, bottom, in Rect's own order.
			nativeSetRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);
		} else {
			Logger.i(2, TAG, "[setRect] -> mHandle is 0L");
		}
	}

	public long getHandle()
	{
		return mHandle;
	}

	public int getMethod()
	{
		return mMethod;
	}


	private native static long nativeCreate(int method);
	private native static void nativeSetMaskWithTexture(long maskHandle, long texture);
	private native static void nativeSetRect(long maskHandle, int left, int top, int right, int bottom);


	/**
	 * Values accepted as the method argument of the constructor.
	 */
	public class Method
	{
		public static final int
			none = 0,
			stencil = 1,
			fbo = 2,
			clear = 3;
	}
}
