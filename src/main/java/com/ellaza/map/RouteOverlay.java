/*
 * Wraps a native route overlay built from a RouteBase's native handle. Every overlay made through
 * the public constructor is kept in a static list so that releaseAll can free them together.
 * Native calls are made only when the handle is nonzero, and they are serialized on
 * NativeEnv.SyncObject.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {

    private static final String TAG = "[RouteOverlay]";
    private static native long nativeCreate(long routeBaseHandle);
    private static native boolean nativeSelectStyleClass(long handle, String styleClassName);
    private static native void nativeSetStyleLoader(long handle, long handle2);
    /**
     * Holds strong references, so registered overlays stay reachable until releaseAll clears the
     * list.
     */
    private static ArrayList<RouteOverlay> mNeedReleasedRouteOverlays = new ArrayList<RouteOverlay>();
    
    private RouteBase mRouteBase;
    
    private RouteOverlay(long handle) {
        super(handle);
    }

    /**
     * Returns false without a native call when the handle is 0, and otherwise returns the native
     * result.
     */
    public boolean selectStyleClass(String styleClassName) {
        boolean ret = false;
        if (mHandle != 0) {
            Logger.i(2, TAG, "[selectStyleClass] -> styleClass = " + styleClassName);
            synchronized (NativeEnv.SyncObject) {
                ret = nativeSelectStyleClass(mHandle, styleClassName);
            }
        } else {
            Logger.e(TAG, "[selectStyleClass] -> Native object is NULL!");
        }
        return ret;
    }

    public void setStyleLoader(RouteOverlayStyleLoader styleLoader) {
        if (styleLoader.getHandle() != 0 && mHandle != 0) {
            Logger.i(2, TAG, "[setStyleLoader] " + mHandle);
            synchronized (NativeEnv.SyncObject) {
                nativeSetStyleLoader(mHandle, styleLoader.getHandle());
            }
        } else {
            Logger.e(TAG, "[setStyleLoader] -> RouteOverlay or StyleLoader is NULL!");
        }
    }
    
    /**
     * Only this constructor registers the instance; the private handle constructor does not.
     */
    public RouteOverlay(RouteBase routeBase) {
        super(nativeCreate(routeBase.getRouteBase()));
        mRouteBase = routeBase;
        mCreated = true;
        mNeedReleasedRouteOverlays.add(this);
    }
    
    public static void releaseAll() {
        for (RouteOverlay routeOverlay : mNeedReleasedRouteOverlays) {
            if (routeOverlay != null) {
                routeOverlay.relese();
            }
        }
        // Cleared after every entry is released, so a second releaseAll finds nothing to release.
        mNeedReleasedRouteOverlays.clear();
    }
    
    public RouteBase getRouteBase() {
        return mRouteBase;
    }
}
