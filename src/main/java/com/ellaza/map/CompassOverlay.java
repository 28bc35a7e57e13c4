/*
 * Wraps a native compass icon created from a file path plus a radius, line width and dot radius.
 * Callers can then adjust its target and facing directions, its sizes and its dot colour. Each
 * accessor pairs a Java method with a native one that takes mHandle. When mHandle is zero it logs
 * an error and either returns without effect or returns 0 or 0.0f. Otherwise it makes the native
 * call while holding NativeEnv.SyncObject. The constructor's native create and its log line run
 * outside that lock.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

public class CompassOverlay extends IconOverlay {

    /**
     * The create arguments are logged only after nativeCreate returns, so a failure inside that
     * call leaves no record of them from this line.
     */
    public CompassOverlay(String compassFile, float radius, float lineWidth, float dotRadius) {
        super(nativeCreate(compassFile, radius, lineWidth, dotRadius));
        Logger.i(2, TAG, "[nativeCreate] -> path = " + compassFile 
                                       + "; radius = " + radius
                                       + "; lineWidth = " + lineWidth
                                       + "; dotRadius = " + dotRadius);
    }

    /**
     * Forwards to nativeCleanUp under the lock. Nothing here resets mHandle, so later accessor
     * calls still pass the same handle to native code.
     */
    public void cleanUp() {
        Logger.i(2, TAG, "[cleanUp] ");
        if (mHandle == 0) {
            Logger.e(TAG, "[cleanUp] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeCleanUp(mHandle);
        }
    }

    /**
     * No range or unit is checked on the Java side, so the value reaches native code exactly as
     * given. The facing direction has its own separate native setter.
     */
    public void setTargetDirection(float targetDirection) {
        Logger.i(2, TAG, "[setTargetDirection] -> direction = " + targetDirection);
        if (mHandle == 0) {
            Logger.e(TAG, "[setTargetDirection] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetTargetDirection(mHandle, targetDirection);
        }
    }

    /**
     * 0.0f is both the no-handle fallback and a possible real direction, so only the error log
     * reveals a missing native object.
     */
    public float getTargetDirection() {
        float direction = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getTargetDirection] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                direction = nativeGetTargetDirection(mHandle);
            }
        }

        Logger.i(2, TAG, "[getTargetDirection] -> direction = " + direction);
        return direction;
    }

    public void setFacingDirection(float direction) {
        Logger.i(2, TAG, "[setFacingDirection] -> direction = " + direction);
        if (mHandle == 0) {
            Logger.e(TAG, "[setFacingDirection] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetFacingDirection(mHandle, direction);
        }
    }

    public float getFacingDirection() {
        float direction = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getFacingDirection] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                direction = nativeGetFacingDirection(mHandle);
            }
        }

        Logger.i(2, TAG, "[getFacingDirection] -> direction = " + direction);
        return direction;
    }

    public void setLineWidth(float lineWidth) {
        Logger.i(2, TAG, "[setLineWidth] -> width = " + lineWidth);
        if (mHandle == 0) {
            Logger.e(TAG, "[setLineWidth] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetLineWidth(mHandle, lineWidth);
        }
    }

    public float getLineWidth() {
        float lineWidth = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getLineWidth] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                lineWidth = nativeGetLineWidth(mHandle);
            }
        }

        Logger.i(2, TAG, "[getLineWidth] -> lineWidth = " + lineWidth);
        return lineWidth;
    }

    /**
     * Adjusts the dot radius first given at construction. This is separate from setRadius, which
     * goes to nativeSetRadius.
     */
    public void setDotRadius(float radius) {
        Logger.i(2, TAG, "[setDotRadius] -> dotRadius = " + radius);
        if (mHandle == 0) {
            Logger.e(TAG, "[setDotRadius] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetDotRadius(mHandle, radius);
        }
    }

    public float getDotRadius() {
        float dotRadius = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getDotRadius] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                dotRadius = nativeGetDotRadius(mHandle);
            }
        }

        Logger.i(2, TAG, "[getDotRadius] -> dotRadius = " + dotRadius);
        return dotRadius;
    }

    public void setRadius(float radius) {
        Logger.i(2, TAG, "[setRadius] -> radius = " + radius);
        if (mHandle == 0) {
            Logger.e(TAG, "[setRadius] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetRadius(mHandle, radius);
        }
    }

    public float getRadius() {
        float radius = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getRadius] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                radius = nativeGetRadius(mHandle);
            }
        }

        Logger.i(2, TAG, "[getRadius] -> radius = " + radius);
        return radius;
    }

    /**
     * Log lines here and in getDotColor use the [setColor] and [getColor] labels rather than the
     * method names.
     */
    public void setDotColor(int color) {
        Logger.i(2, TAG, "[setColor] -> color = " + color);
        if (mHandle == 0) {
            Logger.e(TAG, "[setColor] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetDotColor(mHandle, color);
        }
    }

    public int getDotColor() {
        int color = 0;

        if (mHandle == 0) {
            Logger.e(TAG, "[getColor] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                color = nativeGetDotColor(mHandle);
            }
        }

        Logger.i(2, TAG, "[getColor] -> color = " + color);
        return color;
    }

    private static native long nativeCreate(String filePath, float radius, float lineWidth, float dotRadius);

    private static native void nativeCleanUp(long handle);

    private static native void nativeSetTargetDirection(long handle, float direction);

    private static native float nativeGetTargetDirection(long handle);

    private static native void nativeSetFacingDirection(long handle, float direction);

    private static native float nativeGetFacingDirection(long handle);

    private static native void nativeSetLineWidth(long handle, float width);

    private static native float nativeGetLineWidth(long handle);

    private static native void nativeSetDotRadius(long handle, float radius);

    private static native float nativeGetDotRadius(long handle);

    private static native void nativeSetRadius(long handle, float radius);

    private static native float nativeGetRadius(long handle);

    private static native void nativeSetDotColor(long handle, int color);

    private static native int nativeGetDotColor(long handle);

    private static final String TAG = "[CompassOverlay]";
}
