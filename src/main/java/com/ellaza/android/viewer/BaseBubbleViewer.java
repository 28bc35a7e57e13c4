package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** Base of the viewers that fill a page over the map. */
public abstract class BaseBubbleViewer extends BaseViewer {
}
