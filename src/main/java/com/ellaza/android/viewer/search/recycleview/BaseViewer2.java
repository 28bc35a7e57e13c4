package com.ellaza.android.viewer.search.recycleview;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** A viewer that is one row of the search result list (its content view is the row). */
public abstract class BaseViewer2 extends BaseViewer {
}
