/*
 * Owns a native texture through a handle, and every getter answers 0 once the handle is 0. release
 * frees the native object and zeroes the handle so later calls do nothing. finalize calls release,
 * so a texture that was never released is freed when it is garbage-collected.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;

public class Texture {

    private static final String TAG = "[Texture]";
    private static native long nativeCreate(int width, int height);
    private static native long nativeCreateWithFile(String file);
    private static native int nativeGetTextureId(long handle);
    private static native int nativeGetWidthAfterPadded(long handle);
    private static native int nativeGetHeightAfterPadded(long handle);
    private static native void nativeRelease(long handle);

    private long mHandle = 0;

    /**
     * Passes both sizes to nativeCreate as its width and height arguments.
     */
    public Texture(int minSize, int maxSize) {
        mHandle = nativeCreate(minSize, maxSize);
    }

    public Texture(String file) {
        mHandle = nativeCreateWithFile(file);
    }
    
    protected long getHandle() {
        return mHandle;
    }

    public int getTextureId() {
        int ret = 0;
        if (mHandle != 0) {
            ret = nativeGetTextureId(mHandle);
            Logger.d(TAG, "[getTextureId] id is " + ret);
        }
        return ret;
    }

    public int getWidthAfterPadded() {
        int ret = 0;
        if (mHandle != 0) {
            ret = nativeGetWidthAfterPadded(mHandle);
        }
        return ret;
    }

    public int getHeightAfterPadded() {
        int ret = 0;
        if (mHandle != 0) {
            ret = nativeGetHeightAfterPadded(mHandle);
        }
        return ret;
    }

    protected void release() {
        if (mHandle != 0) {
            Logger.d(TAG, "[release] handle is " + mHandle);
            nativeRelease(mHandle);
            // Zeroing here turns later calls, including the one from finalize, into no-ops.
            mHandle = 0;
        }
    }

    /**
     * finalize runs on the finalizer thread, so nativeRelease may run on a thread other than the
     * one that created the texture.
     */
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
