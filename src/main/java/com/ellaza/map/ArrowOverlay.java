/*
 * Wraps a native arrow overlay. Each constructor obtains a native handle, either from an
 * ArrowInfo's point handle and count or from Point coordinates split into parallel arrays, and
 * hands it to the Overlay constructor before setting mCreated. Every setter and getter then checks
 * the inherited mHandle. When it is zero, the method logs an error and does nothing or returns
 * 0.0f. Otherwise it calls the matching native method while holding NativeEnv.SyncObject, so these
 * native calls do not interleave across threads. Handle creation itself runs outside that lock.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

public class ArrowOverlay extends Overlay {
    public ArrowOverlay(ArrowInfo arrowInfo) {
        // Passes the long returned by getPoints straight through as a native handle, with
        // getPointNumber as its count, so no coordinates are copied on the Java side.
        super(nativeCreate(arrowInfo.getPoints(), arrowInfo.getPointNumber()));
        mCreated = true;
    }

    public ArrowOverlay(Point[] ptsV) {
        // Behaves the same as the two-argument form called with hasMakedWidth set to false.
        super(create(ptsV, false));
        mCreated = true;
    }

    public ArrowOverlay(Point[] ptsV, boolean hasMakedWidth) {
        super(create(ptsV, hasMakedWidth));
        mCreated = true;
    }

    /**
     * Splits the points into x and y arrays of equal length, index for index: {(1,2),(3,4)} gives
     * xs {1,3} and ys {2,4}. An empty array yields two empty arrays. A null array or element
     * throws NullPointerException before any native call.
     */
    private static long create(Point[] ptsV, boolean hasMakedWidth) {
        int[] xs = new int[ptsV.length];
        int[] ys = new int[ptsV.length];
        for (int i = 0; i < ptsV.length; i++) {
            xs[i] = ptsV[i].x;
            ys[i] = ptsV[i].y;
        }
        return nativeCreateWithPoints(xs, ys, hasMakedWidth);
    }

    public void setWidth(float width) {
        Logger.i(2, TAG, "[setWidth] -> width = " + width);
        if (mHandle == 0) {
            Logger.e(TAG, "[setWidth] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetWidth(mHandle, width);
        }
    }

    public float getWidth() {
        // Stays 0.0f when there is no native object, so a caller cannot tell that case from a real
        // zero width except through the error log.
        float width = 0.0f;
        if (mHandle == 0) {
            Logger.e(TAG, "[getWidth] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                width = nativeGetWidth(mHandle);
            }
        }

        Logger.i(2, TAG, "[getWidth] -> width = " + width);
        return width;
    }

    public void enableBorder(boolean enable) {
        Logger.i(2, TAG, "[enableBorder] -> enableBorder = " + enable);
        if (mHandle == 0) {
            Logger.e(TAG, "[enableBorder] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeEnableBorder(mHandle, enable);
        }
    }

    public void setHeight(float height) {
        Logger.i(2, TAG, "[setHeight] height: " + height);
        if (mHandle == 0) {
            Logger.e(TAG, "[setHeight] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetHeight(mHandle, height);
        }
    }

    public float getHeight() {
        float height = 0.0f;
        Logger.i(2, TAG, "[getHeight]");
        if (mHandle == 0) {
            Logger.e(TAG, "[getHeight] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                height = nativeGetHeight(mHandle);
            }
        }

        return height;
    }

    public void setBorderColor(int borderColor) {
        Logger.i(2, TAG, "[setBorderColor] borderColor = " + borderColor);
        if (mHandle == 0) {
            Logger.e(TAG, "[setBorderColor] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetBorderColor(mHandle, borderColor);
        }
    }

    public void setSideFaceColor(int sideFaceColor) {
        Logger.i(2, TAG, "[setSideFaceColor] sideFaceColor = " + sideFaceColor);
        if (mHandle == 0) {
            // The error line here carries the [setBorderColor] label, so log searches for this
            // method must use that name.
            Logger.e(TAG, "[setBorderColor] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetSideFaceColor(mHandle, sideFaceColor);
        }
    }

    private static native void nativeSetWidth(long handle, float width);

    private static native float nativeGetWidth(long handle);

    private static native void nativeEnableBorder(long handle, boolean enable);

    private static native void nativeSetHeight(long handle, float height);

    private static native float nativeGetHeight(long handle);

    private static native void nativeSetBorderColor(long handle, int borderColor);

    private static native void nativeSetSideFaceColor(long handle, int sideFaceColor);

    private static native long nativeCreateWithPoints(int[] xs, int[] ys, boolean hasMakedWidth);

    private static native long nativeCreate(long handle, int count);

    private static final String TAG = "[ArrowOverlay]";
}
