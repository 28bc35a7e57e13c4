/*
 * Wraps a native circle overlay whose center and radius can be given and read either as Point
 * values or in NDS units, chosen by the isNds flag passed to every geometry native call. Both
 * public constructors create the native object, put it on layer 0, set mCreated and record
 * Style.both as the starting style. That style is cached in mStyle, so getStyle answers without a
 * native call. Every other getter queries the native object under NativeEnv.SyncObject and falls
 * back to 0, 0.0f, null or 12 when mHandle is zero.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class CircleOverlay extends Overlay {
    public CircleOverlay(Point center, float radius) {
        super(nativeCreate(center.x, center.y, radius, false));
        setLayer(0);
        mCreated = true;
        mStyle = Style.both;
    }

    public CircleOverlay(NdsPoint center, float radius) {
        // Converts the radius with NaviCoreUtil.len2NdsLen and passes it with the NdsPoint
        // coordinates and isNds true. The Point constructor instead passes the radius unconverted
        // with isNds false.
        super(nativeCreate(center.x, center.y, NaviCoreUtil.len2NdsLen(radius), true));
        setLayer(0);
        mCreated = true;
        mStyle = Style.both;
    }

    /**
     * The missing-object check comes before the equality test, and mStyle changes only after
     * nativeSetStyle has run. Repeating the current style, for example 3 right after construction,
     * skips the native call.
     */
    public void setStyle(int style) {
        Logger.i(2, TAG, "[setStyle] -> style = " + style);
        if (mHandle == 0) {
            Logger.e(TAG, "[setStyle] Native Object is NULL");
            return;
        }

        if (style == mStyle) {
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetStyle(mHandle, style);
        }

        mStyle = style;
    }

    /**
     * Returns the cached value, which reflects only changes made through setStyle.
     */
    public int getStyle() {
        Logger.i(2, TAG, "[getStyle] -> style = " + mStyle);
        return mStyle;
    }

    public void setBorderColor(int color) {
        Logger.i(2, TAG, "[setBorderColor] -> color = " + color);
        if (mHandle == 0) {
            Logger.e(TAG, "[setBorderColor] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetBorderColor(mHandle, color);
        }
    }

    public int getBorderColor() {
        int color = 0;

        if (mHandle == 0) {
            Logger.e(TAG, "[getBorderColor] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                color = nativeGetBorderColor(mHandle);
            }
        }

        Logger.i(2, TAG, "[getBorderColor] -> color = " + color);
        return color;
    }

    public void setBorderWidth(float widthInPixel) {
        Logger.i(2, TAG, "[setBorderWidth] -> widthInPixel = " + widthInPixel);
        if (mHandle == 0) {
            Logger.e(TAG, "[setBorderWidth] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetBorderWidth(mHandle, widthInPixel);
        }
    }

    public float getBorderWidth() {
        float width = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getBorderWidth] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                width = nativeGetBorderWidth(mHandle);
            }
        }

        Logger.i(2, TAG, "[getBorderWidth] -> width = " + width);
        return width;
    }

    /**
     * Sends the radius with isNds false. setRadiusNds sends its value with isNds true, so the
     * caller picks the unit. Unlike the NdsPoint constructor, neither setter applies len2NdsLen.
     */
    public void setRadius(float radius) {
        Logger.i(2, TAG, "[setRadius] -> radius = " + radius);
        if (mHandle == 0) {
            Logger.e(TAG, "[setRadius] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetRadius(mHandle, radius, false);
        }
    }

    public float getRadius() {
        float radius = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getRadius] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                radius = nativeGetRadius(mHandle, false);
            }
        }
        
        Logger.i(2, TAG, "[getRadius] -> radius = " + radius);
        return radius;
    }

    public void setRadiusNds(float radiusNds) {
        Logger.i(2, TAG, "[setRadiusNds] -> ndsRadius = " + radiusNds);
        if (mHandle == 0) {
            Logger.e(TAG, "[setRadiusNds] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetRadius(mHandle, radiusNds, true);
        }
    }

    public float getRadiusNds() {
        float radius = 0.0f;

        if (mHandle == 0) {
            Logger.e(TAG, "[getRadiusNds] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                radius = nativeGetRadius(mHandle, true);
            }
        }

        Logger.i(2, TAG, "[getRadiusNds] -> radius = " + radius);
        return radius;
    }

    /**
     * center.toString() runs before the handle check, so a null center throws NullPointerException
     * even when there is no native object.
     */
    public void setCenter(Point center) {
        Logger.i(2, TAG, "[setCenter] -> center is " + center.toString());
        if (mHandle == 0) {
            Logger.e(TAG, "[setCenter] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetCenter(mHandle, center.x, center.y, false);
        }
    }

    /**
     * The native call returns an Object, cast to Point here and to NdsPoint in getCenterNds to
     * match the isNds flag. Returns null when there is no native object.
     */
    public Point getCenter() {
        Point center = null;

        if (mHandle == 0) {
            Logger.e(TAG, "[getCenter] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                center = (Point) nativeGetCenter(mHandle, false);
            }
        }

        Logger.i(2, TAG, "[getCenter] -> center is " + center);
        return center;
    }

    public void setCenterNds(NdsPoint center) {
        Logger.i(2, TAG, "[setCenterNds] -> center is " + center.toString());
        if (mHandle == 0) {
            Logger.e(TAG, "[setCenterNds] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetCenter(mHandle, center.x, center.y, true);
        }
    }

    public NdsPoint getCenterNds() {
        NdsPoint center = null;

        if (mHandle == 0) {
            Logger.e(TAG, "[getCenterNds] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                center = (NdsPoint) nativeGetCenter(mHandle, true);
            }
        }

        Logger.i(2, TAG, "[getCenterNds] -> center is " + center);
        return center;
    }

    public void setBorderStyle(int style) {
        Logger.i(2, TAG, "[setBorderStyle] -> style = " + style);
        if (mHandle == 0) {
            Logger.e(TAG, "[setBorderStyle] Native Object is NULL");
            return;
        }

        synchronized (NativeEnv.SyncObject) {
            nativeSetBorderStyle(mHandle, style);
        }
    }

    public int getBorderStyle() {
        // Returned unchanged when mHandle is zero; otherwise replaced by the value from
        // nativeGetBorderStyle.
        int style = 12;

        if (mHandle == 0) {
            Logger.e(TAG, "[getBorderStyle] Native Object is NULL");
        } else {
            synchronized (NativeEnv.SyncObject) {
                style = nativeGetBorderStyle(mHandle);
            }
        }

        Logger.i(2, TAG, "[setBorderStyle] -> style = " + style);
        return style;
    }

    /**
     * Style values for setStyle and getStyle; both is the value each public constructor records in
     * mStyle.
     */
    public class Style {
        public static final int both = 3;

        public static final int borderOnly = 2;

        public static final int areaOnly = 1;
    }

    /**
     * Wraps an existing handle without calling setLayer or setting mCreated, and leaves mStyle at
     * its default of 0.
     */
    private CircleOverlay(long handle) {
        super(handle);
    }

    private static native long nativeCreate(int x, int y, float radius, boolean isNds);

    private static native void nativeSetStyle(long handle, int style);

    private static native void nativeSetBorderColor(long handle, int color);

    private static native int nativeGetBorderColor(long handle);

    private static native void nativeSetBorderWidth(long handle, float borderWidthInPixel);

    private static native float nativeGetBorderWidth(long handle);

    private static native void nativeSetRadius(long handle, float radius, boolean isNds);

    private static native float nativeGetRadius(long handle, boolean isNds);

    private static native void nativeSetCenter(long handle, int x, int y, boolean isNds);

    private static native Object nativeGetCenter(long handle, boolean isNds);

    private static native void nativeSetBorderStyle(long handle, int borderStyle);

    private static native int nativeGetBorderStyle(long handle);

    private static final String TAG = "[CircleOverlay]";

    /**
     * Last style applied through the constructor or setStyle. getStyle reads it, and setStyle
     * compares against it to avoid repeating a native call.
     */
    private int mStyle;
}
