package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.starmap.StarMapViewer;

/**
 * The star map page: the GPS satellites and the compass.
 */
@PageSetting(value = StarMapViewer.class)
public class StarMapPage extends MainContainerPage {
}
