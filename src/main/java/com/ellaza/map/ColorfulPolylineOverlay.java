/*
 * Builds a native polyline whose segments are coloured from a palette. Both constructors flatten
 * the points into x and y arrays and pass them to a single native create call, together with the
 * ColorSpecifyParam's segColorIndices, pallette and mergeMode. The isNds flag tells the native
 * side whether the coordinates came from Point or NdsPoint values. The pallette can later be
 * replaced or read back under NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * The resulting handle is passed to the PolylineOverlay constructor, and mCreated is then set.
 */
public class ColorfulPolylineOverlay extends PolylineOverlay {
    public ColorfulPolylineOverlay(Point[] pos, ColorSpecifyParam colorspecParam, boolean
            hasMakedWidth) {
        super(create(pos, colorspecParam, hasMakedWidth));
        mCreated = true;
    }

    public ColorfulPolylineOverlay(NdsPoint[] pos, ColorSpecifyParam colorspecParam,
                                   boolean hasMakedWidth) {
        super(create(pos, colorspecParam, hasMakedWidth));
        mCreated = true;
    }

    /**
     * Copies x and y index for index from Point input and sends isNds false. The NdsPoint overload
     * differs only in sending true.
     */
    private static long create(Point[] pos, ColorSpecifyParam colorspecParam,
                               boolean hasMakedWidth) {
        int[] xs = new int[pos.length];
        int[] ys = new int[pos.length];
        for (int i = 0; i < pos.length; i++) {
            xs[i] = pos[i].x;
            ys[i] = pos[i].y;
        }

        return nativeCreate(xs, ys, colorspecParam.segColorIndices, colorspecParam.pallette,
        colorspecParam.mergeMode, hasMakedWidth, false);
    }

    private static long create(NdsPoint[] pos, ColorSpecifyParam colorspecParam,
                               boolean hasMakedWidth) {
        int[] xs = new int[pos.length];
        int[] ys = new int[pos.length];
        for (int i = 0; i < pos.length; i++) {
            xs[i] = pos[i].x;
            ys[i] = pos[i].y;
        }

        return nativeCreate(xs, ys, colorspecParam.segColorIndices, colorspecParam.pallette,
        colorspecParam.mergeMode, hasMakedWidth, true);
    }

    /**
     * pallette.length is read for the log before the handle check, so a null array throws
     * NullPointerException.
     */
    public void setPallette(int[] pallette) {
        Logger.i(2, TAG, "[setPallette] -> pallette size is " + pallette.length);
        if (mHandle == 0) {
            Logger.e(TAG, "[setPallette] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetPallette(mHandle, pallette);
        }
    }

    public int[] getPallette() {
        int[] pallette = null;

        if (mHandle == 0) {
            Logger.e(TAG, "[getPallette] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                pallette = nativeGetPallette(mHandle);
            }
        }

        // A null result, either from a missing native object or from the native call, is logged as
        // size 0 but is still returned as null.
        Logger.i(2, TAG, "[getPallette] -> pallette size is " + (pallette == null ? 0 : pallette.length));
        return pallette;
    }

    private static native long nativeCreate(int[] xs, int[] ys, byte[] segColorIndices, int[] pallette,
                                            int mergeMode, boolean hasMakedWidth, boolean isNds);

    private static native void nativeSetPallette(long handle, int[] pallette);

    private static native int[] nativeGetPallette(long handle);

    private static final String TAG = "[ColorfulPolylineOverlay]";
}
