package com.ellaza.android.viewer;

import android.graphics.Point;
import com.ellaza.android.manager.MapbarControllable;

/**
 * A page viewer that hosts the map and gives its insets.
 */
public interface MapViewerHost {
    Point getTop();

    Point getButton();

    Point getLeft();

    Point getRight();

    void onPlatformChanged(MapbarControllable.ExternalType type);
}
