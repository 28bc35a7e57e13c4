package com.ellaza.android.viewer;

import android.graphics.Point;

/**
 * A viewer over the map that keeps margins free of the map's content.
 */
public interface MapMarginViewer extends ExternalControlListener {
    Point getTop();

    Point getButton();

    Point getLeft();

    Point getRight();
}
